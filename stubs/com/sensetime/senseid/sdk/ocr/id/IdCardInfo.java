// Stand-in for the ID-card OCR SDK, whose native engine and licence are not on this machine. What a scan read from an ID card: side 1 is the front (name, number), 2 the back.
package com.sensetime.senseid.sdk.ocr.id;

import android.graphics.Bitmap;

public class IdCardInfo {
    private final int side;
    private final String name;
    private final String number;
    private final Bitmap frontImage;
    private final Bitmap backImage;
    private final Bitmap originalFrontImage;
    private final Bitmap originalBackImage;

    public IdCardInfo(int side, String name, String number, Bitmap frontImage, Bitmap backImage,
                      Bitmap originalFrontImage, Bitmap originalBackImage) {
        this.side = side;
        this.name = name;
        this.number = number;
        this.frontImage = frontImage;
        this.backImage = backImage;
        this.originalFrontImage = originalFrontImage;
        this.originalBackImage = originalBackImage;
    }

    public int getSide() {
        return side;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public Bitmap getBackImage() {
        return backImage;
    }

    public Bitmap getOriginalFrontImage() {
        return originalFrontImage;
    }

    public Bitmap getOriginalBackImage() {
        return originalBackImage;
    }
}
