package com.calvilix.musictop100hits;

import android.view.View;

/**
 * Told by ActivitySwipeDetector which way a view was swiped.
 */
public interface SwipeInterface {

	public void bottom2top(View v);

	public void left2right(View v);

	public void right2left(View v);

	public void top2bottom(View v);
}
