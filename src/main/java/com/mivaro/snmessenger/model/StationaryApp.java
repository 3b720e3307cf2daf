/*
 * Represents a built-in entry on the friends screen, identified by a string resource id and a
 * drawable resource id. The id-based constructor sets mNameId. onItemClick switches on mNameId to
 * open the matching activity, and setNotifyNum uses it to show a badge count only for the
 * dynamic-state entry. The string-based constructor instead fills the inherited name and icon
 * strings and leaves mNameId at -1, so clicking such an entry matches no case and does nothing.
 * The view-binding methods read the stored fields back into an ImageView and a TextView.
 */
package com.mivaro.snmessenger.model;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicMainActivity;
import com.mivaro.snmessenger.setting.CloudKeyActivity;
import com.mivaro.snmessenger.setting.FavoritesActivity;

/**
 * 朋友界面显示的第三方应用
 */
public class StationaryApp extends App {

    /**
     * -1 means no resource is set. onItemClick and setNotifyNum compare this value against
     * R.string ids, so an entry left at -1 matches none of them.
     */
    private int mNameId = -1;

    /**
     * Drawable id passed straight to ImageView.setImageResource in setAppIcon. It stays -1 when
     * the string constructor is used.
     */
    private int mIconId = -1;

    /**
     * Constructor
     * 
     * @param nameResId(nameId is string from R.value,such as R.string.test1)
     * @param iconResId(iconId is drawable from R.value,such as R.drawble.test1)
     */
    public StationaryApp(int nameResId, int iconResId) {
        mNameId = nameResId;
        mIconId = iconResId;
    }

    /**
     * @param strAppName(Application Name)
     * @param strMenuFullClass(stored as the app icon)
     */
    public StationaryApp(String strAppName, String strMenuFullClass) {
        // The second argument goes into the icon field, not mNameId, so mNameId stays -1 for
        // entries built this way.
        mAppIcon = strMenuFullClass;
        mAppName = strAppName;
    }

    public void setNameId(int nameId) {
        mNameId = nameId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public int getNameId() {

        return mNameId;
    }

    public int getIconId() {

        return mIconId;
    }

    @Override
    public void setAppCode(String strAppCode) {
        mAppCode = strAppCode;
    }

    @Override
    public void setAppName(String strAppName) {
        mAppName = strAppName;
    }

    @Override
    public void setIcon(String strIcon) {
        mAppIcon = strIcon;
    }

    @Override
    public void setSort(int iSort) {
        mSort = iSort;
    }

    @Override
    public void setGroupId(String strGroupId) {
        mGroupId = strGroupId;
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
        Intent mIntent;
        // Each case builds an explicit Intent for one activity and starts it from the given
        // context. Any id outside these five cases, including -1, falls through without starting
        // anything.
        switch (mNameId) {
            case R.string.dynamicstate:
                mIntent = new Intent(context, DynamicStateListActivity.class);
                context.startActivity(mIntent);
                break;
            case R.string.topic:
                mIntent = new Intent(context, TopicMainActivity.class);
                context.startActivity(mIntent);
                break;
            case R.string.cloud:
                // The cloud file screen opens only after a successful login. Otherwise a short
                // toast centred on the screen shows the login error and nothing is started.
                if (SnApp.getApplication().isLoginOK()) {
                    mIntent = new Intent(context, SNCloudFileManagerActivity.class);
                    // Passes mode 0 under this extra key to the cloud file screen; what the mode
                    // means is decided by that activity.
                    mIntent.putExtra("com.mivaro.snmessenger.intent.extra.MODE", 0);
                    context.startActivity(mIntent);
                } else {
                    Toast toast = Toast.makeText(context, R.string.cloud_file_login_error, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.string.favorites:
                mIntent = new Intent(context, FavoritesActivity.class);
                context.startActivity(mIntent);
                break;
            case R.string.cloudkey:
                mIntent = new Intent(context, CloudKeyActivity.class);
                context.startActivity(mIntent);
                break;
        }

    }

    @Override
    public void setAppIcon(Context mContext, ImageView mAppIcon) {
        // Reads mIconId through the getter, so the icon set by the id constructor or by setIconId
        // is what appears.
        mAppIcon.setImageResource(getIconId());
    }

    @Override
    public void setAppName(Context mContext, TextView mAppName) {
        // Uses the inherited name string, not mNameId, so the text is whatever setAppName(String)
        // or the string constructor stored.
        mAppName.setText(this.mAppName);
    }

    @Override
    public void setNotifyNum(Context mContext, TextView textView) {
        // Only the dynamic-state entry shows a count; for every other entry the view is left
        // untouched.
        if (getNameId() == R.string.dynamicstate) {
            int notifyNum = DynamicManager.getNotifyNum();
            // A count of zero returns early without hiding the view, so the caller sets its
            // starting visibility. A count of 3 makes the view visible with the text "3".
            if (notifyNum == 0) {
                return;
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(notifyNum));
            }
        }
    }
}
