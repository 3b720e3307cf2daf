/*
 * Shows a company's certification details. On create it wires the back button and title, looks up
 * the views, then runs a SopGetCompanyInfoRunnable on the thread pool with the id from the
 * launching intent. The runnable is given mHandler, whose handleMessage fills the views from the
 * SopGetCompanyInfoEntity in msg.obj. init must call initViews before loadCompanyInfo so the view
 * fields are set before any result is handled.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.entity.http.SopGetCompanyInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SopGetCompanyInfoRunnable;

public class AuthenticationInfoActivity extends BaseActivity {

	private TextView mAuthType;
	private LinearLayout mAuthLayout;
	private TextView mCompanyName;
	private TextView mShopName;
	private TextView mIndustry;
	private TextView mAddress;
	private RelativeLayout mShopNameLayout;
	/**
	 * Created with no Looper argument in onCreate, so it is bound to the main thread's Looper and
	 * handleMessage runs on the UI thread.
	 */
	private InnerHandler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_info);
		init();
	}

	private void init() {
		mHandler = new InnerHandler();
		initTitle();
		initViews();
		loadCompanyInfo();
	}

	private void initTitle() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AuthenticationInfoActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText(R.string.certified_company);
	}

	private void initViews() {
		mAuthType = (TextView) findViewById(R.id.auth_type);
		mAuthLayout = (LinearLayout) findViewById(R.id.auth_layout);
		mCompanyName = (TextView) findViewById(R.id.company_name);
		mShopName = (TextView) findViewById(R.id.shop_name);
		mIndustry = (TextView) findViewById(R.id.industry);
		mAddress = (TextView) findViewById(R.id.address);
		mShopNameLayout = (RelativeLayout) findViewById(R.id.shop_name_layout);
	}

	private void loadCompanyInfo() {
		Intent intent = getIntent();
		// The id is passed on as is; a missing extra gives null.
		String authId = intent.getStringExtra(EventUtils.EXTRA_JID);
		SopGetCompanyInfoRunnable runnable = new SopGetCompanyInfoRunnable(mHandler, authId, null);
		ThreadPoolManager.execute(runnable);
	}

	public class InnerHandler extends Handler {
		private InnerHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			// Drops results that arrive after the activity has started finishing, so the views of
			// a closing screen are not touched.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 547) {
				SopGetCompanyInfoEntity sopCompanyInforEntity = (SopGetCompanyInfoEntity) msg.obj;
				SopCompanyInfo companyInfo = sopCompanyInforEntity.getCompanyInfo();
				int authType = companyInfo.getAuthType();
				// Types 1 and 2 show the badge with different text and styling, and 0 or any other
				// value hides it. Only type 2 also reveals the shop name row, which is never
				// hidden again here.
				switch (authType) {
				case 1:
					mAuthLayout.setVisibility(View.VISIBLE);
					mAuthType.setText(R.string.douya_certification);
					mAuthType.setTextColor(getResources().getColor(R.color.snim_theme_text_color));
					mAuthType.setBackgroundResource(R.drawable.bg_text_authorizer);
					break;
				case 2:
					mAuthLayout.setVisibility(View.VISIBLE);
					mAuthType.setText(R.string.sop_certification);
					mAuthType.setTextColor(getResources().getColor(R.color.snim_white));
					mAuthType.setBackgroundResource(R.drawable.rectangle_yellow_orange);
					mShopNameLayout.setVisibility(View.VISIBLE);
					break;
				case 0:
					mAuthLayout.setVisibility(View.GONE);
					break;
				default:
					mAuthLayout.setVisibility(View.GONE);
					break;
				}
				// The text fields are filled for every auth type, including when the badge is
				// hidden.
				mCompanyName.setText(companyInfo.getCompanyName());
				mShopName.setText(companyInfo.getShopName());
				mIndustry.setText(companyInfo.getIndustry());
				mAddress.setText(companyInfo.getOfficeAddress());
			}
		}
	}
}
