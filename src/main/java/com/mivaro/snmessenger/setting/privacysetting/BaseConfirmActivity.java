/*
 * Base for confirmation screens. onCreate reads the friend JID, title and tip from intent extras,
 * binds the OK and Cancel buttons, and shows the title and tip. Subclasses supply onOkBtnClicked
 * and onCancelBtnClicked. Pressing OK hides the window and shows a progress bar and a loading
 * dialog before calling onOkBtnClicked, and the base class never undoes that state. A touch that
 * starts outside the window finishes the activity.
 */
package com.mivaro.snmessenger.setting.privacysetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.widget.IMProgressDialog;

/**
 * 说明：确认页面
 */
public abstract class BaseConfirmActivity extends SNBaseActivity {

  public static final String EXTRA_TITLE = "extra.title";

  public static final String EXTRA_TIP = "extra.tip";

  protected Intent mIntent;

  protected String mFriendJid;

  protected String mTitle;

  protected String mTip;

  private Button mBtnOk;

  private Button mBtnCancel;

  private ProgressBar mProgressBar;

  private TextView mTVTitle;

  private TextView mTVTip;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // The layout must be set before initWidgets, because findViewById needs it.
    setContentView(R.layout.delete_frid);
    setStatusBarTintEnabled(false);

    // Intent data is read before setText, so the title and tip are ready. A missing extra gives
    // null.
    getIntentData();
    initWidgets();
    setText(this.mTitle, this.mTip);
  }

  /**
   * 读取Intent中传入的数据
   */
  protected void getIntentData() {

    this.mIntent = getIntent();
    this.mFriendJid = mIntent.getStringExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID");

    this.mTitle = mIntent.getStringExtra(EXTRA_TITLE);
    this.mTip = mIntent.getStringExtra(EXTRA_TIP);
  }

  protected void setText(String title, String tip) {

    // Needs initWidgets to have run first. Subclasses can call this again later to change the
    // text.
    this.mTVTitle.setText(title);
    this.mTVTip.setText(tip);
  }

  private void initWidgets() {

    mBtnOk = (Button) findViewById(R.id.confirm);
    mBtnOk.setOnClickListener(this.onOkClickListener);

    mBtnCancel = (Button) findViewById(R.id.cancle_delete);
    mBtnCancel.setOnClickListener(this.onCancelClickListener);

    mTVTitle = (TextView) findViewById(R.id.title);
    mTVTip = (TextView) findViewById(R.id.state);

    mProgressBar = (ProgressBar) findViewById(R.id.wait_progressbar);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // Stays true when the activity finishes, so the outside touch is consumed.
    boolean bRet = true;

    if (event.getAction() == MotionEvent.ACTION_DOWN
        && isOutOfBounds(this, event)) {
      finish();
    } else {
      bRet = super.onTouchEvent(event);
    }

    return bRet;

  }

  /**
   * Coordinates are relative to the window, with the window touch slop as a margin. With a slop of
   * 16 and a decor width of 300, x = 310 still counts as inside, while x = 317 is outside.
   */
  public static boolean isOutOfBounds(Activity context, MotionEvent event) {

    final int MOTION_EVENT_X = (int) event.getX();
    final int MOTION_EVENT_Y = (int) event.getY();
    final int SLOP =
        ViewConfiguration.get(context).getScaledWindowTouchSlop();
    final View DECOR = context.getWindow().getDecorView();
    return (MOTION_EVENT_X < -SLOP)
        || (MOTION_EVENT_Y < -SLOP)
        || (MOTION_EVENT_X > (DECOR.getWidth() + SLOP))
        || (MOTION_EVENT_Y > (DECOR.getHeight() + SLOP));
  }

  protected abstract void onOkBtnClicked();

  protected abstract void onCancelBtnClicked();

  private final View.OnClickListener onOkClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {

      // Hides the whole activity window while the loading dialog is up.
      setVisible(false);
      mProgressBar.setVisibility(View.VISIBLE);
      IMProgressDialog.show(BaseConfirmActivity.this, null,
          getString(R.string.loading_wait_dialog), Gravity.CENTER);
      onOkBtnClicked();
    }
  };

  private final View.OnClickListener onCancelClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // The base class does nothing itself on Cancel. Whether to finish is left to the subclass.
      onCancelBtnClicked();
    }
  };

}
