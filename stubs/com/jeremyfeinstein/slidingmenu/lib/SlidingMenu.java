/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with only the members this app calls, under the names it calls them by.
 * attachToActivity puts the window's content above a menu made from setMenu's layout; showing the
 * menu moves the content aside, hiding it moves the content back and calls the OnClosedListener.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Told when a shown menu is hidden. */
	public interface OnClosedListener {
		void onClosed();
	}

	private static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private View content;
	private boolean menuShowing;
	private int touchModeAbove;
	private int behindOffset;
	private OnClosedListener onClosedListener;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Mode, shadow and fade are not drawn by this stand-in. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
	}

	public void setFadeDegree(float degree) {
	}

	/** Moves the window's content into this view, above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the decor's first child always moves, which the real SlidingMenu
		// does only for SLIDING_WINDOW, moving just the content view for SLIDING_CONTENT.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/** Shows the menu. */
	public void soqDCFJGKqJiXyfTZBIf() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		content.setTranslationX(getWidth() - behindOffset);
	}

	/** Hides the menu; animate is kept for the callers' sake. */
	public void K9yxNFjHYiLzr9V9AuF8(boolean animate) {
		if (!menuShowing) {
			return;
		}
		menuShowing = false;
		behind.setVisibility(View.INVISIBLE);
		content.setTranslationX(0);
		if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	/** Whether the menu shows. */
	public boolean K9yxNFjHYiLzr9V9AuF8() {
		return menuShowing;
	}

	/** In touch mode 1 a swipe across the content, right or left, opens or closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return swiped(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		swiped(event);
		return touchModeAbove == TOUCHMODE_FULLSCREEN;
	}

	private boolean swiped(MotionEvent event) {
		// Touch mode 0, a swipe from the content's edge in the real SlidingMenu, opens nothing
		// here, the same as mode 2.
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float distance = event.getX() - downX;
			float slop = getResources().getDisplayMetrics().density * 32;
			if (!menuShowing && distance > slop) {
				soqDCFJGKqJiXyfTZBIf();
				return true;
			} else if (menuShowing && distance < -slop) {
				K9yxNFjHYiLzr9V9AuF8(true);
				return true;
			}
		}
		return false;
	}
}
