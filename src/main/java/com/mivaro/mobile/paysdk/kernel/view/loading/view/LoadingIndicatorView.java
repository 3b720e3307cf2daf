/*
 * A view that hosts an Indicator drawable and drives its animation from the view's lifecycle.
 * Starting is deferred: startIndicator only sets pendingStart and requests a redraw, and onDraw
 * starts the animatable after drawing a frame. Detaching or hiding the view stops it. The
 * drawable's bounds are the view size minus padding, and drawing is shifted by the padding, so
 * invalidateDrawable maps the drawable's dirty rect back into view coordinates.
 */
package com.mivaro.mobile.paysdk.kernel.view.loading.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.view.loading.indicator.Indicator;

public class LoadingIndicatorView extends View {
    /**
     * Set by startIndicator and consumed by the next onDraw, which starts the animation once.
     */
    public boolean pendingStart;
    public Indicator indicator;

    /**
     * 启动动画
     */
    public void startIndicator() {
        // A hidden view does not start; setVisibility and onVisibilityChanged call this again once
        // the view becomes visible.
        if (getVisibility() != VISIBLE) return;

        if (indicator instanceof Animatable) pendingStart = true;

        // postInvalidate can be called off the UI thread; the draw it causes is what starts the
        // animation.
        postInvalidate();
    }

    /**
     * 停止动画
     */
    public void stopIndicator() {
        if (indicator instanceof Animatable) {
            ((Animatable) indicator).stop();
            // Clearing the flag keeps an already queued draw from restarting the animation just
            // stopped.
            pendingStart = false;
        }
        postInvalidate();
    }

    public final void updateIndicatorBounds(int w, int h) {
        // For example, w = 200 with 10 px padding on each side gives a width of 180; the bounds
        // sit at the origin because onDraw translates by the padding.
        int indicatorWidth = w - (getPaddingRight() + getPaddingLeft());
        int indicatorHeight = h - (getPaddingTop() + getPaddingBottom());

        if (indicator != null) indicator.setBounds(0, 0, indicatorWidth, indicatorHeight);
    }

    public Drawable getIndicator() {
        return indicator;
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            Rect dirty = dr.getBounds();
            // The drawable's coordinates are relative to the padded origin, so its dirty rect is
            // shifted by padding and scroll before being invalidated.
            int scrollX = getScrollX() + getPaddingLeft();
            int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIndicator();
        LogUtils.d("LoadingIndicatorView", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        stopIndicator();
        super.onDetachedFromWindow();
        LogUtils.d("LoadingIndicatorView", "onDetachedFromWindow");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicator != null) {
            // restoreToCount undoes the padding translate and anything the indicator left on the
            // canvas stack.
            int sc = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            indicator.draw(canvas);
            canvas.restoreToCount(sc);

            // The animation starts only after a frame has been drawn.
            if (pendingStart && indicator instanceof Animatable) {
                ((Animatable) indicator).start();
                pendingStart = false;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateIndicatorBounds(w, h);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor; startIndicator still checks this view's own visibility.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopIndicator();
        } else {
            startIndicator();
        }
        LogUtils.d("LoadingIndicatorView", "onVisibilityChanged");
    }

    public void setIndicator(Indicator indicator) {
        Drawable oldDrawable;
        // Setting the same instance again does nothing.
        if (this.indicator != indicator) {
            oldDrawable = this.indicator;
            if (oldDrawable != null) {
                // Removing the callback and scheduled work stops the old drawable from
                // invalidating this view.
                oldDrawable.setCallback(null);
                unscheduleDrawable(this.indicator);
                if (oldDrawable instanceof Animatable) ((Animatable) oldDrawable).stop();
            }

            this.indicator = indicator;

            if (indicator != null) indicator.setCallback(this);
            // Before layout, the width and height are 0; onSizeChanged sets the correct bounds
            // later.
            updateIndicatorBounds(getWidth(), getHeight());

            postInvalidate();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Start or stop runs only on a real change of visibility.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                stopIndicator();
            } else {
                startIndicator();
            }
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Accepting the indicator lets its invalidateSelf calls reach invalidateDrawable.
        return who == indicator || super.verifyDrawable(who);
    }

    public LoadingIndicatorView(Context context) {
        super(context);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
