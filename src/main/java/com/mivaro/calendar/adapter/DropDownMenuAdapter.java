/*
 * Fills a drop-down menu list with one text row per string, reusing row views through a ViewHolder
 * kept as the view's tag. Only the name text is bound per row; the check icon is looked up but its
 * state is left as the layout sets it.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;

import java.util.ArrayList;

public class DropDownMenuAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mDatas;

    public DropDownMenuAdapter(Context context, ArrayList<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; getView reads the list directly and is reached only while
        // getCount is above zero.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // On reuse, the holder made above is replaced by the one stored on the recycled view, so
        // the lookups happen only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.drop_down_menu_item_layout, parent, false);
            holder.name = convertView.findViewById(R.id.name);
            holder.icon = convertView.findViewById(R.id.check_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mDatas.get(position));
        return convertView;
    }

    public class ViewHolder {
        private TextView name;
        private IconTextView icon;
    }
}
