/*
 * Shows and edits three open-* privacy switches, links to the black list and permission list
 * screens, and holds a local dial-test switch. init first fills the switches from PrivacySettings.
 * When logged in, a GetPersonalSettingsRunnable then posts server values to an InnerHandler, which
 * writes them back. Each switch click starts one setter runnable with a new InnerHandler bound to
 * that switch and its new state, so the reply either commits the value to PrivacySettings or flips
 * the switch back. mProgressDialog is shared by showProgressDialog and every InnerHandler, and any
 * reply handled before finishing closes it.
 */
package com.mivaro.snmessenger.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.dialtest.DialTestProcessor;
import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetPersonalSettingsEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetPersonalSettingsRunnable;
import com.mivaro.snmessenger.businessunit.SetOpenSearchRunnable;
import com.mivaro.snmessenger.businessunit.SetOpenViewCompanyInfoRunnable;
import com.mivaro.snmessenger.businessunit.SetOpenViewMobileRunnable;
import com.mivaro.snmessenger.contacts.activity.BlackListActivity;
import com.mivaro.snmessenger.setting.privacysetting.PrivacySettings;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

	private ToggleButton mOpenSearch;
	private ToggleButton mOpenViewCompanyInfo;
	private ToggleButton mOpenViewMobile;

	// We need to update this dialog if our activity is still in the stack.
	private ProgressBarDialogFragment mProgressDialog;
	private LinearLayout mDialTest;
	private ToggleButton mOpenDialTest;
	/**
	 * Account-scoped preferences; here only the dial-test switch state is kept, under
	 * key_dial_test_toggle.
	 */
	private SharedPreferences mSp;

	/**
	 * Wires the views and shows locally stored values without any network call, so it runs even
	 * when the user is offline.
	 */
	private void init() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.privacy);

		mOpenSearch = (ToggleButton) findViewById(R.id.open_search);
		mOpenSearch.setChecked(PrivacySettings.isOpenSearch());
		mOpenSearch.setOnClickListener(this);

		mOpenViewCompanyInfo = (ToggleButton) findViewById(R.id.open_view_company_info);
		mOpenViewCompanyInfo.setChecked(PrivacySettings.isOpenViewCompanyInfo());
		mOpenViewCompanyInfo.setOnClickListener(this);

		mOpenViewMobile = (ToggleButton) findViewById(R.id.open_view_mobile);
		mOpenViewMobile.setChecked(PrivacySettings.isOpenViewMobile());
		mOpenViewMobile.setOnClickListener(this);

		LoginAccount account = LoginAccountManager.getAccount();
		// Example: an account that is neither open company nor white listed and has an empty
		// company code sees these settings only when the server type is not PDE; with a non-empty
		// company code it does not see them.
		if (account.isOpenCompany() ||
				account.isInWhiteList() ||
				(TextUtils.isEmpty(account.getCompanyCode()) &&
				BuildProperties.SERVER_TYPE != BuildProperties.ServerType.PDE)) {
			findViewById(R.id.open_company_or_white_list_user_settings).setVisibility(View.VISIBLE);
		}

		View blackListLayout = findViewById(R.id.black_list_layout);
		// Looser than the check above: an empty company code alone is enough, and an enabled
		// PULL_BLACK function also shows the row. The click listener is attached only when the row
		// is made visible.
		if (account.isOpenCompany() ||
				account.isInWhiteList() ||
				TextUtils.isEmpty(account.getCompanyCode()) ||
				FunctionManager.isFunctionEnabled("PULL_BLACK")) {
			blackListLayout.setVisibility(View.VISIBLE);
			blackListLayout.setOnClickListener(this);
		}

		findViewById(R.id.permission_list_layout).setOnClickListener(this);

		//拨测管理
		mDialTest = (LinearLayout) findViewById(R.id.ll_dial_test);
		mOpenDialTest = (ToggleButton) findViewById(R.id.open_dial_test);
		mOpenDialTest.setOnClickListener(this);
		// The row shows only when both DIAL_TEST_SETTING and DIAL_TEST are enabled, but the switch
		// gets its listener either way.
		mDialTest.setVisibility(FunctionManager.isFunctionEnabled("DIAL_TEST_SETTING") && FunctionManager.isFunctionEnabled("DIAL_TEST") ? View.VISIBLE : View.GONE);
		mSp = SharedPreferencesManager.getAccountSharedPreferences(this);
		// A missing key reads as on, so dial test counts as enabled until the user turns it off.
		boolean offsetOn = mSp.getBoolean("key_dial_test_toggle", true);
		mOpenDialTest.setChecked(offsetOn);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_settings);
		init();
		// init has already filled the switches from PrivacySettings, so offline the user sees the
		// cached values and no fetch starts.
		if (!SnApp.getApplication().isLoginOK()) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// No switch is bound to this handler, so in the other branches the parts that touch
		// mButtonView are skipped.
		ThreadPoolManager.execute(new GetPersonalSettingsRunnable(new InnerHandler()));
	}

	/**
	 * Built in onCreate or onClick, so replies run on the main thread's Looper. mButtonView and
	 * mIsChecked record which switch was clicked and the state it was clicked into. They stay null
	 * and false for the settings fetch.
	 */
	public class InnerHandler extends Handler {
		private CompoundButton mButtonView;
		private boolean mIsChecked;
		public InnerHandler() {
		}

		public InnerHandler(CompoundButton buttonView, boolean isChecked) {
			mButtonView = buttonView;
			mIsChecked = isChecked;
		}
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after finish() are dropped, leaving views and dialog untouched.
			if (isFinishing()) {
				return;
			}
			// Closed before the switch so that every reply, whatever its code, ends the wait
			// started by showProgressDialog.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 351:
				// Each server value is stored first and the switch then reads it back, so the UI
				// shows exactly what PrivacySettings holds.
				if (msg.obj != null) {
					GetPersonalSettingsEntity response = (GetPersonalSettingsEntity) msg.obj;
					PrivacySettings.setOpenSearchOn(response.getOpenSearch());
					mOpenSearch.setChecked(PrivacySettings.isOpenSearch());
					PrivacySettings.setOpenViewCompanyInfoOn(response.getOpenViewCompanyInfo());
					mOpenViewCompanyInfo.setChecked(PrivacySettings.isOpenViewCompanyInfo());
					PrivacySettings.setOpenViewMobileOn(response.getOpenViewMobile());
					mOpenViewMobile.setChecked(PrivacySettings.isOpenViewMobile());
				}
				break;

			case 353:
				// Commits the clicked switch's new value to PrivacySettings. The switch itself
				// already shows that value, since it toggled before onClick ran.
				if (mButtonView != null) {
					switch (mButtonView.getId()) {
					case R.id.open_search:
						PrivacySettings.setOpenSearchOn(mIsChecked);
						break;
					case R.id.open_view_company_info:
						PrivacySettings.setOpenViewCompanyInfoOn(mIsChecked);
						break;
					case R.id.open_view_mobile:
						PrivacySettings.setOpenViewMobileOn(mIsChecked);
						break;
					}
				}
				break;
			case 354:
				Toast.makeText(PrivacyActivity.this, R.string.fail_to_set, Toast.LENGTH_SHORT).show();
				if (mButtonView != null) {
					// The switch was clicked into mIsChecked, so this undoes it: a switch turned
					// on is set back to off.
					mButtonView.setChecked(!mIsChecked);
				}
				break;
			}
		}
	}

	/**
	 * Returns early if a dialog is already showing, so several quick clicks share one dialog. It
	 * is not cancelable, so the user waits until a reply dismisses it.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			return;
		}

		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onClick(View button) {
		// Without login, no request is sent and a clicked toggle is put back. Dial test is local
		// only, so it still applies.
		if (!SnApp.getApplication().isLoginOK() && button.getId() != R.id.open_dial_test) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			if (button instanceof CompoundButton) {
				CompoundButton toggle = (CompoundButton) button;
				// A ToggleButton has already flipped when its click listener runs, so flipping
				// again restores the state shown before the click.
				toggle.setChecked(!toggle.isChecked());
			}
			return;
		}
		switch (button.getId()) {
		case R.id.open_search:
			showProgressDialog();
			// The new checked state is kept in the handler to commit or revert later, and is sent
			// as a byte: 1 for on, 0 for off.
			ThreadPoolManager.execute(new SetOpenSearchRunnable(new InnerHandler(mOpenSearch, mOpenSearch.isChecked()),
					mOpenSearch.isChecked() ? (byte) 1 : (byte) 0));
			break;
		case R.id.open_view_company_info:
			showProgressDialog();
			ThreadPoolManager.execute(new SetOpenViewCompanyInfoRunnable(new InnerHandler(mOpenViewCompanyInfo, mOpenViewCompanyInfo.isChecked()),
					mOpenViewCompanyInfo.isChecked() ? (byte) 1 : (byte) 0));
			break;
		case R.id.open_view_mobile:
			showProgressDialog();
			ThreadPoolManager.execute(new SetOpenViewMobileRunnable(new InnerHandler(mOpenViewMobile, mOpenViewMobile.isChecked()),
					mOpenViewMobile.isChecked() ? (byte) 1 : (byte) 0));
			break;
		case R.id.black_list_layout:
			startActivity(new Intent(this, BlackListActivity.class));
			break;
		case R.id.permission_list_layout:
			startActivity(new Intent(this, PermissionListActivity.class));
			break;
		case R.id.open_dial_test:
			boolean dialTestOn = mOpenDialTest.isChecked();
			// Takes effect at once with no server reply; the preference is then written so the
			// next init shows the same state.
			if (dialTestOn) DialTestProcessor.start();
			else DialTestProcessor.stop();
			SharedPreferences.Editor editor = mSp.edit();
			editor.putBoolean("key_dial_test_toggle", dialTestOn);
			editor.apply();
			break;
		}
	}
}
