/*
 * Shows the members of a shared calendar, one row per entity, as "name(id)" with a delete icon.
 * Rows are inflated once and then reused through a ViewHolder kept in the view's tag. A tap on a
 * delete icon reports the row position to the listener given through setDeleteListener.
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
import com.mivaro.imengine.entity.http.KalendarEntity;

import java.util.ArrayList;

public class ShareCalendarAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<KalendarEntity> mEntities;
    private OnItemDeleteListener mDeleteListener;

    public ShareCalendarAdapter(Context context, ArrayList<KalendarEntity> mEntities) {
        this.mContext = context;
        this.mEntities = mEntities;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; a position outside the list throws.
        return mEntities == null ? null : mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_member_item_layout, parent, false);
            holder = new ViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.name = (TextView) convertView.findViewById(R.id.name_text);
            holder.deleteIcon = (IconTextView) convertView.findViewById(R.id.delete_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only the first row (position 0) hides its divider; every later row shows it again, which
        // undoes the setting left on a recycled view.
        if (position <= 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        KalendarEntity mKalendarEntity = mEntities.get(position);
        String name = mKalendarEntity.getEmployeeName();
        String code = mKalendarEntity.getEmployeeId();

        // Plain concatenation, so a name "Ann" and an id "E01" give "Ann(E01)", and a null part is
        // printed as "null".
        holder.name.setText(name + "(" + code + ")");
        // The handler captures the position at bind time and reports that, not the entity, so the
        // receiver must look the entity up in the list it passed in.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (null != mDeleteListener) {
                    mDeleteListener.onItemDeleteClick(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public View divider;//控制栏,分隔线
        public TextView name;//控制栏,成员显示
        public IconTextView deleteIcon;//控制栏,删除按钮

        private ViewHolder() {}
    }

    public void setDeleteListener(OnItemDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDeleteClick(int position);
    }
}
