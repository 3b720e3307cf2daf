/*
 * Adapts a list of media items for an AdapterView, with one image cell per item. Cells are reused
 * through a holder that is kept in the view tag. Each cell shows the item's local upload file at
 * original size if that file still exists. Otherwise it shows the remote 256x256 thumbnail found
 * by file id. The path, size and the loading and failure drawables are passed to
 * DownloadManager.displayBitmap, which handles the download.
 */
package com.mivaro.snmessenger.friendcircle.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;

import java.io.File;
import java.util.List;

public class PicturesAdapter extends BaseAdapter {

    private Context mContext;
    private final List<DynamicStateMediaBean> picItemList;
    private String friJid;

    public PicturesAdapter(Context context, List<DynamicStateMediaBean> picItem, String friJid) {
        this.mContext = context;
        this.picItemList = picItem;
        this.friJid = friJid;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells instead of throwing.
        return picItemList == null ? 0 : picItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return picItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh cell is inflated and searched for its ImageView; a recycled cell already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_pictures, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicStateMediaBean picitem = picItemList.get(position);

        String remotePath;
        // The prefix is the same for local and remote loads; only the path and the requested size
        // differ between the two cases.
        String urlPrefix = "permanent";
        DownloadManager.PictureSize suffix = DownloadManager.PictureSize.ORGINAL;

        // fall back to the remote thumbnail when the local upload file is gone
        remotePath = picitem.getFileUploadPath();
        // Example: an item whose upload path points at a deleted file fails exists(), so it loads
        // by file id at THUM256X256 instead of ORGINAL.
        if (TextUtils.isEmpty(remotePath) || !(new File(remotePath).exists())) {
            remotePath = picitem.getFileId();
            suffix = DownloadManager.PictureSize.THUM256X256;
        }

        // The placeholders are read on each bind and used as the image shown while loading and the
        // image shown on failure.
        Drawable pic_loading_bg = mContext.getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable pic_loading_failure = mContext.getResources().getDrawable(R.drawable.pic_loading_failure);
        DownloadManager.displayBitmap(holder.mImageView, remotePath, urlPrefix, suffix,
            pic_loading_bg, pic_loading_failure, null);
        return convertView;
    }

    /**
     * Holds the cell's single ImageView and is stored as the cell's tag.
     */
    private static final class ViewHolder {
        ImageView mImageView;
    }

}
