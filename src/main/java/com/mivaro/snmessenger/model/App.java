package com.mivaro.snmessenger.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An application entry in the apps list: built in (StationaryApp) or from the server
 * (ApplicationBean). It knows how to show its icon, name and badge and what a tap opens.
 */
public abstract class App {

    protected String mAppCode;
    protected String mAppName;
    protected String mAppIcon;
    protected int mSort;
    protected String mGroupId;

    /** The entry's version when the user last saw it; a newer one shows the red mark. */
    protected int mRemindVersion;
    protected boolean mRedMark;

    public abstract void setAppCode(String appCode);

    public abstract void setAppName(String appName);

    public abstract void setIcon(String icon);

    public abstract void setSort(int sort);

    public abstract void setGroupId(String groupId);

    public abstract String getAppCode();

    public abstract String getAppName();

    public abstract String getIcon();

    public abstract int getSort();

    public abstract String getGroupId();

    /** Opens what the entry stands for. */
    public abstract void onItemClick(Context context);

    public abstract void setAppIcon(Context context, ImageView iconView);

    public abstract void setAppName(Context context, TextView nameView);

    public abstract void setNotifyNum(Context context, TextView notifyNumView);

    public int getRemindVersion() {
        return mRemindVersion;
    }

    public void setRemindVersion(int remindVersion) {
        mRemindVersion = remindVersion;
    }

    public boolean getRedMark() {
        return mRedMark;
    }

    public void setRedMark(boolean redMark) {
        mRedMark = redMark;
    }
}
