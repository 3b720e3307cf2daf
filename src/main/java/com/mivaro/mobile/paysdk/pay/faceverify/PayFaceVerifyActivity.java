/*
 * Hosts the SMS check step of a face-verify payment. It picks one of three SMS fragments from two
 * flags in its extras and passes the whole bundle to that fragment as arguments. Extras come from
 * the launching intent on first creation and from the saved state after recreation, so
 * onSaveInstanceState copies back, under the same names, the keys each fragment path needs. The
 * back key is ignored.
 */
package com.mivaro.mobile.paysdk.pay.faceverify;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.FrontCashierSmsFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.SMSCheckFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.SingleClickPaySmsFragment;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

public class PayFaceVerifyActivity extends BaseActivity {

    public Bundle extras;
    public boolean fromSinglePay;
    public boolean fromFrontCashier;

    public final void showSmsFragment() {
        // Single-click pay wins when both flags are true; with neither set, the generic SMS
        // fragment is used.
        fromSinglePay = extras.getBoolean("isFromSinglePay", false);
        fromFrontCashier = extras.getBoolean("isFrontCashier", false);
        if (fromSinglePay) {
            Fragment frag = new SingleClickPaySmsFragment();
            frag.setArguments(extras);
            initFragment(frag);
        } else if (fromFrontCashier) {
            Fragment frag = new FrontCashierSmsFragment();
            frag.setArguments(extras);
            initFragment(frag);
        } else {
            Fragment smsFrag = new SMSCheckFragment();
            smsFrag.setArguments(extras);
            initFragment(smsFrag);
        }

    }

    public final void hideSpaceView() {
        View spaceView = this.findViewById(R.id.space_view);
        // Does nothing when the current layout has no view with this id.
        if (spaceView != null) {
            spaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复数据
        if (savedInstanceState == null) {
            this.extras = this.getIntent().getExtras();
        } else {
            // After recreation only the keys written by onSaveInstanceState are available, so any
            // intent extra not copied there is lost.
            this.extras = savedInstanceState;
        }
        // 隐藏头部标题栏
        dismissHeadTitle();
        // 隐藏上部空白
        hideSpaceView();

        showSmsFragment();

    }

    /**
     * 页面数据保存
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extras != null) {
            // 如果是闪电付界面的数据
            if (extras.getParcelable("singleClickPaySmsInfo") != null) {
                // Saved whenever present, whichever flags are set, together with isPreEbuy.
                outState.putParcelable("singleClickPaySmsInfo", extras.getParcelable("singleClickPaySmsInfo"));
                outState.putBoolean("isPreEbuy", extras.getBoolean("isPreEbuy", false));
            }
            // 如果是非闪电付也非前置收银台界面的数据
            if (!fromSinglePay && !fromFrontCashier) {
                outState.putParcelable("chasierBean", extras.getParcelable("chasierBean"));
                outState.putParcelable("paySms", extras.getParcelable("paySms"));
                outState.putString("installment", extras.getString("installment"));
                outState.putString("simplePass", extras.getString("simplePass"));
                outState.putInt("checkedModel", extras.getInt("checkedModel"));
                outState.putBoolean("isPayPwd", extras.getBoolean("isPayPwd"));
                outState.putLong("payMoney", extras.getLong("payMoney"));
            }
            // 如果是前置收银台界面的数据
            if (!fromSinglePay && fromFrontCashier) {
                // Reached only for the front cashier without single-click pay; in the single-click
                // case only the parcelable saved earlier and the common keys below are kept.
                outState.putParcelable("cashierBean", extras.getParcelable("cashierBean"));
                outState.putParcelable("paySms", extras.getParcelable("paySms"));
            }
            // A missing token or serial number is saved as an empty string rather than null.
            outState.putString("faceVerifyToken", extras.getString("faceVerifyToken", ""));
            outState.putString("faceVerifySerialNo", extras.getString("faceVerifySerialNo", ""));
            // The flags are written under the keys showSmsFragment reads, so the same fragment is
            // chosen after recreation.
            outState.putBoolean("isFromSinglePay", fromSinglePay);
            outState.putBoolean("isFrontCashier", fromFrontCashier);
            outState.putBoolean("isFaceMode", extras.getBoolean("isFaceMode", false));
        }
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }
}
