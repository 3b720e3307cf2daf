/*
 * Lets the user pick members of one chat room, identified by the room jid extra, either returning
 * a single pick at once or building up a multi-selection shown in a selected-members bar. Members
 * come from local storage, or from a background sync whose result arrives through the activity's
 * main-thread handler, and are filtered, role-marked and sorted before being shown. Text typed in
 * the plain search title is matched on a worker thread. Meeting mode instead uses a search bar
 * that filters all room members locally or pages through server contact search. mSelectedJids,
 * mSelectedStaffMap and the selected bar are changed together by the add and remove helpers. Room
 * events for this room rebuild the list from storage unless a sync is running.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.entity.RoomMemberEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.search.SearchBar2;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher only for the plain search field; onClick serves the back, search, title
 * and empty-view taps.
 */
public class RoomMemberSelectActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {
	/**
	 * tag
	 */
    private static final String TAG = RoomMemberSelectActivity.class
            .getSimpleName();
	/**
	 * 普通标题栏
	 */
    private View mNormalTitleLayout;
	/**
	 * 搜索标题栏
	 */
    private View mTitleSearchLayout;

    /**
     * Search field of the plain title layout; it is only set when not in meeting mode, where
     * mSearchBar is used instead.
     */
    private EditText mSearchEdit;
	/**
	 * 搜索条
	 */
    private SearchBar2 mSearchBar;

    private InputMethodManager mInputMethodManager;
	/**
	 * 成员列表
	 */
    private ListView mListView;
	/**
	 * 成员适配器
	 */
    private RoomMemberSelectAdapter mMemberSelectAdapter;
	/**
	 * 成员数据列表
	 */
    private ArrayList<RoomMemberEntity> mMemberList = new ArrayList<RoomMemberEntity>();
	/**
	 * 初始查询联系人数据
	 */
    private ArrayList<RoomMemberEntity> mSearchInitialList = new ArrayList<RoomMemberEntity>();
	/**
	 * id
	 */
    private static final int MSG_SEARCH_SUCCESS = 11000;

    /**
     * Jids currently selected, seeded from the selected-list extra and handed to the adapter,
     * which is refreshed after each change made here. Its size is what the per-member limit checks
     * compare against.
     */
    private HashSet<String> mSelectedJids = new HashSet<String>();

    private SelectedMemberView mSelectedMemberView;

    private TextView mDialogText;
    private TextView mTitle;
    private TextView mEmptyView;
    private ProgressBarDialogFragment mDialog;
    private View mListFooterView;
    private SideBar mIndexBar;

    private LinearLayout mSelectAllLayout;

    private CheckBox mSelectAllIcon;

    /**
     * Created only when a room jid is given, so onDestroy checks it before unregistering.
     */
    private EventBusHandler mEventBusHandler;

    private String mRoomJid;
    private String mRoomCompanyCode;

    /**
     * When set, syncRoom fills mFilterAdminJids with the room admin and sub-admins, and makeUIData
     * leaves those jids out of the list.
     */
    private boolean mFilterAdmin;
    private HashSet<String> mFilterAdminJids = new HashSet<String>();
    /**
     * Read from the cached room in syncRoom; ComparatorUser sorts this jid first.
     */
    private String mRoomAdminJid = null;
    private RoomBean mRoomBean;
    /**
     * Every member of the room as last loaded from storage or sync, before any filtering.
     * refreshUI rebuilds the list from it, and meeting-mode local search scans it.
     */
    private ArrayList<RoomMemberBx> mAllMembers = new ArrayList<RoomMemberBx>();
    private int mExtraTitleId;
    /**
     * Read from the same extra as mIsNetworkMeeting, so both hold the same value. This one picks
     * the meeting search bar over the plain search field.
     */
    private boolean mIsFromMeeting;
    /**
     * 需要排除的成员Jid，不能勾选这些成员
     */
    private ArrayList<String> mExceptJids = new ArrayList<String>();
    /**
     * Only chooses which toast text is shown when the selection limit is hit.
     */
    private boolean mIsNetworkMeeting;
    
	/**
	 * 列表呈现的模式
	 */
	private int mMode;
	
	/**
	 * Shows the select-all row and the selected bar; excepted jids are also dropped from the list
	 * in this mode.
	 */
	private static final int MODE_ALL = 1;//全选模式
	
	/**
	 * A tap on a row returns that member at once and closes the screen.
	 */
	private static final int MODE_SINGLE = 2;//单选模式
	
	/**
	 * Shows the selected bar but not the select-all row; taps toggle selection as in every mode
	 * except MODE_SINGLE.
	 */
	private static final int MODE_NO_HOLD_DATA = 3;//不用存数据的单选模式
	
	/**
	 * Defaults to -1, which turns off every limit check, because each check requires a value of at
	 * least 0.
	 */
	private int mMaxSelectedCount;
    
    /**
     * Set in syncRoom; friend and blacklist events skip their rebuild while it is true.
     */
    private boolean mHideRoleMark;
    
    /**
     * Runs SearchRunnable off the main thread; it is started in onCreate and its looper is quit in
     * onDestroy.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker;
    
    /**
     * Newest key typed while a search was running; the handler replays it once that search
     * finishes.
     */
    private String mCurrentKey = "";
    /**
     * Key of the last scheduled search, used to skip repeats and to decide whether the next search
     * can narrow the current results.
     */
    private String mLastKey = "";
    
