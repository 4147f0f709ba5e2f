/*
 * Static logging helpers that each pass a priority, an optional throwable and a printf-style
 * message to one formatter, which writes to the Android log under a shared tag.
 */
package com.lantemex.lib.utils;

import android.util.Log;

import com.lantemex.lib.core.LogConfig;

public final class Logger {

	private static volatile boolean disabled;

	private static void log(final int priority, final Throwable ex, final String message,
			final Object... args) {
		if (disabled) return;

		String msg;
		// Formatting runs only when arguments are given, so a message containing a literal % and
		// no arguments is logged as is.
		if (args.length > 0) {
			msg = String.format(message, args);
		} else {
			msg = message;
		}

		if (ex != null) {
			// With no message, as from error(Throwable), the throwable's own message is used, and
			// the stack trace is appended on a new line.
			if (msg == null) {
				msg = ex.getMessage();
			}
			msg = String.format("%1$s\n%2$s", msg, Log.getStackTraceString(ex));
		}
		Log.println(priority, LogConfig.TAG, msg);
	}

	public static void errorMessage(final String message, final Object... args) {
		log(Log.ERROR, null, message, args);
	}

	public static void info(final String message, final Object... args) {
		log(Log.INFO, null, message, args);
	}

	public static void debug(final String message, final Object... args) {
		log(Log.DEBUG, null, message, args);
	}

	public static void error(Throwable throwable, final String message, final Object... args) {
		log(Log.ERROR, throwable, message, args);
	}

	public static void error(final Throwable throwable) {
		log(Log.ERROR, throwable, null);
	}

	public static void warn(final String message, final Object... args) {
		log(Log.WARN, null, message, args);
	}
}
