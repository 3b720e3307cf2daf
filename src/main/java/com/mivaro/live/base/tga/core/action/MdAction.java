/*
 * Base for synchronous actions: isAsync always returns false, so subclasses implement only invoke.
 */
package com.mivaro.live.base.tga.core.action;

import android.content.Context;

import com.mivaro.live.base.tga.core.router.RouterRequest;

/**
 * Action - 顶层（支持同步调用）
 */
public abstract class MdAction implements IAction{

    @Override
    public boolean isAsync(Context ctx, RouterRequest routerRequest) {
        return false;
    }
}
