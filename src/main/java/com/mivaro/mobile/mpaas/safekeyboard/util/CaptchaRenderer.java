/*
 * Draws a code string onto a canvas so that it is hard to read. Each character gets its own random
 * color and skew, then 20 dots and 6 lines in random colors are scattered over a band centered
 * vertically. drawCaptcha sets up the paint and positions, then calls the two noise helpers, which
 * share the class-wide Random.
 */
package com.mivaro.mobile.mpaas.safekeyboard.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.Random;

public class CaptchaRenderer {
    public static Random random = new Random();

    /**
     * Does nothing for null or empty text; otherwise it changes the caller's paint (text size,
     * stroke width, color, skew) and leaves it changed.
     */
    public static void drawCaptcha(Canvas canvas, String captchaStr, Paint paint, int height, float characterHeight) {
        if (TextUtils.isEmpty(captchaStr)) {
            return;
        }
        paint.setStrokeWidth(4);
        int offset = 10; //每个字符的间隔距离
        paint.setTextSize(characterHeight);
        int captchaLen = captchaStr.length();

        // Each character gets an equal slot: "AB12" measuring 80 px gives width 120 and charWidth
        // 30, drawn at x 10, 40, 70 and 100.
        float width = (captchaLen * offset) + paint.measureText(captchaStr);
        Rect rect = new Rect();
        paint.getTextBounds(captchaStr, 0, captchaStr.length(), rect);
        float fontHeight = rect.height();
        float charWidth = width / captchaLen;
        float charX = 10;
        // Baseline that centers the font's full top-to-bottom extent within height.
        float mTextBaseY = height / 2 + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2 - paint.getFontMetrics().bottom;
        for (int i = 1; i <= captchaLen; i++) {
            canvas.save();
            // Each channel falls in 20 to 219, avoiding pure black and white; the skew falls in
            // -0.5 to 0.5.
            paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
            paint.setTextSkewX(random.nextFloat() - 0.5f);//控制字体倾斜度
            canvas.drawText(String.valueOf(captchaStr.charAt(i - 1)), charWidth * (i - 1) + charX, mTextBaseY, paint);
            canvas.restore();
        }

        paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
        paint.setStrokeWidth(3);

        for (int i = 0; i < 20; i++) {
            // Noise stays in a band fontHeight + 20 tall centered in height: with height 100 and
            // fontHeight 40 it covers y 20 to 79, across x 0 to width - 1.
            drawNoisePoint(canvas, paint, (int) width, (int) fontHeight + 20, (height - (int) fontHeight - 20) / 2);
        }

        for (int i = 0; i < 6; i++) {
            drawNoiseLine(canvas, paint, (int) width, (int) fontHeight + 20, (height - (int) fontHeight - 20) / 2);
        }
    }

    /**
     * Picks its own color, then a random point offset down by initHeight.
     */
    public static void drawNoisePoint(Canvas canvas, Paint paint, int width, int height, int initHeight) {
        paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
        int w = random.nextInt(width);
        int h = random.nextInt(height);
        canvas.drawPoint(w, h + initHeight, paint);
    }

    public static void drawNoiseLine(Canvas canvas, Paint paint, int width, int height, int initHeight) {
        paint.setARGB(255, random.nextInt(200) + 20, random.nextInt(200) + 20, random.nextInt(200) + 20);
        float startX = random.nextInt(width);
        float startY = random.nextInt(height);
        float stopX = random.nextInt(width);
        float stopY = random.nextInt(height);
        canvas.drawLine(startX, startY + initHeight, stopX, stopY + initHeight, paint);
    }
}
