/*
 * Shows a month-by-month calendar of the days that hold messages in one session, and opens the
 * session at a day's first message when that day is picked. onCreate reads the session id, shows a
 * progress dialog and starts LoadTimeListRunnable on the thread pool. That runnable fetches day
 * keys from SessionTools, builds the calendar items with generateCalendarData and posts them to
 * InnerHandler. The handler runs on the main thread: it dismisses the dialog and copies the items
 * into mDateList, the list that the adapter and the span lookup both read. A date tap follows the
 * same path through GetFirstMessageRunnable, and its result makes the handler jump to the session
 * screen.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.ChatRecordCalendarDateEntity;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.EmptySupportRecycleView;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话界面时间筛选页面，显示有消息记录的日历，点选某一天后跳转到对应的第一条消息位置
 */
public class TimeListActivity extends BaseActivity {

    private static final String TAG = TimeListActivity.class.getSimpleName();

    /**
     * Created in the constructor without a Looper argument, so it binds to the looper of the
     * thread that builds the activity, which is the main thread. Both runnables post their results
     * to it, so the UI is only touched there.
     */
    private InnerHandler mHandler;

    // 日期信息
    public List<ChatRecordCalendarDateEntity> mDateList;

    // 进度条对话框
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Wraps mDateList itself, so the grid is refreshed by refilling that list in the handler and
     * then calling notifyDataSetChanged.
     */
    private CalendarListAdapter mAdapter;

    /**
     * Session id taken from the "sid" extra. Both background runnables read it, and it is passed
     * on to the session jump.
     */
    private String mSessionId;

    /**
     * The list is allocated here, not in onCreate, so the adapter, the span lookup and the handler
     * all share one instance that the handler later clears and refills.
     */
    public TimeListActivity() {
        mDateList = new ArrayList<ChatRecordCalendarDateEntity>();
        mHandler = new InnerHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.search_chat_record);
        EmptySupportRecycleView recyclerView = findViewById(R.id.recyclerView);

        //获取会话id
        Intent intent = getIntent();
        mSessionId = intent.getStringExtra("sid");
        // Without a session id nothing is loaded and no layout manager or adapter is attached;
        // only the title and the back button work.
        if (mSessionId == null) {
            return;
        }

        //创建加载进度对话框
        showProgressDialog();

        // 加载时间列表
        loadTimeList();

        // 适配器
        View emptyView = findViewById(R.id.empty_view);

