/*
 * Shows one to-do of a group chat session and lets the user create, edit, delete or complete it.
 * onCreate picks one of three starts: load the to-do by id in the background, take a to-do passed
 * in the intent, or open an empty form. Work runs on ThreadPoolManager runnables that report back
 * through mHandler by message code. Those codes finish the screen, update the local completion
 * state, or show an error toast. Member pickers, the receiver list and file pickers are
 * sub-activities whose results return through onActivityResult by request code. Whether the user
 * is the room admin, a sub-admin, the creator or a named receiver decides which controls and
 * bottom buttons initData and setBottomBtnLayout enable.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.QueryRoomTodoEntity;
import com.mivaro.imengine.entity.http.RoomToDoEntity;
import com.mivaro.imengine.entity.http.TodoCreatorEntity;
import com.mivaro.imengine.entity.http.TodoFileEntity;
import com.mivaro.imengine.entity.http.TodoUserEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CompleteRoomTodoRunnable;
import com.mivaro.snmessenger.businessunit.CreateRoomTodoRunnable;
import com.mivaro.snmessenger.businessunit.DeleteWdFileRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomTodoListRunnable;
import com.mivaro.snmessenger.businessunit.RemoveRoomTodoRunnable;
import com.mivaro.snmessenger.businessunit.UpdateRoomTodoRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.TimePickerPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mRoomToDoEntity being null marks create mode; most click and result branches test it to choose
 * between building a new to-do and editing the loaded one.
 */
