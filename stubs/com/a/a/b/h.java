/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b;

import android.content.Context;

/** The loader's configuration: where it reads images from and keeps them. */
public final class h {

	final Context context;

	private h(Context context) {
		this.context = context.getApplicationContext();
	}

	public static h AWm26hipM1qfrH42BznR(Context context) {
		return new h(context);
	}
}
