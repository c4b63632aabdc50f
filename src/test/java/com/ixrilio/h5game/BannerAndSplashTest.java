/*
 * Robolectric tests of the banner and splash views. With one ad, the banner shows it as a
 * background over a progress panel and has no pager. With several ads, it builds a looping pager
 * with dots that steps by itself on a main-looper timer. The stepping pauses while a press is held
 * and while the banner is detached from a window. The splash test checks its image, and that its
 * button starts H5GameActivity.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrilio.h5game.activity.H5GameActivity;
import com.ixrilio.h5game.banner.BannerView;
import com.ixrilio.h5game.banner.DotIndicatorView;
import com.ixrilio.h5game.banner.ViewPagerScroller;
import com.ixrilio.h5game.model.AdInfo;
import com.ixrilio.h5game.view.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAndSplashTest extends AppTestSupport {

    /**
     * Every ad names the same image, so the banner's behaviour here depends only on how many ads
     * there are.
     */
    private static List<AdInfo> ads(int count) {
        List<AdInfo> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdInfo ad = new AdInfo();
            ad.setImageUrl("shoumeng02.png");
            ads.add(ad);
        }
        return ads;
    }

    /**
     * Depth-first search: it checks each child, then descends into it before moving to the next
     * sibling. It returns the first match, or null.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return type.cast(found);
            }
        }
        return null;
    }

    @Test
    public void oneAdIsTheBackgroundOverTheProgressPanel() {
        BannerView banner = new BannerView(app, ads(1));
        // The background is the ad image itself, recognised here by its drawable's intrinsic
        // width.
        assertEquals(90, banner.getBackground().getIntrinsicWidth());
        assertEquals("0%", banner.getPercentText().getText().toString());
        assertEquals("升级中，建议在wifi环境中进行", banner.getReminderText().getText().toString());
        // The progress view sits three parent levels below the banner, inside its progress panel.
        assertSame(banner, banner.getProgressView().getParent().getParent().getParent());
        assertNull(find(banner, ViewPager.class));
    }

    @Test
    public void threeAdsMakeAnEndlessPagerOfSixPagesWithDotsThatScrollsItselfUnlessTouched() throws Exception {
        BannerView banner = new BannerView(app, ads(3));
        ViewPager pager = find(banner, ViewPager.class);
        Field pages = BannerView.class.getDeclaredField("pageViews");
        pages.setAccessible(true);
        // Three ads give six page views, twice the ad count.
        assertEquals(6, ((List<?>) pages.get(banner)).size());
        // The adapter reports Integer.MAX_VALUE pages and the pager opens at 300, and 300 % 3 is
        // 0. So the first ad shows, with room to page far either way.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertEquals(300, pager.getCurrentItem());
        Field scroller = ViewPager.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        // The pager's own scroller has been replaced, so every page change uses the fixed slide
        // time.
        assertTrue(scroller.get(pager) instanceof ViewPagerScroller);
        DotIndicatorView dots = find(banner, DotIndicatorView.class);
        assertNotNull(dots);

        // Six seconds of main-looper time bring exactly one automatic step, from 300 to 301.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(301, pager.getCurrentItem());
        Field selected = DotIndicatorView.class.getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        // The dots follow the page modulo the ad count, so page 301 selects dot 1.
        assertEquals(301 % 3, selected.get(dots));

        long now = SystemClock.uptimeMillis();
        // While the press is held, six seconds pass with no step. After the release, the next six
        // seconds bring one step, to 302.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(301, pager.getCurrentItem());
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(302, pager.getCurrentItem());

        // Shown and drawn before any progress is set, the bar draws empty.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(banner);
        // Idling runs layout, which gives the banner the nonzero width and height that
        // Bitmap.createBitmap needs below.
        shadowOf(Looper.getMainLooper()).idle();
        banner.draw(new Canvas(Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888)));

        // off the screen it stops scrolling itself, and back on it goes on
        ((ViewGroup) banner.getParent()).removeView(banner);
        // Detached, the banner takes no step in twelve seconds. Reattached through setContentView,
        // it takes one step within six.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(302, pager.getCurrentItem());
        screen.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(303, pager.getCurrentItem());
    }

    @Test
    public void splashShowsItsImageAndItsButtonOpensTheGamePage() {
        // A started activity records the splash button's startActivity call, and the shadow hands
        // back that intent below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashView splash = new SplashView(activity);
        assertEquals(90, ((ViewGroup) splash.getChildAt(0)).getBackground().getIntrinsicWidth());
        Button enter = find(splash, Button.class);
        assertEquals("立即进入", enter.getText().toString());
        enter.performClick();
        assertEquals(H5GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
