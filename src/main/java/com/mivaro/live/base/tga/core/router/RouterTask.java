/*
 * Adapts an IAction invocation to a Callable, so an executor can run it and hand back a
 * Future<ActionResult> of the kind RouterResponse.Builder.asyncActionResult accepts.
 */
package com.mivaro.live.base.tga.core.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.core.action.ActionResult;
import com.mivaro.live.base.tga.core.action.IAction;

import java.util.concurrent.Callable;

/**
 * 异步请求的封装
 */
public class RouterTask implements Callable<ActionResult> {

    public Context context;
    public RouterRequest request;
    public IAction action;

    public RouterTask(Context context, RouterRequest request, @NonNull IAction action) {
        this.context = context;
        this.request = request;
        this.action = action;
    }

    @Override
    public ActionResult call() throws Exception {
        // Runs on whichever thread executes the task; exceptions thrown by the action surface from
        // Future.get as ExecutionException.
        return action.invoke(context, request);
    }
}
