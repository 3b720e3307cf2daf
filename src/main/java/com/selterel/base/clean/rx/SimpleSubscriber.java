package com.selterel.base.clean.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer whose callbacks never throw out of the stream: override onSafeNext, onSafeError and
 * onSafeComplete; an exception they raise is turned into onSafeError.
 */
public class SimpleSubscriber<T> extends DisposableObserver<T> {

    @Override
    public final void onNext(T t) {
        try {
            onSafeNext(t);
        } catch (Throwable e) {
            onSafeError(e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        try {
            onSafeError(e);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onComplete() {
        try {
            onSafeComplete();
        } catch (Throwable e) {
            onSafeError(e);
        }
    }

    public void onSafeNext(T t) {
    }

    public void onSafeError(Throwable e) {
    }

    public void onSafeComplete() {
    }
}
