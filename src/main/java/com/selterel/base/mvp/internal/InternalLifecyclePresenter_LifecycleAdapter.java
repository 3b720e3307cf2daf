/*
 * Forwards lifecycle events from a LifecycleOwner to the matching method of one presenter. Each of
 * the six concrete events calls exactly one presenter method and returns. Calls flagged as onAny,
 * and any other event, do nothing. When a MethodCallsLogger is supplied, each call runs only if
 * approveCall allows it, which keeps a method from running twice in one dispatch; with no logger
 * every matching call goes through.
 */
package com.selterel.base.mvp.internal;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InternalLifecyclePresenter_LifecycleAdapter implements GeneratedAdapter {
    public final InternalLifecyclePresenter presenter;

    public InternalLifecyclePresenter_LifecycleAdapter(InternalLifecyclePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger the call is made unconditionally; the same gate repeats for each
            // event below.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                presenter.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                presenter.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                presenter.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                presenter.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                presenter.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                presenter.onDestroy();
            }
            return;
        }
    }
}
