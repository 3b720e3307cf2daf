package com.mivaro.snmessenger.selfInfor.createqrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The "my QR code" screens draw the code of the intent's ENCODE_DATA; a scanner reads the same
 * text back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QRCodeEncoderTest {

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    @Test
    public void theDrawnCodeReadsBackAsTheText() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
        intent.putExtra("ENCODE_DATA", "https://qr.example/u?id=sn42");
        Bitmap bitmap = new QRCodeEncoder(intent, 300, false).encodeAsBitmap();
        assertEquals(300, bitmap.getWidth());
        assertEquals("https://qr.example/u?id=sn42", decode(bitmap));
    }

    @Test
    public void aPhoneNumberIsEncodedAsATelLink() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("ENCODE_TYPE", "PHONE_TYPE");
        intent.putExtra("ENCODE_DATA", "12345");
        assertEquals("tel:12345", decode(new QRCodeEncoder(intent, 200, false).encodeAsBitmap()));
    }

    @Test
    public void nothingToEncodeGivesNoBitmap() {
        assertNull(new QRCodeEncoder(new Intent(), 200, false).encodeAsBitmap());
    }
}
