/*
 * A home screen tab with an icon, a label, a number badge and a red dot. The constructor inflates
 * the phone or pad layout, stores the tag, then fills the icon ViewStub with the layout chosen for
 * that tag. A later setTag does not inflate the icon again. The badge and the dot take turns:
 * showing the count hides the dot, and showRedPoint does nothing while the count is visible. The
 * tab can also hold a URL taken from a workbench app entry.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

public class HomeTabView extends RelativeLayout {

    public static final String TAB_CHAT_SESSION = "session_tab";
    public static final String TAB_CONTACT_LIST = "contacts_tab";
    public static final String TAB_MINE = "mine_tab";
    public static final String TAB_SUNING_PORTAL = "suning_portal_tab";
    public static final String TAB_WORKBENCH = "workbench_tab";

    private String mConfigUrl;
    private TextView mCount;
    private View mHomeTabView;
    private ViewStub mTab;
    private IconText mTabIconText;
    private String mTag;
    private TextView mText;
    private ImageView mRedPoint;

    public HomeTabView(Context context, String tag) {
        super(context);
        LayoutInflater
            .from(context)
            .inflate(DisplayUtils.isPad() ? R.layout.home_tab_view_pad : R.layout.home_tab_view, this, true);
        mTab = (ViewStub) findViewById(R.id.tab_icon);
        // With no inflater set, the stub inflates with one built from its own context.
        mTab.setLayoutInflater(null);
        // Must run before setTab, which reads mTag to pick the icon layout.
        setTag(tag);
        setTab();
        mText = (TextView) findViewById(R.id.tab_text);
        mCount = (TextView) findViewById(R.id.tab_count);
        mRedPoint = (ImageView) findViewById(R.id.tab_red_point);
    }

    /**
     * setTag(String) below is an overload, not View's setTag(Object), so the view's own tag slot
     * stays unset and only this getter sees the string.
     */
    @Override
    public String getTag() {
        return mTag;
    }

    private void setTab() {
        // Each known tag maps to its own icon layout and icon id. Any other tag, including null
        // (TextUtils.equals accepts null), falls through to the last branch.
        if (TextUtils.equals(mTag, TAB_CHAT_SESSION)) {
            mTab.setLayoutResource(R.layout.home_tab_session_icon_text);
            // A ViewStub can be inflated only once, because it replaces itself in its parent. For
            // that reason setTab runs once, from the constructor.
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.session_icon);
        } else if (TextUtils.equals(mTag, TAB_CONTACT_LIST)) {
            mTab.setLayoutResource(R.layout.home_tab_contact_icon_text);
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.contact_icon);
        } else if (TextUtils.equals(mTag, TAB_WORKBENCH)) {
            mTab.setLayoutResource(R.layout.home_tab_workbench_icon_text);
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.workbench_icon);
        } else if (TextUtils.equals(mTag, TAB_SUNING_PORTAL)) {
            mTab.setLayoutResource(R.layout.home_tab_portal_icon_text);
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.portal_icon);
        } else if (TextUtils.equals(mTag, TAB_MINE)) {
            mTab.setLayoutResource(R.layout.home_tab_mine_icon_text);
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.mine_icon);
        } else {
            mTab.setLayoutResource(R.layout.home_tab_yuncai_icon_text);
            mHomeTabView = mTab.inflate();
            mTabIconText = (IconText) mHomeTabView.findViewById(R.id.yuncai_icon);
        }
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passes the selected state on to the icon, which every setTab branch assigns.
        mTabIconText.setSelected(selected);
    }

    public void setText(String text) {
        mText.setText(text);
    }
    
    public void setText(int res) {
        mText.setText(res);
    }
    
    public void showCount() {
    	hideRedPoint();
    	mCount.setVisibility(View.VISIBLE);
    }
    
    public void hideCount() {
    	mCount.setVisibility(View.GONE);
    }
    
    public void setCount(int count) {
    	// Zero or a negative count hides the badge. A count of 5 shows "5", and 100 or more shows
    	// "99+".
    	if (count <= 0) {
    		hideCount();
    		return;
    	}
    	showCount();
        String tag = String.valueOf(count);
        // tab显示数量不超过99
        if (count >= 100) {
            tag = new String("99+");
        }
        mCount.setText(tag);
    }

    public void setConfigUrl(String configUrl) {
        this.mConfigUrl = configUrl;
    }

    public String getConfigUrl() {
        return mConfigUrl;
    }

    public void setWorkbenchAppBean(WorkbenchAppBean appBean) {
        // appBean must be non-null; its name becomes the label and its mobile URL the config URL.
        setText(appBean.getName());
        setConfigUrl(appBean.getMobileUrl());
    }
    
    public void hideRedPoint() {
        mRedPoint.setVisibility(View.GONE);
    }

    public void showRedPoint() {
        // The count badge takes precedence over the red dot.
        if (mCount.getVisibility() == View.VISIBLE) {
            return;
        }
        mRedPoint.setVisibility(View.VISIBLE);
    }
    
    public boolean isRedPointShowing() {
        return mRedPoint.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Unlike showRedPoint, this sets the dot without checking the count badge, so both can end up
     * visible.
     */
    public void isRedPointShow(boolean isShow) {
        mRedPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }
}
