/*
 * Drives the workbench screen for the current role: a header with a looping carousel of
 * recommended apps, a to-do list and two tabs that switch between the role's popular apps and its
 * AI recommendations, all above a four-column grid of app groups. Stored data is read first, by
 * pool-thread loaders that post their results to InnerHandler; the sync runnables are then
 * started. EventBusHandler receives role, group, popular, recommendation, to-do and red-mark
 * events on the main thread and rebuilds the same state. Adapters and popups hold the shared lists
 * and map directly, so every update clears and refills those collections in place and then
 * notifies. Role changes go through switchRole, which updates the role id before reloading,
 * because each loader copies mCurrentRoleId when it starts.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.WorkbenchGetWorkbenchAgencyInfoEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.WorkbenchAppEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.TabActivityCallBack;
import com.mivaro.snmessenger.TitleIconBadgePane;
import com.mivaro.snmessenger.businessunit.GetToDoListRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetIntellectRecommendAppListRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetRecommendAppListRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetRoleListRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchListAppCenterTreeRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchGetPopularAppListRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchGetWorkbenchAgencyInfoRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StatisticsUtils;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.WorkbenchFolderPopupWindow;
import com.mivaro.snmessenger.widget.WorkbenchGroupGridPopupWindow;
import com.mivaro.snmessenger.widget.WorkbenchMenuPopupWindow;
import com.mivaro.snmessenger.workbench.workremind.WorkRemindActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also acts as the grid adapter's operator listener and as a tab-hosted screen; the
 * tab callbacks forward to its own lifecycle methods.
 */
public class WorkbenchActivity extends BaseActivity implements View.OnClickListener, AppGridAdapter.OperatorListener, TabActivityCallBack {
    private static final String TAG = WorkbenchActivity.class.getSimpleName();

    /**
     * mRvAppGrid is the outer four-column group grid with the header view on top; mRvTabAppGrid
     * sits inside that header and swaps between the popular and AI recommendation adapters.
     */
    private RecyclerView mRvAppGrid, mRvTabAppGrid;
    private View mHeaderViewLayout;
    private View mRoot;

    private TitleIconBadgePane mTitleNotify;
    private IconText mTitleArrow;
    private IconText mTitleSearch;
    private TextView mTitle;
    private View mTitleView;
    /**
     * Built again by initTitleMenuWindow each time the notify icon opens it, so its badge shows
     * the agency count at that moment.
     */
    private CommonMenuPopupWindow mTitleMenuWindow;

    /**
     * Lists mRoleList itself, so it needs notifyDataSetChanged after mRoleList changes (see
     * onAddAllRolesEvent).
     */
    private WorkbenchMenuPopupWindow mRoleMenuPopupWindow;
    private ProgressBarDialogFragment mProgressDialog;
    private SharedPreferences mSharedPreferences;
    private WorkbenchFolderPopupWindow mFolderPopupWindow;

    /**
     * Roles offered in the role menu; replaced wholesale when a role list event arrives, and
     * searched by getCurrentRole to find mCurrentRoleId.
     */
    private ArrayList<WorkbenchRoleBean> mRoleList = new ArrayList<>();
    private WorkbenchGetWorkbenchAgencyInfoRunnable mWorkbenchGetWorkbenchAgencyInfoRunnable;

    /**
     * At most one group popup is kept: showGridPopupWindow dismisses the previous window before
     * building a new one.
     */
    private WorkbenchGroupGridPopupWindow mAppPopupWindow;
    private TextView mTvMyPopular, mTvAIRecommend;
    /**
     * Role whose data is on screen. Loaders copy it when they start, and recommendation and group
     * events carrying another role id are ignored.
     */
    private String mCurrentRoleId;
    private RecommendViewPagerAdapter mRecommendViewPagerAdapter;
    private View mAIRecommendTab/**AI推荐*/, mAIRecommendLine, mMyPopularTab/**我的常用*/, mMyPopularLine, mAIRecommendRedDot;
    private View mRecommendLayout;
    private RecyclerView mToDoRecyclerView;
    private ToDoRecyclerAdapter mToDoRecyclerAdapter;
    private LinearLayout mPointViewGroup;
    private ImageView[] mImageViews;
    private ViewPager mRecommendViewPager;

    /**当前角色下我的常用*/
    private WorkbenchAppBaseRecyclerViewAdapter mPopularAdapter;
    /**当前角色下AI推荐*/
    private WorkbenchAppBaseRecyclerViewAdapter mAIRecommendAdapter;

    /**无效的tab类型*/
    private static final int TAB_TYPE_INVALIDATE = -1;
    /**我的常用*/
    private static final int TAB_TYPE_POPULAR = 0;
    /**AI推荐*/
    private static final int TAB_TYPE_AI_RECOMMEND = 1;

    /**
     * Tab last chosen for the current role, read back from preferences per role;
     * TAB_TYPE_INVALIDATE means no choice was stored yet.
     */
    private int mTabType;
    private String mPageName;
    /**
     * Per-role preference flag. While it is set and the popular tab is showing, the AI tab shows a
     * red dot; showing the AI tab clears it.
     */
    private boolean mHasNewAIRecommend = false;
    /**当前角色下AI推荐*/
    private ArrayList<WorkbenchAppBaseBean> mAIRecommendDatas = new ArrayList<>();
    /**当前角色下我的常用*/
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas = new ArrayList<>();
    /**
     * Carousel pages. With more than one app it holds the real apps wrapped by a copy of the last
     * at index 0 and a copy of the first at the end, so apps A, B, C become C, A, B, C, A and the
     * real pages are indexes 1 to 3.
     */
    private ArrayList<WorkbenchAppBean> mRecommendApps = new ArrayList<>();
    /**
     * Carousel index within mRecommendApps. With wrapping it is kept between 1 and size minus 2,
     * and indicator dot i is lit when mCurrentPosition - 1 equals i.
     */
    private int mCurrentPosition = 0;
    /**
     * Set when a manual swipe lands on a wrap copy; once scrolling goes idle the pager jumps to
     * mCurrentPosition without animation and the flag is cleared.
     */
    private boolean mIsRecommendScrollChanged = false;

    /**轮询切换推荐应用*/
    private static final int LOOP_PLAY_DELAY_MILLS = 5 * 1000;
    /**
     * Advances the carousel through delayed MSG_CODE_NEXT_PAGER messages; pending messages are
     * removed before a new one is scheduled so only one loop runs.
     */
    private Handler mLoopPlayHandler = new LoopPlayHandler();
    /**
     * Subscriber registered on EventBus in onCreate and unregistered in onDestroy; its handlers
     * run on the main thread.
     */
    private EventBusHandler mEventBusHandler;
    private static final int MSG_CODE_NEXT_PAGER = 1;
    private ArrayList<ToDoBean> mToDoBeans = new ArrayList<>();
    /** Counts the to-do lists the server sync delivered; a stored list read before the latest of them is dropped. */
    private int mToDoSyncCount = 0;
    /**
     * Page count from the agency info result; it decides the notify icon's red point and becomes
     * the badge on the to-do menu item.
     */
    private int mAgencyCount = 0;

    /**
     * Group grid adapter. It holds mDataList, mGroupIndexMap and mPopularMap directly, so those
     * collections are cleared and refilled, never reassigned.
     */
    private AppGridAdapter mAdapter;
    /**
     * Flattened grid rows: each group bean followed by its children, in mGroupList order.
     */
    private ArrayList<WorkbenchAppBaseBean> mDataList = new ArrayList<>();
    /**
     * Maps a group's index in mGroupList to the index of its header row in mDataList.
     */
    private HashMap<Integer, Integer> mGroupIndexMap = new HashMap<>();
    private ArrayList<WorkbenchAppGroupBean> mGroupList = new ArrayList<>();
    /**
     * Keys of the popular entries (app code for apps, id for groups), including apps inside
     * popular folders; passed to the grid adapter and popups.
     */
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap = new HashMap<>();

