/*
 * App entry model that adds a description, URL, sub-type and two flags to App's code, name, icon,
 * sort and group fields. The model fills list rows itself by loading the icon through
 * DownloadManager and setting the name. A click opens the URL in BrowserActivity. checkDataEquals
 * compares two entries field by field.
 */
package com.mivaro.snmessenger.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.setting.BrowserActivity;

public class ApplicationBean extends App {

    private String mAppDescription;

    private String mAppUrl;
    private int mSubType;
    private boolean mBindService;
    private boolean mIsSub;

    /**
     * Only name and icon are set here; the other fields keep Java defaults (null, 0, false) until
     * their setters are called.
     */
    public ApplicationBean(String appName, String appIcon) {
        mAppIcon = appIcon;
        mAppName = appName;
    }

    public String getAppDescription() {
        return mAppDescription;
    }

    public void setAppDescription(String description) {
        this.mAppDescription = description;
    }

    public String getAppUrl() {
        return mAppUrl;
    }

    public void setAppUrl(String url) {
        this.mAppUrl = url;
    }

    public int getSubType() {
        return mSubType;
    }

    public void setSubType(int subType) {
        mSubType = subType;
    }

    public void setBindService(boolean isBindService) {
        this.mBindService = isBindService;
    }

    public boolean isBindService() {
        return mBindService;
    }

    public void setIsSub(boolean isSub) {
        this.mIsSub = isSub;
    }

    public boolean isSub() {
        return mIsSub;
    }

    /**
     * Compares code, name, description, URL, icon, sub-type and both flags. TextUtils.equals
     * treats two nulls as equal. Sort and group id are not compared, so entries that differ only
     * in those count as equal. A null argument gives false.
     */
    public boolean checkDataEquals(ApplicationBean newBean) {
        if (this == newBean) {
            return true;
        }

        boolean isEquals = false;
        if (newBean != null) {

            if (TextUtils.equals(mAppCode, newBean.getAppCode()) && TextUtils.equals(mAppName, newBean.getAppName())
                && TextUtils.equals(mAppDescription, newBean.getAppDescription())
                && TextUtils.equals(mAppUrl, newBean.getAppUrl()) && TextUtils.equals(mAppIcon, newBean.getIcon())
                && mSubType == newBean.getSubType() && mBindService == newBean.isBindService()
                && mIsSub == newBean.isSub()) {
                isEquals = true;
            }
        }

        return isEquals;
    }

    @Override
    public void setAppCode(String appCode) {
        this.mAppCode = appCode;
    }

    @Override
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    @Override
    public void setIcon(String icon) {
        this.mAppIcon = icon;
    }

    @Override
    public void setSort(int sort) {
        this.mSort = sort;
    }

    @Override
    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    @Override
    public String getAppCode() {
        return mAppCode;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getIcon() {
        return mAppIcon;
    }

    @Override
    public int getSort() {
        return mSort;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    @Override
    public void onItemClick(Context context) {
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(mAppUrl)) {
            Intent intent = new Intent(context, BrowserActivity.class);
            // The app name is sent along with the URL under the link-name extra.
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", mAppName);
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", mAppUrl);
            context.startActivity(intent);
        }
    }

    @Override
    public void setAppIcon(Context context, ImageView iconView) {
        final String photoId = getIcon();

        // With an icon id, DownloadManager shows the default icon while loading and on failure.
        // With no id, the default is set directly.
        if (!TextUtils.isEmpty(photoId)) {
            final Drawable deault = context.getResources().getDrawable(R.drawable.ic_app_default);
            Drawable loading = context.getResources().getDrawable(R.drawable.ic_app_default);
            DownloadManager.displayPortrait(iconView, photoId, "permanent",
                DownloadManager.PictureSize.THUM120X120, loading, deault, null);
        } else {
            iconView.setImageResource(R.drawable.ic_app_default);
        }
    }

    @Override
    public void setAppName(Context context, TextView tvName) {
        tvName.setText(mAppName);
    }

    /**
     * Left empty, so the notify-count view is not changed for these entries.
     */
    @Override
    public void setNotifyNum(Context context, TextView tvNotifyNum) {
    }

}
