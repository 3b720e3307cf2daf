/*
 * Asks the server to calculate how a scan order is split over cards. getCardCalculate builds and
 * encrypts the parameters, appends them to the URL, sends the request through SNCardUtil, and
 * reports every outcome to the view through onGetCardCalculate. stop cancels the request held in
 * the request field, which each call overwrites, so only the latest request can be cancelled.
 */
package com.mivaro.mobile.epa.sncard.presenter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.NetworkBeanRequest;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EpaEncrypt;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.sncard.contract.ChooseCardContract;
import com.mivaro.mobile.epa.sncard.model.CardCalculateModel;
import com.mivaro.mobile.epa.sncard.util.SNCardUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseCardPresenter implements ChooseCardContract.IPresenter{

	public NetworkBeanRequest request;
	public ChooseCardContract.IView view;

	public ChooseCardPresenter(ChooseCardContract.IView view) {
		super();
		this.view = view;
	}

	@Override
	public void getCardCalculate(final String scanOrderNo_, final boolean random_, final List<String> cardNoList_) {
		String data = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("scanOrderNo", scanOrderNo_);
			// random_ true sends calculateType "0" and false sends "1"; random_ is also handed
			// back to the view in every callback.
			obj.put("calculateType", random_?"0":"1");
			// The cardList key is left out entirely when the list is null or empty.
			if(cardNoList_!=null&&cardNoList_.size()>0)
			{
				JSONArray array=new JSONArray();	
				for (String cardNo : cardNoList_) {
					
					array.put(cardNo);
				}
				obj.put("cardList", array);
			}
			// If building or encrypting fails, the error is only logged and data stays empty, so
			// the request is still sent with an empty data parameter.
			data = EpaEncrypt.pbeLocalEncrypt(obj.toString());
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		
		String url = Environment_Config.getInstance().ftisUrl + "paymentOrder/suNingCard.do?service=pollingCalculate&data="
				+ data;
		
		request = new NetworkBeanRequest(url, new Response.Listener<NetworkBean>() {
			@Override
			public void onResponse(NetworkBean result_) {
				if (null != result_) {
					JSONObject json = result_.result;
					if (null != json) {
						CardCalculateModel model=new CardCalculateModel(json);
						// On a non-success code the view gets a null model together with the
						// server's code and message.
						if (model.isSuccess()) {
							view.onGetCardCalculate(model,model.getResponseCode(),model.getResponseMsg(),random_);
						} else {
							view.onGetCardCalculate(null,model.getResponseCode(),model.getResponseMsg(),random_);
						}
						return;
					}
				}

				// Reached when the response or its result object is null; "-1" marks this case,
				// while "-2" below marks a Volley error.
				view.onGetCardCalculate(null, "-1", null,random_);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error_) {
				view.onGetCardCalculate(null, "-2", error_!=null?error_.getMessage():"",random_);
			}
		});
		
		SNCardUtil.sendRequest(request, this);
	
	}

	@Override
	public void stop() {
		Request currentRequest = request;
		if (null != currentRequest) {
			currentRequest.cancel();
		}
	}

}
