/*
 * Draws a six-row, seven-column month grid as an Android View: trailing days of the previous
 * month, the days of the displayed month with up to three coloured event bars each, leading days
 * of the next month, holiday corner icons, lunar-day labels and a large month number. Each onDraw
 * recomputes the cell size from the view's width and height, resets mDaysText, and lets the three
 * month painters fill it cell by cell. Taps go through a GestureDetector to doClickAction, which
 * reads the mDaysText from the last draw to tell which month a cell belongs to, notifies
 * OnMonthEventsClickListener, updates the selection and, for dates it treats as this month, fills
 * MonthEventsPopupWindow with events from OnLoadEventListener. Click handling therefore depends on
 * at least one draw having run first.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.listener.OnLoadEventListener;
import com.mivaro.calendar.listener.OnMonthEventsClickListener;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.utils.CalendarUtils;
import com.mivaro.calendar.utils.LunarCalendarUtils;
import com.mivaro.calendar.wiget.MonthEventsPopupWindow;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 显示整月日程的日历视图
 */
public class MonthEventsView extends View {
    /**
     * Forty-two cells in total; the literal 42 used in the next-month and lunar code is NUM_ROWS *
     * NUM_COLUMNS.
     */
    private static final int NUM_ROWS = 6, NUM_COLUMNS = 7;

    private int mSelectDayColor, mSelectBGTodayColor; // 选中的日子的背景颜色,今天选中的颜色
    private int mSelectBGColor;// 选中日子的背景颜色
    private int mLastOrNextMonthTextColor;// 上个月或者下个月的字体颜色
    private int mNormalDayColor; // 单日正常状态的颜色
    private int mCurrentDayColor, mHintCircleColor;// 今天的字体颜色和下边的小圆点颜色
    private int mCircleRadius = 6;// 小圆点的半径
    /**
     * Set only by initSize during onDraw, so both stay 0 until the first draw.
     */
    private int mColumnSize, mRowSize;// 单元格宽度和高度
    private int mWeekRow;//周的下标 第几行用来记录周的滚动
    private DisplayMetrics mDisplayMetrics;

    private Paint mPaint;

    private Paint mBackGroundPaint;

    private Paint mLunarPaint, mLinePaint;

    private TextPaint mTitlePaint;

    private int mSelYear, mSelMonth, mSelDay;// 选中的年月日
    private int mCurrYear, mCurrMonth, mCurrDay;// 当前年月日

    private GestureDetector mGestureDetector;
    private OnMonthEventsClickListener mDateClickListener;
    private OnLoadEventListener mLoadEventListener;
    private MonthEventsPopupWindow mPopupWindow;

    private boolean mIsShowPopWindow = false; // 是否显示PopupWindow

    /**
     * Day number shown in each cell, written by drawLastMonth, drawThisMonth and drawNextMonth;
     * any cell they do not reach stays 0 after clearData.
     */
    private int[][] mDaysText;// 天数
    private String[][] mHolidayOrLunarText;// 节日
    /**
     * Today's date, read once in initMonth when the view is built and not refreshed afterwards.
     */
    private int mThisYear, mThisMonth, mThisDay;

    private int mDaySize;
    private int mLunarTextSize;
    private int mLunarTextColor;// 农历字体颜色
    private int mHolidayTextColor;  //法定节假日颜色
    private int mSelectCircleSize;   //选中的圆大小

    private Bitmap mRestBitmap;     //节假日图表
    private Bitmap mWorkBitmap;
    /**
     * Per-cell holiday codes for the displayed month; drawHoliday maps index i to row i / 7 and
     * column i % 7.
     */
    private int[] mHolidays;        //节假日

    private boolean mIsShowHint;    //是否显示底部日程提示条
    private boolean mIsShowLunar;   //是否显示农历
    private boolean mIsShowHolidayHint; //是否显示节假日左上角图标

    private static final String TAG = MonthEventsView.class.getSimpleName();

    private Context mContext;

    /**
     * Instantiates a new Month events view.
     *
     * @param context   the context
     * @param currYear  the initial curr year
     * @param currMonth the initial curr month
     */
    public MonthEventsView(Context context, int currYear, int currMonth) {
        this(context, null, currYear, currMonth);
    }

    /**
     * Instantiates a new Month events view.
     *
     * @param context   the context
     * @param attrs     the attrs
     * @param currYear  the initial curr year
     * @param currMonth the initial curr month
     */
    public MonthEventsView(Context context, TypedArray attrs, int currYear, int currMonth) {
        this(context, attrs, null, currYear, currMonth);
    }

    /**
     * Instantiates a new Month events view.
     *
     * @param context   the context
     * @param attrs     the attrs
     * @param attrSet   the attribute set
     * @param currYear  the initial curr year
     * @param currMonth the initial curr month
     */
    public MonthEventsView(Context context, TypedArray attrs, AttributeSet attrSet, int currYear, int currMonth) {
        this(context, attrs, attrSet, 0, currYear, currMonth);

    }

