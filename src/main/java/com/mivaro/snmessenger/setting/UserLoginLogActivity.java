/*
 * Shows the user's recent login devices in a list. onCreate binds an adapter to mDeviceList and
 * starts a GetUserLoginLogRunnable on the thread pool. The runnable reports back through mHandler,
 * which refills the list on success or shows a retry toast on failure. onDestroy cancels a request
 * that is still running.
 */
package com.mivaro.snmessenger.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.LoginDeviceEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetUserLoginLogRunnable;

import java.util.ArrayList;

/**
 * 界面：查看登录日志
 *
 */
public class UserLoginLogActivity extends BaseActivity {
    private static final String TAG = UserLoginLogActivity.class.getSimpleName();

    private ListView mListView;
    private UserLoginLogAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it must be changed in place and never reassigned,
     * or the list view would keep showing the old list.
     */
    private ArrayList<LoginDeviceEntity> mDeviceList = new ArrayList<LoginDeviceEntity>();

    private GetUserLoginLogRunnable mGetUserLoginLogRunnable;

    /**
     * Created during construction on the main thread, so results posted from the pool thread are
     * handled there; results arriving after finish() are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 717: // 获取登录日志成功
                // Cleared even when msg.obj is null, so a null success result leaves an empty list
                // rather than stale rows.
                mDeviceList.clear();
                if (msg.obj != null) {
                    mDeviceList.addAll((ArrayList<LoginDeviceEntity>) msg.obj);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case 718: // 获取登录日志失败
                Toast.makeText(UserLoginLogActivity.this, getString(R.string.load_fail_and_retry), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_log_layout);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.recent_login_history);

        mListView = (ListView) findViewById(R.id.login_log_list_view);
        mAdapter = new UserLoginLogAdapter(UserLoginLogActivity.this, mDeviceList);
        mListView.setAdapter(mAdapter);

        getDeviceList();
    }

    @Override
    public void onDestroy() {
        // Cancels a request that is still running; the field is cleared either way so no stale
        // reference remains.
        if (null != mGetUserLoginLogRunnable && mGetUserLoginLogRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetUserLoginLogRunnable);
        }
        mGetUserLoginLogRunnable = null;
        super.onDestroy();
    }

    private void getDeviceList() {
        // At most one request runs at a time; a call made while one is running is ignored.
        if (null != mGetUserLoginLogRunnable && mGetUserLoginLogRunnable.isExisting()) {
            return;
        }
        mGetUserLoginLogRunnable = new GetUserLoginLogRunnable(mHandler);
        ThreadPoolManager.execute(mGetUserLoginLogRunnable);
    }

}
