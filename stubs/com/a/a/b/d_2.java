/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.lantemex.lib.core.transform.Transformation;

/** Display options, made by f. */
public final class d_2 {

	final int loadingImage;
	final int failImage;
	final boolean memoryCache;
	final boolean discCache;
	final Bitmap.Config config;
	final Transformation displayer;

	d_2(f builder) {
		loadingImage = builder.loadingImage;
		failImage = builder.failImage;
		memoryCache = builder.memoryCache;
		discCache = builder.discCache;
		config = builder.config;
		displayer = builder.displayer;
	}
}