    /**
     * Receives results posted by the pool-thread loaders; the message code tells which loader sent
     * it.
     */
    private Handler mHandler = new InnerHandler();

    /**
     * Runs the carousel's auto advance on the main thread.
     */
    public class LoopPlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Ticks after the activity starts finishing are dropped, and because no next tick is
            // scheduled the loop ends there.
            if(isFinishing()) {
                return;
            }
            if(msg.what == MSG_CODE_NEXT_PAGER) {
                // Example with apps A, B, C (size 5): from 3 the pager animates to 4, the copy of
                // A; since 4 > 3 the index is reset to 1 without animation, which shows the same
                // app, so the loop looks endless.
                mCurrentPosition++;
                mRecommendViewPager.setCurrentItem(mCurrentPosition);
                if(mCurrentPosition > mRecommendApps.size() - 2) {
                    mCurrentPosition = 1;
                    mRecommendViewPager.setCurrentItem(mCurrentPosition, false);
                }
                refreshIndicatorView();
                // Each tick schedules the next one five seconds later, until onPause or a new
                // recommendation list removes the pending message.
                mLoopPlayHandler.sendEmptyMessageDelayed(MSG_CODE_NEXT_PAGER, LOOP_PLAY_DELAY_MILLS);
            }
        }
    }

    /**
     * Applies loader results on the main thread, where views and the shared lists may be touched.
     */
    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish are ignored.
            if(isFinishing()) {
                return;
            }
            switch(msg.what) {
                // Sent by loadMyPopularApps: replaces the popular list and key map, then redraws
                // the tabs with the AI list already held.
                case 662:
                    ArrayList<WorkbenchAppBaseBean> popularList = (ArrayList<WorkbenchAppBaseBean>) msg.obj;
                    // The map and the list are cleared together so popular membership matches the
                    // list shown; a null list leaves both empty.
                    mPopularDatas.clear();
                    mPopularMap.clear();
                    if(popularList != null) {
                        addPopularMap(popularList);
                        mPopularDatas.addAll(popularList);
                    }
                    refreshAppTabView(popularList, mAIRecommendDatas);
                    break;
                // Sent by loadToDoList, with arg1 carrying the sync count captured when the load
                // started.
                case 725: //待办数据
                    // If a sync to-do event arrived after the load started, the counts differ and
                    // this older stored list is dropped. Example: the load starts at 0, an event
                    // raises the count to 1, and the stored result tagged 0 is ignored.
                    if(msg.arg1 == mToDoSyncCount) {
                        refreshToDoList((ArrayList<ToDoBean>) msg.obj);
                    }
                    break;
                // Agency info result; a positive page count shows the notify icon's red point,
                // zero or less hides it.
                case 1050:
                    WorkbenchGetWorkbenchAgencyInfoEntity entity = (WorkbenchGetWorkbenchAgencyInfoEntity) msg.obj;
                    mAgencyCount = entity.getPageCount();
                    if(mAgencyCount > 0) {
                        mTitleNotify.showRedPoint();
                    } else {
                        mTitleNotify.hideRedPoint();
                    }
                    break;
                // Sent by loadWorkbenchGroup with the role's root-level groups and apps.
                case 647:
                    refreshGroups((ArrayList<WorkbenchAppBaseBean>) msg.obj);
                    break;
                /**角色当前的常用*/
                case 1426:
                    // Sent by loadMyPopularAndAIRecommendApps: obj[0] is the popular list and
                    // obj[1] the AI recommendation list, both read for the same role.
                    Object[] obj = (Object[]) msg.obj;
                    ArrayList<WorkbenchAppBaseBean> popularBeans = (ArrayList<WorkbenchAppBaseBean>) obj[0];
                    ArrayList<WorkbenchAppBaseBean> AIRecommendBeans = (ArrayList<WorkbenchAppBaseBean>) obj[1];
                    mPopularDatas.clear();
                    mPopularMap.clear();
                    if(popularBeans != null) {
                        addPopularMap(popularBeans);
                        mPopularDatas.addAll(popularBeans);
                    }
                    mAIRecommendDatas.clear();
                    if(AIRecommendBeans != null) {
                        mAIRecommendDatas.addAll(AIRecommendBeans);
                    }
                    refreshAppTabView(popularBeans, AIRecommendBeans);
                    break;
                /**loadAIRecommendApps()*/
                case 1429:
                    // Sent by loadAIRecommendApps: only the AI list changes and the popular data
                    // is kept.
                    ArrayList<WorkbenchAppBaseBean> AIRecommendBeans2 = (ArrayList<WorkbenchAppBaseBean>) msg.obj;
                    mAIRecommendDatas.clear();
                    if(AIRecommendBeans2 != null) {
                        mAIRecommendDatas.addAll(AIRecommendBeans2);
                    }
                    refreshAppTabView(mPopularDatas, AIRecommendBeans2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds to mPopularMap without clearing it, so callers clear it first. For a duplicate key the
     * first bean seen is kept. Folders get no key of their own; their children are added
     * recursively, so apps inside a popular folder count as popular. A null or empty list adds
     * nothing.
     */
    private void addPopularMap(ArrayList<WorkbenchAppBaseBean> beans) {
        if(beans == null || beans.isEmpty()) {
            return;
        }
        for(WorkbenchAppBaseBean bean : beans) {
            if(bean instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
                if (mPopularMap.containsKey(groupBean.getId())) {
                    continue;
                }
                mPopularMap.put(groupBean.getId(), bean);
            } else if(bean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
                if (mPopularMap.containsKey(appBean.getAppCode())) {
                    continue;
                }
                mPopularMap.put(appBean.getAppCode(), bean);
            } else if(bean instanceof WorkbenchAppFolderBean) {
                ArrayList<WorkbenchAppBaseBean> children = ((WorkbenchAppFolderBean)bean).getChildren();
                addPopularMap(children);
            }
        }
    }


    /**
     * Page adapter for the recommendation carousel. It holds the same list object as
     * mRecommendApps, so contents replaced by refreshRecommendView show after
     * notifyDataSetChanged.
     */
    public class RecommendViewPagerAdapter extends PagerAdapter {
        private ArrayList<WorkbenchAppBean> mDatas;

        public RecommendViewPagerAdapter(ArrayList<WorkbenchAppBean> beans) {
            mDatas = beans;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            View view = (View) object;
            if(view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged; the
         * list is replaced in place, so kept pages would otherwise show old apps.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Inflates one page, loads the app icon with the loading background as both placeholder
         * and failure image, and opens the app on tap.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final WorkbenchAppBean bean = mDatas.get(position);

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.workbench_recommended_apps, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.base_app_recyclerview);
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.pic_loading_bg);

            PictureDisplayer.displaySrvBitmap(imageView, bean.getIcon(), "permanent",
                    DownloaderConstant.PictureSize.ORGINAL, defaultDrawable, defaultDrawable,
                    null, null);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WorkbenchAppTools.enterApp(WorkbenchActivity.this, bean, null, "agsuTHlaab", "2l7vuze");
                }
            });

            // The page must be added to the container here, because isViewFromObject matches pages
            // by identity with the returned view.
            container.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            return view;
        }

    }

    /**
     * Colours the dots from mCurrentPosition: with the wrapped list, position p lights dot p - 1.
     * Example with three apps: position 2 lights dot 1 and the other two turn grey.
     */
    private void refreshIndicatorView() {
        if(mImageViews == null || mImageViews.length <= 0) {
            return;
        }
        if(mImageViews.length == 1) {
            mImageViews[0].setBackgroundResource(R.drawable.circle_grass_green);
            return;
        }
        for (int i = 0; i < mImageViews.length; i++) {
            if (mCurrentPosition - 1 != i) {
                mImageViews[i].setBackgroundResource(R.drawable.circle_light_gray);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.circle_grass_green);
            }
        }
    }

    /**
     * Builds one 20 by 20 dot per real app with a 20 px right margin. For one app or none the
     * group is emptied and no dots are made.
     */
    private void initPageNumIndicator(int count) {
        mPointViewGroup.removeAllViews();
        if (count <= 1) {
            return;
        }
        mImageViews = new ImageView[count];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(0, 0, 20, 0);
            imageView.setLayoutParams(layoutParams);
            mImageViews[i] = imageView;
            mPointViewGroup.addView(imageView);
        }
        refreshIndicatorView();
    }


    /**
     * EventBus registration comes after the views and lists are set up, because the handlers touch
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench);

        // Account-scoped preferences that hold each role's last tab and new-recommendation flag.
        mSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        initTitle();
        init();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    /**
     * Binds the title bar. The notify icon starts hidden, and the arrow is shown in init only when
     * more than one role is stored.
     */
    private void initTitle() {
        findViewById(R.id.role_select).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitleView = findViewById(R.id.station_title_layout);
        mTitleSearch = (IconText) findViewById(R.id.title_search);
        mTitleSearch.setOnClickListener(this);
        mTitleNotify = (TitleIconBadgePane) findViewById(R.id.title_notify);
        mTitleNotify.setVisibility(View.GONE);
        IconText appCenter = (IconText) findViewById(R.id.app_center);
        appCenter.setOnClickListener(this);
        mTitleArrow = (IconText) findViewById(R.id.arrow);
    }

    /**
     * Builds the group grid and its header (tabs, to-do list, carousel and tab grid), then loads
     * stored data for the current role.
     */
    private void init() {
        mPageName = StatisticsUtils.getPageName("agsuTHlaab", getString(R.string.workbench_page));
        mRoot = findViewById(R.id.workbench_root);
        mRvAppGrid = (RecyclerView) findViewById(R.id.rv_app_grid);
        // The shared collections go in by reference; later updates change them and then notify
        // this adapter.
        mAdapter = new AppGridAdapter(this, mDataList, mGroupIndexMap, mPopularMap, false, true, false, this);
        // Four columns; the adapter's span lookup decides how many columns each row takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new AppGridAdapter.MySpanSizeLookUp(mAdapter));
        mRvAppGrid.setLayoutManager(gridLayoutManager);

        mHeaderViewLayout = LayoutInflater.from(this).inflate(R.layout.workbench_header_view, null);
        mMyPopularTab = mHeaderViewLayout.findViewById(R.id.my_popular);//我的常用标题
        mMyPopularTab.setOnClickListener(this);
        mTvMyPopular = (TextView) mHeaderViewLayout.findViewById(R.id.tv_my_popular);
        mMyPopularLine = mHeaderViewLayout.findViewById(R.id.my_popular_line);
        mAIRecommendTab = mHeaderViewLayout.findViewById(R.id.app_recommend);//AI推荐标题
        mAIRecommendTab.setOnClickListener(this);
        mTvAIRecommend = (TextView) mHeaderViewLayout.findViewById(R.id.tv_app_recommend);
        mAIRecommendLine = mHeaderViewLayout.findViewById(R.id.app_recommend_line);
        mAIRecommendRedDot = mHeaderViewLayout.findViewById(R.id.app_recommend_red_dot);

        mRecommendLayout = mHeaderViewLayout.findViewById(R.id.recommend_layout);
        mToDoRecyclerView = (RecyclerView) mHeaderViewLayout.findViewById(R.id.todo_recycler_view);
        mToDoRecyclerAdapter = new ToDoRecyclerAdapter(this, mToDoBeans);
        mToDoRecyclerView.setAdapter(mToDoRecyclerAdapter);

        mPointViewGroup = (LinearLayout) mHeaderViewLayout.findViewById(R.id.point_group);
        mRecommendViewPager = (ViewPager) mHeaderViewLayout.findViewById(R.id.recommend_viewPager);
        mRecommendViewPagerAdapter = new RecommendViewPagerAdapter(mRecommendApps);
        mRecommendViewPager.setAdapter(mRecommendViewPagerAdapter);
        // Keeps the wrapped carousel looping when it is swiped by hand.
        mRecommendViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping while the pager is still scrolling would cut its animation short, so the
                // reposition waits for the idle state.
                if (state == ViewPager.SCROLL_STATE_IDLE && mIsRecommendScrollChanged) {
                    mIsRecommendScrollChanged = false;
                    mRecommendViewPager.setCurrentItem(mCurrentPosition, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int location) {
                // Example with A, B, C (size 5): landing on 4, the copy of A, sets the index to 1;
                // landing on 0, the copy of C, sets it to 3, the real C.
                if (location > mRecommendApps.size() - 2) {
                    mIsRecommendScrollChanged = true;
                    mCurrentPosition = 1;
                } else if (location < 1) {
                    mIsRecommendScrollChanged = true;
                    mCurrentPosition = mRecommendApps.size() - 2;
                } else {
                    mCurrentPosition = location;
                }
                refreshIndicatorView();
            }
        });

        // Dragging pauses auto advance and releasing restarts the five-second delay; returning
        // false lets the pager still handle the swipe.
        mRecommendViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mLoopPlayHandler.removeMessages(MSG_CODE_NEXT_PAGER);
                        mLoopPlayHandler.sendEmptyMessageDelayed(MSG_CODE_NEXT_PAGER, LOOP_PLAY_DELAY_MILLS);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mLoopPlayHandler.removeMessages(MSG_CODE_NEXT_PAGER);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Role id comes from WorkbenchAppTools; data loads here only if a stored role matches it,
        // otherwise the title and data wait for the role list event.
        mCurrentRoleId = WorkbenchAppTools.getCurrentRoleId();
        final ArrayList<WorkbenchRoleBean> roleBeans = WorkbenchAppStorage.getAllRoles();
        if(roleBeans != null && !roleBeans.isEmpty()) {
            // The arrow is shown only when there is a choice, matching onClick, which opens the
            // menu only for two or more roles.
            if(roleBeans.size() < 2) {
                mTitleArrow.setVisibility(View.GONE);
            } else {
                mTitleArrow.setVisibility(View.VISIBLE);
            }
            mRoleList.addAll(roleBeans);
            WorkbenchRoleBean currentRole = getCurrentRole();
            if(currentRole != null) {
                mTitle.setText(currentRole.getRoleName());
                mTitleSearch.setVisibility(View.VISIBLE);
                loadCurrentRoleData();
            }
        }
        mRoleMenuPopupWindow = new WorkbenchMenuPopupWindow(this, mRoleList);
        // Picking the role already active does nothing; any other role goes through switchRole,
        // which reloads its data.
        mRoleMenuPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkbenchRoleBean roleBean = mRoleList.get(position);
                if(TextUtils.equals(mCurrentRoleId, roleBean.getRoleId())) {
                    return;
                }
                switchRole(roleBean);
            }
        });
        mRoleMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleArrow.setText(R.string.ttf_arrows_down_solid);
            }
        });

        mRvTabAppGrid = (RecyclerView) mHeaderViewLayout.findViewById(R.id.tab_app_view);
        // Popular tab grid over mPopularDatas. A long press opens the popular edit screen with the
        // role id and the popular list, unless no role is set.
        mPopularAdapter = new WorkbenchAppBaseRecyclerViewAdapter(this, mPopularDatas, false, true, new OnWorkbenchAppBaseBeanListener() {
            @Override
            public void onItemClick(WorkbenchAppBaseBean bean) {
                appItemClick(bean, "0Ouawv2");
            }

            @Override
            public void onItemLongClick(WorkbenchAppBaseBean bean) {
                if(TextUtils.isEmpty(mCurrentRoleId)) {
                    return;
                }
                Intent intent = new Intent(WorkbenchActivity.this, WorkbenchPopularEditActivity.class);
                intent.putExtra(".intent.extra.ROLE_WORKBENCH_ROLE_ID", mCurrentRoleId);
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
                startActivity(intent);
            }

            @Override
            public void onItemEdit(WorkbenchAppBaseBean bean) {

            }
        }, true);
        mRvTabAppGrid.setAdapter(mPopularAdapter);

        // AI recommendation grid over mAIRecommendDatas; clicks and long presses behave as in the
        // popular grid, but taps pass a different page code.
        mAIRecommendAdapter = new WorkbenchAppBaseRecyclerViewAdapter(this, mAIRecommendDatas, false, false,  new OnWorkbenchAppBaseBeanListener() {
            @Override
            public void onItemClick(WorkbenchAppBaseBean bean) {
                appItemClick(bean, "3udo2i8");
            }

            @Override
            public void onItemLongClick(WorkbenchAppBaseBean bean) {
                if(TextUtils.isEmpty(mCurrentRoleId)) {
                    return;
                }
                Intent intent = new Intent(WorkbenchActivity.this, WorkbenchPopularEditActivity.class);
                intent.putExtra(".intent.extra.ROLE_WORKBENCH_ROLE_ID", mCurrentRoleId);
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
                startActivity(intent);
            }

            @Override
            public void onItemEdit(WorkbenchAppBaseBean bean) {

            }
        }, false);
        // 设置4列的表格视图
        mRvTabAppGrid.setLayoutManager(new GridLayoutManager(this, 4){
            // Vertical scrolling is turned off because this grid sits in the header of the outer
            // grid, which does the scrolling.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The header is attached before the adapter is set; the first rebuild uses whatever
        // mGroupList holds, which is empty until group data arrives.
        mAdapter.setHeaderView(mHeaderViewLayout);
        mRvAppGrid.setAdapter(mAdapter);
        rawData2AdapterDataAndUpdateData();
    }

    /**
     * Decides the tab visibility, underlines, selection, AI red dot and which adapter fills
     * mRvTabAppGrid, from the emptiness of both lists and two per-role preferences.
     */
    private void refreshAppTabView(ArrayList<WorkbenchAppBaseBean> popularBeans, ArrayList<WorkbenchAppBaseBean> AIRecommendBeans) {
        boolean isPopularEmpty = true, isAIRecommendEmpty = true;
        if(popularBeans != null && !popularBeans.isEmpty()) {
            isPopularEmpty = false;
        }
        if(AIRecommendBeans != null && !AIRecommendBeans.isEmpty()) {
            isAIRecommendEmpty = false;
        }
        // Both keys end with the role id, so each role keeps its own flag and last tab.
        mHasNewAIRecommend = mSharedPreferences.getBoolean(String.format("workbench_has_new_ai_recommend_%s", mCurrentRoleId), false);
        /**上次使用的Tab类型*/
        mTabType = mSharedPreferences.getInt(String.format("workbench_lasted_used_tab_%s", mCurrentRoleId), TAB_TYPE_INVALIDATE);
        // Provisional: the branches below set the AI tab's visibility and the selection again in
        // every case.
        if(mHasNewAIRecommend) {
            mAIRecommendTab.setVisibility(View.VISIBLE);
            mTvAIRecommend.setSelected(true);
        }

        // With no AI recommendations the AI tab is hidden and the popular grid is shown without an
        // underline, whatever tab was stored.
        if(isAIRecommendEmpty) {
            mAIRecommendTab.setVisibility(View.GONE); //隐藏AI推荐Tab
            mTvMyPopular.setSelected(true);
            mAIRecommendRedDot.setVisibility(View.GONE);
            mMyPopularLine.setVisibility(View.GONE);
            WorkbenchAppTools.refreshPopularListRedMark(mPopularMap, mGroupList);
            mRvTabAppGrid.setAdapter(mPopularAdapter);
        } else {
            mAIRecommendTab.setVisibility(View.VISIBLE);
            // Popular is shown when it was last used, or when nothing is stored and it has items.
            // The red dot appears when there are new recommendations or nothing was stored.
            // Example: stored -1, three popular and two AI items gives the popular tab with a red
            // dot on AI.
            if(mTabType == TAB_TYPE_POPULAR || (mTabType == TAB_TYPE_INVALIDATE && !isPopularEmpty)) { //显示我的常用数据
                if(mHasNewAIRecommend || mTabType == TAB_TYPE_INVALIDATE) {
                    mAIRecommendRedDot.setVisibility(View.VISIBLE);
                } else {
                    mAIRecommendRedDot.setVisibility(View.GONE);
                }
                mMyPopularLine.setVisibility(View.VISIBLE);
                mAIRecommendLine.setVisibility(View.GONE);
                mTvAIRecommend.setSelected(false);
                mTvMyPopular.setSelected(true);
                // Red marks of popular entries are copied from the group tree before the grid is
                // attached.
                WorkbenchAppTools.refreshPopularListRedMark(mPopularMap, mGroupList);
                mRvTabAppGrid.setAdapter(mPopularAdapter);
            } else if(mTabType == TAB_TYPE_AI_RECOMMEND || (mTabType == TAB_TYPE_INVALIDATE && isPopularEmpty)) {
                mAIRecommendLine.setVisibility(View.VISIBLE);
                mMyPopularLine.setVisibility(View.GONE);
                mTvAIRecommend.setSelected(true);
                mTvMyPopular.setSelected(false);
                mAIRecommendRedDot.setVisibility(View.GONE);
                mRvTabAppGrid.setAdapter(mAIRecommendAdapter);
                mSharedPreferences.edit().putBoolean(String.format("workbench_has_new_ai_recommend_%s", mCurrentRoleId), false).apply();
            } else {
                if(mHasNewAIRecommend || mTabType == TAB_TYPE_INVALIDATE) {
                    mAIRecommendRedDot.setVisibility(View.VISIBLE);
                } else {
                    mAIRecommendRedDot.setVisibility(View.GONE);
                }
                mMyPopularLine.setVisibility(View.VISIBLE);
                mAIRecommendLine.setVisibility(View.GONE);
                mTvMyPopular.setSelected(true);
                mTvAIRecommend.setSelected(false);
                WorkbenchAppTools.refreshPopularListRedMark(mPopularMap, mGroupList);
                mRvTabAppGrid.setAdapter(mPopularAdapter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records the visit, checks dynamic red marks and starts the role-list and
        // current-role sync runnables again.
        StatisticsUtils.visit(this, mPageName);

        // Runs before the syncs so the red marks use the groups already held.
        checkLatestDynamic();

        syncRoleList();
        syncCurrentRoleData();

        // onPause removes the pending tick, so resume restarts the carousel at once when it has
        // pages; the hasMessages check keeps a second loop from starting.
        if(!mRecommendApps.isEmpty() && !mLoopPlayHandler.hasMessages(MSG_CODE_NEXT_PAGER)) {
            mLoopPlayHandler.sendEmptyMessage(MSG_CODE_NEXT_PAGER);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * 查看是否需要显示动态应用的红点
     */
    private void checkLatestDynamic() {
        /**设置动态红点*/
        ArrayList<WorkbenchAppBaseBean> beans = new ArrayList<>();
        // Copies the groups into a base-bean list to look up the apps with codes iapp100 and
        // iapp108. Each one that is present, not yet marked, and for which DynamicManager reports
        // a new dynamic gets its red mark set and stored; apps already marked are left alone.
        beans.addAll(mGroupList);
        WorkbenchAppBean iapp100 = WorkbenchAppTools.getAppBeanFromBaseBean("iapp100", beans);
        WorkbenchAppBean iapp108 = WorkbenchAppTools.getAppBeanFromBaseBean("iapp108", beans);
        if(iapp100 != null && !iapp100.isRedMark() && DynamicManager.hasLatestDynamicOfEntrance()) {
            iapp100.setRedMark(true);
            WorkbenchAppStorage.updateRedMark(iapp100);
        }
        if(iapp108 != null && !iapp108.isRedMark() && DynamicManager.hasLatestDynamicOfEntrance()) {
            iapp108.setRedMark(true);
            WorkbenchAppStorage.updateRedMark(iapp108);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        /** SDK统计功能接口，统计Activity或其他组件调用本接口的操作 */
        StatisticsProcessor.onPause(this, getString(R.string.workbench), null, mPageName, null);

        // Stops the carousel's auto advance while the screen is not visible.
        mLoopPlayHandler.removeMessages(MSG_CODE_NEXT_PAGER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset let onDestroy run a second time, since onTabActivityDestroy
        // also calls it, without unregistering twice.
        if(mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_notify:
                // A tap while the menu is open just closes it instead of building a new one.
                if(mTitleMenuWindow != null && mTitleMenuWindow.isShowing()) {
                    mTitleMenuWindow.dismiss();
                    return;
                }
                initTitleMenuWindow();
                mTitleMenuWindow.show(view, CommonMenuPopupWindow.Location.RIGHT);
                break;
            case R.id.app_center:
                // The app center gets the current popular list with editing turned off.
                Intent intent = new Intent(this, AppCenterActivity.class);
                intent.putExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
                intent.putExtra(".intent.extra.WORKBENCH_EDITABLE", false);
                startActivity(intent);
                break;
            case R.id.role_select:
                // The menu toggles only with two or more roles; the arrow flips with it, and the
                // dismiss listener also resets the arrow when the menu closes by an outside touch.
                if(mRoleList != null && mRoleList.size() >= 2) {
                    if(mRoleMenuPopupWindow.isShowing()) {
                        mRoleMenuPopupWindow.dismiss();
                        mTitleArrow.setText(R.string.ttf_arrows_down_solid);
                    } else {
                        mRoleMenuPopupWindow.show(view);
                        mTitleArrow.setText(R.string.ttf_arrows_up_solid);
                    }
                }
                break;
            case R.id.app_recommend:
                // Stores AI as the role's last tab and clears its new flag in one edit, so
                // refreshAppTabView picks the AI tab next time, also after a restart.
                mSharedPreferences.edit().putInt(String.format("workbench_lasted_used_tab_%s", mCurrentRoleId), TAB_TYPE_AI_RECOMMEND)
                        .putBoolean(String.format("workbench_has_new_ai_recommend_%s", mCurrentRoleId), false).apply();

                mAIRecommendRedDot.setVisibility(View.GONE);
                mTabType = TAB_TYPE_AI_RECOMMEND;
                mMyPopularLine.setVisibility(View.GONE);
                mAIRecommendLine.setVisibility(View.VISIBLE);
                mRvTabAppGrid.setAdapter(mAIRecommendAdapter);
                mTvMyPopular.setSelected(false);
                mTvAIRecommend.setSelected(true);
                break;
            case R.id.my_popular:
                // Stores popular as the role's last tab. The underline stays hidden when there are
                // no AI recommendations, matching refreshAppTabView, which hides the AI tab then.
                mSharedPreferences.edit().putInt(String.format("workbench_lasted_used_tab_%s", mCurrentRoleId), TAB_TYPE_POPULAR).apply();
                mTabType = TAB_TYPE_POPULAR;
                if(mAIRecommendDatas.isEmpty()) {
                    mMyPopularLine.setVisibility(View.GONE);
                } else {
                    mMyPopularLine.setVisibility(View.VISIBLE);
                }
                mAIRecommendLine.setVisibility(View.GONE);
                mTvMyPopular.setSelected(true);
                mTvAIRecommend.setSelected(false);
                mRvTabAppGrid.setAdapter(mPopularAdapter);
                break;
            case R.id.title_search:
                // Search opens with the popular list and search mode 1.
                Intent intent1 = new Intent();
                intent1.setClass(this, WorkbenchSearchActivity.class);
                intent1.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
                intent1.putExtra(EventUtils.EXTRA_WORKBENCH_SEARCH_MODE, 1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Linear search of mRoleList for mCurrentRoleId; returns null when no role matches or the list
     * is empty.
     */
    private WorkbenchRoleBean getCurrentRole() {
        for(WorkbenchRoleBean roleBean : mRoleList) {
            if(TextUtils.equals(roleBean.getRoleId(), mCurrentRoleId)) {
                return roleBean;
            }
        }
        return null;
    }

    private void syncRoleList() {
        ThreadPoolManager.execute(new RoleWorkbenchGetRoleListRunnable());
    }

    /** 透传onKeyDown */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tab host callbacks reuse the activity's own lifecycle methods, so the same pause, resume and
     * destroy work runs when the host switches tabs.
     */
    @Override
    public void onTabActivityPause() {
        onPause();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onTabActivityResume() {
        onResume();
    }

    @Override
    public void onTabActivityDestroy() {
        onDestroy();
    }

    /**
     * Kept apart from the activity so only these methods are registered with EventBus; the private
     * constructor leaves creation to the activity.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllRolesEvent(WorkbenchAppEvents.AddAllRolesEvent event) {
            // Replaces the role list. If the current role is not among the new roles, switchRole
            // moves to the first one and reloads its data. An empty list clears the menu and hides
            // the arrow.
            mRoleList.clear();
            ArrayList<WorkbenchRoleBean> roleBeans = event.getRoles();
            HashMap<String, WorkbenchRoleBean> roleBeanHashMap = new HashMap<>();
            if(!roleBeans.isEmpty()) {
                for(WorkbenchRoleBean role : roleBeans) {
                    roleBeanHashMap.put(role.getRoleId(), role);
                }
                mRoleList.addAll(roleBeans);

                if(!roleBeanHashMap.containsKey(mCurrentRoleId)) {
                    switchRole(mRoleList.get(0));
                }
            }
            if(mRoleList.size() < 2) {
                mTitleArrow.setVisibility(View.GONE);
            } else {
                mTitleArrow.setVisibility(View.VISIBLE);
            }
            mRoleMenuPopupWindow.notifyDataSetChanged();

            // Re-read from storage after a possible switchRole, which stores the new id; the title
            // and search icon then follow whether a role matches.
            mCurrentRoleId = WorkbenchAppTools.getCurrentRoleId();
            WorkbenchRoleBean roleBean = getCurrentRole();
            if(roleBean != null) {
                mTitle.setText(roleBean.getRoleName());
                mTitleSearch.setVisibility(View.VISIBLE);
            } else {
                mTitleSearch.setVisibility(View.GONE);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppNotifyEntityEvent(ProtocolEvents.AppNotifyEntityEvent event) {
            LogX.d(TAG, "onAppNotifyEntityEvent()");

            // WorkbenchAppTools applies the notification's red marks for the current role.
            WorkbenchAppTools.refreshAppRedMark(event.getEntity(), mCurrentRoleId);

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRedMarkEvent(WorkbenchAppEvents.UpdateRedMarkEvent event) {
            // The mark is set in the group tree first, then copied to the popular entries, and
            // both grids are redrawn.
            WorkbenchAppBean bean = event.getBean();
            if(bean != null) {
                WorkbenchAppTools.refreshGroupListRedMark(mGroupList, bean);
                WorkbenchAppTools.refreshPopularListRedMark(mPopularMap, mGroupList);
                mPopularAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNotifyNumChangedEvent(UiEvents.NotifyNumChangedEvent event) {
            // When either app is present without a red mark, the popular grid is redrawn and the
            // group grid rows are rebuilt; if both are marked or missing nothing is redrawn.
            ArrayList<WorkbenchAppBaseBean> beans = new ArrayList<>();
            beans.addAll(mGroupList);
            WorkbenchAppBean iapp100 = WorkbenchAppTools.getAppBeanFromBaseBean("iapp100", beans);
            WorkbenchAppBean iapp108 = WorkbenchAppTools.getAppBeanFromBaseBean("iapp108", beans);
            if(iapp100 != null && !iapp100.isRedMark()) {
                mPopularAdapter.notifyDataSetChanged();
                rawData2AdapterDataAndUpdateData();
            }
            if(iapp108 != null && !iapp108.isRedMark()) {
                mPopularAdapter.notifyDataSetChanged();
                rawData2AdapterDataAndUpdateData();
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppIconDownloadedEvent(UiEvents.AppIconDownloadedEvent event) {
            // The popular map is keyed by app code, so only an icon for a popular app, including
            // one inside a folder, redraws the popular grid.
            if(mPopularMap == null || mPopularMap.isEmpty()) {
                return;
            }
            if(mPopularMap.containsKey(event.getAppCode())) {
                mPopularAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetRecommendedLisEvent(UiEvents.GetRecommendedLisEvent event) {
            // Recommendations for another role, such as a request started before a role switch,
            // are discarded.
            if(TextUtils.equals(mCurrentRoleId, event.getRoleId())) {
                refreshRecommendView(event.getRecommends());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddToDoListEvent(WorkbenchAppEvents.AddToDoListEvent event) {
            ArrayList<ToDoBean> todoList = event.getToDoList();
            // The count is raised before the list is shown, so a stored-list load started earlier
            // is dropped when its result comes back.
            mToDoSyncCount++;
            refreshToDoList(todoList);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddPopularAppEvent(LogicEvents.AddPopularAppEvent event) {
            // Adds the app to popular, subject to the duplicate and 15-entry checks in
            // addPopularAndNotify.
            WorkbenchAppBean app = event.getBean();
            addPopularAndNotify(app);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemovePopularAppEvent(LogicEvents.RemovePopularAppEvent event) {
            WorkbenchAppBean app = event.getBean();
            removePopularAndNotify(app);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllPopularEvent(WorkbenchAppEvents.AddAllPopularEvent event) {
            // The event's content is not used; the popular list is read again from storage for the
            // current role.
            loadMyPopularApps();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddIntellectRecommendEvent(WorkbenchAppEvents.AddIntellectRecommendEvent event) {
            // The AI recommendation list is likewise read again from storage for the current role.
            loadAIRecommendApps();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllGroupsEvent(WorkbenchAppEvents.AddAllGroupsEvent event) {
            // Group data for other roles is ignored; after the rebuild the dynamic red marks are
            // checked again and copied into the popular entries.
            if(TextUtils.equals(mCurrentRoleId, event.getRoleId())) { //当前角色下的数据
                refreshGroups(event.getApps());

                checkLatestDynamic();
                WorkbenchAppTools.refreshPopularListRedMark(mPopularMap, mGroupList);
                mPopularAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Apps are keyed by app code and groups by id; other types, such as folders, have no key and
     * are ignored, as are entries already popular. At most 15 top-level entries are allowed, a
     * folder counting as one, so a 16th shows a toast instead.
     */
    private void addPopularAndNotify(WorkbenchAppBaseBean bean) {
        String key = getKey(bean);
        if(TextUtils.isEmpty(key) || mPopularMap.containsKey(key)) {
            return;
        }
        if(mPopularDatas.size() >= 15) {
            Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
            return;
        }
        mPopularMap.put(key, bean);
        mPopularDatas.add(bean);

        mPopularAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the key, then searches top-level entries and folder children for a bean with that
     * key. A folder left with one child is replaced by that child. Example: removing X from folder
     * [X, Y] puts Y directly in the list.
     */
    private void removePopularAndNotify(WorkbenchAppBaseBean bean) {
        String key = getKey(bean);
        if(TextUtils.isEmpty(key) || !mPopularMap.containsKey(key)) {
            return;
        }
        mPopularMap.remove(key);
        boolean isRemoved = false;
        // At most one entry is removed and the loop breaks right after, so removing during
        // iteration cannot skip items.
        for(int i = 0; i < mPopularDatas.size(); i++) {
            WorkbenchAppBaseBean appBaseBean = mPopularDatas.get(i);
            if(appBaseBean instanceof WorkbenchAppFolderBean) {
                ArrayList<WorkbenchAppBaseBean> children = ((WorkbenchAppFolderBean)appBaseBean).getChildren();
                if(children == null || children.isEmpty()) {
                    continue;
                }
                for(WorkbenchAppBaseBean appBaseBean1 : children) {
                    if(TextUtils.equals(getKey(appBaseBean1), key)) {
                        children.remove(appBaseBean1);
                        isRemoved = true;
                        break;
                    }
                }
                if(isRemoved) {
                    if(children.size() == 1) {
                        mPopularDatas.set(i, children.get(0));
                    }
                    if(isRemoved) {
                        break;
                    }
                }
            } else {
                if(TextUtils.equals(getKey(appBaseBean), key)) {
                    mPopularDatas.remove(i);
                    break;
                }
            }
        }

        mPopularAdapter.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Local load for the current role: the carousel from cached preferences on this thread; to-do,
     * popular and AI lists, and groups on pool threads, with results through mHandler.
     */
    private void loadCurrentRoleData() {
        loadRecommendAndRefresh();
        loadToDoList();
        loadMyPopularAndAIRecommendApps();
        loadWorkbenchGroup(mCurrentRoleId);
    }

    /**
     * Starts the sync runnables. The role id is copied now; the app center tree and popular list
     * runnables run one after the other on one pool thread, while recommendations and to-do run as
     * separate tasks. A null role id skips only the tree.
     */
    private void syncCurrentRoleData() {
        final String roleId = mCurrentRoleId;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                if(roleId != null) {
                    new RoleWorkbenchListAppCenterTreeRunnable(roleId).run();
                }
                new WorkbenchGetPopularAppListRunnable().run();
            }
        });
        ThreadPoolManager.execute(new RoleWorkbenchGetRecommendAppListRunnable(mCurrentRoleId));
        ThreadPoolManager.execute(new GetToDoListRunnable());
    }

    /**
     * Reads both lists for the same role in one task so they reach the handler together as message
     * 1426.
     */
    private void loadMyPopularAndAIRecommendApps() {
        final String roleId = mCurrentRoleId;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> popularBeans = WorkbenchAppStorage.getAllPopulars(roleId);
                ArrayList<WorkbenchAppBaseBean> AIRecommendBeans = WorkbenchAppStorage.getAllIntellectRecommendApps(roleId);
                Object[] objs = new Object[] {popularBeans, AIRecommendBeans};
                Message message = mHandler.obtainMessage();
                message.obj = objs;
                message.what = 1426;
                mHandler.sendMessage(message);
            }
        });
    }

    private void loadMyPopularApps() {
        final String roleId = mCurrentRoleId;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> bases = WorkbenchAppStorage.getAllPopulars(roleId);
                Message message = mHandler.obtainMessage();
                message.obj = bases;
                message.what = 662;
                mHandler.sendMessage(message);
            }
        });
    }

    private void loadAIRecommendApps() {
        final String roleId = mCurrentRoleId;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> bases = WorkbenchAppStorage.getAllIntellectRecommendApps(roleId);
                Message message = mHandler.obtainMessage();
                message.obj = bases;
                message.what = 1429;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Reads the items under root for the given role and posts them as message 647.
     */
    private void loadWorkbenchGroup(final String roleId) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> groups = WorkbenchAppStorage.getGroupByParentId("root", roleId);
                Message message = new Message();
                message.obj = groups;
                message.what = 647;
                mHandler.sendMessage(message);
            }
        });
    }

    private void loadToDoList() {
        // Captures the sync count so InnerHandler can tell whether a sync to-do list arrived while
        // this load ran.
        final int syncCount = mToDoSyncCount;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<ToDoBean> list = WorkbenchAppStorage.getToDoList();
                Message message = new Message();
                message.obj = list;
                message.what = 725;
                message.arg1 = syncCount;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Builds the carousel from the role's cached list in preferences, on the calling thread.
     */
    private void loadRecommendAndRefresh() {
        refreshRecommendView(getRoleRecommendApps());
    }

    /**
     * Cancels the pending tick first so the old loop cannot advance the new list. A null or empty
     * list hides the carousel and leaves the old pages in mRecommendApps.
     */
    private void refreshRecommendView(ArrayList<WorkbenchAppBean> beans) {
        mLoopPlayHandler.removeMessages(MSG_CODE_NEXT_PAGER);
        if(beans == null || beans.isEmpty()) {
            mRecommendLayout.setVisibility(View.GONE);
            return;
        }
        mRecommendLayout.setVisibility(View.VISIBLE);
        mRecommendApps.clear();
        mRecommendApps.addAll(beans);
        int listSize = beans.size();
        // More than one app gets the wrap copies and starts at 1; a single app is shown at 0
        // without looping. Example: A, B becomes B, A, B, A at position 1, with two dots and the
        // first tick five seconds later.
        if(listSize > 1) {
            mRecommendApps.add(0, beans.get(listSize - 1));
            mRecommendApps.add(beans.get(0));
            mCurrentPosition = 1;
        } else {
            mCurrentPosition = 0;
        }

        mRecommendViewPagerAdapter.notifyDataSetChanged();
        mRecommendViewPager.setCurrentItem(mCurrentPosition, false);
        // Dots are sized by the real app count, not the padded list.
        initPageNumIndicator(listSize);

        if(listSize > 1) {
            mLoopPlayHandler.sendEmptyMessageDelayed(MSG_CODE_NEXT_PAGER, LOOP_PLAY_DELAY_MILLS);
        }
    }

    /**
     * Refills the shared to-do list in place; null or empty clears it.
     */
    private void refreshToDoList(ArrayList<ToDoBean> todoBeans) {
        mToDoBeans.clear();
        if(todoBeans != null && !todoBeans.isEmpty()) {
            mToDoBeans.addAll(todoBeans);
        }
        mToDoRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Key rule shared by add and remove: app code for apps, id for groups, null for any other
     * type.
     */
    private String getKey(WorkbenchAppBaseBean bean) {
        String key = null;
        if(bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
            key = appBean.getAppCode();
        } else if(bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean appBean = (WorkbenchAppGroupBean) bean;
            key = appBean.getId();
        }
        return key;
    }

    /**
     * A null role is ignored. The stored and field ids are set before loading because the loaders
     * copy mCurrentRoleId. Loads local data, starts the syncs and an intelligent recommendation
     * request for the new role, then sets statistics extras: company, role, user, and employee
     * code when the staff cache has the user.
     */
    private void switchRole(WorkbenchRoleBean bean) {
        if(bean == null) {
            return;
        }
        WorkbenchAppTools.updateCurrentRoleId(bean.getRoleId());
        mCurrentRoleId = bean.getRoleId();
        mTitle.setText(bean.getRoleName());
        mTitleSearch.setVisibility(View.VISIBLE);

        loadCurrentRoleData();
        syncCurrentRoleData();

        ThreadPoolManager.execute(new RoleWorkbenchGetIntellectRecommendAppListRunnable(mCurrentRoleId));

        /**埋点:角色切换*/
        HashMap<String, String> extras = new HashMap<>();
        LoginAccount account = LoginAccountManager.getAccount();
        String userId = account.getUid();
        extras.put("companyid", account.getCompanyCode());
        extras.put("roleid", mCurrentRoleId);
        extras.put("userid", userId);
        SmallStaffBean smallStaff = SmallStaffCache.get(userId);
        if(smallStaff != null) {
            extras.put("employeecode", smallStaff.getEmployeeCode());
        }
        StatisticsProcessor.setSysExtra(extras);
    }

    /**
     * Two items: process to-do, with mAgencyCount as its badge, and new mail. A click whose id
     * equals R.string.new_mail opens WorkRemindActivity; the other item has no action here.
     */
    private void initTitleMenuWindow() {
        List<PopMenuItem> itemList = new ArrayList<>();
        PopMenuItem processItem = new PopMenuItem(R.string.ttf_process, R.string.process_to_do);
        processItem.setIconColor(R.color.snim_theme_color);
        itemList.add(processItem);
        processItem.setBadgeCount(mAgencyCount);
        PopMenuItem mailMenuItem = new PopMenuItem(R.string.ttf_email_big, R.string.new_mail);
        mailMenuItem.setIconColor(R.color.snim_theme_color);
        itemList.add(mailMenuItem);
        mTitleMenuWindow = new CommonMenuPopupWindow(this, itemList);
        mTitleMenuWindow.setBackground(R.drawable.pop_menu_right_bg);
        mTitleMenuWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(id == R.string.new_mail) {
                    // 跳转到工作提醒
                    Intent intent = new Intent(WorkbenchActivity.this, WorkRemindActivity.class);

                    startActivity(intent);
                }
            }
        });
    }

    private void workbenchGetWorkbenchAgencyInfo() {
        if(mWorkbenchGetWorkbenchAgencyInfoRunnable != null && mWorkbenchGetWorkbenchAgencyInfoRunnable.isExisting()) {
            return;
        }
        mWorkbenchGetWorkbenchAgencyInfoRunnable = new WorkbenchGetWorkbenchAgencyInfoRunnable(mHandler);
        ThreadPoolManager.execute(mWorkbenchGetWorkbenchAgencyInfoRunnable);
    }

    private void showProgressDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void rawData2AdapterDataAndUpdateData() {
        mDataList.clear();
        mGroupIndexMap.clear();
        int count = 0;
        for(int i = 0; i < mGroupList.size(); i++) {
            WorkbenchAppGroupBean groupBean = mGroupList.get(i);
            mDataList.add(groupBean);
            mGroupIndexMap.put(i, count);
            ArrayList<WorkbenchAppBaseBean> children = groupBean.getChildren();
            if(children == null || children.isEmpty()) {
                count += 1;
                continue;
            }
            mDataList.addAll(children);
            count += children.size() + 1;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshGroups(List<WorkbenchAppBaseBean> beans) {
        if(beans == null || beans.isEmpty()) {
            return;
        }
        mGroupList.clear();
        String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        if(!LoginAccountManager.isSNCompanyCode(companyCode)) {
            for(WorkbenchAppBaseBean appGroupBaseBean : beans) {
                if(appGroupBaseBean instanceof WorkbenchAppBean) {
                    continue;
                }
                if(WorkbenchAppTools.removeYunCai((WorkbenchAppGroupBean) appGroupBaseBean)) {
                    break;
                }
            }
        }

        // 将顶层的应用收集到一个虚拟分组中
        ArrayList<WorkbenchAppGroupBean> newGroupList = new ArrayList<>();
        WorkbenchAppGroupBean topAppGroup = new WorkbenchAppGroupBean();
        // 设置虚拟组名称
        topAppGroup.setName("");
        // 为虚拟组添加子内容
        ArrayList<WorkbenchAppBaseBean> children = new ArrayList<>();
        topAppGroup.setChildren(children);

        // 顶层应用放入虚拟组，分组单独保留
        for(WorkbenchAppBaseBean appGroupBaseBean : beans) {
            if(appGroupBaseBean instanceof WorkbenchAppBean) {
                children.add((WorkbenchAppBean) appGroupBaseBean);
            } else {
                WorkbenchAppGroupBean appGroupBean = (WorkbenchAppGroupBean) appGroupBaseBean;
                ArrayList<WorkbenchAppBaseBean> subAppGroupBeans = appGroupBean.getChildren();
                // 去空分组
                if (subAppGroupBeans != null && !subAppGroupBeans.isEmpty()) {
                    newGroupList.add(appGroupBean);
                }
            }
        }

        if(!children.isEmpty()) {
            newGroupList.add(topAppGroup);
        }

        mGroupList.addAll(newGroupList);

        mDataList.clear();
        mGroupIndexMap.clear();
        int count = 0;
        for(int i = 0; i < newGroupList.size(); i++) {
            ArrayList<WorkbenchAppBaseBean> groupChildren = newGroupList.get(i).getChildren();
            mDataList.add(newGroupList.get(i));
            mGroupIndexMap.put(i, count);
            if(groupChildren == null || groupChildren.isEmpty()) {
                count += 1;
                continue;
            }
            mDataList.addAll(groupChildren);
            count += groupChildren.size() + 1;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean editApp(WorkbenchAppBaseBean bean) {
        return true;
    }

    @Override
    public boolean onClickApp(WorkbenchAppBaseBean bean, boolean isFromPopularApp) {
        return openItem(bean);
    }

    /**
     * Dispatches on type: a group opens the grid popup, an app opens with the given page code, a
     * folder opens the folder popup; other types are ignored.
     */
    private void appItemClick(WorkbenchAppBaseBean bean, String pageCode) {
        if(bean instanceof WorkbenchAppGroupBean) { //分组
            showGridPopupWindow((WorkbenchAppGroupBean) bean);
        } else if(bean instanceof WorkbenchAppBean) { //应用
            WorkbenchAppTools.enterApp(this, (WorkbenchAppBean) bean, null, "agsuTHlaab", pageCode);
        } else if(bean instanceof WorkbenchAppFolderBean) { //文件夹
            showFolderPopupWindow((WorkbenchAppFolderBean) bean);
        }
    }

    @Override
    public boolean onClickHead(WorkbenchAppGroupBean groupBean) {
        return true;
    }

    /**
     * Returns true when handled (apps open, groups show their popup); folders and other types
     * return false, leaving them to the caller.
     */
    private boolean openItem(WorkbenchAppBaseBean bean) {
        if(bean instanceof WorkbenchAppBean) {
            WorkbenchAppTools.enterApp(this, (WorkbenchAppBean) bean, null, "agsuTHlaab", "1sdgIlP");
        } else if(bean instanceof WorkbenchAppGroupBean) {
            showGridPopupWindow((WorkbenchAppGroupBean) bean);
        } else {
            return false;
        }
        return true;
    }

    private boolean isPopularApp(WorkbenchAppBaseBean bean) {
        String key = null;
        if(bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
            key = appBean.getAppCode();
            return mPopularMap.containsKey(key);
        } else if(bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean appBean = (WorkbenchAppGroupBean) bean;
            key = appBean.getId();
            return mPopularMap.containsKey(key);

        }
        return false;
    }

    @Override
    public boolean longClickApp(View v, WorkbenchAppBaseBean bean) {
        if(TextUtils.isEmpty(mCurrentRoleId)) {
            return true;
        }
        Intent intent = new Intent(this, WorkbenchPopularEditActivity.class);
        intent.putExtra(".intent.extra.ROLE_WORKBENCH_ROLE_ID", mCurrentRoleId);
        intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
        //获取当前长按View 的位置  定位跳转
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int top = location[1];
        int[] appbarLocation = new int[2];
        mTitleView.getLocationOnScreen(appbarLocation);
        // Offset of the pressed view below the title bar: view top minus title top minus title
        // height. Example: 900 - 60 - 150 = 690, passed on as the scroll offset.
        int pos = top - appbarLocation[1] - mTitleView.getMeasuredHeight();
        // App code for apps or id for groups; null for any other type.
        String allPopularId = null;
        if(bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
            allPopularId = appBean.getAppCode();
        } else if(bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean appBean = (WorkbenchAppGroupBean) bean;
            allPopularId = appBean.getId();
        }
        intent.putExtra(".intent.extra.WORKBENCH_JUMP_BEAN_ID", allPopularId);
        intent.putExtra(".intent.extra.WORKBENCH_JUMP_BEAN_SCROLL_OFFSET", pos);
        startActivity(intent);
        return true;
    }

    private void showGridPopupWindow(WorkbenchAppGroupBean groupBean) {
        // Only one group popup stays open; the new one shares mPopularMap and uses this activity
        // as its operator.
        if(mAppPopupWindow != null) {
            mAppPopupWindow.dismiss();
        }
        mAppPopupWindow = new WorkbenchGroupGridPopupWindow(this, groupBean, mPopularMap, false, true, this);
        mAppPopupWindow.showPopupWindow(mRoot);
    }

    private void showFolderPopupWindow(WorkbenchAppFolderBean folderBean) {
        if(mFolderPopupWindow != null) {
            mFolderPopupWindow.dismiss();
        }
        // Taps in the folder popup go through appItemClick with the popular page code, so apps
        // open and nested groups or folders open their own popups; long press and edit do nothing.
        mFolderPopupWindow = new WorkbenchFolderPopupWindow(this, folderBean, mPopularMap, new OnWorkbenchAppBaseBeanListener() {
            @Override
            public void onItemClick(WorkbenchAppBaseBean bean) {
                appItemClick(bean, "0Ouawv2");
            }

            @Override
            public void onItemLongClick(WorkbenchAppBaseBean bean) {

            }

            @Override
            public void onItemEdit(WorkbenchAppBaseBean bean) {

            }
        });
        mFolderPopupWindow.showPopupWindow(mRoot);
    }

    /**
     * Parses the role's cached JSON array from account preferences. Returns null when nothing is
     * cached, which makes refreshRecommendView hide the carousel. Entries the parser returns as
     * null are skipped, and a JSON error stops parsing and returns the apps read so far.
     */
    private ArrayList<WorkbenchAppBean> getRoleRecommendApps() {
        ArrayList<WorkbenchAppBean> beans = new ArrayList<WorkbenchAppBean>();
        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        String content = preferences.getString(String.format("workbench_current_role_recommend_cache_%s", mCurrentRoleId), null);
        if(TextUtils.isEmpty(content)) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(content);
            for(int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                WorkbenchAppBean appBean = HttpEntityResolver.parseRoleWorkbenchAppBean(jsonObject, mCurrentRoleId);
                if(appBean != null) {
                    beans.add(appBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beans;
    }
}
