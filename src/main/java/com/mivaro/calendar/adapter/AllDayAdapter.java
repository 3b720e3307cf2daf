/*
 * Shows all-day calendar events in a RecyclerView, one row per event from the list passed to the
 * constructor. Each row gets a colour bar from the event's calendar colour and the event's text.
 * Tapping a row forwards the event's id, origin, start time and calendar id to the listener set
 * through setOnItemClickListener. The list is held by reference, so changes to it show once the
 * caller notifies the adapter.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

public class AllDayAdapter extends RecyclerView.Adapter<AllDayAdapter.ViewHolder> {

    private static final String TAG = AllDayAdapter.class.getSimpleName();

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * isLocal is true only when the event's type is 1; the other arguments are passed through
         * unchanged from the event.
         */
        void onItemClick(int eventId, boolean isLocal, int origin, long startTimestamp, int kalendarId);
    }

    private Context mContext;

    private ArrayList<CalendarEventInfo> mEvents;

    public AllDayAdapter(Context context, ArrayList<CalendarEventInfo> events) {
        mContext = context;
        mEvents = events;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and onBindViewHolder never reads it.
        return mEvents == null ? 0 : mEvents.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(AllDayAdapter.ViewHolder holder, int position) {
        final CalendarEventInfo event = mEvents.get(position);
        String kalendarColorStr = event.getKalendarColor();
        // An empty colour string and one Color.parseColor cannot read both fall back to worm_blue;
        // the parse failure throws IllegalArgumentException, which is logged instead of breaking
        // the bind.
        if (!TextUtils.isEmpty(kalendarColorStr)) {
            try {
                holder.mSignView.setBackgroundColor(Color.parseColor(kalendarColorStr));
            } catch (IllegalArgumentException e) {
                LogX.e(TAG, "kalendarColor:" + kalendarColorStr, e);
                holder.mSignView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
            }
        } else {
            holder.mSignView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
        }
        holder.mContent.setText(event.getContent());
        // A new listener is set on every bind so a recycled row always reports the event it now
        // shows; mOnItemClickListener is read at click time, so a listener set after binding is
        // still used.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    boolean isLocal = false;
                    if (event.getType() == 1) {
                        isLocal = true;
                    }
                    mOnItemClickListener.onItemClick(event.getId(), isLocal, event.getOrigin(), event.getStartTimestamp(), event.getEmpKalendarId());
                }
            }
        });
    }

    @Override
    public AllDayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.all_day_event_item, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mSignView;
        private View mRootView;
        private TextView mContent;

        public ViewHolder(View view) {
            super(view);
            mSignView = view.findViewById(R.id.event_sign_view);
            mContent = view.findViewById(R.id.event_detail);
            mRootView = view.findViewById(R.id.root_view);
        }
    }

}
