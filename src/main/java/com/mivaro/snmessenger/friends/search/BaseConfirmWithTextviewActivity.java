/*
 * A base confirmation screen shown as a dialog-styled activity. onCreate inflates the confirm
 * layout, reads the target JID from the launching intent, then binds the edit field, the OK and
 * Cancel buttons, the title text and the progress bar. Subclasses supply what OK and Cancel do.
 * The OK listener first hides the window and shows the waiting indicators before handing control
 * to onOkBtnClicked, while Cancel delegates directly. A touch-down outside the window bounds
 * finishes the activity.
 */
package com.mivaro.snmessenger.friends.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.setting.privacysetting.BaseConfirmActivity;
import com.mivaro.snmessenger.widget.IMProgressDialog;

public abstract class BaseConfirmWithTextviewActivity extends SNBaseActivity {
    /**
     * Set from EXTRA_KEY_JID in getIntentData; it stays null if the launching intent lacks that
     * extra.
     */
    protected String mJid = null;

    protected EditText mEditText = null;

    private Button mOkButton = null;

    private Button mCancelButton = null;

    private TextView mTextView = null;

    private Intent mIntent;
    
    private ProgressBar mProgressBar;

    public static final String EXTRA_KEY_JID = "intent.extra.jid";

    protected abstract void	onOkBtnClicked();
    
    protected abstract void	onCancelBtnClicked();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.confirm_dialog);
        setStatusBarTintEnabled(false);
        
        // The intent is read before initWidgets, so an override of getIntentData cannot use any of
        // the widget fields yet.
        getIntentData();
        initWidgets();
    }
    
    private void initWidgets() {
        mEditText = (EditText) findViewById(R.id.edit);

        mOkButton = (Button) findViewById(R.id.ok);
        mOkButton.setOnClickListener(onOkClickListener);

        mCancelButton = (Button) findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(onCancelClickListener);

        mTextView = (TextView) findViewById(R.id.text);
        mProgressBar = (ProgressBar) findViewById(R.id.wait_progressbar2);
    }
    
    protected void getIntentData() {
        mIntent = getIntent();
        mJid = mIntent.getStringExtra(EXTRA_KEY_JID);
    }

    /**
     * Usable only after onCreate has run initWidgets; before that mTextView is null.
     */
    public void setTitle(String	title) {
    	mTextView.setText(title);
    }
    
    private final View.OnClickListener onOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The window is hidden and both the inline progress bar and a progress dialog are
            // shown before the subclass callback, so the callback runs with the waiting state
            // already visible.
            BaseConfirmWithTextviewActivity.this.setVisible(false);
    		mProgressBar.setVisibility(View.VISIBLE);
    		String dialogTips = getString(R.string.loading_wait_dialog);
    		IMProgressDialog.show(BaseConfirmWithTextviewActivity.this,
					null, dialogTips, Gravity.CENTER);
            
    		onOkBtnClicked();
        }
    };
    
    private final View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
    		// Cancel does not finish the activity itself; closing is left to the subclass.
    		onCancelBtnClicked();
        }
    };
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

   /**
    * 当用户点击Dialog之外的位置时自动关闭Dialog
    */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        // Only ACTION_DOWN is tested, so moves or releases outside the bounds do not close the
        // screen; returning true consumes the event once finish() is called.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && BaseConfirmActivity.isOutOfBounds(this, event)) {
            finish();
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }

        return ret;
    }
}
