/*
 * Stand-in for the image-loading library the app calls under these names, which no package
 * registry serves: a small working replacement with only the members the app calls.
 */
package com.a.a.b.c;

import android.view.View;
import android.view.animation.AlphaAnimation;

/** Fades a view in. */
public final class b {

	public static void AWm26hipM1qfrH42BznR(View view, int durationMillis) {
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(durationMillis);
		view.startAnimation(fadeIn);
	}
}
