package com.mivaro.snmessenger.selfInfor.createqrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the QR code of the text that an intent carries: "ENCODE_DATA" is the content and
 * "ENCODE_TYPE" its kind ("TEXT_TYPE": the text as it is; "PHONE_TYPE", "EMAIL_TYPE", "SMS_TYPE":
 * the number or address behind its URI scheme; with {@code useVCard}, "CONTACT_TYPE" wraps the
 * text as a vCard's name). The code is a square of {@code dimension} pixels, black on white.
 */
public class QRCodeEncoder {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private final int dimension;
    private String contents;

    public QRCodeEncoder(Intent intent, int dimension, boolean useVCard) {
        this.dimension = dimension;
        this.contents = encodeContents(intent, useVCard);
    }

    public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        this(intent, dimension, useVCard);
    }

    public String getContents() {
        return contents;
    }

    private static String encodeContents(Intent intent, boolean useVCard) {
        if (intent == null) {
            return null;
        }
        String data = intent.getStringExtra("ENCODE_DATA");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String type = intent.getStringExtra("ENCODE_TYPE");
        if ("PHONE_TYPE".equals(type)) {
            return "tel:" + data;
        } else if ("EMAIL_TYPE".equals(type)) {
            return "mailto:" + data;
        } else if ("SMS_TYPE".equals(type)) {
            return "sms:" + data;
        } else if ("CONTACT_TYPE".equals(type) && useVCard) {
            return "BEGIN:VCARD\nVERSION:3.0\nN:" + data + "\nEND:VCARD";
        }
        return data;
    }

    /** The QR code as a bitmap, or null when there is nothing to encode or the text does not fit. */
    public Bitmap encodeAsBitmap() {
        if (contents == null || dimension <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix result;
        try {
            result = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
