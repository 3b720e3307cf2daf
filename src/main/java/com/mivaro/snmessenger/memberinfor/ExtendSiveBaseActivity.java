/*
 * Activity with three configurable buttons and a cancel button, launched with extras that choose
 * the button set. flagOfActivity 2 hides the first two buttons and shows add-friend only when
 * fridJid is not already a contact. Flag 3 shows export-to-mobile and add-friend. Each button
 * closes the screen with result code 1001, 1002 or 1003 so the caller can tell them apart. Every
 * close goes through the overridden finish, which applies a fade-out animation.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;

public class ExtendSiveBaseActivity extends SNBaseActivity implements
        View.OnClickListener {

    private Button butnFirst;
    private Button butnSecond;
    private Button butnThird;
    private Button cancle;
    private Intent intent;
    private int mSubStatus = 0;
    private boolean mIsContact = false;
    public static final String EXTRA_SEX = "extra.Sex";
    //flagOfActivity定义的是哪个类型的Activity
    private int flagOfActivity = 0;
    private String fridJid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extendsive_butn_dialog_base);
        setStatusBarTintEnabled(false);
        intent = getIntent();
        mSubStatus = intent.getIntExtra("mSubStatus", -1);
        flagOfActivity = intent.getIntExtra("flagOfActivity", 0);
        fridJid = intent.getStringExtra("fridJid");
        init();
        // Must run after init, because the button setters use the views that init looks up.
        setButtons();
    }

    public void setButtons() {
        // Any other flag, including the default 0 when the extra is missing, leaves the buttons as
        // the layout defines them.
        switch (flagOfActivity) {
        case 2:
            setSearchFrdButtons();
            break;
        case 3:
            setStrangerFrdButtons();
            break;
        default:
            break;
        }
    }

    /**
     * 此flag下，firstButn与SecondButn隐藏，thirdButn视是否为联系人显示
     */
    public void setSearchFrdButtons() {
        butnSecond.setText(R.string.add_black);
        butnSecond.setVisibility(View.GONE);
        butnFirst.setVisibility(View.GONE);

        // Checked against the contact store each time the screen is created.
        mIsContact = ContactUtils.isContact(fridJid);
        // 更新按钮的子状态
        if (mIsContact) {
            // 更新加好友的子状态(is contact)
            butnThird.setVisibility(View.GONE);
        } else {
            butnThird.setVisibility(View.VISIBLE);
            // 更新加好友的子状态(is not contact)
            butnThird.setText(R.string.add_friends);
        }
       
    }

    /**
     * 此flag下，firstButn(导出到手机)显示，SecondButn隐藏，thirdButn(加好友)
     */
    protected void setStrangerFrdButtons() {
        butnFirst.setText(R.string.export_to_mobile);
        butnFirst.setVisibility(View.VISIBLE);
        butnSecond.setText(R.string.add_black);
        butnSecond.setVisibility(View.GONE);
        // butnThird's visibility is left as the layout sets it.
        butnThird.setText(R.string.add_friends);

    }

    /**
     * setButtons selects no flag for this set. It relabels the first button and hides the other
     * two.
     */
    protected void setBlackFrdButtons() {
        //移出黑名单
        butnFirst.setText(R.string.move_out);
        butnSecond.setVisibility(View.GONE);
        butnThird.setVisibility(View.GONE);
    }
    

    private void init() {
        butnFirst = (Button) findViewById(R.id.btn_first);
        butnSecond = (Button) findViewById(R.id.btn_second);
        butnThird = (Button) findViewById(R.id.btn_third);
        cancle = (Button) findViewById(R.id.cancle);

        butnFirst.setOnClickListener(this);
        butnSecond.setOnClickListener(this);
        butnThird.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.cancle:
            finish();
            break;
        case R.id.btn_first:
            // Result codes follow the button's position, not its label, so callers must know which
            // set was shown.
            setResult(1001);
            finish();
            break;
        case R.id.btn_second:
            setResult(1002);
            finish();
            break;

        case R.id.btn_third:
            setResult(1003);
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no button consumes close the screen through the overridden finish.
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every close, including cancel and outside touches, uses
        // the fade-out instead of the default exit animation.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_out);
    }
}
