/*
 * Hosts the password-free limit (免密额度) screen. It shows the title bar, records the page
 * statistics, then places a SmallFreeFragment into R.id.fragment_layout.
 */
package com.mivaro.epa_plugin.account.smallfree;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;

public class SmallFreeActivity extends EPAPluginBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_base);
        showTitleBar("免密额度");
        setPageId(getString(R.string.statisticsdata10072));
        reportStatistics(getString(R.string.statisticsdata10072));
        Bundle bundle = getIntent().getExtras();
        Fragment fragment = new SmallFreeFragment();
        // The extras reach the fragment only when they hold a non-empty "amount". Otherwise the
        // fragment gets no arguments and preselects its default option.
        if (null != bundle) {
            if (!TextUtils.isEmpty(bundle.getString("amount"))) {
                fragment.setArguments(bundle);
            }
        }
        replaceFragment(fragment, "SmallFreeFragment", true, R.id.fragment_layout);
    }

}
