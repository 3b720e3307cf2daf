package com.selterel.base.mvp.base;

/**
 * The view side of a presenter.
 */
public interface MvpView {
}
