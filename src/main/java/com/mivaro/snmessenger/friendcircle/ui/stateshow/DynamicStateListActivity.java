/*
 * Shows a scrolling list of posts in one of four modes picked from the launch extras: the shared
 * square feed with square, followed and topic-category tabs, one topic's detail page, the
 * signed-in user's own home page, or another user's home page. onCreate reads the extras, picks
 * the mode, builds that mode's header, fills the list from the local database and then starts
 * background runnables on the thread pool. Each runnable reports back through mHandler with a
 * message code, and the handler merges rows into mDynamicsList and mStickyList before refreshData
 * hands both lists to the adapter. Pull-down refresh and reaching the list bottom both go through
 * syncStatusThread, which sets mPullLatest and mPageNo; later handler cases and getLastDid read
 * both. The comment bar, emoji panel, cover upload and an EventBus subscriber share
 * mCurrentStateItem and the header views.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.DynamicStateInfo;
import com.mivaro.imengine.entity.http.FriendsTopicInfoEntity;
import com.mivaro.imengine.entity.http.GetStatusByTopicEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseFragmentActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.HorizontalListView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetBlogTopicInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetHotTopicsRunnable;
import com.mivaro.snmessenger.businessunit.GetSquareListRunnable;
import com.mivaro.snmessenger.businessunit.GetSquareStatusListRunnable;
import com.mivaro.snmessenger.businessunit.GetTopicDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.RequestTopicClassifyRunnable;
import com.mivaro.snmessenger.businessunit.UpdateMomentsCoverRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.DynamicManager;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.CommentAndShow;
import com.mivaro.snmessenger.friendcircle.ui.DynamicStateNotificationListActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.smallvideo.CaptureSmallVideoActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicClassifyAdapter;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicDetailFragment;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicSearchActivity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DensityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.FlowLayout;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态列表页面
 * 1、公司动态圈
 * 2、个人主页
 * 3、话题详情页
 */

