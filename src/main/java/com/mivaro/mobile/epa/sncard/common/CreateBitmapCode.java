/*
 * Renders barcode and QR code bitmaps with ZXing. Each static entry point packs the content,
 * format and type into an Intent used only as a carrier of extras. The constructor reads them back
 * through parseIntent into format, content and backgroundColor. A render method then encodes the
 * content into a BitMatrix at the requested pixel size and copies it, row by row, into an
 * ARGB_8888 bitmap with black for set modules. A WriterException shows a toast and yields null, so
 * callers must handle a null bitmap.
 */
package com.mivaro.mobile.epa.sncard.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;

import java.util.EnumMap;
import java.util.Hashtable;
import java.util.Map;

public class CreateBitmapCode {
    public static final String TAG = CreateBitmapCode.class.getSimpleName();
    public final int width;
    public final int height;
    public String content;
    /**
     * Only renderBitmap reads this value. parseIntent sets it to 0xF8F8F8 for QR, which has a zero
     * alpha byte, so those pixels are transparent; renderQrBitmap always uses opaque white.
     */
    public int backgroundColor = 0xffffffff;
    public BarcodeFormat format;


    /**
     * 条形码
     */
    public static Bitmap createBarCodeBitmap(String BarContentString, int view_width, int view_height) {
        // Null or empty content returns null before any encoding is done.
        if (TextUtils.isEmpty(BarContentString)) {
            return null;
        }
        // The Intent is never started here; it only carries the encode extras to parseIntent.
        Intent barIntent = new Intent("com.google.zxing.client.android.ENCODE");
        barIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        barIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        barIntent.putExtra("ENCODE_DATA", BarContentString);
        barIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.CODE_128.toString());
        CreateBitmapCode createBitmapCode = new CreateBitmapCode(barIntent, view_width, view_height);
        Bitmap barCodeBitmap = null;
        try {
            barCodeBitmap = createBitmapCode.renderBitmap();
        } catch (com.google.zxing.WriterException e) {
            ToastUtil.showMessage("barcode wrong");
            e.printStackTrace();
        }
        return barCodeBitmap;
    }

    /**
     * Has no empty check of its own; renderQrBitmap returns null for empty content.
     */
    public static Bitmap createQRCodeBitmap(String QRContentString, int view_dimension, int view_dimension2) {
        Intent qrIntent = new Intent("com.google.zxing.client.android.ENCODE");
        qrIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        qrIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        qrIntent.putExtra("ENCODE_DATA", QRContentString);
        qrIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        CreateBitmapCode createBitmapCode = new CreateBitmapCode(qrIntent, view_dimension, view_dimension2);
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = createBitmapCode.renderQrBitmap();
        } catch (com.google.zxing.WriterException e) {
            ToastUtil.showMessage("QRcode wrong");
            LogUtils.e(e);
        }
        return qrCodeBitmap;
    }

    /**
     * width and height are the output size in pixels; both render loops read exactly this region
     * of the matrix.
     */
    public CreateBitmapCode(Intent intent, int view_width, int view_height) {
        this.width = view_width;
        this.height = view_height;
        parseIntent(intent);
    }

    /**
     * The constructor ignores the result. It is true only when content ends up non-empty, and
     * false when the format is null or QR and no type is given.
     */
    public final boolean parseIntent(Intent intent) {
        String formatString = intent.getStringExtra("ENCODE_FORMAT");
        if (formatString != null) {
            try {
                this.format = BarcodeFormat.valueOf(formatString);
            } catch (IllegalArgumentException e) {
                LogUtils.e(e);
            }
        }
        // Example: "CODE_128" skips this block, while "QR_CODE", or a name that did not parse,
        // with type "TEXT_TYPE" sets the format to QR and the background to 0xF8F8F8.
        if (this.format == null || this.format == BarcodeFormat.QR_CODE) {
            String type = intent.getStringExtra("ENCODE_TYPE");
            if (TextUtils.isEmpty(type)) {
                return false;
            } else {
                this.backgroundColor = 0xF8F8F8;
                this.format = BarcodeFormat.QR_CODE;
            }
        }
        // Empty data leaves content null, and renderBitmap then returns null.
        String data = intent.getStringExtra("ENCODE_DATA");
        if (!TextUtils.isEmpty(data)) {
            this.content = data;
        }

        return !(TextUtils.isEmpty(this.content));
    }


    public final Bitmap renderBitmap() throws WriterException {
        if (content == null) {
            return null;
        }
        String contentsToEncode = content;

        Map<EncodeHintType, Object> hints = null;
        // A character set hint is passed only when chooseCharacterSet finds a character above 255.
        String encoding = chooseCharacterSet(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contentsToEncode, format, width, height, hints);
        } catch (IllegalArgumentException iae) {
            LogUtils.d(TAG, "Unsupported format");
            return null;
        }
        int width = this.width;
        int height = this.height;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row: with width 600, module (5, 2) lands at index
                // 2*600+5 = 1205.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : backgroundColor;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as a character is above 255 and null otherwise, e.g. "ABC123" gives
     * null so ZXing uses its default encoding.
     */
    public static String chooseCharacterSet(CharSequence contentsToEncode) {

        for (int i = 0; i < contentsToEncode.length(); i++) {
            if (contentsToEncode.charAt(i) > 255) {
                return "UTF-8";
            }
        }

        return null;

    }

    /**
     * Always encodes as QR_CODE with a utf-8 hint, whatever the format field holds, and paints
     * unset modules opaque white.
     */
    public final Bitmap renderQrBitmap() throws WriterException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String contentsToEncode = content;
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix result = writer.encode(contentsToEncode, BarcodeFormat.QR_CODE, width, height, hints);
        int w = width;
        int h = height;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (result.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;
                } else {
                    pixels[y * w + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

}
