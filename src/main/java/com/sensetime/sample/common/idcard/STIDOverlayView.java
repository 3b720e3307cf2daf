/*
 * Draws a dark mask over the camera preview with a clear card-shaped window, blue corner bars at
 * the window, and a tip line above it. On each layout change the window is rebuilt from the
 * measured size and cut out of a full-view path. showTip and showMessage set the text and its mode
 * and ask for a redraw, and onDraw reads that state. The paints are created on first use and
 * cached. maskPath and frameRect are null until the first layout.
 */
package com.sensetime.sample.common.idcard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.sensetime.senseid.sdk.ocr.R;

public class STIDOverlayView extends View {
    public Path maskPath;
    public Rect frameRect;
    /**
     * A value of -1 means no text, since onDraw draws only positive ids.
     */
    public int tipResId = -1;
    /**
     * Density divided by 1.5, so sizes are given for a 1.5-density screen; for example, density
     * 3.0 gives a scale of 2.0.
     */
    public float scale = 1.0f;
    public Paint cornerPaint = null;
    public Paint maskPaint = null;
    public Paint textPaint = null;
    /**
     * When true, a white prefix is drawn with an orange tip; when false, the tip is drawn alone in
     * the color set by showMessage.
     */
    public boolean highlighted = false;

    public STIDOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scale = getResources().getDisplayMetrics().density / 1.5f;
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                maskPath = new Path();
                maskPath.addRect(new RectF(new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight())), Path.Direction.CW);
                frameRect = buildFrameRect(getMeasuredWidth(), getMeasuredHeight());
                // The outer rectangle runs clockwise and the frame counter-clockwise, so under the
                // default non-zero winding fill the frame becomes a hole in the mask.
                maskPath.addRect(new RectF(frameRect), Path.Direction.CCW);
            }
        });
    }

    public final Paint getMaskPaint() {
        if (maskPaint != null) {
            return maskPaint;
        }

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.clearShadowLayer();
        maskPaint.setStyle(Paint.Style.FILL);
        // The top byte holds alpha (int)(0.6*255) = 153 and RGB is zero, which gives a 60% black.
        maskPaint.setColor((int) (0.6f * 0xff) << 24);
        return maskPaint;
    }

    public Rect getFrameRect() {
        return frameRect;
    }

    /**
     * Keeps an 8:5 frame at 80% of the limiting side, centred in the view, with division done
     * before multiplication. Portrait 1080x1920 gives 864x540 at left 108, top 690; landscape
     * height 1080 gives 864/5*8 = 1376 wide, because 864/5 truncates to 172.
     */
    public final Rect buildFrameRect(int width, int height) {
        final int frameWidth, frameHeight;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //portrait
            frameWidth = (int) ((double) width * 0.8);
            frameHeight = frameWidth / 8 * 5;

        } else {
            //land
            frameHeight = (int) ((double) height * 0.8);
            frameWidth = frameHeight / 5 * 8;
        }

        int frameLeft = (width - frameWidth) / 2;
        int frameTop = (height - frameHeight) / 2;
        return new Rect(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
    }

    public final Paint getCornerPaint() {
        if (cornerPaint != null) {
            return cornerPaint;
        }

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.clearShadowLayer();
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(0xFF247CF0);
        return cornerPaint;
    }

    public final Paint getTextPaint() {
        if (textPaint != null) {
            return textPaint;
        }

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.clearShadowLayer();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setAntiAlias(true);
        textPaint.setShadowLayer(1.5f, 0.5f, 0.0f, Color.HSVToColor(200, new float[]{0.0f, 0.0f, 0.0f}));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20.0f * scale);
        textPaint.setColor(Color.WHITE);
        return textPaint;
    }

    public final Rect cornerRect(int x1, int y1, int x2, int y2) {
        // Pads the segment by 2*scale on every side, so a line becomes a bar 4*scale thick; min
        // and max accept the endpoints in either order.
        int offset = (int) (2 * scale);
        Rect rect = new Rect();
        rect.left = Math.min(x1, x2) - offset;
        rect.right = Math.max(x1, x2) + offset;
        rect.top = Math.min(y1, y2) - offset;
        rect.bottom = Math.max(y1, y2) + offset;
        return rect;
    }

    public void showTip(int tipResId) {
        this.tipResId = tipResId;
        highlighted = true;
        invalidate();
    }

    public void showMessage(int tipResId, int color) {
        this.tipResId = tipResId;
        // Recolors the shared text paint, which the non-highlighted draw then uses; showTip leaves
        // the color alone.
        getTextPaint().setColor(color);
        highlighted = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        // 选择出来的遮罩部分
        canvas.drawPath(maskPath, getMaskPaint());

        // 四个角
        Rect rect = frameRect;
        // Each corner arm is one eighth of the frame height, so a frame 540 tall gives arms of 67.
        int cornerWdith = (rect.bottom - rect.top) / 8;
        // Each corner gets a horizontal bar and a vertical bar drawn from the same point.
        canvas.drawRect(cornerRect(rect.left, rect.top, rect.left + cornerWdith, rect.top), getCornerPaint());
        canvas.drawRect(cornerRect(rect.left, rect.top, rect.left, rect.top + cornerWdith), getCornerPaint());
        canvas.drawRect(cornerRect(rect.right, rect.top, rect.right - cornerWdith, rect.top), getCornerPaint());
        canvas.drawRect(cornerRect(rect.right, rect.top, rect.right, rect.top + cornerWdith), getCornerPaint());
        canvas.drawRect(cornerRect(rect.left, rect.bottom, rect.left + cornerWdith, rect.bottom), getCornerPaint());
        canvas.drawRect(cornerRect(rect.left, rect.bottom, rect.left, rect.bottom - cornerWdith), getCornerPaint());
        canvas.drawRect(cornerRect(rect.right, rect.bottom, rect.right - cornerWdith, rect.bottom), getCornerPaint());
        canvas.drawRect(cornerRect(rect.right, rect.bottom, rect.right, rect.bottom - cornerWdith), getCornerPaint());

        final float r = 20.0f * scale;
        final float centerX = rect.left + rect.width() / 2;
        final float topY = rect.top - rect.height() / 10;
        // Text is placed relative to a point centred above the frame by a tenth of its height,
        // with a baseline of r/2 - 3; restore undoes this translate.
        canvas.translate(centerX, topY);
        if (tipResId > 0) {
            if(highlighted) {
                getTextPaint().setColor(Color.WHITE);
                String prefix = getResources().getString(R.string.st_id_scan_tip);
                String highlight = getResources().getString(tipResId);
                float prefixWidth = getTextPaint().measureText(prefix);
                float highlightWidth = getTextPaint().measureText(highlight);
                // With centred alignment each piece is drawn at its own midpoint, which centres
                // the pair on 0; widths of 100 and 60 give startX -80, the prefix at -30 and the
                // highlight at 50.
                float startX = -(prefixWidth + highlightWidth) / 2;
                canvas.drawText(prefix, startX + prefixWidth / 2, r / 2 - 3, getTextPaint());

                getTextPaint().setColor(0xFFFF8000);
                canvas.drawText(highlight, startX + prefixWidth + highlightWidth / 2, r / 2 - 3, getTextPaint());
                // Sets the paint back to white so it is not left orange for later draws.
                getTextPaint().setColor(Color.WHITE);
            } else {
                String tip = getResources().getString(tipResId);
                // This tip uses whatever color showMessage last set on the paint.
                canvas.drawText(tip, 0, r / 2 - 3, getTextPaint());
            }
        }
        canvas.restore();
    }
}
