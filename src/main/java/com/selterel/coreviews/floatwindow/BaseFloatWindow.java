/*
 * Shows subclass content as a draggable overlay window above other apps through WindowManager,
 * with optional snapping to the left or right screen edge. The constructor builds one LayoutParams
 * object that later calls change and push back with updateViewLayout, so its x and y are the live
 * window position. createWindow adds the view, onTouchEvent routes down, move and up events to the
 * drag handlers, and removeWindow takes the view off again. Subclasses supply the layout, sizing
 * in prepareLayout, touch interception, whether to snap, and the tap callback onTouchEnd.
 */
package com.selterel.coreviews.floatwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.selterel.utils.android.PluLog;
import com.selterel.utils.android.ScreenUtil;

public abstract class BaseFloatWindow extends FrameLayout {


    /**
     * Touch point inside the view, captured on the first move of a drag; subtracting it from
     * xInScreen/yInScreen gives the window's x/y.
     */
    public float startX;
    public float startY;

    /**
     * Window position plus startX/startY, which is where the touch point sits on screen;
     * updatePosition pulls these back when it clamps.
     */
    public float xInScreen;
    public float yInScreen;

    /**
     * Edge chosen by the last snap; onConfigurationChanged uses it to put the window back on the
     * same side after a rotation.
     */
    public boolean snapToLeft = false;

    public float touchXInView;
    public float touchYInView;

    /**
     * Set at ACTION_DOWN to raw touch position minus touch point in view minus window position, so
     * rawX - offsetX later gives window x plus the touch offset.
     */
    public float offsetX = 0;
    public float offsetY = 0;
    /**
     * Window position at ACTION_DOWN, used to measure how far a drag has travelled.
     */
    public float lastParamX = 0;
    public float lastParamY = 0;
    /**
     * Set once a drag passes the 8 px threshold and cleared at ACTION_UP; it tells taps from
     * drags.
     */
    public boolean moved = false;

    /**
     * Screen size for the current orientation; in landscape the app height and width from
     * ScreenUtil are swapped in.
     */
    public int screenWidth;
    public int screenHeight;
    public boolean landscape;
    public long lastClickTime = 0;

    public WindowManager.LayoutParams layoutParams;

    public View contentView;

    @TargetApi(Build.VERSION_CODES.O)
    public BaseFloatWindow(Context context) {
        super(context);

        landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        screenWidth = landscape ? ScreenUtil.getInstance().getAppHeight() : ScreenUtil.getInstance().getAppWidth();
        screenHeight = landscape ? ScreenUtil.getInstance().getAppWidth() : ScreenUtil.getInstance().getAppHeight();

        layoutParams = getWindowParams();

        // A layout id of 0 means the subclass builds its views itself, and onLayoutInflated is not
        // called.
        if (getLayoutId() != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // inflate with a non-null root attaches the layout under this view and returns the
            // root, so contentView is this window rather than the inflated child.
            contentView = inflater.inflate(getLayoutId(), this);
            onLayoutInflated(contentView);
        }

    }

    public abstract int getLayoutId();


    public abstract void onLayoutInflated(View contentView);

    @RequiresApi(api = Build.VERSION_CODES.O)
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params;
        int type = 0;

        // SDK 26 and up uses TYPE_APPLICATION_OVERLAY, below 24 a toast window, and 24 and 25
        // TYPE_SYSTEM_ALERT.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (android.os.Build.VERSION.SDK_INT < 24) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE leaves focus and keys with the window behind;
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE, which onTouchEvent reports as
        // onTouchEnd(true).
        params = new WindowManager.LayoutParams(
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.RGBA_8888
        );

