/*
 * Edits one text value: the user's nickname when opened from SelfInfoActivity, otherwise a
 * friend's remark for the jid in EXTRA_FRIEND_JID. init fills the field from intent extras, caps
 * it at 60 characters, puts the cursor at the end and raises the keyboard after half a second.
 * Save sends the trimmed text through UpdateFriendRemarkRunnable and disables the button; mHandler
 * then either returns RESULT_OK and closes, or shows a toast and re-enables save.
 */
package com.mivaro.snmessenger.memberinfor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateFriendRemarkRunnable;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;

import java.util.Timer;
import java.util.TimerTask;

public class EditNameActivity extends BaseActivity {

	/**
	 * Intent key for the current nickname, read only in nickname mode.
	 */
	public static final String EXTRA_NICKNAME="extra.nickName";
	
	/**
	 * Caller tag. Nickname mode applies only when it equals SelfInfoActivity's class name; any
	 * other value, such as the member page's "FriendsInfo", gives remark mode.
	 */
	private String fromActivity;
	private Intent intent;
	private TextView titile;
	private EditText mEditName;
	private Button mSave;
	private TextView mSuggestion;
	private String nickName;
	/**
	 * Jid whose remark is edited; it is set only in remark mode.
	 */
	private String fridJid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_name);
		intent = getIntent();
		fromActivity = intent.getStringExtra(EventUtils.EXTRA_FROM_ACTIVITY);
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titile = (TextView) findViewById(R.id.title);
		mEditName = (EditText) findViewById(R.id.editName);
		mEditName.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(60)});	//最大长度
		mSuggestion = (TextView) findViewById(R.id.nickname_suggestion);
		if(SelfInfoActivity.class.getName().equals(fromActivity)) {
			titile.setText(R.string.nickname);
			nickName = intent.getStringExtra(EXTRA_NICKNAME);
			mEditName.setText(nickName);
			mSuggestion.setVisibility(View.VISIBLE);
		}else {
			titile.setText(R.string.remarks);
			mSuggestion.setVisibility(View.INVISIBLE);
			String remark = intent.getStringExtra(EventUtils.EXTRA_NAME);
			mEditName.setText(remark);
			fridJid = intent.getStringExtra(EventUtils.EXTRA_FRIEND_JID);
		}
		
		
		mSave = (Button)findViewById(R.id.saveName);
		mSave.setClickable(true);
		mSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateFriendRemark();
			}
		});
		
		// Moves the cursor after the prefilled text, so typing appends to it.
		Editable eidt =mEditName.getText();
		Selection.setSelection(eidt, eidt.length());
		// One-shot timer that fires after 500 ms and cancels itself inside the task, so its thread
		// ends after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// 弹出软键盘
				InputMethodManager m = (InputMethodManager) SnApp.getAppContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// This toggles the keyboard, so it opens only if the keyboard is not already
				// showing.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();

			}
		}, 500);
		
	}

	/**
	 * Created as a field on the main thread, so runnable results are handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the page has begun closing are dropped.
			if(isFinishing()){
	            return;
	        }
			
			
			switch (msg.what) {
				case 432:
					// RESULT_OK is what the caller's onActivityResult checks before it refreshes
					// its label.
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case 433:
					Toast.makeText(SnApp.getAppContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
					// Re-enabled so the user can retry after a failure.
					mSave.setClickable(true);
					break;
				case 674:
					Toast.makeText(SnApp.getAppContext(), R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
					mSave.setClickable(true);
					break;
				default:
					break;
				}
		}
		
	};
	
	public void updateFriendRemark() {

		// Trimmed, so text made only of spaces is sent as an empty string.
		String editname = mEditName.getText().toString().trim();//edit name to upload
		
		// Blocks repeated taps until mHandler reports back; only the 433 and 674 branches
		// re-enable the button, while 432 closes the page.
		mSave.setClickable(false);
		
		ThreadPoolManager.execute(new UpdateFriendRemarkRunnable(mHandler, fridJid,editname));
	}


}
