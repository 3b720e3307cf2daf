/*
 * Shows a bottom popup that summarizes a task's end time and reminder times, with rows that lead
 * to the date and reminder pickers. init inflates the layout, wires the buttons and rows, renders
 * the current values through updateTimeText and builds the popup. Confirm and cancel pass no
 * values. resetTime lets the caller push new values after a picker closes and redraws both texts.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Context;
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
import android.widget.Toast;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorkTaskSelectTimePopupWindow {
    private Context mContext;
    private final OnTimeSelectActionListener mListener;
    private View mContentView;

    private PopupWindow mPopupWindow;

    private long mEndTime;
    private String mReminderTime;
    private LinearLayout mTimeLayout, mReminderLayout;
    private TextView mTimeTv, mReminderTv, mCancelTv, mConfirmTv;

    public interface OnTimeSelectActionListener {
        void onCancel();
        void onConfirm();
        void needShowDatePicker();
        void needShowReminderPicker();
    }

    /**
     * An endTime of 0 or less means no end time yet. reminderTime uses the comma-separated
     * millisecond form that the reminder time popup builds on confirm.
     */
    public WorkTaskSelectTimePopupWindow(Context context, long endTime, String reminderTime, OnTimeSelectActionListener listener) {
        mContext = context;
        mEndTime = endTime;
        mReminderTime = reminderTime;
        mListener = listener;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.work_task_time_select_dialog, null);
        mCancelTv = mContentView.findViewById(R.id.cancel);
        mCancelTv.setOnClickListener(view -> {
            mListener.onCancel();
            dismiss();
        });
        mConfirmTv = mContentView.findViewById(R.id.confirm);
        mConfirmTv.setOnClickListener(view -> {
            mListener.onConfirm();
            dismiss();
        });

        mTimeLayout = mContentView.findViewById(R.id.time_ly);
        mTimeTv = mContentView.findViewById(R.id.time_text);
        mReminderLayout = mContentView.findViewById(R.id.reminder_ly);
        mReminderTv = mContentView.findViewById(R.id.reminder_tv);

        // Unlike cancel and confirm, these rows dismiss before calling the listener, so the popup
        // is already hidden when the picker is requested.
        mTimeLayout.setOnClickListener(view -> {
            dismiss();
            mListener.needShowDatePicker();
        });
        // With no end time, the reminder picker is not opened: a short toast asks for the end time
        // first, and the popup stays open.
        mReminderLayout.setOnClickListener(view -> {
            if (mEndTime <= 0) { // 截止时间是必须要有的
                Toast.makeText(mContext, "请先选择截止时间", Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            mListener.needShowReminderPicker();
        });
        updateTimeText();
        initPopupWindow();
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
     * Only stores the values and redraws the texts. It does not show the popup again; the caller
     * does that with showPopupWindow.
     */
    public void resetTime(long time, String reminderTime) {
        mEndTime = time;
        mReminderTime = reminderTime;
        updateTimeText();
    }

    private void updateTimeText() {
        // Zero or less clears the time text. Otherwise the time is formatted as year-month-day
        // hour:minute in the device's default time zone.
        if (mEndTime > 0) {
            Date date = new Date(mEndTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String strYeaMonthDay = simpleDateFormat.format(date);
            mTimeTv.setText(strYeaMonthDay);
        } else {
            mTimeTv.setText("");
        }

        // When mReminderTime is empty, the reminder text is cleared.
        if (!TextUtils.isEmpty(mReminderTime)) {
            String[] reminderTimeStrs = mReminderTime.split(",");
            ArrayList<String> alarmTimeList = new ArrayList<>();
            // maxValue ends as the last reminder for which getReminderTimeString returned null, or
            // 0 if none did.
            long maxValue = 0;
            for (String reminderTimeStr : reminderTimeStrs) {
                try {
                    Long reminderTime = Long.parseLong(reminderTimeStr);
                    // Each piece becomes a label from UiUtils. Empty labels are dropped, and the
                    // others are kept in input order.
                    String alarmTime = UiUtils.getReminderTimeString(reminderTime, mEndTime);
                    if (alarmTime == null) { // 自定义时间
                        maxValue = reminderTime;
                    } else if(!TextUtils.isEmpty(alarmTime)) {
                        alarmTimeList.add(alarmTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (maxValue > 0) {
                Date date = new Date(maxValue);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String strYeaMonthDay = simpleDateFormat.format(date);
                // The custom time is formatted and placed first, so labels L1 and L2 with a custom
                // time C are shown as "C,L1,L2".
                alarmTimeList.add(0, strYeaMonthDay);
            }
            mReminderTv.setText(TextUtils.join(",", alarmTimeList));
        } else {
            mReminderTv.setText("");
        }
    }

    public void showPopupWindow(View v) {
        if (mPopupWindow != null) {
            mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            mPopupWindow.update();
        }
    }
}