public class RoomToDoDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Upper bound on receivers. It is the picker's max count when creating and the threshold for
	 * the small-room picker mode. When editing, the picker gets what is left, e.g. 30 existing
	 * receivers leave 70.
	 */
	public static final int TO_DO_USER_MAX_SIZE = 100;

	private static final String TAG = RoomToDoDetailsActivity.class.getSimpleName();
	/**
	 * Used only to build the "typed / max" counter text; the shown code does not cut longer input.
	 */
	private static final int CONTENT_MAX_LENGTH = 200;

	private String mMyJid;
	private String mSessionId;
	private EventBusHandler mEventBusHandler;
	private RoomBean mCurrentRoom;
	/**
	 * Null in create mode. Otherwise it is the to-do being viewed, and the handler and click
	 * listeners change it in place.
	 */
	private RoomToDoEntity mRoomToDoEntity;
	private ProgressBarDialogFragment mProgressDialog;
	/**
	 * The single attachment, set by addFileListItem or by the file picker results and cleared when
	 * its item is removed. A non-null entity with an empty request id blocks saving in
	 * checkInputValidity.
	 */
	private TodoFileEntity mTodoFileEntity;
	private InputMethodManager mInputMethodManger;
	/**
	 * Null means no deadline; updateRoomToDo then sends an end time of 0.
	 */
	private Calendar mDeadlineTime;
	/**
	 * Receivers chosen in create mode. initData also fills it from the loaded owner list.
	 */
	private ArrayList<SmallStaffBean> mMemberList = new ArrayList<>();
	/**
	 * Set once a completion change succeeds, so onBackPressed reports RESULT_OK and the caller can
	 * reload.
	 */
	private boolean mNeedRefresh;
	private int mReceiverTabIndex;

	private TextView mTitleTv;
	private IconText mDeleteIcon;
	private IconText mConfirmIcon;
	private EditText mTodoContentEt;
	private TextView mContentLengthTv;
	private RelativeLayout mAddMemberLayout;
	private TextView mAddMembers;
	private TextView mCompletionTv;
	private RelativeLayout mSetDeadlineLayout;
	private TextView mDeadlineTimeTv;
	private TextView mOverdueTv;
	private IconText mDeleteDeadlineIcon;
	private IconText mDeadlineArrowIcon;
	private RelativeLayout mUploadFileLayout;
	private LinearLayout mTodoFileItemLayout;
	private LinearLayout mBottomLayout;
	private TextView mCreateDateTv;
	private Button mTodoStatusBtn;
	private Button mUserStatusBtn;

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 * Every message first dismisses the progress dialog. Messages that arrive after finishing are
	 * dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			switch (msg.what) {
				// Marked as success codes: the caller gets RESULT_OK and this screen closes.
				case 1551:
				case 1553:
				case 1555://操作成功
					setResult(RESULT_OK);
					finish();
					break;
				// Result of the by-id query started in onCreate. An empty or null item list means
				// the to-do is gone, so the screen closes after a toast.
				case 1559://待办查询结果
					QueryRoomTodoEntity queryRoomTodoEntity = (QueryRoomTodoEntity)msg.obj;
					ArrayList<RoomToDoEntity> itemList = queryRoomTodoEntity.getItems();
					if (itemList == null || itemList.isEmpty()) {
						Toast.makeText(RoomToDoDetailsActivity.this, getString(R.string.todo_not_exist_or_deleted),
								Toast.LENGTH_LONG).show();
						finish();
						return;
					}
					// Only the first returned item is used; initData then fills the views from it.
					mRoomToDoEntity = itemList.get(0);
					initData();
					break;
				case 1557:
					mNeedRefresh = true;
					int num = 0;
					int completeType = msg.arg1;
					int completeState = msg.arg2;
					ArrayList<TodoUserEntity> todoUserList = mRoomToDoEntity.getOwnerList();
					if (completeState == 1) {//todo completed.
						// Completing for everyone marks each receiver done with the current time,
						// so num equals the list size.
						if (completeType == 0) {//complete for all receivers.
							if (todoUserList != null) {
								for (TodoUserEntity todoUser : todoUserList) {
									todoUser.setStatus(1);
									todoUser.setCompleteTime(System.currentTimeMillis());
									num++;
								}
							}
							mRoomToDoEntity.setStatus(1);
						} else if (completeType == 1) {//complete only for myself.
							if (todoUserList != null) {
								for (TodoUserEntity todoUser : todoUserList) {
									if (TextUtils.equals(mMyJid, todoUser.getUserId())) {
										todoUser.setStatus(1);
										todoUser.setCompleteTime(System.currentTimeMillis());
									}
									if (1 == todoUser.getStatus()) {
										num++;
									}
								}
								if (num == todoUserList.size()) {
									mRoomToDoEntity.setStatus(1);
								}
							}
						}
					} else if (completeState == 0) {//todo incomplete.
						// Resetting everyone leaves num at 0, so the completion label is cleared
						// below.
						if (completeType == 0) {//reset for all receivers.
							if (todoUserList != null) {
								for (TodoUserEntity todoUser : todoUserList) {
									todoUser.setStatus(0);
									todoUser.setCompleteTime(0);
								}
							}
						} else if (completeType == 1) {//reset only for myself.
							if (todoUserList != null) {
								for (TodoUserEntity todoUser : todoUserList) {
									if (TextUtils.equals(mMyJid, todoUser.getUserId())) {
										todoUser.setStatus(0);
										todoUser.setCompleteTime(0);
									}
									if (1 == todoUser.getStatus()) {
										num++;
									}
								}
							}
						}
						// Any reset makes the whole to-do incomplete, whichever type was used.
						mRoomToDoEntity.setStatus(0);
					}

					// Buttons are rebuilt from the changed statuses so their next click sends the
					// opposite action.
					setBottomBtnLayout();

					if (num > 0) {
						mCompletionTv.setText(getString(R.string.people_completed_format, num));
					} else {
						mCompletionTv.setText("");
					}
					break;
				case 1550:
				case 1552:
				case 1554:
				case 1556:
				// Marked as failure codes: a toast only, and the screen stays open for a retry.
				case 1558://操作失败
					Toast.makeText(RoomToDoDetailsActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
					break;
				// Marked as a network error.
				case 100://网络异常
					Toast.makeText(RoomToDoDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_todo_details);

		// 我的JID号
		mMyJid = LoginAccountManager.getAccount().getUid();
		mInputMethodManger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);

		Intent intent = getIntent();
		mSessionId = intent.getStringExtra("sid");

		// Views must be bound before any of the three start paths below touches them.
		initView();

		// The room entry is required because initData and setBottomBtnLayout read the admin and
		// sub-admin ids from it.
		mCurrentRoom = RoomCache.get(mSessionId);
		if (mCurrentRoom == null) {
			// 群会话缓存中没有数据时，返回到上一级
			finish();
			return;
		}

		// With a to-do id, the data is fetched in the background and initData runs when message
		// 1559 arrives.
		String todoId = intent.getStringExtra("tid");
		if (!TextUtils.isEmpty(todoId)) {
			showProgressDialog();
			ThreadPoolManager.execute(new GetRoomTodoListRunnable(mHandler, mSessionId, todoId));
			return;
		}
		// Second path: a to-do passed as a parcel is shown at once.
		mRoomToDoEntity = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY);
		if (mRoomToDoEntity != null) {
			initData();
			return;
		}

		// Third path, create mode: title, confirm icon and all three editor rows are enabled, and
		// the bottom status bar stays hidden.
		mTitleTv.setText(getString(R.string.create_to_do));
		mDeleteIcon.setVisibility(View.GONE);
		mConfirmIcon.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.GONE);
		mAddMemberLayout.setOnClickListener(this);
		mSetDeadlineLayout.setOnClickListener(this);
		mUploadFileLayout.setOnClickListener(this);
		// Optional prefilled text; the cursor is placed at its end.
		String content = intent.getStringExtra(EventUtils.EXTRA_CREATE_ROOM_TODO_CONTENT);
		if (!TextUtils.isEmpty(content)) {
			mTodoContentEt.setText(content);
			Editable text = mTodoContentEt.getText();
			Selection.setSelection(text, text.length());
		}
		// Optional prefilled attachment, shown as a local-file item rather than an online
		// document.
		TodoFileEntity todoFileEntity = intent.getParcelableExtra(EventUtils.EXTRA_CREATE_ROOM_TODO_FILE);
		if (todoFileEntity != null) {
			RoomToDoFileItem fileItem = new RoomToDoFileItem(this, todoFileEntity, false);
			addFileListItem(fileItem);
		}
	}

	/**
	 * A separate subscriber object is registered with EventBus, so only its annotated method
	 * receives events.
	 */
	public class EventBusHandler {
		private EventBusHandler() {
		}

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onTodoUserDeleteEvent(UiEvents.TodoUserDeleteEvent event) {
			if (mRoomToDoEntity == null) {
				return;
			}
			if (!TextUtils.equals(mRoomToDoEntity.getTid(), event.getTodoId())) {
				return;
			}
			ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
			if (todoUserEntities == null) {
				return;
			}
			String userId = event.getUserId();
			Iterator<TodoUserEntity> iterator = todoUserEntities.iterator();
			while (iterator.hasNext()) {
				TodoUserEntity todoUserEntity = iterator.next();
				if (!TextUtils.equals(todoUserEntity.getUserId(), userId)) {
					continue;
				}
				iterator.remove();
				break;
			}
			// setAddMemberText does nothing for size 0, so the empty case clears the label here.
			if (todoUserEntities.isEmpty()) {
				mAddMembers.setText("");
			} else {
				setAddMemberText(todoUserEntities.get(0).getNickName(), todoUserEntities.size());
			}
		}
	}

	/**
	 * Binds views. Back, delete, confirm and the clear-deadline icon always get listeners. The
	 * members, deadline and upload rows get them only in create mode or for editors in initData,
	 * so for others those rows do not respond.
	 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		mTitleTv = findViewById(R.id.title);
		mDeleteIcon = findViewById(R.id.operation_icon1);
		mDeleteIcon.setText(R.string.ttf_trash);
		mDeleteIcon.setOnClickListener(this);
		mConfirmIcon = findViewById(R.id.operation_icon2);
		mConfirmIcon.setText(R.string.ttf_crop_confirm_solid);
		mConfirmIcon.setOnClickListener(this);
		mTodoContentEt = findViewById(R.id.todo_content_et);
		mContentLengthTv = findViewById(R.id.content_char_num);
		// The counter starts at 0 against CONTENT_MAX_LENGTH and is redrawn after every edit
		// below.
		mContentLengthTv.setText(String.format(getString(R.string.int_divider_int_format), 0, CONTENT_MAX_LENGTH));
		mTodoContentEt.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void afterTextChanged(Editable s) {
				mContentLengthTv.setText(String.format(getString(R.string.int_divider_int_format), s.length(), CONTENT_MAX_LENGTH));
			}
		});
		mAddMemberLayout = findViewById(R.id.add_members_layout);
		mAddMembers = findViewById(R.id.add_members);
		mCompletionTv = findViewById(R.id.completionTv);
		mSetDeadlineLayout = findViewById(R.id.set_deadline_layout);
		mDeadlineTimeTv = findViewById(R.id.set_deadline);
		mOverdueTv = findViewById(R.id.overdue_tv);
		mDeleteDeadlineIcon = findViewById(R.id.delete_deadline_icon);
		mDeleteDeadlineIcon.setOnClickListener(this);
		mDeadlineArrowIcon = findViewById(R.id.set_deadline_arrow);
		mUploadFileLayout = findViewById(R.id.upload_file_layout);
		mTodoFileItemLayout = findViewById(R.id.to_do_file_item);
		mBottomLayout = findViewById(R.id.bottom_layout);
		mCreateDateTv = findViewById(R.id.create_date_tv);
		mTodoStatusBtn = findViewById(R.id.btn_todo_status);
		mUserStatusBtn = findViewById(R.id.btn_user_status);
	}

	/**
	 * Needs mCurrentRoom and mRoomToDoEntity set. The user may edit if they are the room admin, a
	 * sub-admin or the creator of the to-do.
	 */
	private void initData() {
		mTitleTv.setText(getString(R.string.to_do_details));

		//群主及子管理员拥有编辑和删除待办的能力
		ArrayList<String> mRoomMemberJidList = mCurrentRoom.getSubAdminJidList();
		boolean isAdmin = false;
		if (TextUtils.equals(mMyJid, mCurrentRoom.getAdminJid()) ||
				(mRoomMemberJidList != null && mRoomMemberJidList.contains(mMyJid))) {
			isAdmin = true;
		}
		TodoCreatorEntity creator = mRoomToDoEntity.getCreator();
		boolean isCreator = TextUtils.equals(mMyJid, creator.getUserId());
		if (isAdmin || isCreator) {
			mDeleteIcon.setVisibility(RelativeLayout.VISIBLE);
			mConfirmIcon.setVisibility(RelativeLayout.VISIBLE);
			mAddMemberLayout.setOnClickListener(this);
			mSetDeadlineLayout.setOnClickListener(this);
			mUploadFileLayout.setOnClickListener(this);
		} else {
			mDeleteIcon.setVisibility(RelativeLayout.GONE);
			mConfirmIcon.setVisibility(RelativeLayout.GONE);
			mTodoContentEt.setEnabled(false);
			mDeadlineArrowIcon.setVisibility(View.GONE);
		}

		mTodoContentEt.setText(mRoomToDoEntity.getContent());
		ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
		// Any user can open the receiver list once owners exist. The loop counts completed
		// receivers and copies each owner into mMemberList.
		if (todoUserEntities != null && !todoUserEntities.isEmpty()) {
			mAddMemberLayout.setOnClickListener(this);
			int num = 0;
			for (TodoUserEntity todoUser : todoUserEntities) {
				if (1 == todoUser.getStatus()) {
					num++;
				}

				SmallStaffBean staffBean = new SmallStaffBean();
				staffBean.setJid(todoUser.getUserId());
				staffBean.setNick(todoUser.getNickName());
				staffBean.setPortraitId(todoUser.getPhotoName());
				mMemberList.add(staffBean);
			}
			if (num > 0) {
				mCompletionTv.setText(getString(R.string.people_completed_format, num));
			}
			setAddMemberText(todoUserEntities.get(0).getNickName(), todoUserEntities.size());
		}
		// A deadline is shown only for an end time above 0.
		long endTime = mRoomToDoEntity.getEndTime();
		if (endTime > 0) {
			mDeadlineTime = Calendar.getInstance();
			mDeadlineTime.setTimeInMillis(endTime);
			mDeadlineTimeTv.setText(SessionTool.formatFullyDateString(endTime));
		}
		// An online document is recognised by a doc id, a local file by a request id. If neither
		// is set, no item is shown but the entity stays in mTodoFileEntity.
		mTodoFileEntity = mRoomToDoEntity.getFile();
		if (mTodoFileEntity != null) {
			RoomToDoFileItem fileItem = null;
			String docId = mTodoFileEntity.getDocId();
			String requestId = mTodoFileEntity.getRequestId();
			if (!TextUtils.isEmpty(docId)) {//联网文档
				fileItem = new RoomToDoFileItem(this, mTodoFileEntity, true);
			} else if (!TextUtils.isEmpty(requestId)) {//本地文件
				fileItem = new RoomToDoFileItem(this, mTodoFileEntity, false);
			}
			if (fileItem != null) {
				// Non-editors see the file but cannot remove it.
				if (!isAdmin && !isCreator) {
					fileItem.setDeleteIconGone();
				}
				addFileListItem(fileItem);
			}
		}
		// The bottom bar shows the creator's name and the short creation date, then the status
		// buttons.
		mBottomLayout.setVisibility(View.VISIBLE);
		mCreateDateTv.setText(getString(R.string.create_by_somebody_format, creator.getNickName(),
				SessionTool.formatShortDateString(mRoomToDoEntity.getCreateTime())));
		setBottomBtnLayout();
	}

	/**
	 * Builds a WrapSpannableString for this activity from the content and returns the plain text
	 * of its at-spannable form.
	 */
	private String getAtString(String content) {
		WrapSpannableString wrapSpannableString = new WrapSpannableString();
		wrapSpannableString.setActivity(this);
		wrapSpannableString.setContent(content);
		return wrapSpannableString.getAtSpannableString().toString();
	}

	/**
	 * Dispatches all clicks handled by this activity by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://回退
				onBackPressed();
				break;
			case R.id.operation_icon1://删除待办
				removeRoomTodo();
				break;
			case R.id.operation_icon2://创建或更新待办
				// The same confirm icon saves a new to-do in create mode and updates the loaded
				// one otherwise.
				if (mRoomToDoEntity == null) {
					createRoomTodo();
				} else {
					updateRoomToDo();
				}
				break;
			case R.id.set_deadline_layout://设置截止时间
				// The picker opens at the current deadline, which may be null.
				TimePickerPopupWindow timePickerPopupWindow = new TimePickerPopupWindow(this, mDeadlineTime);
				timePickerPopupWindow.setTimePickerCallback(new TimePickerPopupWindow.TimePickerCallback() {
					@Override
					public void onPick(Calendar calendar) {
						mDeadlineTime = calendar;
						long timeInMillis = calendar.getTimeInMillis();
						mDeadlineTimeTv.setText(SessionTool.formatFullyDateString(timeInMillis));
						mDeleteDeadlineIcon.setVisibility(View.VISIBLE);
						mDeadlineArrowIcon.setVisibility(View.GONE);
						// In create mode the overdue label is never shown; for an existing to-do
						// it reflects whether the picked time is already past.
						if (mRoomToDoEntity == null) {
							return;
						}
						if (mDeadlineTime.getTime().before(Calendar.getInstance().getTime())) {
							mOverdueTv.setVisibility(View.VISIBLE);
						} else {
							mOverdueTv.setVisibility(View.GONE);
						}
					}
				});
				timePickerPopupWindow.showPopupWindow(v);
				break;
			case R.id.add_members_layout://添加待办成员
				// Create mode goes straight to member selection. An existing to-do opens the
				// receiver list first, and its result on request 1113 leads on to member
				// selection.
				if (mRoomToDoEntity == null) {
					startSelectMemberActivity();
				} else {
					startReceiverActivity(true);
				}
				break;
			case R.id.delete_deadline_icon://删除截止时间
				// Clearing the deadline restores the placeholder text and the arrow, and hides the
				// overdue label.
				mDeadlineTimeTv.setText(getString(R.string.set_deadline));
				mDeadlineTime = null;
				mOverdueTv.setVisibility(View.GONE);
				mDeleteDeadlineIcon.setVisibility(View.GONE);
				mDeadlineArrowIcon.setVisibility(View.VISIBLE);
				break;
			case R.id.upload_file_layout://上传附件
				// One intent is shared by both menu choices. Both allow one file; request 1003
				// makes a local-file item and 1105 an online-document item. The keyboard is hidden
				// before the menu opens.
				final Intent intent = new Intent();
				mInputMethodManger.hideSoftInputFromWindow(mTodoContentEt.getWindowToken(), 0);
				IMMenu imMenu = new IMMenu(this);
				ArrayList<IMMenu.ChildMenu> children = new ArrayList<>();
				children.add(new IMMenu.ChildMenu().setText(getString(R.string.upload_documents)).setTextColor(
						getResources().getColor(R.color.snim_one_level_text_color)).setClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent.setClass(RoomToDoDetailsActivity.this, FileManagerSelectionActivity.class);
								intent.putExtra(EventUtils.EXTRA_MAX_NUMBER_CHOICES, 1);
								startActivityForResult(intent, 1003);
							}
						}));
				children.add(new IMMenu.ChildMenu().setText(getString(R.string.upload_online_documents)).setTextColor(
						getResources().getColor(R.color.snim_one_level_text_color)).setClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent.setClass(RoomToDoDetailsActivity.this, FileManagerSelectionActivity.class);
								intent.putExtra(EventUtils.EXTRA_MAX_NUMBER_CHOICES, 1);
								startActivityForResult(intent, 1105);
							}
						}));
				// The cancel entry has no listener and only closes the menu.
				children.add(new IMMenu.ChildMenu().setText(getString(R.string.cancel)).setTextColor(
						getResources().getColor(R.color.snim_one_level_text_color)));
				imMenu.addChildren(children);
				imMenu.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Large rooms use LargeRoomMemberSelectActivity. Mode 1 is used only for a normal room with at
	 * most 100 members, e.g. 80 members gives mode 1 and 150 gives mode 3.
	 */
	private void startSelectMemberActivity() {
		boolean isLargeRoomLevel = ProtocolUtils.isLargeRoomLevel(mCurrentRoom);
		Intent intent = new Intent();
		intent.setClass(this, isLargeRoomLevel ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class);
		boolean isSmall = !isLargeRoomLevel && mCurrentRoom.getMembersNum() <= TO_DO_USER_MAX_SIZE;
		intent.putExtra(EventUtils.EXTRA_MODE, isSmall ? 1 : 3);
		intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
		intent.putExtra(EventUtils.EXTRA_EXCLUDE_ME, false);
		ArrayList<String> selectedJids = new ArrayList<>();
		// In create mode the current picks are preselected, and up to the full limit may be
		// chosen.
		if (mRoomToDoEntity == null) {
			if (!mMemberList.isEmpty()) {
				for (SmallStaffBean smallStaffBean : mMemberList) {
					selectedJids.add(smallStaffBean.getJid());
				}
				intent.putExtra(EventUtils.EXTRA_SELECTED_LIST, selectedJids);
				intent.putExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS, mMemberList);
			}
			intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, TO_DO_USER_MAX_SIZE);
		} else {
			ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
			if (todoUserEntities != null && !todoUserEntities.isEmpty()) {
				for (TodoUserEntity todoUserEntity : todoUserEntities) {
					selectedJids.add(todoUserEntity.getUserId());
				}
			}
			intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, selectedJids);
			intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, TO_DO_USER_MAX_SIZE - selectedJids.size());
		}
		startActivityForResult(intent, 1071);
	}

	/**
	 * Only one attachment is kept: the upload row hides while an item is shown. The callback
	 * removes a remote online document through DeleteWdFileRunnable. Removing the item brings the
	 * upload row back and clears the entity.
	 */
	private void addFileListItem(final RoomToDoFileItem fileItem) {
		mUploadFileLayout.setVisibility(View.GONE);
		mTodoFileItemLayout.addView(fileItem);
		// Takes the entity held by the item so later saves see its changes.
		mTodoFileEntity = fileItem.getTodoFileEntity();
		fileItem.setTodoFileCallback(new RoomToDoFileItem.ITodoFileCallback() {
			@Override
			public void onDeleteWdFile(String docId) {
				ThreadPoolManager.execute(new DeleteWdFileRunnable(mHandler, docId));
			}

			@Override
			public void onRemoveItem() {
				mUploadFileLayout.setVisibility(View.VISIBLE);
				mTodoFileItemLayout.removeView(fileItem);
				mTodoFileEntity = null;
			}
		});
	}

	/**
	 * Content must be non-empty. An attachment whose request id is still empty blocks saving with
	 * the has_file_upload toast.
	 */
	private boolean checkInputValidity() {
		if (TextUtils.isEmpty(mTodoContentEt.getText().toString())) {
			Toast.makeText(this, R.string.content_be_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mTodoFileEntity != null && TextUtils.isEmpty(mTodoFileEntity.getRequestId())) {
			Toast.makeText(this, R.string.has_file_upload, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Builds a new to-do from the text, the receivers in mMemberList (using display names), the
	 * attachment and the deadline. The end time stays unset when there is no deadline. The result
	 * comes back through mHandler.
	 */
	private void createRoomTodo() {
		if (!checkInputValidity()) {
			return;
		}
		RoomToDoEntity roomToDoEntity = new RoomToDoEntity();
		roomToDoEntity.setSessionId(mSessionId);
		roomToDoEntity.setContent(mTodoContentEt.getText().toString());
		ArrayList<TodoUserEntity> todoUserEntities = new ArrayList<>();
		for (SmallStaffBean staffBean : mMemberList) {
			TodoUserEntity todoUserEntity = new TodoUserEntity();
			todoUserEntity.setUserId(staffBean.getJid());
			todoUserEntity.setNickName(staffBean.getDisplayName());
			todoUserEntity.setPhotoName(staffBean.getPortraitId());
			todoUserEntities.add(todoUserEntity);
		}
		roomToDoEntity.setOwnerList(todoUserEntities);
		if (mTodoFileEntity != null) {
			roomToDoEntity.setFile(mTodoFileEntity);
		}
		if (mDeadlineTime != null) {
			roomToDoEntity.setEndTime(mDeadlineTime.getTimeInMillis());
		}
		showProgressDialog();
		ThreadPoolManager.execute(new CreateRoomTodoRunnable(mHandler, roomToDoEntity));
	}

	/**
	 * Deletion runs only after the user confirms; cancel does nothing.
	 */
	private void removeRoomTodo() {
		CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> dialogBuilder = new CustomDialogFragment.TwoButtonsBuilder(
				this);
		dialogBuilder.setMessage(R.string.confirm_delete_todo)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new View.OnClickListener() {
					                   @Override
					                   public void onClick(View v) {
						                   showProgressDialog();
						                   ThreadPoolManager.execute(new RemoveRoomTodoRunnable(mHandler, mRoomToDoEntity.getTid()));
					                   }
				                   }
				);
		dialogBuilder.create().show(getFragmentManager(), null);
	}

	/**
	 * Changes the loaded entity in place before sending it. A null file clears the attachment and
	 * a missing deadline becomes 0. Receivers are not set here; the 1071 result adds them.
	 */
	private void updateRoomToDo() {
		if (!checkInputValidity()) {
			return;
		}
		if (mRoomToDoEntity == null) {
			return;
		}
		mRoomToDoEntity.setContent(mTodoContentEt.getText().toString());
		mRoomToDoEntity.setFile(mTodoFileEntity);
		mRoomToDoEntity.setEndTime(mDeadlineTime == null ? 0L : mDeadlineTime.getTimeInMillis());
		showProgressDialog();
		ThreadPoolManager.execute(new UpdateRoomTodoRunnable(mHandler, mRoomToDoEntity));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogX.i(TAG, "onActivityResult() ---- requestCode=" + requestCode + ", resultCode = " + resultCode);
		switch (requestCode) {
			// Takes the first selected file, wraps name, path and size in a new entity, shows it,
			// and starts its upload for this session.
			case 1003://上传附件回调
				if (data == null || resultCode != 1209) {
					break;
				}
				ArrayList<LocalFileInfo> fileInfos = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
				if (fileInfos == null || fileInfos.isEmpty()) {
					break;
				}
				LocalFileInfo fileInfo = fileInfos.get(0);
				mTodoFileEntity = new TodoFileEntity();
				mTodoFileEntity.setFileName(fileInfo.name);
				mTodoFileEntity.setFilePath(fileInfo.path);
				mTodoFileEntity.setFileSize(fileInfo.length);
				RoomToDoFileItem fileItem = new RoomToDoFileItem(this, mTodoFileEntity, false);
				addFileListItem(fileItem);
				fileItem.startUploadFile(mSessionId);
				break;
			// In create mode the selection replaces mMemberList, and an empty selection resets the
			// label to the add-members text. When editing, new receivers are appended with status
			// 0, and the receiver list is reopened on its last tab without animation.
			case 1071://添加待办成员回调
				if (data == null) {
					break;
				}
				ArrayList<SmallStaffBean> users = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
				if (mRoomToDoEntity == null) {
					mMemberList.clear();
					if (users == null || users.isEmpty()) {
						mAddMembers.setText(getString(R.string.add_members));
						break;
					}
					mMemberList.addAll(users);
					setAddMemberText(users.get(0).getDisplayName(), mMemberList.size());
				} else {
					if (users != null && !users.isEmpty()) {
						ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
						if (todoUserEntities == null) {
							todoUserEntities = new ArrayList<>();
							mRoomToDoEntity.setOwnerList(todoUserEntities);
						}
						for (SmallStaffBean staffBean : users) {
							TodoUserEntity todoUserEntity = new TodoUserEntity();
							todoUserEntity.setStatus(0);
							todoUserEntity.setUserId(staffBean.getJid());
							todoUserEntity.setNickName(staffBean.getDisplayName());
							todoUserEntity.setPhotoName(staffBean.getPortraitId());
							todoUserEntities.add(todoUserEntity);
						}
						setAddMemberText(todoUserEntities.get(0).getNickName(), todoUserEntities.size());
					}
					startReceiverActivity(false);
				}
				break;
			// Same as 1003, but the item is made as an online document.
			case 1105://上传在线文档回调
				if (data != null && resultCode == 1209) {
					ArrayList<LocalFileInfo> fileInfoArrayList = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
					if (fileInfoArrayList != null && !fileInfoArrayList.isEmpty()) {
						LocalFileInfo localFileInfo = fileInfoArrayList.get(0);
						mTodoFileEntity = new TodoFileEntity();
						mTodoFileEntity.setFileName(localFileInfo.name);
						mTodoFileEntity.setFilePath(localFileInfo.path);
						mTodoFileEntity.setFileSize(localFileInfo.length);
						RoomToDoFileItem fileItem1 = new RoomToDoFileItem(this, mTodoFileEntity, true);
						addFileListItem(fileItem1);
						fileItem1.startUploadFile(mSessionId);
					}
				}
				break;
			// Only RESULT_OK continues: the chosen tab is stored and member selection opens. Any
			// other result returns, which has the same effect as break.
			case 1113://选择待办接收人回调
				if (resultCode != RESULT_OK) {
					return;
				}
				mReceiverTabIndex = data.getIntExtra(EventUtils.EXTRA_TODO_RECEIVER_TAB_INDEX, 0);
				startSelectMemberActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows nothing for size 0 or less, the bare name for 1, and a name-plus-count format above 1,
	 * e.g. ("x", 3) fills receiver_name_format with x and 3.
	 */
	private void setAddMemberText(String name, int size) {
		if (size <= 0) {
			return;
		}
		if (size > 1) {
			mAddMembers.setText(getString(R.string.receiver_name_format, name, size));
		} else {
			mAddMembers.setText(name);
		}
	}

	/**
	 * Passes the current to-do and session id. When returning from member selection rather than a
	 * tap, it restores the saved tab and disables the opening animation. The result comes back on
	 * 1113.
	 */
	private void startReceiverActivity(boolean isByAddMember) {
		Intent intent = new Intent(this, TodoReceiverActivity.class);
		intent.putExtra(EventUtils.EXTRA_ROOM_TODO_ENTITY, mRoomToDoEntity);
		intent.putExtra("sid", mSessionId);
		if (!isByAddMember) {
			intent.putExtra(EventUtils.EXTRA_TODO_RECEIVER_TAB_INDEX, mReceiverTabIndex);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		startActivityForResult(intent, 1113);
	}

	@Override
	public void onBackPressed() {
		if (mNeedRefresh) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
			mEventBusHandler = null;
		}
	}

	private void setBottomBtnLayout() {
		ArrayList<String> mRoomMemberJidList = mCurrentRoom.getSubAdminJidList();
		boolean isAdmin = false;//是否为管理员
		if (TextUtils.equals(mMyJid, mCurrentRoom.getAdminJid()) || (mRoomMemberJidList != null && mRoomMemberJidList.contains(mMyJid))) {
			isAdmin = true;
		}
		boolean isSender = false;//是否为待办发起者
		TodoCreatorEntity creator = mRoomToDoEntity.getCreator();
		if (TextUtils.equals(mMyJid, creator.getUserId())) {
			isSender = true;
		}
		boolean isChosen = false;//是否被点名
		int userStatus = -1;
		ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
		if (todoUserEntities != null) {
			for (TodoUserEntity todoUserEntity : todoUserEntities) {
				if (TextUtils.equals(mMyJid, todoUserEntity.getUserId())) {
					isChosen = true;
					userStatus = todoUserEntity.getStatus();
					break;
				}
			}
		}
		int todoStatus = mRoomToDoEntity.getStatus();
		// Incomplete to-do: a named receiver gets the personal button, and an admin or the sender
		// also gets the complete-all button.
		if (todoStatus == 0) {//待办未完成
			if (isChosen) {//被点到名时
				mUserStatusBtn.setVisibility(View.VISIBLE);
				if (isAdmin || isSender) {//管理员都可以完成待办
					mTodoStatusBtn.setVisibility(View.VISIBLE);
					mTodoStatusBtn.setText(getString(R.string.complete_to_do));
					mTodoStatusBtn.setTextColor(getResources().getColor(R.color.solid_bg_text_color));
					mTodoStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_solid_bg));
					mTodoStatusBtn.setOnClickListener(new TodoBtnClickListener(0, 1));
					if (1 == userStatus) {//被点到名且完成时
						mUserStatusBtn.setText(getString(R.string.I_have_completed));
						mUserStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke_b9bdc4_gray));
						mUserStatusBtn.setOnClickListener(new TodoBtnClickListener(1, 0));
					} else if (userStatus == 0) {//被点到名但未完成时
						mUserStatusBtn.setText(getString(R.string.only_me_complete));
						mUserStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_bg));
						mUserStatusBtn.setOnClickListener(new TodoBtnClickListener(1, 1));
					}
				} else {
					// A plain receiver gets only the personal button, styled as the main action
					// when not yet done.
					mTodoStatusBtn.setVisibility(View.GONE);
					if (1 == userStatus) {//被点到名且完成时
						mUserStatusBtn.setText(getString(R.string.completed));
						mUserStatusBtn.setTextColor(getResources().getColor(R.color.button_text_color));
						mUserStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke_b9bdc4_gray));
						mUserStatusBtn.setOnClickListener(new TodoBtnClickListener(1, 0));
					} else if (userStatus == 0) {//被点到名但未完成时
						mUserStatusBtn.setText(getString(R.string.complete_to_do));
						mUserStatusBtn.setTextColor(getResources().getColor(R.color.solid_bg_text_color));
						mUserStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_solid_bg));
						mUserStatusBtn.setOnClickListener(new TodoBtnClickListener(1, 1));
					}
				}
			} else {//未被点到名时
				// Not a receiver: only an admin or the sender can still complete the whole to-do.
				mUserStatusBtn.setVisibility(View.GONE);
				if (isAdmin || isSender) {
					mTodoStatusBtn.setVisibility(View.VISIBLE);
					mTodoStatusBtn.setText(getString(R.string.complete_to_do));
					mTodoStatusBtn.setTextColor(getResources().getColor(R.color.solid_bg_text_color));
					mTodoStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_solid_bg));
					mTodoStatusBtn.setOnClickListener(new TodoBtnClickListener(0, 1));
				} else {
					mTodoStatusBtn.setVisibility(View.GONE);
				}
			}
			// This branch only shows the overdue label; hiding it is done by the deadline picker,
			// the clear icon and the completed branch.
			if (mDeadlineTime != null && mDeadlineTime.getTime().before(Calendar.getInstance().getTime())) {
				mOverdueTv.setVisibility(View.VISIBLE);
			}
		} else if (todoStatus == 1) {//待办已完成
			mTodoStatusBtn.setVisibility(View.VISIBLE);
			mUserStatusBtn.setVisibility(View.GONE);
			mTodoStatusBtn.setText(getString(R.string.completed));
			mTodoStatusBtn.setTextColor(getResources().getColor(R.color.button_text_color));
			mTodoStatusBtn.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke_b9bdc4_gray));
			//管理员或发起者重置全部，被点名的普通成员只重置自己，未被点名的普通成员不可操作
			if (isAdmin || isSender) {
				mTodoStatusBtn.setOnClickListener(new TodoBtnClickListener(0, 0));
			} else {
				if (isChosen) {//被点名
					mTodoStatusBtn.setOnClickListener(new TodoBtnClickListener(1, 0));
				} else {//未被点名
					mTodoStatusBtn.setEnabled(false);
					mTodoStatusBtn.setTextColor(getResources().getColor(R.color.snim_text_disabled_color));
				}
			}
			mOverdueTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the action sent to CompleteRoomTodoRunnable. The handler's 1557 branch reads the same
	 * type and status back from arg1 and arg2.
	 */
	public class TodoBtnClickListener implements View.OnClickListener {

		private int mType;//0：操作整个待办，1：只操作自己
		private int mStatus;//1：完成，0：重置

		public TodoBtnClickListener(int type, int status) {
			mType = type;
			mStatus = status;
		}

		@Override
		public void onClick(View v) {
			if (mType == 0 && mStatus == 1) {
				ArrayList<TodoUserEntity> todoUserEntities = mRoomToDoEntity.getOwnerList();
				boolean flag = true;
				if (todoUserEntities != null && !todoUserEntities.isEmpty()) {
					flag = false;
					for (TodoUserEntity todoUser : todoUserEntities) {
						if (!TextUtils.equals(mMyJid, todoUser.getUserId()) && todoUser.getStatus() == 0) {
							flag = true;
							break;
						}
					}
				}
				if (flag) {//需确认是否在其他人未完成时完成整个待办
					CustomDialogFragment.BaseBuilder<CustomDialogFragment.TwoButtonsBuilder> dialogBuilder
							= new CustomDialogFragment.TwoButtonsBuilder(RoomToDoDetailsActivity.this);
					dialogBuilder.setMessage(R.string.still_the_person_who_has_not_completed)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.ok, new View.OnClickListener() {
								                   @Override
								                   public void onClick(View v) {
									                   showProgressDialog();
									                   ThreadPoolManager.execute(new CompleteRoomTodoRunnable(mHandler,
											                   mRoomToDoEntity.getTid(), mType, mStatus));
								                   }
							                   }
							);
					dialogBuilder.create().show(getFragmentManager(), null);
					return;
				}
			}
			// Every other case, or complete-all when no one else is pending, is sent without a
			// dialog.
			showProgressDialog();
			ThreadPoolManager.execute(new CompleteRoomTodoRunnable(mHandler, mRoomToDoEntity.getTid(), mType, mStatus));
		}
	}

	/**
	 * Any open dialog is dismissed first so only one is shown. It cannot be cancelled by the user
	 * and closes when the handler gets any message.
	 */
	private void showProgressDialog() {
		dismissProgressDialog();
		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}

	/**
	 * Safe to call when no dialog is shown; the reference is cleared so the next show starts
	 * fresh.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
