/*
 * Hosts AuthGuideFragment under the SDK title and decides how the guide ends. Back first pops any
 * fragment back stack, then either leaves with result 2 while verifying or asks for confirmation.
 * Results from child screens either pass through to the base class, propagate result 2 upward, or
 * start the AML flow through the H5 manager.
 */
package com.mivaro.mobile.paysdk.kernel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.SNAuthManager;
import com.mivaro.mobile.paysdk.kernel.SNPayH5Manager;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;

public class AuthGuideActivity extends BaseActivity{
	
	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setHeadTitle(R.string.paysdk_app_title_sdk);
		initFragment(new AuthGuideFragment(), AuthGuideFragment.class.getSimpleName());
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button; only confirm leaves with
	 * result 2, and cancel just closes the dialog.
	 */
	public final void showAbandonDialog() {
		Bundle paramBundle = new Bundle();
		paramBundle.putBoolean("isCancelable", false);
		CustomDialog.setLeftBtnTxt(paramBundle, R.string.paysdk_cancel);
		CustomDialog.setRightBtnTxt(paramBundle, R.string.paysdk_confrim);
		CustomDialog.setContent(paramBundle, "尚未完善信息，确定放弃当前操作？");
		CustomDialog.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				CustomDialog.dismissDialog();
			}
		});
		CustomDialog.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				CustomDialog.dismissDialog();
				setResult(2);
				finish();
			}
		});
		CustomDialog.show(getSupportFragmentManager(), paramBundle);
	}

	@Override
	public void onBackPressed() {
		if(getSupportFragmentManager().getBackStackEntryCount()!=0){
			getSupportFragmentManager().popBackStack();
			return;
		}
		// While verifying there is nothing to abandon, so back leaves at once with result 2 and no
		// dialog.
		boolean isVerifying = getIntent().getBooleanExtra("isVerifying", false);
		if(isVerifying){
			setResult(2);
			finish();
		}else{
			showAbandonDialog();
		}		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 0 goes to the base class, and result 2 from any request closes
		// this activity with 2 as well, so the outcome bubbles up to its own caller.
		if (requestCode == 1 
				&& resultCode == 0) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == 2) {
			setResult(2);
			finish();
		} else if (resultCode == 3) {
			// 跳转至AML鉴权认证
			SNAuthManager.getInstance().setIsInAdvanceAuth(true);
			SNPayH5Manager.getInstance().routeToAml(this, ConfigNetwork
					.getInstance().amlUrl,
					new SNPayH5Manager.H5BusinessListener() {
						@Override
						public void onBusinessCallBack(KernelConfig.SDKResult paramSDKResult) {
							// The H5 outcome goes to SNAuthManager.finish rather than to
							// setResult, and nothing on this branch finishes this activity.
							SNAuthManager.getInstance().finish(paramSDKResult);
						}
					});
		}
	}
	
}
