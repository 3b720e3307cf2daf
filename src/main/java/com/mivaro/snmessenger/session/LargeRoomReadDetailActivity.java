/*
 * Shows, for one message in a large room, which mentioned members have read it and which have not,
 * as two tabs over a single list. Pages of up to 50 members are fetched on the thread pool by
 * GetLargeRoomAtReadersRunnable and posted back to mHandler. The handler merges each page into
 * mReadList or mUnReadList, rebuilds mShowList for the selected tab and updates both tab labels.
 * Scrolling to the bottom fetches the next page of the selected tab, and newly seen members get a
 * presence subscription. A separate EventBusHandler refreshes online status in the shown rows and
 * closes the screen when this room's level changes.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.LargeRoomAtReadersRspEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.events.PresenceEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetLargeRoomAtReadersRunnable;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.util.StaffRoleUtils;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大群成员已读/未读界面
 */
public class LargeRoomReadDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = LargeRoomReadDetailActivity.class.getSimpleName();
	/**
	 * Page size sent with every request. With a total of 120, pages 1, 2 and 3 bring the list to
	 * 120 entries, and the guard in the sync methods then stops further requests.
	 */
	private static final int PAGE_SIZE_OF_GET_READERS = 50;

	private String[] mAtJids;
	private String mAtList;
	private RoomBean mRoomBean;
	private String mRoomJid;
	private long mSequence;
	private View mProgressBarLayout;
	private TextView mReadText; // 已读 - 按钮
	private TextView mUnreadText; // 未读 - 按钮
	private ListView mListView;
	private LargeRoomReadDetailListAdapter mAdapter;
	private GetLargeRoomAtReadersRunnable mGetReadersRunnable;
	private GetLargeRoomAtReadersRunnable mGetUnReadersRunnable;
	private EventBusHandler mEventBusHandler;

	private HashList<String, LargeRoomMemberEntity> mReadList = new HashList<>(); // 已读List
	private HashList<String, LargeRoomMemberEntity> mUnReadList = new HashList<>();// 未读List
	/**
	 * mShowList holds the same entity objects as the selected tab's list, so status changes made
	 * through it also show in that list.
	 */
	private HashList<String, LargeRoomMemberEntity> mShowList = new HashList<>();// 用于显示的List

	/**
	 * Page counters start at 1 and advance only after a non-empty page arrives; switching tabs
	 * resets the counter of the tab being opened.
	 */
	private int mGetUnReadersPageNo = 1;
	private int mGetReadersPageNo = 1;
	private int mUnReadersTotalSize = 0; // 未读的总数，用于加载分页判断
	private int mReadersTotalSize = 0; // 已读的总数，用于加载分页判断
	/**
	 * Used to derive the other tab's count: with mAtSize 120 and 45 readers, the unread label
	 * shows 75.
	 */
	private int mAtSize = 0; // 消息At需要提醒的人数

	private boolean mIsAtAll;

	/**
	 * The unread tab is selected first, matching the first fetch in onCreate.
	 */
	private boolean mIsUnReadSelected = true;

	/**
	 * Bound to the looper of the thread that builds the activity, so its callbacks run where views
	 * can be touched.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after finish() are dropped.
			if (isFinishing()) {
				return;
			}
			// Any reply, including an error or an empty page, hides the progress bar.
			mProgressBarLayout.setVisibility(View.GONE);
			switch (msg.what) {
				case 858:
					// A null or empty page changes nothing. Counters and totals stay as they were,
					// so the same page is requested again on the next bottom scroll.
					if (msg.obj == null) {
						return;
					}

					LargeRoomAtReadersRspEntity rspEntity = (LargeRoomAtReadersRspEntity) msg.obj;
					ArrayList<LargeRoomMemberBx> members = rspEntity.getMembers();
					if (members == null || members.size() == 0) {
						return;
					}

					// An arg1 of 1 fills the read list; any other value is treated as unread.
					if (msg.arg1 == 1) { // 已读
						refreshLargeUIData(mReadList, members);
						mAtSize = rspEntity.getAtSize();
						mReadersTotalSize = rspEntity.getTotalSize();
						// refreshUI redraws the tab the user is on, which may not be the tab this
						// page belongs to; the labels below are then set for both tabs.
						refreshUI(mIsUnReadSelected);
						// 更新按钮文案
						mReadText.setText(String.format(getResources().getString(R.string.readers_format),
								mReadersTotalSize));
						mUnreadText.setText(String.format(getResources().getString(R.string.un_read_people_num), mAtSize
								- mReadersTotalSize));
						// The next bottom scroll asks for the following page.
						mGetReadersPageNo++;
					} else {// 未读
						refreshLargeUIData(mUnReadList, members);
						mAtSize = rspEntity.getAtSize();
						mUnReadersTotalSize = rspEntity.getTotalSize();
						refreshUI(mIsUnReadSelected);
						// 更新按钮文案
						mUnreadText.setText(String.format(getResources().getString(R.string.un_read_people_num),
								mUnReadersTotalSize));
						mReadText.setText(String.format(getResources().getString(R.string.readers_format), mAtSize
								- mUnReadersTotalSize));
						mGetUnReadersPageNo++;
					}
					// Presence is only subscribed while logged in.
					if (SnApp.getApplication().isLoginOK()) {
						checkAndSendPresenceAsync(members);
					}
					break;
				case 434:
					mAdapter.notifyDataSetChanged();
					break;
				case 859:
					Toast.makeText(LargeRoomReadDetailActivity.this, R.string.get_message_network_error,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Collects the jids in the page whose presence has not been synced yet and queues one
	 * subscription for all of them. Returns false when nothing needed sending.
	 */
	private boolean checkAndSendPresenceAsync(List<LargeRoomMemberBx> members) {
		if (members == null || members.isEmpty()) {
			return false;
		}

		List<String> listNeedSend = new ArrayList<String>();
		for (LargeRoomMemberBx member : members) {
			String jid = member.getStaffBean().getJid();
			if (!UserDataSyncFlags.getInstance().hasSyncedPresence(jid)) {
				listNeedSend.add(jid);
			}
		}
		if (listNeedSend.isEmpty()) {
			return false;
		}

		// start send
		sendPresenceAsync(listNeedSend);
		return true;
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(R.string.read_details);
		mProgressBarLayout = findViewById(R.id.progress_bar_layout);

		mReadText = (TextView) findViewById(R.id.read_text); // 已读
		mReadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selected label means its tab is already shown, so clicking it again does not
				// refetch.
				if (mReadText.isSelected()) {
					return;
				}
				mIsUnReadSelected = false;
				// Restarting at page 1 with an empty list lets the sync guard pass, because that
				// guard only blocks when the list is non-empty. The old total is kept until the
				// reply replaces it.
				mGetReadersPageNo = 1;
				mReadList.clear();
				refreshUI(false);
				syncLargeRoomAtReaders();
			}
		});

		mUnreadText = (TextView) findViewById(R.id.unread_text);// 未读
		mUnreadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUnreadText.isSelected()) {
					return;
				}

				mIsUnReadSelected = true;
				mGetUnReadersPageNo = 1;
				mUnReadList.clear();
				refreshUI(true);
				syncLargeRoomAtUnReaders();
			}
		});

		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new LargeRoomReadDetailListAdapter(LargeRoomReadDetailActivity.this, mShowList);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the last row in view. The sync methods
				// ignore the call while a request is running or the list is complete.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (UiUtils.isViewBottomReached(mListView)) {
						if (mIsUnReadSelected) {
							syncLargeRoomAtUnReaders(); // 未读List
						} else {
							syncLargeRoomAtReaders(); // 已读List
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Wraps each member in an entity with its current online status and stores it under its jid,
	 * then updates roles for the whole batch at once. Removing an existing key first means a
	 * member repeated across pages is stored with the newly built item.
	 */
	private HashList<String, LargeRoomMemberEntity> refreshLargeUIData(
			HashList<String, LargeRoomMemberEntity> list, List<LargeRoomMemberBx> members) {
		if (members == null || members.isEmpty()) {
			return list;
		}

		String jid;
		List<LargeRoomMemberEntity> listMember = new ArrayList<>();
		for (LargeRoomMemberBx member : members) {
			jid = member.getStaffBean().getJid();

			if (list.containsKey(jid)) {
				list.remove(jid);
			}

			LargeRoomMemberEntity item = new LargeRoomMemberEntity();
			item.setRoomMemberBx(member);
			item.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
			listMember.add(item);
			list.add(jid, item);
		}
		StaffRoleUtils.updateLargeRoomMemberRoles(listMember);
		return list;
	}

	/**
	 * Rebuilds mShowList from the chosen tab's list and sets only that tab's label from its own
	 * total. It also marks the chosen label selected, which the click guards in initView rely on.
	 */
	private void refreshUI(boolean isUnReadersSelected) {
		mShowList.clear();
		if (isUnReadersSelected) {
			mUnreadText.setText(String.format(getResources().getString(R.string.un_read_people_num), mUnReadersTotalSize));
		} else {
			mReadText.setText(String.format(getResources().getString(R.string.readers_format), mReadersTotalSize));
		}
		HashList<String, LargeRoomMemberEntity> tempList;
		if (isUnReadersSelected) {
			tempList = mUnReadList;
		} else {
			tempList = mReadList;
		}

		LargeRoomMemberEntity item;
		for (int i = 0; i < tempList.size(); i++) {
			item = tempList.get(i);
			mShowList.add(item.getRoomMemberBx().getStaffBean().getJid(), item);
		}
		mUnreadText.setSelected(isUnReadersSelected);
		mReadText.setSelected(!isUnReadersSelected);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The jids are copied into a new list before the pool thread runs, so later changes to the
	 * caller's list do not reach the subscription.
	 */
	private void sendPresenceAsync(List<String> jids) {
		final ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
		final List<String> list = new ArrayList<String>(jids);
		ThreadPoolManager.execute(new BusinessRunnable() {

			@Override
			public void run() {
				connection.subscribePresence(list, false);
			}
		});
	}

	/**
	 * 获取已读列表
	 */
	private void syncLargeRoomAtReaders() {
		// Skips while an earlier readers request is still running, so a page is not requested
		// twice.
		if (mGetReadersRunnable != null && mGetReadersRunnable.isExisting()) {
			return;
		}
		// Stops when the list already holds the reported total. An empty list always fetches,
		// since the total is not known until the first reply.
		if (mReadList.size() > 0 && mReadList.size() >= mReadersTotalSize) {
			return;
		}
		mProgressBarLayout.setVisibility(View.VISIBLE);
		// Type 1 asks for readers; syncLargeRoomAtUnReaders passes 2.
		mGetReadersRunnable = new GetLargeRoomAtReadersRunnable(mHandler, mRoomJid, mSequence, mGetReadersPageNo,
				PAGE_SIZE_OF_GET_READERS, 1);
		ThreadPoolManager.execute(mGetReadersRunnable);
	}

	/**
	 * 获取未读列表
	 */
	private void syncLargeRoomAtUnReaders() {
		if (mGetUnReadersRunnable != null && mGetUnReadersRunnable.isExisting()) {
			return;
		}
		if (mUnReadList.size() > 0 && mUnReadList.size() >= mUnReadersTotalSize) {
			return;
		}
		mProgressBarLayout.setVisibility(View.VISIBLE);
		mGetUnReadersRunnable = new GetLargeRoomAtReadersRunnable(mHandler, mRoomJid, mSequence, mGetUnReadersPageNo,
				PAGE_SIZE_OF_GET_READERS, 2);
		ThreadPoolManager.execute(mGetUnReadersRunnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_large_room_read_detail);
		Intent intent = getIntent();
		mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
		// Defaults to -1 when the intent carries no message sequence.
		mSequence = intent.getLongExtra(EventUtils.EXTRA_MESSAGE_SEQ, -1l);
		mAtList = intent.getStringExtra(EventUtils.EXTRA_AT_MESSAGE_MEMBERS);
		mIsAtAll = mAtList.contains("_all");
		mRoomBean = RoomCache.get(mRoomJid);

		// Views must exist before the first fetch, since it shows the progress bar and its reply
		// updates the labels and adapter.
		initView();
		syncLargeRoomAtUnReaders();
		mEventBusHandler = new EventBusHandler();
		// A separate handler object is registered here and unregistered in onDestroy, so events
		// stop reaching a destroyed screen.
		EventBus.getDefault().register(mEventBusHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	public class EventBusHandler {
		private EventBusHandler() {
		}

		/**
		 * 在线状态变化处理
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdatePresenceEvent(PresenceEvents.UpdatePresenceEvent event) {
			if (mShowList == null) {
				return;
			}
			boolean isChanged = false;
			ArrayList<String> jidList = event.getUserIds();
			// Only rows currently shown are updated, and the adapter is notified once for the
			// whole batch.
			if (null != jidList && !jidList.isEmpty()) {
				for (String jid : jidList) {
					if (mShowList.containsKey(jid)) {
						LargeRoomMemberEntity memberEntity = mShowList.get(jid);
						memberEntity.setOnlineStatus(ContactStatus.getOnlineStatus(jid));
						isChanged = true;
					}
				}
			}
			if (isChanged) {
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * 群等级变化处理：当前群变化时关闭界面
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onUpdateRoomLevelEvent(RoomEvents.UpdateRoomLevelEvent event) {
			LogX.i(TAG, "onUpdateRoomLevelEvent()");
			String roomId = event.getRoomJid();
			// Events for other rooms are ignored.
			if (!TextUtils.equals(mRoomJid, roomId)) { // 其它群
				return;
			}
			finish();
		}

	}
}
