/*
 * Lists calendar attachments in a ListView, showing each entry's file name. Row views are reused
 * through a ViewHolder stored as the view's tag.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.CalendarFileEntity;

import java.util.ArrayList;

public class AttachmentListAdapter extends BaseAdapter {

    private ArrayList<CalendarFileEntity> mImages;

    private Context mContext;

    public AttachmentListAdapter(Context context, ArrayList<CalendarFileEntity> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages == null ? 0 : mImages.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here; getView reads the list directly and is only reached while
        // getCount is above zero.
        return mImages == null ? null : mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; the holder is stored as the tag
        // so later reuse skips the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attachment_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.file_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CalendarFileEntity item = mImages.get(position);
        holder.title.setText(item.getFileName());
        return convertView;
    }

    public class ViewHolder {
        public TextView title;

        private ViewHolder() {}
    }
}
