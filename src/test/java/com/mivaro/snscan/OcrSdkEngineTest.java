package com.mivaro.snscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.snscan.core.OcrSdkEngine;
import com.mivaro.snscan.entry.QBarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The scan engine: it starts once its model folder is copied, finds the QR code in a camera
 * frame (the luminance plane), reports nothing for an empty frame, and refuses frames after release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OcrSdkEngineTest {

    private static byte[] frameOf(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void findsTheCodeInAFrameAndNothingInABlankOne() throws Exception {
        OcrSdkEngine engine = OcrSdkEngine.getInstance();
        final AtomicInteger code = new AtomicInteger(99);
        final CountDownLatch done = new CountDownLatch(1);
        engine.initEngine(RuntimeEnvironment.getApplication(), errorCode -> {
            code.set(errorCode);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(0, code.get());

        assertEquals(0, engine.processScanQR(frameOf("https://example.invalid/a", 240), 240, 240, 90));
        List<QBarEntry> results = engine.obtainMultiQBar();
        assertEquals(1, results.size());
        assertEquals("QR_CODE", results.get(0).getTypeName());
        assertEquals("https://example.invalid/a", results.get(0).getData());

        byte[] blank = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 255);
        assertEquals(1, engine.processScanQR(blank, 240, 240, 0));
        assertTrue(engine.obtainMultiQBar().isEmpty());

        engine.releaseEngine();
        assertEquals(-1, engine.processScanQR(frameOf("x", 240), 240, 240, 90));
    }
}
