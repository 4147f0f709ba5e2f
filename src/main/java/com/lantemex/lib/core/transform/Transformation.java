package com.lantemex.lib.core.transform;

import android.graphics.Bitmap;

/**
 * Transforms a bitmap.
 */
public interface Transformation {

	/**
	 * Transforms source image to 'destination' image.
	 * 
	 * @param source
	 *            Source image
	 * @return Transformed image.
	 */
	Bitmap transform(Bitmap source);
}
