package com.ixrilio.h5game.util;

import android.widget.ImageView;

public class ViewUtils {

	/**
	 * Shows the drawable resource while the real image loads.
	 */
	public static void setLoadingImage(ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}
}
