/*
 * Shows one account linked to the current user and lets the user confirm unbinding it, reporting
 * the answer to the caller through the activity result. The relation type in the intent selects
 * the icon, title and account text. The unbind button returns RESULT_OK, while back finishes
 * without setting a result.
 */
package com.mivaro.snmessenger.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

/**
 * 界面：解绑关联账户界面
 *
 */
public class UnbindRelationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_relation);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CircleView circleView = (CircleView) findViewById(R.id.unbind_header);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView accountView = (TextView) findViewById(R.id.account_to_unbind);
        String account = getIntent().getStringExtra(EventUtils.EXTRA_ACCOUNT);
        // Gives -1 when the extra is absent, which falls through to the default branch.
        int relationType = getIntent().getIntExtra(EventUtils.EXTRA_BIND_RELATION_TYPE, -1);
        switch (relationType) {
        case 1:// sop
            circleView.setImageResource(R.drawable.sop_mob_big);
            titleView.setText(R.string.sop_account);
            accountView.setText(getString(R.string.your_sop_account_format, account));
            break;
        case 2://电商
            circleView.setImageResource(R.drawable.suning_logo_big);
            titleView.setText(R.string.e_commerce_account);
            accountView.setText(getString(R.string.your_e_commerce_account, account));
            break;
        // Unknown types close the screen; finish() does not stop onCreate, so the unbind listener
        // below is still attached.
        default:
            finish();
            break;
        }

        findViewById(R.id.unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reports RESULT_OK to the caller; no unbinding happens in this class.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

}
