/*
 * A RecyclerView adapter that lists candidate reminder times, each with a circular checkbox.
 * Labels come from UiUtils.getReminderTimeString using each time and the task end time. The
 * selected list belongs to the caller and is changed in place: tapping a row adds or removes its
 * time and redraws the checkbox directly, so the caller reads the user's choice from that list.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

public class WorkTaskReminderTimeAdapter extends RecyclerView.Adapter<WorkTaskReminderTimeAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Long> mDataList;
    /**
     * Shared with the caller and changed on each tap; contains and remove match by Long value, not
     * by object identity.
     */
    private final List<Long> mSelectedList;
    /**
     * Passed with every candidate to build its label, so all labels are relative to the same end
     * time.
     */
    private final Long mEndTime;

    public WorkTaskReminderTimeAdapter(Context context, List<Long> dataList, List<Long> selectedList, Long endTime) {
        mContext = context;
        mDataList = dataList;
        mSelectedList = selectedList;
        mEndTime = endTime;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mRootView;
        public TextView mTimeTv;
        public IconText mTimeCheckBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            mTimeCheckBox =itemView.findViewById(R.id.check_box);
            mTimeTv = itemView.findViewById(R.id.time_tv);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Long time = mDataList.get(position);

        viewHolder.mTimeTv.setText(UiUtils.getReminderTimeString(time,mEndTime));

        // Checked state comes from the selected list on every bind, so a recycled row always shows
        // the current selection for its time.
        if(mSelectedList.contains(time)){
            viewHolder.mTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
            viewHolder.mTimeCheckBox.setSelected(true);
        } else {
            viewHolder.mTimeCheckBox.setText(R.string.ttf_circle_checkbox2_off);
            viewHolder.mTimeCheckBox.setSelected(false);
        }
        viewHolder.mRootView.setOnClickListener(view -> {
            // The view's selected flag mirrors list membership because bind and this handler both
            // keep them in step, so a time is added only when it is absent.
            if(viewHolder.mTimeCheckBox.isSelected()){
                // Since time is a Long, this calls remove(Object) and removes the value, not the
                // element at that index.
                mSelectedList.remove(time);
                viewHolder.mTimeCheckBox.setText(R.string.ttf_circle_checkbox2_off);
                viewHolder.mTimeCheckBox.setSelected(false);
            } else {
                mSelectedList.add(time);
                viewHolder.mTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
                viewHolder.mTimeCheckBox.setSelected(true);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView supplies layout params
        // and adds the row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_worktask_reminder_time_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
