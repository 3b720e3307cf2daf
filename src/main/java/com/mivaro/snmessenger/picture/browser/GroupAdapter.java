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
 * List of the picture folders: each row shows the folder's first picture, its name and how many
 * pictures it holds.
 */
public class GroupAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ImageBean> mList;

    GroupAdapter(Context context, List<ImageBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_group_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.group_image);
            holder.title = (TextView) convertView.findViewById(R.id.group_title);
            holder.count = (TextView) convertView.findViewById(R.id.group_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBean bean = mList.get(position);
        holder.title.setText(bean.getFolderName());
        holder.count.setText(String.valueOf(bean.getImageCounts()));
        Media top = bean.getTopMedia();
        if (top != null) {
            holder.image.setTag(top.getPath());
            PictureDisplayer.displayNativeThumbnailBitmap(holder.image, top.getPath(), R.drawable.snim_pic, R.drawable.snim_pic);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView count;
    }
}
