/*
 * Screen with five toggles for notification options, each mirroring a static getter and setter
 * pair on the notifysetting NotifySettings class. init loads the stored values into the toggles
 * before attaching listeners. A touch on a toggle is consumed, so the button cannot flip itself.
 * On release, a VerifyTask reads the current state after a short pause and sets the opposite; that
 * change reaches onCheckedChanged, which writes the new value back to the stored setting.
 */
package com.mivaro.snmessenger.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.tools.IconText;

public class NotifySettings extends SNBaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	
	private ToggleButton btnSound;
	private ToggleButton btnVibrate;
	private ToggleButton btnScreenCtrl;
	private ToggleButton btnNightDnd;
	private ToggleButton btnStatusIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_settings);
		init();
	}

	private void init() {
		View layout = findViewById(R.id.notice_layout);

		IconText left = (IconText) layout.findViewById(R.id.title_icon1);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView center = (TextView) layout.findViewById(R.id.title_text);
		center.setText(R.string.notify_settings);

		IconText rightLeft = (IconText) layout.findViewById(R.id.title_icon2);

		IconText rightRight = (IconText) layout.findViewById(R.id.title_icon3);

		// Only the back icon is used in this title bar; the two right-hand icons are hidden.
		rightLeft.setVisibility(View.GONE);
		rightRight.setVisibility(View.GONE);

		btnSound = (ToggleButton) findViewById(R.id.btn_notify_sound);
		// The stored value is applied before the change listener is attached, so loading the
		// screen does not write the same value back.
		btnSound.setChecked(com.mivaro.snmessenger.setting.notifysetting.NotifySettings.getSoundStat());
		btnSound.setOnCheckedChangeListener(this);
		btnSound.setOnTouchListener(this);

		btnVibrate = (ToggleButton) findViewById(R.id.btn_notify_vibrate);
		btnVibrate.setChecked(com.mivaro.snmessenger.setting.notifysetting.NotifySettings.getVibrateStat());
		btnVibrate.setOnCheckedChangeListener(this);
		btnVibrate.setOnTouchListener(this);

		btnScreenCtrl = (ToggleButton) findViewById(R.id.btn_notify_screen_ctrl);
		btnScreenCtrl.setChecked(com.mivaro.snmessenger.setting.notifysetting.NotifySettings.getWakeUpStat());
		btnScreenCtrl.setOnCheckedChangeListener(this);
		btnScreenCtrl.setOnTouchListener(this);

		btnNightDnd = (ToggleButton) findViewById(R.id.btn_notify_night_dnd);
		btnNightDnd.setChecked(com.mivaro.snmessenger.setting.notifysetting.NotifySettings.getNightDndStat());
		btnNightDnd.setOnCheckedChangeListener(this);
		btnNightDnd.setOnTouchListener(this);

		btnStatusIcon = (ToggleButton) findViewById(R.id.btn_notify_status_icon);
		btnStatusIcon.setChecked(com.mivaro.snmessenger.setting.notifysetting.NotifySettings.getTaskbarIconStat());
		btnStatusIcon.setOnCheckedChangeListener(this);
		btnStatusIcon.setOnTouchListener(this);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps the toggle's view id to its setter; ids of other views fall through and change
		// nothing.
		switch (buttonView.getId()) {
		case R.id.btn_notify_status_icon:
			com.mivaro.snmessenger.setting.notifysetting.NotifySettings.setTaskbarIconStat(isChecked);
			break;
		case R.id.btn_notify_sound:
			com.mivaro.snmessenger.setting.notifysetting.NotifySettings.setSoundStat(isChecked);
			break;
		case R.id.btn_notify_vibrate:
			com.mivaro.snmessenger.setting.notifysetting.NotifySettings.setVibrateStat(isChecked);
			break;
		case R.id.btn_notify_screen_ctrl:
			com.mivaro.snmessenger.setting.notifysetting.NotifySettings.setWakeUpStat(isChecked);
			break;
		case R.id.btn_notify_night_dnd:
			com.mivaro.snmessenger.setting.notifysetting.NotifySettings.setNightDndStat(isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and up are consumed; the toggle is flipped by VerifyTask after release
		boolean ret = false;
		// Actions other than down and up, such as move or cancel, return false and start no task.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				VerifyTask asyncDialog = new VerifyTask(v.getId());
				asyncDialog.execute();
				ret = true;
			}
		} else
			ret = true;
		return ret;
	}

	/**
	 * 验证操作处理。
	 */
	private class VerifyTask extends AsyncTask<String, String, Boolean> {

		public VerifyTask(int id) {
			// Resolves the touched view's id to the toggle it controls; an unknown id leaves
			// verifyButton null, and the task then returns false and flips nothing.
			switch(id) {
			case R.id.btn_notify_status_icon:
				verifyButton = btnStatusIcon;
				break;
			case R.id.btn_notify_sound:
				verifyButton = btnSound;
				break;
			case R.id.btn_notify_vibrate:
				verifyButton = btnVibrate;
				break;
			case R.id.btn_notify_screen_ctrl:
				verifyButton = btnScreenCtrl;
				break;
			case R.id.btn_notify_night_dnd:
				verifyButton = btnNightDnd;
				break;
			default:
				verifyButton = null;
				break;
			}
		}

		private ToggleButton verifyButton = null;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			try {
				// Waits 100 ms before reading the state; an interruption only ends the wait early.
				Thread.sleep(100);
			} catch (InterruptedException localInterruptedException) {
			}
			if (verifyButton != null) {
				ret = verifyButton.isChecked();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			if (verifyButton != null) {
				// Sets the opposite of the state read earlier: a toggle read as checked becomes
				// unchecked, and because setChecked fires the change listener, onCheckedChanged
				// then stores false for that option.
				verifyButton.setChecked(!ret);
			}
			super.onPostExecute(ret);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
