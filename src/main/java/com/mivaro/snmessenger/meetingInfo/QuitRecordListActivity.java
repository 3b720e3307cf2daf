/*
 * Shows a session's member departure records, loading them in pages on a background pool and
 * adding each new page above the rows already shown. onCreate reads the session id from the "sid"
 * extra and gives the adapter the same list it later fills, then starts the first request with a
 * time of 0. Each later request starts when scrolling stops with the list at its top, and uses the
 * create time of the record at the top. Results return through InnerHandler, which adds them to
 * the shared list or switches to the failure layout.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.QuitRecordEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.QuitRecordsRunnable;

import java.util.ArrayList;
import java.util.List;

/*
 * 退出记录列表
 */
public class QuitRecordListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of records asked for in each request; passed to every QuitRecordsRunnable.
     */
    private static final int PAGE_SIZE = 20;
    private String mSessionId;
    private ListView mQuitRecordListView;
    private ProgressBar mProgressBar;
    private View mNoResultView;
    private View mLoadedFailLayout;
    private QuitRecordListAdapter mQuitRecordListAdapter;
    /**
     * Created while the activity is built, so its messages are handled on the thread that built
     * the activity, where the views may be changed.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * The latest request, kept so that no second one starts while isExisting() still reports this
     * one.
     */
    private QuitRecordsRunnable mQuitRecordsRunnable;
    /**
     * Shared by reference with the adapter, so changes here show after notifyDataSetChanged; its
     * first element supplies the time for the next request.
     */
    private List<QuitRecordEntity> mQuitRecordEntities = new ArrayList<QuitRecordEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_record_list);
        mSessionId = getIntent().getStringExtra("sid");
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.member_departure_record);
        mQuitRecordListView = (ListView)findViewById(R.id.quit_record_list);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mNoResultView = findViewById(R.id.no_result_view);
        mLoadedFailLayout = findViewById(R.id.loaded_fail_layout);
        // While the adapter has no rows, the list shows the no-result view in its place.
        mQuitRecordListView.setEmptyView(mNoResultView);
        mQuitRecordListAdapter = new QuitRecordListAdapter(this, mQuitRecordEntities);
        mQuitRecordListView.setAdapter(mQuitRecordListAdapter);

        mQuitRecordListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checking only once scrolling stops means one fling to the top starts at most one
                // request, not one per scroll callback.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isTopReached()) {
                        if (mQuitRecordsRunnable != null && mQuitRecordsRunnable.isExisting()) {

                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                            // With no records yet, the time is 0, the same as the first request;
                            // otherwise it is the create time of the row at the top of the list.
                            mQuitRecordsRunnable = new QuitRecordsRunnable(mHandler, mSessionId,
                                                    mQuitRecordEntities.isEmpty() ? 0L : mQuitRecordEntities.get(0).getCreateTime(), PAGE_SIZE);
                            ThreadPoolManager.execute(mQuitRecordsRunnable);
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // 首次发起请求，传入0代表第一次请求
        mQuitRecordsRunnable = new QuitRecordsRunnable(mHandler, mSessionId, 0L, PAGE_SIZE);
        ThreadPoolManager.execute(mQuitRecordsRunnable);
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has begun finishing are dropped.
            if (isFinishing()) {
                return;
            }
            // The progress bar is hidden for every message, including codes that none of the cases
            // below handle.
            mProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
            case 472:
                mQuitRecordListView.setVisibility(View.VISIBLE);
                List<QuitRecordEntity> quitRecordEntities = (List<QuitRecordEntity>)msg.obj;
                int size = 0;
                if (quitRecordEntities != null) {
                    size = quitRecordEntities.size();
                    // Inserted at index 0, above every row already in the list.
                    mQuitRecordEntities.addAll(0, quitRecordEntities);

                }
                if (size > 0) {
                    mQuitRecordListAdapter.notifyDataSetChanged();
                    // Keeps the reader's place: after 20 records are put in front, selecting row
                    // 19 puts the last new row at the top, with the old first row, now row 20,
                    // just below it.
                    mQuitRecordListView.setSelection(size - 1);
                }
                // A successful load also clears any failure layout left by an earlier failed
                // request.
                mLoadedFailLayout.setVisibility(View.GONE);
                break;
            // Each of the three failure codes hides the list and shows the failure layout; 474 and
            // 475 also show a short toast.
            case 473:
                mQuitRecordListView.setVisibility(View.GONE);
                mLoadedFailLayout.setVisibility(View.VISIBLE);
                break;
            case 474:
                mQuitRecordListView.setVisibility(View.GONE);
                mLoadedFailLayout.setVisibility(View.VISIBLE);
                Toast.makeText(QuitRecordListActivity.this, R.string.room_not_exist, Toast.LENGTH_SHORT).show();
                break;
            case 475:
                mQuitRecordListView.setVisibility(View.GONE);
                mLoadedFailLayout.setVisibility(View.VISIBLE);
                Toast.makeText(QuitRecordListActivity.this, R.string.user_not_in_the_room, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * 是否到顶部
     */
    public boolean isTopReached() {
        // A missing or empty adapter counts as being at the top, so stopping a scroll with no rows
        // still starts a request.
        Adapter adapter = mQuitRecordListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The first row counts as being at the top once it is on screen, even if only part of it
        // is visible.
        return mQuitRecordListView.getFirstVisiblePosition() == 0
            && mQuitRecordListView.getChildAt(0) != null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
    }
}
