/*
 * Draws a row of outlined dots centred in the view, with one filled dot marking the selected page.
 * onLayout derives all geometry from the height, draw paints the dots, and setScrollPosition moves
 * the filled dot.
 */
package com.ixrilio.h5game.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

public class DotIndicatorView extends View {
	private int dotRadius = 0;

	private Paint paint;

	private int dotX = 0;
	private int dotCenterY = 0;
	private int dotCount;
	private int dotSpacing = 0;
	private int startX = 0;

	private float selectedX = 0;
	private float selectedY = 0;
	private int selectedIndex = 0;
	private boolean selectedFound = false;
	private Paint.Style dotStyle = Paint.Style.STROKE;
	
	public DotIndicatorView(Context context, int count) {
		super(context);

		setCount(count);
	}
	
	public DotIndicatorView(Context context, int count, int selectedIndex) {
		super(context);

		setCount(count);
		this.selectedIndex = selectedIndex;
	}
	
	private void setCount(int count) {
		this.dotCount = count;
		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.parseColor("#ffffff"));

		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		paint.setColor(Color.WHITE);
		paint.setStyle(dotStyle);

		for (int index = 0; index < dotCount; index++) {
			// Centres sit one diameter plus one gap apart; with height 12, width 100 and 3 dots
			// they fall at 26, 50 and 74.
			dotX = startX + dotRadius * 2 * (index + 1) - dotRadius + dotSpacing * index;
			canvas.drawCircle(dotX, dotCenterY, dotRadius, paint);

			// selectedX comes from selectedIndex only on the first draw after a bounds change;
			// after that, setScrollPosition sets it.
			if (!selectedFound && index == selectedIndex) {
				selectedX = dotX;
				selectedFound = true;
			}
		}

		if (selectedFound) {
			paint.setColor(Color.WHITE );
			paint.setStyle(Paint.Style.FILL);

			canvas.drawCircle(selectedX, selectedY, dotRadius, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			selectedFound = false;
		}
		dotRadius = getHeight() / 2;
		dotCenterY = getHeight() / 2;
		selectedY = getHeight() / 2;
		dotSpacing = dotCenterY * 2;
		// The gap equals the height and startX centres the whole row: (100 - 36 - 24) / 2 = 20 for
		// the example above.
		startX = ((getWidth() - dotRadius * 2 * dotCount - dotSpacing * (dotCount - 1)) / 2);
	}

	/**
	 * 是否填充
	 * 
	 * @param fill
	 */
	public void setFilled(boolean fill) {
		if (fill) {
			dotStyle = Paint.Style.FILL;
		} else {
			dotStyle = Paint.Style.STROKE;
		}

		invalidate();
	}
	
	public void setScrollPosition(int position, float positionOffset) {
		Log.i("DotIndicator", "position " + position + " positionOffset " + positionOffset);
		selectedIndex = position;
		selectedX = startX + dotRadius * 2 * (position + 1) - dotRadius + dotSpacing * position;
		// positionOffset slides the dot toward the next one, so position 1 with offset 0.5 lands
		// at 50 + 24 * 0.5 = 62.
		selectedX += (dotRadius * 2 + dotSpacing)*positionOffset;
		postInvalidate();
	}

}
