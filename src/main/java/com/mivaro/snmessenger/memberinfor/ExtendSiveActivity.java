/*
 * Activity offering modify-remark and delete-friend buttons, which close it with result codes 101
 * and 103. Cancel, or any touch no button handles, closes it without setting a result.
 */
package com.mivaro.snmessenger.memberinfor;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;

public class ExtendSiveActivity extends SNBaseActivity implements
        View.OnClickListener {

    private Button modifyRemark;
    private Button deleteFriends;
    private Button cancle;
    public static final String EXTRA_SEX = "extra.Sex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extendsive_butn_dialog);
        init();
    }

    private void init() {
        modifyRemark = (Button) findViewById(R.id.modify2);
        deleteFriends = (Button) findViewById(R.id.deleteFrid2);
        cancle = (Button) findViewById(R.id.cancle2);

        modifyRemark.setOnClickListener(this);
        deleteFriends.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.modify2:
            // The caller tells the choices apart only by these result codes; no data intent is
            // attached.
            setResult(101);
            finish();
            break;
        case R.id.deleteFrid2:
            setResult(103);
            finish();
            break;
        case R.id.cancle2:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no button consumes close the screen.
        finish();
        return true;
    }
}
