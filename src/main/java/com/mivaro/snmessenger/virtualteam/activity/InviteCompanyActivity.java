/*
 * Lets the user pick people from other companies and invite them into a virtual team. Tapping add
 * opens an input pop-up, and the entered key is searched on a pool thread by
 * SearchMembersRunnable, which is given mHandler. InnerHandler then opens
 * InviteMemberSelectionActivity for a result, and onActivityResult adds the returned beans to
 * mInvitedJids and to the member layout. Confirming runs InviteVirtualTeamRunnable, and its reply
 * arrives later as an InviteVirtualTeamEvent on the main thread through EventBusHandler.
 * mProgressDialog is shared across these steps: it is set while a request runs and cleared by
 * whichever reply comes back.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.InviteVirtualTeamEntity;
import com.mivaro.imengine.entity.http.SearchMembersEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.InviteVirtualTeamRunnable;
import com.mivaro.snmessenger.businessunit.SearchMembersRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.virtualteam.view.InviteVirtualTeamMemberLayout;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteCompanyActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = InviteCompanyActivity.class.getSimpleName();
	/**
	 * Read from the intent in onCreate. Its id filters incoming invite events and is sent with the
	 * invitation.
	 */
	private VirtualTeamEntity mVirtualTeamEntity;
	private LinearLayout mBeInvitedMemberLayout;
	private EditText mInviteReason;
	private View mCreateSuccessLayout;
	private ProgressBarDialogFragment mProgressDialog;
	/**
	 * Source of truth for who is invited. It blocks duplicates, is passed to the selection screen
	 * as pre-selected, and is sent with the invite.
	 */
	private ArrayList<String> mInvitedJids = new ArrayList<>();
	/**
	 * Stays null when onCreate finishes early, so onDestroy only unregisters a handler that was
	 * registered.
	 */
	private EventBusHandler mEventBusHandler;
	/**
	 * Created with the no-arg Handler constructor while the activity is built, so messages are
	 * handled on the main thread's looper.
	 */
	private Handler mHandler = new InnerHandler();

	/**
	 * Returns the formatted text with the login account when any one of the three checks holds;
	 * otherwise it returns the plain reminder text.
	 */
	private String getInviteContent() {
		// 判断是否为外部人员
		boolean isExternal = LoginAccountManager.getAccount().isOpenCompany()
				|| LoginAccountManager.getAccount().isInWhiteList()
				|| TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode());
		if (isExternal) {
			return getString(R.string.invite_remind_content_format, LoginUtils.getLoginAccount(this));
		}
		return getString(R.string.invite_remind_content);
	}

	/**
	 * Must run after mVirtualTeamEntity is set, because it reads the team name from it.
	 */
	private void init() {
		// 顶部
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.invite_company);

		// 虚拟群信息
		TextView virtualTeamName = (TextView) findViewById(R.id.virtual_team_name);
		virtualTeamName.setText(mVirtualTeamEntity.getVtName());

		// 添加
		findViewById(R.id.add_layout).setOnClickListener(this);

		// 被邀请人
		mBeInvitedMemberLayout = (LinearLayout) findViewById(R.id.be_invited_member_layout);

		// 附言
		mInviteReason = (EditText) findViewById(R.id.invite_reason);

		// 确定
		findViewById(R.id.confirm_button).setOnClickListener(this);

		// 成功提示布局
		mCreateSuccessLayout = findViewById(R.id.create_success_layout);
		// The success layout is made visible only after the server answers with code 0.
		findViewById(R.id.success_confirm).setOnClickListener(this);
	}

	/**
	 * 对选择的成员进行处理返回结果
	 */
	private void onSelectMemberResult(StaffBean bean) {
		// Returns without adding anything for a jid that is already listed or for the logged-in
		// user's own uid. Picking the same person twice therefore adds one row.
		String jid = bean.getJid();
		if (mInvitedJids.contains(jid)) { // 避免重复
			return;
		}

		if (TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())) { // 排除当前登录账号
			return;
		}

		mInvitedJids.add(jid);
		final InviteVirtualTeamMemberLayout layout = new InviteVirtualTeamMemberLayout(InviteCompanyActivity.this, bean);
		mBeInvitedMemberLayout.addView(layout);
		// The listener captures this row and its jid and removes both, which keeps the layout and
		// mInvitedJids in step.
		layout.setOnDeleteButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBeInvitedMemberLayout.removeView(layout);
				mInvitedJids.remove(jid);
			}
		});
	}

	/**
	 * Shown on handler message 445. OK only shares the invite text through the system chooser; it
	 * makes no server call.
	 */
	private void showInviteConfirmDialog() {
		new CustomDialogFragment.TwoButtonsBuilder(this)
				.setTitle(R.string.invite_remind)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_TEXT, getInviteContent());
						shareIntent.setType("text/plain");
						ActivityUtils.startActivitySafely(InviteCompanyActivity.this, Intent.createChooser(shareIntent, getTitle()));
					}
				})
				.create().show(getFragmentManager(), null);
	}

	/**
	 * Does nothing while a dialog is already up, so repeated taps don't stack dialogs. Only the
	 * handler or the event subscriber resets the field.
	 */
	private void showProgressDialog() {
		if (mProgressDialog != null) {
			return;
		}

		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		// The user cannot dismiss it, so it stays up until a reply clears it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled selection, or one left with back, changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		// 1071 is the request code used when InnerHandler starts the selection screen for message
		// 442, so the two values must match.
		if (requestCode == 1071) {
			ArrayList<StaffBean> beans = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
			// Each returned bean goes through onSelectMemberResult, which drops duplicates and the
			// user's own account.
			for (StaffBean bean : beans) {
				onSelectMemberResult(bean);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_layout:// 添加成员
			// A new pop-up is built on each tap, and the confirm listener reads input from that
			// instance.
			final InputConfirmPopUpWindow popUpWindow = new InputConfirmPopUpWindow(this);
			popUpWindow.setTitle(R.string.add_external_enterprise_members).setContent(R.string.invite_member_tips)
					.setInputHint(R.string.work_number_or_mobile_number);
			popUpWindow.setOnConfirmButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = popUpWindow.getInput();
					if (TextUtils.isEmpty(key)) { // 条件不能为空
						Toast.makeText(InviteCompanyActivity.this, R.string.invite_member_key_cannot_null, Toast.LENGTH_LONG).show();
						return;
					}

					// The search reply comes back through mHandler, which dismisses this dialog.
					showProgressDialog();
					ThreadPoolManager.execute(new SearchMembersRunnable(mHandler, key));
				}
			});
			popUpWindow.showMenu();
			break;
		case R.id.confirm_button:// 确定邀请
			// The reason is checked first, so an empty reason is reported even when no member has
			// been added.
			if (TextUtils.isEmpty(mInviteReason.getText())) {
				Toast.makeText(this, R.string.invite_member_reason_cannot_null, Toast.LENGTH_LONG).show();
				return;
			}

			if (mInvitedJids.isEmpty()) {
				Toast.makeText(this, R.string.invite_one_company_at_least, Toast.LENGTH_LONG).show();
				return;
			}

			showProgressDialog();
			// The result does not come back through mHandler; it arrives as an
			// InviteVirtualTeamEvent.
			ThreadPoolManager.execute(new InviteVirtualTeamRunnable(mInvitedJids, mVirtualTeamEntity.getVtId(), mInviteReason.getText().toString()));
			break;
		case R.id.success_confirm:// 邀请成功后点击确定
			// RESULT_OK tells the caller that an invitation went through.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_company);

		Intent intent = getIntent();
		// Without the team extra, the activity finishes before registering with EventBus, and
		// mEventBusHandler stays null.
		if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY)) {
			finish();
			return;
		}

		mEventBusHandler = new EventBusHandler();
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(mEventBusHandler);

		mVirtualTeamEntity = intent.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	public class InnerHandler extends Handler {
		private InnerHandler() {}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, along with their UI work.
			if (isFinishing()) { // Activity正在关闭时不再处理消息
				return;
			}

			// Any message clears the progress dialog before the switch, so the wait ends whatever
			// the outcome.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// 442 carries a SearchMembersEntity in obj and opens the selection screen with the
			// current jids pre-selected. 445 shows the share dialog, and other listed codes show a
			// toast. Unknown codes only clear the dialog.
			switch (msg.what) {
			case 444:
				Toast.makeText(InviteCompanyActivity.this, R.string.search_member_times_limit, Toast.LENGTH_LONG).show();
				break;
			case 443:
				Toast.makeText(InviteCompanyActivity.this, R.string.search_member_failed, Toast.LENGTH_LONG).show();
				break;
			case 442:
				SearchMembersEntity entity = (SearchMembersEntity) msg.obj;
				Intent intent = new Intent(InviteCompanyActivity.this, InviteMemberSelectionActivity.class);
				intent.putExtra(EventUtils.EXTRA_SELECTED_JID, mInvitedJids);
				intent.putExtra(EventUtils.EXTRA_MEMBER_LIST, entity.getStaffBeans());
				startActivityForResult(intent, 1071);
				break;
			case 445:
				showInviteConfirmDialog();
				break;
			case 446:
				Toast.makeText(InviteCompanyActivity.this, R.string.personal_user_can_not_be_added, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	public class EventBusHandler {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onInviteVirtualTeamEvent(UiEvents.InviteVirtualTeamEvent event) {
			// Events for other teams are ignored and leave the progress dialog up.
			if (!TextUtils.equals(event.getVirtualTeamId(), mVirtualTeamEntity.getVtId())) {
				return;
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			InviteVirtualTeamEntity entity = event.getEntity();
			// A missing entity is treated the same as a failure code.
			if (entity == null) {
				Toast.makeText(InviteCompanyActivity.this, R.string.invite_company_fail, Toast.LENGTH_LONG).show();
				return;
			}

			// Code 0 reveals the success layout, 10002 shows the repeated-invite toast, and any
			// other code shows the generic failure toast.
			switch (entity.getCode()) {
			case 0:
				mCreateSuccessLayout.setVisibility(View.VISIBLE);
				break;
			case 10002:
				Toast.makeText(InviteCompanyActivity.this, R.string.invite_company_repetition, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(InviteCompanyActivity.this, R.string.invite_company_fail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
}
