/*
 * Binds a list of meeting rooms to RecyclerView rows. Each row shows the room name, a formatted
 * member count and device text, an occupancy badge, and a HorizontalTimeView of the room's
 * occupied periods. The time view also receives the time stored by setCurrentTime, so that value
 * should be set before rows are bound. Changing it later needs a notify call before bound rows
 * redraw with it. Row clicks go to the listener from setOnItemClickListener together with the
 * position the row was bound at.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.customview.HorizontalTimeView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.MlosMeetingMessageEntity;

import java.util.ArrayList;

/**
 * 选择会议室页面RecycleView的适配器
 */
public class SelectRoomRecyclerAdapter extends RecyclerView.Adapter<SelectRoomRecyclerAdapter
        .ViewHolder> {
    private ArrayList<MlosMeetingMessageEntity> mDatas;

    private Context mContext;

    private OnItemClickListener mListener;

    /**
     * Starts at 0 and is handed unchanged to every row's time view on each bind.
     */
    private long mCurrentTime;

    public SelectRoomRecyclerAdapter(Context context, ArrayList<MlosMeetingMessageEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setCurrentTime(long currentDate) {
        this.mCurrentTime = currentDate;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MlosMeetingMessageEntity data = mDatas.get(position);
        holder.meetingName.setText(data.getName());
        // Each format resource gets a single argument, getTotal() or getDevice(), and is formatted
        // in the default locale.
        holder.memberCountText.setText(String.format(mContext.getResources().getString(R.string.member_count_format), data.getTotal()));
        holder.deviceText.setText(String.format(mContext.getResources().getString(R.string.device_format), data.getDevice()));
        holder.timeView.bindData(data.getMlosOccupyEntities(), mCurrentTime);
        // 会议室占用状态,1标识占用
        if (data.getCrState() == 1) {
            holder.occupyView.setVisibility(View.VISIBLE);
        } else {
            holder.occupyView.setVisibility(View.GONE);
        }
        // mListener is read when the click happens, so a listener set after binding still receives
        // clicks. The position passed is the one captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OnItemClick(position, v);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.meeting_room_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, View view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private TextView meetingName;

        private TextView memberCountText;

        private TextView deviceText;

        private HorizontalTimeView timeView;

        private TextView occupyView;

        /**
         * The child views are looked up once per holder and reused on every later bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            meetingName = (TextView) itemView.findViewById(R.id.room_name);
            memberCountText = (TextView) itemView.findViewById(R.id.person_count_text);
            deviceText = (TextView) itemView.findViewById(R.id.device_text);
            timeView = (HorizontalTimeView) itemView.findViewById(R.id.time_view);
            rootView = itemView.findViewById(R.id.root_view);
            occupyView = (TextView) itemView.findViewById(R.id.occoupy_view);
        }
    }
}
