/*
 * Hosts a single fragment area under a red title bar and leaves the title text and right button to
 * subclasses. onCreate sets the layout, keeps the fragment manager and then runs initTitle, which
 * looks up the title views and passes the title label and right button to the abstract setTitleLab
 * and setRightBtn. The back button posts message 1000 to the activity's handler, which calls
 * onBackPressed. The running flag is cleared in onStop, so onResume sends a running-status
 * broadcast once each time the activity comes back after being stopped.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.redpacket.R;

public abstract class BaseActivity extends RootActivity {
    public View titleBar;
    public TextView number;
    public Button rightBtn;
    public FragmentManager fragmentManager;
    public boolean running = true;
    public long lastClickTime = 0L;

    public TextView getNumber() {
        return number;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpackets_activity_base);
        // Must be set before initTitle or any replaceFragment call, since replaceFragment uses it
        // directly.
        fragmentManager = getSupportFragmentManager();

        if (App_Config.IS_EXIT_APPLICATION && !isFinishing()) {
            finish();
        }

        initTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // running starts true, so the first resume sends nothing; the broadcast only goes out when
        // returning after onStop set it false.
        if (!running) {
            running = true;
            sendBroadcast(new Intent("com.mivaro.mobile.epa.intent.action.YFB_RUNNING_STATUS"));
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        running = false;
        super.onStop();
    }

    public void replaceFragment(Fragment fragment, String tag, boolean addBackStack) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.layout_frament, fragment, tag);
        if (addBackStack) {
            ft.addToBackStack(null);
        }
        // Allowing state loss lets a swap made after the state was saved go through instead of
        // throwing, but the change is lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    public void initTitle() {
        titleBar = (View) findViewById(R.id.redpackets_title);
        titleBar.setBackgroundColor(getResources().getColor(R.color.bg_title_red));

        TextView tv_title = (TextView)findViewById(R.id.title);
        rightBtn = (Button)findViewById(R.id.btn_right);
        number = (TextView)findViewById(R.id.my_red_packet_number);
        // The counter view starts hidden; a subclass can reach it through getNumber.
        number.setVisibility(View.GONE);
        TextView backBtn = (TextView)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through the handler as message 1000 rather than calling
                // onBackPressed here, so it runs on the handler's looper and is skipped if the
                // activity is already finishing.
                if(getHandler(BaseActivity.this) != null){
                    getHandler(BaseActivity.this).sendEmptyMessage(1000);
                }
            }
        });
        // Called after the lookups, so the subclass hooks receive the views just found in the
        // layout.
        setTitleLab(tv_title);
        setRightBtn(rightBtn);

    }

    public void initFragment(Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    public void initFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, false);
    }

    public abstract void setTitleLab(TextView view);
    public abstract void setRightBtn(Button button);

    /**
     * Built on the thread that creates the activity, so messages run on that thread's looper; only
     * code 1000 does anything.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (!isFinishing()) {
                        onBackPressed();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    public static Handler getHandler(BaseActivity activity){
        return activity.handler;
    }

}
