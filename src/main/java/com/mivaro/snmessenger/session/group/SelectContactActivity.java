/*
 * Lets the user pick contacts, starting from the jids passed in the launching intent, and returns
 * the chosen jids as a HashSet when the confirm button is pressed. All contacts load once into
 * mAllContactList. mContactList is the list the adapter shows: it is refilled from that master
 * list on empty input, or from a ContactStorage search run on ThreadPoolManager. The search result
 * comes back through mHandler, which applies it only if no newer search has started. mContactList
 * and mSelectedJids are the same objects the adapter reads, so they are changed in place and never
 * replaced after setup.
 */
package com.mivaro.snmessenger.session.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashSet;

public class SelectContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText mInputEdit;
	private SearchContactRunnable mSearchContactRunnable;
	private SelectContactAdapter mSelectContactAdapter;
	private Button mEnsureButton;

	/**
	 * mContactList is handed to the adapter by reference in setupViews, so after that it may only
	 * be cleared and refilled, never reassigned; mAllContactList keeps every contact so an emptied
	 * search box can restore them.
	 */
	private ArrayList<SmallStaffBean> mContactList, mAllContactList = new ArrayList<SmallStaffBean>();
	// 存放已经选择的contact的jid集合
	private HashSet<String> mSelectedJids = new HashSet<String>();
	/**
	 * Start time of the latest search or reset; each search result carries the time of the search
	 * that made it and is compared against this.
	 */
	private long mSearchTime;
	private static final int SEARCH_RESULT = 10000;
	private static final String SEARCH_TIME = "searchTime";

	// 接收搜索任务产生的消息
	@SuppressLint({ "HandlerLeak" })
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case SEARCH_RESULT:
				// Example: typing "a" at t=100 and then "ab" at t=150 sets mSearchTime to 150, so
				// a late result tagged 100 is dropped and one tagged 150 is shown; equal times
				// pass.
				long searchTime = msg.getData().getLong(SEARCH_TIME, 0);
				if (mSearchTime > searchTime) {
					// 如果此次搜索的时间早于之前的时间，则抛弃
					return;
				}

				// A null or empty result leaves the shown list empty rather than restoring all
				// contacts.
				ArrayList<StaffBean> searchResultList = (ArrayList<StaffBean>) msg.obj;
				// 更新查询结果
				mContactList.clear();
				if (searchResultList != null && !searchResultList.isEmpty()) {
					mContactList.addAll(searchResultList);
				}
				mSelectContactAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * 执行搜索任务的线程
	 */
	public class SearchContactRunnable extends BusinessRunnable {
		private String searchKey;
		private long searchTime;

		/**
		 * The time stamp is fixed when the task is built on the UI thread, so the handler can tell
		 * which input this result belongs to.
		 */
		public SearchContactRunnable(long searchTime, String searchKey) {
			this.searchTime = searchTime;
			this.searchKey = searchKey;
		}

		@Override
		public void run() {
			// Runs on a pool thread; the list goes back through mHandler, so the shown list and
			// the adapter change only in handleMessage.
			ArrayList<StaffBean> result = ContactStorage.searchContacts(searchKey);
			// 产生消息并通知主线程
			Message msg = mHandler.obtainMessage();
			msg.what = SEARCH_RESULT;
			msg.obj = result;
			Bundle data = new Bundle();
			data.putLong(SEARCH_TIME, searchTime);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/**
	 * Data must load first: the adapter is built around mContactList, and the confirm label counts
	 * mSelectedJids.
	 */
	private void init() {
		initData();
		setupViews();
	}

	private void initData() {
		ArrayList<SmallStaffBean> list = ContactStorage.getAllContacts();
		if (list != null && !list.isEmpty()) {
			mAllContactList.addAll(list);
			// A copy, so clearing mContactList during a search never empties mAllContactList.
			mContactList = new ArrayList<SmallStaffBean>(mAllContactList);
		} else {
			mContactList = new ArrayList<SmallStaffBean>();
		}
		// 获得intent中的已经选过了的staff的列表
		ArrayList<String> staffJidList = getIntent().getStringArrayListExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_LIST);
		if (staffJidList != null && !staffJidList.isEmpty()) {
			mSelectedJids.addAll(staffJidList);
		}
	}

	private void setupViews() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.select_contact);
		findViewById(R.id.title_add).setVisibility(View.GONE);
		findViewById(R.id.title_search).setVisibility(View.GONE);

		mInputEdit = (EditText) findViewById(R.id.search_input);
		mInputEdit.clearFocus();
		mInputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drops any queued result and passes the previous task to
				// ThreadPoolManager.cancel, so an older search cannot overwrite what the new input
				// shows.
				mHandler.removeCallbacksAndMessages(null);
				if (mSearchContactRunnable != null) {
					ThreadPoolManager.cancel(mSearchContactRunnable);
				}

				String searchKey = mInputEdit.getText().toString();
				if (TextUtils.isEmpty(searchKey)) {
					// 如果輸入的是空，则显示所有联系人
					mSearchTime = System.currentTimeMillis();
					mContactList.clear();
					mContactList.addAll(mAllContactList);
					mSelectContactAdapter.notifyDataSetChanged();
				} else {
					// 如果輸入的不是空，则加入任务序列
					mSearchTime = System.currentTimeMillis();
					mSearchContactRunnable = new SearchContactRunnable(mSearchTime, searchKey);
					ThreadPoolManager.execute(mSearchContactRunnable);
				}
			}
		});

		ListView contactList = (ListView) findViewById(R.id.contact_list);
		mSelectContactAdapter = new SelectContactAdapter(this, mContactList, mSelectedJids);
		contactList.setAdapter(mSelectContactAdapter);
		contactList.setOnItemClickListener(this);

		mEnsureButton = (Button) findViewById(R.id.ensure_btn);
		mEnsureButton.setOnClickListener(this);
		mEnsureButton.setText(getString(R.string.confirm_format, mSelectedJids.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		case R.id.ensure_btn: {
			Intent data = new Intent();
			// The set goes in as a Serializable extra; SelectSessionActivity reads it back as a
			// HashSet.
			data.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_LIST, mSelectedJids);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact_layout);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered list the adapter is showing, so the tapped row is the one
		// toggled; selection is kept by jid and so survives later filtering.
		String curJid = mContactList.get(position).getJid();
		if (mSelectedJids.contains(curJid)) {
			mSelectedJids.remove(curJid);
		} else {
			mSelectedJids.add(curJid);
		}
		mEnsureButton.setText(getString(R.string.confirm_format, mSelectedJids.size()));
		mSelectContactAdapter.notifyDataSetChanged();
	}
}
