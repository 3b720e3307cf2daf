/*
 * Draws one day's timeline from 9:00 to 21:00 as twelve hour rows split into 30-minute slots, with
 * occupied intervals from bindData shaded and labelled. Tapping selects a free range, which the
 * getters expose. Every onDraw recomputes the row height and label-column width that the tap
 * handler uses to map touches to slots. Taps are ignored until bindData has supplied a date. Each
 * tap resets that caller-owned Calendar to 9:00 and advances it in place. A tap builds a 30-minute
 * candidate slot and, when a selection exists, grows or shrinks it toward the tap. It then rejects
 * the result if it overlaps any occupied interval on the same day, and finally requests a redraw.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.imengine.entity.http.MlosOccupyEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Description: 日历空闲时间列表视图
 */
public class VerticalTimeView extends View {
    //布局时间间隔一小时算为一级，按照30分钟划分时间，一级分为两个时间片
    private static final int ASSEMBLY_LINE_STARTTIME = 9;
    private static final int ASSEMBLY_LINE_ENDTIME = 21;
    /**
     * 12 hours times 60 gives 720, the minute span mapped onto the drawable height between the
     * margins.
     */
    private static final int ASSMENBLY_LINE_TOTAL_MINUTES = (ASSEMBLY_LINE_ENDTIME - ASSEMBLY_LINE_STARTTIME) * 60;
    private Context mContext;
    /**
     * This holds the Calendar reference passed to bindData, which the tap handler mutates, so the
     * caller's object changes too.
     */
    private Calendar mCurrentDate;
    /**
     * The start and end are always assigned or cleared together, and the pair stays in ascending
     * order.
     */
    private Calendar mSelectedStartDate;
    private Calendar mSelectedEndDate;
    private ArrayList<MlosOccupyEntity> mInfos;
    private float mItemHeight;
    private float mItemWidth;
    /**
     * This is 15% of the width; taps left of it fall in the hour-label column and are ignored.
     */
    private float mTimeRowWidth;
    private float mMarginTop;
    private float mMarginBottom;
    private float mMarginLeft;
    private Paint mLinePaint;
    private TextPaint mTimePaint;
    private Paint mFramePaint;
    private TextPaint mFrameTextPaint;

