/*
 * Shows links to the service protocol and privacy policy pages and asks the user to agree or
 * disagree, returning the choice as the activity result. Agreeing stores agree_privacy_protocol as
 * true in app-wide preferences and finishes with RESULT_OK. Disagreeing finishes with
 * RESULT_CANCELED and writes nothing.
 */
package com.mivaro.snmessenger.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;

public class PrivacyAgreeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_agree);
		findViewById(R.id.service_protocol).setOnClickListener(this);
		findViewById(R.id.privacy_policy).setOnClickListener(this);
		findViewById(R.id.agree).setOnClickListener(this);
		findViewById(R.id.disagree).setOnClickListener(this);
	}

	@Override
	public void onClick(View button) {
		Intent intent = new Intent();
		switch (button.getId()) {
		case R.id.service_protocol:
			intent.setClass(this, BrowserActivity.class);
			// Both links open the same in-app BrowserActivity; only the URL extra differs.
			intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.SERVICE_PROTOCOL_URL);
			startActivity(intent);
			break;
		case R.id.privacy_policy:
			intent.setClass(this, BrowserActivity.class);
			intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.PRIVACY_POLICY_URL);
			startActivity(intent);
			break;
		case R.id.agree:
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so the flag is readable right after finish.
			SharedPreferencesManager.getAppSharedPreferences(this).edit().
					putBoolean("agree_privacy_protocol", true).apply();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.disagree:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}
}
