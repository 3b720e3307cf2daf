/*
 * Shows the auth guide screen. initData reads the verifying, new-auth, url and tip extras from the
 * host activity's intent and sets the button label, and handleAction uses the same fields when the
 * button is tapped.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;

public class AuthGuideFragment extends BaseFragment{
	public Button actionButton;
	public TextView tipText;

	public String url;
	public boolean isNewAuth;
	public boolean isVerifying;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pay_kernel_fragment_authguide, null);
		interceptViewClickListener(v);
		actionButton = (Button) v.findViewById(R.id.paysdk_auth_btn);
		tipText = (TextView) v.findViewById(R.id.paysdk_auth_lab);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAction();
			}
		});
		// initData runs only after the button and tip views are found, because it writes into
		// them.
		initData();
		return v;
	}

	public final void initData() {
		Intent intent = getActivity().getIntent();
		isVerifying = intent.getBooleanExtra("isVerifying", false);
		isNewAuth = intent.getBooleanExtra("isNewAuth", false);
		url = intent.getStringExtra("url");
		String tipMsg = intent.getStringExtra("tipMsg");
		// An empty or missing tip keeps the layout's default text.
		if (!TextUtils.isEmpty(tipMsg)) {
			tipText.setText(tipMsg);
		}
		if (isVerifying) {
			actionButton.setText(R.string.paysdk_kernel_back_text);
		} else {
			actionButton.setText(R.string.paysdk_kernel_auth_text);
		}
	}

	/**
	 * Only a non-verifying new-auth case starts SNAuthManager.startNewAuth with the url; every
	 * other case ends the activity with result 2.
	 */
	public final void handleAction() {
		if(isVerifying){
			getActivity().setResult(2);
			getActivity().finish();
		}else{
			if(isNewAuth){
				SNAuthManager.getInstance().startNewAuth(getActivity(), url);
			}else{
				getActivity().setResult(2);
				getActivity().finish();
			}
		}
	}
}
