/*
 * Binds a list of calendar entities to rows that each show a coloured check-box glyph, the
 * calendar name, a divider and two action icons. getView inflates a row once and then reuses it
 * through the ViewHolder kept in the view's tag, re-binding every field on each call. The share
 * flag given at construction decides which action icon a row shows. Clicks on the two icons pass
 * the bound entity's id to the listener given through setListener, which can be set at any time
 * because the click handlers read it only when clicked.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

public class SettingListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<KalendarEntity> mDatas;
    /**
     * Fixed at construction; when true the setting icon is hidden and the create icon may show,
     * depending on each entity's share type.
     */
    private boolean mIsShare;
    private OnItemIconClickListener mListener;
    private static final String TAG = SettingListAdapter.class.getSimpleName();

    public SettingListAdapter(Context context, ArrayList<KalendarEntity> datas, boolean isShare) {
        this.mContext = context;
        this.mDatas = datas;
        this.mIsShare = isShare;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list asks for no rows at all.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for a null list; a position outside the list throws from
        // ArrayList.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.swipe_list_item_layout, parent, false);
            holder = new ViewHolder();
            holder.icon = (IconTextView) convertView.findViewById(R.id.calendar_icon);
            holder.createIcon = (IconTextView) convertView.findViewById(R.id.create_icon);
            holder.settingIcon = (IconTextView) convertView.findViewById(R.id.setting_icon);
            holder.name = (TextView) convertView.findViewById(R.id.calendar_name);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Safe to index here because getCount returned more than zero, so mDatas is non-null; the
        // entity is final so the click handlers below can capture it.
        final KalendarEntity mKalendarEntity = mDatas.get(position);
        String color = mKalendarEntity.getKalendarColor();
        // A null or empty colour string skips parsing and falls back to the default colour.
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". Any other text,
                // such as "12ab", throws IllegalArgumentException, which is logged, and the
                // default colour is used instead.
                holder.icon.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                LogX.e(TAG, "kalendarColor:" + color, e);
                holder.icon.setTextColor(mContext.getResources().getColor(R.color.worm_blue));
            }

        } else {
            holder.icon.setTextColor(mContext.getResources().getColor(R.color.worm_blue));
        }
        // A showView of 0 selects the off glyph; every other value, such as 1 or 2, selects the on
        // glyph.
        holder.icon.setText(mKalendarEntity.getShowView() == 0 ? R.string.calendar_ttf_check_box_off :
                R.string.calendar_ttf_check_box_on);
        holder.name.setText(mKalendarEntity.getCalendarName());

        // The first row has nothing above it, so its divider is hidden; reused rows must set it
        // both ways.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (mIsShare) { //共享日历不显示设置
            holder.settingIcon.setVisibility(View.GONE);
        } else {
            holder.settingIcon.setVisibility(View.VISIBLE);
        }
        // Both conditions are needed: a share type of 2 in share mode, or a share type of 1
        // outside it, hides the icon.
        if (mKalendarEntity.getShareType() == 1 && mIsShare) {
            holder.createIcon.setVisibility(View.VISIBLE);
        } else {
            holder.createIcon.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row reports its current entity's id
        // and not that of the row it last showed.
        holder.createIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setListener is called are ignored.
                if (null != mListener) {
                    mListener.onCreateIconClick(mKalendarEntity.getId());
                }
            }
        });
        holder.settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onSettingIconClick(mKalendarEntity.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so that a reused row needs no further findViewById calls.
     */
    public class ViewHolder {
        public IconTextView icon;//控制栏,是否可以看该日历
        public TextView name;//控制栏,日历名称
        public View line;//控制栏,分隔线
        public IconTextView createIcon;//控制栏,创建时间表按钮
        public IconTextView settingIcon;//控制栏,日历设置按钮

        private ViewHolder() {}
    }

    public void setListener(OnItemIconClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Both callbacks receive KalendarEntity.getId() of the row that was clicked, not its list
     * position.
     */
    public interface OnItemIconClickListener {
        void onCreateIconClick(int id);

        void onSettingIconClick(int id);
    }

}
