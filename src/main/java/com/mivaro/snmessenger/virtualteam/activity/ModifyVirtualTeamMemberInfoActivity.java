/*
 * Edits the user's nickname inside a virtual team. onCreate requires the team extra, registers an
 * EventBus subscriber and caps the input at NICK_NAME_LIMIT_LENGTH characters. Confirming shows a
 * non-cancelable progress dialog and runs ModifyVirtualTeamMemberInfoRunnable on the thread pool.
 * The subscriber later accepts only events for this team with modify type 1, clears the dialog,
 * shows the outcome, and finishes on code 0.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.ModifyVirtualTeamMemberInfoEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ModifyVirtualTeamMemberInfoRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyVirtualTeamMemberInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * Matches the within_12_words hint and is enforced by the LengthFilter in onCreate.
	 */
	public static final int NICK_NAME_LIMIT_LENGTH = 12;
	private EditText mNameEdit;
	private ProgressBarDialogFragment mProgressDialog;
	private VirtualTeamEntity mVtEntity;
	private EventBusHandler mEventBusHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm_modify:
			String name = mNameEdit.getText().toString();
			// An existing dialog means a request is still running, so further taps are ignored
			// until the event clears it.
			if (mProgressDialog != null) {
				return;
			}
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show(getFragmentManager(), null);
			// The result does not come back directly; it arrives as a
			// ModifyVirtualTeamMemberInfoEvent.
			ThreadPoolManager.execute(new ModifyVirtualTeamMemberInfoRunnable(mVtEntity.getVtId(), name));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_vt_member_info);

		Intent intent = getIntent();
		// Without the team extra, the activity finishes before registering, so onDestroy skips
		// unregistering.
		if (!intent.hasExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY)) {
			finish();
			return;
		}

		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);

		mVtEntity = intent.getParcelableExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY);
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.edit_team_nickname);
		mNameEdit = (EditText) findViewById(R.id.info_edit);
		mNameEdit.setHint(R.string.within_12_words);
		// LengthFilter counts characters, so input stops at 12 of them.
		mNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NICK_NAME_LIMIT_LENGTH) });
		findViewById(R.id.confirm_modify).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mEventBusHandler != null) {
			EventBus.getDefault().unregister(mEventBusHandler);
		}
	}

	public class EventBusHandler {
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onModifyVirtualTeamMemberInfoEvent(UiEvents.ModifyVirtualTeamMemberInfoEvent event) {
			// Events for other teams are ignored and leave the progress dialog showing.
			if (!TextUtils.equals(event.getVirtualTeamId(), mVtEntity.getVtId())) {
				return;
			}

			// 只处理修改群内昵称
			if (event.getModifyType() != 1) {
				return;
			}

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			ModifyVirtualTeamMemberInfoEntity entity = event.getEntity();
			// A missing entity and a non-zero code both show the same failure toast and keep the
			// screen open for another try.
			if (entity == null) {
				Toast.makeText(ModifyVirtualTeamMemberInfoActivity.this, R.string.fail_to_modify, Toast.LENGTH_LONG).show();
			} else if (entity.getCode() == 0) {
				Toast.makeText(ModifyVirtualTeamMemberInfoActivity.this, R.string.modify_successfully, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(ModifyVirtualTeamMemberInfoActivity.this, R.string.fail_to_modify, Toast.LENGTH_LONG).show();
			}
		}
	}
}
