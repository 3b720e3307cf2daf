/*
 * Shows the advanced real-name status page that the scan flow opens. It picks one of two texts and
 * images from the boolean "authStatus" extra, and its only button closes the page.
 */
package com.mivaro.epa_plugin.scan_code;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;

public class ScanToAdvacedAuthActivity extends EPAPluginBaseActivity {

    public ImageView authStatusImage;

    public TextView authStatusText;

    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_guide_auth);
        showTitleBar("扫码实名");
        // The same statistics string is used both as the page id and as the reported event.
        setPageId(getString(R.string.statisticsdata10059));
        reportStatistics(getString(R.string.statisticsdata10059));

        okButton = (Button) findViewById(R.id.button_ok);
        authStatusImage = (ImageView) findViewById(R.id.image_auth_status);
        authStatusText = (TextView) findViewById(R.id.textview_auth_status);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the page is the only action this screen offers.
                activity.finish();
            }
        });

        // The page counts as pending when the extra is missing or false. ScanFlowHelper passes
        // false when an advanced application record exists, and true when the user is already
        // advanced.
        boolean isPending;
        isPending = !getIntent().getExtras().containsKey("authStatus") || !getIntent().getExtras().getBoolean("authStatus");

        if (isPending) {
            // In the pending case, the text says the account was submitted for manual advanced
            // review and asks the user to wait.
            authStatusText.setText("您的账户已经提交人工审核高级实名\n" + "请耐心等待");
            authStatusImage.setImageResource(R.drawable.scan_guide_auth_2);
        } else {
            authStatusText.setText("您的账户已经是高级实名账户");
            authStatusImage.setImageResource(R.drawable.scan_guide_auth_1);
        }
    }
}
