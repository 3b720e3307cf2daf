package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.model.GroupRedPacketsDetailListBean.GroupHbSubTask;
import com.mivaro.mobile.epa.redpacket.utils.LoadImageSetBackground;

/**
 * The receivers of a group red packet: photo, name, time and amount (in yuan) of each, with the
 * "best luck" mark on the receiver whose user number is luckyNo.
 */
public class RedpacketsDetailListAdapter extends BaseListAdapter<GroupHbSubTask> {

    public Activity activity;
    /** User number of the receiver who got the largest amount; empty while the packet is not finished. */
    public String luckyNo;

    public RedpacketsDetailListAdapter(Activity activity, String luckyNo) {
        this.activity = activity;
        this.luckyNo = luckyNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_group_red_detail, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.member_photo);
            holder.name = (TextView) convertView.findViewById(R.id.redpacket_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.redpacket_item_time);
            holder.amount = (TextView) convertView.findViewById(R.id.redpacket_item_amount);
            holder.lucky = convertView.findViewById(R.id.lucky);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupHbSubTask item = getItem(position);
        holder.name.setText(item.userName);
        holder.time.setText(item.payedTime);
        holder.amount.setText(TextUtils.isEmpty(item.getAmount) ? "" : item.getAmount + "元");
        boolean best = !TextUtils.isEmpty(luckyNo) && luckyNo.equals(item.userNo);
        holder.lucky.setVisibility(best ? View.VISIBLE : View.GONE);
        LoadImageSetBackground.loadHeadImageByVolley(holder.photo, item.userImage, R.drawable.group_red_packets_icon);
        return convertView;
    }

    static class ViewHolder {
        ImageView photo;
        TextView name;
        TextView time;
        TextView amount;
        View lucky;
    }
}
