package com.ixrilio.h5game.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to px at the screen's density, rounded to the nearest pixel.
	 */
	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