        // The load above was started before the adapter exists. This works because the handler
        // only processes its message after onCreate returns on the main thread, and by then
        // mAdapter is assigned. The grid has seven columns, one per weekday from Sunday to
        // Saturday, to match the placeholder padding.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mDateList.size() == 0) {
                    return 0;
                }
                // Month header items take a full row of 7 spans, while days and placeholders take
                // one cell each. For example, a month whose 1st is a Wednesday gets 3
                // placeholders, so the 1st lands in the fourth column.
                if (ChatRecordCalendarDateEntity.ITEM_TYPE_MONTH == mDateList.get(position).getItemType()) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);

        mAdapter = new CalendarListAdapter(mDateList);
        mAdapter.setOnDateSelectedListener(new CalendarListAdapter.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timestamp) {
                LogX.d(TAG, "calendar selected timestamp = " + timestamp);
                // The dialog is shown again before the lookup. The handler dismisses it when
                // GetFirstMessageRunnable reports back, whether or not a message was found.
                showProgressDialog();
                ThreadPoolManager.execute(new GetFirstMessageRunnable(timestamp));
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * 加载时间信息
     */
    private void loadTimeList() {
        ThreadPoolManager.execute(new LoadTimeListRunnable());
    }

    /**
     * 添加日期占位View
     *
     * @param list      列表
     * @param placeHold 占位数
     */
    private void addDatePlaceholder(List<ChatRecordCalendarDateEntity> list, int placeHold) {
        // Each default-constructed entity fills one grid cell, so the next real day lands in its
        // weekday column. A count of 0 or less adds nothing.
        for (int i = 0; i < placeHold; i++) {
            list.add(new ChatRecordCalendarDateEntity());
        }
    }

    /**
     * 组装日历信息
     *
     * @param dateWithChatRecord 有聊天记录的日期map，key为从1970.1.1起的天数，value为该天是否可选
     * @return 日历信息
     */
    private List<ChatRecordCalendarDateEntity> generateCalendarData(LinkedHashMap<Long, Boolean> dateWithChatRecord) {
        // Null or empty input yields null, which the handler ignores, so the list stays empty and
        // the empty view shows.
        if (dateWithChatRecord == null || dateWithChatRecord.size() == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        int tz = calendar.get(Calendar.ZONE_OFFSET);
        int dst = calendar.get(Calendar.DST_OFFSET);
        // The local offset in milliseconds, including daylight saving. It converts between day
        // keys counted in UTC and local midnights; for example, UTC+8 gives 28,800,000.
        int zones = tz + dst;

        Iterator<Map.Entry<Long, Boolean>> iterator = dateWithChatRecord.entrySet().iterator();
        // Only the first key is read, and the end is placed size-1 days after it. For example, 5
        // keys starting at day 19000 give the range 19000 to 19004.
        long first = iterator.next().getKey();
        // 计算实际日期的前后范围
        long last = first + dateWithChatRecord.size() - 1;
        // Turns the day key into a local midnight: 19000 times 86,400,000 ms is UTC midnight, and
        // subtracting a +8 h offset moves it to midnight in that zone.
        long firstTime = first * 24 * 60 * 60 * 1000 - zones;

        List<ChatRecordCalendarDateEntity> list = new ArrayList<ChatRecordCalendarDateEntity>();

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(firstTime);
        Date startDate = new Date(startCalendar.getTimeInMillis());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(firstTime);
        endCalendar.add(Calendar.DATE, (int) (last - first));

        Date endDate = new Date(endCalendar.getTimeInMillis());
        // endCalendar is then reused as the cursor that walks month by month, so it is reset to
        // the first day after endDate has been computed.
        endCalendar.setTimeInMillis(firstTime);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        LogX.d(TAG, "start Date:" + simpleDateFormat.format(startDate));
        LogX.d(TAG, "end Date:" + simpleDateFormat.format(endDate));

        Calendar tempCalendar = Calendar.getInstance();

        // Each pass emits one month: a header item, leading placeholders, the days from the cursor
        // to the month's end or to endDate, and trailing placeholders.
        while (endCalendar.getTimeInMillis() <= endDate.getTime()) {
            ChatRecordCalendarDateEntity chatRecordCalendarDateEntity = new ChatRecordCalendarDateEntity();
            chatRecordCalendarDateEntity.setDate(new Date(endCalendar.getTimeInMillis()));
            // Date.getMonth is 0-based and getYear counts from 1900, hence the +1 and the +1900.
            chatRecordCalendarDateEntity.setMonth(chatRecordCalendarDateEntity.getDate().getMonth() + 1);
            chatRecordCalendarDateEntity.setYear(chatRecordCalendarDateEntity.getDate().getYear() + 1900);
            chatRecordCalendarDateEntity.setItemType(ChatRecordCalendarDateEntity.ITEM_TYPE_MONTH); //默认月份布局
            list.add(chatRecordCalendarDateEntity);

            //计算开始结束时间
            Date mStartTime = endCalendar.getTime();

            // Finds the last day of the cursor's month by going to the 1st, adding a month and
            // stepping back one day. For example, 14 Feb becomes 1 Feb, then 1 Mar, then 28 or 29
            // Feb.
            tempCalendar.setTimeInMillis(mStartTime.getTime());
            tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
            tempCalendar.add(Calendar.MONTH, 1);
            tempCalendar.add(Calendar.DATE, -1);

            Date mEndTime = null;
            // The final month stops at endDate instead of at its last calendar day.
            if (tempCalendar.getTimeInMillis() > endDate.getTime()) {
                mEndTime = endDate;
            } else {
                mEndTime = tempCalendar.getTime();
            }

            tempCalendar.setTimeInMillis(mStartTime.getTime());
            LogX.d(TAG, "month start:" + simpleDateFormat.format(mStartTime) + "---------end:" + simpleDateFormat.format(mEndTime));
            while (tempCalendar.getTimeInMillis() <= mEndTime.getTime()) {

                // Leading padding is added only on the 1st of a month or on the first date of the
                // range, which may fall mid-month. DAY_OF_WEEK counts Sunday as 1, so a Wednesday
                // (4) gets 3 placeholders.
                if (tempCalendar.get(Calendar.DATE) == 1 || tempCalendar.getTime().equals(startDate)) {
                    //对于日历中间的某一月份和选取的最小日期所在月，行首需要补齐
                    int diff = tempCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                    addDatePlaceholder(list, diff);
                }

                ChatRecordCalendarDateEntity dateEntity = new ChatRecordCalendarDateEntity();
                dateEntity.setDate(new Date(tempCalendar.getTimeInMillis()));
                dateEntity.setDay(tempCalendar.get(Calendar.DAY_OF_MONTH) + "");
                // Month and year are copied from the header item, since every day in this inner
                // loop belongs to the header's month.
                dateEntity.setMonth(chatRecordCalendarDateEntity.getMonth());
                dateEntity.setYear(chatRecordCalendarDateEntity.getDate().getYear() + 1900);
                // Converts the cell's local midnight back to its day key, the inverse of the
                // firstTime formula, and takes that day's flag from the map.
                dateEntity.setSelectable(dateWithChatRecord.get((tempCalendar.getTimeInMillis() + zones) / (1000 * 60 * 60 * 24)));
                // Only the last date of the whole range, reached in the final month, is typed as
                // today and preselected.
                if (endDate.equals(mEndTime) && tempCalendar.getTime().equals(endDate)) {
                    dateEntity.setItemType(ChatRecordCalendarDateEntity.ITEM_TYPE_TODAY);
                    dateEntity.setItemState(ChatRecordCalendarDateEntity.ITEM_STATE_SELECTED);
                }
                list.add(dateEntity);

                // Trailing padding follows the last day emitted for the month. SATURDAY is 7, so a
                // month ending on a Thursday (5) adds 2 cells to finish the row.
                if (tempCalendar.getTimeInMillis() == mEndTime.getTime() || tempCalendar.getTime().equals(endDate)) {
                    //对于日历中间的某一月份和选取的最大日期所在月，行尾需要补齐
                    int diff = Calendar.SATURDAY - tempCalendar.get(Calendar.DAY_OF_WEEK);
                    addDatePlaceholder(list, diff);
                }
                tempCalendar.add(Calendar.DATE, 1);
            }
            //完成一个月的设置
            endCalendar.set(Calendar.DATE, 1);
            endCalendar.add(Calendar.MONTH, 1);
        }

        return list;
    }

    /**
     * 加载会话中可选的时间列表
     */
    public class LoadTimeListRunnable extends BusinessRunnable {
        private LoadTimeListRunnable() {
        }

        @Override
        public void run() {
            //先获取列表信息
            LinkedHashMap<Long, Boolean> dateWithChatRecord = SessionTools.getTimeDatesWithChatRecord(mSessionId);
            //再组装
            List<ChatRecordCalendarDateEntity> list = generateCalendarData(dateWithChatRecord);

            Message msg = mHandler.obtainMessage();
            msg.what = InnerHandler.MSG_TIME_LIST;
            msg.obj = list;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取所选日期的第一条消息
     */
    public class GetFirstMessageRunnable extends BusinessRunnable{
        /**
         * The tapped day's timestamp as delivered by the adapter's listener.
         */
        public long mTimeStamp;

        public GetFirstMessageRunnable(long timestamp) {
            this.mTimeStamp = timestamp;
        }

        @Override
        public void run() {
            // A null result is still posted; the handler then only dismisses the dialog and stays
            // on this screen.
            MessageBean lastMsg = SessionTools.getFirstMessageByTimestamp(mTimeStamp, mSessionId);

            Message msg = mHandler.obtainMessage();
            msg.what = InnerHandler.MSG_LOCATE_TIME_MESSAGE;
            msg.obj = lastMsg;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // A non-null field means a dialog is already up, so a second call does nothing. The
        // handler sets the field back to null after dismissing, which allows the next call to show
        // a dialog again.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        // Not cancelable, so the user cannot dismiss it; it stays until a handler message arrives.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    public class InnerHandler extends Handler {

        /**
         * The two codes only tell the two runnable results apart.
         */
        private static final int MSG_TIME_LIST = 0x2d7;

        private static final int MSG_LOCATE_TIME_MESSAGE = 0x2d9;

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped, so no list
            // update or navigation happens on a closing screen.
            if (isFinishing()) {
                return;
            }

            // The dialog is dismissed for every message before its type is checked, because each
            // background task is started with the dialog showing.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {

                case MSG_TIME_LIST:{
                    if (msg.obj == null) {
                        return;
                    }

                    // Clearing and refilling the existing list, rather than replacing it, keeps
                    // the adapter's and the span lookup's reference valid.
                    mDateList.clear();
                    mDateList.addAll((ArrayList<ChatRecordCalendarDateEntity>)msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                }

                case InnerHandler.MSG_LOCATE_TIME_MESSAGE:
                    if (msg.obj == null) {
                        return;
                    }

                    MessageBean messageBean = (MessageBean) msg.obj;
                    // Opens the session at the found message's timestamp.
                    Jumper.jump2SessionActivity(TimeListActivity.this, mSessionId, messageBean.getTimestamp(), true);
                    break;

            }
        }
    }
}
