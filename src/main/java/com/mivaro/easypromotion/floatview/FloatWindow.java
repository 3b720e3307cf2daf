/*
 * Keeps one static Builder per process. with() replaces it and binds a FloatLifecycle to the
 * application, and the setters record layout, filtered activities and params. build() creates the
 * FloatingView from that builder, which get() then returns.
 */
package com.mivaro.easypromotion.floatview;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class FloatWindow {
    public static FloatWindow.Builder builder;

    public static IFloatingView get() {
        if (builder == null) {
            // Calling get() before with() throws; after with() but before build() it returns null.
            throw new IllegalArgumentException("can not invoke before with()!");
        }
        return builder.floatingView;
    }

    public static Builder getBuilder() {
        return builder;
    }

    public static Builder with(@NonNull Application application) {
        builder = new FloatWindow.Builder(application);
        return builder;
    }

    public static class Builder {
        public Application application;
        public int layoutId;
        public Class<? extends Activity>[] filterActivities;  // 过滤不需要显示的页面，包括过滤自身
        public FloatLifecycle lifecycle;
        public IFloatingView floatingView;
        public ViewGroup.LayoutParams layoutParam;

        public Builder(Application application) {
            this.application = application;
            // Each with() call creates a new FloatLifecycle bound to the application.
            this.lifecycle = new FloatLifecycle().bind(this.application);
        }

        public Builder setFilter(@NonNull Class<? extends Activity>... activities) {
            this.filterActivities = activities;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayoutParam(ViewGroup.LayoutParams layoutParam) {
            this.layoutParam = layoutParam;
            return this;
        }

        public void build() {
            floatingView = new FloatingView(this);
        }
    }
}
