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
import android.widget.ImageView;

import com.ixrilio.h5game.image.ImageLoader;
import com.ixrilio.h5game.util.BitmapUtils;
import com.ixrilio.h5game.util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AppTestSupport {

    private ImageLoader loader;

    /** A new loader, its disk cache on this test's external storage. */
    @Before
    public void newLoader() throws Exception {
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ImageLoader.cacheDir = "cache";
        loader = ImageLoader.getInstance();
    }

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
        assertSame(fromAssets, shown("shoumeng02.png", new ImageView(app)));
    }

    @Test
    public void diskCacheServesDisplayLoadBitmapAndLoadSync() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        String shownUrl = "http://img.example/red.png";
        String loadedUrl = "http://img.example/red2.png";
        assertFalse(loader.isCached(loadedUrl));
        assertNull(loader.loadSync(loadedUrl));
        assertNull(loader.loadBitmap(loadedUrl, new ImageView(app)));
        for (String url : new String[] {shownUrl, loadedUrl}) {
            BitmapUtils.saveBitmap(ImageLoader.cacheDir + FileNameUtils.toFileName(url) + ImageLoader.CACHE_SUFFIX, red);
        }

        assertEquals(Color.RED, shown(shownUrl, new ImageView(app)).getPixel(20, 20));
        assertTrue(loader.isCached(loadedUrl));
        Bitmap loaded = loader.loadBitmap(loadedUrl, new ImageView(app));
        assertEquals(40, loaded.getWidth());
        assertSame(loaded, loader.loadSync(loadedUrl));
    }
}
