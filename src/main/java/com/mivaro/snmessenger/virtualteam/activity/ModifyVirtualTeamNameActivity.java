/*
 * Lets the user rename the virtual team passed in the launching intent. On confirm, a non-empty
 * name is sent by running ModifyVirtualTeamInfoRunnable on the thread pool, with a non-cancelable
 * progress dialog shown while it runs. The result comes back as an EventBus event to the inner
 * handler, which dismisses the dialog, shows a toast and closes the screen only when the server
 * code is 0. The dialog field also marks that a request is in flight: it is non-null from the tap
 * until the matching event arrives.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.ModifyVirtualTeamInfoEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ModifyVirtualTeamInfoRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改虚拟团队名称
 * 
 */
public class ModifyVirtualTeamNameActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Applied through an InputFilter.LengthFilter in onCreate, so the edit box rejects any
	 * character past the 16th instead of trimming later.
	 */
	public final static int VIRTUAL_TEAM_NAME_LIMIT_LENGTH = 16;
	/**
	 * 名称输入框
	 */
	private EditText mNameEdit;
	/**
	 * 进度条
	 */
	private ProgressBarDialogFragment mProgressDialog;

	/**
	 * 虚拟团队对象
	 */
	private VirtualTeamEntity mVtEntity;

	/**
	 * Created and registered only after the intent check passes, so a null value here tells
	 * onDestroy there is nothing to unregister.
	 */
	private EventBusHandler mEventBusHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm_modify:
			String newName = mNameEdit.getText().toString();
			if (TextUtils.isEmpty(newName)) {
				Toast.makeText(this, R.string.virtual_name_cannot_be_null,
						Toast.LENGTH_LONG).show();
				return;
			}
			// A dialog still showing means an earlier request has not answered yet, so repeated
			// taps are ignored rather than sending the rename twice.
			if (mProgressDialog != null) {
				return;
			}
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getFragmentManager(), null);
			ThreadPoolManager.execute(new ModifyVirtualTeamInfoRunnable(
					mVtEntity.getVtId(), newName));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_vt_name);
		Intent intent = getIntent();
		// Without the team extra there is nothing to rename; finishing before registering leaves
		// the handler null for onDestroy.
		if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY)) {
			finish();
			return;
		}
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);
		mVtEntity = intent
				.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.modify_vt_name);
		mNameEdit = (EditText) findViewById(R.id.info_edit);
		mNameEdit.setHint(R.string.within_16_words);
		mNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				VIRTUAL_TEAM_NAME_LIMIT_LENGTH) });
		findViewById(R.id.confirm_modify).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mEventBusHandler != null){
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	public class EventBusHandler {
		public EventBusHandler() {
		}

		/**
		 * Delivered on the main thread because the handler dismisses the dialog and shows toasts.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onModifyVirtualTeamInfoEvent(
				UiEvents.ModifyVirtualTeamInfoEvent event) {
			// Events for other team ids are ignored and leave this screen's dialog showing.
			if (!TextUtils.equals(event.getVirtualTeamId(),
					mVtEntity.getVtId())) {
				return;
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			ModifyVirtualTeamInfoEntity entity = event.getEntity();
			// A missing result entity is reported the same way as a non-zero code.
			if (entity == null) {
				Toast.makeText(ModifyVirtualTeamNameActivity.this,
						R.string.fail_to_modify, Toast.LENGTH_LONG).show();
				return;
			}

			// Only code 0 closes the screen; any other code leaves the entered name in place for
			// another try.
			if (entity.getCode() == 0) {
				Toast.makeText(ModifyVirtualTeamNameActivity.this,
						R.string.modify_successfully, Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(ModifyVirtualTeamNameActivity.this,
						R.string.fail_to_modify, Toast.LENGTH_LONG).show();
			}
		}
	}

}
