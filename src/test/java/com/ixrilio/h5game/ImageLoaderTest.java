/*
 * Exercises ImageLoader's ways of finding a bitmap: images bundled on the class path, its memory
 * cache, its disk cache, and an HTTP fetch from a local server. Each test starts from a new
 * singleton, so a bitmap cached by one test never answers for the next. Bitmaps saved under
 * cacheDir, named the way the loader names its cache files, make a URL count as cached without any
 * network. The network test waits by polling, because that fetch finishes off the main thread.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixrilio.h5game.image.ImageLoader;
import com.ixrilio.h5game.image.ImageLoadingListener;
import com.ixrilio.h5game.image.LoadException;
import com.ixrilio.h5game.util.BitmapUtils;
import com.ixrilio.h5game.util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AppTestSupport {

    private ImageLoader loader;

    /** A new loader, its disk cache on this test's external storage. */
    @Before
    public void newLoader() throws Exception {
        // The loader is a singleton, so clearing its private static field by reflection is what
        // makes getInstance build a new one; without it a bitmap cached in memory earlier would be
        // returned instead of being loaded again.
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Set before the new instance is made; the disk-cache test builds its file paths from this
        // same field.
        ImageLoader.cacheDir = "cache";
        loader = ImageLoader.getInstance();
    }

    /**
     * Idling the main looper runs whatever the load posted back, so the drawable is set before it
     * is read; the cast assumes the view ends up holding a BitmapDrawable.
     */
    private static Bitmap shown(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void displayImageTakesClassPathAssetsThenItsMemoryCache() {
        Bitmap fromAssets = shown("shoumeng02.png", new ImageView(app));
        assertEquals(90, fromAssets.getWidth());
        assertEquals(160, fromAssets.getHeight());
        // The second display of the same name returns the identical Bitmap object, which shows it
        // came from memory rather than from a second decode.
        assertSame(fromAssets, shown("shoumeng02.png", new ImageView(app)));
    }

    @Test
    public void diskCacheServesDisplayLoadBitmapAndLoadSync() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String shownUrl = "http://img.example/red.png";
        String loadedUrl = "http://img.example/red2.png";
        // Before any file is written the URL is not cached, and both lookups answer null.
        assertFalse(loader.isCached(loadedUrl));
        assertNull(loader.loadSync(loadedUrl));
        assertNull(loader.loadBitmap(loadedUrl, new ImageView(app)));
        for (String url : new String[] {shownUrl, loadedUrl}) {
            // The path is cacheDir, then the file name derived from the URL, then CACHE_SUFFIX,
            // joined with no separator, e.g. "cache" + toFileName(url) + suffix.
            BitmapUtils.saveBitmap(ImageLoader.cacheDir + FileNameUtils.toFileName(url) + ImageLoader.CACHE_SUFFIX, red);
        }

        assertEquals(Color.RED, shown(shownUrl, new ImageView(app)).getPixel(20, 20));
        assertTrue(loader.isCached(loadedUrl));
        Bitmap loaded = loader.loadBitmap(loadedUrl, new ImageView(app));
        assertEquals(40, loaded.getWidth());
        // loadSync returns the very object loadBitmap produced, so loadBitmap's disk read also
        // filled the memory cache.
        assertSame(loaded, loader.loadSync(loadedUrl));
    }

    @Test
    public void networkImageIsFetchedShownAndCachedAndA404Fails() throws Exception {
        Bitmap blue = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        byte[] png = png(blue);
        // Port 0 lets the OS pick a free port; the handler serves the PNG only at /hero.png and
        // answers 404 with no body (length -1) for every other path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/hero.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            exchange.getResponseBody().write(found ? png : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ImageView view = new ImageView(app);
            loader.displayImage(base + "/hero.png", view);
            await(() -> view.getDrawable() != null);
            assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(15, 10));
            assertTrue(loader.isCached(base + "/hero.png"));

            // The failure callback may run on another thread, so the failed URI is handed back
            // through an AtomicReference and polled for.
            AtomicReference<String> failed = new AtomicReference<>();
            loader.displayImage(base + "/gone.png", new ImageView(app), new ImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {}
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImg) {}
                public void onLoadingFailed(String imageUri, View view, LoadException failReason) {
                    failed.set(imageUri);
                }
                public void onLoadingCancelled(String imageUri, View view) {}
            });
            await(() -> failed.get() != null);
            assertEquals(base + "/gone.png", failed.get());
        } finally {
            // Stopped with no delay inside finally, so a failed assertion does not leave the port
            // bound.
            server.stop(0);
        }
    }
}
