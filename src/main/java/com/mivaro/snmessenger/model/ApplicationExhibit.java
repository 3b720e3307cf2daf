/*
 * Describes an entry that fills supplied views with its icon, name and optional notification
 * count, and reacts when clicked.
 */
package com.mivaro.snmessenger.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

public interface ApplicationExhibit {
    /**设置图标显示*/
    public void setAppIcon(Context context, ImageView appIconImgView);
    /**设置应用名称显示*/
    public void setAppName(Context context, TextView appNameTextView);
    /**有些应用有提示信息，不显示则空*/
    public void setNotifyNum(Context context, TextView notificationTxtV);
    /**点击应用图标后，启动该应用*/
    public void onItemClick(Context context);
    
}
