/*
 * Calls the JavaScript interface that H5GameActivity registers on its WebView as shoumeng_h5app,
 * the way the game page would. Each test builds the activity, takes the registered bridge object
 * from the shadow WebView and waits for start-up before calling it. It then checks the account
 * handed to TrackingIO, the requests that awaitSent sees, and the values kept in prefs and in
 * files.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.ixrilio.h5game.activity.H5GameActivity;
import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.interfaces.JSUserInteface;
import com.ixrilio.h5game.util.FileStore;
import com.reyun.sdk.TrackingIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calls the game page makes on the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends AppTestSupport {

    private JSUserInteface bridge;

    @Before
    public void openGamePage() throws Exception {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // The bridge is taken from the shadow, not constructed, so the test calls the same
        // instance the page would.
        bridge = (JSUserInteface) shadowOf(pageOf(activity)).getJavascriptInterface("shoumeng_h5app");
        awaitStartUp();
    }

    @Test
    public void loginSendsReyunEventAndUserInfoOfTypeTwoAndKeepsTheAnsweredDeviceId() throws Exception {
        prefs().putString(StatConfig.START_DEVICE_ID_KEY, "before");
        bridge.login("alice");
        assertEquals("alice", TrackingIO.loggedInAccount);
        awaitSent("path=/ajax/event/info_collect&type=2&loginAccount=alice&gameId=12");
        // The answer to login replaces the kept device id; it arrives asynchronously, so the
        // change is polled for.
        await(() -> !prefs().getString(StatConfig.START_DEVICE_ID_KEY).equals("before"));
        // getDeviceCode answers with the id now kept in prefs.
        assertEquals(prefs().getString(StatConfig.START_DEVICE_ID_KEY), bridge.getDeviceCode());
    }

    @Test
    public void registerSendsReyunEventAndUserInfoOfTypeThree() throws Exception {
        bridge.register("bob");
        assertEquals("bob", TrackingIO.registeredAccount);
        assertNotNull(awaitSent("path=/ajax/event/info_collect&type=3&loginAccount=bob&action=init"));
    }

    @Test
    public void savedAccountIsAnsweredAndRestoredFromItsBackupFiles() throws Exception {
        // saveAccount takes a JSON string and keeps each field both in prefs and in a file named
        // after its key.
        bridge.saveAccount("{\"h5_userAccount\":\"alice\",\"h5_userPassWord\":\"secret\"}");
        assertEquals("alice", prefs().getString("h5_userAccount"));
        assertEquals("alice", FileStore.readFromFile(app, "h5_userAccount"));
        assertEquals("secret", FileStore.readFromFile(app, "h5_userPassWord"));

        // Only the account is removed from prefs and the password stays, so checkAccount has to
        // fall back on the file copy of the account.
        prefs().removeKey(app, "h5_userAccount");
        assertEquals("", prefs().getString("h5_userAccount"));
        assertEquals("secret", prefs().getString("h5_userPassWord"));
        JSONObject account = new JSONObject(bridge.checkAccount());
        assertEquals("alice", account.getString("h5_userAccount"));
        assertEquals("secret", account.getString("h5_userPassWord"));
        // checkAccount also writes the restored account back into prefs.
        assertEquals("alice", prefs().getString("h5_userAccount"));
    }
}
