/*
 * Keeps the attached view in a plain field: attachView stores it and detachView nulls it, so
 * getView returns null after detach.
 */
package com.selterel.base.mvp.internal;

import androidx.annotation.Nullable;

import com.selterel.base.mvp.MvpPresenter;
import com.selterel.base.mvp.base.MvpView;

public abstract class InternalMvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    public V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }
}
