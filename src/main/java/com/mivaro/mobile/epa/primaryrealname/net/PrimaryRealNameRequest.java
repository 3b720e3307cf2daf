/*
 * Wraps a network bean request so every call in this module sends the same headers and passes
 * replies through one filter before the listener sees them. deliverResponse parses each reply as a
 * MsgTypeResponse. Code 5015 dismisses the shared progress dialog and asks for a new logon. When
 * running in the host package, a failed reply with an alert style above zero shows that alert
 * instead. Every other reply goes to the superclass delivery, including a null reply and any reply
 * that arrives after the activity is destroyed.
 */
package com.mivaro.mobile.epa.primaryrealname.net;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.mivaro.epa.encryptmanager.proxy.SNFEncryptProxy;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.alert.AlertActionHelper;
import com.mivaro.mobile.epa.primaryrealname.alert.RealNameAlert;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;

import java.util.HashMap;
import java.util.Map;

public class PrimaryRealNameRequest extends NetworkBeanRequest {
    public Activity activity;
    public Response.Listener<NetworkBean> mListener;
    public Response.ErrorListener mErrorListener;
	public int method ;
	public String url;
	public String body;
	
    /**
     * The two short constructors choose GET without a body or POST with a body. All three keep the
     * activity, which deliverResponse later checks and uses.
     */
    public PrimaryRealNameRequest(Activity a, String url, Response.Listener<NetworkBean> listener,
            Response.ErrorListener errorListener) {
        this(a, Method.GET, url, null, listener, errorListener);
    }

    public PrimaryRealNameRequest(Activity a, String url, String body, Response.Listener<NetworkBean> listener,
            Response.ErrorListener errorListener) {
        this(a, Method.POST, url, body, listener, errorListener);
    }

    public PrimaryRealNameRequest(Activity a, int method, String url, String body,
            Response.Listener<NetworkBean> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
        activity = a;
        this.method = method;
		this.url = url;
		this.body = body;
		mListener = listener;
        mErrorListener = errorListener;
    }

    /**
     * A new header map is built on each call from the current channel code, terminal source flag,
     * risk token and encryption type.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("eppVersion", RealNameConfig.getChannelCode());
        headers.put("terminalType", RealNameConfig.getSourceFlag(EpaKitsApplication.getInstance()));
        headers.put("appToken", RiskTokenUtil.getInstance().getToken());
        headers.put("encryptType", SNFEncryptProxy.getEncryptType());
        return headers;
    }

    @Override
    public void deliverResponse(NetworkBean response) {
    	if ((ActivityLifeCycleUtil.isActivityDestory(activity) == false)){
    		if ((response != null)){
    			// 是否运行在主客户端中
    			boolean isHostApp = "com.mivaro.mobile.epa".equals(activity.getPackageName());
    			
    			MsgTypeResponse result =  new MsgTypeResponse(response.result);
                // This branch returns without calling super, so the caller's listener never runs
                // for a 5015 reply.
                if ("5015".equals(result.responseCode)) { // 需要重新登录
                	ProgressViewDialog.getInstance().dismissProgressDialog();
					RealNameConfig.notifyNeedLogon(activity, new RealNameConfig.LogonCallback() {
                    });
                    return;
                }
                
                if (isHostApp) {
                	 // An alert is shown only when the code is not 0000, a message type exists and
                	 // the message is non-empty. Otherwise the reply falls through to normal
                	 // delivery.
                	 if (("0000".equals(result.responseCode) == false) && 
                             (result.msgType != null && TextUtils.isEmpty(result.responseMsg) == false)) {
                		 	RealNameAlert alert = result.msgType;
                		 	if (alert.showStyle > 0) {
                		 		 // 取消进度条
            					ProgressViewDialog.getInstance().dismissProgressDialog();
            					// 弹出alert 提示
                		 		AlertActionHelper.showAlert(activity, alert);
                		 		return;
                		 	}
                	 }
                }
    		}
    	}
		// 正常处理
		super.deliverResponse(response);
    }
}
