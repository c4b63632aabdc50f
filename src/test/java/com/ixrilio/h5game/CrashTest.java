/*
 * Tests the crash path. The installed handler writes a log file that includes the cause chain,
 * sends the crash to the stats server, marks the stored crash flag done, and passes the exception
 * on to the handler that was in place before. When offline, the second test expects the crash to
 * be kept in preferences and no request to be made.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ixrilio.h5game.analytics.StatConfig;
import com.ixrilio.h5game.analytics.StatReporter;
import com.ixrilio.h5game.diagnostics.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** An uncaught exception on a thread without a Looper, through the handler that start-up installs. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppTestSupport {

    @Test
    public void crashIsLoggedUploadedWithItsCauseAndHandedOn() throws Exception {
        // Mounted external storage lets the handler write its log file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Throwable[] handedOn = new Throwable[1];
        // Installed before init, this recording handler becomes the one CrashHandler passes the
        // exception on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        CrashHandler.getInstance().init(app);
        // A pending flag set beforehand must end up as "0" once the upload has gone through.
        prefs().putString(StatConfig.CRASH_FLAG_KEY_NAME, "pending");

        RuntimeException crash = new RuntimeException("wrapper", new IllegalStateException("boom"));
        // A plain Thread has no Looper, so the exception reaches the default uncaught handler.
        // That handler runs on the dying thread, so join also waits for it.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join();

        assertSame(crash, handedOn[0]);
        Field externalDir = CrashHandler.class.getDeclaredField("externalDir");
        externalDir.setAccessible(true);
        // Exactly one log file must exist in the crashLog folder under the handler's external dir.
        File[] logs = new File((String) externalDir.get(null), "crashLog").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("Caused by: java.lang.IllegalStateException: boom"));

        Uri sent = awaitSent("path=/ajax/event/info_collect&type=1&gameId=12");
        String crashInfo = sent.getQueryParameter("crash_info");
        // The report opens with the root cause's class, then gives the thrown exception's
        // toString. It ends with the memory value stored under CRASH_ACQMEM_KEY.
        assertTrue(crashInfo, crashInfo.startsWith("java.lang.IllegalStateException - java.lang.RuntimeException: wrapper"));
        assertTrue(crashInfo, crashInfo.endsWith(prefs().getString(StatConfig.CRASH_ACQMEM_KEY)));
        await(() -> prefs().getString(StatConfig.CRASH_FLAG_KEY_NAME).equals("0"));
    }

    @Test
    public void offlineTheCrashIsKeptInPreferences() throws Exception {
        awaitStartUp();
        goOffline();
        // With no active network, the crash's class, message and a time beginning with 20 go to
        // preferences.
        StatReporter.getInstance(app).uploadCrashInfo("java.lang.IllegalStateException", "boom");
        assertEquals("java.lang.IllegalStateException", prefs().getString(StatConfig.CRASH_FLAG_KEY_NAME));
        assertEquals("boom", prefs().getString(StatConfig.CRASH_FLAG_CONTENT_NAME));
        assertTrue(prefs().getString(StatConfig.CRASH_FLAG_TIME_NAME).startsWith("20"));
        // An idle main looper shows that no request result was posted back.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
