/*
 * Checks the custom views and drawables by drawing them into bitmaps and reading single pixels:
 * the ProgressBar's fill and default height, the DotIndicatorView's selected dot, the
 * GradientShapes factories, and whether FadeImageView fades or swaps at once. drawn measures with
 * EXACTLY specs, lays the view out at the origin and draws it into a new ARGB bitmap of the same
 * size, so pixel coordinates are the view's own.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ixrilio.h5game.banner.DotIndicatorView;
import com.ixrilio.h5game.drawable.ShapeStyles.GradientShapes;
import com.ixrilio.h5game.image.FadeImageView;
import com.ixrilio.h5game.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawn widgets and drawables, read back from the pixels they draw. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTestSupport {

    private static Bitmap drawn(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void progressBarFillsCurrentOverMaxAndIsFifteenDpHighByDefault() {
        ProgressBar bar = new ProgressBar(app);
        // AT_MOST 100 leaves the bar to choose its height; 15 px equals 15 dp because
        // Robolectric's default density is 1.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        assertEquals(15, bar.getMeasuredHeight());
        bar.setMaxCount(100);
        // A count of 250 with a max of 100 is clamped to 100.
        bar.setCurrentCount(250);
        assertEquals(100f, bar.getCurrentCount(), 0);

        bar.setCurrentCount(50);
        // At 50 of 100 the left half of the 200 px bar is filled: x 50 has the fill colour and x
        // 150 the white background.
        Bitmap half = drawn(bar, 200, 16);
        assertEquals(0xFFFDC52E, half.getPixel(50, 8));
        assertEquals(Color.WHITE, half.getPixel(150, 8));
    }

    @Test
    public void dotIndicatorFillsTheSelectedDotAndMovesWithTheScroll() {
        DotIndicatorView dots = new DotIndicatorView(app, 3);
        // Position 2 with offset 0 fills the third dot at x 70 and draws the first one hollow.
        dots.setScrollPosition(2, 0);
        // 100 x 10: dots of radius 5 centred at x 30, 50 and 70
        Bitmap bitmap = drawn(dots, 100, 10);
        assertEquals(Color.WHITE, bitmap.getPixel(70, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 5));

        // Position 0 with offset 0.5 puts the filled dot halfway between x 30 and x 50, at x 40,
        // and leaves the third one hollow.
        dots.setScrollPosition(0, 0.5f);
        bitmap = drawn(dots, 100, 10);
        assertEquals(Color.WHITE, bitmap.getPixel(40, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 5));

        // After setFilled(true) the unselected dot at x 70 is drawn white as well.
        dots.setFilled(true);
        assertEquals(Color.WHITE, drawn(dots, 100, 10).getPixel(70, 5));
    }

    @Test
    public void shapeFactoriesFillStrokeRoundAndSize() {
        // The colour and the corner radius of 8 are read back from the drawable.
        GradientDrawable shape = GradientShapes.createShape(app, 0xFFFDC52E, 8);
        assertEquals(0xFFFDC52E, shape.getColor().getDefaultColor());
        assertEquals(8f, shape.getCornerRadius(), 0);

        // Fill white, radius 4, a black stroke of width 1, and a size of 100 x 50 that becomes the
        // intrinsic size.
        GradientDrawable sized = GradientShapes.createSizedShape(app, Color.WHITE, 4, Color.BLACK, 1, 100, 50);
        assertEquals(100, sized.getIntrinsicWidth());
        assertEquals(50, sized.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        GradientDrawable stroked = GradientShapes.createDefaultShape(app);
        stroked.setBounds(0, 0, 20, 20);
        stroked.draw(new Canvas(bitmap));
        // The edge pixel at x 0 carries the light grey stroke and the centre the white fill.
        assertEquals(0xFFEBEBEB, bitmap.getPixel(0, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
    }

    @Test
    public void fadeImageViewFadesInANewImageAndShowsARepeatedOneOrOneWithoutFadeAtOnce() {
        FadeImageView view = new FadeImageView(app);
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A new key starts a fade animation.
        view.setImage(first, "a");
        assertSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertNotNull(view.getAnimation());

        view.clearAnimation();
        // Setting the same key "a" again, or passing false, swaps the bitmap without starting a
        // new animation.
        view.setImage(second, "a");
        assertSame(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
        view.setImage(first, "c", false);
        assertSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertNull(view.getAnimation());

        // A new key "b" shows the second bitmap.
        view.setImage(second, "b");
        assertSame(second, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertNotSame(first, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
