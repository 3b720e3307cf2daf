package com.selterel.base.mvp;

import com.selterel.base.mvp.base.MvpView;

/**
 * A presenter bound to one view at a time.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
