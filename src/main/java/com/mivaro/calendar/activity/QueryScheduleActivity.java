package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.businessunit.GetTimeTableRunnable;
import com.mivaro.calendar.businessunit.RemoveTimeTableRunnable;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarEventUtils;
import com.mivaro.imengine.entity.http.GetTimeTableEntity;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One schedule: loads it by id, shows its subject, time, place and description, and (unless
 * opened for viewing only) lets the user change it on the create screen or delete it.
 */
public class QueryScheduleActivity extends CalendarBaseActivity implements View.OnClickListener {

    /** Extra value of EXTRA_SCHEDULE_QUERY_MODE for viewing only. */
    public static final int QUERY_MODE_VIEW_ONLY = 1;

    private int mScheduleId;
    private int mOrigin;
    private long mCurrentTime;
    private int mEmpKalendarId;
    private boolean mViewOnly;
    private GetTimeTableEntity mTimeTableEntity;

    private TextView mSubjectText;
    private TextView mTimeText;
    private TextView mAddressText;
    private TextView mDescriptionText;
    private View mEditButton;
    private View mDeleteButton;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 107:
                    mTimeTableEntity = (GetTimeTableEntity) msg.obj;
                    showSchedule(mTimeTableEntity.getScheduleBean());
                    break;
                case 109:
                    Toast.makeText(QueryScheduleActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 100:
                case 108:
                    Toast.makeText(QueryScheduleActivity.this, R.string.schedule_load_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(QueryScheduleActivity.this, R.string.schedule_delete_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_query_schedule_layout);
        Intent intent = getIntent();
        mScheduleId = intent.getIntExtra(CalendarEventUtils.EXTRA_SCHEDULE_ID, -1);
        mViewOnly = intent.getIntExtra(CalendarEventUtils.EXTRA_SCHEDULE_QUERY_MODE, 0) == QUERY_MODE_VIEW_ONLY;
        mOrigin = intent.getIntExtra(CalendarEventUtils.EXTRA_SCHEDULE_ORIGIN, 0);
        mCurrentTime = intent.getLongExtra(CalendarEventUtils.EXTRA_SCHEDULE_CURRENT_TIME, 0);
        mEmpKalendarId = intent.getIntExtra(CalendarEventUtils.EXTRA_SCHEDULE_EMP_KALENADAR_ID, -1);

        findViewById(R.id.back).setOnClickListener(this);
        mSubjectText = (TextView) findViewById(R.id.schedule_subject_text);
        mTimeText = (TextView) findViewById(R.id.schedule_time_text);
        mAddressText = (TextView) findViewById(R.id.schedule_address_text);
        mDescriptionText = (TextView) findViewById(R.id.schedule_description_text);
        mEditButton = findViewById(R.id.schedule_edit_button);
        mDeleteButton = findViewById(R.id.schedule_delete_button);
        mEditButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mEditButton.setVisibility(View.GONE);
        mDeleteButton.setVisibility(View.GONE);

        ThreadPoolManager.execute(new GetTimeTableRunnable(mHandler, mScheduleId, mOrigin, mEmpKalendarId));
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showSchedule(ScheduleBean bean) {
        if (bean == null) {
            Toast.makeText(this, R.string.schedule_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mSubjectText.setText(bean.getContent());
        if (bean.isFullDay()) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            mTimeText.setText(day.format(new Date(bean.getStartTimestamp())) + "  " + getString(R.string.all_day));
        } else {
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            mTimeText.setText(getString(R.string.schedule_time_range_format, time.format(new Date(bean.getStartTimestamp())),
                    time.format(new Date(bean.getEndTimestamp()))));
        }
        mAddressText.setText(bean.getAddress());
        mAddressText.setVisibility(TextUtils.isEmpty(bean.getAddress()) ? View.GONE : View.VISIBLE);
        mDescriptionText.setText(TextUtils.isEmpty(bean.getDescription()) ? getString(R.string.no_description)
                : bean.getDescription());
        boolean editable = !mViewOnly && (mTimeTableEntity.creator || mTimeTableEntity.owner || mTimeTableEntity.commonEditor);
        mEditButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        mDeleteButton.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.schedule_edit_button && mTimeTableEntity != null) {
            Intent intent = new Intent(this, CreateScheduleActivity.class);
            intent.putExtra(CalendarEventUtils.EXTRA_OPERATE_SCHEDULE_MODE, CreateScheduleActivity.MODE_MODIFY);
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_BEAN, mTimeTableEntity);
            intent.putExtra(CalendarEventUtils.EXTRA_SCHEDULE_CURRENT_TIME, mCurrentTime);
            startActivity(intent);
            finish();
        } else if (id == R.id.schedule_delete_button && mTimeTableEntity != null) {
            // Deletes the whole schedule (scope 0), as seen on the day it was opened from.
            ThreadPoolManager.execute(new RemoveTimeTableRunnable(mHandler, mScheduleId, 0, mCurrentTime));
        }
    }
}
