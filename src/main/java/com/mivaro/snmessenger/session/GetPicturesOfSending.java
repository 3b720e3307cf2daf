/*
 * Lets the user choose a picture source and reports it to the caller as the result code: 6 for the
 * camera button, 2 for the directory button, and no code for cancel.
 */
package com.mivaro.snmessenger.session;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;

public class GetPicturesOfSending extends SNBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sending_picture);
		init();
	}

	private void init() {
		Button camerpic = (Button) findViewById(R.id.camera);
		Button selectpicdicm = (Button) findViewById(R.id.selectdir);
		Button canclepic = (Button) findViewById(R.id.cancle);
		camerpic.setOnClickListener(this);
		selectpicdicm.setOnClickListener(this);
		canclepic.setOnClickListener(this);
	}

	/**
	 * Any touch that reaches the activity itself, outside the buttons, closes it without a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			this.setResult(6);
			break;
		case R.id.selectdir:
			this.setResult(2);
			break;
		default:
			break;
		}
		// Every button closes the activity, after setting a result where one applies.
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
