package com.ixrilio.h5game.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Put in the banner's ViewPager so that every page change slides for the same time.
 */
public class ViewPagerScroller extends Scroller {

	private int scrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