public class DynamicStateListActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Tag for every LogX call in this class.
     */
    private static final String TAG = DynamicStateListActivity.class.getSimpleName();
    /**
     * Message code posted by the worker in readDynamicDataFromDB. It shares the mHandler switch
     * with the server result codes, so its value has to stay distinct from every other case label
     * there.
     */
    private static final int ADD_DATA_FROMDB_REFRESH = 2;
    private static final int TRANSLATION_THRESHOLD_VALUE = 8;
    /**
     * Duration in milliseconds of the header slide back to zero translation after a double tap on
     * the title bar.
     */
    private static final int TRANSLATION_ANIM_TIME = 250;
    private static final int TRANSLATION_MAX_VELOCITY_IN_DP = 1600; // 最大滑动速度(dp)
    /**
     * Square is only the starting value. onCreate sets the real mode before initTitle and
     * initViews run, and both of those branch on it.
     */
    private ListMode mMode = ListMode.Square;
    /**
     * 个人主页对应的用户jid
     */
    private String mJid = null;
    /**
     * 话题id，大于0时为话题详情页
     */
    private long mTopicId = 0L;
    /**
     * The three topic extras below are filled from the intent. They become a TopicBean only when
     * the id is positive and all three are non-empty.
     */
    private String mTopicDesc = null;
    private String mTopicAvatar = null;
    private String mTopicParTakeNum = null;
    /**
     * Either built from the intent extras, loaded from TopicStorage in initViews, or replaced by
     * refreshTopicHeader when the server answers.
     */
    private TopicBean mTopicBean = null;
    /**
     * Page counter for the page-based requests. syncStatusThread resets it to 1 on refresh, and
     * handler cases 161, 103 and 104 increment it after each page arrives, so a load-more asks for
     * the page after the last one received.
     */
    private int mPageNo = 1;
    /**
     * Page size for topic and database reads. The square feed uses SQUARE_LIST_PAGE_SIZE instead.
     */
    private int mPageSize = 10;
    /*
     * 标题
     */
    private String mTitleName = "";
    /**
     * The signed-in account's uid. It is used as the publisher id when deleting a post and as the
     * target of the title_add jump.
     */
    private String mMyJid;
    private DynamicStateListAdapter mAdapter;
    private EventBusHandler mEventBusHandler;
    /**
     * True for a refresh and false for a load-more. syncStatusThread sets it, and getLastDid, the
     * database handler case and onRefreshResult read it to decide whether to replace or append.
     */
    private boolean mPullLatest = true;
    /**
     * Double-tap state for the title bar: tap count, times of the first and second tap, and the id
     * of the view tapped first.
     */
    private int count = 0;
    private long firstClickTime = 0, secClickTime = 0;
    private long firstId = 0;
    /**
     * 头部刷新/尾部加载线程
     */
    private BusinessRunnable mHeadRefreshRunnable, mFooterRefreshRunnable;
    /**
     * 获取热门话题线程
     */
    private GetHotTopicsRunnable mGetHotTopicsRunnable;
    /**
     * Kept so stopThread can cancel it.
     */
    private GetSquareListRunnable mGetSquareListRunnable;
    /**
     * Holds the square-feed request in flight. getSquareStatusList refuses to start another while
     * this one still reports isExisting.
     */
    private GetSquareStatusListRunnable mGetSquareStatusListRunnable;
    /**
     * 获取名片Runnable
     */
    private GetVcardsRunnable mGetVcardsRunnable;
    /*
     * 收藏
     */
    private AddFavoriteRunnable mAddFavoriteRunnable = null;
    /**
     * The post that the comment bar, the comment popup and the add or delete comment results act
     * on. showInputEditText and showCommentMenu set it, and handler case 163 and
     * delCommentForResult read it.
     */
    private DynamicStateBx mCurrentStateItem;
    /**
     * The post whose deletion is pending. Handler case 117 removes this exact instance from
     * whichever list holds it.
     */
    private DynamicStateBx mDynamicStateItem;
    /**
     * 删除动态状态的时候使用的icon view
     */
    private View mDeleteIcon;
    /**
     * Index of the selected topic category. It survives category reloads, so showOneTopic and the
     * adapter highlight keep the user's choice.
     */
    private int mCurCheckPosition;

    public static final long CLASSIFY_ID_PARTAKE = Long.MAX_VALUE;
    /**
     * @-mentions gathered by onMemberSelectEvent for the next comment. After sending, it is
     * replaced with a new list rather than cleared, so the list handed to mCommentAndShow is left
     * as it was.
     */
    private ArrayList<AtEntity> mAtEntities = new ArrayList<AtEntity>();
    /**
     * 动态列表
     */
    private List<DynamicStateBx> mDynamicsList = new ArrayList<>();
    /**
     * Pinned posts. They are passed to the adapter next to mDynamicsList, cleared together with it
     * on every refresh, and counted by refreshNoResultUi and getLastDid.
     */
    private List<DynamicStateBx> mStickyList = new ArrayList<>();
    // XML specific fields
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mInputMessage;
    private EmojiView mEmojiView;
    private InputMethodManager mInputMethodManager;
    private IconText mExpression;
    private IconText sendComment;
    /**
     * 评论输入栏
     */
    public LinearLayout mRlBottom;
    /**
     * Sends comments and replies. It reports results back through mHandler.
     */
    private CommentAndShow mCommentAndShow = new CommentAndShow();
    /**
     * Chooses between commentDynamicState and replyCommentProcess when Send is tapped.
     * showInputEditText resets it to CommentState, and setReplyInfo switches it to ReplyComment
     * afterwards.
     */
    private CommentType mCommentType = CommentType.CommentState;
    /**
     * 列表底部加载更多视图
     */
    private View mFooterView;
    /**
     * 长按弹出菜单
     */
    private LongClickPopUpMenu mLongClickPopMenu;
    /**
     * Non-null only while the spinner is showing. showDialog creates it only when null, and every
     * handled message dismisses it and sets it back to null, so at most one is shown.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private RequestTopicClassifyRunnable mRequestClassifyRunnable;
    private UpdateMomentsCoverRunnable mUploadCoverRunnable;
    /**
     * 排序类型：0 热点排序，1 时间排序
     */
    private int mSortType = 1;
    private View mSortTypeLy;
    private TextView mSortTypeText;
    private List<TopicClassifyBean> mTopicClassifyList = new ArrayList<>();
    /**
     * 话题列表布局
     */
    private View mTopicsListLy;
    private View mTopicsSearchBar;
    /*
     * 滑动话题框
     */
    private HorizontalListView mTopicClassifyListView;
    private TopicClassifyAdapter mTopicClassifyAdaper;
    /**
     * 标题
     */
    private View mDynamicListTitleBar;
    private TextView mTitleView;
    /**
     * Selected square tab. syncStatusThread and readDynamicDataFromDB branch on it, and TopicsSort
     * also hides the empty-state view.
     */
    private PageSortType mPageSortType = PageSortType.SquareSort;
    private TextView mNotifyNum;
    private CircleView mNotifyPortrait;
    /*
     * 热门话题相关变量
     */
    private final int HOT_TOPICS_COUNT = 3;
    /**
     * List header: the square hot-topic and sort layout, or the topic detail layout, inflated in
     * initTitle. setHotTopics hides it when the hot-topic fetch fails, and the title double tap
     * animates its translation.
     */
    private View mHeaderView;
    private View mSpaceView;
    private int mHeaderViewHeight;
    private LinearLayout mNotifyLayout;
    private FlowLayout mFlowLayout;
    private List<TopicBean> mHotTopics;
    private HotTopicsGridViewAdapter mHotTopicsAdapter;
    private int mNotifyViewHeight;
    /**
     * 列表总布局
     */
    private RelativeLayout mRootLayout;
    /**
     * 无结果布局
     */
    private LinearLayout mNoDynamic;
    /*
     * 广场/关注/话题 排序tab
     */
    private LinearLayout mSquareSortLayout, mFocusSortLayout, mTopicsSortLayout;
    private ImageView mSquareSortIcon, mFocusSortIcon, mTopicsSortIcon;
    private TextView mSquareSortText, mFocusSortText, mTopicsSortText;
    private View mSquareSortLine, mFocusSortLine, mTopicsSortLine;
    /**
     * Read by the title double tap to decide whether the header must slide back into place.
     */
    private boolean mIsTitleHide = false;
    /**
     * While this animation runs, dispatchTouchEvent stops after super, so the header position it
     * animates is left alone.
     */
    private ObjectAnimator mTranslateAnim;  //用来控制列表和标题的动画
    /**
     * Y position of the last ACTION_DOWN seen by dispatchTouchEvent.
     */
    private float mLastY = 0;
    /**
     * Created on the first dispatched touch and fed every event after that. getYVelocity reads it.
     */
    public VelocityTracker mVelocityTracker;
    private boolean mFirstGetSquareList = true;
    private CircleView mTopicImg;
    private TextView mNameOfUser;
    private TextView mDescriptionOfTopic;
    private TextView mTopicTitle;
    private TextView mTopicCreater;
    private TextView mPartakeNum;
    /*
     * 通用参数
     */
    private final int SQUARE_LIST_PAGE_SIZE = 10;
    private int mSquareHotStatusOffset = 0;
    /*******个人主页****************/
    private ListView mWrapListView;
    private View mListViewHeader;
    private TextView mSignature;
    private ImageView mHeaderImageShadow;
    private FrameLayout mHeaderImageLayout;
    /**
     * Gives the cover image area a fixed height of 280 dp, converted to pixels once in initTitle.
     */
    private RelativeLayout.LayoutParams mImageLayoutParams;
    /*
     * 个人主页header
     */
    private CircleView mMainUserHeader;
    private ImageView mHeaderImage;
    private TextView mHeaderImageSetText;
    private CommonMenuPopupWindow mPopupWindow = null;
    /**
     * Set by startCapturePicture. It makes the next camera result (request 1015) open the post
     * composer instead of the crop screen for a new cover, and is reset once used.
     */
    private boolean mIsSendDynamic = false;
    private IconText mShareTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: getIntentInfo must fill the fields the mode test reads, and the mode
        // must be known before initTitle and initViews build the mode-specific views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state_list);
        getIntentInfo();
        // A positive topic id wins over any jid. With no topic, an empty jid means the square, and
        // otherwise the jid decides between the own page and a friend's page.
        if (mTopicId > 0) {
            mMode = ListMode.Topics;
        } else {
            if (TextUtils.isEmpty(mJid)) {
                mMode = ListMode.Square;
            } else if (ProtocolUtils.isMyJid(mJid)) {
                mMode = ListMode.PersonalHomePage;
            } else if (!ProtocolUtils.isMyJid(mJid)) {
                mMode = ListMode.FriendHomePage;
            } else {
                mMode = ListMode.Square;
            }
        }
        mMyJid = LoginAccountManager.getAccount().getUid();
        // initTitle inflates the headers and finds mTitleView, mHeaderView, mListViewHeader and
        // mTopicClassifyListView, which initViews then uses, so these two calls cannot swap.
        initTitle();
        initViews();
        initDynamicNewLayout();
        // Replaced with a Vector, whose methods are synchronized, before the adapter is built.
        // getLastDid copies this list from a pool thread inside readDynamicDataFromDB.
        mDynamicsList = new Vector<>();
        // The adapter gets both lists plus the topic flag and the jid. refreshData later passes
        // the same two lists again through notify.
        mAdapter = new DynamicStateListAdapter(this, mDynamicsList, mStickyList, mMode == ListMode.Topics, mJid);
        mWrapListView.setAdapter(mAdapter);
        // Hides the empty-state view while a drag is in progress and re-evaluates it when the drag
        // ends. Returning false declines the drag, but the platform still delivers the ended event
        // to every view that saw the start.
        mWrapListView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        mNoDynamic.setVisibility(View.GONE);
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        refreshNoResultUi();
                        break;
                }
                return false;
            }
        });
        mWrapListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load-more starts only when scrolling comes to rest at the bottom: the footer
                // is shown, then syncStatusThread(false) fetches the next page. stopFooterRefresh
                // in the handler hides the footer again.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    if (UiUtils.isViewBottomReached(mWrapListView)) {
                        if (mFooterView != null) {
                            mFooterView.setVisibility(View.VISIBLE);
                            syncStatusThread(false);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mWrapListView.setOnItemClickListener(this);
        mWrapListView.setOnItemLongClickListener(this);
        mWrapListView.setOnTouchListener(this);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same path as the first load, with page 1 and
                // mPullLatest set to true.
                syncStatusThread(true);
            }
        });
        // Cached rows are requested first so the list can show something while the spinner and the
        // network refresh run. Both results arrive through mHandler, and with mPullLatest true
        // each one replaces the list contents.
        readDynamicDataFromDB();
        showDialog();
        syncStatusThread(true);
        // Registered after the first requests start and unregistered in onDestroy. Its methods
        // fill the profile header, insert mentions and prepend newly sent posts.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        initPopupWindow();
    }

    private void initViews() {
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mNoDynamic = (LinearLayout) findViewById(R.id.dynamic_state_no_dynamic);
        // Hidden until refreshNoResultUi has a loaded result to judge by.
        mNoDynamic.setVisibility(View.GONE);
        mWrapListView = (ListView) findViewById(R.id.dynamic_state_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Headers and the footer are added here, before onCreate calls setAdapter. Older platform
        // versions only accept ListView headers before an adapter is set.
        if (mMode == ListMode.Topics) { //公司圈进入话题页
            mTitleView.setText("话题详情");
            // Falls back to the database when the intent did not carry all the topic fields.
            if (mTopicBean == null) { // 通过话题ID从数据库取值
                mTopicBean = TopicStorage.getTopicById(mTopicId);
            }
            mWrapListView.addHeaderView(mHeaderView);
            // refreshTopicHeader accepts null: it skips the text and only applies the empty-state
            // margin, and handler case 1613 fills the header later.
            refreshTopicHeader(mTopicBean);
        } else if (mMode == ListMode.Square) {
            // A tap on a category records its index, swaps the detail fragment and moves the
            // highlight.
            mTopicClassifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long classifyId = mTopicClassifyList.get(position).getClassifyId();
                    mCurCheckPosition = position;
                    //切换话题
                    showOneTopic(classifyId, position);
                    mTopicClassifyAdaper.setSelectedPosition(position);
                    mTopicClassifyAdaper.notifyDataSetChanged();
                }
            });
            mTopicClassifyAdaper = new TopicClassifyAdapter(this, mTopicClassifyList);
            mTopicClassifyListView.setAdapter(mTopicClassifyAdaper);
            mWrapListView.addHeaderView(mHeaderView);
            mTitleView.setText(R.string.colleague_circle);
            initSquareHeader();
            // mHotTopics is created only in square mode, and syncStatusThread touches it only in
            // the square branch.
            mHotTopics = new ArrayList<>();
        } else if (mMode == ListMode.PersonalHomePage || mMode == ListMode.FriendHomePage) {
            // The own page uses a fixed string. A friend's page uses the name passed in the
            // intent.
            mTitleView.setText(mMode == ListMode.PersonalHomePage ? getString(R.string.home_page) : mTitleName);
            // The signature line is only shown on the signed-in user's own page.
            mSignature.setVisibility(mMode == ListMode.PersonalHomePage ? View.VISIBLE : View.GONE);
            // Fills avatar, name and signature from the cache, or requests the card so the
            // EventBus handlers can fill them later.
            showInfo(mJid);
            mWrapListView.addHeaderView(mListViewHeader);
        }
        // Inflated without a parent, and hidden until the scroll listener detects the bottom.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE); //最初 隐藏
        mWrapListView.addFooterView(mFooterView);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back first closes an open comment bar and its keyboard. The event is still passed to
        // super, so closing the bar does not consume the back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mRlBottom.getVisibility() == View.VISIBLE) {
                mRlBottom.setVisibility(View.GONE);
                // The keyboard is hidden 300 ms later on a timer thread.
                keyBoardOpenOrClose(false); //防止点击返回之后键盘还存在
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // 记录滑动速度和手指按下的位置
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs before any check, so the list and every child get each event whatever this
        // method returns after it.
        super.dispatchTouchEvent(event);
        // Velocity is tracked in every mode, including home pages, before the early returns below.
        acquireVelocityTrackerAndAddMovement(event);
        // Home pages have no sliding header, so they stop here.
        if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
            return false;
        }
        // Ignores touches while the header animation plays, so the recorded Y does not jump
        // mid-animation.
        if (mTranslateAnim != null && mTranslateAnim.isRunning()) {
            return false;
        }
        int action = event.getAction();
        float y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the finger went down. Moves are measured against this value.
                y = event.getY();
                mLastY = y;
                return true;

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                float scollY = y - mLastY;
                float abs = Math.abs(scollY);
                boolean scrollDirection = y > mLastY;
                if (scrollDirection) {
                } else if (isTopReached()) {
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Creates the tracker lazily on the first touch and adds every later event to it.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Reports vertical velocity in pixels per second, because 1000 is the time unit in ms. It
     * needs at least one dispatched touch first, since the tracker is created there.
     */
    public float getYVelocity() {
        final int units = 1000;
        mVelocityTracker.computeCurrentVelocity(units);
        return mVelocityTracker.getYVelocity();
    }

    /**
     * An empty or missing adapter counts as being at the top. Otherwise position 0 must be visible
     * and laid out; in modes with a header, position 0 is that header row, not the first post.
     */
    public boolean isTopReached() {
        Adapter adapter = mWrapListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }

        // First child is the top most child.
        return mWrapListView.getFirstVisiblePosition() == 0
                && mWrapListView.getChildAt(0) != null;
    }

    private void initPopupWindow() {
        // The three arrays are parallel: index i gives the icon, icon colour and label of the same
        // item. The click listener below dispatches on the label resource ids used here.
        int[] mLeftMenuIcons = new int[]{R.string.ttf_notice_solid, R.string.ttf_edit_publish_solid};
        int[] mLeftMenuIconsColor = new int[]{R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color};
        final int[] mLeftMenuStrings = new int[]{R.string.message_list, R.string.publish_dynamics};
        List<PopMenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < mLeftMenuStrings.length; i++) {
            PopMenuItem menuItem = new PopMenuItem(mLeftMenuIcons[i], mLeftMenuStrings[i]);
            menuItem.setIconColor(mLeftMenuIconsColor[i]);
            menuItems.add(menuItem);
        }
        // With the feature flag off, the last item, which is publish, is dropped and only the
        // message list entry remains. Publish therefore has to stay last in the arrays.
        if (!FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            int lastIndex = menuItems.size() - 1;
            menuItems.remove(lastIndex);
        }
        mPopupWindow = new CommonMenuPopupWindow(this, menuItems);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message list entry opens the notification list. The publish entry opens the
                // chooser for video, photo or text post.
                if (id == R.string.message_list) {
                    Intent intent = new Intent();
                    intent.setClass(DynamicStateListActivity.this, DynamicStateNotificationListActivity.class);
                    startActivity(intent);
                } else if (id == R.string.publish_dynamics) {
                    showShareContentTypesDialog();
                }
            }
        });
    }

    /**
     * Finds the three square tabs. Each tab layout sends its clicks to onClick, which calls
     * switchSortType with the tab's id.
     */
    private void initSquareHeader() {
        mSquareSortLayout = (LinearLayout) findViewById(R.id.square_sort_layout);
        mSquareSortLayout.setOnClickListener(this);
        mSquareSortText = (TextView) findViewById(R.id.square_sort_text);
        mSquareSortIcon = (ImageView) findViewById(R.id.square_sort_icon);
        mSquareSortLine = findViewById(R.id.square_line);
        mFocusSortLayout = (LinearLayout) findViewById(R.id.focus_sort_layout);
        mFocusSortLayout.setOnClickListener(this);
        mFocusSortText = (TextView) findViewById(R.id.focus_sort_text);
        mFocusSortIcon = (ImageView) findViewById(R.id.focus_sort_icon);
        mFocusSortLine = findViewById(R.id.focus_line);
        mTopicsSortLayout = (LinearLayout) findViewById(R.id.topics_sort_layout);
        mTopicsSortLayout.setOnClickListener(this);
        mTopicsSortText = (TextView) findViewById(R.id.topics_sort_text);
        mTopicsSortIcon = (ImageView) findViewById(R.id.topics_sort_icon);
        mTopicsSortLine = findViewById(R.id.topics_line);
    }

    private void initTitle() {
        mTitleView = (TextView) findViewById(R.id.title_text);
        LinearLayout tabSortView = (LinearLayout) findViewById(R.id.tab_view);
        // The tab bar starts hidden and is only shown in square mode.
        tabSortView.setVisibility(View.GONE);
        if (mMode == ListMode.Square) {
            tabSortView.setVisibility(View.VISIBLE);
            // Inflated without a parent. It holds the hot-topic flow layout and the sort toggle,
            // and initViews adds it as a list header.
            mHeaderView = LayoutInflater.from(DynamicStateListActivity.this).inflate(R.layout.friends_topics_sort_header_layout, null);
            mFlowLayout = (FlowLayout) mHeaderView.findViewById(R.id.topic_flow_ly);
            mSortTypeLy = mHeaderView.findViewById(R.id.sort_type_ly);
            mSortTypeText = (TextView) mHeaderView.findViewById(R.id.sort_type_text);
            // Flips the sort: 1 (time) becomes 0 (heat) and the reverse. The label shows the new
            // order, then the spinner appears and the list reloads from page 1. Example: mSortType
            // 1, tap, 0 with the heat label, refresh.
            mSortTypeLy.setOnClickListener(v -> {
                if (mSortType == 0) {
                    mSortType = 1;
                    mSortTypeText.setText(R.string.friends_sort_by_time);
                } else {
                    mSortType = 0;
                    mSortTypeText.setText(R.string.friends_sort_by_heat);
                }
                showDialog();
                syncStatusThread(true);
            });
            // The topic category list and its search bar belong to the activity layout, not the
            // list header. setSortType swaps them with the post list.
            mTopicsListLy = findViewById(R.id.topics_list_ly);
            mTopicsSearchBar = findViewById(R.id.search_bar);
            mTopicsSearchBar.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(DynamicStateListActivity.this, TopicSearchActivity.class);
                startActivity(intent);
            });
            mTopicClassifyListView = (HorizontalListView) findViewById(R.id.horizontal_list);
        } else if (mMode == ListMode.Topics) {
            // Topic detail header with image, title, hosts, participant count and its own sort
            // toggle, which behaves like the square one.
            mHeaderView = LayoutInflater.from(DynamicStateListActivity.this).inflate(R.layout.friends_topic_detail_header_layout, null);
            mDescriptionOfTopic = (TextView) mHeaderView.findViewById(R.id.topic_description);
            mTopicImg = (CircleView) mHeaderView.findViewById(R.id.topic_img);
            mTopicTitle = (TextView) mHeaderView.findViewById(R.id.topic_title);
            mTopicCreater = (TextView) mHeaderView.findViewById(R.id.creater_text);
            mPartakeNum = (TextView) mHeaderView.findViewById(R.id.partake_num);
            mSortTypeLy = mHeaderView.findViewById(R.id.sort_type_ly);
            mSortTypeText = (TextView) mHeaderView.findViewById(R.id.sort_type_text);
            mSortTypeLy.setOnClickListener(v -> {
                if (mSortType == 0) {
                    mSortType = 1;
                    mSortTypeText.setText(R.string.friends_sort_by_time);
                } else {
                    mSortType = 0;
                    mSortTypeText.setText(R.string.friends_sort_by_heat);
                }
                showDialog();
                syncStatusThread(true);
            });
        } else if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
            // Home page header with cover, avatar, name and signature. Avatar and cover taps go to
            // onClick.
            mListViewHeader = LayoutInflater.from(DynamicStateListActivity.this).inflate(R.layout.header_personal_homepage, null);
            mNameOfUser = (TextView) mListViewHeader.findViewById(R.id.user_name);
            mSignature = (TextView) mListViewHeader.findViewById(R.id.signature);
            mHeaderImage = (ImageView) mListViewHeader.findViewById(R.id.header_image);
            mHeaderImageSetText = (TextView) mListViewHeader.findViewById(R.id.header_image_text);
            mHeaderImageShadow = (ImageView) mListViewHeader.findViewById(R.id.header_image_shadow);
            mHeaderImageLayout = (FrameLayout) mListViewHeader.findViewById(R.id.header_image_layout);
            mImageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(280));
            mHeaderImageShadow.setImageResource(R.drawable.default_cover_shadow_big);
            mHeaderImageLayout.setLayoutParams(mImageLayoutParams);
            mHeaderImage.setOnClickListener(this);
            mMainUserHeader = (CircleView) mListViewHeader.findViewById(R.id.user_head);
            mMainUserHeader.setOnClickListener(this);
            // The own page reads the cover id from account preferences and shows the set-cover
            // hint when there is none. A friend's page reads the id cached per jid and never shows
            // the hint.
            String coverId = null;
            if (ProtocolUtils.isMyJid(mJid)) {
                coverId = getHomePageCoverId();
                // 可能用户还没有设置过封面
                if (TextUtils.isEmpty(coverId)) {
                    mHeaderImageSetText.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(mJid)) {
                coverId = FriendCircleUtils.getCoverId(mJid);
                mHeaderImageSetText.setVisibility(View.GONE);
            }
            // Returns at once for an empty id, which leaves the layout's default image.
            setCoverImage(mJid, coverId);
        }
        // 双击标题 列表自动滚动到顶部
        mDynamicListTitleBar = findViewById(R.id.dynamic_list_title);
        // Double-tap detector for the title bar. Two downs on the same view less than 500 ms apart
        // scroll to the top and, if the header is hidden, slide it back to translation 0. Example:
        // taps at 0 and 300 ms count as a double tap; at 0 and 700 ms the counters reset instead.
        mDynamicListTitleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //最后一个点击事件距离当前点击事件超过5s。则将count清零。作废。
                    if (firstClickTime != 0 && firstId != 0 &&
                            (SystemClock.elapsedRealtime() - firstClickTime) > 5000) {
                        count = 0;
                        firstClickTime = 0;
                        firstId = 0;
                    }
                    //点击事件计数
                    count++;

                    if (count == 1) {
                        //记录第一次点击事件时间
                        firstClickTime = SystemClock.elapsedRealtime();
                        //记录第一次点击事件对应的控件id
                        firstId = v.getId();
                    } else if (count == 2) {
                        //记录第二次点击事件时间
                        secClickTime = SystemClock.elapsedRealtime();
                        if (secClickTime - firstClickTime < 500
                                && v.getId() == firstId) {
                            //两次点击事件的控件id相同，时间在支持的范围内，则执行双击事件。
                            mWrapListView.setSelection(0);
                            if (mIsTitleHide) {
                                mTranslateAnim = ObjectAnimator.ofFloat(mHeaderView, "TranslationY", mHeaderView.getY(), 0);
                                mTranslateAnim.setDuration(TRANSLATION_ANIM_TIME);
                                mTranslateAnim.start();
                            }
                        }
                        // Every second tap resets all counters, whether or not it counted as a
                        // double tap.
                        count = 0;
                        firstClickTime = 0;
                        secClickTime = 0;
                        firstId = 0;
                    }
                }
                // Consumes the event so the title bar keeps getting the rest of the gesture.
                return true;
            }
        });
        // 返回、搜索、加号按钮
        IconText back = (IconText) findViewById(R.id.back);
        back.setOnClickListener(this);
        ImageView search = (ImageView) findViewById(R.id.title_search);
        ImageView addIcon = (ImageView) findViewById(R.id.title_add);
        // The add icon, which opens the user's own list, is only shown on the square. Search is
        // hidden on friend pages.
        if (mMode == ListMode.Square) {
            addIcon.setVisibility(View.VISIBLE);
        } else {
            addIcon.setVisibility(View.INVISIBLE);
        }
        addIcon.setOnClickListener(this);
        if (mMode == ListMode.FriendHomePage) {
            search.setVisibility(View.INVISIBLE);
        } else {
            search.setVisibility(View.VISIBLE);
        }
        search.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1015: //拍照，并进行裁剪
                // The camera writes to the shared static file in PicUtil. The exists check skips
                // the case where nothing was saved.
                File file = PicUtil.sCameraFileSource;
                if (file != null && file.exists()) {
                    // A photo taken from the publish menu goes to the composer. Otherwise it goes
                    // to the crop screen, whose result comes back as request 1016 for a new cover.
                    if (mIsSendDynamic) {
                        Intent dynamicSendIntent = new Intent(this, DynamicStateSendActivity.class);
                        // 横竖屏问题
                        Bitmap bitmap = MediaTools.rotateBitmapIfNeeded(file.getAbsolutePath());
                        if (bitmap != null) {
                            File picFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                            dynamicSendIntent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, picFile.getPath());
                        } else {
                            dynamicSendIntent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, file.getPath());
                        }
                        // On a topic page the composer is pre-filled with this topic.
                        if (mMode == ListMode.Topics) {
                            dynamicSendIntent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
                            dynamicSendIntent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
                        }
                        startActivity(dynamicSendIntent);
                        // Cleared after use, so the next camera result without the publish menu is
                        // treated as a cover.
                        mIsSendDynamic = false;
                    } else {
                        PicUtil.startCropActivityForResult(Uri.fromFile(file), DynamicStateListActivity.this, false, 1016);
                    }
                    // 通知媒体库扫描新拍的照片
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                            null, null);
                }
                break;
            case 1016: //裁剪完毕
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri cropResultUri = PicUtil.handleCropResult(data);
                        uploadCoverImage(cropResultUri); //上传封面
                    }
                } else if (resultCode == 96) {
                    PicUtil.handleCropError(data, this);
                }
                break;
            case 1017:// 图文动态
                if (resultCode == RESULT_OK) {
                    Intent dynamicSendIntent = new Intent(this, DynamicStateSendActivity.class);
                    // The composer receives the returned extras unchanged.
                    dynamicSendIntent.putExtras(data.getExtras());
                    startActivity(dynamicSendIntent);
                }
                break;
            case 1014: //手机图库选择图片
                // A null result shows the no-photos toast. A picked image goes to the crop screen
                // with the same 1016 follow-up as the camera path.
                if (data != null) {
                    Uri mediaUri = data.getData();
                    PicUtil.startCropActivityForResult(mediaUri, DynamicStateListActivity.this, false, 1016);
                } else {
                    Toast.makeText(this, R.string.no_photos, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1089: // 动态详情页返回
                // Finds the post by state id in mDynamicsList. With RESULT_OK and an item
                // returned, the updated copy replaces it at the same index; in every other case
                // the post is only removed. Example: ids [9,7,5] and stateId 7 give i=1, and the
                // new item is put back at index 1.
                if (data != null) {
                    long stateId = data.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, 0);
                    DynamicStateBx commentItem = data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
                    Iterator<DynamicStateBx> iterator = mDynamicsList.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        DynamicStateBx item = iterator.next();
                        DynamicStateBean state = item.getDynamicStateBean();
                        if (state != null && stateId == state.getStateId()) {
                            mDynamicsList.remove(i);
                            if (commentItem != null && resultCode == RESULT_OK) {
                                mDynamicsList.add(i, commentItem);
                            }
                            refreshData();
                            // Leaves the loop right after changing the list; the iterator would
                            // fail if it advanced after that remove. Pinned posts in mStickyList
                            // are not searched.
                            break;
                        }
                        i++;
                    }
                }
                break;
        }
    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        // A friend name, if present, takes precedence over a topic name as the page title.
        if (intent.hasExtra(EventUtils.EXTRA_FRIEND_NAME)) {
            mTitleName = intent.getStringExtra(EventUtils.EXTRA_FRIEND_NAME);
        } else if (intent.hasExtra(EventUtils.EXTRA_TOPIC_NAME)) {
            mTitleName = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
        }
        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_DESC)) {
            mTopicDesc = intent.getStringExtra(EventUtils.EXTRA_TOPIC_DESC);
        }
        if (intent.hasExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID)) {
            mTopicId = intent.getLongExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, 0L);
        }
        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_AVATAR)) {
            mTopicAvatar = intent.getStringExtra(EventUtils.EXTRA_TOPIC_AVATAR);
        }
        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM)) {
            mTopicParTakeNum = intent.getStringExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM);
        }
        // A TopicBean is built only from a complete set of extras. Otherwise initViews loads the
        // topic from the database by id.
        if (mTopicId > 0 && !TextUtils.isEmpty(mTopicDesc) && !TextUtils.isEmpty(mTopicAvatar) && !TextUtils.isEmpty(mTopicParTakeNum)) {
            mTopicBean = new TopicBean();
            mTopicBean.setPartakeNum(mTopicParTakeNum);
            mTopicBean.setTopicName(mTitleName);
            mTopicBean.setSummary(mTopicDesc);
            mTopicBean.setTopicId(mTopicId);
            mTopicBean.setPortraitId(mTopicAvatar);
        }
        // Without this extra mJid stays null, which means the square unless a topic id was given.
        if (intent.hasExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID)) {
            mJid = intent.getStringExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID);
        }
    }

    private void initDynamicNewLayout() {
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        // Touches on the comment bar are consumed in onTouch, so they do not reach the list below.
        mRlBottom.setOnTouchListener(this);
        mInputMessage = (EditText) findViewById(R.id.dynamic_state_input_message);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());
        sendComment = (IconText) findViewById(R.id.dynamic_state_send_message);
        sendComment.setOnClickListener(this);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        // Emoji picked in the panel are inserted into this input field.
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mExpression = (IconText) findViewById(R.id.dynamic_state_insert_face);
        mExpression.setOnClickListener(this);
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled only while the input holds text.
                sendComment.setEnabled(editable.length() != 0);
            }
        };
        mInputMessage.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View view) {
        // Created for the cases that start another screen. The other cases ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.dynamic_state_send_message:
                // Sends as a comment on the post or as a reply to a comment, according to
                // mCommentType. Results come back through mHandler.
                String content = mInputMessage.getText().toString();
                if (mCommentType == CommentType.CommentState) {
                    mCommentAndShow.commentDynamicState(content, mAtEntities, mCurrentStateItem, mHandler);
                } else {
                    mCommentAndShow.replyCommentProcess(content, mAtEntities, mCurrentStateItem, mHandler);
                }
                // The bar, emoji panel and keyboard all close at once after sending, and the
                // mention list and text are reset for the next comment.
                mAtEntities = new ArrayList<AtEntity>();
                mInputMessage.setText("");
                mRlBottom.setVisibility(View.GONE);
                mEmojiView.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                break;
            // Tapping the input closes the emoji panel and brings back the emoji icon, because the
            // keyboard takes over.
            case R.id.dynamic_state_input_message: //获取焦点
                mEmojiView.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_live_emoji);
                break;
            case R.id.dynamic_state_insert_face: //点击切换表情，键盘
                showOrHideEmojiView();
                break;
            case R.id.notification: //跳转到公司圈通知页面
                intent.setClass(this, DynamicStateNotificationListActivity.class);
                startActivity(intent);
                break;
            case R.id.share_topic: //分享话题
                intent.setClass(this, DynamicStateSendActivity.class);
                // Turns the current topic into a share entity for the composer.
                ShareInfoEntity shareInfoEntity = EntityTranslator.getShareInfoEntity(mTopicBean);
                intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, shareInfoEntity);
                startActivity(intent);
                break;
            case R.id.square_sort_layout://广场排序切换
                switchSortType(R.id.square_sort_layout);
                break;
            case R.id.focus_sort_layout://关注排序切换
                switchSortType(R.id.focus_sort_layout);
                break;
            case R.id.topics_sort_layout://话题排序切换
                switchSortType(R.id.topics_sort_layout);
                break;
            // A tap on the user name falls through to the avatar case. On a topic page both are
            // ignored.
            case R.id.user_name:
            case R.id.user_head://跳转到名片详情页
                if (mMode == ListMode.Topics) {// 话题详情页面头像，用户名不需要做去用户信息页动作
                    return;
                }
                Jumper.jump2UserInfoActivity(this, mJid);
                break;
            // On the own page this button toggles the popup menu built in initPopupWindow. In
            // other modes it opens the composer directly.
            case R.id.title_search: //搜索按钮
                if (mMode == ListMode.PersonalHomePage) {
                    // 弹出菜单
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    } else {
                        mPopupWindow.show(view, CommonMenuPopupWindow.Location.RIGHT);
                    }
                } else {
                    startDynamicStateSendActivity();
                }
                break;
            case R.id.title_add: //跳转到本人的动态列表
                // Opens the signed-in user's own post list with an empty title name.
                FriendCircleUtils.startActivtyToDynamicStateList(mMyJid, "", this);
                break;
            case R.id.header_image:
                if (mMode != ListMode.PersonalHomePage) {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到动态发送页面
     */
    private void startDynamicStateSendActivity() {
        Intent intent = new Intent();
        intent.setClass(DynamicStateListActivity.this,
                DynamicStateSendActivity.class);
        // On a topic page the composer is pre-filled with this topic's id and name.
        if (mMode == ListMode.Topics) {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
        }
        startActivity(intent);
    }

    private void readDynamicDataFromDB() {
        // Runs on the thread pool. Only the square's followed tab and the two home page modes read
        // local rows; every other case posts nothing. At startup on the square the tab is
        // SquareSort, so nothing is read there.
        Runnable runnable = new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<DynamicStateBx> dynamicList = null;
                if (mMode == ListMode.Square && mPageSortType == PageSortType.FocusSort) {
                    // getLastDid returns Long.MAX_VALUE while mPullLatest is true, so a first load
                    // starts from the newest end.
                    long lastDid = getLastDid();
                    dynamicList = DynamicStateStorage.getDynamicStateBxs(null, lastDid, mPageSize, false);
                } else if (mMode == ListMode.FriendHomePage ||
                        mMode == ListMode.PersonalHomePage) {
                    long lastDid = getLastDid();
                    dynamicList = DynamicStateStorage.getDynamicStateBxs(mJid, lastDid, mPageSize, false);
                }
                // Posts only a non-empty result. The handler then replaces or appends depending on
                // mPullLatest.
                if (dynamicList != null && !dynamicList.isEmpty()) {
                    Message msg = new Message();
                    msg.what = ADD_DATA_FROMDB_REFRESH;
                    msg.obj = dynamicList;
                    mHandler.sendMessage(msg);
                }
            }
        };
        ThreadPoolManager.execute(runnable);
    }

    private void syncStatusThread(boolean refresh) {
        // Set before any request starts, because getLastDid and the handler cases read it.
        mPullLatest = refresh;
        if (refresh) {
            // A load-more keeps the current page, which the success handlers already moved past
            // the last page received.
            mPageNo = 1;
        }
        if (mMode == ListMode.Square) {
            // On the square the topics tab loads categories instead of posts, and the other two
            // tabs fetch the square feed.
            if (mPageSortType == PageSortType.TopicsSort) {
                //加载话题数据
                loadTopicsData();
            } else {
                getSquareStatusList(refresh);
            }
            // Hot topics are fetched only on a refresh while none are loaded. A failed fetch
            // clears them in setHotTopics(null), so the next refresh tries again.
            if (refresh && mHotTopics.isEmpty()) {
                getHotTopics(HOT_TOPICS_COUNT);
            }
        } else if (mMode == ListMode.Topics) {
            // A topic page refreshes its header info and its post list together.
            loadTopicInfo();
            getTopicList(refresh);
        } else {
            getDynamicList(refresh);
        }
    }

    /**
     * 加载话题分类
     */
    private void loadTopicsData() {
        // Shows locally stored categories right away, opens a category and closes the spinner,
        // because this tab has no post list to wait for.
        if (TopicStorage.getTopicClassifies() != null) {
            mTopicClassifyList.clear();
            mTopicClassifyList.addAll(TopicStorage.getTopicClassifies());
            mTopicClassifyAdaper.notifyDataSetChanged();
            long topicClassifyId = mTopicClassifyList.get(0).getClassifyId();
            showOneTopic(topicClassifyId, mCurCheckPosition);
            if (mProgressDialog != null) {
                // 主要是为了取消加载转圈圈
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        // Then always asks the server for fresh categories unless a request is still running. The
        // reply arrives as handler case 157.
        if (mRequestClassifyRunnable == null || !mRequestClassifyRunnable.isExisting()) {
            mRequestClassifyRunnable = new RequestTopicClassifyRunnable(mHandler);
            ThreadPoolManager.execute(mRequestClassifyRunnable);
        }
    }

    /*
     * 获取话题下的动态列表
     */
    private void getTopicList(boolean refresh) {
        //在头部刷新或者尾部加载的时候，通过标识符判断当前操作是否已经存在。避免积累下多个线程堆积。
        if (refresh) {
            // 刷新时 从第一页开始加载
            mPageNo = 1;
            // Skips starting a duplicate while an earlier head refresh is still running, so
            // repeated pulls do not stack up threads.
            if (mHeadRefreshRunnable != null && mHeadRefreshRunnable.isExisting()) {
                return;
            }
            if (mMode == ListMode.Topics) {
                // The last argument tells the runnable whether this is a refresh or a load-more.
                // Both use mHandler for the result.
                mHeadRefreshRunnable = new GetTopicDynamicStateRunnable(mHandler, mTopicId, mSortType, mPageNo, mPageSize, true);
            }
            ThreadPoolManager.execute(mHeadRefreshRunnable);
        } else {
            if (mFooterRefreshRunnable != null && mFooterRefreshRunnable.isExisting()) {
                return;
            }
            if (mMode == ListMode.Topics) {
                mFooterRefreshRunnable = new GetTopicDynamicStateRunnable(mHandler, mTopicId, mSortType, mPageNo, mPageSize, false);
            }
            ThreadPoolManager.execute(mFooterRefreshRunnable);

        }
    }

    /*
     * 获取个人主页/好友个人主页的动态列表
     */
    private void getDynamicList(boolean refresh) {
        //在头部刷新或者尾部加载的时候，通过标识符判断当前操作是否已经存在。避免积累下多个线程堆积。
        if (refresh) {
            // Home pages page by post id, not by page number: getLastDid gives Long.MAX_VALUE on
            // refresh and the last loaded post's id on load-more.
            if (mHeadRefreshRunnable != null && mHeadRefreshRunnable.isExisting()) {
                return;
            }
            mHeadRefreshRunnable = new GetDynamicStateRunnable(mHandler, mJid, getLastDid(), refresh, false);
            ThreadPoolManager.execute(mHeadRefreshRunnable);
        } else {
            if (mFooterRefreshRunnable != null && mFooterRefreshRunnable.isExisting()) {
                return;
            }
            mFooterRefreshRunnable = new GetDynamicStateRunnable(mHandler, mJid, getLastDid(), refresh, false);
            ThreadPoolManager.execute(mFooterRefreshRunnable);
        }
    }

    /*
     * 获取个人名片信息
     */
    private void getVcard(Map<String, Long> vcardsMap) {
        // Only one card request runs at a time. A call made while one is running drops its map.
        if (mGetVcardsRunnable != null && mGetVcardsRunnable.isExisting()) {
            return;
        }
        mGetVcardsRunnable = new GetVcardsRunnable(vcardsMap);
        ThreadPoolManager.execute(mGetVcardsRunnable);
    }

    /**
     * 拉取热门话题
     */
    private void getHotTopics(int dynamicSum) {
        // Same single-flight guard as the other fetches. The result arrives as case 159 or 160.
        if (mGetHotTopicsRunnable != null && mGetHotTopicsRunnable.isExisting()) {
            return;
        }
        mGetHotTopicsRunnable = new GetHotTopicsRunnable(mHandler, dynamicSum);
        ThreadPoolManager.execute(mGetHotTopicsRunnable);
    }

    /*
     * 上拉加载时取当前列表最后一条动态的id，刷新时返回Long.MAX_VALUE
     */
    private long getLastDid() {
        // Pinned posts come first and regular posts after them, so the last element is the last
        // regular post, or the last pinned one if there are no regular posts. Example: sticky
        // [s1], dynamics ids [50, 42], mPullLatest false, result 42.
        List<DynamicStateBx> dataList = new ArrayList<>();
        dataList.addAll(mStickyList);
        dataList.addAll(mDynamicsList);

        if (dataList.size() == 0 || mPullLatest) {
            return Long.MAX_VALUE;
        }

        DynamicStateBx item = dataList.get(dataList.size() - 1);
        DynamicStateBean dynamic = item.getDynamicStateBean();
        // A final item without a bean falls back to the refresh value.
        if (dynamic == null) {
            return Long.MAX_VALUE;
        }
        return dynamic.getStateId();
    }

    /**
     * @param refresh 广场列表的获取
     */
    private void getSquareStatusList(boolean refresh) {
        // Refuses to start while a square request is still running.
        if (mGetSquareStatusListRunnable != null && mGetSquareStatusListRunnable.isExisting()) {
            return;
        }
        // A topic id is sent only when positive, which is never the case in square mode, so null
        // is passed there. The followed tab is passed as a boolean.
        GetSquareStatusListRunnable squareStatusListRunnable = new GetSquareStatusListRunnable(mPageNo, SQUARE_LIST_PAGE_SIZE,
                mTopicId > 0 ? String.valueOf(mTopicId) : null, mSortType, mPageSortType == PageSortType.FocusSort, mHandler);
        mGetSquareStatusListRunnable = squareStatusListRunnable;
        ThreadPoolManager.execute(mGetSquareStatusListRunnable);
    }

    /*
     * 取得个人主页，头像，姓名，签名等资料
     */
    private void showInfo(String jid) {
        // Nothing to show without a jid.
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        SmallStaffBean contact = SmallStaffCache.get(jid);
        UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
        // The cached contact is shown only if its card has already been synced. Otherwise the card
        // is requested with the cached version, or -1 if there is none, and the EventBus handlers
        // fill the header when the update arrives.
        if (contact != null && flags.hasSyncedSmallVcard(jid)) {
            String userId = contact.getPortraitId();
            FriendCircleUtils.setPortraitIcon(mMainUserHeader, userId);
            mNameOfUser.setText(contact.getDisplayName());
            mSignature.setText(contact.getSignature());
        } else {
            Map<String, Long> vcardsMap = new HashMap<>();
            vcardsMap.put(jid, contact == null ? -1L : contact.getVersion());
            getVcard(vcardsMap);
        }
    }

    private void refreshData() {
        if (mAdapter != null) {
            LogX.d(TAG, "refreshData notifyDataSetChanged ");
            // Passes both lists to the adapter again, then re-evaluates the empty-state view.
            mAdapter.notify(mStickyList, mDynamicsList);
        }
        refreshNoResultUi();
    }

    //根据列表无结果时，显示不同的无结果提示
    private void refreshNoResultUi() {
        // The topics tab never shows the empty-state view. Other tabs and modes show it only when
        // both lists are empty.
        if (mPageSortType != PageSortType.TopicsSort) {
            if (mDynamicsList.isEmpty() && mStickyList.isEmpty()) {
                mNoDynamic.setVisibility(View.VISIBLE);
                TextView tv = (TextView) mNoDynamic.findViewById(R.id.error_text);
                if (tv != null) {
                    tv.setText(R.string.empty_here);
                }
            } else {
                mNoDynamic.setVisibility(View.GONE);
            }
        } else {
            //话题页不显示无结果提示
            mNoDynamic.setVisibility(View.GONE);
        }
    }

    //刷新列表之后重绘界面
    private void onRefreshResult(Object obj) {
        if (obj == null) {
            return;
        }
        // A topic result only appends. Case 103 clears mDynamicsList before calling here, which is
        // what turns a topic refresh into a replacement.
        if (mMode == ListMode.Topics) {
            GetStatusByTopicEntity statusByTopicEntity = (GetStatusByTopicEntity) obj;
            // 请求的数据需要拼接dynamicList
            List<DynamicStateBx> dynamicList = statusByTopicEntity.getStateList();
            mDynamicsList.addAll(dynamicList);
            if (mDynamicsList != null) {
                // 详情页面刷新，即更新数据
                refreshData();
            }
        } else {
            DynamicStateInfo dynamicStateInfo = (DynamicStateInfo) obj;
            if (dynamicStateInfo == null) {
                return;
            }
            // The cover is updated on every result for the own page, but only on refresh for a
            // friend's page.
            if ((mPullLatest && mMode == ListMode.FriendHomePage) || mMode == ListMode.PersonalHomePage) {
                String imgId = dynamicStateInfo.getDynamicStateCoverId();
                // 可能用户还没有设置过封面
                if (ProtocolUtils.isMyJid(mJid) && TextUtils.isEmpty(imgId)) {
                    mHeaderImageSetText.setVisibility(View.VISIBLE);
                } else {
                    mHeaderImageSetText.setVisibility(View.GONE);
                }
                // Caches the server's cover id before showing it, so later visits start with the
                // right cover.
                saveCoverId(mJid, imgId); // 缓存服务器提供的封面id
                setCoverImage(mJid, imgId);
            }
            // A refresh replaces both lists. A load-more appends to mDynamicsList.
            if (mPullLatest) {
                // 刷新是直接清空dynamicList
                mDynamicsList.clear();
                mStickyList.clear();
            }
            if (dynamicStateInfo.getDynamicStateList() != null) {
                mDynamicsList.addAll(dynamicStateInfo.getDynamicStateList());
            }
            refreshData(); // 直接刷新
        }
    }

    /**
     * 公司圈switch各功能
     *
     * @param i 被点击的广场/关注/话题按钮id
     */
    private void switchSortType(int i) {
        // Any tab switch starts from page 1.
        mPageNo = 1;
        switch (i) {
            case R.id.square_sort_layout:
                showDialog();
                // The tab type is set before syncStatusThread, because that method branches on it.
                // The square tab also marks the square red-dot as not shown.
                mPageSortType = PageSortType.SquareSort;
                syncStatusThread(true);
                DynamicManager.saveDynamicRedMarkShown(false, "dynamic_auto_check_square_shown");
                setSortType(true, false, false);
                break;
            case R.id.focus_sort_layout:
                showDialog();
                mPageSortType = PageSortType.FocusSort;
                syncStatusThread(true);
                setSortType(false, true, false);
                break;
            case R.id.topics_sort_layout:
                // The topics tab shows no spinner, because loadTopicsData closes it once local
                // categories are shown.
                mPageSortType = PageSortType.TopicsSort;
                syncStatusThread(true);
                setSortType(false, false, true);
                break;
            default:
                break;
        }
    }

    /*
     * 设置标头中三个button的选中状态变更和列表展示
     */
    private void setSortType(boolean isSquare, boolean isFocus, boolean isTopics) {
        // Each tab gets bold text, an underline and a selected icon only when its flag is true.
        // Callers pass exactly one true flag.
        mSquareSortText.setTypeface(isSquare ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mSquareSortLine.setVisibility(isSquare ? View.VISIBLE : View.INVISIBLE);
        mSquareSortIcon.setImageResource(isSquare ? R.drawable.friends_square_icon_selected : R.drawable.friends_square_icon_unselected);

        mFocusSortText.setTypeface(isFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mFocusSortLine.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
        mFocusSortIcon.setImageResource(isFocus ? R.drawable.friends_focus_icon_selected : R.drawable.friends_focus_icon_unselected);

        mTopicsSortText.setTypeface(isTopics ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTopicsSortLine.setVisibility(isTopics ? View.VISIBLE : View.INVISIBLE);
        mTopicsSortIcon.setImageResource(isTopics ? R.drawable.friends_topic_icon_selected : R.drawable.friends_topic_icon_unselected);

        // The topics tab swaps the post list for the category list. The hot-topic chips are shown
        // only on the square tab.
        if (isTopics) {
            mTopicsListLy.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mTopicsListLy.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        mFlowLayout.setVisibility(isSquare ? View.VISIBLE : View.GONE);
        refreshNoResultUi();
    }

    public boolean hasLatestDynamicOfSquare() {
        // Both checks pass a pair of preference key names to DynamicManager: the square pair here,
        // the contact pair in the next method.
        return DynamicManager.hasLatestDynamic("dynamic_auto_check_square", "dynamic_auto_check_square_shown");
    }

    public boolean hasLatestDynamicOfContact() {
        return DynamicManager.hasLatestDynamic("dynamic_auto_check_contact", "dynamic_auto_check_contact_shown");
    }

    /**
     * 处理后台线程返回的结果
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Results that arrive after finish are dropped. The views and lists may already be
            // torn down by then.
            if (isFinishing()) {
                return;
            }
            // Any message closes the spinner, whichever request it answers.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (message.what) {

                case ADD_DATA_FROMDB_REFRESH: //数据库中读取的动态
                    // Replaces the lists on a refresh and appends on a load-more, the same as the
                    // network cases.
                    if (mPullLatest) {
                        mDynamicsList.clear();
                        mStickyList.clear();
                    }
                    mDynamicsList.addAll((List<DynamicStateBx>) message.obj);
                    refreshData();
                    stopFooterRefresh();
                    break;

                // This case and the next only show a toast from the named string resource.
                case 205:
                    Toast.makeText(DynamicStateListActivity.this, R.string.add_favorite_repeatition, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(DynamicStateListActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                // The pending post is removed from whichever list holds it, and the delete button
                // works again.
                case 117: //删除动态成功
                    mDeleteIcon.setEnabled(true);
                    if (mDynamicsList.contains(mDynamicStateItem)) {
                        mDynamicsList.remove(mDynamicStateItem);
                    }
                    if (mStickyList.contains(mDynamicStateItem)) {
                        mStickyList.remove(mDynamicStateItem);
                    }
                    refreshData();
                    break;
                case 118: //删除动态失败
                    mDeleteIcon.setEnabled(true);
                    Toast.makeText(DynamicStateListActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Adds the new comment to the current post, creating its list if null, and raises
                // its count by one. The list is redrawn only if that post is still shown.
                case 163: { //添加评论
                    DynamicStateCommentBean comment = (DynamicStateCommentBean) message.obj;
                    if (comment != null) {
                        ArrayList<DynamicStateCommentBean> commentList = mCurrentStateItem.getComments();
                        if (commentList == null) {
                            commentList = new ArrayList<>();
                        }
                        commentList.add(comment);
                        mCurrentStateItem.setComments(commentList);
                        DynamicStateBean states = mCurrentStateItem.getDynamicStateBean();
                        states.setCountComment(states.getCountComment() + 1);
                        // 判断评论的动态状态在数据列表中是否存在
                        if (mDynamicsList.contains(mCurrentStateItem) || mStickyList.contains(mCurrentStateItem)) {
                            refreshData();
                        }
                        Toast.makeText(DynamicStateListActivity.this, R.string.comment_successfully, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 164:
                    Toast.makeText(DynamicStateListActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                // The hot-topic fetch runs as part of a refresh, so its reply also ends the
                // refresh spinner and the footer.
                case 159: //拉取热门话题成功
                    if (message.obj != null) {
                        List<TopicBean> topics = (List<TopicBean>) message.obj;
                        setHotTopics(topics);
                    }
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    break;
                // Failure hides the hot-topic header. The login toast appears only when the
                // session is not logged in.
                case 160: //拉取热门话题失败
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    setHotTopics(null);
                    if (!SnApp.getApplication().isLoginOK()) {
                        Toast.makeText(DynamicStateListActivity.this, R.string.login_passport_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1613: //拉取话题详情成功（话题页头部刷新数据）
                    if (message.obj != null) {
                        FriendsTopicInfoEntity entity = (FriendsTopicInfoEntity) message.obj;
                        refreshTopicHeader(entity.getTopicBean());
                    }
                    break;
                // arg1 == 1 marks a refresh, which replaces both lists. Each page then raises
                // mPageNo. Example: a refresh on page 1 replaces the lists and sets mPageNo to 2,
                // so the next bottom-reached call asks for page 2.
                case 161: { // 广场动态列表
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    int refreshMode = message.arg1;
                    boolean refresh = refreshMode == 1;
                    DynamicStateInfo dynamicStateInfo = (DynamicStateInfo) message.obj;
                    ArrayList<DynamicStateBx> dynamicList = dynamicStateInfo.getDynamicStateList();
                    ArrayList<DynamicStateBx> stickyList = dynamicStateInfo.getStickyStatuses();
                    if (refresh) {
                        mDynamicsList.clear();
                        mStickyList.clear();
                    }
                    ++mPageNo;
                    if (dynamicList != null) {
                        mDynamicsList.addAll(dynamicList);
                    }
                    if (stickyList != null) {
                        mStickyList.addAll(stickyList);
                    }
                    //更新热门话题动态条数
                    if (mPageSortType == PageSortType.TopicsSort) {
                        mSquareHotStatusOffset = mDynamicsList.size();
                    }
                    refreshData();
                }
                break;
                case 162: // 广场动态列表获取失败
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    // The list is redrawn on failure too, so the empty-state view reflects what is
                    // still loaded.
                    refreshData();
                    Toast.makeText(DynamicStateListActivity.this, R.string.login_passport_failed, Toast.LENGTH_SHORT).show();
                    break;
                // Load-more result: hides the footer, moves to the next page and appends.
                case 104:
                    LogX.d(TAG, "GET_DYNAMIC_FROM_SERVER_PULL_UP");
                    stopFooterRefresh();
                    ++mPageNo;
                    onRefreshResult(message.obj);
                    break;
                // Pull-down result: clears regular posts before onRefreshResult. The topic branch
                // there only appends, so this clear is what replaces the list.
                case 103:
                    LogX.d(TAG, "GET_DYNAMIC_FROM_SERVER_PULL_DOWN");
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    ++mPageNo;
                    mDynamicsList.clear(); // 下拉刷新清除数据
                    onRefreshResult(message.obj);
                    break;
                // Only resets the loading indicators and the empty-state view. No data changes.
                case 105:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    refreshNoResultUi();
                    break;
                case 147:
                    Toast.makeText(DynamicStateListActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_SHORT).show();
                    break;
                // Removes the deleted comment from the current post through delCommentForResult.
                case 194: { //删除评论成功
                    DynamicStateCommentBean delComment = (DynamicStateCommentBean) message.obj;
                    if (delComment != null) {
                        delCommentForResult(delComment);
                    }
                }
                break;
                case 195:
                    Toast.makeText(SnApp.getAppContext(), (String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 148:
                    Toast.makeText(DynamicStateListActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT).show();
                    break;
                // Saves the new cover id together with the compressed local file, so setCoverImage
                // shows that local file on the own page instead of downloading it again.
                case 268: { //上传封面成功
                    String compressCoverPath = mUploadCoverRunnable.getCoverPath();
                    String coverId = (String) message.obj;
                    saveHomePageCover(coverId, compressCoverPath); // 修改封面之后更新缓存中的封面
                    if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
                        if (TextUtils.isEmpty(coverId)) {
                            mHeaderImageSetText.setVisibility(View.VISIBLE); // 封面文字显示与否
                        } else {
                            mHeaderImageSetText.setVisibility(View.GONE);
                        }
                        setCoverImage(mJid, coverId);
                    }
                }
                break;
                case 269:
                    Toast.makeText(DynamicStateListActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;
                // The categories shown are replaced with the server list, and the remembered
                // position is opened again.
                case 157: //话题分类
                    mTopicClassifyList.clear();
                    mTopicClassifyAdaper.notifyDataSetChanged();
                    if (message.obj != null) {
                        mTopicClassifyList.addAll((List<TopicClassifyBean>) message.obj);
                        if (mTopicClassifyList != null && mTopicClassifyList.size() > 0) {
                            mTopicClassifyAdaper.notifyDataSetChanged();
                            long topicClassifyId = mTopicClassifyList.get(0).getClassifyId();
                            showOneTopic(topicClassifyId, mCurCheckPosition);
                        }
                    }
                    break;
                // Both codes share the topic-list failure toast.
                case 158:
                case 1612:
                    Toast.makeText(DynamicStateListActivity.this, R.string.get_topic_list_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void delCommentForResult(DynamicStateCommentBean comment) {
        // Mirrors case 163: removes the comment, lowers the count by one, and redraws only if the
        // post is still listed.
        ArrayList<DynamicStateCommentBean> comments = mCurrentStateItem.getComments();
        comments.remove(comment);
        mCurrentStateItem.setComments(comments);
        int countComment = mCurrentStateItem.getDynamicStateBean().getCountComment();
        mCurrentStateItem.getDynamicStateBean().setCountComment(countComment - 1);
        // 判断评论的动态状态在数据列表中是否存在
        if (mDynamicsList.contains(mCurrentStateItem) || mStickyList.contains(mCurrentStateItem)) {
            refreshData();
        }
    }

    //隐藏尾部加载视图
    public void stopFooterRefresh() {
        // Hides the load-more footer. The scroll listener shows it again at the next bottom.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    private void showDialog() {
        // Shows the spinner only when none is showing. It uses the framework fragment manager, not
        // the support one.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }


    public void showOneTopic(long classifyId, int curCheckPosition) {

        // Replaces the detail fragment only when none exists or it shows another index, so
        // choosing the same category again does nothing.
        TopicDetailFragment topic = (TopicDetailFragment) getSupportFragmentManager().findFragmentById(R.id.details);

        mTopicClassifyAdaper.setSelectedPosition(curCheckPosition);
        mTopicClassifyAdaper.notifyDataSetChanged();
        if (topic == null || topic.getShownIndex() != curCheckPosition) {
            try {
                // Make new fragment to show this selection.
                topic = TopicDetailFragment.newInstance(classifyId, curCheckPosition);
                LogX.d(TAG, "about to run FragmentTransaction...");
                // Execute a transaction, replacing any existing fragment
                // with this one inside the frame.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.details, topic);
                // commitAllowingStateLoss lets the switch happen even after state is saved.
                // executePendingTransactions applies it at once, and an IllegalStateException is
                // only logged.
                ft.commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();

            } catch (IllegalStateException e) {
                LogX.e(TAG, "showOneToipc() ---- " + e.toString(), e);
            }

        }
    }

    /*
     * 绑定热门话题列表
     */
    private void setHotTopics(List<TopicBean> topicList) {
        ViewGroup.LayoutParams layoutParams;
        /*
         * 显示热门话题区域
         */
        mHotTopics.clear();
        if (topicList == null) {
            mHeaderView.setVisibility(View.GONE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
            mHotTopics.addAll(topicList);

            TextView textView;
            mFlowLayout.removeAllViews();
            // Each topic becomes a 12 sp chip labelled with a leading '#'. A tap opens the topic
            // list screen, passing the topic name under the friend-name key, which getIntentInfo
            // checks first for the title.
            for (final TopicBean item : mHotTopics) {
                textView = new TextView(this);
                textView.setText("#" + item.getTopicName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(Color.parseColor("#207F69"));
                textView.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(3), DensityUtils.dip2px(10), DensityUtils.dip2px(3));
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.friends_topic_item_bg);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DynamicStateListActivity.this, TopicListActivity.class);
                        intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, item.getTopicName());
                        intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, item.getTopicId());
                        intent.putExtra(EventUtils.EXTRA_TOPIC_DESC, item.getSummary());
                        intent.putExtra(EventUtils.EXTRA_TOPIC_AVATAR, item.getPortraitId());
                        intent.putExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM, item.getPartakeNum());
                        startActivity(intent);
                    }
                });
                mFlowLayout.addView(textView);
            }
        }
    }

    /**
     * 设置顶部小红点布局显示和隐藏
     */
    private void setNotifyLayoutVisibility(int visibility) {
        // Acts only when the visibility really changes. The spacer keeps the full header height
        // when the layout is visible and subtracts the notify height when it is hidden. Example:
        // header 300, notify 60, hidden: spacer 240, spinner offset from 120 to 290.
        if (mNotifyLayout != null && mNotifyLayout.getVisibility() != visibility) {
            mNotifyLayout.setVisibility(visibility);
            if (mSpaceView != null) {

                int spaceHeight = visibility == View.VISIBLE ? mHeaderViewHeight : (mHeaderViewHeight - mNotifyViewHeight);
                mSpaceView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, spaceHeight, AbsListView.LayoutParams.WRAP_CONTENT));
                mSwipeRefreshLayout.setProgressViewOffset(false, spaceHeight / 2, spaceHeight + 50);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening the square clears the remembered new-post sender.
        if (mMode == ListMode.Square) {
            DynamicManager.getInstance().setNewDynamicJid(null);
        }
        // Redraws on return, so edits made on other screens to shared post objects show up.
        refreshData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the avatar image and view reference before stopping threads and unsubscribing.
        if (mMainUserHeader != null) {
            mMainUserHeader.setImageDrawable(null);
            mMainUserHeader = null;
        }
        // Late results from requests not cancelled here are still ignored by the isFinishing check
        // in mHandler.
        stopThread();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so they are shifted by the header count, and
        // positions past the data are skipped. Example: one header, position 3 gives item 2.
        int firstPosition = mWrapListView.getHeaderViewsCount();
        // 排除列表头部和尾部
        if (position < firstPosition || position >= mAdapter.getCount() + firstPosition) {
            return;
        }
        DynamicStateBx item = (DynamicStateBx) mAdapter.getItem(position - firstPosition);
        DynamicStateBean dynamicState = item.getDynamicStateBean();
        Intent intent = new Intent(DynamicStateListActivity.this, DynamicStateDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicState.getStateId());
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, item);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, dynamicState.getUid());
        intent.putExtra(EventUtils.EXTRA_IS_TOPIC, mMode == ListMode.Topics);
        // Request 1089 brings back the edited or deleted post, which onActivityResult merges.
        startActivityForResult(intent, 1089);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int firstPosition = mWrapListView.getHeaderViewsCount();
        // Header and footer rows return true, so no click follows the long press.
        if (position < firstPosition || position >= mAdapter.getCount() + firstPosition) {
            return true;
        }
        DynamicStateBx mLongClickedItem = (DynamicStateBx) mAdapter.getItem(position - firstPosition);
        DynamicStateBean dynamicState = mLongClickedItem.getDynamicStateBean();
        final String content = dynamicState.getContent();
        List<PopMenuItem> menuItems = new ArrayList<>();
        // Copy is offered only for non-blank text. For a post without text, the popup opens with
        // no items.
        if (content != null && content.trim().length() != 0) {
            PopMenuItem copyPopMenuItem = new PopMenuItem(R.string.ttf_copy_solid,
                    R.string.copy,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SysApplication.copyToClipboard(content);
                            Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                        }
                    });
            menuItems.add(copyPopMenuItem);
        }
        mLongClickPopMenu = new LongClickPopUpMenu(this, menuItems);
        mLongClickPopMenu.show(view);
        return true;
    }

    private void stopThread() {
        // Cancels only the requests that are still running, then clears the references so no later
        // check sees a stale runnable.
        if (mHeadRefreshRunnable != null && mHeadRefreshRunnable.isExisting()) {
            ThreadPoolManager.cancel(mHeadRefreshRunnable);
        }
        if (mFooterRefreshRunnable != null && mFooterRefreshRunnable.isExisting()) {
            ThreadPoolManager.cancel(mFooterRefreshRunnable);
        }
        if (mGetHotTopicsRunnable != null && mGetHotTopicsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetHotTopicsRunnable);
        }
        if (mGetSquareListRunnable != null && mGetSquareListRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetSquareListRunnable);
        }
        if (mGetVcardsRunnable != null && mGetVcardsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVcardsRunnable);
        }
        LogX.d(TAG, "---begin stopThread---");
        mHeadRefreshRunnable = null;
        mFooterRefreshRunnable = null;
        mGetHotTopicsRunnable = null;
        mGetSquareListRunnable = null;
        mGetVcardsRunnable = null;
    }

    //拉取话题详情
    private void loadTopicInfo() {
        // Single-flight guard. The result arrives as case 1613 and refreshes the header.
        if (mGetBlogTopicInfoRunnable != null && mGetBlogTopicInfoRunnable.isExisting()) {
            return;
        }
        mGetBlogTopicInfoRunnable = new GetBlogTopicInfoRunnable(mHandler, mTopicId);
        ThreadPoolManager.execute(mGetBlogTopicInfoRunnable);
    }

    private GetBlogTopicInfoRunnable mGetBlogTopicInfoRunnable;

    private void refreshTopicHeader(TopicBean topicBean) {
        if (topicBean != null) {
            mTopicBean = topicBean;
            String topicTitle = mTopicBean.getTopicName();
            // The title is shown wrapped in '#' on both sides.
            mTopicTitle.setText("#" + topicTitle + "#");
            mDescriptionOfTopic.setText(topicBean.getSummary());
            String imgId = topicBean.getPortraitId();
            // Colours the text black from the first place the participant number appears up to the
            // end of the formatted string.
            String partakeNumSource = getResources().getString(R.string.partake_num, topicBean.getPartakeNum());
            int targetStartIdx = partakeNumSource.indexOf(topicBean.getPartakeNum());
            SpannableString partakeNumSpannable = new SpannableString(partakeNumSource);
            partakeNumSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), targetStartIdx, partakeNumSource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPartakeNum.setText(partakeNumSpannable);
            FriendCircleUtils.setPortraitIcon(mTopicImg, imgId, R.drawable.friends_topic_detail_default_logo);
            // Host names are joined with commas and the final comma is cut off, then shown after
            // the hosts label with the names in black. Example: hosts Li and Wang give "Li,Wang".
            if (topicBean.getAdminMap().isEmpty()) {
                mTopicCreater.setVisibility(View.GONE);
            } else {
                mTopicCreater.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                Collection<String> values = topicBean.getAdminMap().values();
                for (String v : values) {
                    stringBuilder.append(v);
                    stringBuilder.append(",");
                }
                String adminNamesStr = stringBuilder.substring(0, stringBuilder.length() - 1);
                String createrNameSource = "主持人：" + adminNamesStr;
                int targetCreaterNamesStartIdx = createrNameSource.indexOf(adminNamesStr);
                SpannableString createrNameSpannable = new SpannableString(createrNameSource);
                createrNameSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), targetCreaterNamesStartIdx, createrNameSource.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTopicCreater.setText(createrNameSpannable);
            }
        }
        //无动态背景
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNoDynamic.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 200);
        mNoDynamic.setLayoutParams(layoutParams);
    }

    public class EventBusHandler {
        /**
         * Only the activity can create it, once in onCreate.
         */
        private EventBusHandler() {
        }

        /**
         * 接收到更新成功的事件，再次获取小员信息
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void AddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // Updates the home page header from the first staff entry whose jid matches this page,
            // then stops looking.
            List<SmallStaffBean> staffs = event.getStaffs();
            for (SmallStaffBean staff : staffs) {
                String jid = staff.getJid();
                if (TextUtils.equals(mJid, jid)) {
                    String portraitId = staff.getPortraitId();
                    FriendCircleUtils.setPortraitIcon(mMainUserHeader, portraitId);
                    mNameOfUser.setText(staff.getDisplayName());
                    mSignature.setText(staff.getSignature());
                    break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDynamicStatusNotifyEntityEvent(ProtocolEvents.DynamicStatusNotifyEntityEvent event) {
            LogX.d(TAG, "onDynamicStatusNotifyEntityEvent()");
            refreshNotify(event.getEntity());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Ignores selections made for other screens. Only events tagged with this class's
            // simple name are used.
            if (!TextUtils.equals(event.getSelectFrom(), DynamicStateListActivity.class.getSimpleName())) {
                return;
            }
            List list = event.getList();
            if (list != null && !list.isEmpty()) {
                // Adds each selected member to mAtEntities and to the text. A trailing '@' is
                // replaced by the mention; otherwise the mention is appended. Example: "hi @" plus
                // one member gives "hi " followed by that member's mention text.
                StringBuffer stringBuffer = new StringBuffer(mInputMessage.getText());
                for (int i = 0; i < list.size(); i++) {
                    SmallStaffBean smallStaffBean = (SmallStaffBean) list.get(i);
                    final AtEntity entity = new AtEntity(smallStaffBean.getJid(), smallStaffBean.getName(), smallStaffBean.getDisplayName());
                    mAtEntities.add(entity);
                    String str = stringBuffer.toString();
                    if (str.endsWith("@")) {
                        stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), entity.toShowString());
                    } else {
                        stringBuffer.append(entity.toShowString());
                    }
                }
                // Emoji text is turned back into images, and the cursor is moved to the end.
                mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(stringBuffer));
                Editable editable = mInputMessage.getText();
                Selection.setSelection(editable, editable.length());
            }
        }

        /**
         * 发送动态消息之后更新列表数据
         * @param event dynamic
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendDynamicEvent(UiEvents.SendDynamicEvent event) {
            LogX.i(TAG, "onSendDynamicEvent()");
            DynamicStateBx dynamicStateBx = event.getDynamicStateBx();
            if (dynamicStateBx == null) {
                return;
            }
            // A post just sent is put at the top of the list and shown without waiting for a
            // refresh.
            mDynamicsList.add(0, dynamicStateBx);
            refreshData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            // Same header update as AddOrUpdateSmallStaffsEvent, for a single staff entry.
            SmallStaffBean smallStaffBean = event.getStaff();
            String jid = smallStaffBean.getJid();
            if (TextUtils.equals(mJid, jid)) {
                String portraitId = smallStaffBean.getPortraitId();
                FriendCircleUtils.setPortraitIcon(mMainUserHeader, portraitId);
                mNameOfUser.setText(smallStaffBean.getDisplayName());
                mSignature.setText(smallStaffBean.getSignature());
            }
        }
    }

    private void refreshNotify(DynamicStatusNotifyEntity entity) {

        if (entity == null) {
            return;
        }
        // Passes the unread count and image id to DynamicManager.
        int notifyNum = entity.getCount();
        String imgId = entity.getImgId();
        DynamicManager.getInstance().setNotifyNum(notifyNum, imgId);
    }

    /**
     * 个人主页加载封面时需要缓存相应的id
     */
    private void saveCoverId(String jid, String coverId) {
        // Empty ids are not cached.
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        if (ProtocolUtils.isMyJid(jid)) {
            SharedPreferences shared = SharedPreferencesManager.getAccountSharedPreferences(this);
            String cachedCoverId = shared.getString("cover_id", null);
            // When the server's id differs from the cached one, the cached local file path is
            // dropped and the new id is stored with a null path, so setCoverImage then loads the
            // server image.
            if (!TextUtils.equals(coverId, cachedCoverId)) {
                shared.edit().remove("cover_uri").apply();
                saveHomePageCover(coverId, null);
            }
        } else if (!TextUtils.isEmpty(mJid)) {
            // Friend covers are stored under mJid, not under the jid argument.
            FriendCircleUtils.putCoverId(mJid, coverId);
        }
    }

    private void saveHomePageCover(String coverId, String coverUri) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // Id and local path are written together in one apply, so they always change as a pair.
        editor.putString("cover_id", coverId);
        editor.putString("cover_uri", coverUri);
        editor.apply();
    }

    private String getHomePageCoverLocalPath() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(this);
        return sp.getString("cover_uri", null);
    }

    private String getHomePageCoverId() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(this);
        return sp.getString("cover_id", null);
    }

    private void setCoverImage(String jid, String coverId) {
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        boolean displayLocal = false;
        // Only the own page can show a locally stored cover. Every other case, or an own page with
        // no stored path, loads by server id.
        if (ProtocolUtils.isMyJid(jid)) {
            String localPath = getHomePageCoverLocalPath();
            if (!TextUtils.isEmpty(localPath)) {
                displayLocal = true;
                setCoverImageByLocalPath(localPath);
            }
        }
        if (!displayLocal) {
            setCoverImageById(coverId);
        }
    }

    private void setCoverImageById(String coverId) {
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_cover);
        // The default cover drawable is used both as placeholder and as error image while the
        // server picture loads.
        PictureDisplayer.displaySrvBitmap(mHeaderImage, coverId, "permanent",
                DownloaderConstant.PictureSize.ORGINAL, defaultDrawable, defaultDrawable, null, null);
    }

    private void setCoverImageByLocalPath(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // If decoding fails the bitmap stays null, and setImageBitmap(null) then clears the
            // cover.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(localPath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mHeaderImage.setImageBitmap(bitmap);
    }

    private void uploadCoverImage(Uri uri) {
        // Checks login first, then decodes the picked image only to confirm it can be read. A null
        // bitmap stops the upload.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.you_need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if (uri == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // 裁剪后浏览回调
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        // A previous upload is cancelled so only the newest cover is sent. The worker gets a file
        // path, and its result arrives as case 268 or 269.
        if (mUploadCoverRunnable != null) {
            ThreadPoolManager.cancel(mUploadCoverRunnable);
        }
        String coverPath = FileUtil.getPathFromUri(uri); // 异步线程当中处理绘图逻辑，这里需要传路径进去
        mUploadCoverRunnable = new UpdateMomentsCoverRunnable(mHandler, coverPath);
        ThreadPoolManager.execute(mUploadCoverRunnable);
    }

    public void keyBoardOpenOrClose(final boolean isOpen) {
        // Runs 300 ms later on the timer's own thread, and the timer cancels itself after that
        // single run. The 2 passed to showSoftInput equals InputMethodManager.SHOW_FORCED.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (isOpen) {
                    mInputMethodManager.showSoftInput(mInputMessage, 2);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            // Touching the list closes an open comment bar and its keyboard. Returning false lets
            // the list still scroll.
            case R.id.dynamic_state_list:
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                    keyBoardOpenOrClose(false);
                }
                break;
            // Consumes touches on the comment bar.
            case R.id.rl_bottom:
                return true;
        }
        return false;
    }

    public void showCommentMenu(DynamicStateBx currentStateItem, final DynamicStateCommentBean comment, View v) {
        // The target post is set before the empty-content check, so even an empty comment changes
        // mCurrentStateItem.
        mCurrentStateItem = currentStateItem;
        DynamicStateBean dynamicState = mCurrentStateItem.getDynamicStateBean();
        final String content = comment.getComment();

        final String friendJid = dynamicState.getUid();
        final String replyJid = comment.getReplyJid();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        List<PopMenuItem> menuItems = new ArrayList<>();
        PopMenuItem copyPopMenuItem = new PopMenuItem(R.string.ttf_copy_solid,
                R.string.copy,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SysApplication.copyToClipboard(content);
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                    }
                });
        menuItems.add(copyPopMenuItem);

        //判断能否进行删除评论操作
        boolean canDelete = CommentAndShow.checkCommentCanBeDeleted(friendJid, replyJid);
        if (canDelete) {
            PopMenuItem deletePopMenuItem = new PopMenuItem(R.string.ttf_trash_solid,
                    R.string.delete,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ThreadPoolManager.execute(new DelCommentRunnable(mHandler, friendJid, comment));
                        }
                    });
            menuItems.add(deletePopMenuItem);
        }

        mLongClickPopMenu = new LongClickPopUpMenu(this, menuItems);
        mLongClickPopMenu.show(v);
    }

    public void setReplyInfo(DynamicStateBx mCurrentStateItem, DynamicStateCommentBean comment, View anchor) {
        // Must come after showInputEditText, which resets the hint and sets mCommentType to
        // CommentState. Reversing the order would send the text as a comment on the post instead
        // of a reply.
        mCommentAndShow.replyComment(comment.getCommentId(), comment.getReplyNick(), comment.getReplyJid());
        showInputEditText(mCurrentStateItem, anchor);
        mInputMessage.setHint(getString(R.string.reply_someone_format, comment.getReplyNick()));
        mCommentType = CommentType.ReplyComment;
    }

    //	弹出评论输入框
    public void showInputEditText(DynamicStateBx currentStateItem, View anchor) {
        // Closes the emoji panel so the keyboard and the panel never show together.
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        mRlBottom.setVisibility(View.VISIBLE);
        mCurrentStateItem = currentStateItem;
        mInputMessage.requestFocus();
        mInputMessage.setHint(R.string.blog_comment_tips);
        mCommentType = CommentType.CommentState;
        // Measuring with 0,0 (unspecified size) gives the bar's height before layout, so the
        // anchor can be scrolled above bar and keyboard.
        mRlBottom.measure(0, 0);
        UiUtils.scrollToKeyBoardTop(mRootLayout, anchor, mRlBottom.getMeasuredHeight(), mWrapListView);
        keyBoardOpenOrClose(true);
    }

    public void deleteDyanmicItem(final DynamicStateBx dyStateItem, final View deleteIcon) {
        IMMenu menu = new IMMenu(this);
        // Asks for confirmation first. Cancel has no listener and only closes the menu.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete_dynamicstate,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeleteIcon = deleteIcon;
                        // Disabled until case 117 or 118 turns it back on, so the delete cannot be
                        // sent twice.
                        mDeleteIcon.setEnabled(false);
                        DynamicStateBean dynamicState = dyStateItem.getDynamicStateBean();
                        if (dynamicState == null) {
                            return;
                        }
                        long stateId = dynamicState.getStateId();
                        mDynamicStateItem = dyStateItem;
                        DeleteDynamicStateRunnable deleteDynamicStateRunnable = new DeleteDynamicStateRunnable(mHandler, mMyJid, stateId);
                        ThreadPoolManager.execute(deleteDynamicStateRunnable);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Showing the panel hides the keyboard, and the icon switches to a keyboard glyph so the next
     * tap brings the keyboard back.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
    }

    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        // Toggling the input method brings the keyboard back when the panel closes.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public enum PageSortType {
        SquareSort,
        FocusSort,
        TopicsSort,
        Essense,
    }

    /**
     * Chosen once in onCreate and never changed afterwards.
     */
    public enum ListMode {
        PersonalHomePage, // 个人主页
        FriendHomePage, //非本人的个人主页
        Topics, // 话题详情
        Square,//公司圈广场
    }

    /**
     * Decides which CommentAndShow method Send calls.
     */
    public enum CommentType {
        ReplyComment, // 回复评论
        CommentState; // 评论动态
    }

    private void showShareContentTypesDialog() {
        IMMenu menu = new IMMenu(this);
        // Three ways to post plus cancel. Video needs microphone and camera permission, a photo
        // needs only camera, and the text option opens the composer directly.
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), R.string.capture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionResultAction() {
                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }

                    @Override
                    public void onGranted() {
                        startCaptureVideo();
                    }
                });
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), R.string.photograph, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }

                    @Override
                    public void onGranted() {
                        startCapturePicture();
                    }
                });
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), R.string.image_and_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDynamicStateSendActivity();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    private void startCapturePicture() {
        // The flag is set right after launching the camera. The result reaches onActivityResult
        // later on the main thread, so it is already set when request 1015 is handled.
        PicUtil.startTakePhotoForResult(this);
        mIsSendDynamic = true;
    }

    private void startCaptureVideo() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureSmallVideoActivity.class);
        // On a topic page the video capture screen is pre-filled with this topic's id and name.
        if (mMode == ListMode.Topics) {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
        }
        startActivity(intent);
    }
}
