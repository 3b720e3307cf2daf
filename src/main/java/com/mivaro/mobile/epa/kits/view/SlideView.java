package com.mivaro.mobile.epa.kits.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row that slides left to show the views beyond its width (e.g. a delete button): the touch
 * events come from the enclosing WrapView; at release the row settles fully open (more than half
 * slid) or closed, and the listener is told. A tap on the row goes to the click listener.
 */
public class SlideView extends LinearLayout {

    /** Told when the row starts sliding, is fully open or is closed again. */
    public interface OnSlideListener {
        enum SLIDE_STATUS {
            SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL, SLIDE_STATUS_ON
        }

        void onSlide(View view, SLIDE_STATUS status);
    }

    /** Told when the row is tapped without sliding. */
    public interface SlideClickListener {
        void onSlideClick(View view);
    }

    private OnSlideListener onSlideListener;
    private SlideClickListener slideClickListener;
    private float lastX;
    private float downX;
    private boolean moved;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    public void setSlideClickListener(SlideClickListener listener) {
        slideClickListener = listener;
    }

    /** How far the row can slide: the width of its content beyond its own width. */
    private int maxScroll() {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getWidth();
        }
        return Math.max(0, contentWidth - getWidth());
    }

    public void onRequireTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = lastX - event.getX();
                lastX = event.getX();
                if (!moved && Math.abs(event.getX() - downX) > 10) {
                    moved = true;
                    notifyStatus(OnSlideListener.SLIDE_STATUS.SLIDE_STATUS_START_SCROLL);
                }
                if (moved) {
                    int x = (int) Math.max(0, Math.min(maxScroll(), getScrollX() + dx));
                    scrollTo(x, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved) {
                    if (slideClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        slideClickListener.onSlideClick(this);
                    }
                } else if (getScrollX() > maxScroll() / 2) {
                    scrollTo(maxScroll(), 0);
                    notifyStatus(OnSlideListener.SLIDE_STATUS.SLIDE_STATUS_ON);
                } else {
                    reScroll();
                }
                break;
            default:
                break;
        }
    }

    /** Slides the row back closed. */
    public void reScroll() {
        scrollTo(0, 0);
        notifyStatus(OnSlideListener.SLIDE_STATUS.SLIDE_STATUS_OFF);
    }

    private void notifyStatus(OnSlideListener.SLIDE_STATUS status) {
        if (onSlideListener != null) {
            onSlideListener.onSlide(this, status);
        }
    }
}
