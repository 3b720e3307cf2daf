/*
 * Feeds a picture grid that shows each selected picture's thumbnail with a delete icon, followed
 * by one trailing add-picture cell. Deleting does not change the list here; it only reports the
 * picture URI to the OnDeleteListener, and the caller must update the list and refresh the
 * adapter. Once the list holds 8 or more pictures, the trailing cell's image is hidden.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.List;

public class DuuGridViewSendPictureAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mPicUriList;

    private OnDeleteListener mDeleteListener;

    public DuuGridViewSendPictureAdapter(Context context, List<String> list) {
        mContext = context;
        mPicUriList = list;
    }

    /**
     * Always one more than the picture count because of the trailing add cell; a null list yields
     * only that cell.
     */
    @Override
    public int getCount() {
        if (mPicUriList != null) {
            return mPicUriList.size() + 1;
        }
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views carry their ViewHolder as a tag, so child lookups happen only for newly
        // inflated cells.
        ViewHolder holder = null;
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .duu_gridview_send_picture_item, null);
            convertView.setTag(holder);
            holder.mSelectedImage = (ImageView) convertView.findViewById(R.id
                    .pic_res);
            holder.mPictureDel = (IconText) convertView.findViewById(R.id
                    .delete_picture);
        }
        // Recycled cells may have had their image hidden as the add cell, so visibility is reset
        // before each cell is configured.
        holder.mSelectedImage.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            holder.mPictureDel.setVisibility(View.GONE);
            // getCount above 8 means at least 8 pictures, so the add cell keeps its place but
            // shows nothing.
            if(getCount() > 8) {
                holder.mSelectedImage.setVisibility(View.GONE);
            }
            else {
                PictureDisplayer.displayDrawable(holder.mSelectedImage,
                        R.drawable.add_new_pic_send);
            }
        } else {
            final String picUri = mPicUriList.get(position);
            // Each bind sets a new click listener that captures this position's URI, so a recycled
            // delete icon reports the picture currently shown.
            holder.mPictureDel.setOnClickListener(view -> {
                if (null != mDeleteListener) {
                    mDeleteListener.delete(picUri);
                }
            });
            holder.mPictureDel.setVisibility(View.VISIBLE);
            PictureDisplayer.displayNativeThumbnailBitmap(holder.mSelectedImage,
                    picUri, R.drawable.pic_loading_bg, R.drawable.pic_loading_bg);
        }
        return convertView;
    }

    /**
     * 设置删除图片的监听器
     *
     * @param listener 删除图片的监听器
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    public interface OnDeleteListener {

        /**
         * 删除图片
         *
         * @param picUri 图片URI
         */
        void delete(String picUri);
    }

    public class ViewHolder {
        private ImageView mSelectedImage;
        private IconText mPictureDel;
    }
}
