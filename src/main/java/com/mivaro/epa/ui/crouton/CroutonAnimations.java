/*
 * Builds and caches one shared slide-in and one shared slide-out TranslateAnimation, each tied to
 * the measured height of the view it was last built for. Each getter rebuilds its animation when
 * none exists yet or when the view's current measured height differs from the cached one, then
 * records the new height. Otherwise it hands out the same Animation object again.
 */
package com.mivaro.epa.ui.crouton;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 轮播显示动画
 */
public final class CroutonAnimations {
    public static Animation inAnimation;

    public static Animation outAnimation;

    public static int inHeight;

    public static int outHeight;

    public static boolean matchesHeight(int height, View view) {
        return height == view.getMeasuredHeight();
    }

    public static boolean matchesInHeight(View view) {
        return matchesHeight(inHeight, view);
    }

    public static boolean matchesOutHeight(View view) {
        return matchesHeight(outHeight, view);
    }

    /**
     * 获取开始动画
     */
    public static Animation getInAnimation(View view) {
        if (!matchesInHeight(view) || inAnimation == null) {
            // Starts one full view height above the resting place and slides down to it over 400
            // ms. For a view measured at 120 px the Y offset runs from -120 to 0. A later 80 px
            // view fails the height check and gets a fresh animation.
            inAnimation = new TranslateAnimation(0f, 0f, -view.getMeasuredHeight(), 0f);
            inAnimation.setDuration(400);
            setInHeight(view.getMeasuredHeight());
        }
        return inAnimation;
    }

    /**
     * 获取结束动画
     */
    public static Animation getOutAnimation(View view) {
        if (!matchesOutHeight(view) || outAnimation == null) {
            // Mirror of the in animation: slides from the resting place up by the full measured
            // height, e.g. 0 to -120 for a 120 px view.
            outAnimation = new TranslateAnimation(0f, 0f, 0f, -view.getMeasuredHeight());
            outAnimation.setDuration(400);
            setOutHeight(view.getMeasuredHeight());
        }
        return outAnimation;
    }

    /**
     * @param inHeight the inHeight to set
     */
    public static void setInHeight(int inHeight) {
        CroutonAnimations.inHeight = inHeight;
    }

    /**
     * @param outHeight the outHeight to set
     */
    public static void setOutHeight(int outHeight) {
        CroutonAnimations.outHeight = outHeight;
    }

}
