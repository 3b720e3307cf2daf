/*
 * Static bitmap helpers for blurring, rounded and circular crops, scaling and aspect-ratio
 * cropping. Blurring works on packed ARGB int arrays. convertToBlur reads the pixels, runs blur in
 * pairs that pass along rows and then columns, finishes with a blurFractional pair for the
 * fractional part of each radius, and writes a new bitmap. Each blur pass writes its output
 * transposed, so the second call of a pair treats columns as lines and the pair ends back in row
 * order. The crop helpers return new bitmaps, except transform2, which can return its input.
 */
package com.mivaro.snmessenger.videoconference;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.mivaro.imengine.util.LogX;

public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Box blur along each line; the result is written transposed into pixLine2.
     */
    public static void blur(int[] pixLine, int[] pixLine2, int height, int width, float r) {
        int suba, subr, subg, subb;
        int rgb1, rgb2;
        // Despite the names, height is the length of one line and width is the number of lines; wm
        // is the last index within a line.
        int wm = height - 1;
        int div = ((int) r) * 2 + 1;

        // Lookup table for dividing a channel sum by div. A window holds div values of at most
        // 255, so sums stay below 256 * div: for r = 2, div = 5 and the largest sum 1275 fits the
        // 1280 entries. The radius is truncated, so 2.7 blurs like 2.
        int[] dv = new int[256 * div];
        for (int i = 0; i < 256 * div; i++) {
            dv[i] = (i / div);
        }

        int yi = 0;

        for (int y = 0; y < width; y++) {
            suba = subr = subg = subb = 0;

            // Primes the window for the first output; clamp repeats the line's first pixel for
            // positions left of the start.
            for (int i = -(int) r; i <= (int) r; i++) {
                final int rgb = pixLine[yi + clamp(i, 0, wm)];
                // Alpha is shifted before masking because masking with 0xff000000 first would give
                // a negative int.
                suba += (rgb >> 24) & 0xff;
                subr += (rgb >> 16) & 0xff;
                subg += (rgb >> 8) & 0xff;
                subb += rgb & 0xff;
            }

            // Output goes to column y of each row, and stepping by width transposes the result.
            int outIndex = y;
            for (int x = 0; x < height; x++) {
                // dv turns each channel sum into the window mean.
                pixLine2[outIndex] = dv[suba] << 24 | dv[subr] << 16 | dv[subg] << 8 | dv[subb];

                // Slides the window one step by adding the pixel entering at x + r + 1 and
                // dropping the one at x - r, both clamped so that edge pixels repeat.
                int x3 = x + ((int) r) + 1;
                x3 = (x3 > wm) ? wm : x3;
                int x4 = x - (int) r;
                x4 = (x4 < 0) ? 0 : x4;
                rgb1 = pixLine[yi + x3];
                rgb2 = pixLine[yi + x4];
                suba += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // The masked difference is a multiple of the field's unit, so the signed shift
                // gives the exact channel difference even when it is negative.
                subr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                subg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                subb += (rgb1 & 0xff) - (rgb2 & 0xff);

                outIndex += width;
            }
            yi += height;
        }
    }
    
    /**
     * Blurs by the fractional part of the radius; the result is written transposed into pixLine2.
     */
    public static void blurFractional(int[] pixLine, int[] pixLine2, int height, int width, float r) {
    	// Keeps only the fraction in [0, 1). Each neighbor gets weight r and the center gets 1,
    	// and rsum normalizes the total. For r = 0.5, neighbors 200 and 0 around a center of 100
    	// give (100 + 100) * 0.5 = 100. A whole-number radius gives r = 0 and copies the line
    	// unchanged.
    	r -= (int) r;
    	int wm = height - 1;
    	float rsum = 1.0f / (1.0f + 2 * r);
    	int yi = 0;
    	
    	for (int y = 0; y < width; y++) {
    		int outIndex = y;
    		// Simply copy the pixels at the ends of the lines (we won't blur there)
    		pixLine2[outIndex] = pixLine[yi];
    		outIndex += width;
    		
    		// Interior pixels only, because the three-tap window needs a neighbor on each side.
    		for (int x = 1; x < wm; x++) {
    			int i = yi + x;
    			int c1 = pixLine[i - 1];
            	int c2 = pixLine[i];
            	int c3 = pixLine[i + 1];
            	
            	int a = (int) ((((c2 >> 24) & 0xff) + (int) ((((c1 >> 24) & 0xff) + ((c3 >> 24) & 0xff)) * r)) * rsum);
            	int red = (int) ((((c2 >> 16) & 0xff) + (int) ((((c1 >> 16) & 0xff) + ((c3 >> 16) & 0xff)) * r)) * rsum);
            	int g = (int) ((((c2 >> 8) & 0xff) + (int) ((((c1 >> 8) & 0xff) + ((c3 >> 8) & 0xff)) * r)) * rsum);
            	int b = (int) (((c2 & 0xff) + (int) (((c1 & 0xff) + (c3 & 0xff)) * r)) * rsum);
            	pixLine2[outIndex] = a << 24 | red << 16 | g << 8 | b;
            	outIndex += width;
    		}
    		
		    pixLine2[outIndex] = pixLine[yi + wm];
		    yi += height;
    	}
    }
    
    public static Bitmap convertToBlur(Bitmap orgBitmap, float r1, float r2, int depth) {
    	int width = orgBitmap.getWidth();
    	int height = orgBitmap.getHeight();
    	int[] pixIn = new int[width * height];
    	int[] pixOut = new int[width * height];
    	Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	orgBitmap.getPixels(pixIn, 0, width, 0, 0, width, height);
    	
    	// Each iteration blurs rows by r1 and columns by r2; with depth 0 only the fractional
    	// passes run.
    	for (int i = 0; i < depth; i++) {
    		blur(pixIn, pixOut, width, height, r1);
    		blur(pixOut, pixIn, height, width, r2);
    	}
    	
    	// Uses the same pairing as above, so the final pixels land back in pixIn in row order.
    	blurFractional(pixIn, pixOut, width, height, r1);
    	blurFractional(pixOut, pixIn, height, width, r2);
    	
    	bitmap.setPixels(pixIn, 0, width, 0, 0, width, height);
    	return bitmap;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        final Paint paint = new Paint();

        // Chooses a square of side min(width, height) aligned to the right or bottom edge; for
        // example, 100x80 gives bdw = 20 and the square (20, 0, 100, 80).
        int bw=bitmap.getWidth(),bh=bitmap.getHeight(),bdw,bdh;
        if(bw<=bh){
            bdw = 0;
            bdh = bh-bw;
            bh = bw;
        }else{
            bdw = bw-bh;
            bdh = 0;
            bw = bh;
        }

        final Rect rect = new Rect(bdw, bdh, bdw + bw, bdh + bh);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        // Half the diagonal of the square
        float roundPx = (int)(Math.sqrt(((double)bw)*((double)bw)*2)/2);
        // roundPx is about 0.707 times the side, which is more than half of it; for side 80 it is
        // 56.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap only where the rounded shape was drawn. Source and destination
        // rects match, so nothing is scaled, and pixels outside the shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return outBitmap;
    }

    /**
     * Compress pictures by scaling
     * @param bitmap Source image
     * @param edgeLength Desired width
     * @return Compressed image
     */
    public static Bitmap small(Bitmap bitmap, int edgeLength) {
        // Scale comes from the width only and applies to both axes, so 400x300 with edgeLength 100
        // becomes 100x75.
        float scale = (edgeLength * 1.0f) / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);  // Set proportions for horizontal and vertical sizes
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap transform(Bitmap source) {
        // Center-crops to the largest square (200x100 gives x = 50, y = 0, size 100), then paints
        // a circle through a clamped shader so the corners stay transparent.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    public static Bitmap transform2(Bitmap bmp, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        Bitmap croppedBitmap;
        try {
            //To calculate the aspect ratio, the front one is larger than the back one. You need to cut it up and down, and use width as the benchmark
            if ((double) bmpHeight / bmpWidth > (double) height / width) {
                // The source is relatively taller than the target, so it keeps the full width,
                // centers a band of the target's ratio vertically and trims cutoff pixels from
                // left and right. For 100x200 into 100x100, h = 100, y = 50 and the crop is (5,
                // 50, 90, 100).
                int cutoff = 5;
                // Intercept
                int w = bmpWidth;
                int h = (bmpWidth * height) / width;
                int x = 0, y = (bmpHeight - h) / 2;
                croppedBitmap = Bitmap.createBitmap(bmp, x+cutoff, y, w-cutoff*2, h, null, false);
            } else {
                // It needs to be cropped left and right, and bmpHeight is used as the benchmark
                int cutoff = 5;
                // The source is relatively wider or of equal ratio, so it keeps the full height
                // and centers a slice of the target's ratio horizontally. The crop starts cutoff
                // pixels down and is 2 * cutoff smaller in each dimension.
                int w = (bmpHeight * width) / height;
                int h = bmpHeight;
                int x = (bmpWidth - w) / 2, y = 0;
                croppedBitmap = Bitmap.createBitmap(bmp, x, y+cutoff, w-cutoff*2, h-cutoff*2, null, false);
            }
        } catch (IllegalArgumentException e) {
            LogX.e(TAG, e);
            croppedBitmap = bmp;
        }

        return croppedBitmap;
    }

    /**
     * Limits x to [a, b]: clamp(-2, 0, 9) gives 0 and clamp(12, 0, 9) gives 9.
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
