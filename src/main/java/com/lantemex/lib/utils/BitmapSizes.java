package com.lantemex.lib.utils;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.lib.core.model.ScaleType;
import com.lantemex.lib.core.model.Size;

import java.lang.reflect.Field;

public final class BitmapSizes {

	/**
	 * Defines target size for ImageView. Size is defined by the view's current size or its
	 * <i>layout_width</i> and <i>layout_height</i>, then by its max width/height, then by
	 * <i>maxWidth</i> and <i>maxHeight</i>, and finally by the screen size.
	 */
	public static Size getTargetSize(ImageView imageView, int maxWidth, int maxHeight) {
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// WRAP_CONTENT forces 0 so the measured width is skipped and the fallbacks below decide
		// the size.
		int width = params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth(); // Get layout width parameter
		// The layout_width attribute only counts when positive. MATCH_PARENT and WRAP_CONTENT are
		// negative constants, so they fall through.
		if (width <= 0 && params != null) width = params.width; // Check against layout_width attribute
		// readIntField gives 0 when the field can't be read or holds no real limit, so the next
		// fallback applies.
		if (width <= 0) width = readIntField(imageView, "mMaxWidth"); // Check against maxWidth attribute
		if (width <= 0) width = maxWidth; // use default maxWidth
		if (width <= 0) width = displayMetrics.widthPixels; // Screen size

		int height = params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight(); // Get layout height parameter
		if (height <= 0 && params != null) height = params.height; // Get layout_height attribute
		if (height <= 0) height = readIntField(imageView, "mMaxHeight"); // Check against maxHeight attribute
		if (height <= 0) height = maxHeight; // use default maxHeight
		if (height <= 0) height = displayMetrics.heightPixels; // Screen size

		return new Size(width, height);
	}

	/**
	 * Calculates the sample size for decoding an image of srcSize down to targetSize.
	 * 
	 * @param srcSize
	 *            Original image size
	 * @param targetSize
	 *            Target size.
	 * @param powerOf2
	 *            Whether the sample size must be a power of 2.
	 * @return Computed sample size, at least 1.
	 */
	public static int calculateInSampleSize(Size srcSize, Size targetSize, ScaleType scaleType,
			boolean powerOf2) {
		int scale = 1;

		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		// Integer division, so a zero target dimension throws ArithmeticException. Example: 1000 /
		// 300 = 3.
		int widthScale = srcWidth / targetWidth;
		int heightScale = srcHeight / targetHeight;

		switch (scaleType) {
		case FIT_INSIDE:
			if (powerOf2) {
				// Minimal scale for inSampleSize (must be power of 2)
				while ((srcWidth / 2 >= targetWidth) || (srcHeight / 2 >= targetHeight)) {
					srcWidth /= 2;
					srcHeight /= 2;
					scale *= 2;
				}
			} else {
				// Minimal scale
				scale = Math.max(widthScale, heightScale);
			}
			break;
		case CROP:
			if (powerOf2) {
				// Maximal scale for inSampleSize (must be power of 2)
				while ((srcWidth / 2 >= targetWidth) && (srcHeight / 2 >= targetHeight)) {
					srcWidth /= 2;
					srcHeight /= 2;
					scale *= 2;
				}
			} else {
				// Maximal scale
				scale = Math.min(widthScale, heightScale);
			}
			break;
		}

		// A source smaller than the target gives 0 from integer division, so the result never
		// drops below 1.
		if (scale < 1) {
			scale = 1;
		}

		return scale;
	}

	/**
	 * Calculates the scale factor to fit an image of srcSize to targetSize.
	 * 
	 * @param srcSize
	 *            Original image size
	 * @param targetSize
	 *            Target size.
	 * @return Computed scale.
	 */
	public static float calculateScale(Size srcSize, Size targetSize, ScaleType scaleType,
			boolean powerOf2) {
		int width = srcSize.getWidth();
		int height = srcSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		float widthRatio = (float) width / targetWidth;
		float heightRatio = (float) height / targetHeight;

		int resultWidth;
		int resultHeight;
		// The dimension with the deciding ratio is set exactly to target, and the other keeps the
		// aspect ratio.
		if (scaleType == ScaleType.FIT_INSIDE && widthRatio >= heightRatio || scaleType == ScaleType.CROP
				&& widthRatio < heightRatio) {
			resultWidth = targetWidth;
			resultHeight = (int) (height / widthRatio);
		} else {
			resultWidth = (int) (width / heightRatio);
			resultHeight = targetHeight;
		}

		boolean widthDecreased = resultWidth < width;
		boolean heightDecreased = resultHeight < height;
		float scale = 1.0f;
		// Without powerOf2, a scale is applied only when both sides shrink, so images are never
		// enlarged. With powerOf2, any change to both sides counts, enlargement included.
		if (!powerOf2 && widthDecreased && heightDecreased || powerOf2 && (resultWidth != width && resultHeight != height)) {
			scale = (float) resultWidth / width;
		}

		return scale;
	}

	/**
	 * Returns 0 on any reflection failure, and for values of 0 or less or Integer.MAX_VALUE, which
	 * all mean "unset" to callers.
	 */
	private static int readIntField(Object obj, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(obj);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return value;
	}
}
