/*
 * Hosts the authorization guide fragment and gives it the launch extras, or the restored state, as
 * its arguments. The fragment starts the bank signing page through this activity with request code
 * 1, so that page's result arrives in onActivityResult here. Result codes 1 to 3 end the SDK with
 * success, failure or abort, and code 4 restarts the common pay flow without statistics. Back
 * never pops; it asks for confirmation and aborts only on "yes". onSaveInstanceState copies a
 * fixed list of keys so that onCreate can rebuild the same arguments after recreation.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

public class QPayDelegateGuideActivity extends BaseActivity {


    /**
     * Holds the intent extras or the saved state, is handed to the fragment as arguments, and is
     * the source that onSaveInstanceState copies from.
     */
    public Bundle bundle;
    /**
     * Falls back to NewStrs.SDKDEFAULTMODULE when the key is absent, and is written back under the
     * same key on save.
     */
    public int checkedModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadTitle(R.string.paysdk_qpay_delegate_title);
        // After recreation, only the keys copied in onSaveInstanceState exist, so a new extra must
        // be added there as well to survive.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }
        checkedModel = bundle.getInt("checkedModel", NewStrs.SDKDEFAULTMODULE);
        QPayDelegateGuideFragment fragment = new QPayDelegateGuideFragment();
        fragment.setArguments(bundle);
        initFragment(fragment, QPayDelegateGuideFragment.class.getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with result 0 (the signing page came back cancelled) only passes to
        // super, so the user stays on the guide.
        if (requestCode == 1 && resultCode == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Maps result codes to outcomes; for example, 2 exits with FAILURE. Any other code, such
        // as 0 with another request code, reaches super without exiting.
        if (resultCode == 1) {
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        } else if (resultCode == 2) {
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
        } else if (resultCode == 3) {
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        } else if (resultCode == 4) {
            SDKUtils.reCommonPayNoStatistic(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showIncompleteDialog();
    }

    /**
     * The left "no" button only closes the dialog, and the right "yes" button closes it and exits
     * the SDK with ABORT.
     */
    public final void showIncompleteDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("content", ResUtil.getString(R.string.paysdk_pay_not_complete));
        bundle.putString("leftTxt", ResUtil.getString(R.string.paysdk_no));
        bundle.putString("rightTxt", ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_no));
        CustomDialog.setRightBtnTxt(bundle, ResUtil.getString(R.string.paysdk_yes));
        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
            }
        });
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.dismissDialog();
                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
            }
        });
        CustomDialog.show(getSupportFragmentManager(), bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bundle != null) {
            outState.putString("payOrderId", bundle.getString("payOrderId"));
            outState.putString("guideSignDoc", bundle.getString("guideSignDoc"));
            outState.putString("increaseLimitDoc", bundle.getString("increaseLimitDoc"));
            outState.putString("orderType", bundle.getString("orderType"));
            outState.putString("installment", bundle.getString("installment"));
            outState.putInt("checkedModel", checkedModel);
            outState.putString("rcsCode", bundle.getString("rcsCode"));
            outState.putString("providerCode", bundle.getString("providerCode"));
            outState.putString("payTypeCode", bundle.getString("payTypeCode"));
            outState.putString("payChannelCode", bundle.getString("payChannelCode"));
            // Bundle.getLong returns 0 when the key is missing, so an absent amount is saved as 0.
            outState.putLong("payMoney", bundle.getLong("payMoney"));
            outState.putString("bankName", bundle.getString("bankName"));

            outState.putString("quickAuthId", bundle.getString("quickAuthId"));
            outState.putString("quickAuthType", bundle.getString("quickAuthType"));

            // Optional entries are copied only when present, so missing keys stay missing after
            // restore instead of being stored as null.
            if (bundle.getParcelable("bankDealInfo") != null) {
                outState.putParcelable("bankDealInfo", bundle.getParcelable("bankDealInfo"));
            }
            if (bundle.getParcelable("delegateDealInfo") != null) {
                outState.putParcelable("delegateDealInfo", bundle.getParcelable("delegateDealInfo"));
            }
            if (bundle.getStringArray("merchantOrderIds") != null) {
                outState.putStringArray("merchantOrderIds", bundle.getStringArray("merchantOrderIds"));
            }
            if (bundle.getParcelableArrayList("salesModeStamp") != null) {
                outState.putParcelableArrayList("salesModeStamp", bundle.getParcelableArrayList("salesModeStamp"));
            }
            if (bundle.getParcelableArrayList("selectedCoupons") != null) {
                outState.putParcelableArrayList("selectedCoupons", bundle.getParcelableArrayList("selectedCoupons"));
            }
            //合并支付保存
            if (bundle.getParcelableArrayList("otherCombPayInfo") != null) {
                outState.putParcelableArrayList("otherCombPayInfo", bundle.getParcelableArrayList("otherCombPayInfo"));
            }
        }
    }
}
