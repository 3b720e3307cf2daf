package com.mivaro.snscan.core;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.mivaro.snscan.entry.QBarEntry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds the codes in a camera frame (its luminance plane, as in NV21) with ZXing and keeps the
 * last results for obtainMultiQBar.
 */
public class QRDecoder {

    public static final int RESULT_FOUND = 0;
    public static final int RESULT_NONE = 1;
    public static final int RESULT_NOT_INIT = -1;

    private MultiFormatReader reader;
    private Map<DecodeHintType, Object> hints;
    private final ArrayList<QBarEntry> lastResults = new ArrayList<QBarEntry>();

    public synchronized int initEngine(String modelPath, boolean debug) {
        reader = new MultiFormatReader();
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        return 0;
    }

    /**
     * Decodes the frame turned by rotationAngle (0, 90, 180 or 270 degrees clockwise).
     */
    public synchronized int processScanQR(byte[] data, int width, int height, int rotationAngle) {
        lastResults.clear();
        if (reader == null) {
            return RESULT_NOT_INIT;
        }
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return RESULT_NONE;
        }
        byte[] frame = data;
        int w = width;
        int h = height;
        int turns = ((rotationAngle % 360) + 360) % 360 / 90;
        for (int i = 0; i < turns; i++) {
            frame = rotate90(frame, w, h);
            int t = w;
            w = h;
            h = t;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, w, h, 0, 0, w, h, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result[] results = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
            for (Result result : results) {
                lastResults.add(new QBarEntry(result.getBarcodeFormat().name(), result.getText()));
            }
        } catch (NotFoundException e) {
            return RESULT_NONE;
        } finally {
            reader.reset();
        }
        return lastResults.isEmpty() ? RESULT_NONE : RESULT_FOUND;
    }

    private static byte[] rotate90(byte[] src, int width, int height) {
        byte[] dst = new byte[width * height];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        return dst;
    }

    public synchronized ArrayList<QBarEntry> obtainMultiQBar() {
        return new ArrayList<QBarEntry>(lastResults);
    }

    public synchronized int releaseEngine() {
        reader = null;
        lastResults.clear();
        return 0;
    }
}
