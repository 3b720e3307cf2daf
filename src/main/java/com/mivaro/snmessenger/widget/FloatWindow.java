/*
 * Puts a draggable overlay window above other apps. The constructor adds an empty RelativeLayout
 * to the WindowManager at the chosen gravity corner, and addView places the caller's view inside
 * it. A touch listener on that view drags the window with the finger, decides on release whether
 * the gesture was a drag, and animates the window horizontally toward an edge. A GestureDetector
 * fed the same events passes confirmed single taps to the click listener unless the gesture was a
 * drag.
 */
package com.mivaro.snmessenger.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.util.DisplayUtils;

public class FloatWindow {
    /**
     * 记录是移动还是点击
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    /**
     * Reset on ACTION_DOWN and set on ACTION_UP when the finger travelled 20 px or more on either
     * axis; read by the tap callback.
     */
    private boolean mIsMove;
    /**
     * 触摸中的移动
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    private View mContentLayout;
    private RelativeLayout mRootLayout;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmParams;
    private GestureDetector mGestureDetector;
    private int mGravity = Gravity.TOP | Gravity.RIGHT;
    private Context mContext;
    private View.OnClickListener mClickListener;

    public FloatWindow(Context context) {
        mContext = context;
        initWindow();
    }

    /**
     * 初始化WindowManager参数
     */
    private void initParams() {
        wmParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = -3; // 透明度
        // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 初始化WindowManager
     */
    private void initWindow() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initParams();
        wmParams.gravity = mGravity;
        wmParams.x = 15;
        wmParams.y = 15;
        mRootLayout = new RelativeLayout(mContext);
        // The window is attached at construction, before any content is added, and stays until
        // destroy() removes it.
        mWindowManager.addView(mRootLayout, wmParams);
    }

    /**
     * 添加悬浮View
     *
     * @param v 想要显示的View
     */
    public void addView(View v) {
        mContentLayout = v;
        mRootLayout.addView(mContentLayout);
        // 判断点击、滑动阀值
        mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
        // The touch listener returns true for every event, so the view's own click handling never
        // sees the touch; taps reach mClickListener through the gesture detector instead.
        mContentLayout.setOnTouchListener(new FloatingListener());
        mContentLayout.setOnClickListener(mClickListener);
    }

    public void destroy() {
        mWindowManager.removeView(mRootLayout);
    }

    /**
     * Description : 根据手势判断手势
     */
    public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The detector is fed after the touch switch, and the tap is confirmed later still, so
            // mIsMove is already set for this gesture; only a gesture that moved under 20 px on
            // both axes reaches the click listener.
            if (!mIsMove) {
                if (mClickListener != null) {
                    mClickListener.onClick(mContentLayout);
                }
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Description : X轴动画监听器
     *
     */
    public class AnimationXTarget {
        private AnimationXTarget() {}

        public int getX() {
            return wmParams.x;
        }

        /**
         * Called by the ObjectAnimator's "x" property each frame; the IllegalArgumentException
         * that updateViewLayout raises when the root is no longer attached, as after destroy()
         * during the animation, is ignored.
         */
        public void setX(float x) {
            wmParams.x = (int) x;
            try {
                mWindowManager.updateViewLayout(mRootLayout, wmParams);
            } catch (IllegalArgumentException e) {
                // intentionally empty
            }
        }
    }

    /**
     * Description :
     *
     * 触摸事件监听器
     *
     */
    public class FloatingListener implements View.OnTouchListener {
        private FloatingListener() {}

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // 重置是否是拖拽行为
                    mIsMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getRawX();
                    mStartY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // With the default RIGHT gravity x counts from the right edge, so it is
                    // reduced by the horizontal delta: a move from raw x 300 to 340 turns x from
                    // 100 into 60 and shifts the window 40 px right. y counts from the top and is
                    // increased.
                    wmParams.x -= mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mRootLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    mStopX = (int) event.getRawX();
                    mStopY = (int) event.getRawY();
                    // Example: a press at (100, 200) released at (110, 215) moves under 20 px on
                    // both axes and stays a tap; released at (125, 200) it is a drag.
                    if (Math.abs(mStartX - mStopX) >= 20 || Math.abs(mStartY - mStopY) >= 20) {
                        mIsMove = true;
                    }
                    ObjectAnimator animator = null;
                    // Chooses the target by x: above half the display width it is the display
                    // width minus the root width, otherwise 0, reached over 200 ms.
                    if (wmParams.x > DisplayUtils.getDisplayWidth() / 2) {
                        animator = ObjectAnimator.ofFloat(new AnimationXTarget(), "x",
                                wmParams.x, DisplayUtils.getDisplayWidth() - mRootLayout.getWidth());
                    } else {
                        animator = ObjectAnimator.ofFloat(new AnimationXTarget(), "x", wmParams.x, 0);
                    }
                    animator.setDuration(200);
                    animator.start();
                    break;
                }
                default:
                    break;
            }

            mGestureDetector.onTouchEvent(event);
            return true;

        }
    }


    public void removeView(View view){
        mRootLayout.removeView(view);
    }

    public FloatWindow(Context context, int gravity) {
        mContext = context;
        mGravity = gravity;
        initWindow();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
