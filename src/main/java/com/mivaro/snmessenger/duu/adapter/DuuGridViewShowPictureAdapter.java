package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.SizeBitmap;

import java.io.File;
import java.util.List;

/**
 * gridview 适配器
 *
 */
public class DuuGridViewShowPictureAdapter extends BaseAdapter {

    private final List<DuuFileBean> mDuuFileBeans;
    private final Context mContext;

    public DuuGridViewShowPictureAdapter(Context context, List<DuuFileBean> duuFileBeanList) {
        mDuuFileBeans = duuFileBeanList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return null == mDuuFileBeans ? 0 : mDuuFileBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null == mDuuFileBeans ? position : mDuuFileBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.duu_gridview_show_picture_item, null);
            convertView.setTag(holder);
            holder.mImage = convertView.findViewById(R.id.pic_res);
        }

        holder.mImage.setVisibility(View.VISIBLE);
        DuuFileBean duuFile = mDuuFileBeans.get(position);

        final DownloaderConstant.PictureSize sizeType;
        // 加载时：直接拿本地图片（存在则拿，不存在则取网络资源）
        String loadUriOrPath = duuFile.getLocalPath();
        if (!TextUtils.isEmpty(loadUriOrPath) && new File(loadUriOrPath).exists() == true) {
            sizeType = DownloaderConstant.PictureSize.ORGINAL;
        } else {
            // 拿网络资源
            loadUriOrPath = duuFile.getId();
            sizeType = DownloaderConstant.PictureSize.THUM500X500;
        }

        Drawable defaultImage = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable processImage = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        PictureDisplayer.displayBitmap(holder.mImage, loadUriOrPath, "temporary",
                sizeType, defaultImage, processImage, null, SizeBitmap.getBitmapSize(),
                duuFile.getSessionId());

        return convertView;
    }

    public class ViewHolder {
        private ImageView mImage;

        private ViewHolder() {
        }
    }


}
