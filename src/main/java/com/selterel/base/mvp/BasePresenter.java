package com.selterel.base.mvp;

import androidx.lifecycle.Lifecycle;

import com.selterel.base.mvp.base.MvpView;
import com.selterel.base.mvp.internal.InternalLifecyclePresenter;

/**
 * Base of the app's presenters: lifecycle-bound, holding its view until the owner is destroyed.
 */
public class BasePresenter<V extends MvpView> extends InternalLifecyclePresenter<V> {

    public BasePresenter(Lifecycle lifecycle, V view) {
        super(lifecycle, view);
    }
}
