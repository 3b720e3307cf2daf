package com.mivaro.snmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.contacts.TabContactListActivity;
import com.mivaro.snmessenger.duu.DuuFloatWindowManager;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.setting.MineTabActivity;
import com.mivaro.snmessenger.widget.HomeTabView;
import com.mivaro.snmessenger.workbench.WorkbenchActivity;
import com.mivaro.snmessenger.workcard.WorkCardFloatWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a bottom bar of tabs (sessions, contacts, workbench, mine), each tab an activity
 * of its own hosted in this group. Results of activities that a tab starts through its parent go
 * back to that tab.
 */
public class HomeActivity extends BaseActivityGroup implements View.OnClickListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    private static final String STATE_CURRENT_TAB = "current_tab";

    private FrameLayout mContent;
    private LinearLayout mTabBar;
    private final List<HomeTabView> mTabs = new ArrayList<HomeTabView>();
    private String mCurrentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContent = (FrameLayout) findViewById(R.id.home_tab_content);
        mTabBar = (LinearLayout) findViewById(R.id.home_tab_bar);
        // The pop-ups of new duus and work cards, which SysApplication shows while the app is in
        // front; set going before the messages tab asks for the cards that remind the user. The
        // logout and the exit let them go.
        DuuFloatWindowManager.getInstance().init(this);
        WorkCardFloatWindowManager.getInstance().init(this);

        addTab(HomeTabView.TAB_CHAT_SESSION, R.string.home_tab_session);
        addTab(HomeTabView.TAB_CONTACT_LIST, R.string.home_tab_contacts);
        // The workbench holds the enterprise apps, so it shows only where they are enabled.
        if (FunctionManager.isFunctionEnabled("IAPP")) {
            addTab(HomeTabView.TAB_WORKBENCH, R.string.home_tab_workbench);
        }
        addTab(HomeTabView.TAB_MINE, R.string.home_tab_mine);

        String tag = savedInstanceState != null ? savedInstanceState.getString(STATE_CURRENT_TAB) : null;
        setCurrentItem(TextUtils.isEmpty(tag) ? HomeTabView.TAB_CHAT_SESSION : tag);
    }

    private void addTab(String tag, int textResId) {
        HomeTabView tab = new HomeTabView(this, tag);
        tab.setText(textResId);
        tab.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mTabBar.addView(tab, params);
        mTabs.add(tab);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof HomeTabView) {
            setCurrentItem(((HomeTabView) v).getTag());
        }
    }

    /**
     * Shows the tab of this tag; a tag that has no tab here is ignored.
     */
    public void setCurrentItem(String tag) {
        Class<? extends Activity> tabClass = getTabActivityClass(tag);
        if (tabClass == null || findTab(tag) == null) {
            LogX.w(TAG, "setCurrentItem() ---- no tab " + tag);
            return;
        }
        if (TextUtils.equals(tag, mCurrentTag)) {
            return;
        }
        mCurrentTag = tag;
        for (HomeTabView tab : mTabs) {
            tab.setSelected(TextUtils.equals(tab.getTag(), tag));
        }
        Intent intent = new Intent(this, tabClass);
        View tabView = getLocalActivityManager().startActivity(tag, intent).getDecorView();
        mContent.removeAllViews();
        mContent.addView(tabView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getCurrentItem() {
        return mCurrentTag;
    }

    /**
     * The tab of this tag, to show its unread count or red point.
     */
    public HomeTabView findTab(String tag) {
        for (HomeTabView tab : mTabs) {
            if (TextUtils.equals(tab.getTag(), tag)) {
                return tab;
            }
        }
        return null;
    }

    private static Class<? extends Activity> getTabActivityClass(String tag) {
        if (HomeTabView.TAB_CHAT_SESSION.equals(tag)) {
            return SessionListActivity.class;
        } else if (HomeTabView.TAB_CONTACT_LIST.equals(tag)) {
            return TabContactListActivity.class;
        } else if (HomeTabView.TAB_WORKBENCH.equals(tag)) {
            return WorkbenchActivity.class;
        } else if (HomeTabView.TAB_MINE.equals(tag)) {
            return MineTabActivity.class;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tab starts activities through its parent, so their results come here.
        Activity current = getCurrentActivity();
        if (current instanceof TabActivityCallBack) {
            ((TabActivityCallBack) current).onTabActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_TAB, mCurrentTag);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the messenger running, the way the launcher's home does.
        IMSystem.runAppInBackground(this);
    }
}
