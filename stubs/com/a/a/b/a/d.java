/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

/** Told when an image has been loaded and shown. */
public interface d {

	void AWm26hipM1qfrH42BznR(String imageUri, View view, Bitmap loadedImage);
}
