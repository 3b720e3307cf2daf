/*
 * Runs an endless pulse on one view by alternating two animation phases: show grows the view to
 * 130% and fades it to 40% alpha over 200 ms, then playShrinkAnimation returns it to full size and
 * opacity over 600 ms, so one beat lasts 800 ms. Each phase's end listener starts the other phase
 * only while the static animatedView is non-null and visible. stopAnimation ends the loop by
 * clearing that field, so one view at a time is tracked.
 */
package com.mivaro.mobile.epa.redpacket.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class HeartBeatAnimation {

    /**
     * Shared by both listeners; they read this field rather than the view they started on, so
     * starting the pulse on another view moves the loop there.
     */
    public static View animatedView;

    public static View getAnimatedView() {
        return animatedView;
    }

    public static void startHeartBeat(View view){
        playShrinkAnimation(view);
    }

    public static void playShrinkAnimation(View view) {
        animatedView = view;

        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        Animation alphaAnim = new AlphaAnimation(0.4f, 1.0f);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);

        animationSet.setDuration(600);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A hidden or stopped view ends the loop here instead of starting the grow phase.
                if (getAnimatedView() != null && getAnimatedView().getVisibility() == View.VISIBLE) {
                    show(getAnimatedView());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedView.startAnimation(animationSet);
    }

    public static void show(View view) {
        animatedView = view;

        AnimationSet animationSet = new AnimationSet(true);
        Animation scaleAnim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.4f);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);

        animationSet.setDuration(200);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Fill after keeps the enlarged, faded state until the shrink phase replaces the
        // animation.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getAnimatedView() != null && getAnimatedView().getVisibility() == View.VISIBLE) {
                    startHeartBeat(getAnimatedView());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animatedView.startAnimation(animationSet);
    }

    public static void stopAnimation() {
        if (animatedView != null){
            // The field is cleared before clearAnimation so any end callback that runs afterwards
            // sees null and does not start another phase.
            View view = animatedView;
            animatedView = null;
            view.clearAnimation();
        }
    }
}
