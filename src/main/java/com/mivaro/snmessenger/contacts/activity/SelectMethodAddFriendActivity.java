/*
 * Lets the logged-in user pick how to add a friend: open the search screen, or open the QR scanner
 * in scan mode 2. init decides from the login account whether the options are shown at all. When
 * they are, it also prints the user's own account identifier so it can be shared.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.sync.LoginUtils;

/**
 * 加好友，选择添加好友的方式
 */
public class SelectMethodAddFriendActivity extends BaseActivity implements
		View.OnClickListener {

	private void init() {

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.add_friend);

		/*
		 * 未开通版且不在白名单中的企业用户无此权限
		 */
		if (!LoginAccountManager.getAccount().isOpenCompany()
				&& !LoginAccountManager.getAccount().isInWhiteList()
				&& !TextUtils.isEmpty(LoginAccountManager.getAccount()
						.getCompanyCode())) {
			findViewById(R.id.no_permission_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.add_friend_layout).setVisibility(View.GONE);
		} else {
			((LinearLayout) findViewById(R.id.search_layout))
					.setOnClickListener(this);

			TextView myAccountTV = (TextView) this.findViewById(R.id.my_account);
			// Looks up the logged-in user's own staff record in local storage by uid. If that
			// lookup returns null, the account text keeps its layout default.
			StaffBean mySelf = ContactStorage.getStaff(LoginAccountManager
					.getAccount().getUid());
			String accountCompany, accountEmp;
			if (null != mySelf) {
				accountEmp = mySelf.getEmployeeCode();
				accountCompany = mySelf.getCompanyCode();

				// Both codes must be non-empty to build the composed account name. Otherwise the
				// business telephone number is shown in the same format string.
				if (!TextUtils.isEmpty(accountEmp)
						&& !TextUtils.isEmpty(accountCompany)) {
					myAccountTV
							.setText(getString(R.string.my_douya_account_format,
									LoginUtils.composeUser(accountEmp,
											accountCompany)));
				} else {
					myAccountTV.setText(getString(
							R.string.my_douya_account_format,
							mySelf.getBusinessTelephone()));
				}
			}

			// Click listeners for search and scan are set only in the permitted branch, so the
			// hidden layout never reacts to taps.
			LinearLayout mScanLayout = (LinearLayout) this
					.findViewById(R.id.scan_layout);
			mScanLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_method_add_friend);
		init();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_layout:
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, FriendSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.scan_layout:
			Intent intent = new Intent();
			intent.setClass(SelectMethodAddFriendActivity.this,
					CaptureActivity.class);
			// 扫码模式：添加好友
			intent.putExtra(EventUtils.EXTRA_SCAN_MODE, 2);
			SelectMethodAddFriendActivity.this.startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
