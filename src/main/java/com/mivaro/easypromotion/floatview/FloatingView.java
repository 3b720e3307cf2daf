package com.mivaro.easypromotion.floatview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating view FloatWindow builds: one DkFloatingView that, while shown, sits in the content
 * frame of the activity in front (not in filtered ones) and moves along as activities change.
 */
public class FloatingView implements IFloatingView, FloatLifecycle.Listener {
    private final FloatWindow.Builder builder;
    private final DkFloatingView view;
    private boolean showing;

    public FloatingView(FloatWindow.Builder builder) {
        this.builder = builder;
        this.view = new DkFloatingView(builder.application, builder.layoutId, builder.layoutParam);
        builder.lifecycle.setListener(this);
    }

    @Override
    public void show() {
        showing = true;
        attach(builder.lifecycle.getCurrentActivity());
    }

    @Override
    public void hide() {
        showing = false;
        detach();
    }

    @Override
    public View getView() {
        return view.getView();
    }

    @Override
    public void setLayoutParam(ViewGroup.LayoutParams layoutParam) {
        builder.layoutParam = layoutParam;
        if (layoutParam != null) {
            view.setLayoutParams(layoutParam);
        }
    }

    @Override
    public void setOnClickListener(DkFloatingView.ViewClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    private void attach(Activity activity) {
        if (activity == null || FloatLifecycle.isFiltered(activity)) {
            detach();
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || view.getParent() == content) {
            return;
        }
        detach();
        content.addView(view);
    }

    private void detach() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onShow(Activity activity) {
        if (showing) {
            attach(activity);
        }
    }

    @Override
    public void onHide(Activity activity) {
        // The view stays until the next activity shows; it moves there in onShow.
    }
}
