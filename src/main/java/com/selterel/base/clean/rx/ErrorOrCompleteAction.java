/*
 * Lets one callback serve as both an RxJava error consumer and a completion action. Both paths
 * call the abstract run with the Disposable set through setDisposable, which may still be null.
 */
package com.selterel.base.clean.rx;

import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public abstract class ErrorOrCompleteAction<T extends Throwable> implements Consumer<T>, Action {

    public Disposable disposable;

    @Override
    public void run() throws Exception {
        run(disposable);
    }

    public void setDisposable(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void accept(T t) throws Exception {
        run(disposable);
    }

    public abstract void run(@Nullable Disposable disposable);
}
