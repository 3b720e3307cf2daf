package com.selterel.base.mvp.internal;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.selterel.base.mvp.base.MvpView;

/**
 * A presenter that follows the lifecycle it is created with: it attaches its view at once, hears
 * the lifecycle events through InternalLifecyclePresenter_LifecycleAdapter, and detaches the view
 * and stops observing on destroy.
 */
public abstract class InternalLifecyclePresenter<V extends MvpView> extends InternalMvpBasePresenter<V> implements LifecycleObserver {

    public Lifecycle lifecycle;

    public InternalLifecyclePresenter(Lifecycle lifecycle, V view) {
        this.lifecycle = lifecycle;
        attachView(view);
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        detachView();
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }
}
