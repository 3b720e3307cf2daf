/*
 * Fallback action that answers any request with its stored code and message; both default to 2 and
 * "not found the action".
 */
package com.mivaro.live.base.tga.core.action;

import android.content.Context;

import com.mivaro.live.base.tga.core.router.RouterRequest;

/**
 * 错误执行器，路由匹配不到Action的时候即返回该Action
 */
public class ErrorAction extends MdAction {
    public String msg = "not found the action";
    public int code = 2;

    public ErrorAction() {
    }

    @Override
    public ActionResult invoke(Context ctx, RouterRequest routerRequest) {
        // Data and object maps come out empty because the builder never fills them.
        return new ActionResult.Builder()
                .code(code)
                .msg(msg)
                .build();
    }

    public ErrorAction(int code ,String msg){
        this.code = code;
        this.msg = msg;
    }
}