    private GestureDetectorCompat mGestureDetector;
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true here keeps the detector receiving the gesture, which it needs to
            // confirm a single tap.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (e.getX() < mTimeRowWidth || e.getY() < mMarginTop) {
                return true;
            }
            //选中区域逻辑
            if (null == mCurrentDate) {
                return true;
            }
            // The slot offset below is added to 9:00 of the bound day, so the time left over from
            // the previous tap must be cleared first.
            resetCurrentDate();
            // mItemHeight is one hour, so half of it is one slot. Example: height 1240 and margins
            // of 20 give mItemHeight 100, and a tap at y 190 gives (190 - 20) / 50 = 3.4, truncated
            // to 3, the 10:30–11:00 slot. The result is clamped to slots 0..23.
            int slot = (int) ((e.getY() - mMarginTop) / (mItemHeight / 2));
            if (slot < 0) {
                slot = 0;
            } else if (slot > 23) {
                slot = 23;
            }
            // The candidate covers [start, start + 30 min), and mCurrentDate is left at the
            // candidate's end, still on the same day.
            mCurrentDate.add(Calendar.MINUTE, slot * 30);
            Calendar selectStartDate = (Calendar) mCurrentDate.clone();
            mCurrentDate.add(Calendar.MINUTE, 30);
            Calendar selectEndDate = (Calendar) mCurrentDate.clone();
            //已经选了节点进行校验，根据点击位置处理开始时间和结束时间，并校验时间段内是否完全空闲,如果不空闲则什么都不处理
            if (null != mSelectedStartDate && null != mSelectedEndDate) {

                // This matches only when the current selection is exactly this one slot, in which
                // case the tap deselects it.
                if (selectStartDate.getTimeInMillis() == mSelectedStartDate.getTimeInMillis()
                        && selectEndDate.getTimeInMillis() == mSelectedEndDate.getTimeInMillis()) {
                    //取消当前选中
                    mSelectedStartDate = null;
                    mSelectedEndDate = null;
                    ViewCompat.postInvalidateOnAnimation(VerticalTimeView.this);
                    return true;
                }

                //此处获取复制自点击后选中变量，避免影响后面的判断
                Calendar currentSelectedStartDate = (Calendar) mSelectedStartDate.clone();
                Calendar currentSelctedEndDate = (Calendar) mSelectedEndDate.clone();

                long duration = currentSelctedEndDate.getTimeInMillis() - currentSelectedStartDate.getTimeInMillis();
                // The midpoint decides which end moves. For a 10:00–11:00 selection the centre is
                // 10:30: tapping 9:30 gives 9:30–11:00, tapping 11:30 gives 10:00–12:00, and
                // tapping 10:30 gives 10:00–10:30.
                long selectedCenter = currentSelectedStartDate.getTimeInMillis() + duration / 2;
                //开始时间当前开始时间相等，则点击时间为结束时间
                if (currentSelectedStartDate.getTimeInMillis() == selectStartDate.getTimeInMillis()) {
                    currentSelectedStartDate = selectEndDate;
                } else if (selectStartDate.getTimeInMillis() < selectedCenter) {
                    currentSelectedStartDate = selectStartDate;
                }

                // Likewise, tapping the last slot pulls the end back to that slot's start.
                if (currentSelctedEndDate.getTimeInMillis() == selectEndDate.getTimeInMillis()) {
                    currentSelctedEndDate = selectStartDate;
                } else if (selectStartDate.getTimeInMillis() > selectedCenter) {
                    currentSelctedEndDate = selectEndDate;
                }

                selectStartDate = currentSelectedStartDate;
                selectEndDate = currentSelctedEndDate;
            }

            //时间段校验返回，true：无时间冲突
            boolean verifyResult = true;
            // The bounds are swapped in place if needed so the overlap test and the stored range
            // run from start to end.
            if (selectStartDate.getTimeInMillis() > selectEndDate.getTimeInMillis()) {
                long tempTime = selectEndDate.getTimeInMillis();
                selectEndDate.setTimeInMillis(selectStartDate.getTimeInMillis());
                selectStartDate.setTimeInMillis(tempTime);
            }
            if (null != mInfos) {
                for (MlosOccupyEntity entity : mInfos) {
                    // Entries are matched to the viewed day by their start time only.
                    if (!CalendarTools.isSameDay(entity.getStartTime(), mCurrentDate.getTimeInMillis())) {
                        continue;
                    }
                    // The three cases are: the start falls inside the entry, the end falls inside
                    // it, or the entry lies strictly inside the selection. The bounds are
                    // half-open, so a range that only touches an entry's edge, such as 10:00–11:00
                    // against 11:00–12:00, is allowed.
                    if ((selectStartDate.getTimeInMillis() >= entity.getStartTime() && selectStartDate.getTimeInMillis() < entity.getEndTime())
                            || (selectEndDate.getTimeInMillis() > entity.getStartTime() && selectEndDate.getTimeInMillis() <= entity.getEndTime())
                            || (entity.getStartTime() > selectStartDate.getTimeInMillis() && entity.getEndTime() < selectEndDate.getTimeInMillis())) {
                        //已选时间预约会议区域内易已存在会议，限制选择
                        verifyResult = false;
                        break;
                    }
                }
            }
            // On a conflict the previous selection stays, but a redraw is still posted.
            if (verifyResult) {
                if (null == mSelectedStartDate && null == mSelectedEndDate) {
                    //首次点击赋值
                    mSelectedStartDate = selectStartDate;
                    mSelectedEndDate = selectEndDate;
                } else if (mSelectedStartDate.getTimeInMillis() == selectStartDate.getTimeInMillis()
                        && mSelectedEndDate.getTimeInMillis() == selectEndDate.getTimeInMillis()) {
                    //取消当前选中
                    mSelectedStartDate = null;
                    mSelectedEndDate = null;
                } else {

                    mSelectedStartDate = selectStartDate;
                    mSelectedEndDate = selectEndDate;
                }
            }

            ViewCompat.postInvalidateOnAnimation(VerticalTimeView.this);
            return true;
        }
    };


    public VerticalTimeView(Context context) {
        this(context, null);
    }

    public VerticalTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mMarginTop = getResources().getDimension(R.dimen.time_view_margin_top);
        // The bottom margin always equals the top margin, and the slot formula subtracts the top one.
        mMarginBottom = mMarginTop;
        mMarginLeft = getResources().getDimension(R.dimen.time_view_margin_left);
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        initPaint();
    }

    private void resetCurrentDate() {
        if (null == mCurrentDate) {
            return;
        }
        // Only the time of day is replaced; the date stays as bindData supplied it.
        mCurrentDate.set(Calendar.HOUR_OF_DAY, ASSEMBLY_LINE_STARTTIME);
        mCurrentDate.set(Calendar.MINUTE, 0);
        mCurrentDate.set(Calendar.SECOND, 0);
        mCurrentDate.set(Calendar.MILLISECOND, 0);
    }

    private void initPaint() {
        //时间轴字体画笔
        mTimePaint = new TextPaint();
        mTimePaint.setDither(true);
        mTimePaint.setColor(getResources().getColor(R.color.color_7B838C));
        mTimePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.four_level_sp));
        //时间轴线条画笔
        mLinePaint = new Paint();
        mLinePaint.setDither(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_E5E5EA));

        mFramePaint = new Paint();
        mFramePaint.setDither(true);
        mFramePaint.setColor(getResources().getColor(R.color.color_F7EDED));

        mFrameTextPaint = new TextPaint();
        mFrameTextPaint.setDither(true);
        mFrameTextPaint.setColor(getResources().getColor(R.color.color_AF7878));
        mFrameTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.four_level_sp));
    }

    private void initSize() {
        // mItemWidth is computed here but not read by the code in this class.
        mItemWidth = getWidth() / 24;
        // Both margins are removed and the rest is split into 12 hour rows.
        mItemHeight = (getHeight() - mMarginTop - mMarginBottom) / (ASSEMBLY_LINE_ENDTIME - ASSEMBLY_LINE_STARTTIME);
        mTimeRowWidth = getWidth() * 0.15f;
    }

    /**
     * Both references are stored as given, and any existing selection is kept.
     */
    public void bindData(ArrayList<MlosOccupyEntity> info, Calendar currentDate) {
        mInfos = info;
        mCurrentDate = currentDate;
        invalidate();
    }

    /**
     * These getters return the internal Calendar objects, not copies, or null when nothing is
     * selected.
     */
    public Calendar getSelectedStartDate() {
        return mSelectedStartDate;
    }

    public Calendar getSelectedEndDate() {
        return mSelectedEndDate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are recomputed each frame so they follow layout changes, and tap handling uses the
        // values from the last draw.
        initSize();
        drawLines(canvas);
        drawTime(canvas);
        drawOccupyFrame(canvas);
        // The selection is drawn last so it covers any occupied frame beneath it.
        drawSelectedFrame(canvas);

    }


    private void drawLines(Canvas canvas) {
        canvas.drawLine(mTimeRowWidth, 0, mTimeRowWidth, getHeight(), mLinePaint);
        // The loop draws 25 lines, i = 0..24, one per half hour from 9:00 through 21:00.
        for (int i = 0; i <= (ASSEMBLY_LINE_ENDTIME - ASSEMBLY_LINE_STARTTIME) * 2; i++) {
            canvas.drawLine(mTimeRowWidth, mMarginTop + mItemHeight / 2 * i, getWidth(), mMarginTop + mItemHeight / 2 * i, mLinePaint);
        }
    }

    private void drawTime(Canvas canvas) {
        // The loop draws 13 labels, i = 0..12, from 09:00 to 21:00.
        for (int i = 0; i < (ASSEMBLY_LINE_ENDTIME - ASSEMBLY_LINE_STARTTIME + 1); i++) {
            String txtTime = getTime(i);
            float txtWidth = mTimePaint.measureText(txtTime);
            // With this baseline the glyphs span from lineY - descent to lineY - ascent, so each
            // label hangs just below its hour line.
            canvas.drawText(txtTime, (mTimeRowWidth - txtWidth) / 2, mItemHeight * i - mTimePaint.ascent() + mMarginTop - mTimePaint.descent(), mTimePaint);
        }
    }

    private void drawOccupyFrame(Canvas canvas) {
        if (null == mInfos || mInfos.size() == 0) {
            return;
        }
        for (MlosOccupyEntity entity : mInfos) {
            long startTime = entity.getStartTime();
            long endTime = entity.getEndTime();
            if (!CalendarTools.isSameDay(entity.getStartTime(), mCurrentDate.getTimeInMillis())) {
                continue;
            }
            // Times outside 9:00–21:00 give minutes below 0 or above 720, which puts the rectangle
            // beyond the grid.
            int startMin = getMinutesFromTimestamp(startTime);
            int endMin = getMinutesFromTimestamp(endTime);
            // For example, 10:30 gives 90 minutes, and 90 / 720 × 1200 + 20 = 170, the same top
            // edge the tap handler gives slot 3.
            float startY = startMin / (float) (ASSMENBLY_LINE_TOTAL_MINUTES) * (getHeight() - mMarginTop - mMarginBottom) + mMarginTop;
            float endY = endMin / (float) (ASSMENBLY_LINE_TOTAL_MINUTES) * (getHeight() - mMarginTop - mMarginBottom) + mMarginTop;
            // The colour is set again on each pass because drawSelectedFrame changes mFramePaint's
            // colour.
            mFramePaint.setColor(getResources().getColor(R.color.color_F7EDED));
            canvas.drawRect(mTimeRowWidth, startY, getWidth(), endY, mFramePaint);

            String occupy = entity.getReserveEmpName();
            String eventName = entity.getReserveTitle();
            float textHeight = mFrameTextPaint.descent() - mFrameTextPaint.ascent();
            mFrameTextPaint.setColor(getResources().getColor(R.color.color_AF7878));
            // The name and title are joined with no separator and centred vertically in the frame.
            canvas.drawText(occupy + eventName, mTimeRowWidth + mMarginLeft, startY - mFrameTextPaint.ascent() + (endY - startY - textHeight) / 2, mFrameTextPaint);
        }
    }

    private void drawSelectedFrame(Canvas canvas) {
        // Nothing is drawn without a selection or when both ends are equal.
        if (null == mSelectedStartDate || null == mSelectedEndDate || mSelectedStartDate.compareTo(mSelectedEndDate) == 0) {
            return;
        }
        mFramePaint.setColor(getResources().getColor(R.color.color_C5EEE4));
        long start = mSelectedStartDate.getTimeInMillis();
        long end = mSelectedEndDate.getTimeInMillis();
        int startMin = getMinutesFromTimestamp(start);
        int endMin = getMinutesFromTimestamp(end);
        float startY = startMin / (float) (ASSMENBLY_LINE_TOTAL_MINUTES) * (getHeight() - mMarginTop - mMarginBottom) + mMarginTop;
        float endY = endMin / (float) (ASSMENBLY_LINE_TOTAL_MINUTES) * (getHeight() - mMarginTop - mMarginBottom) + mMarginTop;
        canvas.drawRect(mTimeRowWidth, startY, getWidth(), endY, mFramePaint);


        StringBuilder selectedStr = new StringBuilder();
        // The label uses the default time zone and produces text such as 10:00-11:00.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        selectedStr.append(sdf.format(mSelectedStartDate.getTime()));
        selectedStr.append("-");
        selectedStr.append(sdf.format(mSelectedEndDate.getTime()));
        float textHeight = mFrameTextPaint.descent() - mFrameTextPaint.ascent();
        float txtWidth = mFrameTextPaint.measureText(selectedStr.toString());
        mFrameTextPaint.setColor(getResources().getColor(R.color.color_1F7B66));
        // The label is centred horizontally in the area right of the hour-label column.
        canvas.drawText(selectedStr.toString(), mTimeRowWidth + (getWidth() - mTimeRowWidth - txtWidth) / 2, startY - mFrameTextPaint.ascent() + (endY - startY - textHeight) / 2, mFrameTextPaint);
    }

    /**
     * 获得给定时间距离基础时间（9:00）的分钟数
     *
     * @param time 时间
     * @return 距离基础时间的分钟数
     */
    private int getMinutesFromTimestamp(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the time of day counts, so the date part is dropped. For example, 10:30 gives 630 −
        // 540 = 90.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) - ASSEMBLY_LINE_STARTTIME * 60;
    }

    private String getTime(int hour) {
        hour += ASSEMBLY_LINE_STARTTIME;
        // Single-digit hours are zero-padded, so 0 gives 09:00 and 12 gives 21:00.
        return (hour < 10 ? "0" + hour : hour) + ":00";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and because onDown returns true the view consumes the
        // whole gesture.
        return mGestureDetector.onTouchEvent(event);
    }
}
