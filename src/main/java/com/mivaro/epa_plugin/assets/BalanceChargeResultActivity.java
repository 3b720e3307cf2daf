/*
 * Shows the result of a successful top-up. It reads the "amount" extra in fen, converts it to
 * yuan, formats it into the success text, and closes when its button is tapped.
 */
package com.mivaro.epa_plugin.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.MoneyUtils;

public class BalanceChargeResultActivity extends EPAPluginBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recharge_result);
        setPageId(getString(R.string.statisticsdata0044));
        reportStatistics(getString(R.string.statisticsdata0044));
        showTitleBar("成功充值");
        Bundle extras = getIntent().getExtras();
        // Without extras the result text keeps the layout's default content.
        if (extras != null) {
            String amountFen = extras.getString("amount");
            String amountYuan = MoneyUtils.fenToYuan(amountFen);

            TextView tipsText = (TextView) findViewById(R.id.result_info);
            tipsText.setText(String.format(getString(R.string.yfb_recharge_success), amountYuan));
        }
        View viewById = findViewById(R.id.recharge_success_btn);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns control to the charge screen, whose onActivityResult for
                // request 108 then closes that screen too.
                activity.finish();
            }
        });
    }
}
