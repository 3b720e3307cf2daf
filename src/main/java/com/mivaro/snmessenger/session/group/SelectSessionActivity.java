/*
 * Lets the user build a set of session ids from recent sessions, or through the contact, room and
 * search pickers, and returns the set when confirmed. Only sessions of type 0 and 1 are listed.
 * Each picker gets the jids of the matching selected sessions and its own request code.
 * onActivityResult then merges the jids each picker returns back into mSelectedSessionIds, which
 * the adapter reads directly. The confirm button shows the selection count and is disabled while
 * the set is empty.
 */
package com.mivaro.snmessenger.session.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class SelectSessionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button mEnsureButton;

	/**
	 * Filled once in initData and never reordered, so list positions stay valid for onItemClick.
	 */
	private ArrayList<SessionListCacheItem> mRecentSessionItems = new ArrayList<SessionListCacheItem>();
	// 存放已经选择的session id集合，可能是单聊的，也可能是群聊的
	private HashSet<String> mSelectedSessionIds = new HashSet<String>();
	private SelectSessionAdapter mSelectSessionAdapter;

	private void init() {
		initData();
		setupViews();
	}

	private void initData() {
		HashList<String, SessionListCacheItem> list = SessionCache.getSessionList();
		if (list != null && !list.isEmpty()) {
			for (SessionListCacheItem item : list) {
				// Per the existing comment, type 0 is a single chat and type 1 is a group chat;
				// every other type is left out of the list and out of the pickers.
				int sessionType = ProtocolUtils.getSessionTypeBySessionId(item.getSessionId());
				// 仅包括单聊(0)和群聊(1)的会话
				if (sessionType == 0 || sessionType == 1) {
					mRecentSessionItems.add(item);
				}
			}
		}
		// 获得intent中的已经选过了的session的列表
		ArrayList<String> sessionIds = getIntent().getStringArrayListExtra(EventUtils.EXTRA_SESSION_GROUP_SESSION_ID_LIST);
		if (sessionIds != null && !sessionIds.isEmpty()) {
			mSelectedSessionIds.addAll(sessionIds);
		}
	}

	private void setupViews() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.select_session);
		findViewById(R.id.title_add).setVisibility(View.GONE);
		// The search icon is wired to open SearchSelectActivity rather than hidden as in
		// SelectContactActivity.
		findViewById(R.id.title_search).setOnClickListener(this);

		findViewById(R.id.select_contact).setOnClickListener(this);
		findViewById(R.id.select_room).setOnClickListener(this);

		ListView contactList = (ListView) findViewById(R.id.recent_contacts_list);
		mSelectSessionAdapter = new SelectSessionAdapter(this, mRecentSessionItems, mSelectedSessionIds);
		contactList.setAdapter(mSelectSessionAdapter);
		contactList.setOnItemClickListener(this);

		mEnsureButton = (Button) findViewById(R.id.ensure_btn);
		mEnsureButton.setOnClickListener(this);
		int size = mSelectedSessionIds.size();
		mEnsureButton.setText(getString(R.string.confirm_format, size));
		// 没有选中项时按钮不可用
		mEnsureButton.setEnabled(size > 0);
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
			// The result goes out under the ADD key, while the preselection came in under
			// EXTRA_SESSION_GROUP_SESSION_ID_LIST.
			data.putExtra(EventUtils.EXTRA_SESSION_GROUP_ADD_SESSION_ID_LIST, mSelectedSessionIds);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
		// The contact picker works on jids, so single-chat session ids are turned into jids before
		// launch and turned back in onActivityResult.
		case R.id.select_contact: {
			Intent intent = new Intent(this, SelectContactActivity.class);
			ArrayList<String> tmpList = new ArrayList<String>();
			// 搜集session类型为单聊的session id
			for (String sessionId : mSelectedSessionIds) {
				if (ProtocolUtils.getSessionTypeBySessionId(sessionId) == 0) {
					tmpList.add(ProtocolUtils.getJidBySessionId(sessionId));
				}
			}
			// 把搜集到的session push到SelectContactActivity中
			intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_LIST, tmpList);
			// 1074, 1075 and 1076 must match the cases in onActivityResult.
			startActivityForResult(intent, 1074);
			break;
		}

		case R.id.select_room: {
			Intent intent = new Intent(this, MultipleSelectRoomActivity.class);
			ArrayList<String> tmpList = new ArrayList<String>();
			// 搜集session类型为群聊的session id
			for (String sessionId : mSelectedSessionIds) {
				if (ProtocolUtils.getSessionTypeBySessionId(sessionId) == 1) {
					tmpList.add(ProtocolUtils.getJidBySessionId(sessionId));
				}
			}
			// 把搜集到的session push到MultipleSelectRoomActivity中
			intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_ROOM_LIST, tmpList);
			startActivityForResult(intent, 1075);
			break;
		}

		case R.id.title_search: {
			Intent intent = new Intent(this, SearchSelectActivity.class);
			ArrayList<String> tmpList = new ArrayList<String>();
			// 搜集session类型为单聊、群聊的session id
			for (String sessionId : mSelectedSessionIds) {
				int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
				if (sessionType == 0 || sessionType == 1) {
					tmpList.add(ProtocolUtils.getJidBySessionId(sessionId));
				}
			}
			// 把搜集到的session push到SearchSelectActivity中
			intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST, tmpList);
			startActivityForResult(intent, 1076);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_session_layout);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles by session id, so selecting the same session twice clears it.
		String sessionId = mRecentSessionItems.get(position).getSessionId();
		if (mSelectedSessionIds.contains(sessionId)) {
			mSelectedSessionIds.remove(sessionId);
		} else {
			mSelectedSessionIds.add(sessionId);
		}
		updateAndNotify();
	}

	// 更新按钮的文本和状态，并将变化通知adapter
	private void updateAndNotify() {
		int size = mSelectedSessionIds.size();
		mEnsureButton.setText(getString(R.string.confirm_format, size));
		mEnsureButton.setEnabled(size > 0);
		mSelectSessionAdapter.notifyDataSetChanged();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean updateFlag = false;
		switch (requestCode) {
		case 1074: {
			// SelectContactActivity's back button finishes without setting a result, so data is
			// null and the selection stays as it was.
			if (data == null) {
				return;
			}
			// 这里获得的是已经被选中的联系人的jid
			HashSet<String> returnContacts = (HashSet<String>) data.getSerializableExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_LIST);
			// 根据选择结果来更新sessionId集合
			Iterator<String> it = mSelectedSessionIds.iterator();
			while (it.hasNext()) {
				String sessionId = it.next();
				int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
				if (sessionType != 0) {
					continue;
				}
				String jid = ProtocolUtils.getJidBySessionId(sessionId);
				if (returnContacts.contains(jid)) {
					returnContacts.remove(jid);
				} else {
					// Removal goes through the iterator, since removing from the set while
					// iterating it would throw ConcurrentModificationException; additions wait
					// until after the loop for the same reason.
					it.remove();
					updateFlag = true;
				}
			}
			if (!returnContacts.isEmpty()) {
				updateFlag = true;
				for (String jid : returnContacts) {
					mSelectedSessionIds.add(ProtocolUtils.getSessionIdByJid(jid));
				}
			}
			// Button and list refresh only when something was removed or added.
			if (updateFlag) {
				updateAndNotify();
			}
			break;
		}

		// Same merge as above, restricted to type 1 sessions and the room jids returned by
		// MultipleSelectRoomActivity.
		case 1075: {
			if (data == null) {
				return;
			}
			// 这里获得的是已经被选中的群的jid
			HashSet<String> returnRooms = (HashSet<String>) data.getSerializableExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_ROOM_LIST);
			// 根据选择结果来更新sessionId集合
			Iterator<String> it = mSelectedSessionIds.iterator();
			while (it.hasNext()) {
				String sessionId = it.next();
				int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
				if (sessionType != 1) {
					continue;
				}
				String jid = ProtocolUtils.getJidBySessionId(sessionId);
				if (returnRooms.contains(jid)) {
					returnRooms.remove(jid);
				} else {
					it.remove();
					updateFlag = true;
				}
			}
			if (!returnRooms.isEmpty()) {
				updateFlag = true;
				for (String jid : returnRooms) {
					mSelectedSessionIds.add(ProtocolUtils.getSessionIdByJid(jid));
				}
			}
			if (updateFlag) {
				updateAndNotify();
			}
			break;
		}

		// Same merge over both types at once, since SearchSelectActivity returns contact and room
		// jids in one set; getSessionIdByJid decides which kind of session each new jid becomes.
		case 1076: {
			if (data == null) {
				return;
			}
			// 这里获得的是已经被选中的联系人和群的jid
			HashSet<String> returnItems = (HashSet<String>) data.getSerializableExtra(EventUtils.EXTRA_SESSION_GROUP_SELECTED_STAFF_AND_ROOM_LIST);
			// 根据选择结果来更新sessionId集合
			Iterator<String> it = mSelectedSessionIds.iterator();
			while (it.hasNext()) {
				String sessionId = it.next();
				int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
				if (sessionType != 1 && sessionType != 0) {
					continue;
				}
				String jid = ProtocolUtils.getJidBySessionId(sessionId);
				if (returnItems.contains(jid)) {
					returnItems.remove(jid);
				} else {
					it.remove();
					updateFlag = true;
				}
			}
			if (!returnItems.isEmpty()) {
				updateFlag = true;
				for (String jid : returnItems) {
					mSelectedSessionIds.add(ProtocolUtils.getSessionIdByJid(jid));
				}
			}
			if (updateFlag) {
				updateAndNotify();
			}
			break;
		}
		default:
			break;
		}
	}
}
