/*
 * Adapts Volley callbacks into typed onSuccess/onError calls. onResponse goes through four steps.
 * It rejects a null bean, then makes a fresh model of modelClass by reflection. Next it fills the
 * model from the bean's result, and finally it branches on model.isSuccess(). Every failure path
 * ends in onError with a code and message. Volley errors always become "NETWORK_ERROR".
 */
package com.mivaro.mobile.epa.authenticate.login.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.authenticate.login.model.BaseModel;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

public abstract class ResponseListener<T extends BaseModel> implements Response.Listener<NetworkBean>, Response.ErrorListener {
    public static final String RESPONSE_LISTENER_TAG = ResponseListener.class.getSimpleName();

    public Class<T> modelClass;
    /**
     * Overwritten on each onResponse, so getModel returns the model from the latest response, or
     * null before the first one.
     */
    public T model;

    public ResponseListener(Class<T> clazz) {
        this.modelClass = clazz;
    }

    public abstract void onSuccess(T model);

    public abstract void onError(String error, String msg);

    public T getModel() {
        return this.model;
    }

    /**
     * Needs modelClass to have an accessible no-argument constructor; otherwise the exception is
     * printed and null is returned, which onResponse reports as UNKOWN_ERROR.
     */
    public final T createModel() {
        if (this.modelClass != null) {
            try {
                return this.modelClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError("NETWORK_ERROR", "网络异常，请检查网络是否连接");
    }

    @Override
    public void onResponse(NetworkBean networkBean) {
        if (networkBean == null) {
            onError("UNKOWN_ERROR", "无法获取结果，请稍后再试");
            return;
        }

        LogUtils.e(RESPONSE_LISTENER_TAG, "response:" + networkBean.result);

        // A new model per response keeps values from an earlier response out of this one.
        this.model = createModel();
        if (this.model == null) {
            onError("UNKOWN_ERROR", "can not create model!");
            return;
        }

        // Any exception while parsing the result is reported as "SERVER_ERROR" instead of crashing
        // the callback.
        try {
            this.model.setProperties(networkBean.getResult());
        } catch (Exception e) {
            e.printStackTrace();
            onError("SERVER_ERROR", "数据格式转换异常");
            return;
        }
        if (this.model.isSuccess()) {
            onSuccess(this.model);
        } else {
            onError(this.model.getResponseCode(), this.model.getResponseMsg());
        }
    }
}