    /**
     * Instantiates a new Month events view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param attrSet      the attribute set
     * @param defStyleAttr the def style attr
     * @param currYear     the curr year
     * @param currMonth    the curr month
     */
    public MonthEventsView(Context context, TypedArray attrs, AttributeSet attrSet, int defStyleAttr, int currYear, int currMonth) {
        // Order matters: initPaint reads the sizes and colours set by initAttrs, and initMonth
        // compares against mCurrYear and mCurrMonth stored there; the popup must exist before the
        // first onDraw, because initSize calls setPopWindowSize on it.
        super(context, attrSet, defStyleAttr);
        mContext = context;

        initAttrs(attrs, currYear, currMonth);
        initPaint();
        initMonth();

        initGestureDetector(); // 解析点击事件的类。
        mPopupWindow = new MonthEventsPopupWindow(this.mContext);

    }

    /**
     * Reads colours, text sizes and display flags from the styled attributes when they are given,
     * otherwise uses the same defaults. It then stores the displayed year and a month counted from
     * 0, decodes the two holiday icons and loads the holiday codes once for this month.
     */
    private void initAttrs(TypedArray attrs, int currYear, int currMonth) {
        // 判断是否传入了样式
        if (attrs != null) {
            mSelectDayColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_selected_text_color,
                    Color.parseColor("#FFFFFF"));
            mSelectBGColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_selected_circle_color,
                    Color.parseColor("#33000000"));
            mSelectBGTodayColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_selected_circle_today_color,
                    Color.parseColor("#34BB9C"));
            mNormalDayColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_normal_text_color,
                    Color.parseColor("#575471"));
            mCurrentDayColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_today_text_color,
                    Color.parseColor("#FF8594"));
            mHintCircleColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_hint_circle_color,
                    Color.parseColor("#FE8595"));
            mLastOrNextMonthTextColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_last_or_next_month_text_color,
                    Color.parseColor("#ACA9BC"));
            mLunarTextColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_lunar_text_color,
                    Color.parseColor("#ACA9BC"));
            mHolidayTextColor = attrs.getColor(R.styleable.MonthEventsCalendarView_month_events_holiday_color,
                    Color.parseColor("#A68BFF"));
            // Both sizes are plain numbers in sp; initPaint turns them into pixels with
            // scaledDensity.
            mDaySize = attrs.getInteger(R.styleable.MonthEventsCalendarView_month_events_day_text_size, 12);
            mLunarTextSize = attrs.getInteger(R.styleable.MonthEventsCalendarView_month_events_day_lunar_text_size, 12);
            mIsShowHint = attrs.getBoolean(R.styleable.MonthEventsCalendarView_month_events_show_task_hint, true);
            mIsShowLunar = attrs.getBoolean(R.styleable.MonthEventsCalendarView_month_events_show_lunar, true);
            mIsShowHolidayHint = attrs.getBoolean(R.styleable.MonthEventsCalendarView_month_events_show_holiday_hint,
                    true);
        } else { // 使用默认值
            mSelectDayColor = Color.parseColor("#FFFFFF");
            mSelectBGColor = Color.parseColor("#33000000");
            mSelectBGTodayColor = Color.parseColor("#34BB9C");
            mNormalDayColor = Color.parseColor("#575471");
            mCurrentDayColor = Color.parseColor("#FF8594");
            mHintCircleColor = Color.parseColor("#FE8595");
            mLastOrNextMonthTextColor = Color.parseColor("#ACA9BC");
            mLunarTextColor = Color.parseColor("#ACA9BC");
            mHolidayTextColor = Color.parseColor("#A68BFF");
            mDaySize = 12;// 日SP
            mLunarTextSize = 12;// 农历字体
            mIsShowHint = true;
            mIsShowLunar = true;
            mIsShowHolidayHint = true;
        }

        // The lunar flag is replaced here by a locale check, so lunar labels show only when the
        // configuration language equals Locale.CHINA's language, whatever the attribute said.
        mIsShowLunar = TextUtils.equals(mContext.getResources().getConfiguration().locale.getLanguage(), Locale.CHINA.getLanguage());

        mCurrYear = currYear;
        mCurrMonth = currMonth;

        // The rest-day icon's size is also used for placing the work-day icon in drawHoliday.
        mRestBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_rest_day);
        mWorkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_work_day);

        //获取法定节假日
        mHolidays = CalendarUtils.getInstance(getContext()).getHolidays(mCurrYear, mCurrMonth + 1);
    }

    /**
     * Fresh arrays on every draw, so values from a previously shown layout never linger in cells
     * that the current month leaves unfilled.
     */
    private void clearData() {
        mDaysText = new int[NUM_ROWS][NUM_COLUMNS];
        mHolidayOrLunarText = new String[NUM_ROWS][NUM_COLUMNS];
    }

    /**
     * Text sizes are multiplied by scaledDensity so they follow the user's font scale like sp
     * values; for example, 12 sp at scaledDensity 3.0 becomes 36 px.
     */
    private void initPaint() {
        mDisplayMetrics = getResources().getDisplayMetrics();

        // 设置画笔信息
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 去除锯齿
        mPaint.setTextSize(mDisplayMetrics.scaledDensity * mDaySize); // 字体大小

        mBackGroundPaint = new Paint();
        mBackGroundPaint.setAntiAlias(true); // 去除锯齿
        // A very large size because this paint only draws the faint month number behind the whole
        // grid.
        mBackGroundPaint.setTextSize(mDisplayMetrics.scaledDensity * 300);//月份背景，textSize要大

        mLunarPaint = new Paint();
        mLunarPaint.setAntiAlias(true); // 去除锯齿
        mLunarPaint.setTextSize(mDisplayMetrics.scaledDensity * mLunarTextSize); // 字体大小
        mLunarPaint.setColor(mLunarTextColor);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true); // 去除锯齿
        mLinePaint.setColor(mLunarTextColor);

        mTitlePaint = new TextPaint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextSize(mDisplayMetrics.scaledDensity * 12);
    }

    /**
     * Divides the view into equal integer cells; the leftover pixels from truncation end up in the
     * last column and row. The selection circle starts at a third of the column width and is
     * shrunk until it fits in half a row, e.g. columns of 150 and rows of 80 give 46, then 46 /
     * 1.3 = 35, which is at most 40 and stops.
     */
    private void initSize() {
        mColumnSize = getWidth() / NUM_COLUMNS;

        mRowSize = (int) (getHeight() / NUM_ROWS);

        mSelectCircleSize = (int) (mColumnSize / 3.2);
        while (mSelectCircleSize > mRowSize / 2){
            mSelectCircleSize = (int) (mSelectCircleSize / 1.3);
        }


        // 设置popWindow的大小
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the popup spans four columns by three rows; in landscape, three columns
            // by one and a half rows.
            mPopupWindow.setPopWindowSize(mColumnSize * 4, mRowSize * 3);
        } else {
            mPopupWindow.setPopWindowSize(mColumnSize * 3, (int) (mRowSize * 1.5));
        }
    }

    /**
     * Selects today when the displayed month is the current month, otherwise the 1st of the
     * displayed month.
     */
    private void initMonth() {
        Calendar calendar = Calendar.getInstance();
        mThisYear = calendar.get(Calendar.YEAR);
        mThisMonth = calendar.get(Calendar.MONTH);
        mThisDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (mThisYear == mCurrYear && mThisMonth == mCurrMonth) {
            setSelectYearMonth(mThisYear, mThisMonth, mThisDay);
        } else {
            setSelectYearMonth(mCurrYear, mCurrMonth, 1);
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event; otherwise the detector would report the
                // gesture as unhandled and onSingleTapUp would never be reached.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                doClickAction((int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    /**
     * Maps a tap to a cell and decides from the cell's day number whether it belongs to the
     * previous, current or next month. It notifies the listener, moves the selection and, for
     * this-month taps (or other-month taps when no listener is set), loads that day's events and
     * shows the popup, then redraws.
     */
    private void doClickAction(int x, int y) {
        if (y > getHeight()) {
            return;
        }
        // Clamping covers the pixels left over by integer division, e.g. width 1080 gives columns
        // of 154, so x = 1079 yields 7 and is pulled back to column 6.
        int row = Math.min(y / mRowSize, NUM_ROWS - 1);
        int column = Math.min(x / mColumnSize,6); // 7->6

        int clickYear = mCurrYear;
        int clickMonth = mCurrMonth;
        int clickDay;

        boolean isClickThisMonth;

        // 当选到上个月或下个月并交给监听处理时不显示 popWindow
        int firstDayWeek = CalendarUtils.getFirstDayWeek(mCurrYear, mCurrMonth);
        int monthDays = CalendarUtils.getMonthDays(mCurrYear, mCurrMonth);
        // Number of next-month cells at the end of the grid, e.g. a 31-day month starting in
        // column 2 (firstDayWeek 3) leaves 42 - 31 - 3 + 1 = 9.
        int normalDays = 42 - monthDays - firstDayWeek + 1;

        // In row 0, days of the displayed month are at most 7, while trailing previous-month days
        // are at least 23 (a month has at least 28 days and at most 6 of them appear), so 23
        // separates the two.
        if (row == 0 && mDaysText[row][column] < 23) {
            isClickThisMonth = true;
            if (mDateClickListener != null) {
                mDateClickListener.onClickThisMonth(clickYear, clickMonth, mDaysText[row][column]);
            }
        } else if (row == 0 && mDaysText[row][column] >= 23) {
            isClickThisMonth = false;
            // 点击上个月跳转至上个月
            if (clickMonth == 0) {
                clickMonth = 11;
                clickYear--;
            } else {
                clickMonth = clickMonth - 1;
            }
            // Without a listener the tap is handled like a this-month tap, so the popup still
            // opens for the other month's date.
            if (mDateClickListener == null) {
                isClickThisMonth = true;
            } else {
                mDateClickListener.onClickLastMonth(clickYear, clickMonth, mDaysText[row][column]);
            }
        } else if (mDaysText[row][column] <= normalDays && row >= 4){
            isClickThisMonth = false;
            // 点击下个月跳转至下个月
            if (clickMonth == 11) {
                clickMonth = 0;
                clickYear++;
            } else {
                clickMonth = clickMonth + 1;
            }
            if (mDateClickListener == null) {
                isClickThisMonth = true;
            } else {
                mDateClickListener.onClickNextMonth(clickYear, clickMonth, mDaysText[row][column]);
            }
        } else {
            isClickThisMonth = true;
            if (mDateClickListener != null) {
                mDateClickListener.onClickThisMonth(clickYear, clickMonth, mDaysText[row][column]);
            }
        }
        // For other-month cells this is that month's day number, e.g. 30 for a trailing day of the
        // previous month, paired with the adjusted clickYear and clickMonth.
        clickDay = mDaysText[row][column];

        // The selection is updated before the popup reads mSelYear, mSelMonth and mSelDay below.
        setSelectYearMonth(clickYear, clickMonth, clickDay);

        if (isClickThisMonth) {
            Calendar clickTimer = Calendar.getInstance();
            // Calendar.set with only year, month and day keeps the current time of day, so the
            // time passed on carries the present hour and minute.
            clickTimer.set(mSelYear, mSelMonth, mSelDay);
            long time = clickTimer.getTimeInMillis();
            ArrayList<CalendarEventInfo> eventInfos = null;
            if(mLoadEventListener != null){
                eventInfos = mLoadEventListener.onLoadEvent(time);
            }
            // eventInfos is still null when no load listener is set.
            mPopupWindow.setEventInfos(eventInfos);
            mPopupWindow.setCurrentTime(time);
            int popLeft = 0;
            int popTop = 0;


            // Horizontal popup offset by column; with columns of 100 and width 700, column 0 gives
            // -50 + 100 * -1 = -150 and column 6 gives -50 + 700 - 100 = 550.
            if (column < 3) {
                popLeft = -mColumnSize / 2 + mColumnSize * (column - 1);
            } else if (column == 4) {
                // 第5列 popLeft 保持为 0
            } else {
                popLeft = -mColumnSize / 2 + getWidth() - (NUM_COLUMNS - column) * mColumnSize;
            }


            // 最近一行的时候 popTop 是不一样的
            if(row <= 2){
                // With Gravity.BOTTOM the offset counts up from the bottom edge: row 0 gives 2
                // rows, row 2 gives 0.
                popTop = (2-row) * mRowSize;
            } else {
                // Simplifies to (6 - row) rows, e.g. row 3 gives 3 and row 5 gives 1.
                popTop = (row-(row-3)*2) * mRowSize;
            }

            // Positioned relative to this view's window with the offsets computed above.
            mPopupWindow.showAtLocation(MonthEventsView.this, Gravity.BOTTOM, popLeft, popTop);
        }

        // Redraws so the new selection is painted at once.
        invalidate(); // 刷新 不刷新 没有办法实时选中状态
    }

    /**
     * The Date click listener.
     */
    public void setOnDateClickListener(OnMonthEventsClickListener dateClickListener) {
        mDateClickListener = dateClickListener;
    }

    /**
     * The load event listener.
     */
    public void setLoadEventListener(OnLoadEventListener loadEventListener) {
        mLoadEventListener = loadEventListener;
    }

    /**
     * Sets select year month.
     *
     * @param year  the select year
     * @param month the select month
     * @param day   the select day
     */
    public void setSelectYearMonth(int year, int month, int day) {
        // Only stores the values; callers must invalidate to see the change.
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    /**
     * Gets select year.
     *
     * @return the select year
     */
    public int getSelectYear() {
        return this.mSelYear;
    }

    /**
     * Gets select month.
     *
     * @return the select month
     */
    public int getSelectMonth() {
        return this.mSelMonth;
    }

    /**
     * Gets select day.
     *
     * @return the select day
     */
    public int getSelectDay() {
        return this.mSelDay;
    }

    public int getWeekRow() {
        return mWeekRow;
    }

    /**
     * Returns 0 until the view has been drawn once, because initSize runs only in onDraw.
     */
    public int getRowSize(){
        return mRowSize;
    }

    /**
     * 点击当前月的日期
     * @param y 年
     * @param m 月
     * @param d 日
     */
    public void clickThisMonth(int y,int m,int d){
        // Reports the date to the listener, then selects it and redraws; unlike a tap, it does not
        // open the popup.
        if (mDateClickListener != null) {
            mDateClickListener.onClickThisMonth(y, m, d);
        }
        setSelectYearMonth(y,m,d);
        invalidate();
    }

    /**
     * The order is required: sizes first, then a cleared mDaysText, then the three month painters
     * fill mDaysText before drawLunarText reads it; the large month number is painted last, on top
     * of the cells.
     */
    @Override
    public void onDraw(Canvas canvas) {
        initSize();
        clearData();
        drawLastMonth(canvas);
        // Receives the row and column of today's cell, or {0, 0} when today is not in the
        // displayed month.
        int[] targetPos = drawThisMonth(canvas);
        drawNextMonth(canvas);
        drawHoliday(canvas);
        drawLunarText(canvas, targetPos);
        drawBackground(canvas);
    }

    /**
     * Draws the month number counted from 1 in the centre of the view.
     */
    private void drawBackground(Canvas canvas) {
        String month = String.valueOf(mCurrMonth + 1);
        float strWidth = mBackGroundPaint.measureText(month);
        float x = getWidth()/2 - strWidth /2;
        // Puts the baseline so the text's ascent-to-descent box is vertically centred on the
        // view's middle.
        float y = getHeight()/2 + (mBackGroundPaint.descent() - mBackGroundPaint.ascent())/2 - mBackGroundPaint.descent();
        mBackGroundPaint.setColor(Color.parseColor("#0D34BB9C"));//颜色alpha值最小
        canvas.drawText(month, x, y, mBackGroundPaint);
    }

    /**
     * Draws six vertical lines at the inner column boundaries and five horizontal lines at the
     * inner row boundaries.
     */
    private void drawLine(Canvas canvas) {
        for (int i = 1; i < NUM_COLUMNS; i++) {
            canvas.drawLine(i * mColumnSize, 0, i * mColumnSize, getHeight(), mLinePaint);
        }
        for (int i = 1; i < NUM_ROWS; i++) {
            canvas.drawLine(0, mRowSize * i, getWidth(), mRowSize * i, mLinePaint);
        }
    }

    /**
     * Places a rest or work icon in the top-right corner of each cell whose holiday code is 1 or
     * 2; other codes draw nothing.
     */
    private void drawHoliday(Canvas canvas) {
        if (!mIsShowHolidayHint) {
            return;
        }
        Rect srcRect = new Rect(0, 0, mRestBitmap.getWidth(), mRestBitmap.getHeight());
        Rect destRect = new Rect();
        // Inset from the cell's top and right edges, e.g. a selection circle of 30 gives 12 px.
        int distance = (int) (mSelectCircleSize / 2.5); // 图标距单元格边缘的距离
        for (int i = 0; i < mHolidays.length; i++) {
            int column = i % NUM_COLUMNS;
            int row = i / NUM_COLUMNS;
            // Both icons are fitted into a box the size of the rest-day bitmap, aligned to the
            // cell's right edge minus the inset.
            destRect.set(mColumnSize * (column + 1) - mRestBitmap.getWidth() - distance, mRowSize * row + distance,
                    mColumnSize * (column + 1) - distance, mRowSize * row + mRestBitmap.getHeight() + distance);
            if (mHolidays[i] == 1) {
                canvas.drawBitmap(mRestBitmap, srcRect, destRect, null);
            } else if (mHolidays[i] == 2) {
                canvas.drawBitmap(mWorkBitmap, srcRect, destRect, null);
            }
        }
    }

    /**
     * Labels every one of the 42 cells with a lunar day by converting the solar date of the first
     * cell once and then counting forward, rolling over lunar and solar months by hand instead of
     * converting each cell.
     */
    private void drawLunarText(Canvas canvas, int[] targetPos) {
        if (!mIsShowLunar){
            return;
        }


        int firstDayWeek = CalendarUtils.getFirstDayWeek(mCurrYear, mCurrMonth);

        int year1;
        int monthOfYear1;
        int dayOfMonth1;
        int all;
        // When the 1st falls in column 0 the grid starts on the displayed month; monthOfYear1 is
        // counted from 1 here, so 1 is subtracted for getMonthDays, which takes a month counted
        // from 0.
        if(firstDayWeek == 1){
            year1 = mCurrYear;
            monthOfYear1 = mCurrMonth + 1;
            dayOfMonth1 = 1;
            all = CalendarUtils.getMonthDays(year1, monthOfYear1 - 1);
        } else {
            // Otherwise the grid starts in the previous month, counted from 1, going back a year
            // for January.
            year1 = mCurrMonth == 0 ? mCurrYear - 1 : mCurrYear;
            monthOfYear1 = mCurrMonth == 0 ? 12 : mCurrMonth;
            all = CalendarUtils.getMonthDays(year1, monthOfYear1 - 1);
            // First visible day of the previous month, e.g. a 30-day previous month with
            // firstDayWeek 3 gives 30 - 3 + 2 = 29, matching the 29 and 30 that drawLastMonth puts
            // in the first two cells.
            dayOfMonth1 = all - firstDayWeek + 2;
        }

        // startLunar is mutated below to track the current lunar year and month as the loop
        // advances.
        LunarCalendarUtils.Lunar startLunar = LunarCalendarUtils.solarToLunar(new LunarCalendarUtils.Solar(year1, monthOfYear1, dayOfMonth1));

        int lunarDay = startLunar.lunarDay;
        boolean isFirst = true;//是否需要进入下一个农历月（12月跨年时不再加一）
        int leapMonth = LunarCalendarUtils.leapMonth(startLunar.lunarYear);
        // Length of the starting lunar month, taking the leap flag into account.
        int daysInMonth = LunarCalendarUtils.daysInMonth(startLunar.lunarYear, startLunar.lunarMonth, startLunar.isLeap);//农历某年某月天数
        boolean isDiffMonth = false;//是否是另一个月
        // Walks the cells in reading order, row i / 7 and column i % 7, in step with the solar day
        // counter.
        for (int i = 0; i < 42; i++) {
            int x = i % NUM_COLUMNS;
            int y = i / NUM_COLUMNS;
            // A lunar month has ended: restart at day 1 and work out the next month's length.
            if (lunarDay > daysInMonth){
                lunarDay = 1;
                // Lunar month 12 wraps to month 1 of the next lunar year; isFirst stays false so
                // the increment below is skipped for this wrap.
                if (startLunar.lunarMonth == 12){
                    startLunar.lunarMonth = 1;
                    startLunar.lunarYear += 1;
                    isFirst = false;
                    daysInMonth = LunarCalendarUtils.daysInLunarMonth(startLunar.lunarYear, startLunar.lunarMonth);//农历某年某月天数
                }else{
                    isFirst = true;
                }
                // When the month equals the year's leap month, its number is kept and only its
                // length is recomputed with the stored leap flag; otherwise the month number
                // advances by one.
                if (startLunar.lunarMonth == leapMonth){
                    daysInMonth = LunarCalendarUtils.daysInMonth(startLunar.lunarYear,startLunar.lunarMonth, startLunar.isLeap);//农历某年某月天数
                }else if (isFirst){
                    startLunar.lunarMonth += 1;
                    daysInMonth = LunarCalendarUtils.daysInLunarMonth(startLunar.lunarYear,startLunar.lunarMonth);//农历某年某月天数
                }
            }

            // Solar month rollover: day resets to 1 and `all` becomes the following month's
            // length; monthOfYear1 % 12 turns the month counted from 1 into the next month counted
            // from 0, e.g. 12 becomes 0 in year1 + 1.
            if (dayOfMonth1 > all){
                dayOfMonth1 = 1;
                // year1 and monthOfYear1 are not advanced here; isDiffMonth records that the
                // counter has moved past their month.
                all = CalendarUtils.getMonthDays(monthOfYear1 == 12 ? year1 + 1 : year1, monthOfYear1 % 12);
                isDiffMonth = true;//新的月份
            }

            if ((y == 0 && mDaysText[y][x] >= 23) || (y >= 4 && mDaysText[y][x] <= 14)) {
                mLunarPaint.setColor(mLunarTextColor);
            } else {
                mLunarPaint.setColor(mHolidayTextColor);
            }

            String lunarString = LunarCalendarUtils.getLunarDayString(lunarDay);
            mLunarPaint.setColor(mLunarTextColor);
            // When the day label equals this literal, the cell instead shows
            // getLunarFirstDayString for the lunar month of that solar date, recomputed by a full
            // conversion.
            if ("初一".equals(lunarString)){
                int pYear = year1;
                int pMonth = monthOfYear1;

                // After a solar rollover the date is taken as falling in the month after
                // monthOfYear1, with December wrapping to January of the next year.
                if (isDiffMonth){
                    pMonth = monthOfYear1 + 1;
                    if (pMonth == 13){
                        pYear = year1 + 1;
                        pMonth = 1;
                    }
                }

                LunarCalendarUtils.Lunar firstLunar = LunarCalendarUtils.solarToLunar(new LunarCalendarUtils.Solar(pYear, pMonth, dayOfMonth1));
                lunarString = LunarCalendarUtils.getLunarFirstDayString(firstLunar.lunarMonth, firstLunar.isLeap);

            }
            // Single-digit days shift the label 10 px left.
            int dspace = mDaysText[y][x] >= 10 ? 0 : 10;

            // The lunar label starts at the cell centre, to the right of the day number, on the
            // day number's baseline raised by the line paint's descent.
            canvas.drawText(lunarString, x * mColumnSize + mColumnSize / 2 - dspace, (int) ((mRowSize * y) - (mPaint.ascent() - mPaint.descent() + mLinePaint.descent())), mLunarPaint);
            lunarDay ++;
            dayOfMonth1++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int contentViewHeight = Math.max(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth());
        int eventsheight =  contentViewHeight - getResources().getDimensionPixelSize(R.dimen.moth_event_select_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.moth_event_top_bar_height)
                - getResources().getDimensionPixelSize(R.dimen.week_bar_height);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), eventsheight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go through the detector, whose onSingleTapUp triggers doClickAction.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Fills the leading cells of row 0 with the last days of the previous month in the greyed
     * colour, stepping back a year from January.
     */
    private void drawLastMonth(Canvas canvas) {
        int lastMonth;
        int lastYear;

        if (mCurrMonth == 0) {
            lastMonth = 11;
            lastYear = mCurrYear - 1;
        } else {
            lastMonth = mCurrMonth - 1;
            lastYear = mCurrYear;
        }

        mPaint.setColor(mLastOrNextMonthTextColor);

        int monthDays = CalendarUtils.getMonthDays(lastYear, lastMonth); // 上个月的天数
        int firstDayWeek = CalendarUtils.getFirstDayWeek(mCurrYear, mCurrMonth); // 这个月第一天是周几
        for (int i = 0; i < firstDayWeek - 1; i++) {
            // E.g. a 30-day previous month with firstDayWeek 3 fills columns 0 and 1 with 30 - 2 +
            // 0 + 1 = 29 and 30.
            mDaysText[0][i] = (monthDays - (firstDayWeek - 1) + i) + 1;
            String day = String.valueOf(mDaysText[0][i]);
            float strWidth = mPaint.measureText(day);
            float strHeight = mPaint.ascent() - mPaint.descent();
            int dspace = 10;
            // Text is right-aligned 10 px left of the cell centre; subtracting the negative
            // ascent-minus-descent puts the baseline one text height below the row top.
            canvas.drawText(day, (int) (i * mColumnSize + mColumnSize / 2 - strWidth - dspace), (int) -strHeight, mPaint);
            // 在选中上个月的日期时画圈, 点击上个月时画一下背景
            if (day.equals(String.valueOf(mSelDay)) && mSelMonth != mCurrMonth && mIsShowPopWindow) {
                // The shaded rectangle covers the whole cell; it is drawn after the digit and
                // leaves mPaint set to the selection colour for the next iteration's text.
                int left = i * mColumnSize;
                int top = 0;
                int right = left + mColumnSize;
                int bottom = top + mRowSize;
                mPaint.setColor(mSelectBGColor);
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Draw this month int [ ].
     *
     * @param canvas the canvas
     * @return the int number of date month position
     */
    private int[] drawThisMonth(Canvas canvas) {
        // Fills and draws each day of the displayed month, marks today with a filled circle behind
        // white text, and draws that day's events below its number.
        int[] measures = new int[2]; // 当前日期的位置

        int monthDays = CalendarUtils.getMonthDays(mCurrYear, mCurrMonth); // 这个月的天数
        int firstDayWeek = CalendarUtils.getFirstDayWeek(mCurrYear, mCurrMonth); // 这个月第一天是周几

        for (int i = 0; i < monthDays; i++) {
            String day = String.valueOf(i + 1);
            // Cell index is day offset plus the leading cells, e.g. day 1 with firstDayWeek 3
            // lands in row 0, column 2.
            int column = (i + firstDayWeek - 1) % NUM_COLUMNS;
            int row = (i + firstDayWeek - 1) / NUM_COLUMNS;
            mDaysText[row][column] = i + 1;

            float strWidth = mPaint.measureText(day);
            float strHeight = mPaint.ascent() - mPaint.descent();
            // Single-digit days get a larger left shift than two-digit days so the numbers line up
            // to the left of the centre.
            int dspace = i + 1 < 10 ? 20 : 10;
            int x = (int) (column * mColumnSize + mColumnSize / 2 - strWidth - dspace);
            int y = (int) ((mRowSize * row) - strHeight);

            // 如果是今天
            if (day.equals(String.valueOf(mThisDay)) && mCurrYear == mThisYear && mCurrMonth == mThisMonth) {
                // Circle radius is half the text height, centred horizontally on the digit and
                // vertically on its glyph box.
                mPaint.setColor(mSelectBGTodayColor);
                float r = (mPaint.descent() - mPaint.ascent()) / 2;
                float cx = x + mPaint.measureText(day) / 2;
                float cy = y + strHeight / 2 + mPaint.descent();
                canvas.drawCircle(cx,cy,r,mPaint);
                mPaint.setColor(mSelectDayColor);
                // Records today's cell for the caller; the default {0, 0} remains when today is
                // elsewhere.
                measures[0] = row;
                measures[1] = column;
            } else {
                mPaint.setColor(mNormalDayColor);
            }

            canvas.drawText(day, x, y, mPaint);

            ArrayList<CalendarEventInfo> events = new ArrayList<>();
            if(mLoadEventListener != null){
                Calendar clickTimer = Calendar.getInstance();
                // Events are queried for each day at hour 0 and minute 0; with no load listener
                // the list stays empty and drawEvents returns at once.
                clickTimer.set(mCurrYear,mCurrMonth, i + 1,0,0);
                long time = clickTimer.getTimeInMillis();
                events = mLoadEventListener.onLoadEvent(time);
            }


            drawEvents(canvas, events, row,  column);
        }
        return measures;
    }

    /**
     * Splits the space below the day number into four equal slots and fills up to three with
     * colour-striped event bars; when there are more than three events, the fourth slot shows a
     * "more" text instead of a fourth bar.
     */
    private void drawEvents(Canvas canvas, List<CalendarEventInfo> events, int row,  int column) {
        if(events == null || events.size() == 0){
            return;
        }

        Paint eventsPaint = new Paint();
        int eventsCount = 0; // 有几条事件
        // Four slots are used when there are more than three events, the last one for the "more"
        // text.
        if(events.size() > 3){
            eventsCount = 4;
        } else {
            eventsCount = events.size();
        }


        int leftX;
        float topY;
        int rightX;
        float bottomY;

        topY = (int) (mRowSize - (mPaint.descent() - mPaint.ascent()));
        leftX = column * mColumnSize + 3;
        // E.g. a 160 px row with a 40 px text box gives topY 120, so each slot is (120 - 15) / 4 =
        // 26 px high.
        int eventsHeight = ((int) topY - 15)/4;
        for (int i = 0; i < eventsCount; i++) {
            // Slot i starts below the day number's text box, with 3 px gaps between slots.
            topY = (int) ((mRowSize * row) + (mPaint.descent() - mPaint.ascent()) + (eventsHeight + 3)*i + 3 + mPaint.descent());
            rightX = leftX + mColumnSize;
            bottomY = topY + eventsHeight;
            if(i == 3){
                eventsPaint.setColor(mContext.getResources().getColor(R.color.color_9ba2aa));
                eventsPaint.setTextSize(mDaySize * mDisplayMetrics.scaledDensity);
                canvas.drawText(mContext.getResources().getString(R.string.more_evnets), leftX, topY - eventsPaint.ascent(), eventsPaint);
            } else {
                CalendarEventInfo eventInfo = events.get(i);
                // The stripe colour comes from the event; an empty value, or one that
                // Color.parseColor rejects with IllegalArgumentException, falls back to the
                // default green.
                String color = eventInfo.getKalendarColor();
                if(!TextUtils.isEmpty(color)){
                    try {
                        eventsPaint.setColor(Color.parseColor(color));
                    }catch (IllegalArgumentException e){
                        LogX.e(TAG, "kalendarColor:" + color, e);
                        eventsPaint.setColor(Color.parseColor("#34BB9C"));
                    }

                } else {
                    eventsPaint.setColor(Color.parseColor("#34BB9C"));
                }
                // A 3 px coloured stripe on the left, then a light background filling the rest of
                // the slot.
                canvas.drawRect(leftX, topY, leftX+3, bottomY, eventsPaint);
                eventsPaint.setColor(mContext.getResources().getColor(R.color.color_f9fafb));
                canvas.drawRect(leftX+3, topY, rightX, bottomY, eventsPaint);
                eventsPaint.setColor(mContext.getResources().getColor(R.color.color_333333));
                eventsPaint.setTextSize(12 * mDisplayMetrics.scaledDensity);
                String content = eventInfo.getContent();
                int status = eventInfo.getStatus();
                // Statuses 2 to 5 wrap the content in a formatted resource string; status 4 adds
                // the commission detail and status 5 the commission name. Any other status keeps
                // the plain content.
                switch (status) {
                    case 2:
                        content = String.format(mContext.getResources().getString(R.string.has_confirmed_format), eventInfo.getContent());
                        break;
                    case 3:
                        content = String.format(mContext.getResources().getString(R.string.has_rejected_format), eventInfo.getContent());
                        break;
                    case 4:
                        content = String.format(mContext.getResources().getString(R.string.has_commission_format), eventInfo.getCommissionDetail() , eventInfo.getContent());
                        break;
                    case 5:
                        content = String.format(mContext.getResources().getString(R.string.has_been_commission_format), eventInfo.getCommissionName() , eventInfo.getContent());
                        break;

                }
                //画删除线
                if (status == 3){
                    // setFlags replaces all flags, so the else branch must reset them to remove a
                    // strike-through left on the shared mTitlePaint by a previous event.
                    mTitlePaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    mTitlePaint.setColor(mContext.getResources().getColor(R.color.color_A9A9A9));
                }else{
                    mTitlePaint.setFlags(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    mTitlePaint.setColor(mContext.getResources().getColor(R.color.color_333333));
                }
                // The text is cut to the slot width minus 5 px using eventsPaint's metrics, but
                // drawn with mTitlePaint 10 px in from the slot's left edge.
                canvas.drawText(TextUtils.ellipsize(content, new TextPaint(eventsPaint), rightX-leftX-5, TextUtils.TruncateAt.END).toString(),
                        leftX+10, topY-eventsPaint.ascent() +(eventsHeight+mTitlePaint.ascent())/2, mTitlePaint);
            }
        }
    }

    /**
     * Fills the trailing cells with the first days of the next month in the greyed colour,
     * counting back from the last row.
     */
    private void drawNextMonth(Canvas canvas) {
        mPaint.setColor(mLastOrNextMonthTextColor);
        int monthDays = CalendarUtils.getMonthDays(mCurrYear, mCurrMonth); // 这个月的天数
        int firstDayWeek = CalendarUtils.getFirstDayWeek(mCurrYear, mCurrMonth); // 这个月第一天是周几
        // Same count as in doClickAction, e.g. 9 for a 31-day month whose 1st is in column 2.
        int normalDays = 42 - monthDays - firstDayWeek + 1;

        int nextMonth = mCurrMonth + 1;
        for (int i = 0; i < normalDays; i++) {
            int column = (monthDays + firstDayWeek - 1 + i) % NUM_COLUMNS;
            // Rows are counted up from row 5, e.g. with 9 trailing cells, i = 0 gives row 5 - 8 /
            // 7 = 4 and column (31 + 2) % 7 = 5, which is cell 33 of the grid.
            int row = NUM_ROWS - 1 - (normalDays - i -1) / NUM_COLUMNS;
            try {
                mDaysText[row][column] = i + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String day = String.valueOf(mDaysText[row][column]);
            int dspace = i + 1 < 10 ? 20 : 10;
            int x = (int) (column * mColumnSize + mColumnSize / 2 - mPaint.measureText(day) - dspace);
            int y = (int) ((mRowSize * row) - (mPaint.ascent() - mPaint.descent()));
            canvas.drawText(day, x, y, mPaint);
            // 在选中下个月的日期时画圈, 点击下个月时画一下背景
            if (day.equals(String.valueOf(mSelDay)) && mSelMonth != mCurrMonth && mIsShowPopWindow) {
                // Shades the whole cell, drawn after the digit, and leaves mPaint in the selection
                // colour for the following digits.
                int left = column * mColumnSize;
                int top = row * mRowSize;
                int right = left + mColumnSize;
                int bottom = top + mRowSize;
                mPaint.setColor(mSelectBGColor);
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
