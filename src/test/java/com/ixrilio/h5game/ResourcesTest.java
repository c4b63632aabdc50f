/*
 * Checks the resource helpers: AesCipher round trips, AssetLoader reading images bundled on the
 * class path, and NinePatchDecoder turning a plain PNG with black border markers into a
 * NinePatchDrawable. Inputs are built in the test, as literal strings or as bitmaps encoded with
 * png(), so the only file used is the bundled shoumeng02.png.
 */
package com.ixrilio.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.ixrilio.h5game.crypto.AesCipher;
import com.ixrilio.h5game.resource.AssetLoader;
import com.ixrilio.h5game.resource.NinePatchDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends AppTestSupport {

    @Test
    public void aesRoundTripsWithASixteenByteKeyAndRefusesOtherLengths() throws Exception {
        AesCipher cipher = new AesCipher();
        // The plaintext has non-ASCII characters, so the round trip also checks the text encoding.
        String secret = cipher.encrypt("0123456789abcdef", "账号 alice");
        assertNotEquals("账号 alice", secret);
        assertEquals("账号 alice", cipher.decrypt("0123456789abcdef", secret));
        // Keys of any length other than 16 are refused, here 9 characters and 17.
        assertThrows(IllegalArgumentException.class, () -> cipher.encrypt("short key", "x"));
        assertThrows(IllegalArgumentException.class, () -> cipher.decrypt("0123456789abcdef0", secret));
    }

    @Test
    public void assetLoaderReadsTheClassPathAssets() throws Exception {
        Drawable splash = AssetLoader.loadDrawable("shoumeng02.png");
        assertTrue(splash instanceof BitmapDrawable);
        assertEquals(160, splash.getIntrinsicHeight());
        // 0x89 is the first byte of the PNG signature, so the stream holds the raw file, not a
        // decoded image.
        assertEquals(0x89, AssetLoader.openResourceStream("shoumeng02.png").read());
        assertNotNull(AssetLoader.loadNinePatchDrawable("shoumeng02.png"));
        // Missing names give null rather than an exception, for each of the three loaders.
        assertNull(AssetLoader.loadDrawable("missing.png"));
        assertNull(AssetLoader.openResourceStream("missing.png"));
        assertNull(AssetLoader.loadAssetDrawable(app, "missing.png"));
    }

    @Test
    public void ninePatchTakesItsStretchAndPaddingFromTheBlackMarkers() throws Exception {
        // 12 x 12: stretch markers on the top and left borders, padding markers on the bottom and
        // right ones covering inner pixels 2 to 7 of 10, so 2 pixels of padding on every side
        Bitmap source = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        for (int i = 3; i <= 8; i++) {
            source.setPixel(i, 11, Color.BLACK);
            source.setPixel(11, i, Color.BLACK);
        }
        // The top and left markers on 4 to 7 mark inner pixels 3 to 6 as the stretchable area.
        for (int i = 4; i <= 7; i++) {
            source.setPixel(i, 0, Color.BLACK);
            source.setPixel(0, i, Color.BLACK);
        }
        Drawable drawable = NinePatchDecoder.decodeDrawable(new ByteArrayInputStream(png(source)));
        assertTrue(drawable instanceof NinePatchDrawable);
        // Intrinsic width 10 is the 12-pixel source less its two marker columns.
        assertEquals(10, drawable.getIntrinsicWidth());
        Rect padding = new Rect();
        drawable.getPadding(padding);
        // Rect holds left, top, right and bottom, so every side has the 2 pixels worked out above.
        assertEquals(new Rect(2, 2, 2, 2), padding);
    }
}
