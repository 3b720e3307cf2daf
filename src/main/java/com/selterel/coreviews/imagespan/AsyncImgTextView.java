/*
 * Ties the image loads of the AsyncImgSpans in its text to the view's window lifecycle: spans are
 * attached while the view is in a window and detached when it leaves, temporary detaches included.
 * setText replaces the span list, detaching the old spans and attaching the new ones when the view
 * is attached.
 */
package com.selterel.coreviews.imagespan;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 使用异步imageSpan的textView
 */
public class AsyncImgTextView extends TextView {
    /**
     * attached tracks window presence; spansAttached tracks whether the current spans have had
     * attach called, so attachSpans does not start loads twice.
     */
    public boolean attached;
    public AsyncImgSpan[] spans;
    public Rect bounds;
    public boolean spansAttached;

    public AsyncImgTextView(Context context) {
        this(context, null);
    }

    public AsyncImgTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect();
    }

    public final void attachSpans() {
        attached = true;
        if (spans != null && !spansAttached) {
            for (AsyncImgSpan span: spans) {
                span.attach(this);
            }

            spansAttached = true;
        }
    }

    public final void detachSpans() {
        attached = false;
        if (spans != null) {
            for (AsyncImgSpan span: spans) {
                span.detach();
            }
        }
        spansAttached = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Old spans need detaching only while attached; otherwise detachSpans already detached
        // them.
        if (attached) {
            if (spans != null) {
                for (AsyncImgSpan span: spans) {
                    span.detach();
                }
                spans = null;
            }
            spansAttached = false;
        }
        spans = null;

        if (text instanceof Spanned) {
            // getSpans returns an empty array when there are none, and spansAttached still becomes
            // true then.
            spans = ((Spanned) text).getSpans(0, text.length(), AsyncImgSpan.class);
            if (spans != null && attached) {
                for (AsyncImgSpan span: spans) {
                    span.attach(this);
                }

                spansAttached = true;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachSpans();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachSpans();
    }


    @Override
    public void dispatchStartTemporaryDetach() {
        // A temporary detach cancels loads just like a full detach, and finishing it restarts
        // them.
        super.dispatchStartTemporaryDetach();
        detachSpans();
    }

    @Override
    public void dispatchFinishTemporaryDetach() {
        super.dispatchFinishTemporaryDetach();
        attachSpans();
    }

    /**
     * textView重绘invalidateDrawable中，根据是否已经绑定spans执行不同逻辑
     * 1. 已经绑定，直接执行invalidate重绘
     * 2. 未绑定，使用父类逻辑，进行缓存drawable的重绘。
     * @param drawable 需要重绘的drawable
     */
    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (spansAttached) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

}
