package com.selterel.base.clean.base;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.res.ResControlOwner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Several use cases driven together. The group keeps the requests it starts and cancels them in
 * release(), which its owner calls when it releases its resources.
 */
public class BaseUseCaseGroup<P extends BaseReqParameter, C extends BaseCallback> {

    @Nullable
    public ResControlOwner<Object> resControlOwner;
    public CompositeDisposable disposables = new CompositeDisposable();

    public BaseUseCaseGroup(@Nullable ResControlOwner<Object> resControlOwner) {
        this.resControlOwner = resControlOwner;
        if (resControlOwner != null) {
            resControlOwner.addResource(this);
        }
    }

    public void addResource(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void release() {
        disposables.clear();
    }
}
