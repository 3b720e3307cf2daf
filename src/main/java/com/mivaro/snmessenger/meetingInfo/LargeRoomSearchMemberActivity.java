/*
 * Lets the user search the members of one large meeting room, page by page, and then, depending on
 * the mode extra, open a chat with a member, return one member, or pick several up to a limit.
 * Entering a key resets the page and the list and calls searchRoomMembers, which runs a
 * LargeRoomSearchMemberRunnable on the thread pool. Its reply reaches ActivityHandler on the main
 * thread, which merges the members into mDatas through refreshLargeUI and advances the page.
 * Scrolling to the bottom while idle asks for the next page. mSelectedJids is shared by the
 * adapter, the row handlers and the SelectedMemberView strip, and unless the mode is 2 it is sent
 * back with result code 1222 when the screen is left by cancel or back. syncRoom must run before
 * init, because the adapter is built from the admin jid and the role flag that syncRoom reads.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.LargeRoomSearchMemberEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.LargeRoomSearchMemberRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大会议室 搜索成员
 */
public class LargeRoomSearchMemberActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LargeRoomSearchMemberActivity.class.getSimpleName();

	/**
	 * Sent with mSearchMemberPageNo as the page size of every search request.
	 */
	private static final int PAGE_SIZE_OF_SEARCH_MEMBER = 50;

	private EventBusHandler mEventBusHandler;

	private TextView mEmptyView;
	private View mListFooterView;
	private ListView mListView;
	private SelectedMemberView mSelectedMemberView;

	private LargeRoomMemberSelectAdapter mMemberSelectAdapter;
	/**
	 * Jids currently selected, seeded from the EXTRA_SELECTED_LIST extra. The adapter holds the
	 * same set, so changes show after notifyDataSetChanged.
	 */
	private HashSet<String> mSelectedJids = new HashSet<String>();
	/**
	 * Selection limit from the intent. The default -1 disables both limit checks, which require it
	 * to be >= 0. With 5, adding is refused once 5 jids are held.
	 */
	private int mMaxSelectedCount;

	private HashSet<String> mFilterAdminJids = new HashSet<String>();// 需过滤的群主和子管理员jid
	private String mRoomAdminJid = null; // 群主jid

	private boolean mHideRoleMark = false;

	private ProgressBarDialogFragment mDialog;
	private final Handler mHandler = new ActivityHandler();

	private RoomBean mRoomBean;

	private boolean mIsNetworkMeeting = false; // 网络会议(人数上限时提示语不同)
	private int mMode; // 0 进入会话, 2 选择单个成员并返回, 1/3 显示已选成员
	private String mRoomJid; // 当前会议室ID
	/**
	 * Jids the adapter also receives; in the multi-select modes, tapping their row does not toggle
	 * them.
	 */
	private ArrayList<String> mExceptJids = new ArrayList<String>();

	/**
	 * Search results keyed by jid, in list order. The row click handler indexes it by position,
	 * and searchRoomMembers compares its size with mSearchResultTotalSize.
	 */
	private HashList<String, LargeRoomMemberEntity> mDatas = new HashList<String, LargeRoomMemberEntity>();
	private LargeRoomSearchMemberRunnable mLargeRoomSearchMemberRunnable;
	/**
	 * Zero-based page of the next request. It is reset to 0 by a new search and incremented only
	 * after a reply that held members.
	 */
	private int mSearchMemberPageNo = 0;
	private String mSearchKey = "";
	private EditText mInputView;
	private View mTitleSearchLayout;
	/**
	 * Total match count from the last reply. While it is 0, the all-loaded check in
	 * searchRoomMembers never blocks a request.
	 */
	private int mSearchResultTotalSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_room_search_member);

		Intent intent = getIntent();
		mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
		mMaxSelectedCount = intent.getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
		mIsNetworkMeeting = intent.getBooleanExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
		mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, 0);

		ArrayList<String> selectedList = intent.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
		ArrayList<String> exceptJids = intent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
		boolean filterAdmin = intent.getBooleanExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, false);

		// Without a room id nothing can be searched, so the screen closes before view setup and
		// event registration; onDestroy guards the unregister for this path.
		if (TextUtils.isEmpty(mRoomJid)) {
			finish();
			return;
		}

		if (selectedList != null) {
			mSelectedJids.addAll(selectedList);
		}

		if (exceptJids != null) {
			mExceptJids.addAll(exceptJids);
		}

		// Must be set before syncRoom, which reads it to build mFilterAdminJids.
		mFilterAdmin = filterAdmin;

		syncRoom();
		init();
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);
	}

	public class EventBusHandler {

		private EventBusHandler() {
		}

		/**
		 * Delivered on the main thread; only an event for this room closes the screen.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {

			LogX.i(TAG, "onUpdateRoomLevelEvent()");
			String roomJid = event.getRoomJid();
			if (!TextUtils.equals(mRoomJid, roomJid)) {
				return;
			}
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	private void syncRoom() {
		if (TextUtils.isEmpty(mRoomJid)) {
			return;
		}
		// If the room is not cached, the admin jid stays null, role marks stay shown and no admin
		// is filtered.
		mRoomBean = RoomCache.get(mRoomJid);
		if (mRoomBean != null) {
			mRoomAdminJid = mRoomBean.getAdminJid();
			// Role marks are hidden when the room has a non-empty company code or the logged-in
			// account is personal.
			mHideRoleMark = (!TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount());
		}

		// 过滤 群主／子管理员 不显示
		mFilterAdminJids.clear();
		if (mFilterAdmin && mRoomBean != null) {
			mFilterAdminJids.add(mRoomBean.getAdminJid());
			if (mRoomBean.getSubAdminJidList() != null) {
				mFilterAdminJids.addAll(mRoomBean.getSubAdminJidList());
			}
		}
	}

	private void init() {
		mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
		mEmptyView = (TextView) this.findViewById(R.id.empty_view);

		mTitleSearchLayout = findViewById(R.id.title_search_layout);
		TextView cancelText = (TextView) mTitleSearchLayout.findViewById(R.id.cancel_text);
		cancelText.setVisibility(View.VISIBLE);
		cancelText.setOnClickListener(this);

		// 会议成员(群成员列表)
		mListView = (ListView) findViewById(R.id.group_member_list_view);

		// The adapter shares mDatas, mSelectedJids and mExceptJids by reference, while the admin
		// jid, role flag and mode are values fixed at this point.
		mMemberSelectAdapter = new LargeRoomMemberSelectAdapter(mDatas, mSelectedJids, mExceptJids, mRoomAdminJid, mHideRoleMark, mMode);
		mMemberSelectAdapter.setOnCheckedListener(new LargeRoomMemberSelectAdapter.OnCheckedListener() {
			@Override
			public void onChecked(SmallStaffBean staffBean, CheckBox selectView) {
				if (selectView.isChecked()) {
					// At the limit, a toast is shown and the box is unchecked again so it matches
					// mSelectedJids. Network meetings get a fixed message; other rooms get one
					// that names the limit.
					if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
						if (mIsNetworkMeeting) {
							Toast.makeText(LargeRoomSearchMemberActivity.this, getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(LargeRoomSearchMemberActivity.this, getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
						}
						selectView.setChecked(false);
					} else {
						addSelectedMember(staffBean);
					}
				} else {
					removeSelectedMember(staffBean);
				}
			}
		});

		// On API 18 and lower, ListView accepts footer views after setAdapter only if one was
		// added before it, so a footer is added and removed around the call.
		if (Build.VERSION.SDK_INT <= 18) {
			mListView.addFooterView(mListFooterView);
			mListView.setAdapter(mMemberSelectAdapter);
			mListView.removeFooterView(mListFooterView);
		} else {
			mListView.setAdapter(mMemberSelectAdapter);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				int headerCount = mListView.getHeaderViewsCount();
				// The guard skips header and footer rows, and the header count is subtracted to
				// index mDatas. For example, with one header, position 3 maps to mDatas index 2.
				if (position >= headerCount && position < mMemberSelectAdapter.getCount() + headerCount) {
					LargeRoomMemberEntity entity = mDatas.get(position - headerCount);
					SmallStaffBean staffBean = entity.getRoomMemberBx().getStaffBean();
					final String jid = staffBean.getJid();

					Intent intent = new Intent();
					// Mode 0 opens a chat and stays open. Mode 2 returns the jid and staff bean
					// with RESULT_OK and closes. Any other mode toggles the member's selection.
					if (mMode == 0) {
						Jumper.jump2SessionActivity(LargeRoomSearchMemberActivity.this, staffBean);
					} else if (mMode == 2) {
						intent.putExtra(EventUtils.EXTRA_SELECTED_JID, jid);
						intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBER, staffBean);
						setResult(RESULT_OK, intent);
						finish();
					} else {

						if (mExceptJids.contains(jid)) {
							return;
						}

						if (mSelectedJids.contains(jid)) {
							removeSelectedMember(staffBean);
						} else {
							// Same limit rule as the checkbox path, but there is no checkbox to
							// reset here.
							if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
								if (mIsNetworkMeeting) {
									Toast.makeText(LargeRoomSearchMemberActivity.this, getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LargeRoomSearchMemberActivity.this, getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
								}
							} else {
								addSelectedMember(staffBean);
							}
						}
					}
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The next page is requested only when scrolling stops at the bottom.
				// searchRoomMembers still drops the call while a request runs or when everything
				// is loaded.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && UiUtils.isViewBottomReached(view)) {
					searchRoomMembers();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// search
		mInputView = (EditText) mTitleSearchLayout.findViewById(R.id.search_text);
		mInputView.requestFocus();
		mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
				String searchKey = mInputView.getText().toString();
				// Keys rejected by acceptLargeRoomSearchLength leave the list untouched, and the
				// action is still consumed.
				if (!SearchTools.acceptLargeRoomSearchLength(searchKey)) {
					return true;
				}

				mSearchKey = searchKey;
				// A new search starts from page 0 with the old results cleared and the list
				// redrawn before the first request is sent.
				mSearchMemberPageNo = 0;
				mDatas.clear();
				mMemberSelectAdapter.notifyDataSetChanged();
				searchRoomMembers();
				return true;
			}
		});

		mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
		mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
			@Override
			public void onItemClicked(SmallStaffBean staff) {
				removeSelectedMember(staff);
			}
		});

		// Preselected staff beans go into both the strip and mSelectedJids, without the limit
		// check.
		ArrayList<SmallStaffBean> staffBeans = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
		if (staffBeans != null && !staffBeans.isEmpty()) {
			for (int i = 0; i < staffBeans.size(); i++) {
				addSelectedMember(staffBeans.get(i));
			}
		}

		// Only modes 1 and 3 show the strip of selected members.
		if (mMode == 1) {
			mSelectedMemberView.setVisibility(View.VISIBLE);
		} else if (mMode == 3) {
			mSelectedMemberView.setVisibility(View.VISIBLE);
		} else {
			mSelectedMemberView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds two parallel lists, each selected jid and the staff bean the strip holds for it, and
	 * sets them as result 1222. Mode 2 sets its result only through a row click.
	 */
	private void setNotConfirmResult() {

		if (mMode == 2) {
			return;
		}

		Intent intent = new Intent();
		ArrayList<String> selectedList = new ArrayList<String>();
		Iterator<String> iterator = mSelectedJids.iterator();
		HashList<String, SmallStaffBean> largeRoomMemberBxes = mSelectedMemberView.getMemberList();
		ArrayList<SmallStaffBean> smallStaffBeans = new ArrayList<SmallStaffBean>();
		while (iterator.hasNext()) {
			String jid = iterator.next();
			selectedList.add(jid);
			smallStaffBeans.add(largeRoomMemberBxes.get(jid));
		}

		intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST, selectedList);
		intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS, smallStaffBeans);

		setResult(1222, intent);
	}


	/**
	 * mSelectedJids ignores a repeated jid. The adapter is refreshed so row checkboxes follow the
	 * set.
	 */
	private void addSelectedMember(SmallStaffBean staffBean) {

		final String jid = staffBean.getJid();
		mSelectedJids.add(jid);
		mSelectedMemberView.addMember(staffBean);

		mMemberSelectAdapter.notifyDataSetChanged();
	}

	private void removeSelectedMember(SmallStaffBean staffBean) {

		final String jid = staffBean.getJid();
		// Returns early for a jid that is not selected, so such a call changes neither the set nor
		// the strip.
		if (!mSelectedJids.contains(jid)) {
			return;
		}

		mSelectedJids.remove(jid);
		mSelectedMemberView.removeMember(jid);

		mMemberSelectAdapter.notifyDataSetChanged();

	}

	/**
	 * Merges one reply page into mDatas. For a null or empty page, only the list and empty-view
	 * visibility is set from the data already loaded.
	 */
	private void refreshLargeUI(List<LargeRoomMemberBx> members) {

		if (members == null || members.isEmpty()) {
			mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
			mEmptyView.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
			return;
		}

		final ArrayList<LargeRoomMemberEntity> mEntities = new ArrayList<>();
		for (LargeRoomMemberBx bx : members) {
			SmallStaffBean staffBean = bx.getStaffBean();
			final String jid = staffBean.getJid();
			// A jid already present is removed and added again at the end, so a member returned
			// twice appears once, in its latest position.
			if (mDatas.containsKey(jid)) {
				mDatas.remove(jid);
			}
			// 过滤 群主／子管理员 不显示
			if (mFilterAdmin && mFilterAdminJids.contains(jid)) {
				continue;
			}
			// 保留选中
			if (mSelectedJids.contains(jid)) {
				// A selected member found again is also added to the strip, which refreshes the
				// bean the strip holds for that jid.
				mSelectedMemberView.addMember(staffBean);
			}

			LargeRoomMemberEntity entity = new LargeRoomMemberEntity();
			entity.setRoomMemberBx(bx);
			entity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
			mEntities.add(entity);
			mDatas.add(jid, entity);
		}

		// Roles are updated only for this page's new entities, after they are built.
		StaffRoleUtils.updateLargeRoomMemberRoles(mEntities);

		mMemberSelectAdapter.notifyDataSetChanged();

		// Shows either the list or the empty view, depending on whether any result is loaded in
		// total.
		mListView.setVisibility(mDatas.size() > 0 ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(mDatas.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 是否过滤群主和子管理员
	 */
	private boolean mFilterAdmin;


	@Override
	public void onClick(View v) {

		// Only the cancel text is handled; it records the current selection as the result, then
		// closes.
		int viewId = v.getId();
		switch (viewId) {
			case R.id.cancel_text:
				setNotConfirmResult();
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			// The back key records the selection result, then the default handling closes the
			// screen.
			case KeyEvent.KEYCODE_BACK:
				setNotConfirmResult();
				break;

			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void searchRoomMembers() {

		// Only one request at a time: a call is dropped while the previous runnable's isExisting()
		// returns true.
		if (mLargeRoomSearchMemberRunnable != null && mLargeRoomSearchMemberRunnable.isExisting()) {
			return;
		}

		// Stops once the loaded count equals the reported total. For example, with 120 matches and
		// none filtered, pages 0 to 2 return 50, 50 and 20 members, mDatas reaches 120, and
		// further scrolls send nothing.
		if (mSearchResultTotalSize > 0 && mDatas.size() == mSearchResultTotalSize) {
			return;
		}

		showProgressDialog();

		// Uses the current key and page; the reply comes back through mHandler.
		mLargeRoomSearchMemberRunnable = new LargeRoomSearchMemberRunnable(mHandler, mRoomJid, PAGE_SIZE_OF_SEARCH_MEMBER, mSearchMemberPageNo, mSearchKey);
		ThreadPoolManager.execute(mLargeRoomSearchMemberRunnable);
	}

	private void showProgressDialog() {

		// Only one dialog at a time; the handler dismisses and clears it on every message it
		// handles.
		if (mDialog != null) {
			return;
		}

		mDialog = ProgressBarDialogFragment.getInstance(this);
		mDialog.setCancelable(false);
		mDialog.setMessage(R.string.loading_ellipsis);
		mDialog.show(getFragmentManager(), null);
	}


	public class ActivityHandler extends Handler {

		private ActivityHandler() {
		}

		@Override
		public void handleMessage(Message msg) {

			// Replies that arrive while the screen is finishing are ignored.
			if (isFinishing()) {
				return;
			}

			// The dialog is dismissed before the message type is checked, so any reply ends the
			// loading state.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}

			switch (msg.what) {
				case 854: // 搜索成员结果
					Object obj = msg.obj;
					// A null result refreshes nothing and leaves the page unchanged.
					if (obj == null) {
						return;
					}

					LargeRoomSearchMemberEntity entity = (LargeRoomSearchMemberEntity) obj;
					mSearchResultTotalSize = entity.getTotalNumber();

					List<LargeRoomMemberBx> members = entity.getMembers();
					refreshLargeUI(members);

					// The page advances only when members came back, so after an empty reply the
					// next request asks for the same page.
					if (members != null && !members.isEmpty()) {
						mSearchMemberPageNo++;
					}
					break;
			}
		}
	}

}
