/*
 * Hosts the fast-pay guide screen: it styles the header with a white background, dark title text
 * and no left button, then places a FastPayGuideFragment through initFragment.
 */
package com.mivaro.mobile.paysdk.pay.password.fastpay;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 免密支付引导页Activity.
 *
 */
public class FastPayGuideActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // Back only pops the fragment back stack; with an empty stack the press does nothing,
        // because super.onBackPressed is never called, so the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(R.string.paysdk_fastpay_lead_text);
        setHeadBackground(R.color.paysdk_colorWhite);
        TextView mTitleText = findViewById(R.id.title);
        mTitleText.setTextColor(ResUtil.getColor(R.color.paysdk_color_333333));
        dismissHeadLeftBtn();
        initFragment(new FastPayGuideFragment(),FastPayGuideFragment.class.getSimpleName());
    }
}
