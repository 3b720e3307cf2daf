/*
 * Shows a paged list of live rooms with pull-to-refresh and a tap-to-load-more footer. onCreate,
 * each refresh and each footer tap call getListData, which shows a blocking progress dialog and
 * hands a GetListLivingRoomRunnable to the thread pool; the result comes back as a Message on
 * mHandler. The handler clears the list on a refresh, appends each page, shows or hides the footer
 * and swaps between the list and the empty view. mIsRefresh, set by whichever action started the
 * request, tells the handler whether to replace or append, and onScroll keeps pull-to-refresh
 * enabled only while the list sits at its top.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.entity.http.GetListLivingRoomEntity;
import com.mivaro.imengine.entity.http.LivingRoomEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetListLivingRoomRunnable;
import com.mivaro.snmessenger.videoconference.adapter.LargeLiveAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class LargeLiveListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Page size sent with each request; a reply holding exactly this many rooms is taken to mean
     * more may follow, so the footer is shown.
     */
    private static final int PAGE_SIZE_OF_GET_LIST_LIVEING_ROOM = 20;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView           mListView;
    private RelativeLayout     mNoData;
    private View               mFooterView;
    /**
     * True for a pull-to-refresh, false for a footer load; read by the handler to decide whether
     * to clear the list before appending. It starts false, so the first load from onCreate appends
     * to the empty list.
     */
    private boolean            mIsRefresh;
    private LargeLiveAdapter   mAdapter;

    /**
     * Backing list shared with mAdapter; it is changed in place and then notifyDataSetChanged is
     * called, so the adapter only sees updates if this same list object is kept.
     */
    private ArrayList<LivingRoomEntity>     mLivingRoomList  = new ArrayList<LivingRoomEntity>();

    private ProgressBarDialogFragment       mProgressDialog;

    /**
     * Receives the runnable's result on the main thread; the meaning of each message code is set
     * by the runnable. Any other code is ignored once the dialog and the refresh spinner have been
     * cleared.
     */
    private Handler                         mHandler         = new Handler() {
                                                                @Override
                                                                public void handleMessage(
                                                                        @NonNull Message msg) {
                                                                    super.handleMessage(msg);
                                                                    // Dismissed before the finishing check so the dialog
                                                                    // fragment does not outlive the request even when
                                                                    // the activity is closing.
                                                                    dismissProgressDialog();
                                                                    if (isFinishing()) {
                                                                        return;
                                                                    }

                                                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                                                        mSwipeRefreshLayout.setRefreshing(false);
                                                                    }

                                                                    switch (msg.what) {
                                                                    // living room list loaded
                                                                    case 1433:
                                                                        GetListLivingRoomEntity getListLivingRoomEntity = (GetListLivingRoomEntity) msg.obj;
                                                                        // A null payload with the success code is treated as
                                                                        // a failed load; the current list and footer stay as
                                                                        // they were.
                                                                        if (getListLivingRoomEntity == null) {
                                                                            Toast.makeText(
                                                                                    LargeLiveListActivity.this,
                                                                                    R.string.loading_failed_and_pls_try_again,
                                                                                    Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            if (mIsRefresh) {
                                                                                mLivingRoomList.clear();
                                                                            }
                                                                            ArrayList<LivingRoomEntity> livingRoomList = getListLivingRoomEntity.getLivingRoom();
                                                                            if (livingRoomList != null) {
                                                                                // Example: a page of 20 rooms shows the footer so
                                                                                // the user can ask for more, while a page of 7 hides
                                                                                // it as the last page. A last page of exactly 20
                                                                                // still shows the footer, and the next tap returns a
                                                                                // short or empty page that hides it.
                                                                                if (livingRoomList.size() == PAGE_SIZE_OF_GET_LIST_LIVEING_ROOM) {
                                                                                    mFooterView.setVisibility(View.VISIBLE);
                                                                                } else {
                                                                                    mFooterView.setVisibility(View.GONE);
                                                                                }
                                                                                mLivingRoomList.addAll(livingRoomList);
                                                                            }
                                                                            // Notified even when the page's room list is null,
                                                                            // so a refresh that cleared the list is redrawn
                                                                            // empty.
                                                                            mAdapter.notifyDataSetChanged();
                                                                            // Re-evaluated after each change so an empty result
                                                                            // switches to the no-data view.
                                                                            showListView();
                                                                        }
                                                                        break;

                                                                    // network error or request failure
                                                                    case 100:
                                                                    case 1432:
                                                                        Toast.makeText(
                                                                                LargeLiveListActivity.this,
                                                                                R.string.network_error,
                                                                                Toast.LENGTH_SHORT).show();
                                                                        break;
                                                                    }
                                                                }

                                                            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_live_list);
        initView();
        // An empty cursor requests the first page.
        getListData("");
    }

    private void initView() {
        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(getString(R.string.live_broadcast_of_conference));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.srl);
        mListView = findViewById(R.id.lv_live_list);
        mNoData = findViewById(R.id.no_data);
        // Inflated with no parent and added before setAdapter, which older ListView versions
        // require for footer views; it stays visible until the first reply decides.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        mListView.addFooterView(mFooterView);
        mAdapter = new LargeLiveAdapter(mLivingRoomList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as a replacement so the handler clears the old rooms before
                // adding the new first page.
                mIsRefresh = true;
                getListData("");
            }

        });
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsRefresh = false;
                // The last loaded room's id serves as the cursor for the next page; with an empty
                // list there is no cursor and the tap does nothing.
                if (mLivingRoomList.size() > 0) {
                    getListData(mLivingRoomList.get(mLivingRoomList.size() - 1).getRoomId());
                }
            }
        });
        // Called while the list is still empty, so the no-data view shows until the first page
        // arrives.
        showListView();
    }

    private void getListData(String lastRoomId) {
        // A second request while a dialog is up reuses that dialog, and the first reply dismisses
        // it.
        showProgressDialog();
        ThreadPoolManager.execute(new GetListLivingRoomRunnable(mHandler, PAGE_SIZE_OF_GET_LIST_LIVEING_ROOM, lastRoomId));
    }

    private void showProgressDialog() {
        // Keeps repeated requests from stacking dialogs; dismissProgressDialog nulls the field so
        // the next request can create one again.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.data_is_loading);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Pull-to-refresh is enabled only at the list's top, so swiping down mid-list scrolls the
        // list instead of starting a refresh.
        mSwipeRefreshLayout.setEnabled(isTopReached());
    }

    /**
     * True when the list has no adapter or no items, or when position 0 is the first visible row
     * and its top is not above the list's top padding. Example: with 8 px padding a first child at
     * top 8 counts as the top, one scrolled to top -30 does not.
     */
    private boolean isTopReached() {
        Adapter adapter = mListView.getAdapter();
        if ((adapter == null) || adapter.isEmpty()) {
            return true;
        }
        return ((mListView.getFirstVisiblePosition() == 0) && ((mListView.getChildAt(0) != null) && (mListView.getChildAt(0).getTop() >= mListView.getPaddingTop())));
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * The list and the no-data view are always shown opposite each other, based on whether any
     * room is loaded.
     */
    private void showListView() {
        if (mLivingRoomList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        }
    }
}
