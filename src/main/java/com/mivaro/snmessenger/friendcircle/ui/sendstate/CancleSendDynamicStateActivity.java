/*
 * Shows a yes/no prompt asking whether to cancel sending a dynamic post. It reports the choice to
 * the caller through the activity result: "yes" returns RESULT_OK and "no" returns
 * RESULT_CANCELED.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

public class CancleSendDynamicStateActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_fail_dialog);
		TextView link = (TextView) findViewById(R.id.link_address);
		link.setText(R.string.if_cancel_send_dynamic);
		// The button with id cancle_send is labelled "yes" and confirms the cancel, while
		// confirm_send is labelled "no" and keeps the post.
		Button cancle = (Button) findViewById(R.id.cancle_send);
		cancle.setText(R.string.yes);

		Button confirm = (Button) findViewById(R.id.confirm_send);
		confirm.setText(R.string.no);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the prompt without calling setResult, so
		// the caller gets the default RESULT_CANCELED, the same as "no".
		finish();
		return true;
	}
}
