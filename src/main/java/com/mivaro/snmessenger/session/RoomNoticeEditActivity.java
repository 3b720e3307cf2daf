/*
 * Lets a user write a room notice's title and body, either as a new notice for a room or as an
 * edit of a notice passed in. init reads the mode from the intent, sets up the title bar and both
 * fields with live character counters and length filters, and fills the fields in edit mode. A tap
 * on the publish text runs addOrUpdateRoomNotice, which checks both fields, builds a fresh
 * RoomNoticeBean and hands it, with mHandler, to a ChangeRoomNoticeRunnable on ThreadPoolManager.
 * Messages reaching mHandler either return the saved bean to the caller and close the screen, or
 * show a failure toast. onDestroy cancels a runnable still flagged by isExisting.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeRoomNoticeRunnable;

public class RoomNoticeEditActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RoomNoticeEditActivity.class.getSimpleName();

	/**
	 * Used by the title's input filter, its hint, its live counter and the publish check, so all
	 * four agree on 50.
	 */
	private static final int TITLE_MAX_LENGTH = 50;

	/**
	 * Same role as TITLE_MAX_LENGTH, for the body.
	 */
	private static final int CONTENT_MAX_LENGTH = 500;

	/**
	 * Values of the ACTION_ROOM_NOTICE_OPERATION extra; init falls back to ACTION_ADD when the
	 * extra is absent.
	 */
	public static final int ACTION_ADD = 0;

	public static final int ACTION_UPDATE = 1;

	private EditText mEditContent;

	private EditText mEditTitle;

	private TextView mTvContentNum;

	private TextView mTvTitleNum;

	private String mRoomJid;

	private int mAction;

	private ChangeRoomNoticeRunnable mChangeRoomNoticeRunnable;

	/**
	 * The notice being edited, set only in ACTION_UPDATE mode; the caller must supply it, because
	 * init and addOrUpdateRoomNotice read from it in that mode.
	 */
	private RoomNoticeBean mNoticeBean;

	/**
	 * Rebuilt on every publish attempt that passes validation, so no field carries over from a
	 * previous attempt.
	 */
	private RoomNoticeBean mNewNoticeBean;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the screen has started closing are dropped, so there is
			// no second setResult or finish and no toast on a dying screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Hands the bean in msg.obj back to the opener with result code 1219 and closes this
			// screen.
			case 186:
				Intent intent = new Intent();
				intent.putExtra(EventUtils.EXTRA_ROOM_NOTICE_BEAN, (RoomNoticeBean) msg.obj);
				setResult(1219, intent);
				finish();
				break;
			case 187:
				// The toast wording follows the mode, so a failed edit reads differently from a
				// failed publish.
				if (mAction == ACTION_ADD) {
					Toast.makeText(RoomNoticeEditActivity.this, R.string.publish_room_notice_fail, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(RoomNoticeEditActivity.this, R.string.modify_room_notice_fail, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化页面数据
	 */
	private void init() {
		Intent intent = getIntent();
		mAction = intent.getIntExtra(EventUtils.ACTION_ROOM_NOTICE_OPERATION, ACTION_ADD);
		if (mAction == ACTION_ADD) {
			mRoomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
		} else if (mAction == ACTION_UPDATE) {
			// The room id is not read here, because it comes from the bean when the notice is
			// saved.
			mNoticeBean = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_NOTICE_BEAN);
		}

		findViewById(R.id.back).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.group_announcement);

		TextView rightTv = (TextView) findViewById(R.id.title_operate_text);
		rightTv.setText(R.string.publish);
		rightTv.setOnClickListener(this);
		mTvTitleNum = (TextView) findViewById(R.id.title_char_num);
		// Starts the counter at zero, for example showing 0 and 50 joined by the format's divider,
		// before any text exists.
		mTvTitleNum.setText(String.format(getString(R.string.int_divider_int_format), 0, TITLE_MAX_LENGTH));
		mEditTitle = (EditText) findViewById(R.id.title_edit);
		mEditTitle.setHint(getString(R.string.room_notice_edit_title_hint, TITLE_MAX_LENGTH));
		mEditTitle.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Swallows the Enter key in the title so a hardware keyboard cannot add a line
				// break to it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});
		mEditTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so typing a 12-character title shows 12 against 50.
				mTvTitleNum.setText(
						String.format(getString(R.string.int_divider_int_format), s.length(), TITLE_MAX_LENGTH));
			}
		});
		mEditTitle.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TITLE_MAX_LENGTH) });

		mTvContentNum = (TextView) findViewById(R.id.content_char_num);
		mTvContentNum.setText(String.format(getString(R.string.int_divider_int_format), 0, CONTENT_MAX_LENGTH));
		mEditContent = (EditText) findViewById(R.id.content);
		mEditContent.setHint(getString(R.string.room_notice_edit_content_hint, CONTENT_MAX_LENGTH));
		mEditContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(CONTENT_MAX_LENGTH) });
		mEditContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mTvContentNum.setText(
						String.format(getString(R.string.int_divider_int_format), s.length(), CONTENT_MAX_LENGTH));
			}
		});
		// Both watchers are already attached, so filling the fields here also updates the counters
		// to the stored lengths.
		if (mAction == ACTION_UPDATE) {
			mEditTitle.setText(mNoticeBean.getTitle());
			mEditContent.setText(mNoticeBean.getContent());
		}
	}

	private void addOrUpdateRoomNotice() {
		String title = mEditTitle.getText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.title_can_not_be_empty, Toast.LENGTH_SHORT).show();
			mEditTitle.requestFocus();
			return;
		}
		// Backstop check. The filter normally keeps the field within the limit, but the check
		// still refocuses the field and stops publishing if it is exceeded.
		if (title.length() > TITLE_MAX_LENGTH) {
			Toast.makeText(this, getString(R.string.char_count_can_not_be_more_than, TITLE_MAX_LENGTH),
					Toast.LENGTH_SHORT).show();
			mEditTitle.requestFocus();
			return;
		}
		String content = mEditContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.content_be_empty, Toast.LENGTH_SHORT).show();
			mEditContent.requestFocus();
			return;
		}
		if (content.length() > CONTENT_MAX_LENGTH) {
			Toast.makeText(this, getString(R.string.char_count_can_not_be_more_than, CONTENT_MAX_LENGTH),
					Toast.LENGTH_SHORT).show();
			mEditContent.requestFocus();
			return;
		}

		mNewNoticeBean = new RoomNoticeBean();
		if (mAction == ACTION_ADD) {
			mNewNoticeBean.setRoomId(mRoomJid);
		} else {
			// On edit, the notice and room ids are kept from the original bean so the change
			// targets the same notice.
			mNewNoticeBean.setNoticeId(mNoticeBean.getNoticeId());
			mNewNoticeBean.setRoomId(mNoticeBean.getRoomId());
		}
		mNewNoticeBean.setContent(content);
		// The date is always reset to now and the user id to the signed-in account, including on
		// edits.
		mNewNoticeBean.setDate(System.currentTimeMillis());
		mNewNoticeBean.setTitle(title);
		mNewNoticeBean.setUserId(LoginAccountManager.getAccount().getUid());

		// Any mode other than ACTION_ADD is sent as ACTION_UPDATE.
		changeRoomNotice(mAction == ACTION_ADD ? ACTION_ADD : ACTION_UPDATE, mNewNoticeBean);
	}

	private void changeRoomNotice(int addOrUpdate, RoomNoticeBean bean) {
		if (bean == null) {
			return;
		}
		// Ignores repeated publish taps while the previous runnable still reports isExisting, so
		// one notice is not submitted twice.
		if (mChangeRoomNoticeRunnable != null && mChangeRoomNoticeRunnable.isExisting()) {
			return;
		}
		mChangeRoomNoticeRunnable = new ChangeRoomNoticeRunnable(mHandler, addOrUpdate, bean);
		ThreadPoolManager.execute(mChangeRoomNoticeRunnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_notice_edit_layout);
		init();
	}

	private void stopChangeRoomNotice() {
		if (mChangeRoomNoticeRunnable != null && mChangeRoomNoticeRunnable.isExisting()) {
			ThreadPoolManager.cancel(mChangeRoomNoticeRunnable);
			LogX.d(TAG, "stopChageRoomNotice()");
		}
		// Cleared even if nothing was cancelled, so no stale runnable reference outlives the
		// screen.
		mChangeRoomNoticeRunnable = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title_operate_text:
			addOrUpdateRoomNotice();
			break;
		}
	}

	@Override
	public void onDestroy() {
		stopChangeRoomNotice();
		super.onDestroy();
	}
}
