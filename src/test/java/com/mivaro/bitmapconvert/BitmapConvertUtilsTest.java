package com.mivaro.bitmapconvert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Camera and bitmap frame formats: a bitmap turned into BGR24 keeps each pixel's channels in
 * B, G, R order, into NV21 gives the luma of its colours, and NV21 frames turn by 90 degrees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapConvertUtilsTest {

    @Test
    public void bitmapBecomesBgrAndNv21() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.rgb(255, 0, 0));
        bitmap.setPixel(1, 0, Color.rgb(0, 255, 0));
        bitmap.setPixel(0, 1, Color.rgb(0, 0, 255));
        bitmap.setPixel(1, 1, Color.WHITE);

        byte[] bgr = BitmapConvertUtils.bitmapToBGR24Bytes(bitmap);
        assertArrayEquals(new byte[]{0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0,
                (byte) 255, (byte) 255, (byte) 255}, bgr);

        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        byte[] nv21 = BitmapConvertUtils.bitmapToNV21Bytes(white);
        assertEquals(4 * 4 * 3 / 2, nv21.length);
        for (int i = 0; i < 16; i++) {
            assertTrue("luma " + (nv21[i] & 0xff), (nv21[i] & 0xff) >= 235);
        }
        for (int i = 16; i < nv21.length; i++) {
            assertTrue("chroma " + (nv21[i] & 0xff), Math.abs((nv21[i] & 0xff) - 128) <= 2);
        }
    }

    @Test
    public void nv21TurnsClockwise() {
        // 2x2 luma 1 2 / 3 4, one chroma pair.
        byte[] frame = {1, 2, 3, 4, 10, 20};
        byte[] turned = BitmapConvertUtils.rotateNV21Degree90(frame, 2, 2);
        assertArrayEquals(new byte[]{3, 1, 4, 2, 10, 20}, turned);
        assertArrayEquals(frame, BitmapConvertUtils.rotateNV21Degree90(BitmapConvertUtils.rotateNV21Degree270(frame, 2, 2), 2, 2));
    }
}
