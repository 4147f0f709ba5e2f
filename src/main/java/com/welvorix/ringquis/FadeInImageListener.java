/*
 * Keeps a shared synchronized list of image URIs that arrived with a non-null bitmap, and calls a
 * helper on the view, cast to ImageView, with 500 only the first time each URI arrives.
 */
package com.welvorix.ringquis;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class FadeInImageListener extends com.a.a.b.a.k {
  /**
   * Static and never cleared here, so one record covers every listener instance.
   */
  static final List displayedImageUris = Collections.synchronizedList(new LinkedList());

  @Override
  public void AWm26hipM1qfrH42BznR(String imageUri, View view, Bitmap loadedBitmap) {
    if (loadedBitmap != null) {
      ImageView imageView = (ImageView)view;

      boolean isFirstDisplay = !displayedImageUris.contains(imageUri);

      // Fade in only the first time an image is shown
      if (isFirstDisplay) {
        com.a.a.b.c.b.AWm26hipM1qfrH42BznR(imageView, 500);
        displayedImageUris.add(imageUri);
      }
    }
  }
}
