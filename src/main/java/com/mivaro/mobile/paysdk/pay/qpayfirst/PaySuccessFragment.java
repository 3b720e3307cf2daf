/*
 * Shows the result screen after a payment, filled from the fragment's arguments Bundle. It shows
 * an optional promotion line from salesDesc and a tip whose text depends on whether uuid is
 * present. The next button passes the same Bundle to PasswordActionManager, but only when uuid is
 * non-empty, so without it the button does nothing.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.password.manager.PasswordActionManager;

public class PaySuccessFragment extends BaseFragment {

    public static final String TAG = PaySuccessFragment.class.getSimpleName();

    public TextView successTextView;
    public TextView tipTextView;
    public TextView salesTextView;
    /**
     * Set only when totalFee is non-empty, from StringUtil.fenToYuan, so it stays null otherwise.
     */
    public String totalFeeYuan;
    public Button nextButton;
    public Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_fragment_paysuccess_layout, container, false);
        interceptViewClickListener(rootView);
        initView(rootView);
        return rootView;
    }

    public final void initView(View view) {
        setHeadTitle(ResUtil.getString(R.string.paysdk_small_pay_headtitle));
        // getArguments() must return a non-null Bundle here, because every branch below calls
        // getString on it directly.
        arguments = getArguments();
        successTextView = (TextView) view.findViewById(R.id.tv_pay_success);
        tipTextView = (TextView) view.findViewById(R.id.tv_pay_success_tip);
        salesTextView = (TextView) view.findViewById(R.id.tv_sales);
        String tips;
        if (!TextUtils.isEmpty(arguments.getString("totalFee"))) {
            totalFeeYuan = StringUtil.fenToYuan(arguments.getString("totalFee"));
        }
        if (!TextUtils.isEmpty(arguments.getString("salesDesc"))) {
            salesTextView.setVisibility(View.VISIBLE);
            salesTextView.setText(arguments.getString("salesDesc"));
        } else {
            salesTextView.setVisibility(View.GONE);
        }
        // uuid picks the tip, one text when present and another when absent, and the next button's
        // listener checks the same key again at click time.
        if (!TextUtils.isEmpty(arguments.getString("uuid"))) {
            tips = ResUtil.getString(R.string.paysdk_mobile_pwd_sucess_tip);
        } else {
            tips = ResUtil.getString(R.string.paysdk_setting_password_tip);
        }
        successTextView.setText("成功支付");
        tipTextView.setText(tips);
        nextButton = (Button) view.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment and the unchanged Bundle to the manager; with no uuid the
                // click is ignored.
                if (!TextUtils.isEmpty(arguments.getString("uuid"))) {
                    new PasswordActionManager().toPasswordOpenByFragment(arguments, PaySuccessFragment.this);
                }
            }
        });
    }
}
