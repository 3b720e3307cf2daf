/*
 * Shows the task apps a user can pick to create a task from a session's message or attached files.
 * On creation it reads the message, file list and session name from the intent and sets up the
 * list. It then shows a loading dialog and runs GetTaskAppListRunnable on the thread pool. That
 * runnable and CreateTaskRunnable report back through mHandler, which dismisses the dialog and
 * then refreshes the list, shows a failure toast, or opens the returned URL in BrowserActivity.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.FileInfoEntity;
import com.mivaro.imengine.entity.http.TaskAppEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.CreateTaskRunnable;
import com.mivaro.snmessenger.businessunit.GetTaskAppListRunnable;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class TaskListActivity extends BaseActivity {

	private LinearLayout mEmptyView;
	private ListView mListView;
	private TaskAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so the handler refreshes rows by clearing and
	 * refilling it in place.
	 */
	private ArrayList<TaskAppEntity> mTaskApps = new ArrayList<TaskAppEntity>();
	private ArrayList<FileInfoEntity> mFileList;
	private String mCreateTaskMessage;
	private String mSessionName;
	private ProgressBarDialogFragment mProgressDialog;
	
	private CreateTaskRunnable mCreateTaskRunnable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		Intent intent = getIntent();
		mCreateTaskMessage = intent.getStringExtra(EventUtils.EXTRA_CREATE_TASK_MESSAGE);
		mFileList = intent.getParcelableArrayListExtra(EventUtils.EXTRA_CREATE_TASK_FILE_LIST);
		mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
		init();
		showLoadingDialog();
		ThreadPoolManager.execute(new GetTaskAppListRunnable(mHandler));
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // The list fetch is not tracked, so only a creation still in progress is cancelled here.
        if (mCreateTaskRunnable != null && mCreateTaskRunnable.isExisting()) {
            ThreadPoolManager.cancel(mCreateTaskRunnable);
        }
        mCreateTaskRunnable = null;
    }

    private void init() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.create);

		mAdapter = new TaskAdapter(this, mTaskApps);
		mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setEmptyView(mEmptyView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    String appCode = mTaskApps.get(position).getAppCode();
			    // The click event name is the fixed prefix plus the app code; app code X gives
			    // 5_3_X.
			    LogReportingManager.getInstance().setCustomClickEvent("5_3_" + appCode);
			    createTask(mTaskApps.get(position).getAppCode());
			}
		});
	}
	
	private void createTask(String appCode) {
	    if (TextUtils.isEmpty(appCode)) {
	        return ;
	    }
	    // A task needs something to send, either a non-empty message or at least one file; with
	    // neither, the tap does nothing.
	    if (TextUtils.isEmpty(mCreateTaskMessage) && (mFileList == null || mFileList.isEmpty())) {
	        return ;
	    }
	    // Only one creation runs at a time; taps while one is still running are ignored.
	    if (mCreateTaskRunnable != null && mCreateTaskRunnable.isExisting()) {
	        return ;
	    }
	    showLoadingDialog();
	    ThreadPoolManager.execute(mCreateTaskRunnable =
	            new CreateTaskRunnable(mHandler, appCode, mCreateTaskMessage, mSessionName, mFileList));
	}
	
	private void showLoadingDialog() {
		// At most one dialog is shown, because dismissLoadingDialog clears the field before
		// another can appear. For example, onCreate shows it, the list result dismisses it, and a
		// later row tap shows a new one.
		if (mProgressDialog == null) {
			mProgressDialog = ProgressBarDialogFragment.getInstance(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(R.string.loading_ellipsis);
			mProgressDialog.show(getFragmentManager(), null);
		}
	}
	
	private void dismissLoadingDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive once the activity is finishing are dropped without touching
			// views or the dialog.
			if (isFinishing()) {
				return;
			}
			// Every result ends the loading phase, so the dialog is dismissed before the code is
			// checked, even for codes not handled below.
			dismissLoadingDialog();
			switch (msg.what) {
			case 641: // task app list loaded
				if (msg.obj == null) {
					return;
				}
				mTaskApps.clear();
				ArrayList<TaskAppEntity> taskApps = (ArrayList<TaskAppEntity>) msg.obj;
				mTaskApps.addAll(taskApps);
				mAdapter.notifyDataSetChanged();
				break;
			case 642: // task app list failed
				Toast.makeText(TaskListActivity.this, R.string.get_app_task_list_fail, Toast.LENGTH_SHORT).show();
				break;
            case 430: // task created, obj is the url to open
				if (msg.obj != null) {
					String url = (String) msg.obj;
					Intent intent = new Intent(TaskListActivity.this, BrowserActivity.class);
					intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
					startActivity(intent);
				}
                break;
            case 431: // task creation failed
               Toast.makeText(TaskListActivity.this, R.string.create_task_fail, Toast.LENGTH_SHORT).show();
                break;
			}
		}
		
	};

}
