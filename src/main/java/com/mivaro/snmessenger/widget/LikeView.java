/*
 * Floats small icons up through the layout. Each bubble is a new ImageView with one of three
 * drawables, picked at random. Four animators run together for mRiseDuration: a fade from opaque
 * to transparent, X and Y scaling, and movement along a randomized cubic Bézier path computed by
 * BesselEvaluator. When the path animator ends, the ImageView is removed, so finished bubbles
 * don't pile up in the layout.
 */
package com.mivaro.snmessenger.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeView extends RelativeLayout{

    // 可随机选用的气泡图片
    private List<Drawable> mDrawableList = new ArrayList<Drawable>();

    /*
     上浮总时长（ms）
     */
    private int mRiseDuration = 3000;

    /*
     底部停留区域的高度(dp)
     */
    private int mBottomPadding = 0;

    /*
     起始位置的随机偏移量
     */
    private int mOriginsOffset = 20;

    /*
     缩放范围
     */
    private float mMaxScale = 1.0f;

    /**
     * With both bounds at 1.0, the scale animators leave the size unchanged.
     */
    private float mMinScale = 1.0f;


    public LikeView(Context context) {
        super(context);
        initDrawableList();
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawableList();
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawableList();
    }

    private void initDrawableList() {
        mDrawableList.add(getResources().getDrawable(R.drawable.small_flowers));
        mDrawableList.add(getResources().getDrawable(R.drawable.small_heart));
        mDrawableList.add(getResources().getDrawable(R.drawable.small_trophy));
    }

    /**
     * 私有气泡上升的动画
     *
     * @param x 主动点击的位置x坐标
     * @param y 主动点击的位置y坐标
     */
    private void bubbleAnimation(int x, int y) {
        // 底部停留区域的高度(dp)
        y = y - DisplayUtils.dp2px(mBottomPadding);
        // 随机偏移起始位置
        int controlPointOffsetX = 0;
        int controlPointOffsetY = 0;
        // Math.random() is below 1, so rand is 0, 1 or 2. The start point moves left, right or up
        // by mOriginsOffset, used as raw pixels without dp conversion.
        int rand = (int) (Math.random() * 3);
        switch (rand) {
            case 0:
                controlPointOffsetX = -mOriginsOffset;
                break;
            case 1:
                controlPointOffsetX = mOriginsOffset;
                break;
            case 2:
                controlPointOffsetY = -mOriginsOffset;
                break;
            default:
                break;
        }
        // 随机产生展示的drawable
        final int index = (int) (mDrawableList.size() * Math.random());
        // 构造动画View
        final ImageView imageView = new ImageView(getContext());
        // The index is always within [0, size), and the list holds three drawables after
        // construction.
        imageView.setImageDrawable(mDrawableList.get(index));
        // The view is added without layout params, so it sits at the layout's top-left, and the
        // translations below act as coordinates relative to that corner.
        addView(imageView);
        // 透明度(alpha)的动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.0f);
        alpha.setDuration(mRiseDuration);
        // 缩放X轴的动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", mMinScale, mMaxScale);
        scaleX.setDuration(mRiseDuration);
        // 缩放Y轴的动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", mMinScale, mMaxScale);
        scaleY.setDuration(mRiseDuration);
        // 贝塞尔曲线的动画
        final ValueAnimator besselAnimator = getBesselAnimator(imageView, x + controlPointOffsetX,
                y + controlPointOffsetY);
        // 动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together, but only besselAnimator carries the listener that
        // removes the view at the end.
        animatorSet.play(besselAnimator).with(alpha).with(scaleX).with(scaleY);
        animatorSet.start();

    }
    /**
     * 贝塞尔曲线的动画
     *
     * @param targetImageView
     * @param startX          主动点击的位置x坐标
     * @param startY          主动点击的位置y坐标
     */
    private ValueAnimator getBesselAnimator(final ImageView targetImageView, int startX, int startY) {
        // 二维坐标起始点
        float[] startPoint = {startX / 2, startY};
        // For example, x=400, y=1000 and offset case 0 give startX=380. The start point is then
        // (190, 1000), because startX/2 is integer division. Control point one has x in [38, 342)
        // and y in (500, 1000]. Control point two has x in [0, 380) and y between 0 and the gap
        // from the start y to control point one's y. The end point has x in [0, 380) and y=0,
        // which is the top edge.
        float[] controlPointOne = {(float) (startX * (0.1 + 0.8 * Math.random())),
                (float) (startY - startY * 0.5 * Math.random())};
        float[] controlPointTwo = {(float) (startX * Math.random()),
                (float) ((startPoint[1] - controlPointOne[1]) * Math.random())};
        float[] endPoint = {(float) (startX * Math.random()), 0f};
        // 二维坐标
        ValueAnimator animator = ValueAnimator.ofObject(new BesselEvaluator(controlPointOne, controlPointTwo),
                startPoint, endPoint);
        animator.setDuration(mRiseDuration);
        // The curve point becomes the translation directly, since the view's own position is the
        // layout origin.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 二维坐标
                float[] value = (float[]) animation.getAnimatedValue();
                // 设置位移
                targetImageView.setTranslationX(value[0]);
                targetImageView.setTranslationY(value[1]);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawables are shared objects from mDrawableList, so clearing the image only
                // detaches the drawable from this view before the view is discarded.
                removeView(targetImageView);
                targetImageView.setImageDrawable(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Evaluates a cubic Bézier: (1-t)³·start + 3t(1-t)²·point1 + 3t²(1-t)·point2 + t³·end, per
     * axis. At t=0 it returns the start point and at t=1 the end point. A new array is allocated
     * on every frame.
     */
    public class BesselEvaluator implements TypeEvaluator<float[]> {

        /**
         * These initial arrays are replaced by the constructor's arguments.
         */
        private float[] point1 = new float[2];

        private float[] point2 = new float[2];

        public BesselEvaluator(float[] point1, float[] point2) {
            this.point1 = point1;
            this.point2 = point2;
        }

        @Override
        public float[] evaluate(float t, float[] startValue, float[] endValue) {
            float[] temp = new float[2];
            temp[0] = startValue[0] * (1 - t) * (1 - t) * (1 - t)
                    + 3 * point1[0] * t * (1 - t) * (1 - t) + 3 * point2[0] * (1 - t)
                    * t * t + endValue[0] * t * t * t;
            temp[1] = startValue[1] * (1 - t) * (1 - t) * (1 - t)
                    + 3 * point1[1] * t * (1 - t) * (1 - t) + 3 * point2[1] * (1 - t)
                    * t * t + endValue[1] * t * t * t;
            return temp;
        }
    }

    public void startAnimation(int x, int y) {
        bubbleAnimation(x, y);
    }

    /**
     * Spawns numInPool bubbles at once from the same point, each with its own random drawable,
     * offset and path. A count of zero or less spawns none.
     */
    public void startAnimation(int x, int y, int numInPool) {

        for (int i = 0; i < numInPool; i ++) {
            bubbleAnimation(x, y);
        }
    }
}
