/*
 * A TextView that binds the AsyncImgSpan objects in its text to itself only while the view is
 * attached. Spans are attached when the view joins a window or finishes a temporary detach, and
 * detached on the reverse events. setText first releases the previous spans, detaching them if the
 * view is attached. It then collects the spans in the new text and attaches them at once when the
 * view is attached. Otherwise they wait for attachSpans.
 */
package com.selterel.coreviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selterel.coreviews.imagespan.AsyncImgSpan;

public class AsyncImgTextView extends TextView {

    /**
     * Spans collected from the current text, or null when the text is not Spanned.
     */
    public AsyncImgSpan[] spans;
    /**
     * True between attachSpans and detachSpans; tracks the view's state even when there are no
     * spans.
     */
    public boolean attached;
    /**
     * True once the current spans have each received attach(this).
     */
    public boolean spansAttached;
    public Rect bounds = new Rect();

    public AsyncImgTextView(Context context) {
        this(context, null);
    }

    public AsyncImgTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void attachSpans() {
        attached = true;
        // attached is set before this return, so a later setText still attaches spans. The
        // spansAttached check stops a second attach when both attach callbacks fire.
        if (spans == null || spansAttached) return;
        for (AsyncImgSpan span : spans) {
            span.attach(this);
        }
        spansAttached = true;
    }

    public final void detachSpans() {
        attached = false;
        if (spans != null) {
            for (AsyncImgSpan span : spans) {
                span.detach();
            }
        }
        spansAttached = false;
    }

    @Override
    public void dispatchFinishTemporaryDetach() {
        super.dispatchFinishTemporaryDetach();
        attachSpans();
    }

    @Override
    public void dispatchStartTemporaryDetach() {
        super.dispatchStartTemporaryDetach();
        detachSpans();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // While spans are attached, any drawable invalidation redraws the whole view. Otherwise
        // the base TextView decides whether the drawable is one it draws.
        if (spansAttached) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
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
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Old spans need detaching only while attached; when detached they have already been
        // released by detachSpans.
        if (attached) {
            if (spans != null) {
                for (AsyncImgSpan span : spans) {
                    span.detach();
                }

                spans = null;
            }

            spansAttached = false;
        }
        spans = null;

        if (text instanceof Spanned) {
            // A string with two AsyncImgSpan objects yields an array of two. Spanned text without
            // them yields an empty array, which still marks spansAttached.
            spans = ((Spanned) text).getSpans(0, text.length(), AsyncImgSpan.class);

            if (spans != null && attached) {
                for (AsyncImgSpan span : spans) {
                    span.attach(this);
                }

                spansAttached = true;
            }
        }
    }
}
