/*
 * Caches one list row's child views; LibraryListAdapter.newView fills it and bindView reads it
 * back from the row tag.
 */
package com.welvorix.ringquis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
  final LibraryListAdapter adapter;
  ImageView thumbnail;
  ImageView timeIcon;
  TextView titleView;
  TextView infoView;
  View rowBackground;

  ViewHolder(LibraryListAdapter adapter) {
    this.adapter = adapter;
  }
}
