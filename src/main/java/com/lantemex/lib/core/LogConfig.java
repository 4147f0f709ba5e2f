package com.lantemex.lib.core;

/**
 * Logging settings of the library.
 */
public final class LogConfig {

	/** Tag of every log line the library writes. */
	public static final String TAG = "ImageLoader";
}
