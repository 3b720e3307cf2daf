/*
 * Draws a one-row grid of half-hour cells starting at 9:00, hour labels under it, and filled boxes
 * for busy periods that start on the day of the bound time. bindData stores the periods and the
 * timestamp, then redraws. onDraw recomputes the cell size from the current width and height each
 * time. It then draws lines, labels and boxes in that order, so the boxes cover the grid lines.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosOccupyEntity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 详情-忙闲详情带时间的条框
 */

public class HorizontalTimeView extends View {
    private TextPaint mTimePaint;
    private Paint mLinePaint;
    private Paint mFramePaint;
    private float mItemWidth;
    private float mItemHeight;
    private Context mContext;
    private ArrayList<MlosOccupyEntity> mInfos;
    private long mCurrentTime;

    public HorizontalTimeView(Context context) {
        this(context, null);
    }

    public HorizontalTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        mTimePaint = new TextPaint();
        mTimePaint.setDither(true);
        mTimePaint.setColor(getResources().getColor(R.color.color_7B838C));
        mTimePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.five_level_sp));

        mLinePaint = new Paint();
        mLinePaint.setDither(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_E5E5EA));

        mFramePaint = new Paint();
        mFramePaint.setDither(true);
        mFramePaint.setColor(getResources().getColor(R.color.color_F7EDED));
    }

    private void initSize() {
        // Both divisions are done on ints before the result becomes a float, so a 530 px width
        // gives 20 px cells, not 20.38. The grid has 26 cells, or 13 hours, and fills the top half
        // of the view.
        mItemWidth = getWidth() / 26;
        mItemHeight = getHeight() / 2;
    }

    public void bindData(ArrayList<MlosOccupyEntity> info, long time) {
        mInfos = info;
        mCurrentTime = time;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initSize();
        drawLines(canvas);
        drawTime(canvas);
        drawOccupyFrame(canvas);
    }

    private void drawLines(Canvas canvas) {
        float startX;
        float startY;
        float endX;
        float endY;
        // 先画竖线
        for (int i = 0; i < 27; i++) {
            // The 27 lines bound the 26 cells, from x = 0 to x = 26 cells.
            startX = i * mItemWidth;
            startY = 0;
            endX = startX;
            endY = mItemHeight;
            canvas.drawLine(startX, startY, endX, endY, mLinePaint);
        }
        // Two horizontal lines, at the top and bottom of the cell row; the lower half of the view
        // is left for the labels.
        for (int i = 0; i < 2; i++) {
            startX = 0;
            startY = i * mItemHeight;
            endX = getWidth();
            endY = startY;
            canvas.drawLine(startX, startY, endX, endY, mLinePaint);
        }

    }


    private void drawTime(Canvas canvas) {
        // 9:00 - 21:00，每格半小时，每两格标一个整点
        for (int i = 0; i < 13; i++) {
            float x = i * mItemWidth * 2;
            // The ascent is negative, so subtracting it puts the baseline one text ascent below
            // the grid, and the label's top sits at the grid's bottom edge.
            float y = mItemHeight - mTimePaint.ascent();
            canvas.drawText(getTime(i), x, y, mTimePaint);
        }
    }

    private String getTime(int position) {
        int hour = 9 + position;
        // Only 9 is below 10 here, which gives 09:00; later hours need no padding.
        if (hour < 10) {
            return "0" + hour + ":00";
        } else {
            return hour + ":00";
        }
    }

    /**
     * 画忙碌矩形框
     *
     * @param canvas
     */
    private void drawOccupyFrame(Canvas canvas) {
        // Nothing is drawn until bindData supplies a non-empty list.
        if (mInfos == null || mInfos.size() == 0) {
            return;
        }
        for (MlosOccupyEntity info : mInfos) {
            // Only the start time is checked against mCurrentTime's day. An end time on a later
            // day is treated as the end of the shown day.
            if (!CalendarTools.isSameDay(info.getStartTime(), mCurrentTime)) {
                continue;
            }
            long startTime = info.getStartTime();
            long endTime = info.getEndTime();
            int startMinute = getMinutesFromTimestamp(startTime);
            // An end on another day falls back to 900 minutes, which is 24:00 counted from 9:00.
            // That is 30 cells, past the 26-cell width, so the box runs to the view's right edge.
            int endMinute = CalendarTools.isSameDay(endTime, mCurrentTime)
                    ? getMinutesFromTimestamp(endTime) : 24 * 60 - 540;

            // The minute offset is scaled by half-hour cells. For example, 10:30 gives 90 / 30 =
            // 3 cells. Times before 9:00 give a negative left, and the canvas clips it.
            float left = startMinute / 30f * mItemWidth;
            float top = 0;
            float right = endMinute / 30f * mItemWidth;
            float bottom = mItemHeight;
            canvas.drawRect(left, top, right, bottom, mFramePaint);
        }
    }

    /**
     * 计算时间戳距当天 9:00 的分钟数
     *
     * @param timestamp
     * @return
     */
    private int getMinutesFromTimestamp(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 540 is 9 hours in minutes; for example, 14:15 gives 855 - 540 = 315. The hour and minute
        // are read in the device's default time zone.
        return hour * 60 + minute - 540;
    }
}
