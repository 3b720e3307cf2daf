/*
 * Shows a paged list of pending approval items, loaded on a pool thread and handed back through
 * mHandler as messages whose what code picks the outcome. The first load runs from onCreate,
 * pull-to-refresh resets mId to -1 so the next successful page replaces the list, and stopping at
 * the bottom asks for the page after the last loaded id. mIsRefreshing is shared by these paths so
 * refresh and scroll do not start a load while one is pending; the handler clears it on each load
 * result code. Each row's approve and reject buttons open a comment dialog whose submission
 * reports through the same handler and, on success, removes the matching item, while tapping a row
 * opens its url in BrowserActivity.
 */
package com.mivaro.snmessenger.workbench.workremind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.entity.http.WorkbenchAgencyInfoEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetWorkbenchAgencyInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.WorkbenchGetWorkbenchAgencyInfoRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchSubmitApproveProcessRunnable;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class WorkRemindActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, AbsListView.OnScrollListener {

    private static final String TAG = WorkRemindActivity.class.getSimpleName();

    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged for the ListView to see it.
     */
    private final ArrayList<WorkbenchAgencyInfoEntity> mDataList = new ArrayList<>();
    private ListView mList;
    private WorkRemindAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBarDialogFragment mProgressDialog;

    private LinearLayout mEmptyLayout;

    /**
     * Set when a load starts and cleared when the handler gets a load result (1050, 1051 or 1052);
     * while set, both pull-to-refresh and bottom-scroll loads are skipped.
     */
    private boolean mIsRefreshing = false;

    /**
     * Paging cursor: the id of the last item of the latest non-empty page. Any value <= 0 marks
     * the next loaded page as a first page that replaces the list instead of extending it.
     */
    private long mId = -1;

    private void showProgressDialog() {
        // The null check means repeated calls show only one dialog; dismissProgressDialog nulls
        // the field so a later call can create a fresh one.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void init() {
        ((TextView) findViewById(R.id.title)).setText(R.string.work_remind);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.snim_theme_color);

        mEmptyLayout = (LinearLayout) findViewById(R.id.no_work_remind);
        mList = (ListView) findViewById(R.id.work_remind_list);
        // The ListView shows this layout by itself whenever the adapter count is 0.
        mList.setEmptyView(mEmptyLayout);
        mList.setOnScrollListener(this);

        // Approve and reject differ only in the status code handed to the submit runnable: 1 for
        // approve, 3 for reject.
        mAdapter = new WorkRemindAdapter(this, mDataList, new WorkRemindAdapter.RemindMessageCallBack() {
            @Override
            public void approve(String processId) {
                showInputDialog(processId, 1);
            }

            @Override
            public void reject(String processId) {
                showInputDialog(processId, 3);
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int headerCount = mList.getHeaderViewsCount();
                // Positions count header views first, so header taps and positions past the data
                // are ignored and the rest are shifted by headerCount; with one header, tapping
                // position 3 opens mDataList index 2.
                if (position < headerCount || position >= mDataList.size() + headerCount) {
                    return;
                }
                String url = mDataList.get(position - headerCount).getUrl();
                Intent intent = new Intent(WorkRemindActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                startActivity(intent);
            }
        });
    }

    /**
     * Decides whether the list is scrolled fully to the top, which is when swipe-to-refresh may be
     * enabled; a missing or empty adapter counts as at the top.
     */
    private boolean isTopReached() {
        Adapter adapter = mList.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        boolean result = false;
        //判断第一个子项是否显示
        if (mList.getFirstVisiblePosition() == 0) {
            View topChild = mList.getChildAt(0);
            // First visible position 0 is not enough on its own, since that child may be partly
            // scrolled above the padding; its top must sit at or below the top padding.
            result = topChild != null && topChild.getTop() >= mList.getPaddingTop();
        }
        return result;
    }

    private void showInputDialog(final String processId, final int processStatusTemp) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View contentView = inflater.inflate(R.layout.work_remind_input_view, null);
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment
                .TwoButtonsBuilder(this);
        builder.setCustomContentView(contentView)
                .setTitle(R.string.approval_comments)
                .setNegativeButton(R.string.cancel, null)
                .setNegativeButtonTextColor(R.color.snim_two_level_text_color)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is read only when OK is pressed; contentView is captured as
                        // final so the listener reaches the inflated input field.
                        EditText editText = (EditText) contentView.findViewById(R.id.input);
                        String inputContent = editText.getText().toString();
                        // The progress dialog stays up until the handler receives any message for
                        // this submission.
                        showProgressDialog();
                        ThreadPoolManager.execute(new WorkbenchSubmitApproveProcessRunnable(mHandler,
                                processId,
                                inputContent, processStatusTemp));
                    }
                })
                .setPositiveButtonTextColor(R.color.snim_theme_color);
        builder.create().show(getFragmentManager(), null);
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity and can touch views. Messages arriving after finish() are dropped by the
     * isFinishing check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return;
            }
            // Every message, whatever its code, dismisses the progress dialog.
            dismissProgressDialog();
            int seqId = msg.what;
            switch (seqId) {
                // network error
                case 100:
                    Toast.makeText(WorkRemindActivity.this, R.string.network_error_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;

                // agency info request failed
                case 1051:
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(WorkRemindActivity.this, R.string.operate_failed_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;

                // agency info loaded
                case 1050:
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // mId <= 0 means this page answers a first-page request (initial load or
                    // refresh), so old items are cleared first; after a refresh, a page whose last
                    // id is 57 replaces the list and sets mId to 57.
                    if (mId <= 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    WorkbenchGetWorkbenchAgencyInfoEntity info =
                            (WorkbenchGetWorkbenchAgencyInfoEntity) msg.obj;
                    ArrayList<WorkbenchAgencyInfoEntity> list =
                            info.getWorkbenchAgencyInfoEntities();
                    // An empty page leaves mId unchanged, so the next bottom scroll asks again
                    // with the same cursor.
                    if (list != null && !list.isEmpty()) {
                        mId = list.get(list.size() - 1).getId();
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                // agency info request network error
                case 1052:
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(WorkRemindActivity.this, R.string.network_error_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;

                // approval submission failed
                case 1054:
                    Toast.makeText(WorkRemindActivity.this, R.string.process_submission_failed,
                            Toast.LENGTH_SHORT).show();
                    break;

                // approval submitted; drop the handled process from the list
                case 1053:
                    Toast.makeText(WorkRemindActivity.this, R.string.process_submitted_successfully,
                            Toast.LENGTH_SHORT).show();
                    // A successful submission carries the submitted processId in msg.obj.
                    String processId = (String) msg.obj;
                    if (processId == null || mDataList == null || mDataList.size() == 0) {
                        break;
                    }
                    for (int i = 0; i < mDataList.size(); i++) {
                        // Only the first item with a matching processId is removed.
                        if (mDataList.get(i).getProcessId().equals(processId)) {
                            mDataList.remove(i);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
            }
        }
    };

    private void workbenchGetWorkbenchAgencyInfo() {
        mIsRefreshing = true;
        // An empty list requests without a cursor; otherwise mId is passed, which is -1 right
        // after a refresh, and the handler then clears the list because mId <= 0.
        ThreadPoolManager.execute(mDataList.isEmpty() ? new
                WorkbenchGetWorkbenchAgencyInfoRunnable(mHandler) : new
                WorkbenchGetWorkbenchAgencyInfoRunnable(mHandler, mId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_remind);
        init();
        // Only the initial load and bottom-scroll loads show the progress dialog; a refresh relies
        // on the swipe spinner.
        showProgressDialog();
        workbenchGetWorkbenchAgencyInfo();
    }

    @Override
    public void onRefresh() {
        if (mIsRefreshing) {
            // A load is already pending, so the spinner started by the gesture is stopped and no
            // new request is sent.
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mId = -1;
        workbenchGetWorkbenchAgencyInfo();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mIsRefreshing) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // The next page is requested only once scrolling has stopped with the bottom in
                // view, not on every scroll frame.
                if (UiUtils.isViewBottomReached(view)) {
                    showProgressDialog();
                    workbenchGetWorkbenchAgencyInfo();
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
        // Swipe-to-refresh is enabled only at the very top, so pulling down in mid-list scrolls
        // the list instead of refreshing.
        mSwipeRefreshLayout.setEnabled(isTopReached());
    }
}
