package com.ixrilio.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.StatReporter;
import com.ixrilio.h5game.analytics.UserActionManager;
import com.ixrilio.h5game.diagnostics.CrashHandler;
import com.ixrilio.h5game.http.HttpUtils;
import com.ixrilio.h5game.util.DeviceInfoUtil;
import com.ixrilio.h5game.util.PreferenceStore;
import com.reyun.sdk.TrackingIO;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the tests share. The host makes a new Application, which runs initSdks, before every test,
 * while the app's singletons live as long as the JVM: they are dropped after each test, as a new
 * process would start without them.
 */
public abstract class AppTestSupport {

    protected final Application app = RuntimeEnvironment.getApplication();

    protected PreferenceStore prefs() {
        return PreferenceStore.create(app);
    }

    /** The image's PNG bytes. */
    protected static byte[] png(Bitmap image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Runs the main looper, where request results arrive, until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the start-up requests' answers: the device id kept and both ad SDKs started. */
    protected void awaitStartUp() throws InterruptedException {
        await(() -> !prefs().getString(StatConfig.START_DEVICE_ID_KEY).isEmpty()
                && TalkingDataAppCpa.appId != null && TrackingIO.appKey != null);
    }

    /** Waits for the stats stand-in to record a request with these fields, and gives all its fields. */
    protected static Uri awaitSent(String fields) throws Exception {
        String[] sent = {""};
        await(() -> {
            try {
                sent[0] = HttpUtils.getContent("http://h5.gamehub.example/stand-in/last?" + fields);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !sent[0].isEmpty();
        });
        return Uri.parse("?" + sent[0]);
    }

    /** No network: none connected and none active. */
    protected void goOffline() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setDefaultNetworkActive(false);
        connectivity.setActiveNetworkInfo(null);
    }

    /** The system WebView inside the X5 one that the game activity shows. */
    protected static android.webkit.WebView pageOf(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
    }

    /**
     * Lets the background loopers (the X5 SDK's among them) and the queued preference writes
     * finish before the host resets them: a write it drops would leave a later commit on the
     * same preferences waiting for ever.
     */
    @After
    public void settleBackgroundWork() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.isAlive() && ((HandlerThread) thread).getLooper() != null) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        QueuedWork.waitToFinish();
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {StatReporter.class, DeviceInfoUtil.class, UserActionManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) previous.get(CrashHandler.getInstance()));
        TalkingDataAppCpa.appId = null;
        TrackingIO.appKey = null;
    }
}
