/*
 * Caches a row's child views in one holder that is shared by every favorite type. Each provider
 * fills only the views in its own layout, so unused fields stay null.
 */
package com.mivaro.snmessenger.setting.favorite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.tools.IconText;

/**
 * 收藏ViewHolder。绑定到根layout的tag。
 */
public class FavoriteViewHolder {

    public int mType;

    /**
     * Stores the adapter's type key for the layout that built this row, and is used to decide
     * whether the row can be recycled.
     */
    public String mProviderType = null;

    public CircleView mHeaderIcon;

    public TextView mName;

    public TextView mContentText;

    public ImageView mContentImage;

    public View mFileLayout;

    public IconText mFileIcon;

    public TextView mFileName;

    public TextView mFileSize;

    public TextView mCreateTime;

    public TextView mServiceContentTitle;

    public ImageView mDynamicInfoImage;

    public TextView mDynamicInfoTitle;

    public TextView mDynamicInfoContent;

}
