/*
 * Wraps the outcome of a routed action: either an ActionResult already at hand or a Future that
 * will produce one. build() fixes the mode, and a direct result makes the response synchronous and
 * fills data, code, msg and flag at once. Otherwise get() waits on the Future, copies its
 * ActionResult through applyResult, and on failure stores an error code and message instead.
 * getResult() calls get() and packs everything into a parcelable RouterResult, so calling it may
 * block.
 */
package com.mivaro.live.base.tga.core.router;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.mivaro.live.base.tga.core.Debug;
import com.mivaro.live.base.tga.core.action.ActionResult;
import com.mivaro.live.base.tga.util.CoreLog;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 路由分发请求返回Bean
 */
public class RouterResponse {

    /**
     * Milliseconds to wait on the future: 30 * 1000 = 30000, that is 30 seconds.
     */
    private int timeout = 30 * 1000;

    /**
     * Stays true unless Builder received a direct ActionResult.
     */
    private boolean async = true;
    private Future<ActionResult> future;

    private String msg;
    private int code;
    private int flag;
    private Data data;

    private RouterResponse() {
    }

    /**
     * 获取返回结果
     */
    @Nullable
    public Data get() {
        try {
            // Synchronous responses already hold data from build(), so nothing is awaited.
            if (!async) return data;

            // In debug builds a blocking wait on the main looper thread is rejected; the thrown
            // RuntimeException falls to the final catch, which sets code 1 and rethrows it.
            if ((Looper.getMainLooper() == Looper.myLooper()) && Debug.isDebug()) {
                throw new RuntimeException("the async action can not run the MainThread");
            }
            // Blocks for up to timeout; if no future was supplied, the resulting
            // NullPointerException lands in the final catch with code 1.
            ActionResult actionResult = future.get(timeout, TimeUnit.MILLISECONDS);
            data = applyResult(actionResult);
            CoreLog.e("code : " + code + "  msg: " + msg);
            return data;
        } catch (CancellationException e) {
            // Each failure path records a code and the exception message: cancellation 9,
            // execution failure 1, timeout 16, anything else 1. The method then returns null.
            this.code = 9;
            this.msg = e.getMessage();
        } catch (ExecutionException e) {
            this.code = 1;
            this.msg = e.getMessage();
        } catch (TimeoutException e) {
            this.code = 16;
            this.msg = e.getMessage();
        } catch (Exception e) {
            this.code = 1;
            this.msg = e.getMessage();
            // Outside debug builds, runtime errors are swallowed and show only in code and msg.
            if (Debug.isDebug() && e instanceof RuntimeException) throw (RuntimeException) e;
        }
        CoreLog.e("code : " + code + "  msg: " + msg);
        return null;
    }

    /**
     * Besides building the Data, overwrites this response's code, msg and flag with the action's
     * values.
     */
    private Data applyResult(ActionResult result) {
        Data data = new Data();
        data.data = result.getData();
        data.objects = result.getObjects();
        this.code = result.getCode();
        this.msg = result.getMsg();
        this.flag = result.getFlag();
        return data;
    }

    public void cancel() {
        if (future != null) {
            // true lets the running task be interrupted, and a later get() then ends in the
            // cancellation branch with code 9.
            future.cancel(true);
        }
    }

    public int getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isAsync() {
        return async;
    }

    public RouterResult getResult() {
        // The status fields are read after get(), so they hold either the action's values or the
        // error code get() set; data and objs stay null on failure.
        Data data = get();
        RouterResult result = new RouterResult();
        if (data != null) {
            result.setData(data.data);
            result.setObjs(data.objects);
        }
        result.setFlag(flag);
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }

    public static class Builder {
        private Future<ActionResult> future;
        private ActionResult actionResult;

        public Builder() {
        }

        public Builder asyncActionResult(Future<ActionResult> future) {
            this.future = future;
            return this;
        }

        public Builder actionResult(ActionResult future) {
            this.actionResult = future;
            return this;
        }


        public RouterResponse build() {
            RouterResponse response = new RouterResponse();
            if (actionResult != null) {
                response.async = false;
                // A direct result wins; a future that was also set is still stored for cancel(),
                // but get() never waits on it.
                response.data = response.applyResult(actionResult);
            }
            response.future = future;
            return response;
        }
    }

    public static class Data {
        private Map<String, String> data;
        private Map<String, Object> objects;

        public Map<String, String> getData() {
            return data;
        }

        public Map<String, Object> getObjs() {
            return objects;
        }
    }
}
