package com.mivaro.snmessenger.workcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MaxHeightScrollView extends NestedScrollView {
    private int maxHeight = Integer.MAX_VALUE;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An AT_MOST height is turned into EXACTLY min(size, maxHeight), and an unspecified height
        // into AT_MOST maxHeight. With maxHeight 300
        // and AT_MOST 800, the view measures 300 and scrolls the rest. EXACTLY specs are left
        // alone.
        if (heightMode == MeasureSpec.AT_MOST ||
                heightMode == MeasureSpec.UNSPECIFIED) {

            if (heightMode == MeasureSpec.UNSPECIFIED) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Math.min(maxHeight, View.MEASURED_SIZE_MASK), MeasureSpec.AT_MOST);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight),
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // This remeasures right away so the new cap applies without waiting for another layout
        // pass.
        requestLayout();
        invalidate();
    }

    private View.OnClickListener onClickListener;
    private OnLongClickListener listener;

    private boolean isMove;
    private boolean isLongPress;
    private float startX;
    private float startY;
    private float distanceX;
    private float distanceY;
    private long startTime;

    /**
     * Clicks and long presses are detected here rather than by the view's own handling. super is
     * always called afterwards so scrolling keeps working.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                distanceX = 0;
                distanceY = 0;
                startTime = System.currentTimeMillis();
                isLongPress = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getRawX();
                float endY = event.getRawY();
                // Each move event records its offset from the down point, so the totals follow
                // the travel and not the number of move events.
                distanceX = Math.abs(endX - startX);
                distanceY = Math.abs(endY - startY);
                // A mostly vertical drag, for example dx 3 and dy 10, or a mostly horizontal drag
                // of 5 px or more counts as a move and suppresses the click on up.
                if (distanceY > distanceX * 2 || (distanceX >= 5 && distanceX > distanceY * 2)) {
                    isMove = true;
                }
                // There is no timer. A long press only fires on a move event that arrives after
                // 500 ms while both totals stay under 5 px, and at most once per gesture.
                if ((System.currentTimeMillis() - startTime) > 500
                        && distanceX < 5 && distanceY < 5 && !isLongPress) {
                    isLongPress = true;
                    if (listener != null) {
                        listener.onLongClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onClickListener != null && !isLongPress && !isMove) {
                    onClickListener.onClick(this);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept here and not passed to super. Clicks come only from the ACTION_UP
        // branch above.
        onClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listner) {
        this.listener = listner;
    }

    public interface OnLongClickListener {
        void onLongClick(View view);
    }
}
