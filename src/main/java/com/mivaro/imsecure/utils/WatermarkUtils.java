/*
 * Draws a piece of text along a slanted line onto a small transparent bitmap. It then wraps the
 * bitmap in a BitmapDrawable that repeats on both axes, so a view's background becomes a tiled
 * text watermark. All sizes are given in dp and converted to pixels with the screen density. The
 * three-argument setTextWatermark reads the alpha from a resource through SkinManager and uses the
 * large general tile. The four-argument form takes the alpha directly and uses the smaller chat
 * tile.
 */
package com.mivaro.imsecure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cn.seldato.skin.manager.loader.SkinManager;

import com.mivaro.imsecure.R;

public class WatermarkUtils {

    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. At density 2.75, 13 dp gives 35.75 + 0.5 = 36.25, which is
        // truncated to 36.
        return (int) (dpValue * scale + 0.5f);
    }

    public static BitmapDrawable getTextWatermarkBitmap(Context context, String watermarkText) {
        int alphaResId = R.integer.watermark_paint_alpha;
        String entryName = context.getResources().getResourceEntryName(alphaResId);
        int result = SkinManager.getInstance().getInteger(alphaResId, entryName).intValue();
        return getTextWatermarkBitmap(context, watermarkText, result, false);
    }

    public static BitmapDrawable getTextWatermarkBitmap(
            Context context, String watermarkText, int alpha, boolean isChat) {
        // The tile is 300 x 120 dp for the general watermark and 200 x 60 dp in chat. The tile
        // size sets the spacing between repeated copies of the text.
        Bitmap bitmap = Bitmap.createBitmap(
                dp2px(context, isChat ? 200 : 300), dp2px(context, isChat ? 60 : 120),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.black));
        // This must come after setColor, because setting the color also replaces the paint's alpha
        // with the color's own alpha.
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT); //设置作画开始的文字位置
        paint.setTextSize(dp2px(context, isChat ? 30 : 13)); // 字号
        Path path = new Path();
        // In chat the line falls from 10 dp down to 50 dp across 190 dp. Otherwise it rises from
        // 70 dp to the top edge across the full 300 dp width, which gives the text an upward
        // slant.
        if (isChat) {
            path.moveTo(0, dp2px(context, 10));//开始点
            path.lineTo(dp2px(context, 190), dp2px(context, 50));// 终点
        } else {
            path.moveTo(0, dp2px(context, 70));//开始点
            path.lineTo(dp2px(context, 300), 0);// 终点
        }
        // A positive vertical offset of 7 dp moves the text's baseline below the path line.
        canvas.drawTextOnPath(watermarkText,
                path, 0, dp2px(context, 7), paint);
        canvas.save();
        canvas.restore();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Repeating on both axes lets the single tile fill a background of any size.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setDither(true);
        return drawable;
    }

    public static void setTextWatermark(Context context, View view, String watermarkText) {
        view.setBackground(getTextWatermarkBitmap(context, watermarkText));
    }

    public static void setTextWatermark(Context context, View view, String watermarkText, int alpha) {
        view.setBackground(getTextWatermarkBitmap(context, watermarkText, alpha, true));
    }
}
