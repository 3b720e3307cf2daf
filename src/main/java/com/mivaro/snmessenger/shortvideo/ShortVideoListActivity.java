/*
 * Shows short videos as full-screen vertical pages and loads them 30 at a time through background
 * runnables whose results come back to mHandler on the main thread. Each page of results is
 * appended to mVideoList, which the pager adapter shares. It then starts delayed praise and
 * view-count queries for that page's cids, whose results update the entities and are pushed to
 * every registered ShortVideoUIChangeListener. Scrolling near the end requests the next page,
 * pulling the header restarts from page 1, and a request sequence number makes only the latest
 * list response count. Launched with a "cid" extra, it instead shows that one video with no paging
 * or refresh.
 */
package com.mivaro.snmessenger.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.rastermill.AnimatedImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.mivaro.imengine.entity.http.GetVideoListEntity;
import com.mivaro.imengine.entity.http.PraiseQueryEntity;
import com.mivaro.imengine.entity.http.ShortVideoEntity;
import com.mivaro.imengine.entity.http.ViewQueryEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVideoListRunnable;
import com.mivaro.snmessenger.businessunit.PraiseQueryRunnable;
import com.mivaro.snmessenger.businessunit.ViewQueryRunnable;
import com.mivaro.snmessenger.widget.SuperSwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortVideoListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ShortVideoListActivity.class.getSimpleName();
    /**
     * A response with at least this many items is taken to mean more pages exist.
     */
    public static final int PAGE_SIZE = 30;
    public static final int PAGE_INIT_INDEX = 1;
    // 短视频请求的间隔时间
    private static final long BATCH_QUERY_DELAY = 500;
    // 预加载的触发条件
    private static final int PRELOAD_TRIGGER_SIZE = 5;
    // 上拉刷新
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    private ViewPager2 mViewPager;
    private VerticalViewPagerAdapter mPagerAdapter;
    private TextView mRefreshTipTv;
    private AnimatedImageView mRefreshProgressBar;
    /**
     * Next page to request; advanced only after a full page arrives, and reset to PAGE_INIT_INDEX
     * by pull-to-refresh.
     */
    private int mPageIndex = PAGE_INIT_INDEX;
    private boolean mHasMoreData;
    /**
     * Same list object the adapter reads, so each change here is followed by notifyDataSetChanged
     * for the pager to see it.
     */
    private ArrayList<ShortVideoEntity> mVideoList = new ArrayList<>();
    /**
     * Current item recorded each time scrolling comes to rest; compared during settling to detect
     * a page change.
     */
    private int mScrollIdlePosition;
    /**
     * Pages that want praise, view-count, scroll, configuration and reconnection updates, notified
     * in registration order.
     */
    private List<ShortVideoUIChangeListener> mListeners = new ArrayList<>();


    private EventBusHandler mEventBusHandler;
    /**
     * False from the start of a drag until the pager settles or rests; reaching idle while still
     * false means the drag did not move the page.
     */
    private boolean mScrollFlag;
    // Sequence of the latest list request; results of older requests are dropped.
    private int mRequestSeq;
    /**
     * True while a list request is outstanding, so onPageSelected does not issue a second page
     * load.
     */
    private boolean mLoading;
    /**
     * Guide overlay currently attached to the window manager, or null; onDestroy removes it if the
     * user never tapped it.
     */
    private View mGuideView;

    /**
     * Receives list results through the wrapper in getVideoList, and praise and view results
     * directly from the query runnables. Every message that arrives before finishing ends the
     * refresh spinner, even one that is then ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mRefreshProgressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // A list page arrived; null or empty results change nothing, so mHasMoreData and
                // mPageIndex keep their values.
                case 1406: {
                    GetVideoListEntity entity = (GetVideoListEntity) msg.obj;
                    if (entity == null) {
                        return;
                    }
                    final ArrayList<ShortVideoEntity> videoList = entity.getVideoList();
                    if (videoList == null || videoList.isEmpty()) {
                        return;
                    }
                    // Only this page's cids are queried below, not the whole list.
                    final ArrayList<String> cidList = new ArrayList<>();
                    for (int i = 0; i < videoList.size(); i++) {
                        ShortVideoEntity item = videoList.get(i);
                        cidList.add(item.getCid());
                    }

                    // Page 1 comes from the first load or a pull refresh, so the old items are
                    // dropped and the adapter is re-attached so the pager rebuilds its pages from
                    // the new list.
                    if (mPageIndex == PAGE_INIT_INDEX) {
                        mVideoList.clear();
                        mViewPager.setAdapter(mPagerAdapter);
                    }
                    mVideoList.addAll(videoList);
                    mPagerAdapter.notifyDataSetChanged();

                    // E.g. 30 items raise mPageIndex from 1 to 2 for the next load; 12 items stop
                    // paging and leave mPageIndex unchanged, which the range checks in the praise
                    // and view cases rely on.
                    if (videoList.size() >= PAGE_SIZE) {
                        mHasMoreData = true;
                        mPageIndex++;
                    } else {
                        mHasMoreData = false;
                    }

                    // postDelayed is this handler's own, so both queries reach the thread pool 500
                    // ms after the list is shown.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ThreadPoolManager.execute(new PraiseQueryRunnable(mHandler, cidList));
                            ThreadPoolManager.execute(new ViewQueryRunnable(mHandler, cidList));
                        }
                    }, BATCH_QUERY_DELAY);
                    break;
                }
                // Only a toast is shown; paging state is left as it was.
                case 1408: {
                    Toast.makeText(ShortVideoListActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    break;
                }
                // Praise results; items with no entry in a map keep their current values.
                case 1409: {
                    if (mVideoList.isEmpty()) {
                        return;
                    }
                    PraiseQueryEntity entity = (PraiseQueryEntity) msg.obj;
                    if (entity == null) {
                        return;
                    }
                    HashMap<String, Integer> praiseQtyMap = entity.getPraiseQtyMap();
                    HashMap<String, Boolean> praiseMap = entity.getPraiseMap();
                    if (praiseQtyMap.isEmpty() && praiseMap.isEmpty()) {
                        return;
                    }
                    // Scans only the most recently added page. After a full first page,
                    // mHasMoreData is true and mPageIndex is 2, so the start is (2-1-1)*30 = 0 and
                    // items 29..0 are checked. After a second page of 12, the index stays 2 and
                    // mHasMoreData is false, so only items 41..30 are checked.
                    for (int i = mVideoList.size() - 1; i >= ((mHasMoreData ? mPageIndex - 1 : mPageIndex) - 1) * PAGE_SIZE; i--) {
                        ShortVideoEntity item = mVideoList.get(i);
                        String cid = item.getCid();
                        if (praiseQtyMap.containsKey(cid)) {
                            int qty = praiseQtyMap.get(cid);
                            item.setPraiseQty(qty);
                            notifyRefreshPraiseQty(cid, qty);
                        }
                        if (praiseMap != null && praiseMap.containsKey(cid)) {
                            boolean isPraise = praiseMap.get(cid);
                            item.setPraise(isPraise);
                            notifyRefreshPraise(cid, isPraise);
                        }
                    }
                    break;
                }
                // View-count results, matched over the same last-page range as the praise case.
                case 1404: {
                    if (mVideoList.isEmpty()) {
                        return;
                    }

                    ViewQueryEntity entity = (ViewQueryEntity) msg.obj;
                    if (entity == null) {
                        return;
                    }
                    HashMap<String, Integer> viewQtyMap = entity.getViewQtyMap();
                    if (mVideoList.isEmpty() || viewQtyMap.isEmpty()) {
                        return;
                    }
                    for (int i = mVideoList.size() - 1; i >= ((mHasMoreData ? mPageIndex - 1 : mPageIndex) - 1) * PAGE_SIZE; i--) {
                        ShortVideoEntity item = mVideoList.get(i);
                        String cid = item.getCid();
                        if (viewQtyMap.containsKey(cid)) {
                            int qty = viewQtyMap.get(cid);
                            item.setViewQty(qty);
                            notifyRefreshViewQty(cid, qty);
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_list);

        LogX.i(TAG, "=== onCreate === ");

        SnApp.getApplication().initOnePlayerSdk();

        // The receiver and EventBus are registered before the single-video early return, so
        // onDestroy can always undo both.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // init view
        initView();

        // The header's spinner and tip text are captured in createHeaderView, which must run
        // before the refresh listener or mHandler touch them.
        View header = createHeaderView();
        mSwipeRefreshLayout.setHeaderView(header);

        Intent intent = getIntent();
        // Single-video mode: one entity built from the extras is shown, the refresh header is
        // hidden, and counts are fetched for just that cid. The method returns before the paging
        // callbacks, pull refresh, list loading and guide are set up.
        if (intent.hasExtra("cid")) {
            String cid = intent.getStringExtra("cid");
            String title = intent.getStringExtra("title");
            String imageUrl = intent.getStringExtra("imageUrl");
            String shareModes = intent.getStringExtra("shareModes");
            ShortVideoEntity entity = new ShortVideoEntity();
            entity.setCid(cid);
            entity.setTitle(title);
            entity.setImageUrl(imageUrl);
            if (!TextUtils.isEmpty(shareModes)) {
                ArrayList<Integer> shareModeList = new ArrayList<>();
                // shareModes is comma separated; pieces that are not integers are skipped, so
                // "1,x,3" gives [1, 3].
                String[] shareModeArray = shareModes.split(",");
                for (int i = 0; i < shareModeArray.length; i++) {
                    try {
                        shareModeList.add(Integer.parseInt(shareModeArray[i]));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                entity.setShareModes(shareModeList);
            }
            mVideoList.add(entity);
            mPagerAdapter.notifyDataSetChanged();
            header.setVisibility(View.GONE);
            ArrayList<String> cidList = new ArrayList<>();
            cidList.add(entity.getCid());
            // Sent with no delay, unlike the list path. The praise and view ranges start at 0
            // because mPageIndex is 1 and mHasMoreData is false.
            ThreadPoolManager.execute(new PraiseQueryRunnable(mHandler, cidList));
            ThreadPoolManager.execute(new ViewQueryRunnable(mHandler, cidList));
            return;
        }

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // A drag followed by idle with no settling leaves mScrollFlag false. That happens
                // when the user drags on the last page and it cannot move, so only then is the
                // bottom toast shown.
                switch (state) {
                    //开始拖动
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                        mScrollFlag = false;
                        break;
                    //滑动结束
                    case ViewPager2.SCROLL_STATE_IDLE:
                        mScrollIdlePosition = mViewPager.getCurrentItem();
                        //滑动到最后一页，弹出toast提示
                        if (mScrollIdlePosition == (mPagerAdapter.getItemCount() - 1) && !mScrollFlag) {
                            Toast.makeText(ShortVideoListActivity.this, R.string.on_bottom, Toast.LENGTH_SHORT).show();
                        }
                        mScrollFlag = true;
                        break;
                    //松手后滑向最终位置
                    case ViewPager2.SCROLL_STATE_SETTLING: {
                        mScrollFlag = true;
                        //当前页与滚动前的位置不同时通知
                        if (mScrollIdlePosition != mViewPager.getCurrentItem()) {
                            notifyPageScrollPositionChanged(mScrollIdlePosition);
                        }
                        break;
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Loads ahead once the selected page is within five of the end: with 30 items,
                // selecting position 25 gives 25 + 5 >= 30 and requests the next page.
                if (mHasMoreData && !mLoading && position + PRELOAD_TRIGGER_SIZE >= mVideoList.size()) {
                    //翻页请求加载更多数据
                    LogX.i(TAG, "onLoadMoreVideos() mPageIndex = " + mPageIndex);
                    getVideoList();
                }
            }
        });
        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshTipTv.setText(R.string.refreshing);
                mRefreshProgressBar.setVisibility(View.VISIBLE);
                // Going back to page 1 makes the next result replace the list. Clearing
                // mHasMoreData stops onPageSelected from requesting more pages meanwhile, and the
                // new sequence number in getVideoList discards any page load still pending.
                mPageIndex = PAGE_INIT_INDEX;
                mHasMoreData = false;
                getVideoList();
            }

            @Override
            public void onPullEnable(boolean enable) {
                mRefreshTipTv.setText(enable ? R.string.up_refresh : R.string.pull_refresh);
            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
        getVideoList();
        initGuide();
    }

    /**
     * Inflated without a parent because SuperSwipeRefreshLayout takes it as its header; keeps the
     * spinner and tip text used by the refresh listener and mHandler.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.refresh_head_layout, null);
        mRefreshProgressBar = view.findViewById(R.id.pb_view);
        mRefreshTipTv = view.findViewById(R.id.text_view);
        mRefreshTipTv.setText(R.string.pull_refresh);
        mRefreshProgressBar.setVisibility(View.GONE);
        return view;
    }

    /**
     * Requests page mPageIndex. The result arrives on mHandler unless a newer request was made.
     */
    private void getVideoList() {
        // Each call takes a new number, and the wrapper compares it with mRequestSeq when the
        // response arrives, so after a refresh the answer to an older page request is dropped and
        // does not touch the list.
        final int seq = ++mRequestSeq;
        mLoading = true;
        // The no-argument Handler binds to the calling thread's looper, the main thread here;
        // dispatchMessage hands the message to mHandler synchronously on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Only the latest response clears mLoading; a dropped one leaves that to the newer
                // request.
                mLoading = false;
                mHandler.dispatchMessage(msg);
            }
        };
        // mPageIndex is read now, so a later change does not alter which page this request
        // fetches.
        GetVideoListRunnable runnable = new GetVideoListRunnable(handler, mPageIndex, PAGE_SIZE);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * Shown only while the account preference "is_first_play_short_video" is missing or true;
     * tapping the overlay removes it and stores false so it does not appear again for that
     * account.
     */
    private void initGuide() {
        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        boolean isFirstPlay = preferences.getBoolean("is_first_play_short_video", true);
        if (!isFirstPlay) {
            return;
        }

        final LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.snim_t40_white);

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(tvLayoutParams);
        textView.setText(R.string.swipe_up_to_see_more_videos);
        textView.setTextColor(getResources().getColor(R.color.snim_white));
        Drawable drawable = getResources().getDrawable(R.drawable.guide_swipe);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        layout.addView(textView);

        final WindowManager windowManager = getWindowManager();
        final WindowManager.LayoutParams wLayoutParams = new WindowManager.LayoutParams();
        wLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wLayoutParams.format = PixelFormat.TRANSLUCENT;

        // The overlay is a window of its own over the activity, so it is removed through the
        // window manager, on tap or in onDestroy.
        windowManager.addView(layout, wLayoutParams);
        mGuideView = layout;

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(layout);
                mGuideView = null;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_first_play_short_video", false);
                editor.apply();
            }
        });
    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        // mVideoList is handed over by reference, so later additions only need
        // notifyDataSetChanged.
        mPagerAdapter = new VerticalViewPagerAdapter(this, mVideoList);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one neighbouring page on each side built beside the visible one.
        mViewPager.setOffscreenPageLimit(1);
        findViewById(R.id.cancel).setOnClickListener(this);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setTargetScrollWithLayout(false);
    }

    @Override
    public int getStatusBarType() {
        return 1004;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel) {
            finish();
        }
    }

    /**
     * Listeners are told before and after the pager is restored. After 200 ms, a declared int
     * field of ViewPager2 named e is set to 0 by reflection, then the remembered item is selected
     * again without animation. A failed reflective write is only printed; the restore and end
     * notification still run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogX.i(TAG, "=== onConfigurationChanged === ");
        notifyBeginConfigurationChanged();
        final int item = mViewPager.getCurrentItem();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = ViewPager2.class.getDeclaredField("e");
                    field.setAccessible(true);
                    field.setInt(mViewPager, 0);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                mViewPager.setCurrentItem(item, false);
                notifyEndConfigurationChanged();
            }
        }, 200);
    }

    /**
     * Undoes each onCreate registration; the guide overlay is removed immediately because the
     * window is going away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.i(TAG, "=== onDestroy === ");
        if (mGuideView != null) {
            getWindowManager().removeViewImmediate(mGuideView);
            mGuideView = null;
        }
        unregisterReceiver(mNetworkStateReceiver);
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.i(TAG, "=== onResume === ");

    }

    /**
     * On each connectivity broadcast, warns when on mobile data and, if any data connection is up,
     * tells listeners about reconnection; the two checks are independent, so both can fire.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isMobileConnected(context)) {
                Toast.makeText(context, R.string.current_no_wifi_notice_traffic, Toast.LENGTH_SHORT).show();
            }

            if (NetworkUtil.isDataConnectionAvailable(context)) {
                notifyImReConnection();
            }
        }
    };

    /**
     * A listener added twice gets each notification twice; remove drops one occurrence.
     */
    public void registerBatchQueryListener(ShortVideoUIChangeListener listener) {
        mListeners.add(listener);
    }

    public void unregisterBatchQueryListener(ShortVideoUIChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Last position at which scrolling came to rest; 0 until the pager first goes idle.
     */
    public int getScrollIdlePosition() {
        return mScrollIdlePosition;
    }

    /**
     * Each notify helper calls every registered listener in order on the caller's thread, which
     * for all callers here is the main thread.
     */
    private void notifyRefreshPraiseQty(String cid, int praiseQty) {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.refreshPraiseQty(cid, praiseQty);
        }
    }

    private void notifyRefreshViewQty(String cid, int viewQty) {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.refreshViewQty(cid, viewQty);
        }
    }

    private void notifyRefreshPraise(String cid, boolean isPraise) {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.refreshPraise(cid, isPraise);
        }
    }

    private void notifyBeginConfigurationChanged() {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.beginConfigurationChanged();
        }
    }

    private void notifyEndConfigurationChanged() {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.endConfigurationChanged();
        }
    }

    private void notifyPageScrollPositionChanged(int scrollIdlePosition) {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.onPageScrollPositionChanged(scrollIdlePosition);
        }
    }

    private void notifyImReConnection() {
        for (ShortVideoUIChangeListener listener : mListeners) {
            listener.onImReconnection();
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; MAIN thread mode delivers events on
     * the main thread, so listeners are called there too.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            LogX.i(TAG, " onImConnectionStatusEvent() event.getStatus() = " + event.getStatus());
            // Status 5 triggers the same reconnection notice as the network receiver; other
            // statuses are only logged.
            if (event.getStatus() == 5) {
                notifyImReConnection();
            }
        }
    }
}
