/*
 * Shows a read-only list of staff, one row per entry with a portrait, a display name and a divider
 * above every row except the first. Rows are recycled through a ViewHolder stored as the row tag,
 * so each bind sets the divider, grayscale mode, portrait and name again.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

/**
 * 类的详细说明: 联系人列表的结点的Adapter的适配器
 */
public class SimpleMemberShowAdapter extends BaseAdapter {

    private List<SmallStaffBean> mDatas;
    private Context mContext;

    public SimpleMemberShowAdapter(Activity activity, List<SmallStaffBean> datas){
        mDatas = datas;
        mContext = activity;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here, in line with getCount returning zero.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SmallStaffBean model = mDatas.get(position);
        // Reuse the holder kept as the recycled row's tag; a new row is inflated with the activity
        // context and its views are looked up once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.group_list_item, null);
            holder.cutLine = convertView.findViewById(R.id.cut_line);
            holder.headIcon = (CircleView) convertView.findViewById(R.id.item_header);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        }

        // The first row has no divider above it; every later row shows one.
        if (position <= 0) {
            holder.cutLine.setVisibility(View.GONE);
        } else {
            holder.cutLine.setVisibility(View.VISIBLE);
        }

        // Grayscale is switched off on every bind so a recycled row does not carry over an earlier
        // setting.
        holder.headIcon.setGrayscaleMode(false);
        String portraitId = model.getPortraitId();
        UiUtils.viewStaffPortrait(holder.headIcon, portraitId);
        holder.tvName.setText(model.getDisplayName());

        return convertView;
    }

    /**
     * Holds a row's views; the private constructor still lets the enclosing adapter create it.
     */
    public class ViewHolder {

        private TextView tvName;
        private CircleView headIcon;
        private View cutLine;

        private ViewHolder() {}
    }
}
