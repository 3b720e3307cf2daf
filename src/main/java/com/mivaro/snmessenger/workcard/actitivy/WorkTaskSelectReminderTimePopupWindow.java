/*
 * Shows a bottom popup for choosing reminder times for a task that has an end time. initData turns
 * the end time into five preset times in mTimeList: the end itself and 15 minutes, 1 hour, 3 hours
 * and 24 hours before it. WorkTaskReminderTimeAdapter lists these presets, and any that appear in
 * the saved comma-separated reminder string are ticked in mSelectedTimeList. At most one other
 * time, mCustomerTime, appears in a separate row with its own check box. The add and custom rows
 * ask the listener for a date picker, resetCustomTime brings the picked time back, and confirm
 * joins the selection into a new string.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.CustomItemDecoration;
import com.mivaro.snmessenger.workcard.adapter.WorkTaskReminderTimeAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class WorkTaskSelectReminderTimePopupWindow {
    private Context mContext;
    private OnReminderTimeSelectActionListener mListener;
    private View mContentView;
    private TextView mCancelTv, mConfirmTv;
    private PopupWindow mPopupWindow;
    private RecyclerView mRecyclerView;
    private LinearLayout mAddTimeLy;
    private LinearLayout mCustomerTimeLy;
    private IconText mCustomerTimeCheckBox;
    private TextView mCustomerTimeTv;
    private long mEndTime;
    private String mReminderTime;
    /**
     * Custom reminder time in milliseconds, where zero or less means none. setCustomTime resets it
     * to 0 when it equals a preset.
     */
    private long mCustomerTime;
    private ArrayList<Long> mTimeList = new ArrayList<>();
    /**
     * Holds the ticked times, presets and the custom one alike. This same list object is handed to
     * the adapter, and the custom entry is added or removed here by value.
     */
    private ArrayList<Long> mSelectedTimeList = new ArrayList<>();
    private WorkTaskReminderTimeAdapter mAdapter;

    public interface OnReminderTimeSelectActionListener {
        void needShowDatePicker(long time);

        void onCancel();

        void onConfirm(String reminderTime);
    }

    /**
     * The call order matters: init creates the views, adapter and popup that initData and
     * setCustomTime then use. initData may replace the passed customerTime with one parsed from
     * reminderTime, and setCustomTime then works on that value.
     */
    public WorkTaskSelectReminderTimePopupWindow(Context context, long endTime, String reminderTime, long customerTime, OnReminderTimeSelectActionListener listener) {
        mContext = context;
        mEndTime = endTime;
        mReminderTime = reminderTime;
        mCustomerTime = customerTime;
        mListener = listener;
        init();
        initData();
        setCustomTime();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.work_task_reminder_time_select_dialog, null);
        mCancelTv = mContentView.findViewById(R.id.cancel);
        mCancelTv.setOnClickListener(view -> {
            mListener.onCancel();
            dismiss();
        });
        mConfirmTv = mContentView.findViewById(R.id.confirm);
        mConfirmTv.setOnClickListener(view -> {
            // The set drops duplicates, so output order is not fixed. Every value is followed by a
            // comma, so times a and b give "a,b,". With nothing selected, an empty string is
            // passed back.
            if (!mSelectedTimeList.isEmpty()) {
                Set<Long> set = new HashSet<>(mSelectedTimeList);
                StringBuilder stringBuilder = new StringBuilder();
                for (Long time : set) {
                    stringBuilder.append(time).append(",");
                }
                mReminderTime = stringBuilder.toString();
            } else {
                mReminderTime = "";
            }
            mListener.onConfirm(mReminderTime);
            dismiss();
        });

        mRecyclerView = mContentView.findViewById(R.id.recycler_view);
        // The adapter is created while both lists are still empty. initData fills them afterwards
        // and calls notifyDataSetChanged.
        mAdapter = new WorkTaskReminderTimeAdapter(mContext, mTimeList, mSelectedTimeList, mEndTime);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new CustomItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.workcard_horizontal_divider)));
        mRecyclerView.setAdapter(mAdapter);

        mAddTimeLy = mContentView.findViewById(R.id.add_time_ly);
        // Both rows pass the current custom time, which is 0 or less when there is none, so the
        // picker can start from it. The popup is hidden while the picker is open, and
        // resetCustomTime takes the chosen time back.
        mAddTimeLy.setOnClickListener(view -> {
            mListener.needShowDatePicker(mCustomerTime);
            dismiss();
        });
        mCustomerTimeLy = mContentView.findViewById(R.id.custom_time_ly);
        mCustomerTimeLy.setOnClickListener(view -> {
            mListener.needShowDatePicker(mCustomerTime);
            dismiss();
        });
        mCustomerTimeCheckBox = mContentView.findViewById(R.id.check_box);
        // Toggles only the custom entry. Long.valueOf makes remove match by value rather than
        // treat the number as a list index. The adapter is not notified because this row sits
        // outside the list.
        mCustomerTimeCheckBox.setOnClickListener(view -> {
            if (view.isSelected()) {
                mCustomerTimeCheckBox.setText(R.string.ttf_circle_checkbox2_off);
                mCustomerTimeCheckBox.setTextColor(Color.parseColor("#B9BDC4"));
                view.setSelected(false);
                mSelectedTimeList.remove(Long.valueOf(mCustomerTime));
            } else {
                mCustomerTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
                mCustomerTimeCheckBox.setTextColor(Color.parseColor("#2FC19F"));
                view.setSelected(true);
                mSelectedTimeList.add(mCustomerTime);
            }
        });
        mCustomerTimeTv = mContentView.findViewById(R.id.time_tv);
        initPopupWindow();
    }

    private void initData() {
        // Preset offsets are in milliseconds. With an end time of 1,000,000,000, the list is
        // 1,000,000,000, 999,100,000, 996,400,000, 989,200,000 and 913,600,000. With no end time
        // the list stays empty, so every saved time counts as custom.
        if (mEndTime > 0) { // 截止时间是必须要有的
            mTimeList.add(mEndTime);
            mTimeList.add(mEndTime - 15 * 60 * 1000);
            mTimeList.add(mEndTime - 60 * 60 * 1000);
            mTimeList.add(mEndTime - 3 * 60 * 60 * 1000);
            mTimeList.add(mEndTime - 24 * 60 * 60 * 1000);
        }

        if (!TextUtils.isEmpty(mReminderTime)) {
            // String.split drops trailing empty strings, so the comma after each value, as in
            // "a,b,", adds no extra piece. A piece that does not parse is printed and skipped.
            String[] reminderTimeStrs = mReminderTime.split(",");
            ArrayList<Long> alarmTimeList = new ArrayList<>();
            for (String reminderTimeStr : reminderTimeStrs) {
                try {
                    Long reminderTime = Long.parseLong(reminderTimeStr);
                    // A saved time is ticked as a preset only if it equals one to the millisecond,
                    // and it is added to the selection only once even if it repeats.
                    if (mTimeList.contains(reminderTime)) {
                        if (!mSelectedTimeList.contains(reminderTime)) {
                            mSelectedTimeList.add(reminderTime);
                        }
                    }
                    alarmTimeList.add(reminderTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // removeAll strips every occurrence of each preset, leaving only the saved times that
            // match none of them.
            alarmTimeList.removeAll(mTimeList);
            if (alarmTimeList.isEmpty()) { // 没有自定义的时间
                mAddTimeLy.setVisibility(View.VISIBLE);
                mCustomerTimeLy.setVisibility(View.GONE);
            } else {
                mAddTimeLy.setVisibility(View.GONE);
                mCustomerTimeLy.setVisibility(View.VISIBLE);
                mCustomerTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
                mCustomerTimeCheckBox.setTextColor(Color.parseColor("#2FC19F"));
                mCustomerTimeCheckBox.setSelected(true);

                // Only the first non-preset time becomes the custom time and is selected. Any
                // further ones are neither shown nor selected, so confirm will not return them.
                mCustomerTime = alarmTimeList.get(0);
                Date date = new Date(alarmTimeList.get(0));
                // SimpleDateFormat uses the device's default time zone and locale, so the text
                // shows local time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String strYeaMonthDay = simpleDateFormat.format(date);
                mCustomerTimeTv.setText(strYeaMonthDay);
                if (!mSelectedTimeList.contains(mCustomerTime)) {
                    mSelectedTimeList.add(mCustomerTime);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    private void initPopupWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(false);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setContentView(mContentView);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 展示自定义时间段
     */
    private void setCustomTime() {
        // There is nothing to apply when neither the constructor nor the saved string supplied a
        // custom time.
        if (mCustomerTime <= 0) {
            return;
        }
        // A custom time equal to a preset is ticked in the list instead. mCustomerTime is cleared
        // to 0, and the add row replaces the custom row.
        if (mTimeList.contains(mCustomerTime)) {
            if (!mSelectedTimeList.contains(mCustomerTime)) {
                mSelectedTimeList.add(mCustomerTime);
            }
            mCustomerTime = 0;
            mAddTimeLy.setVisibility(View.VISIBLE);
            mCustomerTimeLy.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            Date date = new Date(mCustomerTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String strYeaMonthDay = simpleDateFormat.format(date);
            mCustomerTimeTv.setText(strYeaMonthDay);
            if (!mSelectedTimeList.contains(mCustomerTime)) {
                mSelectedTimeList.add(mCustomerTime);
            }
            mAddTimeLy.setVisibility(View.GONE);
            mCustomerTimeLy.setVisibility(View.VISIBLE);
            mCustomerTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
            mCustomerTimeCheckBox.setTextColor(Color.parseColor("#2FC19F"));
            mCustomerTimeCheckBox.setSelected(true);
        }
    }

    /**
     * 自定义时间后需要重新设置时间
     */
    public void resetCustomTime(long time) {
        // The old custom value is removed before the new one is stored and added. If the new time
        // equals a selected preset it is listed twice, which the set built on confirm collapses.
        // The custom row ends up shown and ticked whatever its earlier state.
        mSelectedTimeList.remove(Long.valueOf(mCustomerTime));
        mCustomerTime = time;
        Date date = new Date(mCustomerTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strYeaMonthDay = simpleDateFormat.format(date);
        mCustomerTimeTv.setText(strYeaMonthDay);
        mSelectedTimeList.add(mCustomerTime);
        mAddTimeLy.setVisibility(View.GONE);
        mCustomerTimeLy.setVisibility(View.VISIBLE);
        mCustomerTimeCheckBox.setText(R.string.ttf_circle_checkbox1_on_sloid);
        mCustomerTimeCheckBox.setTextColor(Color.parseColor("#2FC19F"));
        mCustomerTimeCheckBox.setSelected(true);
    }

    /**
     * The popup is placed at the bottom of the anchor's window with no offset, and its content
     * fades in.
     */
    public void showPopupWindow(View v) {
        if (mPopupWindow != null) {
            mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
        }
    }
}
