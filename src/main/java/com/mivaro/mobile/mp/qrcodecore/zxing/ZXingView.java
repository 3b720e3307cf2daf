package com.mivaro.mobile.mp.qrcodecore.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.mobile.mp.qrcodecore.QRCodeView;
import com.mivaro.mobile.mp.qrcodecore.ScanResult;

import java.util.EnumMap;
import java.util.Map;

/**
 * The code scanner on ZXing: reads QR codes and bar codes from the camera frames and from image
 * files.
 */
public class ZXingView extends QRCodeView {
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected ScanResult decodeFrame(byte[] data, int width, int height) {
        try {
            return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes a code from an image file; a found code goes to the delegate like a scanned one.
     */
    public void decodeQRCode(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Large photos are read at a reduced size, which is still plenty for a code.
                int sample = 1;
                while (options.outWidth / sample > 1600 || options.outHeight / sample > 1600) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    return;
                }
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                ScanResult result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
                if (result != null) {
                    deliver(result);
                }
            }
        }).start();
    }

    private synchronized ScanResult decode(LuminanceSource source) {
        try {
            Result raw = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            ScanResult result = new ScanResult();
            result.result = raw.getText();
            result.format = raw.getBarcodeFormat().toString();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
