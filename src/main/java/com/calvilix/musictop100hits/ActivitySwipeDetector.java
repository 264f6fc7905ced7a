package com.calvilix.musictop100hits;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a swipe past MIN_DISTANCE pixels to its SwipeInterface. A shorter touch is not
 * consumed, so it stays a tap for the view's own click listener.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {

	static final int MIN_DISTANCE = 100;
	private SwipeInterface activity;
	private float downX, downY;

	public ActivitySwipeDetector(SwipeInterface activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) >= Math.abs(deltaY)) {
				if (deltaX > 0) {
					activity.left2right(v);
				} else {
					activity.right2left(v);
				}
				return true;
			}
			if (Math.abs(deltaY) > MIN_DISTANCE) {
				if (deltaY > 0) {
					activity.top2bottom(v);
				} else {
					activity.bottom2top(v);
				}
				return true;
			}
		}
		return false;
	}
}
