/*
 * Binds each RoomBean to a row with its portrait and display name. A divider line is drawn above
 * every row except the first. Row views are reused through a ViewHolder kept in the view's tag,
 * and each bind resets grayscale and reloads the photo so a reused row shows nothing from its
 * previous room. The list passed in must not be null, because getCount calls size on it directly.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {

    private Context mContext;
    private List<RoomBean> mDatas;

    public RoomsAdapter(Activity context, List<RoomBean> list) {
        this.mDatas = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RoomBean room = mDatas.get(position);
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
            holder.cutLine = convertView.findViewById(R.id.cut_line);
            holder.headIcon = (CircleView) convertView.findViewById(R.id.item_header);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_name);

            convertView.setTag(holder);
        }

        // Only the first row hides the divider, so no line is drawn above the top of the list.
        if (position <= 0) {
            holder.cutLine.setVisibility(View.GONE);
        } else {
            holder.cutLine.setVisibility(View.VISIBLE);
        }
        holder.headIcon.setGrayscaleMode(false);

        String photo = room.getPortraitId();

        UiUtils.viewRoomPhoto(holder.headIcon, photo);

        holder.tvName.setText(room.getDisplayName());
        return convertView;
    }

    /**
     * Filled once in getView when a row is inflated, and then read back from the view's tag on
     * reuse.
     */
    public class ViewHolder {
        private View cutLine;
        private CircleView headIcon;
        private TextView tvName;

        private ViewHolder() {}
    }
}
