/*
 * Contract for one routable operation: invoke does the work, isAsync reports its execution mode.
 */
package com.mivaro.live.base.tga.core.action;

import android.content.Context;

import com.mivaro.live.base.tga.core.router.RouterRequest;

/**
 * Action执行者
 */
public interface IAction {
    ActionResult invoke(Context ctx, RouterRequest routerRequest) throws Exception;

    boolean isAsync(Context ctx, RouterRequest routerRequest);
}
