/*
 * Renders a flat list of calendar entities as month headers, day cells and a today cell, taking
 * each row's view type from the entity's item type. Selection state lives on the entities: binding
 * a selected day or today entity records it in mLastChosenDate. A click on a day or today cell
 * first resets that entity to normal. If the clicked entity is selectable, the adapter passes its
 * date's time to the listener and marks it selected; either way it then rebinds every row. With no
 * listener set, clicks change nothing.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.ChatRecordCalendarDateEntity;
import com.mivaro.snmessenger.util.DateUtils;

import java.util.List;

public class CalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "CalendarListAdapter";
    private List<ChatRecordCalendarDateEntity> mList;
    private OnDateSelectedListener onDateSelectedListener;

    /**
     * Set only while binding a selected day or today entity, so it stays null until such a row has
     * been bound. onClickDayItem resets it to normal before choosing a new one.
     */
    private ChatRecordCalendarDateEntity mLastChosenDate;

    public CalendarListAdapter(List<ChatRecordCalendarDateEntity> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's item type is the view type, which onCreateViewHolder matches against the
        // day, month and today constants.
        return mList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatRecordCalendarDateEntity dateEntity = mList.get(position);

        if (holder instanceof MonthViewHolder) {
            // Only the month row at position 0 gets the year, then a dot, then the month text, so
            // the year is shown once at the top of the list.
            if (position == 0) {
                ((MonthViewHolder) holder).monthTextView.setText(dateEntity.getYear() + "." + DateUtils.interger2Month(dateEntity.getMonth()));
            } else {
                ((MonthViewHolder) holder).monthTextView.setText(DateUtils.interger2Month(dateEntity.getMonth()));
            }
        } else if (holder instanceof DayViewHolder) {
            //更新天数和item的状态
            ((DayViewHolder) holder).dayTextView.setText(dateEntity.getDay());
            // The selected entity is remembered so the next click can clear it. It is shown
            // selected and enabled whether or not it is selectable.
            if (dateEntity.getItemState() == ChatRecordCalendarDateEntity.ITEM_STATE_SELECTED) {
                mLastChosenDate = dateEntity;
                ((DayViewHolder) holder).dayTextView.setSelected(true);
                ((DayViewHolder) holder).dayTextView.setEnabled(true);
            } else {
                ((DayViewHolder) holder).dayTextView.setSelected(false);
                // In the unselected branch the enabled state follows the entity's selectability.
                // A selected row is always shown enabled.
                if (dateEntity.isSelectable()) {
                    ((DayViewHolder) holder).dayTextView.setEnabled(true);
                } else {
                    ((DayViewHolder) holder).dayTextView.setEnabled(false);
                }
            }
        } else if (holder instanceof TodayViewHolder) {
            ((TodayViewHolder) holder).dayTextView.setText(dateEntity.getDay());
            if (dateEntity.getItemState() == ChatRecordCalendarDateEntity.ITEM_STATE_SELECTED) {
                ((TodayViewHolder) holder).dayTextView.setSelected(true);
                ((TodayViewHolder) holder).todayTextView.setSelected(true);
                mLastChosenDate = dateEntity;
            } else {
                ((TodayViewHolder) holder).dayTextView.setSelected(false);
                ((TodayViewHolder) holder).todayTextView.setSelected(false);
                if (dateEntity.isSelectable()) {
                    ((TodayViewHolder) holder).dayTextView.setEnabled(true);
                    ((TodayViewHolder) holder).todayTextView.setEnabled(true);
                } else {
                    ((TodayViewHolder) holder).dayTextView.setEnabled(false);
                    ((TodayViewHolder) holder).todayTextView.setEnabled(false);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Day and today holders get click listeners; month holders get none, so month rows can
        // never be chosen.
        if (viewType == ChatRecordCalendarDateEntity.ITEM_TYPE_DAY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_item_day, parent, false);
            final DayViewHolder dayViewHolder = new DayViewHolder(view);
            dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the holder is created,
                    // because a recycled holder is bound to different positions over time.
                    onClickDayItem(dayViewHolder.getLayoutPosition());
                }
            });
            return dayViewHolder;
        } else if (viewType == ChatRecordCalendarDateEntity.ITEM_TYPE_MONTH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_item_month, parent, false);
            return new MonthViewHolder(view);
        } else if (viewType == ChatRecordCalendarDateEntity.ITEM_TYPE_TODAY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_item_today, parent, false);
            final TodayViewHolder todayViewHolder = new TodayViewHolder(view);
            todayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDayItem(todayViewHolder.getLayoutPosition());
                }
            });
            return todayViewHolder;
        }
        return null;
    }

    private void onClickDayItem(int position) {
        // Without a listener the click leaves every entity's state unchanged.
        if (onDateSelectedListener != null) {
            if (mLastChosenDate != null) {
                // The previous choice is cleared before the clicked entity is checked, so even a
                // click on an unselectable day removes the old selection.
                mLastChosenDate.setItemState(ChatRecordCalendarDateEntity.ITEM_STATE_NORMAL);
            }

            ChatRecordCalendarDateEntity dateEntity = mList.get(position);
            // For an unselectable day the listener is not called, and the rebind shows no selected
            // day because the old one was already reset.
            if (!dateEntity.isSelectable()) {
                notifyDataSetChanged();
                return;
            }
            // The listener receives the value of getDate().getTime() for the clicked entity.
            onDateSelectedListener.onDateSelected(dateEntity.getDate().getTime());
            dateEntity.setItemState(ChatRecordCalendarDateEntity.ITEM_STATE_SELECTED);
            // A full rebind redraws the old and new cells, and binding the newly selected entity
            // points mLastChosenDate at it for the next click.
            notifyDataSetChanged();
        }
    }


    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView monthTextView;

        public MonthViewHolder(@NonNull View itemView) {
            super(itemView);
            monthTextView = itemView.findViewById(R.id.tv_month);
        }
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayTextView;

        public DayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayTextView = itemView.findViewById(R.id.tv_day);
        }
    }

    public class TodayViewHolder extends RecyclerView.ViewHolder {
        public TextView dayTextView;
        public TextView todayTextView;

        public TodayViewHolder(@NonNull View itemView) {
            super(itemView);
            dayTextView = itemView.findViewById(R.id.tv_day);
            todayTextView = itemView.findViewById(R.id.tv_today);
        }
    }

    /**
     * Receives the clicked day's date as a long, only for selectable day or today entities.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(long timestamp);
    }
}
