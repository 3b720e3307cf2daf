/*
 * Shows the settings screen for one group chat: a message-notification toggle, a pin-to-top
 * toggle, a clear-history row and a grid of members. onCreate reads the chat's ids from the
 * launching Intent and restores both toggles from the stored session, and onResume rebuilds the
 * grid list each time the screen is shown again. Notification changes and history clearing run on
 * ThreadPoolManager and report back through mHandler, which acts only while the activity is not
 * finishing. Pin changes are passed to SessionUtils.setTopSession directly from the UI thread,
 * with no handler round-trip.
 */
package com.mivaro.snmessenger.meeting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.DeleteChatHistoryRunnable;
import com.mivaro.snmessenger.businessunit.SetMeetingMsgNotifyRunnable;
import com.mivaro.snmessenger.contacts.ContactsListActivity;
import com.mivaro.snmessenger.contacts.DiscussionGroupActivity;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.IMProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议属性界面：消息通知开关、置顶开关、清除聊天记录以及成员展示。
 */

public class EditMeetingPropertiesActivity extends SNBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = EditMeetingPropertiesActivity.class
			.getSimpleName();

	/***** getIntent *****/
	private String fJid;
	private String mFriendName;
	/**
	 * Key for every SessionUtils call on this screen and the id handed to both background
	 * runnables.
	 */
	private String mSessionId;

	/**
	 * While false, its initial value, getGridMembers puts the chat partner in the grid and a
	 * finished history clear opens HomeActivity rather than DiscussionGroupActivity.
	 */
	private boolean isFromContactListActivity = false;

	/******** TextView *************/
	private TextView mNameRoom;

	private GridView mGridView;

	/************GridView adapter and list *************/
	private MeetingMembersAdapter mAdapter;

	/**
	 * Replaced by a new list on each onResume, so the list object given to the adapter in onCreate
	 * is not the one later passed to refreshGridView.
	 */
	private List<SmallStaffBean> mMembers;

	/***********propress dialog *******************/
	private ProgressDialog mDialog;

	/**
	 * setMessageNotify reacts to clicks and setGroupTop to checked changes, so setChecked on the
	 * first never starts SetMeetingMsgNotifyRunnable, while setChecked on the second runs
	 * onCheckedChanged whenever the state actually changes.
	 */
	private ToggleButton setMessageNotify;
	private ToggleButton setGroupTop;

	/**
	 * 请求码：转交群权限
	 */
	public static final int REQ_TRANSFER_AUTHORITY = 0x404;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_meeting_properties);
		Intent intent1 = getIntent();
		fJid = intent1
				.getStringExtra("com.mivaro.snmessenger.intent.extra.START_MEETING");
		mFriendName = intent1
				.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME");
		mSessionId = intent1
				.getStringExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID");
		// initView must run before the session state is applied below because it assigns the
		// toggle fields; it also registers the pin listener first, so restoring a pin state that
		// differs from the layout's initial state also calls setTopSession.
		initView();
		// Toggles are restored only when the START_MEETING extra is present; otherwise they keep
		// whatever state the layout gives them.
		if (fJid != null) {
			SessionBean session = SessionUtils.getSession(mSessionId);
			// 初始化群成员推送通知
			boolean isNotify = session != null ? session.isNotify() : true;
			if (isNotify)
				setMessageNotify.setChecked(true);
			else
				setMessageNotify.setChecked(false);

			boolean isSetTop = session == null ? false : session.isSetTop();
			setGroupTop.setChecked(isSetTop);
		}

		mMembers = new ArrayList<SmallStaffBean>();
		mAdapter = new MeetingMembersAdapter(this, mMembers);
		mAdapter.setMoveMemberButton(false);
		mGridView.setAdapter(mAdapter);
		// A fully transparent ColorDrawable replaces the grid's default selector, so tapped cells
		// show no highlight.
		mGridView.setSelector(new ColorDrawable(0x00));
		ItemClickEvent listener = new ItemClickEvent();
		mGridView.setOnItemClickListener(listener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the add-entry selection that onItemClick sets just before leaving for the contact
		// list.
		mAdapter.setAddSeclection(false);

		// Clearing empties the list object the adapter was last given; createEmptyGridView then
		// points mMembers at a fresh list of at most one member, which refreshGridView hands to
		// the adapter.
		mMembers.clear();
		createEmptyGridView();
		mAdapter.refreshGridView(mMembers);
	}

	/**
	 * Looks up views and wires listeners: the back icon behaves like the system back key, the
	 * other two title icons are hidden, the notify toggle and the clear-history row go to onClick,
	 * and the pin toggle goes to onCheckedChanged.
	 */
	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridView);
		View title = findViewById(R.id.edit_meeting_title);

		IconText mBack = (IconText) title.findViewById(R.id.title_icon1);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EditMeetingPropertiesActivity.this.onBackPressed();
			}
		});

		IconText icon2 = (IconText) title.findViewById(R.id.title_icon2);
		IconText icon3 = (IconText) title.findViewById(R.id.title_icon3);
		icon2.setVisibility(View.GONE);
		icon3.setVisibility(View.GONE);

		LinearLayout btn_delete_session = (LinearLayout) findViewById(R.id.linearLayout4_tableRow);
		mNameRoom = (TextView) title.findViewById(R.id.title_text);
		mNameRoom.setText(R.string.group_info_title);

		setMessageNotify = (ToggleButton) findViewById(R.id.new_message_notify);
		setGroupTop = (ToggleButton) findViewById(R.id.set_group_top);
		setGroupTop.setOnCheckedChangeListener(this);

		setMessageNotify.setOnClickListener(this);

		btn_delete_session.setOnClickListener(this);

		btn_delete_session.setVisibility(View.VISIBLE);

	}

	/**
	 * create grid view
	 */
	private void createEmptyGridView() {

		// Besides fixing the grid geometry (100 px columns stretched to fill the width, no
		// horizontal gap, 15 px between rows), this reassigns mMembers from getGridMembers.
		mMembers = getGridMembers();
		mGridView.setColumnWidth(100);
		mGridView.setHorizontalSpacing(0);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setVerticalSpacing(15);
	}

	/**
	 * Returns zero or one member: the chat partner from SmallStaffCache, or, when the cache has no
	 * entry, a placeholder carrying the intent's jid and name with version -1; the list is empty
	 * when isFromContactListActivity is true.
	 */
	private List<SmallStaffBean> getGridMembers() {

		List<SmallStaffBean> gridMembers = new ArrayList<SmallStaffBean>();

		if (!isFromContactListActivity) {
			SmallStaffBean friendBean = SmallStaffCache.get(fJid);
			if (friendBean == null) {
				friendBean = new SmallStaffBean();
				friendBean.setJid(fJid);
				friendBean.setName(mFriendName);
				friendBean.setVersion(-1L);
			}
			gridMembers.add(friendBean);
		}
		return gridMembers;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.new_message_notify:
			// The toggle has already flipped when onClick runs, so isChecked is the requested
			// state; disabling it blocks more taps until message 10029 re-enables it.
			setMessageNotify.setEnabled(false);

			SetMeetingMsgNotifyRunnable configRunnable = new SetMeetingMsgNotifyRunnable(
					mHandler, mSessionId, setMessageNotify.isChecked());
			ThreadPoolManager.execute(configRunnable);
			break;
		case R.id.linearLayout4_tableRow:
			// The two clear entries differ only in the boolean given to DeleteChatHistoryRunnable,
			// false for the local-only entry and true for the with-server entry; the cancel entry
			// has a null listener.
			IMMenu menu = new IMMenu(this);
			menu.addChild(IMMenu.ChildStyle.UP, R.string.clear_chat_history_only_local,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The progress dialog is created on first use and shown again on later
							// clears; message 10030 dismisses it.
							if (mDialog == null) {
								mDialog = IMProgressDialog.show(
										EditMeetingPropertiesActivity.this,
										null,
										R.string.clearing_and_waiting,
										Gravity.CENTER);
							} else {
								mDialog.show();
							}
							DeleteChatHistoryRunnable runnable = new DeleteChatHistoryRunnable(
									mHandler, mSessionId, false);
							ThreadPoolManager.execute(runnable);
						}
					});
			menu.addChild(IMMenu.ChildStyle.DOWN,
					R.string.clear_chat_history_with_server,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mDialog == null) {
								mDialog = IMProgressDialog.show(
										EditMeetingPropertiesActivity.this,
										null,
										R.string.clearing_and_waiting,
										Gravity.CENTER);
							} else {
								mDialog.show();
							}
							DeleteChatHistoryRunnable runnable = new DeleteChatHistoryRunnable(
									mHandler, mSessionId, true);
							ThreadPoolManager.execute(runnable);
						}
					});
			menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
			menu.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.set_group_top:
			SessionUtils.setTopSession(mSessionId, isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建成员加号事件
	 */
	private class ItemClickEvent implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The cell second from the end counts as the add-member entry; for a grid reporting 3
			// items, position 1 matches (3 - 2).
			if (position == mGridView.getCount() - 2) {

				mAdapter.setAddSeclection(true);
				mAdapter.notifyDataSetChanged();

				Intent intent = new Intent(
						EditMeetingPropertiesActivity.this,
						ContactsListActivity.class);
				// With a jid, the contact list opens in mode 0 with that jid and this screen
				// finishes; without one it opens in mode 2 and this screen stays.
				if (fJid != null) {
					intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 0);
					intent.putExtra("com.mivaro.IM.extra.JID", fJid);
					EditMeetingPropertiesActivity.this.finish();
				} else {
					intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 2);
				}
				EditMeetingPropertiesActivity.this.startActivity(intent);

			} else {
				// Rebuilds the member list instead of reading mMembers, and ignores positions past
				// its end, so taps on any cell beyond the members do nothing.
				List<SmallStaffBean> members = getGridMembers();
				if (members != null && position < members.size()) {
					SmallStaffBean staff = members.get(position);
					if (members != null) {
						String jid = staff.getJid();
						// Blank jids, the literal text "null" and jids whose node part equals
						// SpecialContacts.BEAN_JID_NODE open no profile.
						if (!TextUtils.isEmpty(jid)
								&& !TextUtils.equals("null", jid)
								&& !TextUtils.equals(
										ProtocolUtils.parseName(jid),
										SpecialContacts.BEAN_JID_NODE)) {
							Intent intent;
							// The user's own jid opens SelfInfoActivity; other jids open
							// ContactStateFrdInforActivity when cached with a non-empty group id,
							// otherwise StrangerInfoActivity with the portrait id passed through
							// Jumper.nullPath.
							if (ProtocolUtils.isMyJid(jid)) {
								intent = new Intent(
										EditMeetingPropertiesActivity.this,
										SelfInfoActivity.class);
								EditMeetingPropertiesActivity.this
										.startActivity(intent);
							} else {
								SmallStaffBean smallBean = SmallStaffCache
										.get(jid);

								if (smallBean == null
										|| TextUtils
												.isEmpty(smallBean.getGroupId())) {
									intent = new Intent(
											EditMeetingPropertiesActivity.this,
											StrangerInfoActivity.class);
									intent.putExtra(
											"com.mivaro.snmessenger.intent.extra.FRIEND_JID",
											jid);
									intent.putExtra(
											"com.mivaro.snmessenger.intent.extra.REMOTE_PHOTO_PATH",
											Jumper.nullPath(staff.getPortraitId()));
								} else {
									intent = new Intent(
											EditMeetingPropertiesActivity.this,
											ContactStateFrdInforActivity.class);
									intent.putExtra(
											"com.mivaro.snmessenger.intent.extra.FRIEND_JID",
											jid);
								}
								EditMeetingPropertiesActivity.this
										.startActivity(intent);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so results
	 * from the pool runnables are handled on the UI thread; once the activity is finishing every
	 * message is dropped.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (!isFinishing()) {
				switch (msg.what) {

				// 清除聊天记录完成
				case 10030:
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					// Finishes the last recorded SessionActivity, if any, then opens HomeActivity
					// (or DiscussionGroupActivity when isFromContactListActivity is true) and
					// finishes this screen.
					if (SessionActivity.getLastActivity() != null) {
						SessionActivity.getLastActivity().finish();
					}
					Toast.makeText(EditMeetingPropertiesActivity.this,
							R.string.success_clear, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					if (!isFromContactListActivity) {
						intent.setClass(
								EditMeetingPropertiesActivity.this,
								HomeActivity.class);
					} else {
						intent.setClass(
								EditMeetingPropertiesActivity.this,
								DiscussionGroupActivity.class);
					}
					startActivity(intent);
					finish();
					break;
				// 设置消息通知完成
				case 10029:
					// msg.obj carries a Boolean success flag; on failure the toggle is flipped
					// back to its pre-tap state, so the value written below is the old setting.
					if (!((Boolean) msg.obj)) {

						Toast.makeText(EditMeetingPropertiesActivity.this,
								R.string.failure_settings,
								Toast.LENGTH_SHORT).show();
						setMessageNotify
								.setChecked(!setMessageNotify.isChecked());
					}
					setMessageNotify.setEnabled(true);
					/**
					 * 把消息通知开关的状态写到本地数据库中。
					 */
					SessionUtils.addOrUpdateSessionNotify(mSessionId,
							setMessageNotify.isChecked());
					break;
				default:
					break;
				}
			}
		}
	};

}
