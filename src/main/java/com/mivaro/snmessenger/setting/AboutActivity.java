package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

/**
 * About the app: its name and version, with links to the service agreement and the privacy policy.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.about_title);
        ((TextView) findViewById(R.id.version_text)).setText(
                getString(R.string.about_version_format, VersionUtils.getCurrentVersionName()));
        findViewById(R.id.service_protocol).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.service_protocol) {
            openLink(HttpConstants.SERVICE_PROTOCOL_URL);
        } else if (id == R.id.privacy_policy) {
            openLink(HttpConstants.PRIVACY_POLICY_URL);
        }
    }

    private void openLink(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
        startActivity(intent);
    }
}
