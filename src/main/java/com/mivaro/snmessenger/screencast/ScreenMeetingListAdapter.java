/*
 * Binds the activity's list of ScreenMeetingItem objects to rows that show each meeting's name and
 * a check icon reflecting the item's selected flag. The adapter never changes selection itself:
 * clicks on a row or its icon pass the row position to OnSelectedCallback, and the activity
 * updates the flags and calls notifyDataSetChanged.
 */
package com.mivaro.snmessenger.screencast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.ScreenMeetingEntity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class ScreenMeetingListAdapter extends BaseAdapter {
    private ArrayList<ScreenMeetingItem> mMeetingItemList;
    private Context mContext;
    private OnSelectedCallback mOnSelectedCallback;

    /**
     * Stores the caller's list rather than a copy, so changes made by the caller are what getView
     * renders.
     */
    public ScreenMeetingListAdapter(Context context, ArrayList<ScreenMeetingItem> list) {
        mContext = context;
        mMeetingItemList = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mMeetingItemList == null ? 0 : mMeetingItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMeetingItemList == null ? position : mMeetingItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.screen_cast_meeting_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScreenMeetingItem meetingItem = mMeetingItemList.get(position);
        ScreenMeetingEntity meetingEntity = meetingItem.getScreenMeetingEntity();
        holder.mMeetingName.setText(meetingEntity.getMeetingName());
        if (meetingItem.isSelected()) {
            holder.mSelectedIcon.setSelected(true);
            holder.mSelectedIcon.setText(R.string.ttf_circle_checkbox1_on_sloid);
        } else {
            holder.mSelectedIcon.setSelected(false);
            holder.mSelectedIcon.setText(R.string.ttf_circle_checkbox2_off_solid);
        }
        // Listeners are set again on every bind because a recycled row may now show a different
        // position. A listener left from an earlier bind would report the old position.
        holder.mSelectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedCallback != null) {
                    mOnSelectedCallback.onSelected(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedCallback != null) {
                    mOnSelectedCallback.onSelected(position);
                }
            }
        });
        return convertView;
    }

    public void setOnSelectedCallback(OnSelectedCallback callback) {
        mOnSelectedCallback = callback;
    }

    public class ViewHolder {
        private View mRootLayout;
        private TextView mMeetingName;
        private IconText mSelectedIcon;

        public ViewHolder(View convertView) {
            mRootLayout = convertView.findViewById(R.id.root_layout);
            mMeetingName = (TextView) convertView.findViewById(R.id.meeting_name);
            mSelectedIcon = (IconText) convertView.findViewById(R.id.selected_icon);
        }

    }

    /**
     * Receives the adapter position of the tapped row. The activity uses it as an index into the
     * shared list.
     */
    public interface OnSelectedCallback {
        void onSelected(int position);
    }
}
