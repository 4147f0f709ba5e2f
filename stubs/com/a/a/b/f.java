/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b;

import android.graphics.Bitmap;

import com.lantemex.lib.core.transform.Transformation;

/** Builds display options. */
public class f {

	int loadingImage;
	int failImage;
	boolean memoryCache;
	boolean discCache;
	Bitmap.Config config = Bitmap.Config.ARGB_8888;
	Transformation displayer;

	/** The image shown while loading. */
	public f AWm26hipM1qfrH42BznR(int imageRes) {
		loadingImage = imageRes;
		return this;
	}

	/** The image shown when loading fails. */
	public f soqDCFJGKqJiXyfTZBIf(int imageRes) {
		failImage = imageRes;
		return this;
	}

	/** Whether loaded images are kept in memory. */
	public f AWm26hipM1qfrH42BznR(boolean cacheInMemory) {
		memoryCache = cacheInMemory;
		return this;
	}

	/** Whether loaded images are kept on disc. */
	public f soqDCFJGKqJiXyfTZBIf(boolean cacheOnDisc) {
		discCache = cacheOnDisc;
		return this;
	}

	public f AWm26hipM1qfrH42BznR(Bitmap.Config bitmapConfig) {
		config = bitmapConfig;
		return this;
	}

	/** How a loaded bitmap is shown. */
	public f AWm26hipM1qfrH42BznR(Transformation bitmapDisplayer) {
		displayer = bitmapDisplayer;
		return this;
	}

	public d_2 AWm26hipM1qfrH42BznR() {
		return new d_2(this);
	}
}
