/*
 * Binds a list of organization entities to single-text rows that show each organization's name.
 * getView inflates a row only when no recycled view is passed in and keeps its TextView in a
 * ViewHolder tag. Later calls reuse the tagged holder and only reset the text.
 */
package com.mivaro.snmessenger.organize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.snmessenger.R;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserOrganizeEntity> mList = null;

    public GalleryAdapter(List<UserOrganizeEntity> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder holder;
        String orgName = mList.get(position).getOrgName();
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen from the list size when a row is inflated: with 3 organizations
            // every new row uses organize_text_half, with 1 it uses organize_text. A recycled row
            // keeps the layout it was first inflated with.
            if (mList.size() > 1) {
                convertView = View.inflate(mContext, R.layout.organize_text_half, null);
            } else {
                convertView = View.inflate(mContext, R.layout.organize_text, null);
            }
            holder.orgName = (TextView) convertView.findViewById(R.id.organization_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.orgName.setText(orgName);
        return convertView;
    }

    public class ViewHolder {
        private TextView orgName;

        private ViewHolder() {}
    }
}
