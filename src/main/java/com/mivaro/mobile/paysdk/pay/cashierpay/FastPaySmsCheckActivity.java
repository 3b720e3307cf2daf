/*
 * Hosts FastPaySmsFragment and passes it the launch extras, or the saved state after recreation.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;

import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

public class FastPaySmsCheckActivity extends BaseActivity {

	private Bundle extras;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the saved Bundle itself becomes the fragment arguments, so only the
		// three keys written below survive.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
		} else {
			extras = savedInstanceState;
		}
		FastPaySmsFragment fastPaySmsFragment = new FastPaySmsFragment();
		fastPaySmsFragment.setArguments(extras);
		initFragment(fastPaySmsFragment);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (extras != null) {
			outState.putString("singleClickPaySerialNo", extras.getString("singleClickPaySerialNo"));
			outState.putString("url", extras.getString("url"));
			outState.putParcelable("fastPaymentSms", extras.getParcelable("fastPaymentSms"));
		}
	}
}
