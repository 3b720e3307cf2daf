/*
 * Shows a read-only profile of one searched user and lets the viewer send that user a friend
 * request. onCreate takes the profile either directly from a search-result entity in the intent,
 * or by posting a lookup by user id to the thread pool and waiting for InnerHandler to get the
 * result. Both paths fill mStaffBean and mHasSendAddRequest, and refreshUi then draws the views
 * from those two fields. The add button opens AddFriendReasonActivity for a result, and
 * onActivityResult switches the screen to the sent state when the request succeeds.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FriendSearchByUserIdEntity;
import com.mivaro.imengine.entity.http.FriendSearchUserInfoEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.FriendSearchByUidRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.AuthenticationInfoActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

public class SearchAddFriendInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * {@link #startActivityForResult(Intent, int)}
	 */
	public static final int REQUEST_CODE_EDIT_REASON = 1;

	/**
	 * Created in a field initializer, so the handler binds to the looper of the thread that builds
	 * the activity. The background runnable posts its result through it.
	 */
	private InnerHandler mHandler = new InnerHandler();

	private CircleView mUserHeader;

	private TextView mName;

	private TextView mCompany;

	private TextView mHasSendText;

	private Button mAddFriend;

	/**
	 * Null until one of the two onCreate paths fills it. refreshUi and the add-friend click
	 * dereference it without a null check.
	 */
	private StaffBean mStaffBean;

	private IconText mAuthIcon;

	private LinearLayout mCompanyLayout;

	/**
	 * True means a request to this user is already pending. refreshUi then shows the "sent" text
	 * instead of the add button.
	 */
	private boolean mHasSendAddRequest = false;

	private ProgressBarDialogFragment mProgressDialog;

	private void init() {

		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.personal_information);

		mUserHeader = (CircleView) findViewById(R.id.user_header);
		mName = (TextView) findViewById(R.id.name);
		mCompany = (TextView) findViewById(R.id.company);
		mHasSendText = (TextView) findViewById(R.id.has_send_text);
		mAddFriend = (Button) findViewById(R.id.add_friend);
		mAddFriend.setOnClickListener(this);
		mAuthIcon = (IconText) findViewById(R.id.auth_icon);
		mCompanyLayout = (LinearLayout) findViewById(R.id.company_name_layout);
	}

	/**
	 * Needs mStaffBean to be non-null. The add button shows only when the user is neither the
	 * logged-in account nor already a friend, and no request has been sent yet.
	 */
	private void refreshUi() {

		// 设置头像
		String portraitId = mStaffBean.getPortraitId();
		if (!TextUtils.isEmpty(portraitId)) {
			Drawable loadingDrawable = this.getResources().getDrawable(
					R.drawable.portrait_default);
			Drawable errorDrawable = this.getResources().getDrawable(
					R.drawable.portrait_default);

			PictureDisplayer.displayPortrait(mUserHeader, portraitId,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120, loadingDrawable,
					errorDrawable, null);
		} else {
			mUserHeader.setImageResource(R.drawable.portrait_default);
		}

		// 设置名字
		mName.setText(mStaffBean.getDisplayName());

		// 设置公司名称
		mCompany.setText(mStaffBean.getCompanyName());
		// 设置添加好友的状态
		if (ProtocolUtils.isMyJid(mStaffBean.getJid())
				|| StaffUtils.isFriend(mStaffBean.getJid())) {
			mHasSendText.setVisibility(View.GONE);
			mAddFriend.setVisibility(View.GONE);
		} else {
			if (mHasSendAddRequest) {
				mHasSendText.setVisibility(View.VISIBLE);
				mAddFriend.setVisibility(View.GONE);
			} else {
				mHasSendText.setVisibility(View.GONE);
				mAddFriend.setVisibility(View.VISIBLE);
			}
		}

		// 设置公司认证信息
		if (mStaffBean.getAuthType() == 0) {
			mAuthIcon.setVisibility(View.GONE);
		} else {
			mAuthIcon.setVisibility(View.VISIBLE);
			mCompanyLayout.setOnClickListener(this);
		}
	}

	/**
	 * The handler dismisses the dialog and nulls this field, so the guard only stops a second
	 * dialog while a lookup is still running.
	 */
	private void showProgressDialog() {

		if (mProgressDialog != null) {
			return;
		}

		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(R.string.loading_ellipsis);
		mProgressDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Changes the views directly and leaves mHasSendAddRequest unchanged. A cancelled reason
		// screen gives no result code of RESULT_OK, so nothing changes.
		if (REQUEST_CODE_EDIT_REASON == requestCode
				&& Activity.RESULT_OK == resultCode) {
			mAddFriend.setVisibility(View.GONE);
			mHasSendText.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.add_request_send_success,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend_info);

		Intent intent = getIntent();
		// At least one extra is needed; without both, there is nothing to show and the screen
		// closes at once.
		if (!intent.hasExtra(EventUtils.EXTRA_FRIEND_SEARCH_ENTITY)
				&& !intent.hasExtra(EventUtils.EXTRA_FRIEND_JID)) {
			finish();
			return;
		}

		init();

		// The entity takes precedence. If both extras are present, no network lookup happens.
		if (intent.hasExtra(EventUtils.EXTRA_FRIEND_SEARCH_ENTITY)) {
			FriendSearchUserInfoEntity friendSearchUserInfoEntity = intent
					.getParcelableExtra(EventUtils.EXTRA_FRIEND_SEARCH_ENTITY);

			// 用搜索结果填充
			mStaffBean = new StaffBean();
			mStaffBean.setJid(friendSearchUserInfoEntity.getUserId());
			mStaffBean.setAuthType(friendSearchUserInfoEntity.getAuthType());
			mStaffBean.setNick(friendSearchUserInfoEntity.getNickName());
			mStaffBean.setCompanyName(friendSearchUserInfoEntity
					.getCompanyName());
			mStaffBean.setPortraitId(friendSearchUserInfoEntity.getPhotoName());
			mHasSendAddRequest = friendSearchUserInfoEntity
					.isHasSendAddRequest();

			refreshUi();
		} else if (intent.hasExtra(EventUtils.EXTRA_FRIEND_JID)) {
			String jid = intent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);

			// The dialog is not cancelable, so the user waits until the handler gets either result
			// code.
			showProgressDialog();
			ThreadPoolManager.execute(new FriendSearchByUidRunnable(mHandler,
					jid));
		}
	}

	@Override
	public void onClick(View v) {

		Intent addIntent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_friend:
			addIntent = new Intent(this, AddFriendReasonActivity.class);
			addIntent
					.putExtra(EventUtils.EXTRA_FRIEND_JID, mStaffBean.getJid());
			startActivityForResult(addIntent, REQUEST_CODE_EDIT_REASON);
			break;
		case R.id.company_name_layout:
			Intent intent = new Intent(this, AuthenticationInfoActivity.class);
			// Assigning a StaffBean to a SmallStaffBean variable compiles, so StaffBean is a
			// subtype of it.
			SmallStaffBean staffBean = mStaffBean;
			if (staffBean != null) {
				intent.putExtra(EventUtils.EXTRA_JID, staffBean.getJid());
			}
			startActivity(intent);
			break;

		}
	}

	public class InnerHandler extends Handler {

		private InnerHandler() {

		}

		@Override
		public void handleMessage(Message msg) {

			// A result that arrives after finish() is dropped, including the dialog dismissal.
			if (isFinishing()) {
				return;
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			switch (msg.what) {
			case 381:
				// A null payload under 381 leaves mStaffBean null and the views in their layout
				// defaults.
				if (msg.obj != null) {
					FriendSearchByUserIdEntity friendSearchByUidEntity = (FriendSearchByUserIdEntity) msg.obj;
					mStaffBean = friendSearchByUidEntity.getStaffBean();
					mHasSendAddRequest = friendSearchByUidEntity
							.hasSendAddRequest();
					refreshUi();
				}
				break;
			// Code 382 shows a failure toast and closes the screen, because there is no profile to
			// display.
			case 382:
				Toast.makeText(SearchAddFriendInfoActivity.this,
						R.string.search_friend_info_fail, Toast.LENGTH_SHORT)
						.show();
				finish();
				break;

			}
		}
	}

}
