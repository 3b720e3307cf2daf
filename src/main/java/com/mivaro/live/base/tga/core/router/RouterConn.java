/*
 * Dispatches a request to a local action, either running it inline or submitting it to the
 * executor depending on the action's own isAsync answer. connect hands remote actions to
 * RemoteRouterConn instead. Both paths yield a RouterResponse. Exceptions are rethrown in debug
 * mode and otherwise turned into UNKNOW results.
 */
package com.mivaro.live.base.tga.core.router;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mivaro.live.base.tga.core.Debug;
import com.mivaro.live.base.tga.core.action.ActionResult;
import com.mivaro.live.base.tga.core.action.IAction;
import com.mivaro.live.base.tga.core.action.RemoteAction;
import com.mivaro.live.base.tga.core.constant.MdConstant.ActionCode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class RouterConn implements IRouterConn {
    public IAction action;

    public static IRouterConn connect(IAction action) {
        // The instanceof check is the only place a RemoteAction is diverted. Any other IAction
        // gets a local RouterConn.
        if (action instanceof RemoteAction) {
            return RemoteRouterConn.connect((RemoteAction) action);
        } else {
            return new RouterConn(action);
        }
    }

    public RouterConn(@NonNull IAction action) {
        this.action = action;
    }

    @Override
    public RouterResponse invoke(ExecutorService asyncExecute, Context context, RouterRequest request) {
        RouterResponse.Builder builder = new RouterResponse.Builder();
        // isAsync receives the same context and request, so an action can decide per request. When
        // it returns true, the response holds a Future instead of a finished result.
        if (action.isAsync(context, request)) {
            try {
                Future<ActionResult> submit = asyncExecute.submit(new RouterTask(context, request, action));
                builder.asyncActionResult(submit);
            } catch (Exception e) {
                if (Debug.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    builder.actionResult(new ActionResult.Builder().code(ActionCode.UNKNOW).msg(e.getMessage()).build());
                }
            }
        } else {
            try {
                // The synchronous path runs on the caller's thread, so a slow action blocks that
                // thread until it returns.
                ActionResult action1 = action.invoke(context, request);
                builder.actionResult(action1);
            } catch (Exception e) {
                if (Debug.isDebug()) {
                    throw new RuntimeException(e);
                } else {
                    builder.actionResult(new ActionResult.Builder().code(ActionCode.UNKNOW).msg(e.getMessage()).build());
                }
            }
        }
        RouterResponse response = builder.build();

        //远程异常时，调试模式下抛异常
        if (response.getCode() == ActionCode.REMOTE_EXCEPTION) {
            if (Debug.isDebug()) {
                throw new RuntimeException(response.getMsg());
            }
        }
        return response;
    }
}
