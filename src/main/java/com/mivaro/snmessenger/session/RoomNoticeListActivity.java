/*
 * Shows a room's notices a page of 20 at a time. onResume always reloads from offset 0, and
 * loadRoomNoticeList runs a GetRoomNoticesRunnable that reports back through mHandler. A page
 * whose arg1 is 1 replaces the list and the total; any other page is appended. A footer loads the
 * next offset while fewer notices are held than the total. Room admins and sub-admins also get an
 * edit button that opens RoomNoticeEditActivity in add mode. Tapping a row opens
 * RoomNoticeDetailActivity.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.RoomNoticePageRspEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetRoomNoticesRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

/**
 * 公告列表页.
 *
 */
public class RoomNoticeListActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;

	private String mRoomJid;

	/**
	 * The total the server reports, taken only from a page with arg1 equal to 1. It decides
	 * whether the load-more footer is shown.
	 */
	private int mTotalCount;

	private boolean mIsAdmin;

	private boolean mIsSubAdmin;

	/**
	 * Shared by reference with mAdapter, so the handler mutates this list and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<RoomNoticeBean> mNotices = new ArrayList<RoomNoticeBean>();

	private View mNoResultLayout;

	private TextView mNoResultTextView;

	private ListView mListView;

	private View mListFooterView;

	private RoomNoticeListAdapter mAdapter;

	private GetRoomNoticesRunnable mGetRoomNoticesRunnable;

	private ProgressBarDialogFragment mProgressDialog;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// The progress dialog closes on any message, before the switch, so a failure also
			// clears it.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case 184:
				RoomNoticePageRspEntity pageEntity = (RoomNoticePageRspEntity) msg.obj;
				// A null page leaves the list and adapter untouched.
				if (pageEntity == null) {
					return;
				}
				ArrayList<RoomNoticeBean> resList = pageEntity.getRoomNoticeBeans();
				// A page with arg1 of 1 starts over; otherwise its notices are appended to what is
				// already held.
				if (msg.arg1 == 1) {
					mTotalCount = pageEntity.getNoticeCount();
					mNotices.clear();
				}
				mNotices.addAll(resList);
				if (mNotices.isEmpty()) {
					mNoResultLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					// An empty list shows admins a prompt to publish and shows other users a plain
					// no-notices message.
					if (mIsAdmin || mIsSubAdmin) {
						mNoResultTextView.setText(getString(R.string.come_to_publish_room_notice));
					} else {
						mNoResultTextView.setText(getString(R.string.no_room_notice));
					}
				} else {
					mNoResultLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);

					// Example: with a total of 45, the first page holds 20, so the footer appears
					// and loads offset 20. At 40 it loads offset 40, and at 45 it is removed.
					if (mNotices.size() < mTotalCount) {
						if (mListView.getFooterViewsCount() == 0) {
							mListView.addFooterView(mListFooterView);
						}
						// Captured per page, and the listener is replaced each time, so the footer
						// always asks for the offset just past the loaded rows.
						final int index = mNotices.size();
						mListFooterView.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								loadRoomNoticeList(index);
							}
						});
					} else {
						if (mListView.getFooterViewsCount() > 0) {
							mListView.removeFooterView(mListFooterView);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 185:
				Toast.makeText(RoomNoticeListActivity.this, R.string.get_room_notice_list_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始
	 */
	private void init() {

		Intent intent = getIntent();
		mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);

		RoomBean room = RoomCache.get(mRoomJid);


		String uid = LoginAccountManager.getAccount().getUid();
		mIsAdmin = SessionTool.isRoomAdmin(room, uid);
		mIsSubAdmin = SessionTool.isRoomSubAdmin(room, uid);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.group_announcement);

		if (mIsAdmin || mIsSubAdmin) {
			IconText operation = (IconText) findViewById(R.id.operation);
			operation.setText(getResources().getString(R.string.ttf_edit));
			operation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LogReportingManager.getInstance().setCustomClickEvent("6_3_7");
					Intent intent = new Intent(RoomNoticeListActivity.this, RoomNoticeEditActivity.class);
					intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
					// Started without expecting a result, so a new notice appears here through the
					// reload in onResume, not through the editor's result code.
					intent.putExtra(EventUtils.ACTION_ROOM_NOTICE_OPERATION, RoomNoticeEditActivity.ACTION_ADD);
					startActivity(intent);
				}
			});
		}

		mNoResultLayout = findViewById(R.id.no_result_layout);
		mNoResultTextView = (TextView) mNoResultLayout.findViewById(R.id.no_result_hint);
		mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new RoomNoticeListAdapter(this, mNotices);
		// Before API 19, ListView needs a footer added before setAdapter so the adapter can be
		// wrapped for footers. The footer is then removed until a page needs it.
		if (Build.VERSION.SDK_INT <= 18) {
			mListView.addFooterView(mListFooterView);
			mListView.setAdapter(mAdapter);
			mListView.removeFooterView(mListFooterView);
		} else {
			mListView.setAdapter(mAdapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int offset = mListView.getHeaderViewsCount();
				// Positions count header rows. With no headers and 20 notices, position 20 is the
				// footer and is ignored here because it has its own click listener.
				if (position < offset || position >= mAdapter.getCount() + offset) {
					return; // header or footer view
				}
				RoomNoticeBean notice = mNotices.get(position - offset);
				Intent intent = new Intent(RoomNoticeListActivity.this, RoomNoticeDetailActivity.class);
				intent.putExtra(EventUtils.EXTRA_ROOM_NOTICE_BEAN, notice);
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据偏移量加载公告列表
	 *
	 * @param offset 起始偏移量, 为0时重新加载
	 */
	private void loadRoomNoticeList(int offset) {
		// With no room id nothing is loaded and no dialog appears.
		if (TextUtils.isEmpty(mRoomJid)) {
			return;
		}
		// Only one load at a time; a footer tap during a running load is ignored.
		if (mGetRoomNoticesRunnable != null && mGetRoomNoticesRunnable.isExisting()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(R.string.finding);
			mProgressDialog.show(getFragmentManager(), null);
		}
		// The last argument is true only for offset 0, the reload case.
		mGetRoomNoticesRunnable = new GetRoomNoticesRunnable(mHandler, mRoomJid, offset, PAGE_SIZE, offset == 0);
		ThreadPoolManager.execute(mGetRoomNoticesRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_notice_list_layout);
		init();
	}

	@Override
	public void onResume() {
		// Drops any leftover dialog so the reload below opens a fresh one.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		loadRoomNoticeList(0);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are removed so a late page cannot reach the views after destruction.
		mHandler.removeCallbacksAndMessages(null);
		if (mGetRoomNoticesRunnable != null && mGetRoomNoticesRunnable.isExisting()) {
			ThreadPoolManager.cancel(mGetRoomNoticesRunnable);
		}
		mGetRoomNoticesRunnable = null;
	}
}
