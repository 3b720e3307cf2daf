/*
 * Lists the messages one sender posted in one room, read from local message storage off the main
 * thread. onCreate takes the sender jid and room id from the intent, titles the screen by the
 * sender's uid type, binds the adapter to mMessageBeans, and calls getMessages. getMessages shows
 * a progress dialog and runs GetMessagesBySenderIdRunnable on the thread pool. The runnable posts
 * its list to InnerHandler, which dismisses the dialog and replaces the list contents on the main
 * thread.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class MemberChatHistoryActivity extends BaseActivity {

	private static final int MSG_CODE_GET_MESSAGES_BY_SENDER_ID_FAIL = 1001;
	private static final int MSG_CODE_GET_MESSAGES_BY_SENDER_ID_SUCCESS = 1000;
	/**
	 * The adapter holds this same list, so it is refilled in place rather than replaced.
	 */
	private ArrayList<MessageBean> mMessageBeans = new ArrayList<MessageBean>();
	private ListView mListView;
	private View mEmptyView;
	private MemberChatHistoryAdapter mAdapter;
	private String mRoomJid = null;
	private String mJid = null;
	private ProgressBarDialogFragment mProgressDialog;
	private Handler mHandler = new InnerHandler();

	public class InnerHandler extends Handler {

		private InnerHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive while the screen is finishing are dropped.
			if (isFinishing()) {
				return;
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if (msg.what == MSG_CODE_GET_MESSAGES_BY_SENDER_ID_SUCCESS) {
				// The old contents are cleared first. A null result leaves the list empty, so the
				// ListView shows its empty view.
				mMessageBeans.clear();
				ArrayList<MessageBean> messages = (ArrayList<MessageBean>) msg.obj;
				if (messages != null) {
					mMessageBeans.addAll(messages);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_chat_history);
		Intent intent = getIntent();
		mJid = intent.getStringExtra(EventUtils.EXTRA_JID);
		
		TextView title = (TextView) this.findViewById(R.id.title);
		int uidType = ProtocolUtils.getUidType(mJid);
		// A uid type of 2 selects the robot title; any other type selects the group-member title.
		title.setText(uidType == 2 ? R.string.find_by_robot : R.string.search_by_group_members);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.content_list);
		mEmptyView = findViewById(R.id.empty_file);
		mListView.setEmptyView(mEmptyView);

		mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);

		mAdapter = new MemberChatHistoryAdapter(MemberChatHistoryActivity.this, mMessageBeans, mRoomJid, mJid);
		mListView.setAdapter(mAdapter);
		
		getMessages();
	}

	private void getMessages() {
		// If either id is missing, no query runs and no dialog is shown, and the list shows its
		// empty view.
		if (TextUtils.isEmpty(mRoomJid) || TextUtils.isEmpty(mJid)) {
			return;
		}
		showProgressDialog();
		ThreadPoolManager.execute(new GetMessagesBySenderIdRunnable(mRoomJid,mJid));
	}

	private void showProgressDialog() {

		if (mProgressDialog != null) {
			return;
		}

		mProgressDialog = ProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(R.string.loading_ellipsis);
		mProgressDialog.show(getFragmentManager(), null);
	}

	public class GetMessagesBySenderIdRunnable extends BusinessRunnable {

		private String mRoomId;
		private String mSenderId;

		/**
		 * 根据指定的发送者ID获取该群内发的消息
		 * 
		 * @param roomId
		 * @param senderId
		 */
		public GetMessagesBySenderIdRunnable(String roomId, String senderId) {
			this.mRoomId = roomId;
			this.mSenderId = senderId;
		}

		@Override
		public void run() {
			ArrayList<MessageBean> messages = null;
			// Runs on a pool thread. The result is always posted with the success code, even when
			// it is null.
			messages = MessageStorage.getMessagesBySenderId(mRoomId, mSenderId);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CODE_GET_MESSAGES_BY_SENDER_ID_SUCCESS;
			msg.obj = messages;
			mHandler.sendMessage(msg);

			return;
		}

	}
}
