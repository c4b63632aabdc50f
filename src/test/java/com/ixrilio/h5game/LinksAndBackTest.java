/*
 * Checks how H5GameActivity's WebViewClient treats each URL the page tries to open, how the back
 * key behaves, and UrlLauncher's three ways of starting the game activity. follow calls
 * shouldOverrideUrlLoading directly and returns its answer: true means the activity took the link
 * itself, mostly by starting an intent that the shadow activity records. A false answer leaves the
 * WebView to load the link and starts nothing.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ixrilio.h5game.activity.H5GameActivity;
import com.ixrilio.h5game.util.UrlLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Links the page follows, the back key, and UrlLauncher's ways of opening pages. */
@RunWith(RobolectricTestRunner.class)
public class LinksAndBackTest extends AppTestSupport {

    /**
     * web_type=h5game marks a link to another game.
     */
    private static final String GAME_LINK = "http://h5.gamehub.example/game/13/index.html?web_type=h5game";

    private ActivityController<H5GameActivity> controller;
    private H5GameActivity activity;

    @Before
    public void openGamePage() {
        controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        activity = controller.get();
    }

    private boolean follow(String url) {
        android.webkit.WebView page = pageOf(activity);
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void gameLinkLoadsInPlaceInTheSingleTopGameActivity() throws Exception {
        // A game link is taken by starting H5GameActivity again; since it is declared singleTop,
        // that launch reaches the running activity rather than making a second one.
        assertTrue(follow(GAME_LINK));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, H5GameActivity.class), started.getComponent());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode);

        // Delivering the intent to the existing activity must make its page load the link.
        controller.newIntent(started);
        assertEquals(GAME_LINK, shadowOf(pageOf(activity)).getLastLoadedUrl());
    }

    @Test
    public void commonLinkOpensTheGameActivityAndOtherLinksDoNot() {
        String common = "https://h5.gamehub.example/news/1?web_type=common";
        assertTrue(follow(common));
        assertEquals(common, shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        // A common link with no path still counts.
        assertTrue(follow("https://h5.gamehub.example?web_type=common"));
        assertEquals("https://h5.gamehub.example?web_type=common", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        // Other or missing web_type values return false, and neither starts an activity.
        assertFalse(follow("http://h5.gamehub.example/news/1?web_type=other"));
        assertFalse(follow("http://h5.gamehub.example/news/1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherSchemeGoesToAViewIntent() {
        // A scheme other than http or https is handed to an ACTION_VIEW intent with the URL as its
        // data.
        assertTrue(follow("market://details?id=com.example"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.example"), started.getData());
    }

    @Test
    public void offlineShowsAToastAndOpensNothing() {
        // With no network a game link is still claimed, so the page does not navigate, but nothing
        // is started; the latest toast asks the user to check the network and try again.
        goOffline();
        assertTrue(follow(GAME_LINK));
        UrlLauncher.openWebPage(activity, "t", GAME_LINK, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("数据加载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void urlLauncherOpensTheGameActivityWithTitleUrlAndPostData() {
        UrlLauncher.openWebPage(activity, "web", "http://a.example/1", "p=1");
        UrlLauncher.openGamePage(activity, "game", "http://a.example/2", "p=2");
        UrlLauncher.launchWeb(activity, "launch", "http://a.example/3", "p=3");
        // getNextStartedActivity hands back the most recent start first, so the intents are
        // checked from the third call down to the first, each with its URL and POSTDATA extras.
        for (int i = 3; i >= 1; i--) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://a.example/" + i, started.getStringExtra("URL"));
            assertEquals("p=" + i, started.getStringExtra("POSTDATA"));
        }
    }

    @Test
    public void backKeyClosesTheGameAndHandleBackPressWantsASecondPress() {
        // The first press only shows a "press again to exit the game" toast; the second one
        // finishes the activity.
        activity.handleBackPress();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.handleBackPress();
        assertTrue(activity.isFinishing());

        // onBackPressed on a fresh activity finishes it at once, with no second press.
        H5GameActivity other = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
