/*
 * Shows a paged list of user forms for one channel, loading ten per page on a worker thread and
 * appending each page as the user scrolls to the bottom. onCreate reads the current user id and
 * the channel and sender ids from the intent, sets up the list, and requests page 1 behind a
 * non-cancelable progress dialog. InnerHandler receives the replies, dismisses the dialog, appends
 * results and decides from the total count whether another page exists. The scroll listener calls
 * loadMoreData only when scrolling stops at the last item. mIsLoadingMore and mHasMore keep a
 * single page request outstanding.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.CheckUserFormAllEntity;
import com.mivaro.imengine.entity.http.UserFormEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CheckUserFormAllRunnable;
import com.mivaro.snmessenger.widget.EmptySupportRecycleView;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

public class CheckUserFormActivity extends BaseActivity{
    private static final int PAGE_SIZE = 10;    //分页大小
    private ProgressBarDialogFragment mProgressDialog;
    private LinearLayoutManager mLayoutManager;
    private EmptySupportRecycleView mRecyclerView;//表单列表
    private InnerHandler mInnerHandler;//handler
    private ArrayList<UserFormEntity> mUserFormList;// 表单列表
    private View mEmptyView;
    private UserFormAdapter mUserFormAdapter;// 表单列表适配器，
    private boolean mHasMore = false;// 有无更多接口标记变量
    private int mCurrentPage = 1;// 页码
    private boolean mIsLoadingMore = false;// 是否是加载更多中
    /**
     * Written by onScrolled and read by onScrollStateChanged.
     */
    private int mLastVisibleItem = 0;// 加载更多时，列表中最后一项的index
    private String mUserId;
    private String mChannelId;

    /**
     * 重写onScrollStateChanged方法
     * 当状态处于空闲状态RecyclerView.SCROLL_STATE_IDLE，且最后一项可见时
     * 调用loadMoreData方法，加载下一页
     */
    private void initLoadingMore() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动状态改变时调用
             */
            @Override
            public void onScrollStateChanged(RecyclerView RecyclerView, int newState) {
                super.onScrollStateChanged(RecyclerView, newState);
                // Example: with an item count of 10, loading starts only when the last visible
                // index is 9.
                if ((!mIsLoadingMore) && (newState == RecyclerView.SCROLL_STATE_IDLE)
                        && ((mLastVisibleItem + 1) == mUserFormAdapter.getItemCount())) {// 判断是否滚动到底部
                    loadMoreData();
                }
            }

            /**
             * 滑动时，调用findLastVisibleItemPosition()方法，计算和更新最后一个可见列表项的位置
             * 将其赋给变量lastVisibleItem,供onScrollStateChanged()方法中使用。
             */
            @Override
            public void onScrolled(RecyclerView RecyclerView, int dx, int dy) {
                super.onScrolled(RecyclerView, dx, dy);
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取表单列表信息
     * @param page    页码
     */
    private void loadData(int page) {
        // Each page request runs on the shared thread pool; the handler treats what 733 as a
        // loaded page and 734 as a failure.
        ThreadPoolManager.execute(new CheckUserFormAllRunnable(mInnerHandler,mUserId,mChannelId,page));
    }

    /**
     * 列表后续页信息
     */
    private void loadMoreData() {
        // mHasMore is cleared before the request and set again only by a successful reply that
        // reports more results, so repeated idle scroll events cannot request twice. After a
        // failure it stays false and mCurrentPage stays advanced, so scrolling requests nothing
        // further.
        if (mHasMore) {
            int page = ++mCurrentPage;
            mIsLoadingMore = true;
            mHasMore = false;
            loadData(page);
        }
    }

    private void showProgressDialog() {
        // A dialog that is already showing is kept; the handler nulls the field after dismissing
        // it, so a later call could show a new one.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user_form);

        // page title
        TextView title = (TextView) findViewById(R.id.title);
        View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUserFormList = new ArrayList<>();
        mUserId = LoginAccountManager.getAccount().getUid();
        final Intent intent = getIntent();
        mChannelId = intent.getStringExtra(EventUtils.EXTRA_CHANNEL_ID);
        String mSenderId;
        mSenderId = intent.getStringExtra("sid");
        mRecyclerView = (EmptySupportRecycleView) findViewById(R.id.list);
        mUserFormAdapter = new UserFormAdapter(mUserFormList,mSenderId);

        // Built on the main thread in onCreate, so the no-argument Handler delivers replies on the
        // main looper, where views may be touched.
        mInnerHandler = new InnerHandler();
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.snim_user_form_list_vertical_interval),
                getResources().getDimensionPixelSize(R.dimen.snim_user_form_list_side_interval)));
        mRecyclerView.setAdapter(mUserFormAdapter);

        //page title
        title.setText(getResources().getText(R.string.user_form));

        loadData(mCurrentPage);
        showProgressDialog();

        initLoadingMore();
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int verticalSpace;
        private int sideSpace;

        public SpacesItemDecoration(int verticalSpace, int sideSpace) {
            this.verticalSpace = verticalSpace;
            this.sideSpace = sideSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the first item gets top spacing, while every item gets bottom and side spacing,
            // so the gaps between items are not doubled.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace;
            outRect.left = sideSpace;
            outRect.right = sideSpace;
        }
    }
    public class InnerHandler extends Handler{
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are ignored, so the views of a closing activity
            // are not touched.
            if (isFinishing()) {
                return;
            }
            // Any reply, success or failure, ends the loading dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 733: // load success
                    CheckUserFormAllEntity ret = (CheckUserFormAllEntity) msg.obj;
                    // 给数据列表赋值
                    if (ret.getTotalNumber() > 0) {
                        mUserFormList.addAll(ret.getUserFormList());
                        // Example: a total of 25 on page 2 gives 25 > 20, so another page is
                        // available; on page 3, 25 > 30 fails and paging stops.
                        if (ret.getTotalNumber() > (PAGE_SIZE * mCurrentPage)) {
                            // 有更多可以加载
                            mHasMore = true;
                        }
                        mUserFormAdapter.updateData(mHasMore);
                    }else if(ret.getTotalNumber() == 0){
                        // The empty view is looked up and attached only once, on the first empty
                        // result or failure.
                        if (mEmptyView == null) {
                            mEmptyView = findViewById(R.id.empty_view);
                            mRecyclerView.setEmptyView(mEmptyView);
                        }
                    }
                    mIsLoadingMore = false;
                    break;
                case 734: // load failure
                    mIsLoadingMore = false;
                    if (mEmptyView == null) {
                        mEmptyView = findViewById(R.id.empty_view);
                        mRecyclerView.setEmptyView(mEmptyView);
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
