/*
 * Draggable FrameLayout that snaps to the nearer side edge of its parent. On a down touch it
 * records start positions, refreshes bounds from the parent and stops any snap animation. Moves
 * drag it with y kept inside the parent, and on release it animates to the left or right edge. On
 * rotation it remembers y when entering landscape and restores it at the next portrait alignment.
 * Gestures past the touch slop are intercepted on release so children do not treat them as clicks.
 */
package com.mivaro.easypromotion.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    /**
     * Gap in pixels kept between the view and the side edge it snaps to.
     */
    public static final int MARGIN_EDGE = 13;

    public float downRawX;
    public float downRawY;

    public float viewStartX;
    public float viewStartY;
    public float touchRawX;
    public float touchRawY;

    public boolean moved;

    public float savedY;

    public MoveAnimator moveAnimator;

    // 触摸阈值（超出这个范围的，才触发移动）
    public int touchSlop;

    // X轴左右边界
    public int maxX;
    /**
     * Parent height, not a y limit: the top of the view is clamped to maxY minus its own height.
     */
    public int maxY;

    // 停留在左边 or 右边
    public boolean atLeftEdge = true;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouch();
    }

    public final void saveTouchStart(MotionEvent event) {
        viewStartX = getX();
        viewStartY = getY();
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
    }

    public final void clearSavedY() {
        savedY = 0;
    }

    public final void initTouch() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        moveAnimator = new MoveAnimator();
        // Being clickable lets the view take the down event itself, so it keeps receiving the
        // gesture when no child consumes it.
        setClickable(true);
    }

    public boolean updateEdgeSide() {
        // Compares against the integer half of maxX; with maxX 980, x 489 counts as left and x 490
        // as right.
        atLeftEdge = (getX() < maxX / 2);
        return atLeftEdge;
    }

    public final void saveY(boolean isLandscape) {
        if (isLandscape) {
            savedY = getY();
        }
    }

    public final void translateBy(float dx, float dy) {
        setX(getX() + dx);
        setY(getY() + dy);
    }

    public void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Refreshed on each touch down and before alignment after a rotation; until then both
            // stay 0.
            maxX = parent.getWidth() - getWidth();
            maxY = parent.getHeight();
        }
    }

    public final void dragTo(MotionEvent event) {
        float moveX = viewStartX + event.getRawX() - touchRawX;
        setX(moveX);
        float moveY = viewStartY + event.getRawY() - touchRawY;
        if (moveY < 0) moveY = 0;
        // Example: with parent height 1000 and view height 100, y stays within 0 to 900; x is left
        // unclamped.
        if (moveY > maxY - getHeight()) moveY = maxY - getHeight();
        setY(moveY);
    }


    public void moveToEdge() {
        boolean isNearestLeft = updateEdgeSide();
        moveToEdge(isNearestLeft, false);
    }


    public void moveToEdge(boolean isLeft, boolean isLandscape) {
        float moveDistance = isLeft ? MARGIN_EDGE : maxX - MARGIN_EDGE;
        float y = getY();
        // A savedY of 0 means nothing was saved, so a real y of 0 is never restored; the value is
        // cleared after one use.
        if (!isLandscape && savedY != 0) {
            y = savedY;
            clearSavedY();
        }
        moveAnimator.start(moveDistance, Math.min(Math.max(0, y), maxY - getHeight()));
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getParent() != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            saveY(isLandscape);
            ((ViewGroup) getParent()).post(() -> {
                // Runs as a post to the parent so bounds are read after the parent lays out with
                // its new size.
                alignToEdge(isLandscape);
            });
        }
    }
    private void alignToEdge(boolean isLandscape) {
        updateBounds();
        moveToEdge(atLeftEdge, isLandscape);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                saveTouchStart(event);
                updateBounds();
                // A new touch stops any snap animation in progress so it does not fight the drag.
                MoveAnimator.cancelAnimation(moveAnimator);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawX() - downRawX) >= touchSlop
                        || Math.abs(event.getRawY() - downRawY) >= touchSlop) {
                    moved = true;
                }
                dragTo(event);
                break;
            case MotionEvent.ACTION_UP:
                // A manual drag replaces any y remembered from landscape.
                this.clearSavedY();
                moveToEdge();
                // Returning true once the finger moved past the slop steals the gesture from the
                // child, which gets a cancel instead of a click.
                return super.onInterceptTouchEvent(event) || moved;

        }
        return super.onInterceptTouchEvent(event);
    }

    public class MoveAnimator implements Runnable {
        public final Handler handler = new Handler(Looper.getMainLooper());
        public float targetX;
        public float targetY;
        public long startTime;

        public static void cancelAnimation(MoveAnimator animator) {
            animator.cancel();
        }

        public void start(float x, float y) {
            this.targetX = x;
            this.targetY = y;
            this.startTime = System.currentTimeMillis();
            handler.post(this);
        }

        public final void cancel() {
            handler.removeCallbacks((this));
        }

        @Override
        public void run() {
            // Stops when the view tree is detached, so no further posts are queued.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each step moves the same fraction of the remaining distance, with progress reaching
            // 1 at 400 ms. At 100 ms progress is 0.25, so x 500 heading to 13 moves by -121.75,
            // and the last step lands exactly on the target.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            float deltaX = (targetX - getX()) * progress;
            float deltaY = (targetY - getY()) * progress;
            moveBy(FloatingMagnetView.this, deltaX, deltaY);
            if (progress < 1) {
                // Reposts at once on the main looper, not per frame, until 400 ms have passed.
                handler.post(this);
            }
        }
    }

    public static void moveBy(FloatingMagnetView floatingMagnetView, float deltaX, float deltaY) {
        floatingMagnetView.translateBy(deltaX, deltaY);
    }
}
