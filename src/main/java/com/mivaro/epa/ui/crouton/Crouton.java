package com.mivaro.epa.ui.crouton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A notice view that slides in at the top of an activity (or into a given view group), stays for its
 * configuration's duration and slides out. CroutonManager queues them and shows one at a time.
 */
public class Crouton {

    private Activity activity;
    private ViewGroup viewGroup;
    private final View customView;
    private Configuration configuration = Configuration.DEFAULT;
    private LifecycleCallback lifecycleCallback;
    private Animation inAnimation;
    private Animation outAnimation;

    private Crouton(Activity activity, View customView, ViewGroup viewGroup) {
        this.activity = activity;
        this.customView = customView;
        this.viewGroup = viewGroup;
    }

    public static Crouton make(Activity activity, View customView) {
        return new Crouton(activity, customView, null);
    }

    public static Crouton make(Activity activity, View customView, ViewGroup viewGroup) {
        return new Crouton(activity, customView, viewGroup);
    }

    public static Crouton make(Activity activity, View customView, int viewGroupResId, Configuration configuration) {
        Crouton crouton = new Crouton(activity, customView, (ViewGroup) activity.findViewById(viewGroupResId));
        if (configuration != null) {
            crouton.configuration = configuration;
        }
        return crouton;
    }

    /**
     * Queues the crouton to be shown.
     */
    public void show() {
        CroutonManager.getInstance().addCrouton(this);
    }

    /**
     * Takes it off at once, or out of the queue if it was waiting.
     */
    public void hide() {
        CroutonManager.getInstance().removeCrouton(this);
    }

    public boolean isShowing() {
        return activity != null && customView != null && customView.getParent() != null;
    }

    public Crouton setConfiguration(Configuration configuration) {
        this.configuration = configuration == null ? Configuration.DEFAULT : configuration;
        return this;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Crouton setLifecycleCallback(LifecycleCallback callback) {
        this.lifecycleCallback = callback;
        return this;
    }

    public LifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public View getView() {
        return customView;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The notice's text when its view is a TextView, for accessibility; "" otherwise.
     */
    public CharSequence getText() {
        return customView instanceof TextView ? ((TextView) customView).getText() : "";
    }

    public Animation getInAnimation() {
        if (inAnimation == null && customView != null) {
            customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            inAnimation = CroutonAnimations.getInAnimation(customView);
        }
        return inAnimation;
    }

    public Animation getOutAnimation() {
        if (outAnimation == null && customView != null) {
            outAnimation = CroutonAnimations.getOutAnimation(customView);
        }
        return outAnimation;
    }

    void detachActivity() {
        activity = null;
    }

    void detachViewGroup() {
        viewGroup = null;
    }

    void detachLifecycleCallback() {
        lifecycleCallback = null;
    }
}
