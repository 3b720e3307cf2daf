/*
 * Shows a paged list of accounts for the user whose id arrives in the intent, switchable between a
 * following tab (type 1) and a follower tab (type 0). loadData hands a GetBlogFollowerListRunnable
 * to the thread pool. Its reply reaches mHandler on the main looper only through a per-request
 * wrapper, and mHandler then appends the page to mList, which the adapter shares, and updates the
 * count header. Swipe-to-refresh and tab clicks restart from page 1, while reaching the list
 * bottom asks for the next page. The adapter calls onDeleteAttention when it removes an entry from
 * the following tab.
 */
package com.mivaro.snmessenger.friendcircle.ui.attention;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.FriendsFollowerEntity;
import com.mivaro.imengine.model.FriendsFollowerBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetBlogFollowerListRunnable;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicAttentionListActivity extends BaseActivity {

    private TextView mAttentionText;
    private View mAttentionLine;
    private TextView mFollowerText;
    private View mFollowerLine;
    private TextView mHeaderView;
    private ListView mListView;
    private DynamicAttentionListAdapter mAdapter;

    /**
     * Backing list handed to the adapter itself in initView, so both classes change it and each
     * change has to be followed by notifyDataSetChanged.
     */
    private final List<FriendsFollowerBean> mList = new ArrayList<>();
    private GetBlogFollowerListRunnable mGetBlogFollowerListRunnable;
    /**
     * Id of the latest request; loadData increments it so replies carrying an older id are
     * discarded by their wrapper handler.
     */
    private int mRequestId = 0;
    /**
     * Next page to request, starting at 1; a first load resets it and each success message
     * advances it.
     */
    private int pageNo = 1;

    private View mFooterView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String mJid;
    private String mNickName;
    // 当前列表uid是否为登陆用户的uid
    private boolean mIsMine = false;
    /**
     * 1 selects the following tab and 0 the follower tab; read from the intent with default 1 and
     * changed by the tab clicks.
     */
    private int mType;
    /**
     * Total shown in the header; taken from each successful reply and decremented locally by
     * onDeleteAttention.
     */
    private int mCount;

    /**
     * Built during construction on the main thread, so its default looper is the main one;
     * messages reach it only through the wrapper handler built in loadData.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure reply: both refresh indicators stop and a network-error toast shows,
                // while the list and page number stay unchanged.
                case 1614:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    Toast.makeText(SnApp.getAppContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    break;
                case 1615:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    FriendsFollowerEntity entity = (FriendsFollowerEntity) msg.obj;
                    // pageNo advances on every success message, even one whose entity or list is
                    // null; e.g. once page 1 arrives, the next scroll load asks for page 2.
                    pageNo++;
                    if (entity != null && entity.getList() != null) {
                        mList.addAll(entity.getList());
                        mAdapter.notifyDataSetChanged();
                        mCount = entity.getCount();
                        refreshHeaderTitle();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the nickname extra is empty it falls back to the cached display name for mJid, and
     * stays empty if the cache has no entry.
     */
    private void initIntent() {
        mJid = getIntent().getStringExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_JID);
        mType = getIntent().getIntExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_TYPE, 1);
        mNickName = getIntent().getStringExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_NICKNAME);
        if (TextUtils.isEmpty(mNickName)) {
            // 如果外部未传递昵称，则尝试从缓存取
            SmallStaffBean bean = SmallStaffCache.get(mJid);
            if (bean != null) {
                mNickName = bean.getDisplayName();
            }
        }
    }

    /**
     * Wires tabs, swipe refresh, item clicks and load-more scrolling; it has to run before
     * reloadHeader and loadData, which use mHeaderView and mAdapter created here.
     */
    private void initView() {
        // header
        View attentionLayout = findViewById(R.id.attention_ly);
        mAttentionText = (TextView) findViewById(R.id.attention_text);
        mAttentionLine = findViewById(R.id.attention_line);
        View followerLayout = findViewById(R.id.follower_ly);
        mFollowerText = (TextView) findViewById(R.id.follower_text);
        mFollowerLine = findViewById(R.id.follower_line);

        mListView = (ListView) findViewById(R.id.attention_list_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);

        mSwipeRefreshLayout.setOnRefreshListener(() -> loadData(true));

        findViewById(R.id.back).setOnClickListener(v -> finish());

        // A tab switch changes the request type and the adapter mode that decides how a follow
        // reply is applied, then redraws the header and reloads from page 1.
        attentionLayout.setOnClickListener(v -> {
            mType = 1;
            mAdapter.setIsAttention(true);
            reloadHeader();
            loadData(true);
        });

        followerLayout.setOnClickListener(v -> {
            mType = 0;
            mAdapter.setIsAttention(false);
            reloadHeader();
            loadData(true);
        });

        // Header row above the items that shows the count text; it shifts item positions by one,
        // which the click handler corrects for.
        mHeaderView = new TextView(this);
        ViewGroup.LayoutParams m = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setPadding(DensityUtils.dip2px(10.0F), DensityUtils.dip2px(10.0F), 0, 0);
        mHeaderView.setLayoutParams(m);

        // The adapter gets mList itself together with the list owner's id, which it uses to decide
        // whether follow buttons show.
        mAdapter = new DynamicAttentionListAdapter(mList, this, mType == 1, mJid);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);

        // 点击其他用户的朋友圈
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // 此处的-headerViewCount个数与mList中存储数据的实际位置不同，需要计算
            int headerViewCount = mListView.getHeaderViewsCount();
            // Positions include the header; e.g. with one header and 5 items, position 0 is the
            // header, 1 to 5 map to mList 0 to 4, and 6 is the footer, which returns early.
            if (position < headerViewCount || position >= (headerViewCount + mAdapter.getCount())) {
                return;
            }
            FriendCircleUtils.startActivtyToDynamicStateList(mList.get(position - headerViewCount).getUserId(),
                    mList.get(position - headerViewCount).getNickName(), this);
        });

        // footer
        mFooterView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping at the bottom shows the footer and asks for the next page; loadData
                // drops the call while the last load still reports isExisting.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && UiUtils.isViewBottomReached(mListView)) {
                    if (mFooterView != null) {
                        mFooterView.setVisibility(View.VISIBLE);
                        loadData(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void loadData(boolean isFirst) {
        // While the last runnable reports isExisting(), a next-page load is dropped. A refresh or
        // tab switch starts a new request, and results of older requests are ignored.
        if (!isFirst && mGetBlogFollowerListRunnable != null && mGetBlogFollowerListRunnable.isExisting()) {
            return;
        }
        // A first load clears the shown rows at once so rows from the other tab don't stay visible
        // while the new page loads.
        if (isFirst) {
            pageNo = 1;
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // E.g. request 3 is in flight when the user refreshes: mRequestId becomes 4, so the
        // wrapper of request 3 drops its reply.
        final int requestId = ++mRequestId;
        // Each request gets its own main-looper handler that captures its id, forwards to mHandler
        // only while that id is still the latest, and always consumes the message.
        Handler requestHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (requestId == mRequestId) {
                mHandler.handleMessage(msg);
            }
            return true;
        });
        // Pages are requested 20 entries at a time.
        mGetBlogFollowerListRunnable = new GetBlogFollowerListRunnable(requestHandler,
                mJid, mType, pageNo, 20);
        ThreadPoolManager.execute(mGetBlogFollowerListRunnable);
    }

    /**
     * Picks the follower or following header format by mType, filling in a first-person literal
     * when the list is the logged-in user's own or the nickname otherwise, plus mCount.
     */
    private void refreshHeaderTitle() {
        if (mType == 0) {
            if (mIsMine) {
                mHeaderView.setText(getString(R.string.attention_list_header_follower, "我", mCount));
            } else {
                mHeaderView.setText(getString(R.string.attention_list_header_follower, mNickName, mCount));
            }
        } else {
            if (mIsMine) {
                mHeaderView.setText(getString(R.string.attention_list_header_attention, "我", mCount));
            } else {
                mHeaderView.setText(getString(R.string.attention_list_header_attention, mNickName, mCount));
            }
        }
    }

    /**
     * Marks the selected tab by text color and a visible underline, dims the other, then refreshes
     * the header text.
     */
    private void reloadHeader() {
        if (mType == 0) {
            mAttentionText.setTextColor(Color.parseColor("#9B9B9B"));
            mAttentionLine.setVisibility(View.INVISIBLE);
            mFollowerText.setTextColor(Color.parseColor("#121A2C"));
            mFollowerLine.setVisibility(View.VISIBLE);
        } else {
            mAttentionText.setTextColor(Color.parseColor("#121A2C"));
            mAttentionLine.setVisibility(View.VISIBLE);
            mFollowerText.setTextColor(Color.parseColor("#9B9B9B"));
            mFollowerLine.setVisibility(View.INVISIBLE);
        }
        refreshHeaderTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_attention_list_layout);
        initIntent();
        // Has to run after initIntent sets mJid and before the header is first drawn; compares the
        // logged-in uid with the list owner's id.
        mIsMine = LoginAccountManager.getAccount().getUid().contentEquals(mJid);
        initView();
        reloadHeader();
        loadData(true);
    }

    /**
     *  删除一个关注
     */
    public void onDeleteAttention() {
        // Only the header count changes here; the adapter has already removed the row.
        mCount--;
        refreshHeaderTitle();
    }

    /**
     * Hides the load-more footer; called on every reply, success or failure.
     */
    public void stopFooterRefresh() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }
}
