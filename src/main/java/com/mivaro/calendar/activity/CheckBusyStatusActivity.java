/*
 * Shows which invitees are busy or idle over an event's time range, on a page titled with the
 * event's start date. onCreate reads the invitee id string and the start and end times from the
 * launching intent, then calls showInviteeBusyViewReq. That method opens a non-cancelable progress
 * dialog and hands a ShowInviteeBusyViewRunnable to the thread pool. The runnable replies through
 * mHandler, which closes the dialog, appends the returned entries to mEntities, binds them with
 * the time range to the IdleOrBusyView and scrolls that view to the start hour.
 */
package com.mivaro.calendar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.businessunit.ShowInviteeBusyViewRunnable;
import com.mivaro.calendar.customview.IdleOrBusyView;
import com.mivaro.calendar.fragment.CalendarProgressBarDialog;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewEntity;
import com.mivaro.imengine.entity.http.ShowInviteeBusyViewSubEntity;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 检查日程参加者忙闲状态的页面
 */
public class CheckBusyStatusActivity extends CalendarBaseActivity implements View.OnClickListener {

	private TextView mTitle;

	/**
     * Busy elements arraylist.
     */
    private ArrayList<ShowInviteeBusyViewSubEntity> mEntities = new ArrayList<ShowInviteeBusyViewSubEntity>();

    /**
     * Idle or busy view.
     */
    private IdleOrBusyView mBusyView;

    /**
     * Progress dialog shown while loading busy elements.
     */
    private CalendarProgressBarDialog mProgressDialog;

    /**
     * jids
     */
    private String mJids;

    /**
     * Handler deal with network response.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every message, before the what code is checked, so any
            // reply ends the loading state even when it is not the busy-view result.
            dismissProgressBar();
            switch (msg.what) {
            // 参会人忙闲数据返回
            case 105:
                ShowInviteeBusyViewEntity showInviteeBusyViewEntity = (ShowInviteeBusyViewEntity) msg.obj;
                ArrayList<ShowInviteeBusyViewSubEntity> subList = showInviteeBusyViewEntity.getResultList();
                // A null result list adds nothing, but bindData below still runs, so the view is
                // drawn with whatever mEntities already holds.
                if (subList != null) {
                    mEntities.addAll(subList);
                }
                mBusyView.bindData(mEntities, mStartTime, mEndTime);
                // The hour comes from mStartTime in the device's default time zone; a start at
                // 14:30 local time scrolls the view to hour 14.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mStartTime);
                mBusyView.goToHour(calendar.get(Calendar.HOUR_OF_DAY));
                break;
            }
        }
    };

    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 结束时间
     */
    private long mEndTime;
    
    private void dismissProgressBar() {
        if (mProgressDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even when the reply arrives after the
            // activity state was saved; nulling the field lets showProgressBar create a fresh
            // dialog next time.
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }
    
    /**
     * Show invitee busy view req.
     */
    private void showInviteeBusyViewReq() {
        showProgressBar();
        // The jid string is split into a list by CommonUtils before the runnable is built, and the
        // runnable gets mHandler, which was created on the main thread, so its reply is handled
        // there.
        ThreadPoolManager.execute(new ShowInviteeBusyViewRunnable(mHandler, mStartTime, mEndTime, CommonUtils.getStringArrayListByListString(mJids)));
    }
    
    /**
     * Show ProgressBar.
     */
    private void showProgressBar() {
        // Returning early while a dialog exists keeps at most one progress dialog open.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = CalendarProgressBarDialog.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_busy_status);
		findViewById(R.id.close).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		//获取参会人的jid，
		mJids = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.MEMBER_JIDS");
		// Both times default to 0 when the extras are missing, and the title then shows the date
		// of epoch time 0 in the local zone.
		mStartTime = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.START_TIME", 0);
		mEndTime = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.END_TIME", 0);
		//显示日程开始日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		mTitle.setText(sf.format(new Date(mStartTime)));
		mBusyView = (IdleOrBusyView) findViewById(R.id.busy_view);
		
		// The request is issued only here, so the data loads once each time the activity is
		// created.
		showInviteeBusyViewReq();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.close) {
			finish();
		} 
	}

}
