/*
 * Screen for naming and configuring a new group chat for members picked earlier, whose jids arrive
 * in the intent. Tapping create shows a blocking progress dialog and runs CreateRoomRunnable on
 * the thread pool; its result comes back through mHandler, which on success runs
 * AddRoomMemberRunnable, so the room exists before members are invited. When the invite succeeds
 * the handler hands the room to a JS-side selection via EventBus, sends forwarded messages into
 * it, or opens its chat session, then finishes. Failures dismiss the dialog and show a toast.
 */
package com.mivaro.snmessenger.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.CreateRoomRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 创建群组Activity
 * 
 */
public class CreateRoomActivity extends BaseActivity implements OnClickListener {
	// 创建群组名称字数限制
	private static final int ROOM_NAME_MAX_LENGTH = 50;
	// 内部群组和外部群组切换按钮
	private View mRoomTypeLayout;
	// 群组类别
	private TextView mRoomTypeView;
	// 保存群组按钮
	private ToggleButton mSaveRoomButton;
	// 群组成员
	private View mRoomMember;
	// 群组成员人数
	private TextView mRoomNumber;
	// 群组名称EditText
	private EditText mGroupName;
	// 是否保存群
	private boolean mSaveRoom;
	// 是否是内部群组
	private boolean mIsInnerGroup = true;
	// 群提示语
	private TextView mInnerRoomHint;
	// 内部群标签
	private TextView mMarkInner;
	// 外部群标签
	private TextView mMarkOuter;
	// 群组箭头标志
	private View mRoomTypeSelectArrow;
	/**
	 * Member jids from the picker, not counting the current user; read by hasOuterPeople(), the
	 * member count and the invite step.
	 */
	private ArrayList<String> mMemberJids;
	// 等待框
	private ProgressBarDialogFragment mWaitDialog;
	// 消息的转发bundle
	private Bundle mForwardBundle;
	/**
	 * True when this flow was started for a JS-side contact selection; in the handler it takes
	 * precedence over mForwardBundle.
	 */
	private boolean mForwardForJs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_room_layout);
		initTitle();
		init();
	}

	private void init() {
		Intent intent = getIntent();
		mForwardBundle = this.getIntent().getBundleExtra(
				EventUtils.EXTRA_FWD_MSG);
		mForwardForJs = this.getIntent().getBooleanExtra(
				EventUtils.EXTRA_FORWARD_FOR_JS, false);
		// 群组成员jid
		mMemberJids = intent
				.getStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER);
		// The LengthFilter caps typed or pasted names at ROOM_NAME_MAX_LENGTH characters.
		mGroupName = (EditText) findViewById(R.id.group_name);
		mGroupName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				ROOM_NAME_MAX_LENGTH) });
		mRoomTypeLayout = findViewById(R.id.room_type_layout);
		mRoomTypeView = (TextView) findViewById(R.id.room_type);
		mMarkInner = (TextView) findViewById(R.id.mark_inner);
		mMarkOuter = (TextView) findViewById(R.id.mark_outer);
		mInnerRoomHint = (TextView) findViewById(R.id.inner_room_select_hint);
		mSaveRoomButton = (ToggleButton) findViewById(R.id.save_group_button);
		mRoomNumber = (TextView) findViewById(R.id.member_number);
		mRoomMember = findViewById(R.id.room_member);
		// 群组成员+自己
		mRoomNumber.setText(getString(R.string.people_format,
				mMemberJids.size() + 1));

		mSaveRoomButton.setOnClickListener(this);

		mRoomTypeSelectArrow = findViewById(R.id.room_type_select_arrow);
		// Any outside member forces an external group: the type row gets no listener and is made
		// unclickable, so mIsInnerGroup stays false; with only same-company members, or an empty
		// list, the row opens the type menu in onClick().
		if (hasOuterPeople()) {
			// 存在外部人员，强制外部群组，设置选择内部群组和外部群组不能事件不能点击
			mRoomTypeLayout.setClickable(false);
			mIsInnerGroup = false;
			mRoomTypeView.setText(R.string.external_group);
			mMarkInner.setVisibility(View.GONE);
			mMarkOuter.setVisibility(View.VISIBLE);
			mInnerRoomHint.setText(R.string.outer_room_selected_hint);
			mRoomTypeSelectArrow.setVisibility(View.GONE);
		} else {
			mRoomTypeLayout.setOnClickListener(this);
		}

		Button create = (Button) findViewById(R.id.create);
		create.setOnClickListener(this);
	}

	/**
	 * 判断邀请的成员中是否有非本企业内的成员
	 * 
	 * @return 存在返回true，否则返回false
	 */
	private boolean hasOuterPeople() {
		// 获取当前登录用户的企业编码
		String selfCompany = LoginAccountManager.getAccount().getCompanyCode();
		// Stops at the first member that is uncached or whose company code differs, e.g. with own
		// code A and members [A, B] it returns true at the second; TextUtils.equals treats two
		// null codes as equal.
		for (String jid : mMemberJids) {
			SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
			if (smallStaffBean == null) {
				// 有一个jid获取不到smallStaffBean就认为存在外部人员。
				return true;
			} else {
				String otherPeopleCompanyCode = smallStaffBean.getCompanyCode();
				if (!TextUtils.equals(selfCompany, otherPeopleCompanyCode)) {
					// 该用户的企业码和当前登录用户的企业码不相等，表示存在外部人员
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.create_group);
		View back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create: {
			createRoom();
			break;
		}
		case R.id.room_type_layout: {
			// Each choice sets mIsInnerGroup and swaps the inner and outer labels and hint; the
			// cancel entry has no listener and leaves the current type unchanged.
			final IMMenu menu = new IMMenu(this);
			menu.addChild(IMMenu.ChildStyle.UP, R.string.internal_group,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mIsInnerGroup = true;
							mRoomTypeView.setText(R.string.internal_group);
							mMarkInner.setVisibility(View.VISIBLE);
							mMarkOuter.setVisibility(View.GONE);
							mInnerRoomHint.setVisibility(View.VISIBLE);
						}
					});
			menu.addChild(IMMenu.ChildStyle.DOWN, R.string.external_group,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mIsInnerGroup = false;
							mRoomTypeView.setText(R.string.external_group);
							mMarkInner.setVisibility(View.GONE);
							mMarkOuter.setVisibility(View.VISIBLE);
							mInnerRoomHint.setVisibility(View.GONE);
						}
					});
			menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
			menu.show();
			break;
		}
		case R.id.save_group_button: {
			// The toggle state is copied on each click, so createRoom() passes 1 when checked and
			// 0 otherwise.
			mSaveRoom = ((ToggleButton) v).isChecked();
			break;
		}
		}
	}

	/**
	 * 创建群组
	 */
	private void createRoom() {
		String roomName = mGroupName.getText().toString();
		// Reuses an existing dialog instead of stacking a second one; it is non-cancelable, so the
		// user stays on this screen until the handler dismisses it.
		if (mWaitDialog == null) {
			mWaitDialog = ProgressBarDialogFragment.getInstance(this);
			mWaitDialog.setMessage(R.string.loading_wait_dialog);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show(getFragmentManager(), null);
		}
		// 先创建群否则邀请群成员时查询不到群。
		ThreadPoolManager.execute(new CreateRoomRunnable(mHandler, roomName,
				mIsInnerGroup, mSaveRoom ? 1 : 0));
	}

	/**
	 * 
	 * @param handler
	 *            消息回调线程
	 * @param roomJid
	 *            群组jid
	 * @param mMemberJids
	 *            邀请群成员的集合
	 */
	private void inviteJoinRoom(Handler handler, String roomJid,
			ArrayList<String> mMemberJids) {
		// The dialog opened by createRoom() is normally still showing here, so this guard keeps
		// it; the runnable reports back on the handler passed in.
		if (mWaitDialog == null) {
			mWaitDialog = ProgressBarDialogFragment.getInstance(this);
			mWaitDialog.setMessage(R.string.loading_wait_dialog);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show(getFragmentManager(), null);
		}
		ThreadPoolManager.execute(new AddRoomMemberRunnable(handler, roomJid,
				mMemberJids));
	}

	/**
	 * Created while the activity is constructed on the main thread, so results posted by the
	 * runnables are handled on the UI thread; the isFinishing() check drops results that arrive
	 * after the screen closes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			String roomJid2;
			switch (msg.what) {
			// 创建群成功
			case 172:
				// The message carries the new room jid; RESULT_OK is set before the invitation
				// completes, so the caller sees success even if inviting fails later.
				roomJid2 = (String) msg.obj;
				// 邀请群成员
				inviteJoinRoom(this, roomJid2, mMemberJids);
				setResult(RESULT_OK);
				break;
			// 邀请群成员成功
			case 168:
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}

				// The room is looked up in RoomCache by the jid in the message, and its jid serves
				// as the session id in all three branches below.
				RoomBean room = RoomCache.get((String) msg.obj);
				String sid = room.getRoomJid();
				// With no JS selection the forward bundle's message and attachment lists are sent
				// into the new room; with neither, the room's chat opens with a flag to return
				// home.
				if (mForwardForJs) {
					UiEvents.SelectContactsEvent event = new UiEvents.SelectContactsEvent(
							null, sid);
					EventBus.getDefault().post(event);
					CreateRoomActivity.this.finish();
				} else if (mForwardBundle != null) {
					SessionTool.sendForwardMessages(sid, mForwardBundle
							.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));

					SessionTool.sendForwardAttachments(sid, mForwardBundle
							.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
					EventManager.postEvent(new UiEvents.ForwardMessageEvent());
					CreateRoomActivity.this.finish();
				} else {
					// 跳转到与群的聊天页面
					Intent sessionIntent = new Intent(CreateRoomActivity.this,
							SessionActivity.class);
					sessionIntent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, true);
					sessionIntent.putExtra(EventUtils.EXTRA_SESSION_NAME,
							room.getDisplayName());
					sessionIntent.putExtra(EventUtils.EXTRA_ROOM_ID,
							room.getRoomJid());
					sessionIntent.putExtra("sid", sid);
					startActivity(sessionIntent);
					finish();
				}
				break;
			// 创建群失败
			case 167:
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}
				Toast.makeText(CreateRoomActivity.this,
						R.string.create_group_fail, Toast.LENGTH_SHORT).show();
				break;
			// 邀请群成员失败
			case 169:
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}
				// A null payload shows the generic invite-failure text; a string payload is shown
				// as it is.
				if (msg.obj == null) {
					Toast.makeText(CreateRoomActivity.this,
							R.string.invite_group_member_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					String errMsg = (String) msg.obj;
					Toast.makeText(CreateRoomActivity.this, errMsg,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
