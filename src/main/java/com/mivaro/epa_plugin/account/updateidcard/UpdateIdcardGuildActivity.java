/*
 * Shows a prompt to update the account ID number now or later. "Now" opens UpdateIdCardActivity
 * for a result, and "later" just closes the screen.
 */
package com.mivaro.epa_plugin.account.updateidcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;

public class UpdateIdcardGuildActivity extends EPAPluginBaseActivity {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any child result of RESULT_OK passes RESULT_OK on to
		// this screen's caller and closes this screen too.
		if(resultCode==RESULT_OK){
			activity.setResult(RESULT_OK);
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageId(getString(R.string.statisticsdata10077));
		reportStatistics(getString(R.string.statisticsdata10077));
		setContentView(R.layout.activity_update_idcard_guild);
		findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppInfoHelper.reportClick(activity,R.string.epaplugin_settings_id_update);
				Intent intent = new Intent(activity, UpdateIdCardActivity.class);
				// Started for a result so that a successful update can close this screen as well.
				startActivityForResultCompat(intent, 1000);
			}
		});
		showTitleBar("账户信息");
		findViewById(R.id.tvSetLater).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppInfoHelper.reportClick(activity,R.string.epaplugin_settings_id_update_cancel);
				finish();
			}
		});
	}

}
