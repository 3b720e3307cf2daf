package com.mivaro.snmessenger.picture.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.List;

/**
 * Each row shows a folder's cover, name and media count. The list is kept as passed in, so later
 * changes to it appear after notifyDataSetChanged.
 */
public class MediaFolderListAdapter extends BaseAdapter {

    private static final String TAG = MediaFolderListAdapter.class.getSimpleName();
    private final List<MediaFolderBean> list; // 文件夹集合
    public LayoutInflater mInflater;

    public MediaFolderListAdapter(Context context, List<MediaFolderBean> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaFolderBean media = list.get(position);
        // Every folder needs a top media; a null one throws here.
        String imagePath = media.getTopMedia().getPath();
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in the view's tag, skipping inflation and view
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.grid_group_item, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.group_image);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.mTextViewCounts = (TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTextViewTitle.setText(media.getFolderName());
        // Appending an empty string passes text to setText; a bare int would be taken as a
        // resource id.
        holder.mTextViewCounts.setText(media.getMediaCount() + "");
        // The path is set as the tag before loading, so a recycled view always carries the path of
        // the row it now shows.
        holder.mImageView.setTag(imagePath);
        PictureDisplayer.displayNativeThumbnailBitmap(holder.mImageView ,imagePath, R.drawable.snim_pic, R.drawable.snim_pic);
        return convertView;
    }


    public static class ViewHolder {

        private TextView mTextViewTitle; // 文件夹的名字

        private TextView mTextViewCounts; // 文件夹中图片的数量

        private ImageView mImageView; // 文件夹的封面图

        private ViewHolder() {}
    }
}
