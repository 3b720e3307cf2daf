package com.mivaro.snmessenger.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text view for message text with animated emoji. EmojiSwitcher.replaceTextWithGif hands the view
 * in as the callback of each GIF emoji drawable: the view redraws itself on every frame, because a
 * plain TextView only redraws for its own compound drawables.
 */
public class EmojiTextView extends TextView {

    /** Set by LocalLinkMovementMethod when a touch fell on a link. */
    boolean mLinkHit;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        postDelayed(what, Math.max(0, when - android.os.SystemClock.uptimeMillis()));
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        removeCallbacks(what);
    }

    /**
     * A touch that falls on no link is not taken, so that the view's own click and long-click
     * listeners (and its parent's) still get it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        boolean handled = super.onTouchEvent(event);
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            return mLinkHit || handled && (isClickable() || isLongClickable());
        }
        return handled;
    }

    /**
     * Link movement that clicks a ClickableSpan under the finger (mentions, links) and lets every
     * other touch through, so a text in a list item does not swallow the item's own gestures.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                ClickableSpan[] links = new ClickableSpan[0];
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    if (x <= layout.getLineRight(line)) {
                        links = buffer.getSpans(off, off, ClickableSpan.class);
                    }
                }
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                        Selection.removeSelection(buffer);
                    } else {
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    }
                    if (widget instanceof EmojiTextView) {
                        ((EmojiTextView) widget).mLinkHit = true;
                    }
                    return true;
                }
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
