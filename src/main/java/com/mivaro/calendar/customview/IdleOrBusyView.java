/*
 * Draws a scrollable busy/free grid with hour labels down the left, one column per entity headed
 * by its name, and a translucent box for each schedule entry from its start to its end time. A
 * highlighted box across every column marks the range passed to bindData. bindData stores the data
 * and asks for a redraw, and onDraw recomputes sizes from the view's current width and height
 * before drawing. One shared offset, mCurrentPoint, shifts every element: onScroll drags and
 * goToHour move it, and drawGridLine clamps it at the start of each frame. Times map to rows as
 * minutes since midnight divided by 60, times the row height, one row below the header.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Region;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewSubEntity;
import com.mivaro.imengine.model.ScheduleBean;

import java.util.ArrayList;
import java.util.Calendar;

public class IdleOrBusyView extends View {


    /**
     * Scroll offset in pixels, added to every drawn coordinate: x moves the columns and y moves
     * the rows; after clamping both values are at most 0.
     */
    private PointF mCurrentPoint = new PointF();

    private Paint mLinePaint;
    private TextPaint mTimePaint;
    private TextPaint mTextPaint;
    private Paint mFramePaint;
    private Paint mCurrentPaint;
    private Paint mBackGroudPaint;
    /**
     * Item width and height, head width and column count are rewritten by iniSize at the start of
     * every onDraw.
     */
    private float mItemWidth;
    private float mItemHeight;
    private float mHeadWidth;
    private int mColumnCount;
    /**
     * Caps how many columns share the width at once; with more entities each column keeps a fifth
     * of the width and the rest are reached by horizontal scrolling.
     */
    private static final int MIN_COLUMN_COUNT = 5;

    /**
     * Each entry is one column, in list order; its schedule beans fill that column.
     */
    private ArrayList<ShowInviteeBusyViewSubEntity> mEntities = new ArrayList<>();
    private Context mContext = null;
    private OverScroller mScroller;
    private GestureDetectorCompat mGestureDetector;

    private long mStartTime;   //需要在日程空闲视图中突出显示的事件开始时间
    private long mEndTime;     //需要在日程空闲视图中突出显示的事件结束时间

    public IdleOrBusyView(Context context) {
        this(context, null);
    }

    public IdleOrBusyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdleOrBusyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mScroller = new OverScroller(mContext, new FastOutLinearInInterpolator());
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        initPaint();
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setDither(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_E9EBED));


        mTimePaint = new TextPaint();
        mTimePaint.setDither(true);
        mTimePaint.setColor(getResources().getColor(R.color.color_9EA4AE));
        mTimePaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.time_text_sp));
        mTextPaint = new TextPaint();
        mTextPaint.setDither(true);
        mTextPaint.setColor(getResources().getColor(R.color.color_333333));
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.time_text_sp));

        mFramePaint = new Paint();
        mFramePaint.setDither(true);
        mFramePaint.setColor(getResources().getColor(R.color.color_979797_transpent_5));

        mCurrentPaint = new Paint();
        mCurrentPaint.setDither(true);
        mCurrentPaint.setColor(getResources().getColor(R.color.color_34BB9C_transpent_5));

        mBackGroudPaint = new Paint();
        mBackGroudPaint.setDither(true);
        mBackGroudPaint.setColor(getResources().getColor(R.color.white));
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Order matters: drawGridLine clamps mCurrentPoint, and the time labels and header then draw
     * with the clamped value. Each save/restore pair drops the previous step's clip.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        iniSize();
        canvas.save();
        drawGridLine(canvas);
        canvas.restore();
        canvas.save();
        drawTimeLable(canvas);
        canvas.restore();
        canvas.save();
        drawHeadRow(canvas);
        canvas.restore();
    }

    /**
     * Both times must be non-zero, so a 0 from bindData turns the highlight off. Example: a start
     * at 9:30 gives 570 minutes, so the top is mItemHeight + y + 9.5 * mItemHeight.
     */
    private void drawCurrentvents(Canvas canvas) {
        if (mStartTime == 0 || mEndTime == 0) {
            return;
        }


        int[] seconds = getSeconds(mStartTime, mEndTime);
        int startTime = seconds[0];
        int endTime = seconds[1];

        float cleft = mHeadWidth + mCurrentPoint.x;
        float cright = cleft + mItemWidth * mColumnCount;
        float ctop = 1 * mItemHeight + mCurrentPoint.y + startTime / 60f * mItemHeight;
        float cbottom = 1 * mItemHeight + mCurrentPoint.y + endTime / 60f * mItemHeight;


        // The same paint draws the outline and then the fill, so colour and style are set again
        // before each draw.
        mCurrentPaint.setColor(getResources().getColor(R.color.worm_blue));
        float stroke_width = 1;//方框外边框粗
        mCurrentPaint.setStrokeWidth(stroke_width);
        mCurrentPaint.setStyle((Paint.Style.STROKE));
        canvas.drawRect(cleft, ctop, cright, cbottom, mCurrentPaint);


        mCurrentPaint.setStyle(Paint.Style.FILL);
        mCurrentPaint.setColor(getResources().getColor(R.color.color_34BB9C_transpent_5));
        canvas.drawRect(cleft, ctop, cright, cbottom, mCurrentPaint);

    }

    private void drawGridLine(Canvas canvas) {
        // Each step runs between save and restore in onDraw, so the grid cannot draw into the time
        // column or header row.
        canvas.clipRect(mHeadWidth, mItemHeight, getWidth(), getHeight());
        canvas.drawRect(mHeadWidth, mItemHeight, getWidth(), getHeight(), mBackGroudPaint);
        // Clamps the offset to between 0 and the view size minus the content size. Example: height
        // 1300 gives rows of 100, 26 rows are 2600 high, so y stays within [-1300, 0]; 7 columns
        // of 100 plus a head of 100 in a width of 600 keep x within [-200, 0].
        if (mCurrentPoint.y > 0) {
            mCurrentPoint.y = 0;

        }
        if (mCurrentPoint.x > 0) {
            mCurrentPoint.x = 0;

        }

        if (mCurrentPoint.y < getHeight() - 26 * mItemHeight) {
            mCurrentPoint.y = getHeight() - 26 * mItemHeight;
        }
        if (mCurrentPoint.x < getWidth() - mItemWidth * mColumnCount - mHeadWidth) {
            mCurrentPoint.x = getWidth() - mItemWidth * mColumnCount - mHeadWidth;
        }
        // Horizontal lines sit on the boundaries of rows 1 to 26, one per hour from 00:00 onward.
        for (int i = 0; i < 26; i++) {
            float startx = mHeadWidth + mCurrentPoint.x;
            float starty = (i + 1) * mItemHeight + mCurrentPoint.y;
            float stopx = mItemWidth * mColumnCount + mHeadWidth + mCurrentPoint.x;
            float stopy = (i + 1) * mItemHeight + mCurrentPoint.y;
            canvas.drawLine(startx, starty, stopx, stopy, mLinePaint);
        }
        // Column count plus one vertical lines, so the outer edges are included.
        for (int i = 0; i <= mColumnCount; i++) {
            float startx = mHeadWidth + i * mItemWidth + mCurrentPoint.x;
            float starty = mCurrentPoint.y;
            float stopx = mHeadWidth + i * mItemWidth + mCurrentPoint.x;
            float stopy = mCurrentPoint.y + 25 * mItemHeight;
            canvas.drawLine(startx, starty, stopx, stopy, mLinePaint);
        }
        // A null or empty schedule list leaves its column blank.
        for (int i = 0; i < mEntities.size(); i++) {
            ArrayList<ScheduleBean> list = mEntities.get(i).getScheduleBeans();
            if (list == null || list.isEmpty()) {
                continue;
            } else {
                for (ScheduleBean item : list) {
                    int[] seconds = getSeconds(item.getStartTimestamp(), item.getEndTimestamp());
                    int startTime = seconds[0];
                    int endTime = seconds[1];
                    float left = i * mItemWidth + mHeadWidth + mCurrentPoint.x;
                    float right = left + mItemWidth;
                    float top = 1 * mItemHeight + mCurrentPoint.y + startTime / 60f * mItemHeight;
                    float bottom = 1 * mItemHeight + mCurrentPoint.y + endTime / 60f * mItemHeight;
                    String drawText = mContext.getResources().getString(R.string.busy);
                    canvas.drawRect(left, top, right, bottom, mFramePaint);
                    // Subtracting ascent, which is negative, puts the baseline so the label's top
                    // sits on the box's top edge.
                    canvas.drawText(drawText, left, top - mTextPaint.ascent(), mTextPaint);
                }
            }
        }
        drawCurrentvents(canvas);
    }

    /**
     * Draws the labels 00:00 to 24:00, one on each row boundary, centred by the width of "00:00".
     * The y offset is applied but x is not, so the labels move only vertically.
     */
    private void drawTimeLable(Canvas canvas) {
        float itemTextWidth = mTimePaint.measureText("00:00");
        // The clip starts one ascent above the first boundary, so the 00:00 label is not cut off
        // at the header edge.
        canvas.clipRect(0, mItemHeight + mTimePaint.ascent(), mHeadWidth, getHeight());
        canvas.drawRect(0, mItemHeight + mTimePaint.ascent(), mHeadWidth, getHeight(), mBackGroudPaint);
        for (int i = 0; i <= 24; i++) {
            canvas.drawText(getTime(i), (mHeadWidth - itemTextWidth) / 2, (1 + i) * mItemHeight + mTimePaint.descent() + mCurrentPoint.y, mTimePaint);
        }
    }

    /**
     * Names move with x but not y, so the header stays fixed during vertical scrolling.
     */
    private void drawHeadRow(Canvas canvas) {
        if (mEntities == null || mEntities.size() == 0) {
            return;
        }
        canvas.clipRect(mHeadWidth, 0, getWidth(), mItemHeight);
        canvas.drawRect(mHeadWidth, 0, getWidth(), mItemHeight, mBackGroudPaint);
        for (int i = 0; i < mEntities.size(); i++) {
            String name = mEntities.get(i).getEmpName();
            float nameWidth = mTextPaint.measureText(name);
            if (nameWidth > mItemWidth) {
                // breakText gives how many characters fit the column; three are removed and "..."
                // is appended. A truncated name starts at the column's left edge, and others are
                // centred using the untruncated width.
                int suplayForMaxWigth = mTextPaint.breakText(name, 0, name.length(), true, mItemWidth, null);
                suplayForMaxWigth -= 3;
                name = name.substring(0, suplayForMaxWigth) + "...";
            }
            canvas.drawText(name, i * mItemWidth + mHeadWidth + (nameWidth > mItemWidth ? 0 : (mItemWidth - nameWidth) / 2) + mCurrentPoint.x, mItemHeight / 2 + mTextPaint.descent(), mTextPaint);
        }
    }

    /**
     * Zero-pads single-digit hours: 9 becomes "09:00" and 24 becomes "24:00".
     */
    private String getTime(int time) {
        if (time < 10) {
            return "0" + time + ":00";
        } else {
            return time + ":00";
        }
    }

    /**
     * Keeps the given list itself, not a copy. Sizes come from it on the next onDraw.
     */
    public void bindData(ArrayList<ShowInviteeBusyViewSubEntity> entities, long startTime, long endTime) {
        mEntities = entities;
        mStartTime = startTime;
        mEndTime = endTime;
        invalidate();
    }

    /**
     * Head width and row height use integer division before becoming floats. Example: in 605×1300
     * the head is 100, rows are 100 so 13 fit on screen, and 6 entities give 5 columns of 101
     * each.
     */
    private void iniSize() {
        mColumnCount = mEntities.size();
        int lineCount = mColumnCount > MIN_COLUMN_COUNT ? MIN_COLUMN_COUNT : mColumnCount;
        mHeadWidth = getWidth() / 6;
        mItemWidth = (getWidth() - mHeadWidth) / lineCount;
        mItemHeight = getHeight() / 13;
    }

    /**
     * While the scroller is running, its position becomes the offset and another frame is posted.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            mCurrentPoint.x = mScroller.getCurrX();
            mCurrentPoint.y = mScroller.getCurrY();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Axis lock for drags, kept between onScroll calls so a drag stays on one axis until the other
     * clearly dominates.
     */
    private Direction mCurrentDirection = Direction.NONE;
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // When distances are equal the later test wins: from NONE an exact diagonal becomes
            // HORIZONTAL. From either axis an equal step switches to the other one.
            switch (mCurrentDirection) {
                case NONE:
                    if (Math.abs(distanceX) <= Math.abs(distanceY)) {
                        mCurrentDirection = Direction.VERTICAL;
                    }
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mCurrentDirection = Direction.HORIZONTAL;
                    }
                    break;
                case VERTICAL:
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mCurrentDirection = Direction.HORIZONTAL;
                    }
                    break;
                case HORIZONTAL:
                    if (Math.abs(distanceX) <= Math.abs(distanceY)) {
                        mCurrentDirection = Direction.VERTICAL;
                    }
                    break;
                default:
                    break;
            }

            // The scroll distance is the previous position minus the current one, so subtracting
            // it moves the content with the finger.
            if (mCurrentDirection == Direction.VERTICAL) {
                mCurrentPoint.y -= distanceY;
                ViewCompat.postInvalidateOnAnimation(IdleOrBusyView.this);
            }
            if (mCurrentDirection == Direction.HORIZONTAL) {
                mCurrentPoint.x -= distanceX;
                ViewCompat.postInvalidateOnAnimation(IdleOrBusyView.this);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Puts the line for the given hour just below the header by setting y to -hour * mItemHeight.
     * Hours above 24 are treated as 24 and values of 0 or less as 0. It uses sizes from the last
     * onDraw.
     */
    public void goToHour(double hour) {
        int vy;
        if (hour > 24) {
            vy = (int) mItemHeight * 24;
        } else if (hour > 0) {
            vy = (int) (mItemHeight * hour);
        } else {
            vy = 0;
        }
        // 计算是否越界
        if (vy > mItemHeight * 26 - getHeight()) {
            // Example: rows of 100 in a view 1300 high allow at most 1300, so hour 20 (2000) is
            // capped there.
            vy = (int) (mItemHeight * 26 - getHeight());
        }
        mCurrentPoint.y = -vy;
        invalidate();
    }

    /**
     * 滑动方向
     */
    public enum Direction {
        NONE,
        VERTICAL,
        HORIZONTAL
    }

    /**
     * Returns start and end as minutes since midnight in the default time zone; seconds and
     * milliseconds are dropped.
     */
    private int[] getSeconds(long start, long end) {
        int[] seconds = new int[2];
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(start);
        Calendar calendarEnd = (Calendar) calendarStart.clone();
        calendarEnd.setTimeInMillis(end);
        if (!sameDay(calendarStart, calendarEnd)) {
            //如果事件跨越了几天，只绘制第一天的时间，
            calendarEnd = (Calendar) calendarStart.clone();
            // Setting HOUR_OF_DAY to 24 moves the end to the next midnight, which getSecondsOfDay
            // reads as 23:59. Example: 22:00 to 02:00 the next day gives [1320, 1439].
            calendarEnd.set(Calendar.HOUR_OF_DAY, 24);
            calendarEnd.set(Calendar.MINUTE, 0);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);
        }
        seconds[0] = getSecondsOfDay(calendarStart.getTimeInMillis(), true);
        seconds[1] = getSecondsOfDay(calendarEnd.getTimeInMillis(), false);
        return seconds;
    }

    private int getSecondsOfDay(long millisDay, boolean isStart) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(millisDay);
        int hour = calendarStart.get(Calendar.HOUR_OF_DAY);
        int min = calendarStart.get(Calendar.MINUTE);
        // An end at exactly midnight is read as 23:59 (1439), so the box reaches the bottom
        // instead of collapsing to 0.
        if (!isStart && hour == 0 && min == 0) {
            hour = 23;
            min = 59;
        }
        return hour * 60 + min;
    }

    /**
     * 判断两个Calendar实例是否在同一天
     */
    private boolean sameDay(Calendar calendar, Calendar selectedDay) {
        // Compares year, month and day of month; if either argument is null the result is false.
        if (calendar != null && selectedDay != null) {
            return calendar.get(Calendar.YEAR) == selectedDay.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == selectedDay.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == selectedDay.get(Calendar.DAY_OF_MONTH);
        } else {
            return false;
        }
    }
}
