/*
 * Supplies the pages of a banner pager, one full-size image view per reminder item. addData
 * replaces the whole list, and getItemPosition then makes the pager rebuild every page. Each page
 * loads its image from the item's object id, either as an animated GIF or as a plain bitmap.
 * Tapping a page passes that item's link to whatever click listener is set at that moment.
 */
package com.mivaro.snmessenger;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ReminderImageInfoBean;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ReminderBannerAdapter extends PagerAdapter {

    /**
     * Owned by the adapter: addData copies the entries in, so adding to or removing from the
     * caller's list later does not change the pages.
     */
    private final ArrayList<ReminderImageInfoBean> mData;
    private final Context mContext;
    private ReminderBannerOnItemClickListener mClickListener;

    public ReminderBannerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
    }

    /**
     * Replaces rather than appends, so passing an empty list clears the pager.
     */
    public void addData(List<ReminderImageInfoBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object from instantiateItem is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after each data replacement so they never show stale content.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // GifImageView is an ImageView, so one view type can hold either a GIF or a bitmap.
        ImageView iv = new GifImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iv, lp);

        ReminderImageInfoBean reminderInfo = mData.get(position);

        // FileUtil.isGIF on the object id decides which loader runs. Both loaders get the same
        // fixed storage argument and the original size.
        if (FileUtil.isGIF(reminderInfo.getObjectId())) {
            //gif
            PictureDisplayer.displaySrvGif(iv, reminderInfo.getObjectId(), "permanent", DownloaderConstant.PictureSize.ORGINAL,
                    null, null, null);
        } else {
            PictureDisplayer.displaySrvBitmap(iv,reminderInfo.getObjectId(), "permanent", DownloaderConstant.PictureSize.ORGINAL,
                    null, null, null, null);
        }

        // The listener field is read at tap time, not when the page is built, so a listener set
        // after the pages exist still takes effect.
        iv.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(reminderInfo.getUrl());
            }
        });
        return iv;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnItemViewPagerClickListener(ReminderBannerOnItemClickListener onItemClickListener) {
        mClickListener = onItemClickListener;
    }
}