        return params;
    }


    public synchronized void createWindow(boolean retry) {
        PluLog.e(">>>createWindow");
        try {
            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Adding an already attached view would throw, so a call while the window is shown
            // does nothing.
            if (windowManager == null || ViewCompat.isAttachedToWindow(this)) {
                return;
            }
            // Calls within 80 ms of the last accepted one are dropped, and a dropped call does not
            // reset the timer.
            if (isFastClick(80)) {
                return;
            }

            // Refreshes screenWidth/screenHeight in case the orientation changed since the last
            // check.
            updateOrientation(getContext().getResources().getConfiguration());
            prepareLayout();

            if (getParent() == null) {
                windowManager.addView(this, layoutParams);
                // Reapplies the stored position so the clamp in updatePosition fits it to the
                // current screen size.
                updatePosition(layoutParams.x, layoutParams.y);
            }
        } catch (Exception e) {
            // Any exception while adding is retried once after one second; the retry passes false
            // so it cannot repeat.
            if (retry) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createWindow(false);
                    }
                }, 1000);
            }
        }


    }

    public abstract void prepareLayout();

    /**
     * Fades and shrinks the content out; the listener hears the animation (and usually removes
     * the window when it ends or is cancelled).
     */
    public void closeWithAnim(android.animation.Animator.AnimatorListener listener) {
        View target = contentView != null ? contentView : this;
        android.animation.AnimatorSet set = new android.animation.AnimatorSet();
        set.playTogether(
                android.animation.ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f),
                android.animation.ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 0.6f),
                android.animation.ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 0.6f));
        set.setDuration(200);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }

    public synchronized void removeWindow() {

        PluLog.e(">>>removeWindow");
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Removing a view that is not attached would throw, so the call is a no-op then.
            if (!ViewCompat.isAttachedToWindow(this)) {
                return;
            }
            windowManager.removeView(this);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only when the orientation really flipped; a snapped window is moved to its edge in
        // the new width.
        if (updateOrientation(newConfig)) {
            if (isSnapEnabled()) {
                if (snapToLeft) {
                    xInScreen = startX;

                } else {
                    // startX + screenWidth yields x = screenWidth, which updatePosition clamps to
                    // screenWidth minus the window width.
                    xInScreen = startX + screenWidth;
                }
            }
            if (ViewCompat.isAttachedToWindow(this)) {
                updatePosition((int) (xInScreen - startX), (int) (yInScreen - startY));
            }
        }
    }

    public final boolean updateOrientation(Configuration newConfig) {
        boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        PluLog.e(">>>onConfigurationChanged + isLand:"+isLand);
        // Returns true only on a change, so repeated calls with the same orientation leave the
        // sizes alone.
        if (landscape != isLand) {
            landscape = isLand;
            screenWidth = isLand ? ScreenUtil.getInstance().getAppHeight() : ScreenUtil.getInstance().getAppWidth();
            screenHeight = landscape ? ScreenUtil.getInstance().getAppWidth() : ScreenUtil.getInstance().getAppHeight();
            return true;
        }
        return false;
    }

    public abstract boolean shouldInterceptTouch();

    public abstract boolean isSnapEnabled();

    /**
     * Only false results record the time. Example with 80: calls at 0, 50 and 90 ms after a first
     * accepted call give false, true, false.
     */
    public boolean isFastClick(long threshold) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < threshold) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the subclass intercepts, children get no touches and every event reaches
        // onTouchEvent, so the whole window drags.
        return shouldInterceptTouch() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                onTouchEnd(true);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * true - 点击窗口外部
     * false - 未拖动的点击
     *
     * @param isNormalModel
     */
    public abstract void onTouchEnd(boolean isNormalModel);

    public synchronized void onActionDown(MotionEvent event) {
        touchXInView = event.getX();
        touchYInView = event.getY();
        // Example: rawX 300, touch x 20 in the view and window x 250 give offsetX 30; a later rawX
        // of 310 yields xInScreen 280 and window x 260.
        offsetX = event.getRawX() - touchXInView - layoutParams.x;
        float deltaY = event.getRawY() - touchYInView;
        offsetY = deltaY - layoutParams.y;
        lastParamX = layoutParams.x;
        lastParamY = layoutParams.y;
        PluLog.e(">>>doActionDown ---yInView:" + startY + " ---deltaY:" + offsetY + " ---oldDeltaY:" + lastParamY);


    }

    public synchronized void onActionMove(MotionEvent event) {
        // These locals shadow the fields of the same name; the fields are written only once
        // dragging has begun.
        float xInScreen = event.getRawX() - offsetX;
        float yInScreen = event.getRawY() - offsetY;

        if (!moved) {
            // Captured on each move until the threshold is passed, so startX is the touch point
            // inside the view for this drag.
            startX = touchXInView;
            startY = touchYInView;
        }
        //防止误点
        float deltaX = xInScreen - touchXInView;
        float deltaY = yInScreen - touchYInView;

        // deltaX is the window x the finger asks for, so movedX is the distance from the
        // ACTION_DOWN position; with the numbers above, 250 - 260 gives -10, past the threshold.
        float movedX = (lastParamX - deltaX);
        float movedY = (lastParamY - deltaY);
        // Either axis must be more than 8 px from the start before dragging begins. Once moved,
        // every move updates the position.
        if (moved || Math.abs(movedX) > 8 || Math.abs(movedY) > 8) {
            moved = true;
            this.xInScreen = xInScreen;
            this.yInScreen = yInScreen;
            // xInScreen - startX equals the window x at ACTION_DOWN plus the finger's raw
            // movement.
            updatePosition(xInScreen - startX, yInScreen - startY);
        }

    }

    public synchronized void onActionUp(MotionEvent event) {
        PluLog.e(">>>doActionUp:" + moved + " ---yInScreen:" + yInScreen);
        if (isSnapEnabled()) {
            if (moved) {
                //吸附逻辑
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                xInScreen -= offsetX;
                yInScreen -= offsetY;

                // Compares the touch point, not the window's left edge, with half the width.
                // Example: width 1080 and touch point 600 snap right, with x clamped to the right
                // edge; 400 snaps to x 0.
                if (xInScreen > screenWidth / 2) {
                    xInScreen = screenWidth + startX;
                    snapToLeft = false;
                } else {
                    snapToLeft = true;
                    xInScreen = startX;
                }
                updatePosition(xInScreen - startX, yInScreen - startY);
            }
        }
        // Only a tap on an attached window is reported; drags are not.
        if (!moved && ViewCompat.isAttachedToWindow(this)) {
            onTouchEnd(false);
        }
        // Reset so the next gesture starts below the threshold again.
        moved = false;
    }

    public void updatePosition(float x, float y) {

        // Keeps the right and bottom edges on screen, shifting xInScreen/yInScreen by the same
        // clamp so a later snap or rotation starts from the real position.
        if (layoutParams.width + x > screenWidth) {
            x = screenWidth - layoutParams.width;
            xInScreen = startX + x;
        }

        if (layoutParams.height + y > screenHeight) {
            y = screenHeight - layoutParams.height;
            yInScreen = startY + y;
        }

        // Negative values become 0 so the window stays off the left and top edges; fractions are
        // truncated.
        layoutParams.x = x < 0 ? 0 : (int) x;
        layoutParams.y = y < 0 ? 0 : (int) y;
        try {
            WindowManager windowManager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
