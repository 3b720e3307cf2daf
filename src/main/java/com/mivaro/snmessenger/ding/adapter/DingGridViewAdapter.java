/*
 * Supplies picture cells for a grid of DingFileBean attachments. Each cell uses the file's local
 * path at original size when that file exists. Otherwise it uses the file id with the 500x500
 * thumbnail size, and hands either one to PictureDisplayer together with the file's session id.
 * When the list holds exactly one picture, the cell is widened to full width and a third of the
 * display height.
 */
package com.mivaro.snmessenger.ding.adapter;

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
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.SizeBitmap;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;

public class DingGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DingFileBean> mPicList;

    public DingGridViewAdapter(Context context, ArrayList<DingFileBean> pics) {
        mContext = context;
        mPicList = pics;
    }

    @Override
    public int getCount() {
        // A null list yields no cells, so getView is never reached with it.
        return mPicList == null ? 0 : mPicList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the position-returning adapters, this returns the DingFileBean itself.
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
        // Only a lone picture gets the enlarged size, and cells in a multi-picture grid keep the
        // size set by the inflated layout.
        if (mPicList.size() == 1) {
            holder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getDisplayHeight() / 3));
        }
        DingFileBean fileBean = mPicList.get(position);
        DownloaderConstant.PictureSize pictureSize = DownloaderConstant.PictureSize.ORGINAL;
        String path = fileBean.getLocalPath();
        // If the local path is empty, or the file it names no longer exists on disk, the cell
        // falls back to the file id and requests the 500x500 thumbnail instead of the original.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = fileBean.getId();
            pictureSize = DownloaderConstant.PictureSize.THUM500X500;
        }
        // Separate drawables are shown while loading and after a failed load.
        Drawable loadingImgDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable loadingFailureDrawable = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        // Passes the "temporary" tag, the size bound from SizeBitmap and the file's session id
        // along with the chosen path and size.
        PictureDisplayer.displayBitmap(holder.mImageView, path, "temporary", pictureSize, loadingImgDrawable,
                loadingFailureDrawable, null, SizeBitmap.getBitmapSize(), fileBean.getSessionId());
        return convertView;
    }

    public class ViewHolder {
        public ImageView mImageView;
    }
}
