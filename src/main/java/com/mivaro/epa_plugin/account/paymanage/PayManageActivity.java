/*
 * Hosts PayPwdManageFragment in the base layout and reads a "fromH5" intent extra. It pops the
 * fragment back stack when a child activity started with requestCode returns OK. It reports result
 * code 156 on back press when opened from H5.
 */
package com.mivaro.epa_plugin.account.paymanage;

import android.content.Intent;
import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;

public class PayManageActivity extends EPAPluginBaseActivity {

    /**
     * Public and mutable, and compared against the incoming request code in onActivityResult.
     */
    public static int requestCode = 3;
    public PayPwdManageFragment fragment;
    public boolean fromH5 = false;

    @Override
    public void onActivityResult(int requestCodes, int resultCode, Intent data) {
        super.onActivityResult(requestCodes, resultCode, data);
        if (requestCode == requestCodes && resultCode == RESULT_OK) {
            // fragment is assigned in onCreate, so it is set before any result can arrive.
            fragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        if (fromH5) {
            // Set before super.onBackPressed finishes the activity, so the caller receives 156.
            this.setResult(156);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
        showTitleBar(getResources().getString(R.string.pay_manage));

        setPageId(getString(R.string.statisticsdata10080));
        reportStatistics(getString(R.string.statisticsdata10080));

        fragment = new PayPwdManageFragment();

        Intent intent = getIntent();
        if (intent != null) {
            fromH5 = intent.getBooleanExtra("fromH5", false);
        }

        replaceFragment(fragment, "PayManageFragment", true, R.id.fragment_layout);

        // The flag is only written while it is false, so after the first opening it stays true.
        if (!(boolean) PreferenceStore.getInstance().getShared("account_paysetting_tip", Boolean.FALSE)) {
            PreferenceStore.getInstance().putShared("account_paysetting_tip", Boolean.TRUE);
        }


    }

}
