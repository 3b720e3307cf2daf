/*
 * Hosts the privacy settings page: it sets the base layout, records the page id and a statistics
 * event under the same string, shows a title bar and places PrivacySettingFragment into the
 * fragment container.
 */
package com.mivaro.epa_plugin.account.privacysetting;

import android.os.Bundle;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;

public class PrivacySettingActivity extends EPAPluginBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base);
        setPageId(getString(R.string.statisticsdata_privacy_setting));
        reportStatistics(getString(R.string.statisticsdata_privacy_setting));
        showTitleBar("隐私设置");
        replaceFragment(new PrivacySettingFragment(), "PrivacySettingFragment", true, R.id.fragment_layout);
    }
}
