package com.lantemex.lib.core.model;

/**
 * How an image is scaled to its target size.
 */
public enum ScaleType {
	/** The whole image fits inside the target; one side may be smaller. */
	FIT_INSIDE,
	/** The image covers the whole target; one side may be cut off. */
	CROP
}
