package com.mivaro.snmessenger.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Touch layer over a short video: one tap and a double tap are told apart and reported to the
 * callback (the fragment pauses or resumes on one tap and praises on a double tap).
 */
public class PraiseView extends FrameLayout {

    public interface PraiseClickCallBack {
        void onOneClick();

        void onDoubleClick();
    }

    private PraiseClickCallBack mCallBack;
    private final GestureDetector mGestureDetector;

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onOneClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCallBack != null) {
                    mCallBack.onDoubleClick();
                }
                return true;
            }
        });
    }

    public void setOnPraiseClickCallBack(PraiseClickCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
