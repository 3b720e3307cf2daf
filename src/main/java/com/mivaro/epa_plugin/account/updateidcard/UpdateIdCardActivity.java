/*
 * Lets a user whose stored ID number has 15 digits confirm its 18-digit form, and saves it on
 * success. Setup runs after the layout is set, and the text watcher enables confirm only at 18
 * characters once spaces are removed. onClick accepts the number only if it passes the validator
 * and equals the conversion of the stored number. submitIdCard then sends it through
 * IdCardUpgrader and, on code "0000", stores it, returns RESULT_OK and finishes.
 */
package com.mivaro.epa_plugin.account.updateidcard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa.ui.CommEditNew;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.account.updateidcard.idcardupgrade.IdCardUpgrader;
import com.mivaro.mobile.epa.kits.utils.IdCardValidator;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ToastUtils;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.UserInfoUtils;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.utils.EditTextHelper;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboardPopWindow;

public class UpdateIdCardActivity extends EPAPluginBaseActivity implements View.OnClickListener {
	public NewSafeKeyboardPopWindow keyboardPopWindow;
	public EditText idCardEdit;
	public TextView confirmButton;
	public IdCardUpgrader updateRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageId(getString(R.string.statisticsdata10076));
		reportStatistics(getString(R.string.statisticsdata10076));
		setContentView(R.layout.activity_update_id_card);
		// Must follow setContentView, since it looks up views in that layout.
		checkLoginAndProceed();
	}

	public final void checkLoginAndProceed() {
		updateRequest = new IdCardUpgrader();
		keyboardPopWindow = new NewSafeKeyboardPopWindow(activity);
		showTitleBar("身份验证");
		confirmButton = (TextView) findViewById(R.id.tvConfirm);
		confirmButton.setOnClickListener(this);
		TextView nameView = (TextView) findViewById(R.id.tvName);
		nameView.setText(UserInfoUtils.maskName(UserInfoUtils.getUserName2()));
		// The text field is the one inside the CommEditNew view; it is shared by the watcher,
		// onClick and the submit callback.
		idCardEdit = ((CommEditNew)findViewById(R.id.commShowIdCard)).getEditText();
		EditTextHelper.bindBankCardFormat(idCardEdit);
		idCardEdit.addTextChangedListener(idCardWatcher);
		keyboardPopWindow.setBindedEditText(idCardEdit);
		keyboardPopWindow.initNewSafeKeyboardType(1);
	}

	@Override
	public void onPause() {
		// Closes the keyboard popup when the screen leaves the foreground.
		if (keyboardPopWindow != null) {
			keyboardPopWindow.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvConfirm) {
			AppInfoHelper.reportClick(activity, R.string.epaplugin_settings_id_update_confirm);
			String oldIdNo = UserInfoUtils.getIdNo2();
			// Spaces are stripped so the formatted text compares as the bare number.
			String newIdNo = idCardEdit.getText().toString().trim().replace(" ", "");
			IdCardValidator idCardValidator = new IdCardValidator();
			if (idCardValidator.validateIdCardNo(newIdNo) && checkIdCardNumber(oldIdNo,newIdNo)) {
				submitIdCard(newIdNo);
			} else {
				ToastUtils.show("身份证不正确!");
			}
		}
	}

	// the new 18-digit number must be the converted form of the stored 15-digit one
	public final boolean checkIdCardNumber(String oldIdNo, String newIdNo) {
		if(TextUtils.isEmpty(oldIdNo)||TextUtils.isEmpty(newIdNo)){
			return false;
		}
		// Only a stored 15-digit number paired with an 18-character entry goes on, so a stored
		// number that already has 18 digits makes every entry fail here.
		if(oldIdNo.trim().length()!=15||newIdNo.length()!=18){
			return false;
		}
		IdCardValidator idCardValidator = new IdCardValidator();
		String oldIdNo2 = idCardValidator.convertTo18Digits(oldIdNo);
		if(!newIdNo.equals(oldIdNo2)){
			return false;
		}
		return true;
	}

	public TextWatcher idCardWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// full number without the separating spaces
			String newIdCardNo = idCardEdit.getText().toString().trim().replace(" ", "");
			int length = newIdCardNo.length();
			// 18 is the full ID number length. Any other length keeps confirm
			// disabled.
			if (length == 18) {
				confirmButton.setEnabled(true);
				// Once the number is complete, the keyboard popup is closed.
				keyboardPopWindow.dismiss();
			} else {
				confirmButton.setEnabled(false);
			}
		}
	};

	public final void submitIdCard(String idNo) {
		ProgressViewDialogHelper.getInstance().show(activity);
		updateRequest.upgradeIdCard(idNo, new ResponseCallback<ResponseBean2>() {
			@Override
			public void onResult(ResponseBean2 response) {
				// The reply can arrive after the screen has closed, and then nothing on it is
				// touched.
				if(ActivityUtils.isActivityFinished(activity)){
					return;
				}
				ProgressViewDialogHelper.getInstance().dismiss();
				if ("0000".equals(response.getResponseCode())) {
					// The stored number is read again from the field with spaces removed.
					UserInfoUtils.setIdNo2(idCardEdit.getText().toString().replace(" ",""));
					ToastUtils.show("验证通过");
					// RESULT_OK tells the calling screen that the update succeeded.
					activity.setResult(RESULT_OK);
					UpdateIdCardActivity.this.finish();
				}else{
					// Any other code shows the server's message.
					ToastUtils.show(response.getResponseMsg());
				}
			}
		});
	}
}
