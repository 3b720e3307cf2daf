/*
 * Shows a contacts screen that works either as a browsable contacts tab (mode 10) or as a picker
 * in the other modes that the MODE intent extra selects. onCreate reads the extras, binds views in
 * init, and loads contacts and groups synchronously through MyAsyncTask.runAll. It then applies
 * the title and filtering for the current mode. mContactlist is the one list that ContactsAdapter
 * renders; most refresh paths rebuild it through contactsList, which clears it first. Picked
 * people are kept in mMembers, JIDMemebersMap and isSelected together, and the item-click and
 * SelectedBar callbacks keep those three in step. Server searches, room creation and member adding
 * run on ThreadPoolManager and report back through ActivityHandler. Mode 10 also updates entries
 * in place from EventBus contact events and a status broadcast.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RosterGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.RosterGroupBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.OnlineStatus;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.logic.db.manager.utils.RoomUtils;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BounceListView;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.IMSystem;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddRoomMemberRunnable;
import com.mivaro.snmessenger.businessunit.CreateRoomRunnable;
import com.mivaro.snmessenger.businessunit.DeleteFriendRunnable;
import com.mivaro.snmessenger.businessunit.GetGroupIDRunnable;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.ContactsAdapter;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchUtils;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.TitleSearchActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.widget.ExitMenu;
import com.mivaro.snmessenger.widget.IMDialog2;
import com.mivaro.snmessenger.widget.IMProgressDialog;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsListActivity extends SNBaseActivity {

	/**
	 * Used as the log tag, and also passed as the FROM extra when the create-group icon opens a
	 * second instance of this screen in mode 2.
	 */
	private static final String TAG = ContactsListActivity.class.getSimpleName();

	/** 离职人员的拼音首字母**/
	private static final String DIMISSION_EMPLOYEE_LETTER = "#";
	/** 在线分组id **/
	public static final String ONLINE_GROUP_ID = "ONLINE";

	/**
	 * Title bar container; setTitleDoubleClickListener attaches to it, and it is hidden while the
	 * search bar is shown.
	 */
	private View titleLayout;

	/**
	 * Flat list that mContactlist fills; position 0 is the shared header, so item handlers
	 * subtract one to index the list.
	 */
	private BounceListView mListView;
	/**
	 * Grouped list shown when the screen is toggled to groups; it shares the same header view as
	 * mListView.
	 */
	private ExpandableListView mExpandableListView;
	/** 右侧字母索引 **/
	private SideBar indexBar;
	/** 索引字母提示 **/
	private TextView mDialogText;

	/** 联系人在线人数/总人数**/
	private TextView mClassifyTextCount;
	/** 等待对话框 **/
	private ProgressDialog mDialog;
	/** 所有联系人在这个list里面 **/
	private ArrayList<ContactsEntity> mContactlist = new ArrayList<ContactsEntity>();

	/**
	 * Rebuilt by the local search listener on every key change, so other code must go through this
	 * field rather than keep its own reference.
	 */
	private ContactsAdapter adapter = null;
	/**
	 * Created in onCreate over contactGroups and mMemberOnlineStatus; case 10015 of the handler
	 * creates it again if it is still null.
	 */
	private ContactGroupExpandableAdapter exAdapter = null;

	/** 好友列表 **/
	private ArrayList<SmallStaffBean> friendItem;

	/**
	 * True when the full list is bound and false for search results; it is passed to each new
	 * ContactsAdapter.
	 */
	private boolean isVisibility = false;// 是否显示界面右侧的字母listview
	/**
	 * Defaults to 10 and is replaced in onCreate by the MODE extra, which uses the same default.
	 * The values 10, 0, 1, 2, 3, 4 and 3005 each gate a different title, filter, click behaviour
	 * and confirm action below.
	 */
	private int mMode = 10;
	private String mFrom = "";
	/** 群组id **/
	private String mRoomJid;

	/** 记录listView的checkbox的状态(仅群聊使用) **/
	private final HashMap<String, Boolean> isSelected = new HashMap<String, Boolean>();

	/**
	 * Search bar that stays hidden until the search icon shows it in modes that search in place;
	 * its text decides whether refreshList does anything.
	 */
	private SearchBar2 mSearchBar2;
	private IconText mBackIcon;
	/**
	 * This layout and contactsListViewLayout are shown one at a time, depending on the grouped or
	 * flat view and on whether a search is active.
	 */
	private LinearLayout contactsExpandableListViewLayout;
	private LinearLayout contactsListViewLayout;

	/**
	 * Its current text doubles as state: event and broadcast handlers compare it with the
	 * grouping_contacts string to tell whether the grouped view is showing.
	 */
	private TextView mClassifyText;
	/** 创建/群聊/转让群组权限 **/
	private TextView mTitleText;
	/** 列表头部 **/
	private ContactsListHeadPart partOfHead;
	/** logo **/
	private IconText mLogoIcon;
	/** 联系人分类布局 **/
	private View mClassifyLayout;
	/** 搜索 **/
	private IconText mSearchIcon;
	/**
	 * Visible only in mode 10; onCreate hides it in every picker mode.
	 */
	private IconText mCreateGroupIcon;
	/** 确定 **/
	private IconText mConfirmIcon;
	/**
	 * Taken in init and used to show the keyboard for in-place search and to hide it when the
	 * search is closed.
	 */
	private InputMethodManager imm;

	/**
	 * Footer inflated once in onCreate; the server-search result handler adds it while more pages
	 * exist and removes it otherwise.
	 */
	private View mListFooterView;

	/** 已选成员栏 **/
	private SelectedBar mSelectedBar;

	/**
	 * 保存群成员
	 **/
	private final List<SmallStaffBean> mMembers = new ArrayList<>();

	/**
	 * jid作为键值
	 **/
	private final HashMap<String, SmallStaffBean> JIDMemebersMap = new HashMap<String, SmallStaffBean>();

	/**
	 * Set from the account uid in onCreate before the contacts load, because getItemList,
	 * getContactGroups and contactsList read it.
	 */
	private String mMyJid;
	/** 分组 **/
	private ArrayList<RosterGroupBx> contactGroups = new ArrayList<RosterGroupBx>();
	/** 所有联系人/分组的切换状态 **/
	private int mToggleInt;

	/** 好友JID **/
	private String fJid;
	/**
	 * Static, so the value outlives this instance and is seen by the next one. onCreate only ever
	 * sets it to true; onResume clears it only in modes 10 and 2.
	 */
	private static boolean isFromMeetingInfo = false;

	/**
	 * Target for the results of every background runnable started here and for the progress
	 * dialogs; messages are handled in ActivityHandler.handleMessage.
	 */
	private final Handler dbChangeHandler = new ActivityHandler(this);
	/**
	 * Registered in onCreate for the status-change and one-click actions and unregistered in
	 * onDestroy.
	 */
	private final MyBroadcastReceiver mReceiver = new MyBroadcastReceiver();
	/* index索引中的联系人集合 */
	private final ArrayList<ContactsEntity> tempContactList = new ArrayList<ContactsEntity>();
	/**
	 * Maps full jid to online status for the grouped adapter. The same map instance is cleared and
	 * refilled, never replaced, so the adapter built over it keeps seeing updates.
	 */
	private Map<String, OnlineStatus> mMemberOnlineStatus = new HashMap<>();
	/**
	 * Empty-state view, reused to show a search with no result, a rejected server search key, or
	 * an empty server result.
	 */
	private TextView noContacts;// 无联系人时显示的文本

	/**
	 * Jid of the last long-pressed contact; the delete menu item reads it when clicked, not when
	 * it is created.
	 */
	private String deljid;

	/** push **/
	private EventBusHandler mEventBusHandler;

	/** 本地搜索 **/
	private final SearchBar2.OnSearchLocalListener mySearchLocalListener = new SearchBar2.OnSearchLocalListener() {

		// Runs on each local search text change. An empty key restores the normal layout for the
		// current mode and rebuilds the full list. A non-empty key switches to the flat list and
		// filters the contact store by the key.
		@Override
		public void onSearchLocal(final String searchKey) {
			if (TextUtils.isEmpty(searchKey)) {
				// The grouped view is brought back only in mode 10 and only when the toggle state
				// is 2; every other case stays on the flat list.
				if (mMode == 10 && mToggleInt == 2) {
					contactsExpandableListViewLayout.setVisibility(View.VISIBLE);
					contactsListViewLayout.setVisibility(View.GONE);
				}
				if (mMode == 10 || mMode == 2) {
					partOfHead.setVisibility(View.VISIBLE);
				} else {
					partOfHead.setVisibility(View.GONE);
				}
				if (mMode == 10) {
					mClassifyLayout.setVisibility(View.VISIBLE);
					mTitleText.setVisibility(View.GONE);
				} else {
					mClassifyLayout.setVisibility(View.GONE);
					mTitleText.setVisibility(View.VISIBLE);
					if (mMode == 2) {
						mTitleText.setText(R.string.init_chat);
					}
				}
				// This block runs after the generic mode branches on purpose, so in mode 1 opened
				// from meeting info it overrides the title and hides the classify bar and header
				// they just set.
				if (mMode == 1 && isFromMeetingInfo) {
					mTitleText.setVisibility(View.VISIBLE);
					mTitleText.setText(R.string.add_member);
					mClassifyLayout.setVisibility(View.GONE);
					partOfHead.setVisibility(View.GONE);
				}
			} else {
				mClassifyLayout.setVisibility(View.GONE);
				mTitleText.setVisibility(View.VISIBLE);
				mTitleText.setText(R.string.edit_friend_search);
				partOfHead.setVisibility(View.GONE);
				contactsExpandableListViewLayout.setVisibility(View.GONE);
				contactsListViewLayout.setVisibility(View.VISIBLE);
			}

			// Same test as above, but this half rebuilds the data while the first half only
			// changed visibility.
			if (TextUtils.isEmpty(searchKey)) {
				try {
					getContactList();
					setContactsText(false, getContcatsOnlineAndAll());

					isVisibility = true;
					// Picker modes drop special contacts, room members and dismissed staff before
					// binding, matching what onCreate did on the first load.
					if (mMode != 10) {
						// 移除已经存在在群组聊天中的成员
						removeExistedMembersToContacts();
						// 移除离职人员
						removeDimissionContacts();
					}

					// A fresh adapter is bound and the index bar is pointed at the list again, so
					// side-bar letter jumps follow the new data.
					adapter = new ContactsAdapter(ContactsListActivity.this, mContactlist, isVisibility, mMode);
					mListView.setAdapter(adapter);
					indexBar.setListView(mListView);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					LogX.e(TAG, e);
				}

			} else { // 执行模糊查询

				try {
					// friendItem also holds the full list loaded by getContactList, so a search
					// overwrites that list with its results.
					if (friendItem == null) {
						friendItem = new ArrayList<SmallStaffBean>();
					}
					friendItem.clear();
					// A null result shows the no-result picture and text. An empty but non-null
					// result hides noContacts and simply shows an empty list.
					ArrayList<StaffBean> staffBeans = ContactUtils.searchContacts(searchKey);
					if (staffBeans == null) {
						noContacts.setVisibility(View.VISIBLE);
						noContacts.setText(R.string.search_null);
						noContacts.setCompoundDrawablesWithIntrinsicBounds(null, getResources().
										getDrawable(R.drawable.bg_file_illustrate_lion_06_2x),
								null, null);

					} else {
						noContacts.setVisibility(View.GONE);
						friendItem.addAll(staffBeans);
					}

					// Resolves to the List overload, which clears mContactlist, drops the user's
					// own jid in mode 2, and sorts the rest.
					contactsList(friendItem);
					isVisibility = false;
					if (mMode != 10) {
						// 移除已经存在在群组聊天中的成员
						removeExistedMembersToContacts();
						// 移除离职人员
						removeDimissionContacts();
					}

					// In mode 4 only results that are current room members stay. For example, with
					// room members {a, b} and results {a, c}, c is removed. The flag is reset
					// after each contact so one match does not carry over to the next.
					if (mMode == 4) {
						List<SmallStaffBean> roomMembers = RoomUtils
								.getRoomMembers(mRoomJid);
						// 只保留群成员
						boolean flag = false;
						if (roomMembers != null) {
							for (Iterator<ContactsEntity> iter = mContactlist.iterator(); iter.hasNext(); ) {
								ContactsEntity contact = iter.next();
								for (SmallStaffBean staffBean : roomMembers) {
									if (TextUtils.equals(staffBean.getJid(), contact.getStaff().getJid())) {
										flag = true;
										break;
									}
								}
								if (!flag) {
									iter.remove();
								}
								flag = false;// 重置flag
							}
						}
					}
					// Bound with isVisibility false, the value used for search results.
					adapter = new ContactsAdapter(ContactsListActivity.this, mContactlist, isVisibility, mMode);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

				} catch (RuntimeException e) {
					LogX.e(TAG, e);
				}
			}

		}
	};
	/** 服务器搜索 **/
	private final SearchBar2.OnSearchServerListener mySearchServerListener = new SearchBar2.OnSearchServerListener() {

		@Override
		public void onSearchServer(final String searchKey) {
			// Empty keys are ignored, so clearing the text never starts a server request.
			if (TextUtils.isEmpty(searchKey)) {
				return;
			}

			// 已经登录才去搜索
			if (SnApp.getApplication().isLoginOK()) {
				// check key of search，是否有非法字符
				if (SearchUtils.contains(searchKey, "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n")) {
					// A key with a character from the listed set is rejected: the reason is shown
					// in the empty-state view and no request is sent; a key failing the length
					// check is handled the same way.
					noContacts.setVisibility(View.VISIBLE);
					noContacts.setText(R.string.cannot_input_invalid_char);
					noContacts.setCompoundDrawablesWithIntrinsicBounds(null, getResources().
									getDrawable(R.drawable.bg_file_illustrate_lion_06_2x),
							null, null);
					// 检查搜索长度
				} else if (!SearchUtils.acceptServerSearchByStringLength(searchKey)) {
					noContacts.setVisibility(View.VISIBLE);
					noContacts.setText(R.string.searchkey_min_length_prompt);
					noContacts.setCompoundDrawablesWithIntrinsicBounds(null, getResources().
									getDrawable(R.drawable.bg_file_illustrate_lion_06_2x),
							null, null);
					// 搜索服务器第一页
				} else {
					// An accepted key shows a progress dialog tied to dbChangeHandler and requests
					// page 1; the result comes back as handler case 881.
					noContacts.setVisibility(View.GONE);
					// 搜索对话框
					final String hint = ContactsListActivity.this.getString(R.string.loading_wait_dialog);
					mDialog = IMProgressDialog.show(ContactsListActivity.this, dbChangeHandler, hint, Gravity.CENTER);
					// 接口
					SearchContactRunnable runnable = new SearchContactRunnable(dbChangeHandler, searchKey, 1);
					// 开线程
					ThreadPoolManager.execute(runnable);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogX.d(TAG, "onCreate() begin");
		// The layout must be set before init runs, because init looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);

		// Keeps the soft keyboard closed when the screen opens, even though it contains a search
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// A missing FROM extra becomes an empty string, so mFrom is never null.
		if (getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.FROM") != null) {
			mFrom = getIntent().getStringExtra("com.mivaro.snmessenger.intent.extra.FROM");
		} else {
			mFrom = "";
		}
		// Only a true extra changes the static flag, so a true left by an earlier instance stays
		// until onResume clears it in mode 10 or 2.
		if (getIntent().getBooleanExtra("extra_from_meetinginfo", false)) {
			isFromMeetingInfo = true;
		}

		LogX.d(TAG, "onCreate() ---- mFrom=" + mFrom);

		// The mode has to be read before init, because init chooses the header mode from it (2 or
		// else 10).
		mMode = getIntent().getIntExtra("com.mivaro.snmessenger.intent.extra.MODE", 10);

		init();

		// The EventBus subscriber is registered only in mode 10; onDestroy unregisters under the
		// same condition, and the two checks must stay matched.
		if (mMode == 10) {
			mEventBusHandler = new EventBusHandler();
			EventBus.getDefault().register(mEventBusHandler);
		}

		isVisibility = true;
		// fJid is the friend jid that mode 0 filters out and that case 10089 adds to a new room;
		// mRoomJid selects the room that modes 1 and 4 work on.
		fJid = getIntent().getStringExtra("com.mivaro.IM.extra.JID");
		mRoomJid = getIntent().getStringExtra("com.mivaro.IM.extra.ROOM_ID");

		// The adapter is bound to mContactlist while it is still empty; runAll fills the list
		// afterwards and calls notifyDataSetChanged.
		adapter = new ContactsAdapter(ContactsListActivity.this, mContactlist, isVisibility, mMode);
		mListView.setAdapter(adapter);
		mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
		// Must be set before runAll, because loading adds the user's own bean by this jid.
		mMyJid = XmppAccountManager.getAccount().getUid();
		exAdapter = new ContactGroupExpandableAdapter(ContactsListActivity.this, contactGroups, mMemberOnlineStatus);
		mExpandableListView.setAdapter(this.exAdapter);

		// runAll calls the AsyncTask callbacks directly instead of through execute, so loading
		// runs on this thread and finishes before onCreate continues.
		MyAsyncTask asyncTask = new MyAsyncTask();
		asyncTask.runAll();
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Picker modes get a tinted status bar, top padding of the status bar height, and a plain
		// title in place of the classify bar.
		if (mMode != 10) {
			// title
			View mLayout = findViewById(R.id.tab_layout);
			setStatusBarTintEnabled(true);
			mLayout.setPadding(0, getStatusBarHeight(), 0, 0);
			mTitleText.setVisibility(View.VISIBLE);
			mClassifyLayout.setVisibility(View.GONE);

			Intent intent = getIntent();

			boolean isNotifySome = intent.getBooleanExtra("com.mivaro.snmessenger.intent.extra.NEED_NOTIFY_SOME", false);
			// The title defaults to add_member or the CUSTOM_TITLE extra; modes 3, 4, 2 and 3005
			// and the notify-some flag replace it further down.
			int titleStringId = intent.getIntExtra("com.mivaro.snmessenger.intent.extra.CUSTOM_TITLE", R.string.add_member);
			mTitleText.setText(titleStringId);

			if (3 == mMode) {
				mTitleText.setText(R.string.create_vcard);
			} else if (4 == mMode) {
				mTitleText.setText(R.string.transfer_authority);
			} else if (2 == mMode) {
				mTitleText.setText(R.string.init_chat);
			} else if (3005 == mMode) {
				mTitleText.setText(R.string.notifysome);
			}

			mCreateGroupIcon.setVisibility(View.GONE);
			mSearchIcon.setVisibility(View.VISIBLE);
			// Opening from meeting info hides the confirm icon, so confirming is left to the
			// selected bar.
			if (mMode != 10 && isFromMeetingInfo) {
				mConfirmIcon.setVisibility(View.GONE);
			} else {
				mConfirmIcon.setVisibility(View.VISIBLE);
			}
			mTitleText.setCompoundDrawables(null, null, null, null);

			// Filters are applied again after runAll; onPostExecute already filtered modes 1 and
			// 2, while modes 0, 3, 4 and 3005 are filtered only here.
			removeExistedMembersToContacts();
			removeDimissionContacts();

			// Each remaining contact starts unselected in isSelected, keyed by jid.
			for (int i = 0; i < mContactlist.size(); i++) {
				isSelected.put(mContactlist.get(i).getStaff().getJid(), false);
			}
			// In mode 3 with notify-some, people already in the NOTIFY_JID list are removed so
			// nobody is picked twice.
			if (isNotifySome) {
				mTitleText.setText(R.string.notifysome);
				if (mMode == 3) {
					List<String> notifyjid = getIntent().getStringArrayListExtra("com.mivaro.snmessenger.intent.extra.NOTIFY_JID");
					if (notifyjid != null) {
						removeAlreadyNotifyPeople(notifyjid);
					}
				}
			}
		} else {
			setStatusBarTintEnabled(false);
			mClassifyLayout.setVisibility(View.VISIBLE);
			mTitleText.setVisibility(View.GONE);
		}

		// The header part is shown only in modes 10 and 2, the same rule the local search listener
		// uses when the key is cleared.
		if (mMode == 10 || mMode == 2) {
			partOfHead.setVisibility(View.VISIBLE);
		} else {
			partOfHead.setVisibility(View.GONE);
		}

		// The index bar gets the letter popup view and the list it scrolls.
		indexBar.setTextView(mDialogText);
		indexBar.setListView(mListView);
		mListView.setOnItemClickListener(new ListViewItemClick());
		mListView.setOnItemLongClickListener(new ListViewItemLongClick());

		// The receiver handles online-status changes and taps on the contacts tab; both are
		// ignored in mode 4 and while the meeting-info flag is set.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED");
		filter.addAction("com.mivaro.snmessenger.intent.action.ONE_CLICK_CONTACTS_TAB");
		registerReceiver(mReceiver, filter);

		// Modes 4 and 1 skip the request to broadcast fresh online states; other modes ask for it
		// so the status receiver gets updates.
		if (mMode != 4 && mMode != 1) {
			ContactStatus.broadcastRefreshUI(null);
		}
		// Sets the "online/total" count from the list as filtered above.
		setContactsText(false, getContcatsOnlineAndAll());

		LogX.d(TAG, "onCreate() ---- end");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The static meeting-info flag is cleared only in the browse and start-chat modes, so it
		// stays set while a meeting-info picker is in use.
		if (mMode == 10 || mMode == 2) {
			isFromMeetingInfo = false;
		}

		// The selected bar is hidden and the logo shown first; picker modes outside 10, 3 and 4
		// turn them back in the else branch.
		mSelectedBar.setVisibility(View.GONE);
		showLogo(true);

		// Modes 10, 3 and 4 reload on each resume. Mode 4 reloads room members; a null list from
		// an empty room jid just leaves mContactlist empty.
		if (mMode == 10 || mMode == 3 || mMode == 4) {
			if (mMode == 4) {
				List<SmallStaffBean> members = null;
				if (!TextUtils.isEmpty(mRoomJid)) {
					members = RoomUtils.getRoomMembers(mRoomJid);
				}
				contactsList(members);
				adapter.notifyDataSetChanged();
			} else {
				LogX.d(TAG, "onResume() ---- contactlist.size()=" + mContactlist.size());
				refreshList(false);
				adapter.notifyDataSetChanged();
			}

		} else {
			// Multi-select modes show the selected bar and push the list down 60dp so it sits
			// below the bar; the back icon replaces the logo.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mSelectedBar.setVisibility(View.VISIBLE);
			layoutParam.setMargins(0, DensityUtils.dip2px(60f), 0, 0);
			mListView.setLayoutParams(layoutParam);
			showLogo(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogX.d(TAG, "onKeyDown() ---- " + keyCode);
		boolean result;
		switch (keyCode) {
			// In mode 10 Back moves the app to the background instead of closing the tab; in
			// picker modes it closes this screen.
			case KeyEvent.KEYCODE_BACK:
				if (mMode == 10) {
					IMSystem.runAppInBackground(this);
				} else {
					finish();
				}
				result = true;
				break;
			// The menu key opens or closes the exit menu and consumes the event.
			case KeyEvent.KEYCODE_MENU:
				ExitMenu.toggle(this);
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	/**
	 * Binds the views and wires the title icons, the search bar, the shared header and the
	 * selected bar. It reads mMode, so onCreate calls it only after the mode is known.
	 */
	private void init() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		titleLayout = findViewById(R.id.contactstitle);
		mListView = (BounceListView) findViewById(R.id.contacts_listview);
		contactsListViewLayout = (LinearLayout) findViewById(R.id.contacts_listview_layout);
		contactsExpandableListViewLayout = (LinearLayout) findViewById(R.id.contacts_expandiblelistview_layout);
		mExpandableListView = (ExpandableListView) findViewById(R.id.contacts_expandiblelistview);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		mDialogText = (TextView) findViewById(R.id.list_position_text);
		noContacts = (TextView) findViewById(R.id.noContacts);

		mLogoIcon = (IconText) titleLayout.findViewById(R.id.logo_icon);
		mBackIcon = (IconText) titleLayout.findViewById(R.id.back_icon);
		mTitleText = (TextView) titleLayout.findViewById(R.id.title_text);

		mClassifyText = (TextView) titleLayout.findViewById(R.id.classify_text);
		mClassifyTextCount = (TextView) titleLayout.findViewById(R.id.classify_count);
		mClassifyLayout = titleLayout.findViewById(R.id.classify_layout);
		mCreateGroupIcon = (IconText) titleLayout.findViewById(R.id.create_icon);
		mSearchIcon = (IconText) titleLayout.findViewById(R.id.search_icon);
		mConfirmIcon = (IconText) findViewById(R.id.confirm_icon);

		// mCreateGroupIcon
		mCreateGroupIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 选择发起聊天的人员
				Intent intent = new Intent(view.getContext(), ContactsListActivity.class);
				intent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 2);
				intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", TAG);
				view.getContext().startActivity(intent);
			}
		});

		// Forwarding and plain browsing open the separate title search screen. Every other case
		// searches in place by showing mSearchBar2 in place of the title bar.
		mSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 搜索：1.群聊中搜索联系人 2. 跳转到执行搜索 3。创建群聊，转让群组权限，创建名片
				if (getIntent().hasExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG")) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), TitleSearchActivity.class);
					intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG",
							getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG"));
					startActivity(intent);
				} else if ((mMode == 10 && !isFromMeetingInfo)
						|| mMode == 0) {
					Intent intent = new Intent();
					intent.setClass(view.getContext(), TitleSearchActivity.class);
					startActivity(intent);
				} else {
					// Shows the keyboard before the search bar takes focus; the search bar's back
					// icon hides it again.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// 切换到搜索
					mSearchBar2.setVisibility(View.VISIBLE);
					mSearchBar2.requestFocus();
					titleLayout.setVisibility(View.GONE);

				}
			}
		});

		mConfirmIcon.setOnClickListener(new ConfirmBtnClickListener());

		mCreateGroupIcon.setVisibility(View.VISIBLE);
		mSearchIcon.setVisibility(View.VISIBLE);

		// 点击联系人分类
		mClassifyLayout.setOnClickListener(new ContactsClassifyListener(this));
		// 双击跳转到顶部
		setTitleDoubleClickListener();

		// One header view is inflated and added to both lists, which is why list positions start
		// at 1 for real contacts.
		View head = LayoutInflater.from(ContactsListActivity.this).inflate(R.layout.head, null);

		/** 搜索 **/
		mSearchBar2 = (SearchBar2) findViewById(R.id.search_bar2);
		// Closing the search hides the keyboard, clears the text and brings the title bar back.
		IconText backIcon = (IconText) mSearchBar2.findViewById(R.id.searchLayout).findViewById(R.id.title_back);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 隐藏虚拟键盘
				imm.hideSoftInputFromWindow(mSearchBar2.getWindowToken(), 0);
				mSearchBar2.setTextNull();
				mSearchBar2.setVisibility(View.GONE);
				titleLayout.setVisibility(View.VISIBLE);
			}
		});

		mSearchBar2.setSearchLocalListener(this.mySearchLocalListener);
		mSearchBar2.setSearchServerListener(this.mySearchServerListener);

		partOfHead = (ContactsListHeadPart) head.findViewById(R.id.contacts_list_head_part);
		// The header only distinguishes mode 2 from everything else, so all other modes get header
		// mode 10.
		if (mMode == 2) {
			partOfHead.setMode(2);
		} else {
			partOfHead.setMode(10);
		}
		mListView.addHeaderView(head);
		mExpandableListView.addHeaderView(head);

		mBackIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				if (view.getContext() instanceof Activity) {
					((Activity) view.getContext()).finish();
				}
			}
		});

		mDialogText.setVisibility(View.INVISIBLE);

		mSelectedBar = (SelectedBar) findViewById(R.id.selected_bar);
		// The selected bar gets the same mMembers list that the click handlers change, so it only
		// needs refresh() to show edits.
		mSelectedBar.setMembers(mMembers, getIntent().getStringExtra("com.mivaro.IM.extra.ROOM_ID"));
		mSelectedBar.setMyClickListener(new SelectedBar.MyClickedListener() {

			@Override
			public void onItemClicked(int memberPosition) {
				// memberPosition indexes mMembers, not the contact list.
				String jid = mMembers.get(memberPosition).getJid();

				// The checkbox state is cleared only for a jid still in the visible list.
				for (int i = 0; i < mContactlist.size(); i++) {
					ContactsEntity contactsEntity = mContactlist.get(i);
					if (contactsEntity.getStaff().getJid().equals(jid)) {
						isSelected.put(jid, false);
					}
				}

				// The member is removed from both mMembers and the map, keeping the two in step; a
				// jid missing from the map is only logged.
				if (JIDMemebersMap.containsKey(jid)) {
					mMembers.remove(JIDMemebersMap.get(jid));
					JIDMemebersMap.remove(jid);
				} else {
					LogX.d(TAG, "Remove wrong gay!!!");
				}

				adapter.notifyDataSetChanged();
				mSelectedBar.refresh();
			}

			@Override
			public void onConfirmClicked() {
				// Confirming from the selected bar runs the same logic as the title confirm icon.
				new ConfirmBtnClickListener().onClick(mSelectedBar);
			}

		});
	}

	/**
	 * Detects a double tap on the title bar and scrolls both lists to the top. Only ACTION_DOWN
	 * events count, and two presses must be less than 500 ms apart and hit the same view.
	 */
	private void setTitleDoubleClickListener() {
		titleLayout.setOnTouchListener(new View.OnTouchListener() {
			private long firstClick;
			private long lastClick;
			private int count;
			private static final int CONST_0 = 0;
			private static final int CONST_1 = 1;
			private static final int CONST_2 = 2;
			private static final int CONST_500 = 500;
			private int firstId;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press more than 500 ms after the first one starts a new sequence. Presses at 0
				// and 300 ms scroll to the top; presses at 0 and 700 ms reset, and the second
				// press becomes the new first one.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 如果距离第一次点击的时间过长，则重置count为第一次点击
					if (firstClick != 0
							&& SystemClock.elapsedRealtime() - firstClick > CONST_500
							&& firstId != 0) {
						count = CONST_0;
						firstId = 0;
					}

					count++;
					if (count == CONST_1) {
						firstClick = SystemClock.elapsedRealtime();
						firstId = v.getId();
					} else if (count == CONST_2) {
						lastClick = SystemClock.elapsedRealtime();
						// 两次点击小于500ms 也就是连续点击
						if (lastClick - firstClick < CONST_500) {
							int id = v.getId();
							//判断是否为第一的id，然后滚动listview
							if (id == firstId) {
								if (id == R.id.contactstitle) {
									mListView.setSelection(0);
									mExpandableListView.setSelection(0);
								}
							}
						}
						count = CONST_0;
						firstClick = CONST_0;
						lastClick = CONST_0;
						firstId = 0;
					}
				}
				// Returns false so the touch also reaches the title bar's own click handlers.
				return false;
			}
		});

	}

	/**
	 * 准备系统消息
	 *
	 * @param members       被邀请者
	 * @param roomJid
	 * @return msg
	 */
	private String prepareSystemMsg(List<SmallStaffBean> members, String roomJid) {
		// Builds the system message naming invited members. The room admin is skipped, and names
		// are appended with a separator until the text passes 65 characters, after which the loop
		// stops.
		int alength = 65;
		StringBuilder sb = new StringBuilder();
		sb.append(ContactsListActivity.this.getString(R.string.you_invite));

		RoomBean room = RoomUtils.getRoom(roomJid);
		if (room != null) {
			String roomAdmin = room.getAdminJid();
			for (int i = 0; i < members.size(); i++) {

				if (!roomAdmin.equals(members.get(i).getJid())) {
					// 防止字符串长度过长
					if (sb.length() > alength) {
						break;
					}
					sb.append(members.get(i).getName() + "\u3001");
				}
			}
		}

		// The last character, the trailing separator, is dropped in both branches; past 65
		// characters "..." is added so the text shows it was cut.
		if (sb.length() > alength) {
			sb.deleteCharAt(sb.length() - 1);
			sb.append("...");
		} else {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(ContactsListActivity.this.getString(R.string.join_group));
		LogX.d(TAG, "prepareSystemMsg() ---- members.size()=" + members.size() + ", msg:" + sb);

		return sb.toString();
	}

	/**
	 * Note 点击切换所有联系人和联系人分类
	 *
	 * @param toggle
	 */
	public void titleToggleButton(int toggle) {
		// Toggle 1 shows the flat list with the index bar, and refreshList(true) also resets the
		// title to all contacts with counts.
		if (toggle == 1) {
			indexBar.setVisibility(View.VISIBLE);
			contactsListViewLayout.setVisibility(View.VISIBLE);
			contactsExpandableListViewLayout.setVisibility(View.GONE);
			refreshList(true);
		} else if (toggle == 2) {
			// Toggle 2 shows the grouped list, re-sorts it, fetches group ids in the background
			// through dbChangeHandler, and shows the grouping title without a count.
			indexBar.setVisibility(View.GONE);
			contactsListViewLayout.setVisibility(View.GONE);
			contactsExpandableListViewLayout.setVisibility(View.VISIBLE);
			exAdapter.sortAndNotifyDataSetChanged();

			// 从服务端获取新组ID
			GetGroupIDRunnable runnable = new GetGroupIDRunnable(dbChangeHandler);
			ThreadPoolManager.execute(runnable);
			setContactsText(true, null);
		}
	}

	@Override
	public void onDestroy() {
		LogX.d(TAG, "onDestroy()");
		// Unregistered here to match the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		mContactlist.clear();
		// Uses the same mode check as registration in onCreate, so the subscriber is unregistered
		// only if it was registered.
		if(mMode == 10){
			EventBus.getDefault().unregister(mEventBusHandler);
		}
		super.onDestroy();
	}

	private ArrayList<SmallStaffBean> getItemList() {
		// A null result from the store becomes an empty list, and the user's own bean is appended
		// if cached; contactsList sorts the result later.
		ArrayList<SmallStaffBean> friendsInfoList = ContactUtils.getAllContacts();

		if (friendsInfoList == null) {
			friendsInfoList = new ArrayList<SmallStaffBean>();
		}
		// 创建数据来源,将我自己所有信息也添加进去
		SmallStaffBean bean = SmallStaffCache.get(mMyJid);
		if (null != bean) {
			friendsInfoList.add(bean);
		}
		// 没有联系人时将指示索引隐藏
		if (friendsInfoList.isEmpty()) {
			indexBar.setVisibility(View.GONE);
		} else {
			// 离职人员字母为#
			setDimissionFriendSortKey(friendsInfoList);
			// 有联系人时将没有联系人文本隐藏
			noContacts.setVisibility(View.GONE);
		}
		return friendsInfoList;
	}

	private void setDimissionFriendSortKey(List<SmallStaffBean> friendsInfoList) {
		// Changes the beans in place, so the group key also changes wherever else these objects
		// are shared.
		for (SmallStaffBean info : friendsInfoList) {
			if (info.isDismissed()) {
				info.setCompareGroupKey(DIMISSION_EMPLOYEE_LETTER);
			}
		}
	}

	private void getContactGroups() {
		// Rebuilds contactGroups from the store and refills the shared status map for every group
		// member.
		contactGroups.clear();
		ArrayList<RosterGroupBx> tmpGroups = ContactUtils.getContactGroups();
		if (tmpGroups != null && !tmpGroups.isEmpty()) {
			contactGroups.addAll(tmpGroups);
		}
		mMemberOnlineStatus.clear();
		/**"我的好友"分组里添加自己 (分组成员为空时新建列表)*/
		String defaultGroup = getString(R.string.favorite_contacts);
		if (contactGroups != null) {
			SmallStaffBean bean = SmallStaffCache.get(mMyJid);
			for (RosterGroupBx group : contactGroups) {
				ArrayList<SmallStaffBean> friendsInfoList = group.getGroupMembers();
				// 添加自己
				if (bean != null) {
					RosterGroupBean groupBean = group.getRosterGroup();
					if (groupBean.getGroupName().equals(defaultGroup)) {
						// 如果分组好友信息为空
						if (friendsInfoList == null) {
							friendsInfoList = new ArrayList<SmallStaffBean>();
							group.setGroupMembers(friendsInfoList);
						}

						friendsInfoList.add(bean);
						int count = groupBean.getItemCount();
						groupBean.setItemCount(count + 1);
					}
				}

				if (friendsInfoList != null && !friendsInfoList.isEmpty()) {
					for (SmallStaffBean bean1 : friendsInfoList) {
						String jid = bean1.getJid();
						// ContactStatus.getOnlineStatus returns an index into
						// OnlineStatus.values(), turned into the enum here.
						mMemberOnlineStatus.put(jid, OnlineStatus.values()[ContactStatus.getOnlineStatus(jid)]);
					}
				}
			}
		}
	}

	private void contactsList(List<SmallStaffBean> friendItem) {
		// Cleared before the null check, so a null or empty input leaves the list empty.
		mContactlist.clear();
		if (friendItem == null || friendItem.isEmpty()) {
			return;
		}

		for (SmallStaffBean staff : friendItem) {
			String jid = staff.getJid();
			// In mode 2 the user's own jid is skipped, since a chat cannot be started with
			// oneself.
			if (mMode == 2 && TextUtils.equals(jid, mMyJid)) {
				continue;
			}
			ContactsEntity contact = new ContactsEntity();
			contact.setStaff(staff);
			contact.setOnline(ContactStatus.getOnlineStatus(jid));

			mContactlist.add(contact);
		}

		// Sorted with ComparatorUser, which gives the alphabetical order the index bar expects.
		ComparatorUser comp1 = new ComparatorUser();
		Collections.sort(mContactlist, comp1);
	}

	/**
	 * 构造联系人表
	 * 
	 * @param friendItem
	 */
	protected void contactsList(SmallStaffBean[] friendItem) {
		// Array version: skips the user's own jid in mode 3005 and dismissed staff in modes 2 and
		// 0, then sorts the same way as the List version.
		mContactlist.clear();
		if (friendItem == null || friendItem.length == 0) {
			return;
		}

		String myJid = XmppAccountManager.getAccount().getUid();
		for (SmallStaffBean staff : friendItem) {
			String jid = staff.getJid();
			if (mMode == 3005 && myJid.equals(jid)) {
				continue;
			}
			if (staff.isDismissed() && ((mMode == 2) || (mMode == 0))) {
				continue;
			}

			ContactsEntity contact = new ContactsEntity();
			contact.setStaff(staff);
			contact.setOnline(ContactStatus.getOnlineStatus(jid));
			mContactlist.add(contact);
		}

		ComparatorUser comp1 = new ComparatorUser();
		Collections.sort(mContactlist, comp1);
	}

	/** 比较的user类 */
	private static class ComparatorUser implements Comparator<ContactsEntity> {
		@Override
		public int compare(ContactsEntity user0, ContactsEntity user1) {
			SmallStaffBean item0 = user0.getStaff();
			SmallStaffBean item1 = user1.getStaff();
			return item0.compareTo(item1);
		}
	}

	/**
	 * Item clicks do one of four things by mode: open a chat, return a single pick, return the new
	 * owner, or toggle a multi-select entry.
	 */
	private class ListViewItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogX.d(TAG, "onItemClick() ---- postion:" + position);
			LogX.d(TAG, "onItemClick! mode:" + mMode);
			LogX.d(TAG, "onItemClick! contact.size:" + mContactlist.size());

			// Mode 10 opens a one-to-one session, passing on any forward bundle so the message is
			// forwarded there.
			if (mMode == 10) {
				LogX.d(TAG, "---ACTIVITY_CONTACTS_NORMAL-------");
				// Position 0 is the header, so contacts start at 1 and are read at position - 1.
				if (position != 0 && position >= 1) {
					ContactsEntity clickItem = mContactlist.get(position - 1);
					SmallStaffBean bean = clickItem.getStaff();
					String jid = bean.getJid();

					String sessionId = ProtocolUtils.getSessionIdByJid(jid);

					Intent intent = new Intent();
					intent.setClass(ContactsListActivity.this, SessionActivity.class);
					intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
					intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", bean.getDisplayName());
					intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", sessionId);
					intent.putExtra("com.mivaro.IM.extra.JID", jid);

					Bundle bundle = getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
					if (bundle != null) {
						intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);
					}
					startActivity(intent);
				}
			} else if ((mMode == 3)) {
				LogX.d(TAG, "---SINGLE_FRIEND_SELECTION-------");
				if (position != 0 && position >= 1) {
					ContactsEntity clickItem = mContactlist.get(position - 1);
					SmallStaffBean bean = clickItem.getStaff();
					String jid = bean.getJid();
					if (!TextUtils.isEmpty(jid)) {
						boolean isGetJid = ContactsListActivity.this.getIntent()
								.getBooleanExtra("com.mivaro.snmessenger.intent.extra.EXTRA_GET_VCARD_JID", false);
						if (isGetJid) {
							IMDialog2 imDialog = new IMDialog2(ContactsListActivity.this);
							final SmallStaffBean tempbean = bean;

							imDialog.setBtnCancleText(R.string.cancel);
							imDialog.setBtnConfirmText(R.string.confirm);
							String tip_send_vcard = getString(R.string.vcard_file_send, tempbean.getName());
							imDialog.setContent(tip_send_vcard);
							imDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
							imDialog.setOnClickListener(new IMDialog2.IMDialogOnClickListener() {

								@Override
								public void onBtnConfirmClick() {
									Intent it = new Intent();
									it.putExtra("com.mivaro.snmessenger.intent.extra.SEND_VCARD", tempbean);
									ContactsListActivity.this.setResult(RESULT_CANCELED, it);
									ContactsListActivity.this.finish();
								}

								@Override
								public void onBtnCancleClick() {

								}
							});
							imDialog.show();
						} else {
							SelectContactsActivity.setPeople(jid);
							ContactsListActivity.this.setResult(1);
							ContactsListActivity.this.finish();
						}

					} else {
						// A contact with an empty jid cannot be picked, and a toast says so.
						Toast.makeText(ContactsListActivity.this, R.string.unavaliable_user, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (mMode == 4) {
				LogX.d(TAG, "---TRANSFER_AUTHORTIY-------");
				if (position != 0 && position >= 1) {
					ContactsEntity clickItem = mContactlist.get(position - 1);
					String jid = clickItem.getStaff().getJid();
					SelectContactsActivity.setPeople(jid);
					ContactsListActivity.this.setResult(1028);
					ContactsListActivity.this.finish();
				}
			} else {
				// Other modes toggle a selection. The checkbox state before the toggle decides
				// whether to remove or add, and the map, mMembers and isSelected change together.
				LogX.d(TAG, "---change someone join-------");
				if (position < 1) {
					return;
				}
				ContactsAdapter.ViewHolder vHollder = (ContactsAdapter.ViewHolder) view.getTag();
				ContactsEntity clickItem = mContactlist.get(position - 1);
				SmallStaffBean staff = clickItem.getStaff();
				String jid = staff.getJid();
				SmallStaffBean member = staff;
				// Checked means the contact was already picked, so it is taken out; a jid missing
				// from the map is only logged.
				if (vHollder.checkbox.isChecked()) {
					if (JIDMemebersMap.containsKey(jid)) {
						LogX.d(TAG, "---remove jid------->" + jid);
						member = JIDMemebersMap.get(jid);
						mMembers.remove(member);
						JIDMemebersMap.remove(jid);
						isSelected.put(jid, false);
					} else {
						LogX.w(TAG, "Remove wrong gay!!!");
					}
				} else {
					// Empty jids are refused before anything is added.
					if (TextUtils.isEmpty(jid)) {
						Toast.makeText(ContactsListActivity.this, R.string.can_not_add_this_members, Toast.LENGTH_SHORT).show();
						return;
					}
					if (!JIDMemebersMap.containsKey(jid)) {
						LogX.d(TAG, "---add jid------->" + jid);
						JIDMemebersMap.put(jid, member);
						mMembers.add(member);
						isSelected.put(jid, true);
					} else {
						LogX.w(TAG, "Add wrong gay!!!");
					}
				}

				// The checkbox flips only after the maps are updated, so the next click sees the
				// new state.
				vHollder.checkbox.toggle();
				mSelectedBar.refresh();
			}
		}

	}

	/**
	 * Returns false for jids never recorded in isSelected, not null.
	 */
	public boolean getIsSelected(String jid) {
		return isSelected.get(jid) == null ? false : isSelected.get(jid);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogX.d(TAG, "onReceive() ---- " + action);
			// Status broadcasts and tab taps are ignored in mode 4 and while the meeting-info flag
			// is set.
			if (mMode != 4 && !isFromMeetingInfo) {
				if (action.equals("com.mivaro.snmessenger.intent.action.FRIENDS_STATUS_CHANGED")) {
					if (mContactlist == null) {
						return;
					}
					// Broadcast jids are compared with the part of each contact jid before "@";
					// for example, contact "alice@host" matches "alice". The status map is still
					// keyed by the full jid.
					final ArrayList<String> jids = intent.getStringArrayListExtra("com.mivaro.IM.extra.JID");
					boolean isChange = false;
					if (jids != null && !jids.isEmpty()) {
						for (String jid : jids) {
							if (TextUtils.isEmpty(jid)) {
								continue;
							}
							for (ContactsEntity contactsEntity : mContactlist) {
								String st = contactsEntity.getStaff().getJid();
								if (st.contains("@")) {
									st = st.split("@")[0];
								}
								if (TextUtils.equals(st, jid)) {
									OnlineStatus status = OnlineStatus.values()[ContactStatus.getOnlineStatus(jid)];
									LogX.d(TAG, "onReceive() ---- jid=" + st + ", bOnline=" + status);
									contactsEntity.setOnline(status);
									mMemberOnlineStatus.put(contactsEntity.getStaff().getJid(), status);
									isChange = true;
								}
							}
						}

					} else {
						for (ContactsEntity contactsEntity : mContactlist) {
							String st = contactsEntity.getStaff().getJid();
							if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, ProtocolUtils.parseName(st))) {
								continue;
							}

							OnlineStatus status = OnlineStatus.values()[ContactStatus.getOnlineStatus(st)];
							if (contactsEntity.getOnline() != status) {
								contactsEntity.setOnline(status);
								mMemberOnlineStatus.put(st, status);
								isChange = true;
							}
						}
					}

					// Both adapters are redrawn, but the count text is only rewritten when the
					// flat view's title is showing.
					if (isChange) {
						adapter.notifyDataSetChanged();
						exAdapter.sortAndNotifyDataSetChanged();
						if (!mClassifyText.getText().equals(getString(R.string.grouping_contacts))) {
							setContactsText(false, getContcatsOnlineAndAll());
						}
					}
				} else if ("com.mivaro.snmessenger.intent.action.ONE_CLICK_CONTACTS_TAB".equals(action)) {
					// A tap on the contacts tab scrolls the flat list to the top, only when it is
					// not already there.
					if (mListView.getFirstVisiblePosition() != 0) {
						mListView.setSelection(0);
					}
				}
			}
		}
	}

	// 监听PUSH动作
	private class EventBusHandler {
		// 接收修改分组

		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddContactGroupEvent(ContactEvents.AddContactGroupEvent event) {
			// When the grouped view is showing, the title is left alone (false); otherwise
			// refreshList(true) also updates the count text. Each of these handlers follows the
			// same rule.
			if (mClassifyText.getText().equals(getString(R.string.grouping_contacts))) {
				refreshList(false);
			} else {
				refreshList(true);
			}
		}

		// 删除联系人
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onRemoveContactEvent(ContactEvents.RemoveContactEvent event) {
			if (mClassifyText.getText().equals(getString(R.string.grouping_contacts))) {
				refreshList(false);
			} else {
				refreshList(true);
			}
		}

		// 新增联系人或者更新联系人
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddOrUpdateContactEvent(ContactEvents.AddOrUpdateContactEvent event) {
			if (mClassifyText.getText().equals(getString(R.string.grouping_contacts))) {
				refreshList(false);
			} else {
				refreshList(true);
			}
		}

		// 更新联系人某属性
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
			// Patches the matching bean in whichever structure is showing. A change that affects
			// sorting re-sorts; any other change only redraws.
			int updateType = event.getUpdateType();
			SmallStaffBean updateStaff = event.getStaff();
			String jid = updateStaff.getJid();
			if (mClassifyText.getText().equals(getString(R.string.grouping_contacts))) {
				SmallStaffBean contactStaff = getContactGroupStaff(jid);
				if (contactStaff != null) {
					boolean isUpdate = updateSmallStaff(updateType, updateStaff, contactStaff);
					if (isUpdate) {
						exAdapter.sortAndNotifyDataSetChanged();
					} else {
						// 签名变化不刷新
						if (updateType != 3) {
							exAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				// 其他状态刷新当前列表
				SmallStaffBean contactStaff = getContactStaff(jid);
				if (contactStaff != null) {
					boolean isUpdate = updateSmallStaff(updateType, updateStaff, contactStaff);
					if (isUpdate) {
						ComparatorUser comp1 = new ComparatorUser();
						Collections.sort(mContactlist, comp1);
						adapter.notifyDataSetChanged();
					} else {
						if (updateType != 3) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

		}

		// 更新所有的分组
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddAllContactGroupsEvent(ContactEvents.AddAllContactGroupsEvent event) {
			// Replaces all groups and rebuilds the flat list from every group's members, so both
			// views show the same data.
			ArrayList<RosterGroupBx> newGroups = event.getContactGroups();
			ArrayList<SmallStaffBean> staffs = null;
			contactGroups.clear();
			if (newGroups != null && !newGroups.isEmpty()) {
				contactGroups.addAll(newGroups);
				staffs = getSmallStaffsByRosterGroup(newGroups);
			}
			exAdapter.sortAndNotifyDataSetChanged();

			mContactlist.clear();
			if (staffs != null && !staffs.isEmpty()) {
				contactsList(staffs);
				ComparatorUser comp1 = new ComparatorUser();
				Collections.sort(mContactlist, comp1);
			}

			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Copies the changed fields onto the live bean and returns true only when the change can alter
	 * sort order. Case 4 copies nick and both sort keys, cases 2 and 3 copy one display field, and
	 * any other type copies the whole bean.
	 */
	private boolean updateSmallStaff(int updateType, SmallStaffBean modlfyStaff, SmallStaffBean contactStaff) {
		boolean modified; // we have modify the properties which need resot
		switch (updateType) {
			case 4:
				contactStaff.setNick(modlfyStaff.getNick());
				contactStaff.setCompareKey(modlfyStaff.getCompareKey());
				contactStaff.setCompareGroupKey(modlfyStaff.getCompareGroupKey());
				modified = true;
				break;
			case 2:
				contactStaff.setPortraitId(modlfyStaff.getPortraitId());
				modified = false;//本身不影响排序
				break;
			case 3:
				contactStaff.setSignature(modlfyStaff.getSignature());
				modified = false;//本身不影响排序
				break;
			default:
				contactStaff.clone(modlfyStaff);
				modified = true;
		}
		return modified;
	}

	/**
	 * Returns the live bean of the first entry with this jid, or null, so changes made to it show
	 * in the list directly.
	 */
	private SmallStaffBean getContactStaff(String jid) {
		SmallStaffBean contactStaff = null;
		for (ContactsEntity conEntity : mContactlist) {
			SmallStaffBean staff = conEntity.getStaff();
			String staffJid = staff.getJid();
			if (TextUtils.equals(staffJid, jid)) {
				contactStaff = staff;
				break;
			}
		}
		return contactStaff;
	}

	private SmallStaffBean getContactGroupStaff(String jid) {
		SmallStaffBean contactGroupStaff = null;
		// The labeled break leaves both loops at the first match; groups with a null member list
		// are skipped.
		search_data: for (RosterGroupBx groupBx : contactGroups) {
			ArrayList<SmallStaffBean> smallStaffs = groupBx.getGroupMembers();
			if (smallStaffs == null) {
				continue;
			}
			for (SmallStaffBean staff : smallStaffs) {
				String staffJid = staff.getJid();
				if (TextUtils.equals(staffJid, jid)) {
					contactGroupStaff = staff;
					break search_data;
				}
			}
		}
		return contactGroupStaff;
	}

	/**
	 * Static, holding no activity reference; it shows the result of a friend deletion as a toast
	 * using the application context.
	 */
	private static class LongClickResultHandler extends Handler {
		public LongClickResultHandler() {
			super();
		}

		@Override
		public void handleMessage(final Message msg) {
			LogX.d("ResultHandler", "ResultHandler.handleMessage() ---- " + msg.what);
			switch (msg.what) {
				case 4001:
					Toast.makeText(SnApp.getAppContext(), R.string.deletesuc, Toast.LENGTH_SHORT).show();
					break;
				case 4002:
					Toast.makeText(SnApp.getAppContext(), R.string.deletefai, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	private class ConfirmBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			// A forward bundle means the picked people receive a forwarded message. Otherwise the
			// mode decides between returning a list, creating a room, or adding to a room.
			Bundle bundle2 = getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
			boolean createNew = getIntent().getBooleanExtra("create_new_group_fwd", false);
			if (bundle2 != null) {
				// With create_new_group_fwd and more than one member a new room is created, and
				// the progress dialog stays until the handler replies.
				if (createNew) {
					if (mMembers.size() > 1) {
						CreateRoomRunnable runnable = new CreateRoomRunnable(dbChangeHandler);
						ThreadPoolManager.execute(runnable);

						final String hint = ContactsListActivity.this.getString(R.string.loading_wait_dialog);
						mDialog = IMProgressDialog.show(ContactsListActivity.this, dbChangeHandler, hint, Gravity.CENTER);
					}
				} else {
					// Ten or more recipients need a confirmation dialog, which creates a room
					// instead of sending to each person.
					if (mMembers.size() >= 10) {
						IMDialog2 dialog = new IMDialog2(ContactsListActivity.this);
						dialog.setTitle(R.string.transmit_maxmember_prompt);
						dialog.setOnClickListener(new IMDialog2.BaseIMDialogOnClickListener() {
							@Override
							public void onBtnConfirmClick() {
								CreateRoomRunnable runnable = new CreateRoomRunnable(dbChangeHandler);
								ThreadPoolManager.execute(runnable);

								final String hint = ContactsListActivity.this.getString(R.string.loading_wait_dialog);
								mDialog = IMProgressDialog.show(ContactsListActivity.this, dbChangeHandler, hint, Gravity.CENTER);
							}
						});
						dialog.show();
					} else {
						// Two to nine recipients get a SEND_MSG_MULTI broadcast holding a flat
						// map; for two members the keys are jid0, name0, jid1, name1 and size "2".
						if (mMembers.size() > 1) {
							Intent intent = new Intent("com.mivaro.snmessenger.intent.action.SEND_MSG_MULTI");
							HashMap<String, String> mapData = new HashMap<>();
							int size = mMembers.size();
							for (int i = 0; i < size; i++) {
								SmallStaffBean member1 = mMembers.get(i);
								mapData.put("jid" + i, member1.getJid() + "");
								mapData.put("name" + i, member1.getName() + "");
							}

							mapData.put("size", "" + size);

							Bundle bundle = new Bundle();
							bundle.putBundle("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle2);
							bundle.putSerializable("com.mivaro.snmessenger.intent.extra.MSG_FRIENDS", mapData);
							intent.putExtras(bundle);
							SnApp.getAppContext().sendBroadcast(intent);

							Intent intentN = new Intent(ContactsListActivity.this, HomeActivity.class);
							startActivity(intentN);
							ContactsListActivity.this.finish();
						}
					}
				}

				// Exactly one member opens that person's session with the forward bundle; this
				// runs whether or not create_new_group_fwd is set.
				if (mMembers.size() == 1) {
					String reSendsessionId = ProtocolUtils.getSessionIdByJid(mMembers.get(0).getJid());
					Intent forwardIntent = new Intent();

					forwardIntent.setClass(ContactsListActivity.this, SessionActivity.class);
					forwardIntent.putExtra("com.mivaro.snmessenger.intent.extra.FROM_CONTACTS", true);
					forwardIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", mMembers.get(0).getName());
					forwardIntent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", reSendsessionId);

					forwardIntent.putExtra("com.mivaro.IM.extra.JID", mMembers.get(0).getJid());
					if (bundle2 != null) {
						forwardIntent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle2);
					}
					startActivity(forwardIntent);
					finish();
				}
				if (mMembers.isEmpty()) {
					Toast.makeText(view.getContext(), R.string.selected_members_is_zero, Toast.LENGTH_SHORT).show();
				}

			} else if (mMode == 3005) {
				SelectContactsActivity.setListFriends(mMembers);
				setResult(3006);
				finish();
			} else {
				if (!mMembers.isEmpty()) {
					boolean createRoomFlag = false;
					if (mMembers.size() < 1
							&& mMode == 0) {
						createRoomFlag = true;
					}
					boolean createRoomFlagTwo = false;
					// Mode 2 with a single pick opens a one-to-one session instead of creating a
					// room.
					if (mMembers.size() < 2
							&& mMode == 2) {
						createRoomFlagTwo = true;
					}
					boolean notCreateRoom = false;
					if (createRoomFlag || createRoomFlagTwo) {
						notCreateRoom = true;
					}

					boolean unSkipTheLimit = false;
					// The room size limits are 999 picks in mode 2 and 998 in mode 0; case 10089
					// also adds fJid, which is set in mode 0. For example, 999 picks in mode 0
					// shows the 1000-member toast.
					if (mMembers.size() > 999
							&& mMode == 2) {
						unSkipTheLimit = true;
					}
					boolean unShipTheLimitTwo = false;
					if (mMembers.size() > 998
							&& mMode == 0) {
						unShipTheLimitTwo = true;
					}
					boolean islegal = false;
					if (unSkipTheLimit || unShipTheLimitTwo) {
						islegal = true;
					}
					if (mMode == 0
							|| mMode == 2) {
						if (notCreateRoom) {
							Jumper.skipToSessionActivity(ContactsListActivity.this,
									mMembers.get(0));
							finish();
						} else {
							if (islegal) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.create_group_maxmember, 1000), Toast.LENGTH_SHORT)
										.show();
							} else {
								CreateRoomRunnable runnable = new CreateRoomRunnable(dbChangeHandler);
								ThreadPoolManager.execute(runnable);
								mDialog = IMProgressDialog.show(ContactsListActivity.this, dbChangeHandler, getString(R.string.loading_wait_dialog), Gravity.CENTER);
							}
						}
					} else if (mMode == 1) {
						RoomBean room = RoomUtils.getRoom(mRoomJid);
						if (room != null) {
							List<SmallStaffBean> roomFriendsList = RoomUtils.getRoomMembers(mRoomJid);
							int room_members = roomFriendsList == null ? 0 : roomFriendsList.size();
							if ((mMembers.size() + room_members) > 1000) {
								Toast.makeText(getApplicationContext(),
										getString(R.string.create_group_maxmember, 1000),
										Toast.LENGTH_SHORT).show();
							} else {
								ArrayList<String> memberJids = new ArrayList<>();
								for (SmallStaffBean bean : mMembers) {
									memberJids.add(bean.getJid());
								}

								AddRoomMemberRunnable pusher = new AddRoomMemberRunnable(dbChangeHandler, mRoomJid, memberJids);
								ThreadPoolManager.execute(pusher);
								mDialog = IMProgressDialog.show(ContactsListActivity.this, dbChangeHandler, getString(R.string.loading_wait_dialog), Gravity.CENTER);
							}
						}
					}
				} else {
					Toast.makeText(view.getContext(), (3 == mMode) ? R.string.create_vcard_error_select_0 :
							R.string.selected_members_is_zero, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class ListViewItemLongClick implements AdapterView.OnItemLongClickListener {

		private LongClickPopUpMenu longClick;

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// Long press works only in mode 10; the special contact gets no menu, and the method
			// returns true in every mode, so the press is always consumed.
			if (mMode == 10) {
				if (position != 0 && position >= 1) {
					longClick = new LongClickPopUpMenu(ContactsListActivity.this,
							view, LongClickPopUpMenu.Source.Contacts);
					ContactsEntity longClickItem = mContactlist.get(position - 1);
					SmallStaffBean staff = longClickItem.getStaff();
					LogX.d(TAG, "longClickItem  jid=" + staff.getJid());
					deljid = staff.getJid();
					if (!TextUtils.equals(SpecialContacts.BEAN_JID_NODE, ProtocolUtils.parseName(deljid))) {
						longClick.addMenuItem(R.string.ttf_trash, R.string.deletefriend, new View.OnClickListener() {
							private final LongClickResultHandler handler = new LongClickResultHandler();

							@Override
							public void onClick(final View view) {
								longClick.dismissMenu();
								// Deleting oneself is refused with a toast; any other jid is
								// deleted in the background, and the result is shown by
								// LongClickResultHandler.
								if(ProtocolUtils.isMyJid(deljid)){
									Toast.makeText(ContactsListActivity.this, R.string.can_not_del_yourself, Toast.LENGTH_SHORT).show();
								}else{
									DeleteFriendRunnable pusher = new DeleteFriendRunnable(handler, deljid);
									ThreadPoolManager.execute(pusher);
								}
							}
						});
						longClick.showPopMenu();
					}
				}
			}
			return true;
		}
	}

	/**
	 * 判断数组mcontactlist 中是否有相同 的数据（userid=》id,jid=>account） 相同的的不加入到groupmembers中
	 **/
	private void removeExistedMembersToContacts() {

		// Removes the special contact entries first, then filters by mode: mode 0 drops fJid, and
		// mode 1 filters against the room's members.
		for (int i = 0; i < mContactlist.size(); i++) {
			SmallStaffBean smallStaffBean = mContactlist.get(i).getStaff();
			String jid = smallStaffBean.getJid();
			if (TextUtils.equals(ProtocolUtils.parseName(jid),
					SpecialContacts.BEAN_JID_NODE)) {
				mContactlist.remove(i);
			}
		}
		if (mMode == 0) {
			for (int i = 0; i < mContactlist.size(); i++) {
				SmallStaffBean smallStaffBean = mContactlist.get(i).getStaff();
				if (smallStaffBean.getJid().equals(fJid)) {
					mContactlist.remove(i);
				}
			}
			// to remove already exited members
		} else if (mMode == 1) {

			List<SmallStaffBean> members = RoomUtils.getRoomMembers(mRoomJid);
			Map<String, SmallStaffBean> roomMembers = new HashMap<>();
			ArrayList<ContactsEntity> templist = new ArrayList<>();
			if (members != null) {
				for (SmallStaffBean member : members) {
					roomMembers.put(member.getJid(), member);
				}
			}
			// In mode 1 without the meeting-info flag, only contacts whose jid is not in the
			// room's member map are kept, and the method returns early.
			if (!isFromMeetingInfo) {

				for (ContactsEntity contact : mContactlist) {
					SmallStaffBean smallStaffBeanT = contact.getStaff();
					String jid = smallStaffBeanT.getJid();

					if (!roomMembers.containsKey(jid)) {
						templist.add(contact);
						LogX.d(TAG, "removeExistedMembersToContacts---add member to remove-->" + jid);
					}
				}
				mContactlist.clear();
				if (!templist.isEmpty()) {
					mContactlist.addAll(templist);
				}

				adapter.notifyDataSetChanged();
				return;
			}

			// With the meeting-info flag, room members and dismissed staff are removed, and a copy
			// of what remains is kept in tempContactList.
			for (ContactsEntity contact : mContactlist) {

				SmallStaffBean smallStaffBeanT = contact.getStaff();
				String jid = smallStaffBeanT.getJid();
				if (roomMembers.containsKey(jid) || smallStaffBeanT.isDismissed()) {
					templist.add(contact);
					LogX.d(TAG, "removeExistedMembersToContacts---add member to remove-->" + jid);
				}
			}
			mContactlist.removeAll(templist);
			LogX.d(TAG, "removeExistedMembersToContacts---after remove memebers---size--->" + mContactlist.size());
			tempContactList.clear();
			for (ContactsEntity c : mContactlist) {
				tempContactList.add(c);
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 删除离职人员
	private void removeDimissionContacts() {
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// loop would throw ConcurrentModificationException.
		ArrayList<ContactsEntity> removeContacts = new ArrayList<>();
		for (ContactsEntity contact : mContactlist) {
			if (contact.getStaff().isDismissed()) {
				removeContacts.add(contact);
			}
		}
		mContactlist.removeAll(removeContacts);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 移除已经同样要通知的人
	 *
	 * @param peopleJid
	 */
	private void removeAlreadyNotifyPeople(List<String> peopleJid) {
		// Keeps contacts whose jid is not in peopleJid; for example, contacts {a, b, c} with
		// peopleJid {b} leave {a, c}.
		ArrayList<ContactsEntity> templist = new ArrayList<>();
		for (int i = 0; i < mContactlist.size(); i++) {

			boolean flag = false;
			for (int j = 0; j < peopleJid.size(); j++) {

				if (TextUtils.equals(mContactlist.get(i).getStaff().getJid(), peopleJid.get(j))) {
					flag = true;
					break;
				}

			}
			if (!flag) {
				templist.add(mContactlist.get(i));
			}

		}
		LogX.d("TAG", "removeAlreadyNotifyPeople() ---- templist:" + templist.size());
		mContactlist.clear();
		if (!templist.isEmpty())
			mContactlist.addAll(templist);

		adapter.notifyDataSetChanged();

	}

	/**
	 * 获取在线人数
	 *
	 * @return
	 */
	private int getOnlineNumber() {
		// Counts dismissed staff and OFFLINE entries as offline, each contact once, and returns
		// the rest; 10 contacts with 2 dismissed and 3 offline give 5.
		int offnumber = 0;
		for (int i = mContactlist.size() - 1; i >= 0; i--) {
			SmallStaffBean staff = mContactlist.get(i).getStaff();
			if (staff.isDismissed()) {
				offnumber = offnumber + 1;
			} else if (mContactlist.get(i).getOnline() == OnlineStatus.OFFLINE) {
				offnumber = offnumber + 1;
			}
		}

		return mContactlist.size() - offnumber;
	}

	/**
	 * 获取联系人总人数
	 *
	 * @return
	 */
	private int getAllNumber() {
		return mContactlist.size();
	}

	/**
	 * 设置联系人分类文字和人数
	 */
	private void setContactsText(boolean isGroup, String text) {

		// The flat title shows the count; the grouping title hides it, which is why
		// titleToggleButton can pass null text.
		if (!isGroup) {
			mClassifyText.setText(R.string.all_contacts);
			mClassifyTextCount.setVisibility(View.VISIBLE);
		} else {
			mClassifyText.setText(R.string.grouping_contacts);
			mClassifyTextCount.setVisibility(View.GONE);
		}
		mClassifyTextCount.setText(text);

	}

	private void refreshList(boolean isChangeTitle) {
		// Does nothing while a search key is present, so contact events do not overwrite search
		// results.
		if (TextUtils.isEmpty(mSearchBar2.getSearchText())) {// search keyword
			try {
				getContactList();
				if (isChangeTitle) {
					setContactsText(false, getContcatsOnlineAndAll());
				}

				isVisibility = true;
				if (mMode != 10) {
					// 移除已经存在在群组聊天中的成员
					removeExistedMembersToContacts();
					// 移除离职人员
					removeDimissionContacts();
				}
				// The adapter is created only if missing; otherwise the existing one is told about
				// the rebuilt list, and the selected bar is refreshed too.
				if (adapter == null) {
					adapter = new ContactsAdapter(ContactsListActivity.this, mContactlist, isVisibility, mMode);
					mListView.setAdapter(adapter);
					indexBar.setListView(mListView);
				}

				adapter.notifyDataSetChanged();
				mSelectedBar.refresh();

			} catch (Exception e) {
				LogX.e(TAG, e);
			}
		}
	}

	private void getContactList() {
		// Mode 4 loads the room's members, and an empty room jid leaves mContactlist as it was.
		// Other modes reload the store into friendItem.
		if (mMode == 4) {// 转让群组权限
			if (!TextUtils.isEmpty(mRoomJid)) {
				ArrayList<SmallStaffBean> members = RoomUtils.getRoomMembers(mRoomJid);
				contactsList(members);
			}
		} else {
			friendItem = getItemList();
			// uodate contact list
			contactsList(friendItem);
		}
	}

	private void updateContactsEntityResult(List<ContactsEntity> results) {
		// Marks each server search result as a member or non-member of mRoomJid; with no room jid
		// the results are left unmarked.
		if (results != null && !results.isEmpty() && !TextUtils.isEmpty(mRoomJid)) {
			// 群组成员jids
			List<SmallStaffBean> members = RoomUtils.getRoomMembers(mRoomJid);
			List<String> jids = new ArrayList<>();
			if (members != null) {
				for (SmallStaffBean m : members) {
					jids.add(m.getJid());
				}
			}
			for (ContactsEntity c : results) {
				String jid = c.getStaff().getJid();
				if (jids.contains(jid)) {
					c.setGroupMember(true);
					LogX.d(TAG, "isReadyInRoom---true---jid-->" + jid);
				} else {
					c.setGroupMember(false);
					LogX.d(TAG, "isReadyInRoom----false--jid-->" + jid);
				}
			}

		}
	}

	/**
	 * 根据响应联系人组获取所有联系人
	 *
	 * @param newGroups
	 * @return
	 */
	private ArrayList<SmallStaffBean> getSmallStaffsByRosterGroup(ArrayList<RosterGroupBx> newGroups) {
		// Concatenates the members of all groups in order; null or empty groups add nothing.
		ArrayList<SmallStaffBean> staffs = new ArrayList<>();
		for (RosterGroupBx groups : newGroups) {
			ArrayList<SmallStaffBean> smallStaffs = groups.getGroupMembers();
			if (smallStaffs != null && !smallStaffs.isEmpty()) {
				staffs.addAll(smallStaffs);
			}
		}
		return staffs;
	}

	/**
	 * @return isfrommeetinginfo
	 */
	public static boolean getFromMeetingInfo() {
		return isFromMeetingInfo;
	}

	private class MyAsyncTask extends AsyncTask<Integer, Integer, String> {

		public MyAsyncTask() {
			super();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// Loads the flat list and then the groups, on the calling thread when reached through
			// runAll.
			getContactList();
			getContactGroups();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// friendItem stays null in mode 4, because getContactList fills it only in other
			// modes, so the count falls back to "0/0".
			if (friendItem != null) {
				setContactsText(false, getContcatsOnlineAndAll());
			} else {
				String s = "0/0";
				setContactsText(false, s);
			}
			// Modes 1 and 2 are filtered here, after the load.
			if (mMode == 1 || mMode == 2) {
				removeExistedMembersToContacts();
				removeDimissionContacts();
			}

			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			// Shows a loading title; onCreate sets the mode-specific title after runAll returns.
			mTitleText.setText(R.string.contacts_loading);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Runs pre, background and post steps in sequence on the caller's thread, so the list is
		 * ready when runAll returns.
		 */
		public void runAll() {
			onPreExecute();
			doInBackground();
			onPostExecute(null);
		}
	}

	private String getContcatsOnlineAndAll() {
		// Formats the count as online/total, for example "5/10".
		return getOnlineNumber() + "/" + getAllNumber();
	}

	/**
	 * @param isShow 设置标题栏上的按钮
	 */
	private void showLogo(boolean isShow) {
		// Logo and back icon are shown one at a time: the logo in browse layouts, the back icon in
		// selection layouts.
		mLogoIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mBackIcon.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}

	/**
	 * Static trigger for the ONE_CLICK_CONTACTS_TAB broadcast; any registered instance's receiver
	 * scrolls its list to the top.
	 */
	public static void oneClick() {
		Intent intent = new Intent();
		intent.setAction("com.mivaro.snmessenger.intent.action.ONE_CLICK_CONTACTS_TAB");
		SnApp.getAppContext().sendBroadcast(intent);
	}

	private class ActivityHandler extends Handler {
		protected final WeakReference<ContactsListActivity> mActivity;

		private ActivityHandler(ContactsListActivity activity) {
			super();
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Ignores messages once the activity has been collected or is finishing, so late
			// background results do not touch dead views.
			ContactsListActivity activity = mActivity.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			LogX.d(TAG, "ActivityHandler.handleMessage() ---- " + msg.what);
			switch (msg.what) {
				//发起群聊成功
				case 10085: {
					// After the room is created: with the meeting-info flag, or in modes other
					// than 0, 2 and 3 without a forward bundle, the screen just closes. Otherwise
					// it opens the new room's session with an invitation system message and the
					// forward bundle.
					Bundle bundle = activity.getIntent().getBundleExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG");
					Intent intent = new Intent();
					LogX.d(TAG, "mMode ===============" + mMode + "--isFromMeetingInfo->" + isFromMeetingInfo);
					if (isFromMeetingInfo) {
						mDialog.dismiss();
						ContactsListActivity.this.finish();
					} else if (mMode != 0
							&& 2 != mMode
							&& 3 != mMode
							&& bundle == null) {
						mDialog.dismiss();
						ContactsListActivity.this.finish();
					} else {
						intent.setClass(activity, SessionActivity.class);
						// The runnable passes the room jid in msg.obj; it is stored so later steps
						// use the new room.
						mRoomJid = (String) msg.obj;
						RoomBean roombean = RoomUtils.getRoom(mRoomJid);
						if (roombean != null) {
							intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_NAME", roombean.getRoomName());
							intent.putExtra("com.mivaro.IM.extra.ROOM_ID", roombean.getRoomJid());
							intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", roombean.getRoomJid());
							intent.putExtra("com.mivaro.snmessenger.intent.extra.SYSTEM_MESSAGE",
									prepareSystemMsg(activity.mMembers, roombean.getRoomJid()));
							intent.putExtra("com.mivaro.snmessenger.intent.extra.FWD_MSG", bundle);

							intent.putExtra("com.mivaro.snmessenger.intent.extra.S_FROM_CONTACTLISTACTIVITY ", true);
						}
						// The dialog is dismissed and the session started even when the room is
						// not found locally, in which case the intent carries no extras.
						mDialog.dismiss();
						ContactsListActivity.this.startActivity(intent);
						ContactsListActivity.this.finish();
					}
				}
				break;
				//保存群组信息，准备拉人，发起群聊
				case 10089: {
					// The new room jid comes in msg.obj. The picked jids plus fJid, if set, are
					// sent to AddRoomMemberRunnable, which replies to this same handler.
					mRoomJid = (String) msg.obj;
					ArrayList<String> memberJids = new ArrayList<>();
					for (SmallStaffBean bean : mMembers) {
						memberJids.add(bean.getJid());
					}
					if (fJid != null) {
						memberJids.add(fJid);
					}
					AddRoomMemberRunnable pusher = new AddRoomMemberRunnable(this, mRoomJid, memberJids);
					ThreadPoolManager.execute(pusher);
				}
				break;

				//发起群聊失败
				case 10084:
					// Failures dismiss the progress dialog and show a toast; the screen stays open
					// so the user can retry.
					mDialog.dismiss();
					Toast.makeText(activity, R.string.create_group_fail, Toast.LENGTH_SHORT).show();
					break;
				//邀请人到群组失败
				case 10086:
					mDialog.dismiss();
					Toast.makeText(activity, R.string.invite_group_member_fail, Toast.LENGTH_SHORT).show();
					break;

				// 刷新分组列表
				case 10015:
					LogX.d(TAG, "ActivityHandler.handleMessage() ---- REFRESH_GROUP_LIST.");

					// Reloads groups from the store; the adapter is created only if it was never
					// made, otherwise it is re-sorted.
					getContactGroups();

					if (contactGroups != null && !contactGroups.isEmpty()) {
						if (activity.exAdapter != null) {
							activity.exAdapter.sortAndNotifyDataSetChanged();
						} else {
							activity.exAdapter = new ContactGroupExpandableAdapter(activity, activity.contactGroups, mMemberOnlineStatus);
							activity.mExpandableListView.setAdapter(activity.exAdapter);
						}
					}

					break;
				// 服务器搜索完成
				case 881: {
					// Server search results are turned into local ContactsEntity objects with a
					// current online status. Page 1 replaces the list and later pages append to
					// it.
					mDialog.dismiss();

					final SearchContactRunnable.SearchContactsResult r = (SearchContactRunnable.SearchContactsResult) msg.obj;
					List<ContactsEntity> result = null;
					if (r.getContacts() != null) {
						result = new ArrayList<ContactsEntity>();
						for (com.mivaro.imengine.entity.http.ContactsEntity found : r.getContacts()) {
							ContactsEntity contact = new ContactsEntity();
							contact.setStaff(found.getStaff());
							contact.setOnline(ContactStatus.getOnlineStatus(found.getStaff().getJid()));
							result.add(contact);
						}
					}

					if (result != null) {
						int pageNo = r.getCurrentPageNo();
						if (pageNo == 1) {
							mContactlist.clear();
						}

						updateContactsEntityResult(result);
						mContactlist.addAll(result);

						final int nextPageNo = r.getNextPage();
						// A positive next page shows the "see more" footer, added only once;
						// clicking it requests that page with the same key. A zero or negative
						// value removes the footer.
						if (nextPageNo > 0) {
							TextView title = (TextView) mListFooterView.findViewById(R.id.title);
							if (mListView.getFooterViewsCount() == 0) {
								mListView.addFooterView(mListFooterView);
							}
							title.setTextColor(getResources().getColor(R.color.main_theme_color_alpha));
							title.setText(R.string.see_more);
							mListFooterView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									SearchContactRunnable rd = new SearchContactRunnable(dbChangeHandler, r.getSearchKey(), nextPageNo);
									ThreadPoolManager.execute(rd);
								}

							});
						} else {
							if (mListView.getFooterViewsCount() > 0) {
								mListView.removeFooterView(mListFooterView);
							}
						}

						// 群组再进行过滤，只保留群成员
						if (activity.mMode == 4) {
							List<SmallStaffBean> rMembers = RoomUtils
									.getRoomMembers(mRoomJid);

							if (rMembers != null && rMembers.size() != 0) {
								List<String> membersJIds = new ArrayList<>();
								for (SmallStaffBean bean : rMembers) {
									membersJIds.add(bean.getJid());
								}

								for (Iterator<ContactsEntity> iter = mContactlist.iterator(); iter.hasNext(); ) {
									ContactsEntity contact = iter.next();
									if (!membersJIds.contains(contact.getStaff()
											.getJid())) {
										iter.remove();
									}
								}

							}
						}

						// The empty-state view is shown only when nothing is left after paging and
						// filtering.
						if (mContactlist == null || mContactlist.isEmpty()) {
							noContacts.setVisibility(View.VISIBLE);
						} else {
							noContacts.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();

					}
				}
				break;

			}

		}
	}

}
