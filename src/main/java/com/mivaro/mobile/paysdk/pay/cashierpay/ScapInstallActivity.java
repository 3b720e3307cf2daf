/*
 * Hosts ScapInstallFragment and fills its arguments the same way as the SMS check screen: intent
 * extras on first launch, the saved bundle after recreation. The header back button and every
 * system back press open an exit dialog. Its "yes" button ends the SDK with an ABORT result.
 * onSaveInstanceState carries the arguments across recreation by copying groups of keys, and some
 * groups are copied only when a marker key is present.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;

import java.util.ArrayList;

public class ScapInstallActivity extends BaseActivity {

    public Bundle args;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            args = getIntent().getExtras();
        } else {
            args = savedInstanceState;
        }
        // The variable is named smsCheckFragment, but it holds a ScapInstallFragment.
        ScapInstallFragment smsCheckFragment = new ScapInstallFragment();
        smsCheckFragment.setArguments(args);
        initFragment(smsCheckFragment);
        setHeadLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackClick(ScapInstallActivity.this);
            }
        });
    }

    /**
     * "No" only dismisses the dialog; "yes" dismisses it and then exits the SDK with an ABORT
     * result.
     */
    public final void showExitDialog() {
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

    /**
     * This static entry point is what the header left button calls.
     */
    public static void handleBackClick(ScapInstallActivity activity) {
        activity.showExitDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (args != null) {
            // The two bean types are exclusive here. If cashierBean is present, it and orderType
            // are saved and the loan branch is skipped, even when loanCashierBean also exists. If
            // neither bean is present, none of these four keys is saved.
            if (args.getParcelable("cashierBean") != null) {
                outState.putParcelable("cashierBean", args.getParcelable("cashierBean"));
                outState.putString("orderType", args.getString("orderType"));
            } else if (args.getParcelable("loanCashierBean") != null) {
                outState.putParcelable("loanCashierBean", args.getParcelable("loanCashierBean"));
                outState.putString("payModeKey", args.getString("payModeKey"));
            }
            // These keys are always written. An absent string is stored as null and an absent
            // checkedModel as 0.
            outState.putString("payOrderId", args.getString("payOrderId"));
            outState.putString("installment", args.getString("installment"));
            outState.putString("payPwd", args.getString("payPwd"));
            outState.putString("simplePass", args.getString("simplePass"));
            outState.putString("uuidStr", args.getString("uuidStr"));
            outState.putString("signature", args.getString("signature"));
            outState.putString("signTime", args.getString("signTime"));
            outState.putInt("checkedModel", args.getInt("checkedModel"));
            // The array is saved only when it is non-null and non-empty. An empty array is
            // dropped, so after recreation the key reads null.
            if (args.getStringArray("merchantOrderIds") != null && args.getStringArray("merchantOrderIds").length > 0) {
                outState.putStringArray("merchantOrderIds", args.getStringArray("merchantOrderIds"));
            }
            // rcsCode controls the whole group below. If it is null, the provider, pay type and
            // channel codes, payMoney and all four lists are lost, and after restore payMoney
            // reads 0.
            if (args.getString("rcsCode") != null) {
                outState.putString("rcsCode", args.getString("rcsCode"));
                outState.putString("providerCode", args.getString("providerCode"));
                outState.putString("payTypeCode", args.getString("payTypeCode"));
                outState.putString("payChannelCode", args.getString("payChannelCode"));
                outState.putLong("payMoney", args.getLong("payMoney"));
                // bankName is kept only together with quickAuthId.
                if (args.getString("quickAuthId") != null) {
                    outState.putString("quickAuthId", args.getString("quickAuthId"));
                    outState.putString("bankName", args.getString("bankName"));
                }
                // Each list is saved only when it is non-null. An empty list is still kept, unlike
                // merchantOrderIds.
                ArrayList<Parcelable> salesModeStamps = args.getParcelableArrayList("salesModeStamp");
                if (salesModeStamps != null) {
                    outState.putParcelableArrayList("salesModeStamp", args.getParcelableArrayList("salesModeStamp"));
                }
                ArrayList<Parcelable> gifthashMaps = args.getParcelableArrayList("selectedCoupons");
                if (gifthashMaps != null) {
                    outState.putParcelableArrayList("selectedCoupons", args.getParcelableArrayList("selectedCoupons"));
                }
                ArrayList<Parcelable> payOrderSaleinfo = args.getParcelableArrayList("coupondsSalses");
                if (payOrderSaleinfo != null) {
                    outState.putParcelableArrayList("coupondsSalses", args.getParcelableArrayList("coupondsSalses"));
                }
                ArrayList<Parcelable> singleEbuyInfos = args.getParcelableArrayList("otherCombPayInfo");
                if (singleEbuyInfos != null) {
                    outState.putParcelableArrayList("otherCombPayInfo", args.getParcelableArrayList("otherCombPayInfo"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // There is no fragment-tag check here, so every back press shows the dialog.
        showExitDialog();
    }
}
