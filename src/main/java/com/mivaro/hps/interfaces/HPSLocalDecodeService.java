package com.mivaro.hps.interfaces;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivaro.hps.handler.HPSDecodeCallback;
import com.mivaro.hps.params.HPSBarcodeFormat;
import com.mivaro.hps.params.HPSLocalDecodeParams;
import com.mivaro.hps.params.HPSResponseBean;

import android.graphics.Bitmap;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads QR codes and bar codes in pictures on this device (with ZXing), one picture at a time on
 * a worker thread.
 */
public class HPSLocalDecodeService {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /** Decodes on the worker thread and tells the parameters' callback there. */
    public void asyncDecodeWithImage(final HPSLocalDecodeParams<String> params) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HPSResponseBean<String> result = decode(params.getData(), params.isTryHarder());
                HPSDecodeCallback<String> callback = params.getCallback();
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    callback.onDecodeSuccess(result);
                } else {
                    callback.onDecodeFailed(result);
                }
            }
        });
    }

    /** Decodes a picture on the calling thread. */
    public HPSResponseBean<String> decode(Bitmap bitmap, boolean tryHarder) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return new HPSResponseBean<>(HPSResponseBean.CODE_BAD_INPUT, "no picture", null, HPSBarcodeFormat.UNKNOWN);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            Result result = new MultiFormatReader().decode(binary, hints);
            HPSBarcodeFormat format;
            try {
                format = HPSBarcodeFormat.valueOf(result.getBarcodeFormat().name());
            } catch (IllegalArgumentException e) {
                format = HPSBarcodeFormat.UNKNOWN;
            }
            return new HPSResponseBean<>(HPSResponseBean.CODE_SUCCESS, null, result.getText(), format);
        } catch (NotFoundException e) {
            return new HPSResponseBean<>(HPSResponseBean.CODE_NOT_FOUND, "no code found", null, HPSBarcodeFormat.UNKNOWN);
        }
    }
}
