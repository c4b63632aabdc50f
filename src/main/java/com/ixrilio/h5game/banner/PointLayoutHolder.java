/*
 * Holds one LinearLayout reference in a package-private field and has no behaviour of its own.
 */
package com.ixrilio.h5game.banner;

import android.widget.LinearLayout;

public class PointLayoutHolder {
	LinearLayout pointLayout;
}
