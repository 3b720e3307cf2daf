/*
 * Drives a two-tab title bar above a fragment area and leaves the fragment swapping to subclasses.
 * initTitle wires the back button and both tabs to post codes 1000, 1001 and 1002 to the
 * activity's handler, which goes back or switches tabs. leftPage records the current tab;
 * selectLeftTab and selectRightTab update it, restyle both tabs and then call the abstract
 * switchFragment. reset restores the left-tab state and styling without calling switchFragment.
 * The running flag, cleared in onStop, triggers a running-status broadcast when the activity
 * resumes after being stopped.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;

public abstract class GroupMyRedPacketsBaseActivity extends RootActivity{
    public boolean leftPage = true;

    public TextView leftTab;

    public TextView rightTab;

    public FragmentManager fragmentManager;
    public boolean running = true;
    public long lastClickTime = 0L;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_my_redpackets_activity_base);
        // Set before initTitle and any replaceFragment call, which rely on it.
        fragmentManager = getSupportFragmentManager();

        if (App_Config.IS_EXIT_APPLICATION && (that != null || !that.isFinishing())) {
            that.finish();
        }

        initTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // The broadcast goes out only on a resume that follows onStop, not on the first resume.
        if (!running) {
            running = true;
            that.sendBroadcast(new Intent("com.mivaro.mobile.epa.intent.action.YFB_RUNNING_STATUS"));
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
        // Allowing state loss keeps a commit made after the state is saved from throwing, though
        // the change is then not restored on recreation.
        ft.commitAllowingStateLoss();
    }

    public void initTitle() {
        TextView backBtn = (TextView)findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHandler(GroupMyRedPacketsBaseActivity.this) != null){
                    getHandler(GroupMyRedPacketsBaseActivity.this).sendEmptyMessage(1000);
                }
            }
        });

        View title = findViewById(R.id.redpackets_title);

        leftTab = (TextView) title.findViewById(R.id.left);
        rightTab = (TextView) title.findViewById(R.id.right);

        // Initial styling marks the left tab as selected, matching leftPage starting true.
        leftTab.setBackgroundResource(R.drawable.my_redpackets_title_left_on);
        leftTab.setTextColor(ResUtil.getColor(that, R.color.color_title_on));

        rightTab.setBackgroundResource(R.drawable.my_redpackets_title_right_off);
        rightTab.setTextColor(ResUtil.getColor(that, R.color.color_title_off));


        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHandler(GroupMyRedPacketsBaseActivity.this) != null){
                    getHandler(GroupMyRedPacketsBaseActivity.this).sendEmptyMessage(1001);
                }
            }
        });

        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getHandler(GroupMyRedPacketsBaseActivity.this) != null){
                    getHandler(GroupMyRedPacketsBaseActivity.this).sendEmptyMessage(1002);
                }
            }
        });

    }

    public void initFragment(Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    public void initFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, false);
    }

    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // 1000 goes back unless the activity is already finishing.
                    if (that != null && !that.isFinishing()) {
                        that.onBackPressed();
                    }
                    break;
                case 1001:
                    // Tapping the tab that is already selected does nothing, so no redundant
                    // fragment switch happens.
                    if(!leftPage){
                        selectLeftTab();
                    }
                    break;
                case 1002:
                    if(leftPage){
                        selectRightTab();
                    }
                    break;

                default:
                    break;
            }
        }

    };
    public static Handler getHandler(GroupMyRedPacketsBaseActivity activity) {
        return activity.handler;
    }

    public boolean isCurrentLeftPage(){
        return leftPage;
    }

    public void reset(){
        // Only state and styling change here; a subclass overriding reset calls this first and
        // then rebuilds its own fragments.
        leftPage = true;

        leftTab.setBackgroundResource(R.drawable.my_redpackets_title_left_on);
        leftTab.setTextColor(ResUtil.getColor(that, R.color.color_title_on));

        rightTab.setBackgroundResource(R.drawable.my_redpackets_title_right_off);
        rightTab.setTextColor(ResUtil.getColor(that, R.color.color_title_off));
    }

    public abstract void switchFragment(boolean leftPage);

    public final void selectLeftTab() {
        leftPage = true;

        leftTab.setBackgroundResource(R.drawable.my_redpackets_title_left_on);
        leftTab.setTextColor(ResUtil.getColor(that, R.color.color_title_on));

        rightTab.setBackgroundResource(R.drawable.my_redpackets_title_right_off);
        rightTab.setTextColor(ResUtil.getColor(that, R.color.color_title_off));

        // leftPage is updated before switchFragment, so the subclass and isCurrentLeftPage already
        // see the new tab.
        switchFragment(leftPage);
    }

    public final void selectRightTab() {
        leftPage = false;

        leftTab.setBackgroundResource(R.drawable.my_redpackets_title_left_off);
        leftTab.setTextColor(ResUtil.getColor(that, R.color.color_title_off));

        rightTab.setBackgroundResource(R.drawable.my_redpackets_title_right_on);
        rightTab.setTextColor(ResUtil.getColor(that, R.color.color_title_on));

        switchFragment(leftPage);
    }
}