    /**
     * Set when a key arrives during a running search, so the handler knows to replay mCurrentKey.
     */
    private boolean mHasPendingSearch;
    
    /**
     * Non-null while a search is running on the worker; the handler clears it when the result
     * arrives, which frees the slot for the next one.
     */
    private SearchRunnable mSearchRunnable;

    /**
     * Created while the activity is constructed on the main thread, so search, sync and server
     * results are all handled on the main thread.
     */
    private final Handler mHandler = new  ActivityHandler();
    
    /**
     * In MODE_SINGLE, posts the pick as a SelectContactsEvent instead of setting the activity
     * result.
     */
    private boolean mSelectContactForEvent;
    
    /**
     * Defaults to true, which drops the logged-in user's own row in makeUIData.
     */
    private boolean mExcludeMe = true;
    
    /**
     * True from getRoomMembers until a message with what 113 or 112 arrives. Room events are
     * ignored meanwhile so they don't rebuild the list from storage mid-sync.
     */
    private boolean mSyncingRoomMembers = false;
    
    /**
	 * 选中的人员的Map
	 */
    private HashMap<String, SmallStaffBean> mSelectedStaffMap = new HashMap<String, SmallStaffBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_select);
        overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
        // The worker must exist before any search is scheduled. It is started even when the
        // activity finishes right below, and onDestroy quits it in either case.
        startWorkerThread();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        mRoomCompanyCode = intent.getStringExtra(EventUtils.EXTRA_ROOM_COMPANY_CODE);
        // -1 when the extra is absent, which means no limit.
        mMaxSelectedCount = intent.getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        mExtraTitleId = intent.getIntExtra(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        mIsNetworkMeeting = intent.getBooleanExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
        // 0 when the extra is absent. That matches no mode constant, so init hides both the
        // select-all row and the selected bar, and taps toggle selection.
        mMode = intent.getIntExtra(EventUtils.EXTRA_MODE, 0);
        mIsFromMeeting = intent.getBooleanExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
        List<String> selectedList = intent.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_LIST);
        List<String> exceptJids = intent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        mFilterAdmin = intent.getBooleanExtra(EventUtils.EXTRA_FILTER_ADMIN_JIDS, false);
        mSelectContactForEvent = intent.getBooleanExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, false);
        mExcludeMe = intent.getBooleanExtra(EventUtils.EXTRA_EXCLUDE_ME, true);
        
        // Without a room jid nothing can be loaded, so the screen closes and skips setup and event
        // registration.
        if (TextUtils.isEmpty(mRoomJid)) {
            finish();
        }else{
        	if (null != selectedList) {
        		mSelectedJids.addAll(selectedList);
        	}
        	if (null != exceptJids) {
        	    mExceptJids.addAll(exceptJids);
            }
        	// Staff details for preselected members, keyed by jid; the selected bar is built from
        	// this map. It is filled from a separate extra from mSelectedJids.
        	ArrayList<SmallStaffBean> selectedUsers = intent.getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);
    		if(null != selectedUsers && !selectedUsers.isEmpty()){
				for(final SmallStaffBean user : selectedUsers){
					if(null != user){
						mSelectedStaffMap.put(user.getJid(), user);
					}
				}
    		}
        	// syncRoom must run before init, because it sets the admin jid and role-mark flag that
        	// init hands to the adapter, and the admin filter that makeUIData applies.
        	syncRoom();
            init();
            // Registered after init because the handlers touch the list and views that init sets
            // up.
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Quits the worker looper so no queued search runs after the screen is gone.
    	stopWorkerThread();
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }
    
    private void init() {
        mNormalTitleLayout = findViewById(R.id.title_layout);
        mNormalTitleLayout.findViewById(R.id.back).setOnClickListener(this);
        mTitle = (TextView) mNormalTitleLayout.findViewById(R.id.title);
        if (mExtraTitleId > 0) {
        	mTitle.setText(mExtraTitleId);
        } else {
        	mTitle.setText(R.string.select_members);
        }
        IconText searchBtn = (IconText)mNormalTitleLayout.findViewById(R.id.operation);
        searchBtn.setText(R.string.ttf_search);
        searchBtn.setOnClickListener(this);
        
        // Paging footer for server search results; the result handler adds it while more pages
        // exist and removes it after the last page.
        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null); 
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);
        // Meeting mode uses SearchBar2 with local and server search; otherwise the plain title
        // search field feeds scheduleSearch through afterTextChanged.
        if (mIsFromMeeting) {
            mSearchBar = (SearchBar2) findViewById(R.id.search_bar2);
            mSearchBar.findViewById(R.id.title_back).setOnClickListener(this);
            // Filters all room members, not just the shown rows, so the exclude-me, admin and
            // except rules of makeUIData don't apply here. setupContacts drops only staff with a
            // nonzero employee status. An empty key leaves the list empty.
            mSearchBar.setSearchLocalListener(new SearchBar2.OnSearchLocalListener() {

                @Override
                public void onSearchLocal(String key) {
                    mEmptyView.setText(R.string.search_null);
                    mMemberList.clear();
                    ArrayList<SmallStaffBean> staffList = new ArrayList<SmallStaffBean>();
                    if (!TextUtils.isEmpty(key)) {
                        for (RoomMemberBx member : mAllMembers) {
                        	SmallStaffBean staff = member.getStaff();
                            String employeeCode = staff.getEmployeeCode();
                            String name = staff.getName();
                            String nick = staff.getNick();
                            String compareKey = staff.getCompareKey();
                            String compareKeyLowerCase = staff.getCompareKey().toLowerCase();
                            String firstChars = staff.getFirstChars();
                            
                            // The compare key is matched both as typed and in lower case. For
                            // example, key "Li" matches a compare key of "LIMING" through the
                            // lower-case check; nick is only tested when it is non-empty.
                            if (employeeCode.contains(key) || name.contains(key)
                                    || compareKey.contains(key) || compareKeyLowerCase.contains(key.toLowerCase())
                                    || firstChars.contains(key) 
                                    || (!TextUtils.isEmpty(nick) && nick.contains(key))) {
                                staffList.add(staff);
                            }
                        }
                        setupContacts(staffList);
                    } else {
                    	setupContacts(staffList);
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                }
            });
            // Rejects empty keys, keys with punctuation or whitespace (showing a hint), and keys
            // SearchTools refuses by length, then requests page 1; results arrive at mHandler.
            mSearchBar.setSearchServerListener(new SearchBar2.OnSearchServerListener() {

                @Override
                public void onSearchServer(String key) {
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    String invalidChars = "~`!@#$%^&*()-_=+{}[]|\\/?.,<>\"':; \t\r\n";
                    if (SearchTools.contains(key, invalidChars)) {
                        mEmptyView.setText(R.string.cannot_input_invalid_char);
                        return;
                    }
                    if (!SearchTools.acceptServerSearchByStringLength(key)) {
                        return;
                    }
                    // Keeps a single progress dialog; the handler dismisses it on the next message
                    // it receives.
                    if (null == mDialog) {  
                        mDialog = ProgressBarDialogFragment.getInstance(RoomMemberSelectActivity.this);
                        mDialog.setMessage(R.string.loading_wait_dialog);
                        mDialog.setCancelable(false);
                        mDialog.show(getFragmentManager(), null);
                    }
                    // Page 1 makes the result handler replace the list; later pages are requested
                    // from the footer and appended.
                    ThreadPoolManager.execute(new SearchContactRunnable(mHandler, key,
                    		1));
                }
            });
        } else {
            mTitleSearchLayout = findViewById(R.id.title_search_layout);
            mTitleSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
            TextView deleteSearchBtn = (IconText)mTitleSearchLayout.findViewById(R.id.title_delete);
            deleteSearchBtn.setVisibility(View.VISIBLE);
            deleteSearchBtn.setOnClickListener(this);
            mSearchEdit = (EditText)mTitleSearchLayout.findViewById(R.id.title_text);
            mSearchEdit.addTextChangedListener(this);
        }
        mListView = (ListView) findViewById(R.id.group_member_list_view);
        mListView.setEmptyView(mEmptyView);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText.setVisibility(View.INVISIBLE);
        // The adapter gets the admin jid, role flag and mode as they stand now, after syncRoom,
        // along with the shared lists that later code changes in place.
        mMemberSelectAdapter = new RoomMemberSelectAdapter(mMemberList, mSelectedJids, mExceptJids, mRoomAdminJid, mHideRoleMark, mMode);
        // A check box tap has already changed its checked state. A check that would pass the limit
        // is therefore undone before returning.
        mMemberSelectAdapter.setOnCheckedListener(new RoomMemberSelectAdapter.OnCheckedListener() {
            @Override
            public void onChecked(SmallStaffBean staff, CheckBox check) {
                if (check.isChecked()) {
                	// Example: with a limit of 3 and 3 jids already selected, a fourth check shows
                	// the limit toast and the box is unchecked again.
                	if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
                    	if (mIsNetworkMeeting) {
                    		Toast.makeText(RoomMemberSelectActivity.this, 
        	                		getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
                    	} else {
                    		Toast.makeText(RoomMemberSelectActivity.this, 
        	                		getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                    	}
                		check.setChecked(false);
                		return;
                	    
                    }
                    addSelectedMember(staff);
                } else {
                    removeSelectedMember(staff);
                }
            }
        });
        // On API 18 and below, ListView accepts footer views only before setAdapter. Adding and
        // then removing the footer here lets the search handler add the paging footer later.
        if (Build.VERSION.SDK_INT <= 18) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mMemberSelectAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mMemberSelectAdapter);
        }
        mIndexBar.setListView(mListView);
        mIndexBar.setTextView(mDialogText);
        // Rows and header rows share one position space.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header count is subtracted from the position to index mMemberList.
                int headerCount = mListView.getHeaderViewsCount();
                if (position >= headerCount && position < mListView.getCount() + headerCount) {
                    RoomMemberEntity entity = mMemberList.get(position - headerCount);
                    SmallStaffBean staff = entity.getRoomMember().getStaff();
                    String jid = staff.getJid();
                    Intent result = new Intent();
                    // MODE_SINGLE returns the tapped staff, by event if mSelectContactForEvent is
                    // set and otherwise as the activity result, then closes.
                    if(mMode == MODE_SINGLE){
        				if (mSelectContactForEvent) {
        				    ArrayList<SmallStaffBean> arrayList = new ArrayList<SmallStaffBean>();
        				    arrayList.add(staff);
        				    EventBus.getDefault().post(new UiEvents.SelectContactsEvent(arrayList, null));
        				} else {
        					result.putExtra(EventUtils.EXTRA_SELECTED_JID, jid);
        					result.putExtra(EventUtils.EXTRA_SELECTED_MEMBER, staff);
        					setResult(RESULT_OK, result);
        				}
        				finish();
        			}else{
        				// Excepted members can't be toggled by a row tap.
        				if (mExceptJids.contains(jid)) {
        					return;
        				}
        				boolean selected = mSelectedJids.contains(jid);
        				if (!selected) {
        					// Only adding is limited: with a limit of 2 and 2 selected, a tap on a
        					// third member is refused, while a tap on a selected member still
        					// removes it.
        					if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
        						if (mIsNetworkMeeting) {
        							Toast.makeText(RoomMemberSelectActivity.this, 
        									getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
        						} else {
        							Toast.makeText(RoomMemberSelectActivity.this, 
        									getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
        						}
        						return;
        						
        					}
        					addSelectedMember(staff);
        				} else {
        					removeSelectedMember(staff);
        				}
        			}
                }
            }
        });
        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectAllIcon = (CheckBox) findViewById(R.id.select_all_icon);
        // A second tap on the select-all row clears the whole selection; the first selects every
        // listed member.
        mSelectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (mSelectAllIcon.isSelected()) {//已经全选，点击之后全部取消
					removeAllMember();
					mSelectAllIcon.setSelected(false);
			    } else {
			    	
			    	// Compares the listed count, not the selected count, with the limit. With a
			    	// limit of 10, a list of 10 or more rows is refused outright.
			    	if (mMaxSelectedCount >= 0 && mMemberList.size() >= mMaxSelectedCount) {
	    		    	if (mIsNetworkMeeting) {
	    	                Toast.makeText(RoomMemberSelectActivity.this, 
	    	                		getString(R.string.the_number_has_reached_please_try_again), Toast.LENGTH_SHORT).show();
	    		    	} else {
	    		    		Toast.makeText(RoomMemberSelectActivity.this, 
	    		                    getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
	    		    	}
	    		    	return;
	    		    }
	    	        addAllMember();
	    	        mSelectAllIcon.setSelected(true);
			    }
			}
		});
        
        // The bar starts from the staff map passed in. Removing a member from the bar unselects
        // that member everywhere.
        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
        mSelectedMemberView.setMembers(mSelectedStaffMap);
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
			@Override
			public void onItemClicked(SmallStaffBean staff) {
				removeSelectedMember(staff);
			}
		});
        
        // MODE_ALL shows both the select-all row and the bar, MODE_NO_HOLD_DATA shows only the
        // bar, and any other mode hides both.
        if(mMode == MODE_ALL){
			mSelectAllLayout.setVisibility(View.VISIBLE);
			mSelectedMemberView.setVisibility(View.VISIBLE);
		}else if(mMode == MODE_NO_HOLD_DATA){
			mSelectAllLayout.setVisibility(View.GONE);
			mSelectedMemberView.setVisibility(View.VISIBLE);
		}else{
			mSelectAllLayout.setVisibility(View.GONE);
			mSelectedMemberView.setVisibility(View.GONE);
		}
        // Uses stored members if this room was synced already; otherwise it starts a sync and
        // shows a dialog until the handler answers.
        if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
            getRoomMembers();
        } else {
        	loadLocalData();
            refreshUI(mAllMembers);
        }
    }
    
    /**
     * Reads room info from RoomCache. When the room isn't cached, the admin jid and role flag keep
     * their previous values and the filter set ends up empty.
     */
    private void syncRoom()  {
        if (TextUtils.isEmpty(mRoomJid)) {
            return;
        }
        mRoomBean = RoomCache.get(mRoomJid);
        if(null != mRoomBean){
        	mRoomAdminJid = mRoomBean.getAdminJid();
        	// Role marks are hidden for rooms with a company code and for personal accounts.
        	mHideRoleMark = !TextUtils.isEmpty(mRoomBean.getCompanyCode()) || LoginAccountManager.isPersonalAccount();
        }
        // Cleared on each call, so running it again after an admin change drops the old admins
        // from the filter.
        mFilterAdminJids.clear();
        if (mFilterAdmin && null != mRoomBean) {
            mFilterAdminJids.add(mRoomBean.getAdminJid());
            List<String> subAdminJids = mRoomBean.getSubAdminJidList();
            if (null != subAdminJids) {
                mFilterAdminJids.addAll(subAdminJids);
            }
        }
    }
    
    /**
     * Runs at most one search at a time on the worker. A key arriving while a search runs is only
     * remembered, and the handler replays the newest such key. Repeats of the last key are
     * skipped, and an empty key restores the full list without searching.
     */
    private void scheduleSearch(String key) {
        if (null != mSearchRunnable) {
            mHasPendingSearch = true;
            mCurrentKey = key;
            return;
        }
        if (TextUtils.equals(key, mLastKey)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
        	refreshUI(mAllMembers);
        } else {
            // A key that extends the last one searches only the current results, for example "zha"
            // after "zh"; other keys start again from mSearchInitialList. Both are copied, so the
            // worker never iterates a list the main thread changes.
            if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<RoomMemberEntity>(mMemberList));
            } else {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<RoomMemberEntity>(mSearchInitialList));
            }
            mWorker.post(mSearchRunnable);
        }
        // Not reached when a search is already running, so a deferred key becomes mLastKey only
        // when it is replayed.
        mLastKey = key;
    }
    
    /**
     * Starts a background sync of this room's members unless one was completed already.
     */
    private void getRoomMembers() {
		if(UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)){
			return;
		}else{
			// Set before the sync starts so room events don't rebuild the list from storage while
			// it runs.
			mSyncingRoomMembers = true;
			// Any open dialog is replaced by the loading dialog.
			if(null != mDialog){
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog =  ProgressBarDialogFragment.getInstance(this);
			mDialog.setMessage(R.string.loading_ellipsis);
			mDialog.setCancelable(false);
			mDialog.show(getFragmentManager(), null);
			ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, mRoomJid));
		}
	}
    
    /**
     * Replaces mAllMembers with what storage holds; a null result leaves it empty.
     */
    private void loadLocalData() {
		mAllMembers.clear();
		ArrayList<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid);
		if(null != members){
			mAllMembers.addAll(members);
		}
	}
    
    /**
     * Turns members into rows. It drops the user when mExcludeMe is set, drops filtered admins,
     * and drops excepted jids only while the select-all row is shown. Selected members found here
     * are also added to the selected bar. Rows then get their roles and are sorted. Null or empty
     * input gives an empty list.
     */
    private ArrayList<RoomMemberEntity> makeUIData(List<RoomMemberBx> roomMembers) {
        ArrayList<RoomMemberEntity> list = new ArrayList<RoomMemberEntity>();
        if(null != roomMembers && !roomMembers.isEmpty()) {
        	String uid = LoginAccountManager.getAccount().getUid();
            for (RoomMemberBx member : roomMembers) {
            	SmallStaffBean staff = member.getStaff();
                String jid = staff.getJid();
                if (mExcludeMe && uid.equals(jid)) {
                    continue;
                }
                if (mFilterAdminJids.contains(jid)) {
                    continue;
                }
                // In other modes excepted members stay listed; the adapter is given mExceptJids,
                // and row taps on them are ignored.
                if (mSelectAllLayout.getVisibility() == View.VISIBLE) {
                    if (mExceptJids.contains(jid)) {
                        continue;
                    }
                }
                if (mSelectedJids.contains(jid)) {
                	mSelectedMemberView.addMember(staff);
                }
                RoomMemberEntity entity = new RoomMemberEntity();
                entity.setRoomMember(member);
                list.add(entity);
            }
            //计算角色
            StaffRoleUtils.updateRoomMemberRoles(list);
        	// Sorted after roles are set, so the role results belong to the rows being ordered.
        	Collections.sort(list, new ComparatorUser());
        }
        return list;
    }
    
    /**
     * Selects one member: kept in the selected jids and staff map and shown in the selected bar.
     */
    private void addSelectedMember(SmallStaffBean staff) {
        // If the jid is already in the set, add returns false and nothing else runs, so the map
        // and bar are never updated twice.
        if (!mSelectedJids.add(staff.getJid())) {
            return;
        }
        mSelectedStaffMap.put(staff.getJid(), staff);
        mSelectedMemberView.addMember(staff);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Unselects one member; select-all is off afterwards.
     */
    private void removeSelectedMember(SmallStaffBean staff) {
        // Only a jid that was actually selected goes on to update the map and bar.
        if (!mSelectedJids.remove(staff.getJid())) {
            return;
        }
        mSelectedStaffMap.remove(staff.getJid());
        mSelectedMemberView.removeMember(staff.getJid());
        // After any single removal not everything is selected, so the select-all mark is cleared.
        mSelectAllIcon.setSelected(false);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Selects every listed member that is not excepted.
     */
    private void addAllMember() {
        ArrayList<SmallStaffBean> newAdds = new ArrayList<SmallStaffBean>();
        for (RoomMemberEntity entity : mMemberList) {
            SmallStaffBean staff = entity.getRoomMember().getStaff();
            // Skips excepted jids and, through the set's add result, jids already selected, so
            // only new ones reach the map and the bar's single batch add.
            if (mExceptJids.contains(staff.getJid()) || !mSelectedJids.add(staff.getJid())) {
                continue;
            }
            mSelectedStaffMap.put(staff.getJid(), staff);
            newAdds.add(staff);
        }
        if (!newAdds.isEmpty()) {
            mSelectedMemberView.addMembers(newAdds);
        }
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Unselects every listed member that is not excepted.
     */
    private void removeAllMember() {
        ArrayList<SmallStaffBean> removed = new ArrayList<SmallStaffBean>();
        for (RoomMemberEntity entity : mMemberList) {
            SmallStaffBean staff = entity.getRoomMember().getStaff();
            // Skips excepted jids and jids that were not selected, so only real removals reach the
            // map and the bar's batch remove.
            if (mExceptJids.contains(staff.getJid()) || !mSelectedJids.remove(staff.getJid())) {
                continue;
            }
            mSelectedStaffMap.remove(staff.getJid());
            removed.add(staff);
        }
        if (!removed.isEmpty()) {
            mSelectedMemberView.removeMembers(removed);
        }
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds both the shown list and the search base from the given members, which drops any
     * active search filter.
     */
    private void refreshUI(ArrayList<RoomMemberBx> roomMembers) {
    	ArrayList<RoomMemberEntity> list = makeUIData(roomMembers);
        mMemberList.clear();
        mSearchInitialList.clear();
        if (list != null && !list.isEmpty()) {
            mMemberList.addAll(list);
            mSearchInitialList.addAll(list);          
        }
        // The select-all mark is set only when the selected set has exactly one more jid than the
        // list. For example, 6 selected with 5 listed sets it, while 5 and 5 leaves it off.
        if (mSelectedJids.size() == mMemberList.size() + 1) {
        	mSelectAllIcon.setSelected(true);
        } else {
        	mSelectAllIcon.setSelected(false);
        }
        mMemberSelectAdapter.notifyDataSetChanged();
    }
    
    /**
     * Runs on the worker over its own copy of rows and sends the matches back to mHandler as a
     * MSG_SEARCH_SUCCESS message.
     */
    public class SearchRunnable implements Runnable {

        private String mKey;
        private ArrayList<RoomMemberEntity> mSourceList;

        public SearchRunnable(String key, ArrayList<RoomMemberEntity> list) {
            mKey = key;
            mSourceList = list;
        }

        @Override
        public void run() {
            ArrayList<RoomMemberEntity> list = new ArrayList<RoomMemberEntity>();
            for (RoomMemberEntity entity : mSourceList) {
            	SmallStaffBean staff = entity.getRoomMember().getStaff();
                // Name, display name and employee code are matched with the key as typed. Compare
                // key and first chars are matched against the upper-cased key, so "ab" matches
                // first chars "ABC". A row is added at most once.
                if (staff.getName().contains(mKey)) {
                    list.add(entity);
                } else if (staff.getCompareKey().contains(mKey.toUpperCase())) {
                    list.add(entity);
                } else if (staff.getFirstChars().contains(mKey.toUpperCase())) {
                    list.add(entity);
                } else if (staff.getDisplayName().contains(mKey)) {
                    list.add(entity);
                } else if (staff.getEmployeeCode().contains(mKey)) {
                    list.add(entity);
                }
            }
            Message msg = mHandler.obtainMessage();
            msg.obj = list;
            msg.what = MSG_SEARCH_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    // 把数据转换成联系人
    private void setupContacts(ArrayList<SmallStaffBean> staffList) {
    	if(null != staffList && !staffList.isEmpty()){
    		RoomMemberEntity contact;
    		for(SmallStaffBean staff : staffList){
    			String jid = staff.getJid();
    			// Staff with a nonzero employee status are left out.
    			if(staff.getEmployeeStatus()!= 0){
    			    continue;
    			}
    			contact = new RoomMemberEntity();
                RoomMemberBx bx = new RoomMemberBx();
                bx.setStaff(staff);
    			// A bare member record holding only the jid, because these staff are not taken
    			// from stored room member records.
    			RoomMemberBean member = new RoomMemberBean();
                member.setJid(jid);
    			bx.setMember(member);
                contact.setRoomMember(bx);
    			mMemberList.add(contact);
    		}
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.back : {
        		finish();
        		break;
        	}
        	// Opens search by hiding the normal title and showing either the meeting bar or the
        	// plain search layout, toggling the keyboard.
        	case R.id.operation: {    
        		mNormalTitleLayout.setVisibility(View.GONE);
        		if (mIsFromMeeting) {
        		    mSearchBar.setVisibility(View.VISIBLE);
        		    mSearchBar.requestFocus();
        		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
        		} else {
        		    mInputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
        		    mTitleSearchLayout.setVisibility(View.VISIBLE);
                    mSearchEdit.requestFocus();
        		}
        		break;
        	}
        	// Closes search. In meeting mode the bar is cleared and members are reloaded from
        	// storage; the plain layout keeps whatever filter is shown.
        	case R.id.title_back: {
        		mNormalTitleLayout.setVisibility(View.VISIBLE);
        		if (mIsFromMeeting) {
        		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		    imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
        		    mSearchBar.setTextNull();        		    
        		    mSearchBar.setVisibility(View.GONE);
                    syncRoomMembers();
        		} else {
        		    mTitleSearchLayout.setVisibility(View.GONE);
        		    mInputMethodManager.hideSoftInputFromWindow(mTitleSearchLayout.getWindowToken(), 0);
        		}
        		break;
        	}
            // Clearing the text also reaches scheduleSearch through afterTextChanged; refreshUI
            // then restores the full list in every case.
            case R.id.title_delete : {
            	mSearchEdit.setText("");
            	refreshUI(mAllMembers);
            	break;
            }
            // Tapping the empty view retries loading. Search results detach this listener when
            // they show no-result text.
            case R.id.empty_view: {
                if (!UserDataSyncFlags.getInstance().hasSyncedRoomMember(mRoomJid)) {
                    getRoomMembers();
                } else {
                	loadLocalData();
                    refreshUI(mAllMembers);
                }
                break;
            }
            default:
            break;
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit of the plain search field schedules a search with the whole current text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        scheduleSearch(mSearchEdit.getText().toString());
    }
    
    /**
     * Sorts the room admin first and the remaining rows by display compare key; it reads
     * mRoomAdminJid at sort time.
     */
    public class ComparatorUser implements Comparator<RoomMemberEntity> {

    	private ComparatorUser(){
    	}
    	
        public int compare(RoomMemberEntity lhs, RoomMemberEntity rhs) {
        	// The same row must compare equal; without this an admin row compared with itself
        	// would return -1.
        	if (lhs == rhs) {
        		return 0;
        	}
        	RoomMemberBx lhsMember = lhs.getRoomMember();
        	RoomMemberBx rhsMember = rhs.getRoomMember();
        	if(TextUtils.equals(mRoomAdminJid, lhsMember.getStaff().getJid())) {
        		return -1;
        	}
        	if(TextUtils.equals(mRoomAdminJid, rhsMember.getStaff().getJid())) {
        		return 1;
        	}
            return lhsMember.getDisplayCompareKey().compareTo(rhsMember.getDisplayCompareKey());
        }
    }
    
    /**
     * getLooper waits until the started thread has a looper, so the worker handler can be built
     * right away.
     */
    private void startWorkerThread() {
    	mWorkerThread.start();
    	mWorker = new Handler(mWorkerThread.getLooper());
    }
    
    /**
     * quit drops messages not yet handled, so a queued search never starts after destroy. A search
     * already running still posts, and the handler ignores it while finishing.
     */
    private void stopWorkerThread() {
    	Looper looper = mWorkerThread.getLooper();
    	if (null != looper) {
    		looper.quit();
    	}
    }
    
    /**
     * Handles search, server and sync results on the main thread.
     */
    public class ActivityHandler extends Handler {
    	private ActivityHandler(){
    	}

		@Override
		public void handleMessage(Message msg)  {
			// Results that arrive while the activity is finishing are dropped.
			if (isFinishing()) {
				return;
			}
			// Any message ends the progress dialog, whichever request showed it.
			if (null != mDialog) {
				mDialog.dismiss();
				mDialog = null;
			}
			switch (msg.what) {
			// Shows the worker's matches, frees the search slot and replays a key typed in the
			// meantime.
			case MSG_SEARCH_SUCCESS: {
				mMemberList.clear();
				if (null != msg.obj) {
					mMemberList.addAll((ArrayList<RoomMemberEntity>)msg.obj);
				}
				if (mMemberList.isEmpty()) {
					mEmptyView.setText(R.string.no_search_result);
	                mEmptyView.setOnClickListener(null);
				}
				mMemberSelectAdapter.notifyDataSetChanged();
				mSearchRunnable = null;
				if (mHasPendingSearch) {
	                mHasPendingSearch = false;
	                scheduleSearch(mCurrentKey);
	            }
				break;
			}
			// A server contact search page: page 1 replaces the list, later pages append to it,
			// and staff with a nonzero employee status are skipped.
			case 881: {
				SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;
				List<ContactsEntity> contacts = result.getContacts();
				if (null == contacts) {
					mEmptyView.setText(R.string.no_search_result);
	                mEmptyView.setOnClickListener(null);
					break;
				} else {
					if(contacts.isEmpty()){
						mEmptyView.setText(R.string.no_search_result);
		                mEmptyView.setOnClickListener(null);
					} else {
					    mEmptyView.setVisibility(View.INVISIBLE);
					}
					if (result.getCurrentPageNo() == 1) {
	        			mMemberList.clear();
	        		}
					for (ContactsEntity entity : contacts) {
						SmallStaffBean staff = entity.getStaff();
						final String jid = staff.getJid();
						if (staff.getEmployeeStatus()!= 0) {
							continue;
						}
						RoomMemberEntity contact = new RoomMemberEntity();
						RoomMemberBx roomMember = new RoomMemberBx();
						RoomMemberBean member = new RoomMemberBean();
						member.setJid(jid);
						roomMember.setMember(member);
				        roomMember.setStaff(staff);
				        contact.setRoomMember(roomMember);
						mMemberList.add(contact);
					}
					// A positive next page keeps the footer, and tapping it fetches that page with
					// the same key; otherwise the footer is removed.
					final int nextPage = result.getNextPage();
	                final SearchContactRunnable.SearchContactsResult searchResult = result;
					if (nextPage > 0) {
		                if (mListView.getFooterViewsCount() == 0) {
		                    mListView.addFooterView(mListFooterView);
		                }
		                mListFooterView.setOnClickListener(new View.OnClickListener() {
		                    
		                    @Override
		                    public void onClick(View v) {
		                        ThreadPoolManager.execute(new SearchContactRunnable(mHandler, searchResult.getSearchKey(), nextPage));
		                    }
		                });
		            } else {
		                if (mListView.getFooterViewsCount() > 0) {
		                    mListView.removeFooterView(mListFooterView);
		                }
		            }
					mMemberSelectAdapter.notifyDataSetChanged();
				}
				break;
			}
			// Carries the synced members in msg.obj. It replaces mAllMembers, rebuilds the list
			// and ends the sync state.
			case 113:	
				mSyncingRoomMembers = false;
				mAllMembers.clear();
				List<RoomMemberBx> members = (List<RoomMemberBx>) msg.obj;
				if (null != members) {
					mAllMembers.addAll(members);
				}
				refreshUI(mAllMembers);
				break;
			// Only ends the sync state; the list stays as it was.
			case 112:
				mSyncingRoomMembers = false;
				break;
			default:
				break;
			}
		}
    }
    
    /**
     * Re-reads room info and stored members, then rebuilds the list. It runs after room changes
     * and when meeting search closes.
     */
    private void syncRoomMembers() {
        syncRoom();
        mAllMembers.clear();
        ArrayList<RoomMemberBx> members = RoomStorage.getRoomMembers(mRoomJid);
        if(null != members){
            mAllMembers.addAll(members);
        }
        refreshUI(mAllMembers);
    }
    
    /**
     * Room events for this room reload from storage, and are skipped while a sync runs. Friend and
     * blacklist events rebuild only when a listed member is affected and role marks are shown. All
     * handlers run on the main thread.
     */
    public class EventBusHandler {
    	private EventBusHandler() {
    	}

    	/**
		 * 更新群聊相关信息
		 */
    	@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomMembersEvent event) {
    		String jidTemp = event.getRoomJid();
			// Events for other rooms, and any event during a sync, are ignored.
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jidTemp)){
				return;
			}
			syncRoomMembers();
		}
    	
    	/**
		 * 批量添加群成员
		 */
    	@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddRoomMembersEvent(RoomEvents.AddRoomMembersEvent event) {
    		final String jid = event.getRoomJid();
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jid)){
				return;
			}
			syncRoomMembers();
		}
    	
    	/**
		 * 批量删除群成员
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onRemoveRoomMembersEvent(RoomEvents.RemoveRoomMembersEvent event) {
			final String jid = event.getRoomJid();
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jid)){
				return;
			}
			syncRoomMembers();
		}
		
		/**
		 * 删除群成员
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onRemoveRoomMemberEvent(RoomEvents.RemoveRoomMemberEvent event) {
			final String jid = event.getRoomJid();
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jid)){
				return;
			}
			syncRoomMembers();
		}
		
		/**
		 * 更新群成员角色
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateRoomAdminEvent(RoomEvents.UpdateRoomAdminEvent event) {
			final String jid = event.getRoomJid();
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jid)){
				return;
			}
			syncRoomMembers();
		}
		
		/*
		 * 更新群成员角色
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateRoomSubAdminEvent(final RoomEvents.UpdateRoomSubAdminEvent event) {
			final String roomJid = event.getRoomJid();
			if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, roomJid)){
				return;
			}
			syncRoomMembers();
		}
		
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onAddOrUpdateFriendEvent(ContactEvents.AddOrUpdateFriendEvent event) {
			if (mHideRoleMark) {
				return;
			}
			SmallStaffBean staff = event.getStaff();
			final String jid = staff.getJid();
			// Rebuilds once if the staff is among the listed rows. The rebuild uses all members,
			// so any search filter is dropped.
			for(RoomMemberEntity entity : mMemberList){
				if(TextUtils.equals(entity.getRoomMember().getStaff().getJid(), jid)){
					refreshUI(mAllMembers);
					break;
				}
			}
		}
		
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onRemoveFriendEvent(ContactEvents.RemoveFriendEvent event) {
			if (mHideRoleMark) {
				return;
			}
			SmallStaffBean staff = event.getStaff();
			final String jid = staff.getJid();
			// Same single rebuild as for added friends, triggered when the removed friend is a
			// listed row.
			for(RoomMemberEntity entity : mMemberList){
				if(TextUtils.equals(entity.getRoomMember().getStaff().getJid(), jid)){
					refreshUI(mAllMembers);
					break;
				}
			}
		}
		
		@Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomNickEvent event) {
            // Nick updates for this room reload from storage like the other room events.
            String jid = event.getRoomJid();
            if(mSyncingRoomMembers || !TextUtils.equals(mRoomJid, jid)){
                return;
            }
            syncRoomMembers();
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomLevelEvent(final RoomEvents.UpdateRoomLevelEvent event) {
            LogX.i(TAG, "onUpdateRoomLevelEvent()");
            final String jid = event.getRoomJid();
            // A level change for this room closes the screen, even while a sync is running.
            if (!TextUtils.equals(mRoomJid, jid)) {
                return;
            }
            finish();
        }
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSaasStaffBlacklistEvent(
        		ContactEvents.AddOrUpdateSaasStaffBlacklistEvent event) {
            if (mHideRoleMark) {
            	return;
            }
            HashMap<String, Boolean> permissionMap = event.getPermissionMap();
		    // Rebuilds once if any listed member's jid is a key of the permission map.
		    for (RoomMemberEntity entity : mMemberList) {
                if (permissionMap.containsKey(entity.getRoomMember().getStaff().getJid())) {
	                refreshUI(mAllMembers);
	                break;
	            }
            }
        }
	};
}
