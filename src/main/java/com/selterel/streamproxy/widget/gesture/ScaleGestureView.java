/*
 * Turns pinch gestures into a value clamped to a range the caller supplies. Touch events go to a
 * ScaleGestureDetector, and its callbacks first hand each event to an optional raw listener. When
 * a SimpleScaleListener and a range are set, the change in scale factor becomes steps of value,
 * weighted by the rates that setSimpleScaleListener computes. lastScale and isGrow carry state
 * between callbacks, and value is kept across gestures.
 */
package com.selterel.streamproxy.widget.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.selterel.utils.android.PluLog;

public class ScaleGestureView extends View{

    /**
     * Reference span used to derive increase and decrease from the caller's maximum.
     */
    private static final float[] COMMON_SCALE_RANGE = new float[]{0.44f,0.76f};

    private ScaleGestureDetector scaleGestureDetector;
    //监听限定的缩放范围
    private ScaleGestureDetector.SimpleOnScaleGestureListener listener;
    private SimpleScaleListener scaleListener;

    /**
     * The [min, max] that value is clamped to. Only range[1] feeds the rates.
     */
    private float[] range;
    //日常情况的大致范围，作用在于灵敏度和现行增长比率初始化使用
    private float increase = 0, decrease = 0;

    /**
     * isGrow is the direction of the last accepted step, and lastScale is the factor that step
     * reached.
     */
    private boolean isGrow = false;
    private float lastScale = 0;
    private float value = 0;

    public interface SimpleScaleListener {

        void onScale(float value);

    }

    public ScaleGestureView(Context context) {
        this(context, null);
    }

    public ScaleGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    public void initGesture() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (listener != null) {
                            boolean onScale = listener.onScale(detector);
                            if (scaleListener == null || range == null)
                                return onScale;
                        }
                        // A move of less than 0.01 against the last direction, or no move at all,
                        // is dropped as jitter. Steps in the same direction pass at any size.
                        if(scaleListener!=null && range!=null) {
                            float scaleFactor = detector.getScaleFactor();

                            //防止抖动，出现相同的值; 恢复到最初状态的时候，当isGrow为false的时候，现在值lastScale跟历史值比较也应该是小于
                            if((isGrow && lastScale>=scaleFactor && lastScale-scaleFactor<0.01f)
                                    || !isGrow && lastScale<=scaleFactor && scaleFactor-lastScale<0.01f)
                                return false;
                            //增长状态
                            isGrow = lastScale<scaleFactor;
                            //差值
                            float diff = scaleFactor - lastScale;
                            //保存上一个的scale值
                            lastScale = scaleFactor;
                            // For example, with range {0,1}, increase is about 1.316 and decrease
                            // about 2.273. A factor going from 1.00 to 1.05 adds 0.066, and a
                            // later drop from 1.05 to 1.02 subtracts about 0.068.
                            value += (isGrow?increase:decrease)*diff;

                            //缩放范围控制
                            if(value<range[0])
                                value = range[0];
                            else if(value>range[1])
                                value = range[1];
                            PluLog.e(">>>onScale:"+scaleFactor+"---value:"+value);
                            //放大通过
                            scaleListener.onScale(value);
                        }
                        // Returning false tells the detector that the event was not handled, so
                        // getScaleFactor keeps measuring from the gesture's start. That is why
                        // lastScale restarts at 1.
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // With a raw listener, its answer decides whether the gesture starts, and
                        // lastScale is not reset. Without one, lastScale restarts at 1, and the
                        // gesture proceeds only if a simple listener is set.
                        if (listener != null) return listener.onScaleBegin(detector);
                        else
                            lastScale = 1f;
                        return scaleListener!=null;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        if (listener != null) listener.onScaleEnd(detector);
                    }
                });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the scale detector. No taps or other gestures are
        // processed here.
        return scaleGestureDetector.onTouchEvent(event);
    }

    public void setOnScaleGestureListener(ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
        this.listener = listener;
    }

    /**
     * @param range 范围，[min, max]
     */
    public void setSimpleScaleListener(SimpleScaleListener simpleScaleListener, float[] range,float value) {
        // range must hold at least two entries. value is the starting point and is not clamped
        // here. The rates are range[1]/0.76 for growing and range[1]/0.44 for shrinking, so
        // shrinking moves value faster than growing for the same change in factor.
        this.scaleListener = simpleScaleListener;
        this.range = range;
        this.value = value;
        //计算基准增长率
        this.increase = range[1]/COMMON_SCALE_RANGE[1];

        this.decrease = range[1]/COMMON_SCALE_RANGE[0];


    }

}
