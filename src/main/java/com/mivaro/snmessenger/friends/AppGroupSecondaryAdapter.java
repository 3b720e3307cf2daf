/*
 * Renders the rows of an app-group list, where each row is either a sub-group or an AppBean. The
 * caller's list is held by reference, so the owner refills it in place and notifies the adapter
 * instead of handing over a new list. Every row shows an icon, a name and an optional red mark.
 * Group rows keep the arrow; app rows hide it and pass their count view to AppTools.setNotifyNum.
 */
package com.mivaro.snmessenger.friends;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.apps.AppTools;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

public class AppGroupSecondaryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty list is replaced by the caller's list in the constructor.
     */
    private List<AppBaseBean> mDatas = new ArrayList<>();

    public AppGroupSecondaryAdapter(Activity context, List<AppBaseBean> datas) {
        mDatas = datas;
        mContext = context;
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
        View view = convertView;
        AppBaseBean data = mDatas.get(position);
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.app_group_item, null);
            holder.headIcon = (CircleView) view.findViewById(R.id.item_header);
            holder.tvName = (TextView) view.findViewById(R.id.item_name);
            holder.arrow = (IconText) view.findViewById(R.id.arrow);
            holder.line = view.findViewById(R.id.cut_line);
            holder.mNotifyNum = (TextView) view.findViewById(R.id.notify_num);
            holder.mRedMark = (ImageView) view.findViewById(R.id.img_red_mark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A reused view starts with its count hidden; only AppBean rows hand it to
            // AppTools.setNotifyNum again.
            holder.mNotifyNum.setVisibility(View.GONE);
        }
        AppTools.setIcon(holder.headIcon,data.getIcon());
        holder.tvName.setText(data.getName());
        // Reset on every bind, because a recycled view may come from an app row that hid the
        // arrow.
        holder.arrow.setVisibility(View.VISIBLE);
        holder.mRedMark.setVisibility(data.isRedMark()?View.VISIBLE:View.GONE);

        // Only the first row hides its cut line; every later row shows it.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Runs after the common setup so that it overrides the arrow state for app rows.
        if (data instanceof AppBean) {
            AppTools.setNotifyNum(holder.mNotifyNum);
            holder.arrow.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {

        //头像
        private CircleView headIcon;
        //昵称
        private TextView tvName;
        //箭头
        private IconText arrow;
        //分割线
        private View line;
        //未读消息数量
        private TextView mNotifyNum;
        //红点标记
        private ImageView mRedMark;
    }
}
