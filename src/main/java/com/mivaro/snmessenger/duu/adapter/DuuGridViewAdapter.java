package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：帖子详情中的图片
 *
 */
public class DuuGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DuuFileBean> mPicList;

    public DuuGridViewAdapter(Context context, ArrayList<DuuFileBean> list) {
        mContext = context;
        mPicList = list;
    }

    @Override
    public int getCount() {
        return null == mPicList ? 0 : mPicList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pictures, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mPicList.size() == 1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getDisplayHeight() / 3);
            holder.mImageView.setLayoutParams(lp);
        }

        DuuFileBean fileBean = (DuuFileBean) mPicList.get(position);

        final DownloaderConstant.PictureSize sizeType;
        // 加载时：直接拿本地图片（存在则拿，不存在则取网络资源）
        String loadUriOrPath = fileBean.getLocalPath();
        if (!TextUtils.isEmpty(loadUriOrPath) && new File(loadUriOrPath).exists() == true) {
            sizeType = DownloaderConstant.PictureSize.ORGINAL;
        } else {
            // 拿网络资源
            loadUriOrPath = fileBean.getId();
            sizeType = DownloaderConstant.PictureSize.THUM500X500;
        }

        Drawable defaultImage = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable processImage = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        PictureDisplayer.displayBitmap(holder.mImageView, loadUriOrPath, "temporary",
                sizeType, defaultImage, processImage, null, SizeBitmap.getBitmapSize(), fileBean.getSessionId());

        return convertView;
    }


    public class ViewHolder {
        public ImageView mImageView;
    }


}
