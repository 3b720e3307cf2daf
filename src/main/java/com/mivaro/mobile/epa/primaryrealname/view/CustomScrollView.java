/*
 * Lets a scroll view's single child be dragged past the top or bottom edge, then springs it back
 * when the finger lifts. onInterceptTouchEvent takes over a gesture once two consecutive move
 * events differ by more than the touch slop in screen Y. onTouchEvent then passes each event to
 * handleTouchEvent. While the view is scrolled to an edge, each move shifts the child's layout by
 * half the finger travel, and the child's first resting bounds are kept in originalRect. On lift,
 * restoreContentLayout animates the child back to those bounds and clears them.
 */
package com.mivaro.mobile.epa.primaryrealname.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * Title: 滑动视图 （滑到最上或最下时可拉动内容，松手后回弹）
 */

public class CustomScrollView extends ScrollView {

    /**
     * Set from the first child in onFinishInflate; while it is null, touch events get no pull
     * handling.
     */
    public View contentView;// 子View

    public float downY;// 点击屏幕时Y坐标

    /**
     * Empty means no pull is in progress. It is filled at the first edge move and cleared on
     * restore, and hasOffset reads it.
     */
    public Rect originalRect = new Rect();// 用于记录正常的布局位置

    /**
     * While false, the next move shifts nothing, because lastY is only updated on moves and may
     * still hold a value from an earlier gesture.
     */
    public boolean isPulling = false;// 手指拉动

    public float lastY;// 手指点击屏幕，滑动中Y坐标

    public float lastRawY;// 上次事件在屏幕上的Y坐标
    public float rawY;// 当前事件在屏幕上的Y坐标
    public int touchSlop;// 判定为拖动的最小移动像素数

    /**
     * @param context constructor param
     * @param attrs   attribute param
     */
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        // The minimum movement between two events, in pixels scaled for the screen, that
        // onInterceptTouchEvent treats as a drag.
        touchSlop = conf.getScaledTouchSlop();
    }

    /**
     * 回到初始位置动画
     */
    public void restoreContentLayout() {
        // 开启移动动画
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        // The animation is built from the child's top before the child is laid out again. layout()
        // below moves the child to the saved bounds at once, and this 200 ms translation covers
        // that jump.
        anim.setDuration(200);
        contentView.startAnimation(anim);
        // 设置回到正常的布局位置
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // Clearing the bounds ends the pull: hasOffset becomes false, and the next edge move
        // records fresh bounds.
        originalRect.setEmpty();
    }

    /**
     * 处理滑动
     *
     * @param event ev事件
     */
    public void handleTouchEvent(MotionEvent event) {
        int currentY = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Positive when the finger moves up: lastY 300 and y 280 give 20, and the child's
                // top then moves up by 20 / 2 = 10.
                int deltaY = (int) (lastY - y);// 滑动距离
                currentY = deltaY;
                if (!isPulling) {
                    currentY = 0;// 第一次防抖动
                }
                lastY = y;// 当前位置设置成下次的“上次位置”
                // 当滚动到最上或者最下时就不会再滚动，这时移动布局
                if (isAtScrollEdge()) {
                    // Only the first edge move of a pull records bounds, so they hold the resting
                    // position rather than an already shifted one.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }
                    // 移动布局
                    contentView.layout(contentView.getLeft(), contentView.getTop() - currentY / 2,
                            contentView.getRight(), contentView.getBottom() - currentY / 2);
                }
                isPulling = true;
                break;

            case MotionEvent.ACTION_UP:
                // Only a pull that moved the child at an edge has saved bounds. isPulling is reset
                // only here, so a lift with no offset leaves it true for the next gesture.
                if (hasOffset()) {
                    // 开启动画
                    restoreContentLayout();
                    isPulling = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 是否有偏移
     *
     * @return bool
     */
    public boolean hasOffset() {
        // True while originalRect holds saved bounds, that is, from the first edge move until the
        // restore.
        return originalRect.isEmpty() ? false : true;
    }

    /**
     * 是否滑到边界
     *
     * @return bool
     */
    public boolean isAtScrollEdge() {
        // The largest scroll position. A child 1500 tall in a view 1000 tall gives 500, so the
        // edges are scrollY 0 and 500. A child shorter than the view makes this negative, and then
        // only 0 matches.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int currentY = getScrollY();
        if (currentY == 0 || currentY == offset) {// 滚动到了最前（currentY=0）或者最后（currentY=offset）
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is used as the pulled content.
            contentView = getChildAt(0);
        }
    }

    // 移动超过拖动阈值时拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                lastRawY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                rawY = ev.getRawY();
                // Compares with the previous move, not the down point, so a slow drag whose every
                // step stays within the slop is left to ScrollView's own interception.
                float nowDeltaSlop = Math.abs(rawY - lastRawY);
                lastRawY = rawY;
                if (nowDeltaSlop > touchSlop) {
                    return true;
                }

                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }


    // 有子View时处理拉动回弹
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {
            // Pull handling runs first; ScrollView still receives every event and scrolls as
            // usual.
            handleTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
