/*
 * Shows a list of forum posts in one of four modes chosen from the launching intent: the general
 * square feed with sort tabs, a single topic, the user's own home page, or another user's home
 * page. syncStatusThread picks a background request for the current mode and sort and runs it on
 * ThreadPoolManager. Each request reports back as a Message to mHandler, which merges the results
 * into mStickyList and mDynamicsList and pushes both lists to ForumListAdapter through
 * refreshData. A comment bar at the bottom acts on mCurrentStateItem, and EventBus events update
 * the notification strip, the user header and the @-mentions in the comment text. onCreate must
 * read the intent before it picks the mode, and it must call initTitle before initViews, because
 * initViews uses the title and header views that initTitle creates.
 */
package com.mivaro.snmessenger.forum;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.DynamicStateInfo;
import com.mivaro.imengine.entity.http.GetStatusByTopicEntity;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.TopicStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetSquareListRunnable;
import com.mivaro.snmessenger.businessunit.GetTopicDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.QueryAdminRunnable;
import com.mivaro.snmessenger.businessunit.RequestTopicListRunnable;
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
import com.mivaro.snmessenger.friendcircle.ui.smallvideo.CaptureSmallVideoActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.TopicAdminSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for the header, title and comment-bar views, its own
 * touch listener for the list and the bottom bar, and its own item click and long-click listener
 * for the list.
 */
public class ForumListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final int INTENT_FROM_DEFAULT = 0;
    /**
     * When the intent's from extra equals this value, initTitle hides the down arrow, centres the
     * classify label and shows a close button in place of back. The value is also passed on to the
     * compose and capture activities.
     */
    public static final int INTENT_FROM_WEB = 1;
    private static final String TAG = ForumListActivity.class.getSimpleName();
    /**
     * Applied to the comment input as a LengthFilter, so typing or pasting stops at 200
     * characters.
     */
    private static final int MAX_COMMENT_LENGTH = 200;
    private static final int TRANSLATION_ANIM_TIME = 250;
    /**
     * Minimum vertical travel in pixels, measured from the last recorded Y, before a drag hides or
     * shows the overlay header.
     */
    private static final int TRANSLATION_THRESHOLD_VALUE = 8;
    /**
     * Converted to pixels per second by multiplying by the display density and adding 0.5. For
     * example, density 3 gives 4800.5 px/s, which a downward fling must reach to bring the hidden
     * header back when the list is not at its top.
     */
    private static final int TRANSLATION_MAX_VELOCITY_IN_DP = 1600;
    public LinearLayout mRlBottom;
    /**
     * Obtained lazily on the first dispatched touch and fed every event afterwards. getYVelocity
     * reads from it, so it relies on at least one event having been dispatched.
     */
    public VelocityTracker mVelocityTracker;
    private final int SQUARE_LIST_PAGE_SIZE = 20;
    private ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    private int mPageSize = SQUARE_LIST_PAGE_SIZE;
    private CircleView mTopicImg;
    private TextView mAdmin;
    private TextView mPartakeNum;
    private TextView mDescriptionOfTopic;
    private TextView mSignature;
    private ImageView mHeaderImage;
    private TextView mNameOfUser;
    private View mForumTitleBar;
    //滑动悬浮需要的成员变量
    private View mSpaceView;
    /**
     * Measured height of the overlay header. In square mode it also counts the notification
     * strip's height when the strip was hidden at measuring time, so the value always stands for
     * the header with the strip shown.
     */
    private int mHeaderViewHeight;
    private int mNotifyViewHeight;
    private View mHeaderView;
    private LinearLayout mNotifyLayout;
    private CircleView mNotifyPortrait;
    private TextView mNotifyNum;
    private String mTopicParTakeNum;
    private String mTopicDesc;
    private InputMethodManager mInputMethodManager;
    private EditText mInputMessage;
    private EmojiView mEmojiView;
    private IconText mExpression;
    private IconText sendComment;
    private CircleView mMainUserHeader;
    private ListView mWrapListView;
    /**
     * Regular posts and pinned posts are kept apart. A refresh clears both lists and a load-more
     * appends to them, and refreshData hands both to the adapter together.
     */
    private List<DynamicStateBx> mDynamicsList = new ArrayList<>();
    private List<DynamicStateBx> mStickyList = new ArrayList<>();
    private ForumListAdapter mAdapter;
    private TextView mTitleView;
    private String mTitleName = "";
    private TopicBean mTopicBean;
    private String mTopicAvatar;
    /**
     * Set by syncStatusThread before each request. When true, results replace the lists and
     * getLastDid returns Long.MAX_VALUE. When false, results are appended and the cursor is the
     * last loaded post.
     */
    private boolean mPullLatest = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mNoDynamic;
    private View mFooterView;
    /**
     * Post waiting for a delete result. It is set by deleteDyanmicItem and removed from both lists
     * when the delete result arrives.
     */
    private DynamicStateBx mDynamicStateItem;
    /**
     * Post that the comment bar targets. Comment add and delete results change this object's
     * comment list and comment count in place.
     */
    private DynamicStateBx mCurrentStateItem;
    private LongClickPopUpMenu mCopyContentPopMenu;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * These references let each request type skip a new call while one is still isExisting(), and
     * let stopThread cancel them.
     */
    private BusinessRunnable mHeadRefreshRunnable;
    private BusinessRunnable mFooterRefreshRunnable;
    private GetSquareListRunnable mGetSquareListRunnable;
    private QueryAdminRunnable mQueryAdminRunnable;
    private GetVcardsRunnable mGetVcardsRunnable;
    private UpdateMomentsCoverRunnable mUploadCoverRunnable;
    /**
     * State for the title-bar double-tap detector: the tap count, the times of the first and
     * second tap, and the view id of the first tap.
     */
    private int count = 0;
    private long firstClickTime = 0l;
    private long secClickTime = 0l;
    private long firstId = 0l;
    /**
     * 标志当前列表是查看那个联系人的动态
     */
    public enum ListMode {
        /**
         * onCreate picks the mode. A topic id above zero selects Topics, an empty jid selects
         * Square, the user's own jid selects PersonalHomePage, and any other jid selects
         * FriendHomePage.
         */
        PersonalHomePage,
        FriendHomePage,
        Topics,
        Square
    }

    /**
     * Tells the send button whether to post a new comment on mCurrentStateItem or to reply to an
     * existing comment. setReplyInfo sets ReplyComment and showInputEditText resets it to
     * CommentState.
     */
    public enum CommentType {
        ReplyComment,
        CommentState
    }

    private CommentType mCommentType = CommentType.CommentState;

    private String mJid = null;
    private RelativeLayout mRootLayout;

    private boolean mIsTitleHide = false;
    private float mLastY = 0;

    /**
     * Stays at -1 unless the intent carries a topic id. A value above zero switches the activity
     * into Topics mode.
     */
    private long mTopicId = -1;
    /**
     * Topic ids the user administers, appended from the admin-query result. isAdmin checks a
     * post's first topic against this list.
     */
    private ArrayList<String> mAdminTopicIds = new ArrayList<>();

    private boolean mFirstGetSquareList = true;
    /**
     * Paging offset used only by the Essense sort. It is reset to 0 on pull-latest and set to the
     * number of loaded posts after each square-list result under that sort.
     */
    private int mSquareHotStatusOffset = 0;
    private ListMode mMode = ListMode.Square;
    private CommentAndShow mCommentAndShow = new CommentAndShow();
    private DynamicStateListActivity.PageSortType mSquareSortType = DynamicStateListActivity.PageSortType.SquareSort;
    /**
     * Index into the topic_classify string array. getIntentInfo maps 0 and 3 to SquareSort, 1 to
     * FocusSort and 2 to Essense.
     */
    private int mCurrentClassifyPos = 0;
    private ObjectAnimator mTranslateAnim;
    private String mMyJid;
    private int mIntentFrom = INTENT_FROM_DEFAULT;
    /**
     * Built on the main thread while the activity is constructed, so background runnables post
     * their results here and the views are only touched on the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() has begun are dropped, so no view or dialog of a
            // closing activity is touched.
            if (isFinishing()) {
                return;
            }
            // messages 398 and 399 leave the progress dialog open
            if ((msg.what != 398)
                    && (msg.what != 399)
                    && (mProgressDialog != null)) {
                // Clearing the field also lets refreshNoResultUi show the empty view again,
                // because that method keeps the empty view hidden while a dialog reference exists.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 118:
                    Toast.makeText(ForumListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 164:
                    Toast.makeText(ForumListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 117:
                    // Removes the post stored by deleteDyanmicItem from whichever of the two lists
                    // holds it, then redraws.
                    if (mDynamicsList.contains(mDynamicStateItem)) {
                        mDynamicsList.remove(mDynamicStateItem);
                    }
                    if (mStickyList.contains(mDynamicStateItem)) {
                        mStickyList.remove(mDynamicStateItem);
                    }
                    refreshData();
                    break;
                case 195:
                    Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    LogX.d(TAG, "GET_DYNAMIC_FROM_SERVER_PULL_DOWN");
                    // Pull-down result: stops the swipe spinner. The case below is the pull-up
                    // result, which hides the footer instead. Both merge the data through
                    // onRefreshResult, which checks mPullLatest to decide between replacing and
                    // appending.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    onRefreshResult(msg.obj);
                    break;
                case 104:
                    LogX.d(TAG, "GET_DYNAMIC_FROM_SERVER_PULL_UP");
                    stopFooterRefresh();
                    onRefreshResult(msg.obj);
                    break;

                case 108:
                    // Topic list requested from initViews when the topic was neither in the intent
                    // nor in local storage. Returning early on null skips the header refresh.
                    if (msg.obj == null) {
                        return;
                    }
                    ArrayList<TopicBean> topicBeans = (ArrayList<TopicBean>) msg.obj;
                    if (topicBeans != null && topicBeans.size() > 0) {
                        // Only the entry whose id matches mTopicId is kept. If none matches, the
                        // previously held bean, if any, is shown instead.
                        for (TopicBean topicBean : topicBeans) {
                            if (topicBean.getTopicId() == mTopicId) {
                                mTopicBean = topicBean;
                                break;
                            }
                        }
                    }
                    if (mTopicBean != null) {
                        refreshTopicHeader(mTopicBean);
                    }
                    break;
                case 107:
                    Toast.makeText(ForumListActivity.this, R.string.load_fail_and_retry, Toast.LENGTH_LONG).show();
                    break;
                case 398:
                    if (msg.obj != null) {
                        // Admin topic ids are appended, not replaced, so a repeated query can
                        // leave duplicates. contains() in isAdmin still works with them.
                        mAdminTopicIds.addAll((ArrayList<String>) msg.obj);
                    }
                    break;
                case 205:
                    Toast.makeText(ForumListActivity.this, R.string.add_favorite_repeatition, Toast.LENGTH_SHORT).show();
                    break;
                case 194: {
                    Object object = msg.obj;
                    if (object != null) {
                        DynamicStateCommentBean commentBean = (DynamicStateCommentBean) object;
                        // A comment delete succeeded. delCommentForResult removes it from
                        // mCurrentStateItem and lowers the count.
                        delCommentForResult(commentBean);
                    }
                    break;
                }
                case 147:
                    Toast.makeText(ForumListActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_SHORT).show();
                    break;
                case 148:
                    Toast.makeText(ForumListActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT).show();
                    break;
                case 161:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    boolean isRefresh = false;
                    // Square-list result. The replace-or-append choice comes from arg1 here rather
                    // than from mPullLatest: arg1 of 1 clears both lists first.
                    if (msg.arg1 == 1) {
                        isRefresh = true;
                    }
                    DynamicStateInfo dynamicStateInfo = (DynamicStateInfo) msg.obj;
                    final ArrayList<DynamicStateBx> dynamicLists = dynamicStateInfo.getDynamicStateList();
                    final ArrayList<DynamicStateBx> stickyList = dynamicStateInfo.getStickyStatuses();
                    if (isRefresh) {
                        mDynamicsList.clear();
                        mStickyList.clear();
                    }
                    if (dynamicLists != null) {
                        mDynamicsList.addAll(dynamicLists);
                    }
                    if (stickyList != null) {
                        mStickyList.addAll(stickyList);
                    }
                    if (mSquareSortType == DynamicStateListActivity.PageSortType.Essense) {
                        // Under Essense the next page starts at the number of posts already
                        // loaded. For example, after a first page of 20 the next load-more asks
                        // for offset 20.
                        mSquareHotStatusOffset = mDynamicsList.size();
                    }
                    refreshData();
                    break;
                case 268:
                    // Cover upload finished. The server id and the local path of the uploaded file
                    // are both stored, so setCoverImage can show the local file for the user's own
                    // page without downloading it.
                    String imageId = mUploadCoverRunnable.getCoverPath();
                    String coverId = (String) msg.obj;
                    saveHomePageCover(coverId, imageId);
                    if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
                        setCoverImage(mJid, coverId);
                    }
                    break;
                case 674:
                    Toast.makeText(ForumListActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 162:
                    // Failed square request: the spinner and footer are stopped and the list keeps
                    // its current data. The 105 case below differs only by refreshing the empty
                    // view instead of the adapter.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    refreshData();
                    // An arg1 of 1024 shows a fixed no-access message. Otherwise a server message
                    // string is shown when one was sent.
                    if (msg.arg1 == 1024) {
                        Toast.makeText(ForumListActivity.this, R.string.no_access_rights_contact_douya_team, Toast.LENGTH_SHORT).show();
                    } else if (msg.obj != null) {
                        Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 105:
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    refreshNoResultUi();
                    if (msg.arg1 == 1024) {
                        Toast.makeText(ForumListActivity.this, R.string.no_access_rights_contact_douya_team, Toast.LENGTH_SHORT).show();
                    } else if (msg.obj != null) {
                        Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 163: {
                    DynamicStateCommentBean commentBean = (DynamicStateCommentBean) msg.obj;
                    if (commentBean != null) {
                        // A new comment is appended to the target post, creating its comment list
                        // when the post had none, and the post's comment count goes up by one.
                        ArrayList<DynamicStateCommentBean> commentBeans = mCurrentStateItem.getComments();
                        if (commentBeans == null) {
                            commentBeans = new ArrayList<>();
                        }
                        commentBeans.add(commentBean);
                        mCurrentStateItem.setComments(commentBeans);
                        DynamicStateBean dynamicStateBean = mCurrentStateItem.getDynamicStateBean();
                        int commentCount = dynamicStateBean.getCountComment();
                        dynamicStateBean.setCountComment(commentCount + 1);
                        // The list is redrawn only when the commented post is still in one of the
                        // lists, for example not after a refresh has replaced it.
                        if (mDynamicsList.contains(mCurrentStateItem) || mStickyList.contains(mCurrentStateItem)) {
                            refreshData();
                        }
                        Toast.makeText(ForumListActivity.this, R.string.comment_successfully, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 269:
                    Toast.makeText(ForumListActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the tracker on first use and adds each event, so getYVelocity can compute from the
     * full gesture.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    /**
     * Counterpart of the comment-added case: it removes the comment from mCurrentStateItem's list,
     * lowers its count by one and redraws when the post is still listed.
     */
    private void delCommentForResult(DynamicStateCommentBean commentBean) {
        ArrayList<DynamicStateCommentBean> commentBeans = mCurrentStateItem.getComments();
        commentBeans.remove(commentBean);
        mCurrentStateItem.setComments(commentBeans);
        DynamicStateBean dynamicStateBean = mCurrentStateItem.getDynamicStateBean();
        int commentCount = dynamicStateBean.getCountComment();
        mCurrentStateItem.getDynamicStateBean().setCountComment(commentCount - 1);
        if (mDynamicsList.contains(mCurrentStateItem) || mStickyList.contains(mCurrentStateItem)) {
            refreshData();
        }
    }

    /**
     * 删除动态
     */
    private void deleteDyanmicItem(DynamicStateBx mDynamicStateItem) {
        DynamicStateBean dynamicStateBean = mDynamicStateItem.getDynamicStateBean();
        if (dynamicStateBean == null) {
            return;
        }
        long stateId = dynamicStateBean.getStateId();
        this.mDynamicStateItem = mDynamicStateItem;
        ThreadPoolManager.execute(new DeleteDynamicStateRunnable(mHandler, mMyJid, stateId));
    }

    /**
     * Used for FocusSort in square mode and for both home-page modes. Refresh and load-more have
     * separate guards, so one of each can run at the same time but never two of the same kind.
     * mJid is passed as is, which is null in square mode.
     */
    private void getDynamicList(boolean isRefresh) {
        if (isRefresh) {
            if (mHeadRefreshRunnable != null && mHeadRefreshRunnable.isExisting()) {
                return;
            }
            mHeadRefreshRunnable = new GetDynamicStateRunnable(mHandler, mJid, getLastDid(), isRefresh, true);
            ThreadPoolManager.execute(mHeadRefreshRunnable);
        } else {
            if (mFooterRefreshRunnable != null && mFooterRefreshRunnable.isExisting()) {
                return;
            }
            mFooterRefreshRunnable = new GetDynamicStateRunnable(mHandler, mJid, getLastDid(), isRefresh, true);
            ThreadPoolManager.execute(mFooterRefreshRunnable);
        }
    }

    /**
     * Reads the cover id stored for the logged-in account under cover_id, or null when none is
     * stored.
     */
    private String getHomePageCoverId() {
        String path = SharedPreferencesManager.getAccountSharedPreferences(this).
                getString("cover_id", null);
        return path;
    }

    /**
     * Local file path of the user's own last uploaded cover, stored under cover_uri. It is null
     * after saveCoverId drops it for a newer server cover.
     */
    private String getHomePageCoverLocalPath() {
        String path = SharedPreferencesManager.getAccountSharedPreferences(this).
                getString("cover_uri", null);
        return path;
    }

    /**
     * Copies intent extras into fields. A friend name takes precedence over a topic name for the
     * title, and a position extra later overrides both with a classify name.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        mIntentFrom = intent.getIntExtra(EventUtils.EXTRA_FROM, INTENT_FROM_DEFAULT);

        if (intent.hasExtra(EventUtils.EXTRA_FRIEND_NAME)) {
            mTitleName = intent.getStringExtra(EventUtils.EXTRA_FRIEND_NAME);
        } else if (intent.hasExtra(EventUtils.EXTRA_TOPIC_NAME)) {
            mTitleName = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
        }
        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_DESC)) {
            mTopicDesc = intent.getStringExtra(EventUtils.EXTRA_TOPIC_DESC);
        }
        if (intent.hasExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID)) {
            mTopicId = intent.getLongExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, 0);
        }

        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_AVATAR)) {
            mTopicAvatar = intent.getStringExtra(EventUtils.EXTRA_TOPIC_AVATAR);
        }
        if (intent.hasExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM)) {
            mTopicParTakeNum = intent.getStringExtra(EventUtils.EXTRA_TOPIC_PARTAKE_NUM);
        }
        // A TopicBean is built from the extras only when the id and all three text fields are
        // present. Otherwise initViews falls back to local storage and then to a network request.
        if (mTopicId > 0 && !TextUtils.isEmpty(mTopicDesc)
                && !TextUtils.isEmpty(mTopicAvatar)
                && !TextUtils.isEmpty(mTopicParTakeNum)) {
            mTopicBean = new TopicBean();
            mTopicBean.setPartakeNum(mTopicParTakeNum);
            mTopicBean.setTopicName(mTitleName);
            mTopicBean.setSummary(mTopicDesc);
            mTopicBean.setTopicId(mTopicId);
            mTopicBean.setPortraitId(mTopicAvatar);
        }
        if (intent.hasExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID)) {
            mJid = intent.getStringExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID);
        }
        if (intent.hasExtra(EventUtils.EXTRA_POSITION)) {
            mCurrentClassifyPos = intent.getIntExtra(EventUtils.EXTRA_POSITION, 0);
            String[] classifyNames = SnApp.getAppContext().getResources().getStringArray(R.array.topic_classify);
            // The position indexes the string array directly, so it must lie within the array's
            // bounds.
            mTitleName = classifyNames[mCurrentClassifyPos];
            // Positions outside 0 to 3 keep the default SquareSort.
            switch (mCurrentClassifyPos) {
                case 0:
                    mSquareSortType = DynamicStateListActivity.PageSortType.SquareSort;
                    break;
                case 1:
                    mSquareSortType = DynamicStateListActivity.PageSortType.FocusSort;
                    break;
                case 2:
                    mSquareSortType = DynamicStateListActivity.PageSortType.Essense;
                    break;
                case 3:
                    mSquareSortType = DynamicStateListActivity.PageSortType.SquareSort;
                    break;
            }
        }
    }

    /**
     * 获取拉取列表动态消息的最后一条的id
     */
    private long getLastDid() {
        long lastDid = Long.MAX_VALUE;
        // 特殊情况下（没有数据或请求最新数据）,返回最后一条的ID为最大值
        List<DynamicStateBx> total = new ArrayList<DynamicStateBx>();
        total.addAll(mStickyList);
        total.addAll(mDynamicsList);
        if (total.size() == 0 || mPullLatest) {
            return lastDid;
        }
        // The cursor is the last element of the pinned posts followed by the regular posts, which
        // is the last regular post when any exist. For example, pinned [5] and regular [90, 80,
        // 70] give 70.
        DynamicStateBean mesInfo = total.get(total.size() - 1).getDynamicStateBean();
        if (mesInfo == null) {
            return lastDid;
        }
        lastDid = mesInfo.getStateId();
        return lastDid;
    }

    /**
     * Offset-based paging for Essense. It shares mGetSquareListRunnable with the time-based
     * version, so only one square request of either kind runs at a time.
     */
    private void getSquareListEssense(boolean isRefresh, int offset) {
        if (mGetSquareListRunnable != null && mGetSquareListRunnable.isExisting()) {
            return;
        }
        mGetSquareListRunnable = new GetSquareListRunnable(mHandler, isRefresh, offset, SQUARE_LIST_PAGE_SIZE, mSquareSortType, true);
        ThreadPoolManager.execute(mGetSquareListRunnable);
        // syncStatusThread shows the blocking progress dialog only while the first-fetch flag is
        // set, and clears it after the first request of any list.
        if (mFirstGetSquareList) {
            mFirstGetSquareList = false;
        }
    }

    /**
     * Time-based paging for SquareSort: did is the last loaded post id, or Long.MAX_VALUE for the
     * newest page.
     */
    private void getSquareListTime(boolean isRefresh, long did) {
        if (mGetSquareListRunnable != null && mGetSquareListRunnable.isExisting()) {
            return;
        }
        mGetSquareListRunnable = new GetSquareListRunnable(mHandler, isRefresh, did, SQUARE_LIST_PAGE_SIZE, mSquareSortType, true);
        ThreadPoolManager.execute(mGetSquareListRunnable);
        if (mFirstGetSquareList) {
            mFirstGetSquareList = false;
        }
    }

    /**
     * Topic paging by page number. The result comes back through the same pull-down and pull-up
     * cases as the home-page requests.
     */
    private void getTopicList(boolean isRefresh) {
        if (isRefresh) {
            if (mHeadRefreshRunnable != null && mHeadRefreshRunnable.isExisting()) {
                return;
            }
            if (mMode == ListMode.Topics) {
                // A pull-down asks for the first page of SQUARE_LIST_PAGE_SIZE items.
                mHeadRefreshRunnable = new GetTopicDynamicStateRunnable(mHandler, mTopicId, 0, 1, SQUARE_LIST_PAGE_SIZE, isRefresh);
            }
            ThreadPoolManager.execute(mHeadRefreshRunnable);
        } else {
            if (mFooterRefreshRunnable != null && mFooterRefreshRunnable.isExisting()) {
                return;
            }
            if (mMode == ListMode.Topics) {
                // Loading more asks for the page after the pages loaded, so 20 posts and also a
                // short first page of 15 ask for page 2.
                mFooterRefreshRunnable = new GetTopicDynamicStateRunnable(mHandler, mTopicId, 0,
                        (mDynamicsList.size() + SQUARE_LIST_PAGE_SIZE - 1) / SQUARE_LIST_PAGE_SIZE + 1, SQUARE_LIST_PAGE_SIZE, isRefresh);
            }
            ThreadPoolManager.execute(mFooterRefreshRunnable);
        }
    }

    /**
     * Requests contact cards for the jids in the map, keyed to the cached version, or -1 when
     * nothing is cached. No handler is passed, so the result does not come back through mHandler.
     */
    private void getVcard(Map<String, Long> map) {
        if (mGetVcardsRunnable != null && mGetVcardsRunnable.isExisting()) {
            return;
        }
        mGetVcardsRunnable = new GetVcardsRunnable(map);
        ThreadPoolManager.execute(mGetVcardsRunnable);
    }

    /**
     * toggleSoftInput flips the keyboard state, so closing the emoji panel brings back the
     * keyboard that showEmojiView hid.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_expression);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Sets up the bottom comment bar: the input with its length cap, the send and emoji buttons,
     * and a watcher that enables sending and opens member selection.
     */
    private void initDynamicNewLayout() {
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mRlBottom.setOnTouchListener(this);
        mInputMessage = (EditText) findViewById(R.id.dynamic_state_input_message);
        mInputMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COMMENT_LENGTH)});
        mInputMessage.setOnClickListener(this);
        sendComment = (IconText) findViewById(R.id.dynamic_state_send_message);
        sendComment.setOnClickListener(this);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mExpression = (IconText) findViewById(R.id.dynamic_state_insert_face);
        mExpression.setOnClickListener(this);
        // The watcher runs on every change, including programmatic setText calls such as the one
        // in onMemberSelectEvent.
        TextWatcher tc = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input disables send, so an empty comment cannot be submitted from the
                // button.
                sendComment.setEnabled(s.length() == 0 ? false : true);
                int textLength = s.length();
                if (textLength > 0) {
                    // Typing an @ as the last character opens the member picker. The picker is
                    // tagged with this class's simple name, so only onMemberSelectEvent of this
                    // screen accepts the selection. Deleting back to a trailing @ also opens it.
                    if (TextUtils.equals(String.valueOf(s.charAt(textLength - 1)), "@")) {
                        SelectParamsEntity params = new SelectParamsEntity.Builder()
                                .setMemberSelectType(2).create();
                        Intent intent = MemberSelectIntentFactory.create(ForumListActivity.this, params);
                        MemberSelectEventManager.getInstance().setSelectFrom(ForumListActivity.class.getSimpleName());
                        startActivity(intent);
                    }
                }
            }
        };
        mInputMessage.addTextChangedListener(tc);
    }

    /**
     * Builds the mode-specific header and the title bar. Square and Topics inflate into a ViewStub
     * that overlays the list. The home pages inflate a separate view that initViews later adds as
     * a real list header.
     */
    private void initTitle() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.header_view);
        viewStub.setLayoutInflater(null);
        if (mMode == ListMode.Square) {
            viewStub.setLayoutResource(R.layout.header_notification);
            mHeaderView = viewStub.inflate();
            mNotifyLayout = (LinearLayout) mHeaderView.findViewById(R.id.notification);
            mNotifyPortrait = (CircleView) mHeaderView.findViewById(R.id.friend_portrait);
            mNotifyViewHeight = getResources().getDimensionPixelSize(R.dimen.snim_dynamic_notification_height);
            mNotifyLayout.setOnClickListener(this);
            mNotifyNum = (TextView) mHeaderView.findViewById(R.id.notify_num);
        } else if (mMode == ListMode.Topics) {
            viewStub.setLayoutResource(R.layout.header_forum);
            mHeaderView = viewStub.inflate();
            mDescriptionOfTopic = (TextView) mHeaderView.findViewById(R.id.topic_description);
            mTopicImg = (CircleView) mHeaderView.findViewById(R.id.topic_img);
            mAdmin = (TextView) mHeaderView.findViewById(R.id.admin_name);
            mPartakeNum = (TextView) mHeaderView.findViewById(R.id.partake_num);
        } else if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
            mListViewHeader = LayoutInflater.from(this).inflate(R.layout.header_personal_forum, null);
            mHeaderImage = (ImageView) mListViewHeader.findViewById(R.id.header_image);
            mHeaderImage.setOnClickListener(this);
            mNameOfUser = (TextView) mListViewHeader.findViewById(R.id.user_name);
            mNameOfUser.setOnClickListener(this);
            mSignature = (TextView) mListViewHeader.findViewById(R.id.signature);
            mMainUserHeader = (CircleView) mListViewHeader.findViewById(R.id.user_head);
            mMainUserHeader.setOnClickListener(this);
            // The user's own cover id comes from account preferences, and a friend's comes from
            // FriendCircleUtils. setCoverImage returns without change when neither exists.
            String coverId = null;
            if (ProtocolUtils.isMyJid(mJid)) {
                coverId = getHomePageCoverId();

            } else if (!TextUtils.isEmpty(mJid)) {
                coverId = FriendCircleUtils.getCoverId(mJid);
            }
            setCoverImage(mJid, coverId);
        }
        mTitleView = (TextView) findViewById(R.id.classify_text);
        RelativeLayout classifyIcon = (RelativeLayout) findViewById(R.id.classify_layout);
        if (mIntentFrom == INTENT_FROM_WEB) {
            findViewById(R.id.arrow_down).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(classifyIcon.getLayoutParams());
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            classifyIcon.setLayoutParams(lp);
        } else {
            classifyIcon.setOnClickListener(this);
        }

        mForumTitleBar = findViewById(R.id.forum_list_title);
        // Detects a double tap on the title bar by counting ACTION_DOWN events. It returns true so
        // the bar consumes all of its touches.
        mForumTitleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (firstClickTime != 0 && firstId != 0) {
                        // A first tap older than 5000 ms is forgotten before counting, so a stale
                        // tap cannot pair with a new one.
                        if (SystemClock.elapsedRealtime() - firstClickTime > 5000) {
                            count = 0;
                            firstClickTime = 0;
                            firstId = 0;
                        }
                    }
                    count++;
                    if (count == 1) {
                        firstClickTime = SystemClock.elapsedRealtime();
                        firstId = v.getId();
                    } else if (count == 2) {
                        secClickTime = SystemClock.elapsedRealtime();
                        // Two taps within 500 ms on the same view scroll the list to the top and
                        // slide a hidden header back. For example, taps at 1000 and 1300 ms
                        // qualify. Taps at 1000 and 1800 ms reset the state without acting.
                        if (secClickTime - firstClickTime < 500 && v.getId() == firstId) {
                            mWrapListView.setSelection(0);
                            if (mIsTitleHide) {
                                mTranslateAnim = ObjectAnimator.ofFloat(mHeaderView, "TranslationY", mHeaderView.getY(), 0f);
                                mTranslateAnim.setDuration(TRANSLATION_ANIM_TIME);
                                mTranslateAnim.start();
                                mIsTitleHide = false;
                            }
                        }
                        count = 0;
                        firstClickTime = 0;
                        secClickTime = 0;
                        firstId = 0;
                    }
                }
                return true;

            }
        });
        IconText back = (IconText) findViewById(R.id.back_icon);
        TextView close = (TextView) findViewById(R.id.close);
        if (mIntentFrom == INTENT_FROM_WEB) {
            back.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(this);
        } else {
            back.setVisibility(View.VISIBLE);
            close.setVisibility(View.GONE);
            back.setOnClickListener(this);
        }
        // On the user's own page the button shows a chat glyph and opens the notification list.
        // Everywhere else it shows an edit glyph and opens the publish menu.
        IconText iconTextView = (IconText) findViewById(R.id.publish_forum);
        if (mMode == ListMode.PersonalHomePage) {
            iconTextView.setText(R.string.ttf_chat);
        } else {
            iconTextView.setText(R.string.ttf_edit);
        }
        iconTextView.setOnClickListener(this);

    }

    /**
     * Relies on mTitleView and mHeaderView from initTitle. Square and Topics reserve space for the
     * overlay header with a blank list header, and the home pages add the inflated profile header
     * to the list.
     */
    private void initViews() {
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mNoDynamic = (LinearLayout) findViewById(R.id.dynamic_state_no_dynamic);
        mNoDynamic.setVisibility(View.GONE);
        mWrapListView = (ListView) findViewById(R.id.dynamic_state_list);
        mWrapListView.setOnTouchListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (mMode == ListMode.Square) {
            mTitleView.setText(TextUtils.isEmpty(mTitleName) ? getString(R.string.whole) : mTitleName);
            mSpaceView = new View(this);
            mWrapListView.addHeaderView(mSpaceView);
            // One-shot listener: after the header's first layout it sizes the blank header and
            // moves the refresh spinner below the overlay. For example, a height of 300 px sets
            // the spinner's range from 150 to 350 px.
            mHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mHeaderView.removeOnLayoutChangeListener(this);
                    int height = mHeaderView.getMeasuredHeight();
                    // A strip hidden at measuring time is added back into mHeaderViewHeight. For
                    // example, a 200 px header with an 80 px strip gives 280, while the blank
                    // header stays at 200.
                    if (mNotifyLayout != null && mNotifyLayout.getVisibility() != View.VISIBLE) {
                        mHeaderViewHeight = height + mNotifyViewHeight;
                    } else {
                        mHeaderViewHeight = height;
                    }
                    mSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mSwipeRefreshLayout.setProgressViewOffset(false, height / 2, height + 50);
                }
            });
        } else if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
            mTitleView.setText(mTitleName);
            showInfo(mJid);
            String coverId = null;
            if (ProtocolUtils.isMyJid(mJid)) {
                coverId = getHomePageCoverId();

            } else if (!TextUtils.isEmpty(mJid)) {
                coverId = FriendCircleUtils.getCoverId(mJid);
            }
            setCoverImage(mJid, coverId);
            mWrapListView.addHeaderView(mListViewHeader);
        } else if (mMode == ListMode.Topics) {
            // The topic comes from local storage when the intent did not describe it fully. If
            // that also fails, the topic list is requested from the server and handled in the
            // topic-list case.
            if (mTopicBean == null) {
                mTopicBean = TopicStorage.getTopicById(mTopicId);
            }
            mSpaceView = new View(this);
            mWrapListView.addHeaderView(mSpaceView);
            mHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mHeaderView.removeOnLayoutChangeListener(this);
                    mHeaderViewHeight = mHeaderView.getMeasuredHeight();
                    mSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mSwipeRefreshLayout.setProgressViewOffset(false, mHeaderViewHeight / 2, mHeaderViewHeight + 50);
                }
            });
            if (mTopicBean == null) {
                ThreadPoolManager.execute(new RequestTopicListRunnable(mHandler));
            } else {
                refreshTopicHeader(mTopicBean);
            }
        }
        // The footer stays hidden until the list settles at its bottom and a load-more starts.
        // stopFooterRefresh hides it again.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        mWrapListView.addFooterView(mFooterView);
    }

    /**
     * Merges a topic or home-page result. When mPullLatest is set the lists are replaced;
     * otherwise the new posts are appended.
     */
    private void onRefreshResult(Object obj) {
        if (obj == null) {
            return;
        }
        if (mMode == ListMode.Topics) {
            if (mPullLatest) {
                mDynamicsList.clear();
                mStickyList.clear();
            }
            GetStatusByTopicEntity entity = (GetStatusByTopicEntity) obj;
            ArrayList<DynamicStateBx> dynamicLists = entity.getStateList();
            ArrayList<DynamicStateBx> stickyList = entity.getStickyStatuses();
            if (dynamicLists != null) {
                mDynamicsList.addAll(dynamicLists);
            }
            if (stickyList != null) {
                mStickyList.addAll(stickyList);
            }
            // The list is redrawn before the topic header, and the header is updated only when the
            // response carries topic info.
            refreshData();
            TopicBean info = entity.getTopicBean();
            if (info != null) {
                mTopicBean = info;
                refreshTopicHeader(mTopicBean);
            }
        } else {
            final DynamicStateInfo dynamicStateInfo = (DynamicStateInfo) obj;
            if (dynamicStateInfo == null) {
                return;
            }
            // A friend's cover is taken only from pull-latest results, while the user's own page
            // takes it from every result.
            if ((mPullLatest && mMode == ListMode.FriendHomePage) || (mMode == ListMode.PersonalHomePage)) {
                String coverId = dynamicStateInfo.getDynamicStateCoverId();
                saveCoverId(mJid, coverId);
                setCoverImage(mJid, coverId);
            }
            // Home-page results fill only the regular list. The pinned list is cleared on
            // pull-latest but never appended here.
            if (dynamicStateInfo.getDynamicStateList() != null) {
                if (mPullLatest) {
                    mDynamicsList.clear();
                    mStickyList.clear();
                }
                mDynamicsList.addAll(dynamicStateInfo.getDynamicStateList());
                refreshData();
            }
        }
    }

    /**
     * Starts the admin-topic lookup unless one is already running. Its result arrives in the
     * admin-ids case, which leaves the progress dialog open.
     */
    private void queryAdmin() {
        if (mQueryAdminRunnable != null && mQueryAdminRunnable.isExisting()) {
            return;
        }
        mQueryAdminRunnable = new QueryAdminRunnable(mHandler);
        ThreadPoolManager.execute(mQueryAdminRunnable);
    }

    /**
     * Pushes both lists to the adapter, then updates the empty view. It is also called from
     * onResume to pick up changes made on other screens.
     */
    private void refreshData() {
        if (mAdapter != null) {
            LogX.d(TAG, "refreshData notifyDataSetChanged ");
            mAdapter.notify(mStickyList, mDynamicsList);

        }
        refreshNoResultUi();
    }

    /**
     * Shows the empty view only when both lists are empty and no progress dialog is up, so it does
     * not flash behind the loading dialog.
     */
    private void refreshNoResultUi() {
        if (mDynamicsList.isEmpty() && mStickyList.isEmpty()) {
            if (mProgressDialog == null) {
                mNoDynamic.setVisibility(View.VISIBLE);
                TextView errTxv = (TextView) mNoDynamic.findViewById(R.id.error_text);
                if (errTxv != null) {
                    errTxv.setText(R.string.empty_here);
                }
            } else {
                mNoDynamic.setVisibility(View.GONE);
            }
        } else {
            mNoDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * The count and image are stored in DynamicManager even outside square mode, so onResume can
     * restore the strip later. A count of zero hides the strip.
     */
    private void refreshNotify(DynamicStatusNotifyEntity entity) {
        if (entity == null) {
            return;
        }
        int notifyNum = entity.getCount();
        String img = entity.getImgId();
        DynamicManager.getInstance().setNotifyNum(notifyNum, img);
        if (mMode == ListMode.Square) {
            if (notifyNum != 0) {
                setNotifyLayoutVisibility(View.VISIBLE);
                mNotifyNum.setText(getResources().getString(R.string.notify_num, notifyNum));
                FriendCircleUtils.setPortraitIcon(mNotifyPortrait, img);

            } else {
                setNotifyLayoutVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the topic header and re-measures it after the description changes its height. The
     * listener removes itself after one layout.
     */
    private void refreshTopicHeader(TopicBean topicBean) {
        if (topicBean != null) {
            String topicTitle = topicBean.getTopicName();
            mTitleView.setText(topicTitle);
            mDescriptionOfTopic.setText(topicBean.getSummary());
            mDescriptionOfTopic.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    mDescriptionOfTopic.removeOnLayoutChangeListener(this);
                    mHeaderViewHeight = mHeaderView.getMeasuredHeight();
                    mSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mSwipeRefreshLayout.setProgressViewOffset(false, mHeaderViewHeight / 2, mHeaderViewHeight + 50);
                }
            });

            String imageId = topicBean.getPortraitId();
            mPartakeNum.setText(String.valueOf(topicBean.getPartakeNum()));
            // The admin names use the admin view's link colour for its current drawable state and
            // become clickable links through LinkMovementMethod.
            int color = mAdmin.getLinkTextColors().getColorForState(mAdmin.getDrawableState(), 0);
            SpannableString ss = new TopicAdminSpannableString(ForumListActivity.this, color).getTopicAdminSpanString(topicBean.getAdminMap());
            mAdmin.setText(ss);
            mAdmin.setClickable(true);
            mAdmin.setMovementMethod(LinkMovementMethod.getInstance());
            FriendCircleUtils.setPortraitIcon(mTopicImg, imageId, R.drawable.portrait_topic);
        }
        // The empty view's 200 px bottom margin is applied even when the bean is null.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNoDynamic.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 200);
        mNoDynamic.setLayoutParams(layoutParams);
    }

    /**
     * For the user's own jid, a server cover id that differs from the stored one drops the local
     * path, so later displays download the new cover. For anyone else the id is stored against
     * mJid. Empty ids are ignored.
     */
    private void saveCoverId(String jid, String coverId) {
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        if (ProtocolUtils.isMyJid(jid)) {
            String id = null;
            SharedPreferences pref = SharedPreferencesManager.getAccountSharedPreferences(this);
            if (!TextUtils.equals(coverId, pref.getString("cover_id", id))) {
                String path = null;
                pref.edit().remove("cover_uri").apply();
                saveHomePageCover(coverId, path);
            }
        } else if (!TextUtils.isEmpty(mJid)) {
            FriendCircleUtils.putCoverId(mJid, coverId);
        }
    }

    /**
     * Writes both keys in one apply() call. A null path stores null under cover_uri.
     */
    private void saveHomePageCover(String coverId, String coverPath) {
        SharedPreferences pref = SharedPreferencesManager.getAccountSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("cover_id", coverId);
        edit.putString("cover_uri", coverPath);
        edit.apply();
    }

    /**
     * For the user's own page a stored local file is shown first. Otherwise the cover is
     * downloaded by id. Nothing changes when the id is empty.
     */
    private void setCoverImage(String jid, String coverId) {
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        if (ProtocolUtils.isMyJid(jid)) {
            String imagePath = getHomePageCoverLocalPath();
            if (!TextUtils.isEmpty(imagePath)) {
                setCoverImageByLocalPath(imagePath);
                return;
            }
        }
        setCoverImageById(coverId);
    }

    private void setCoverImageById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The same default cover serves as both the loading placeholder and the failure image.
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_cover);
        PictureDisplayer.displaySrvBitmap(mHeaderImage, id, "permanent",
                DownloaderConstant.PictureSize.ORGINAL, defaultDrawable, defaultDrawable, null, null);
    }

    /**
     * Decodes the file through MediaStore. An IOException is printed, and the bitmap, which stays
     * null, is still set.
     */
    private void setCoverImageByLocalPath(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(imagePath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            mHeaderImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Acts only when the visibility really changes, and resizes the blank header by the strip's
     * height. For example, with mHeaderViewHeight 280 and a strip of 80, the space is 280 when
     * shown and 200 when hidden.
     */
    private void setNotifyLayoutVisibility(int visibility) {
        if (mNotifyLayout != null) {
            if (mNotifyLayout.getVisibility() != visibility) {
                mNotifyLayout.setVisibility(visibility);
                if (mSpaceView != null) {
                    int spaceHeight = visibility == View.VISIBLE ? mHeaderViewHeight : (mHeaderViewHeight - mNotifyViewHeight);
                    mSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mSwipeRefreshLayout.setProgressViewOffset(false, spaceHeight / 2, spaceHeight + 50);
                }
            }
        }
    }

    /**
     * Deletion runs only after the user confirms. Cancel passes a null listener, so it just closes
     * the dialog.
     */
    private void showDeleteConfirmDialog(final DynamicStateBx item) {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.delete_forum_remind)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDyanmicItem(item);
                    }
                }).create().show(getFragmentManager(), null);
    }

    /**
     * 显示表情
     */
    private void showEmojiView() {
        // The keyboard is hidden so the emoji panel takes its place, and the emoji button switches
        // to a keyboard glyph for switching back.
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
    }

    /**
     * Fills the profile header from the contact cache only when the card for this jid has been
     * synced. Otherwise it requests the card and sends the cached version, or -1 when nothing is
     * cached.
     */
    private void showInfo(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        SmallStaffBean staff = SmallStaffCache.get(jid);
        UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
        if (staff != null && flags.hasSyncedSmallVcard(jid)) {
            String portraitId = staff.getPortraitId();
            FriendCircleUtils.setPortraitIcon(mMainUserHeader, portraitId);
            mNameOfUser.setText(staff.getDisplayName());
            mSignature.setText(staff.getSignature());
        } else {
            Map<String, Long> map = new HashMap<>();
            map.put(jid, staff == null ? -1L : staff.getVersion());
            getVcard(map);
        }
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * At most one dialog exists at a time. It cannot be cancelled by the user and closes when
     * mHandler receives any message other than 398 or 399.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Publish menu: video capture needs both the audio and camera permissions, a photo needs only
     * the camera, and the text-and-image choice opens the composer directly.
     */
    private void showShareContentTypesDialog() {
        final IMMenu menu = new IMMenu(this);
        final int textColor = getResources().getColor(R.color.snim_one_level_text_color);
        menu.addChild(IMMenu.ChildStyle.UP, textColor, R.string.capture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumListActivity.this.requestPermissionsIfNecessary(
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                        new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                startCaptureVideo();
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }
                        });
            }
        });
        menu.addChild(IMMenu.ChildStyle.MID, textColor, R.string.photograph, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumListActivity.this.requestPermissionsIfNecessary(
                        new String[]{Manifest.permission.CAMERA},
                        new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                startCapturePicture();
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }
                        });
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, textColor, R.string.image_and_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForumSendActivity();
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * The flag makes the camera result go to the composer instead of the crop screen that the
     * cover photo path uses.
     */
    private void startCapturePicture() {
        PicUtil.startTakePhotoForResult(this);
        mIsSendDynamic = true;
    }

    /**
     * Passes a fixed forum mode and the entry source. The topic id and name are added only in
     * Topics mode.
     */
    private void startCaptureVideo() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureSmallVideoActivity.class);
        if (mMode == ListMode.Topics) {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
        }
        intent.putExtra(EventUtils.EXTRA_FORUM_MODE, 2);
        intent.putExtra(EventUtils.EXTRA_FROM, mIntentFrom);
        startActivity(intent);
    }

    /**
     * Prefers the loaded topic's own id and name. Otherwise it sends mTopicId, which stays -1
     * outside topic mode, together with the title.
     */
    private void startForumSendActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ForumSendActivity.class);
        intent.putExtra(EventUtils.EXTRA_FROM, mIntentFrom);
        if (mTopicBean != null) {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicBean.getTopicId());
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTopicBean.getTopicName());
        } else {
            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
        }
        startActivity(intent);
    }

    /**
     * Cancels each request still running, then drops all five references, so a later call to the
     * fetch methods would start fresh requests.
     */
    private void stopThread() {
        if (mHeadRefreshRunnable != null) {
            if (mHeadRefreshRunnable.isExisting()) {
                ThreadPoolManager.cancel(mHeadRefreshRunnable);
            }
        }

        if (mFooterRefreshRunnable != null) {
            if (mFooterRefreshRunnable.isExisting()) {
                ThreadPoolManager.cancel(mFooterRefreshRunnable);
            }
        }

        if (mGetSquareListRunnable != null) {
            if (mGetSquareListRunnable.isExisting()) {
                ThreadPoolManager.cancel(mGetSquareListRunnable);
            }
        }
        if (mQueryAdminRunnable != null) {
            if (mQueryAdminRunnable.isExisting()) {
                ThreadPoolManager.cancel(mQueryAdminRunnable);
            }
        }

        if (mGetVcardsRunnable != null) {
            if (mGetVcardsRunnable.isExisting()) {
                ThreadPoolManager.cancel(mGetVcardsRunnable);
            }
        }
        LogX.d(TAG,"---begin stopThread---");
        mHeadRefreshRunnable = null;
        mFooterRefreshRunnable = null;
        mGetSquareListRunnable = null;
        mQueryAdminRunnable = null;
        mGetVcardsRunnable = null;
    }

    /**
     * Entry point for both refresh (true) and load-more (false).
     */
    private void syncStatusThread(boolean isPullLatest) {
        // The progress dialog appears only until the first request goes out. After that,
        // refreshes rely on the swipe spinner or the footer.
        if (mFirstGetSquareList) {
            showProgressDialog();
        }
        // Set before any request so getLastDid and the result cases see the matching mode for this
        // round.
        mPullLatest = isPullLatest;
        // Routing: square with SquareSort pages by time, FocusSort uses the followed-posts
        // request, Essense pages by offset, Topics pages by number, and both home pages use the
        // per-user request.
        if (mMode == ListMode.Square) {
            if (mSquareSortType == DynamicStateListActivity.PageSortType.SquareSort) {
                getSquareListTime(isPullLatest, getLastDid());
            } else if (mSquareSortType == DynamicStateListActivity.PageSortType.FocusSort) {
                getDynamicList(isPullLatest);
            } else if (mSquareSortType == DynamicStateListActivity.PageSortType.Essense) {
                // A pull-latest under Essense restarts at offset 0, so a refresh always loads the
                // first hot page.
                if (isPullLatest) {
                    mSquareHotStatusOffset = 0;
                }
                getSquareListEssense(isPullLatest, mSquareHotStatusOffset);
            }
        } else if (mMode == ListMode.Topics) {
            getTopicList(isPullLatest);
        } else {
            getDynamicList(isPullLatest);
        }
        // Cleared for every mode, so the progress dialog appears only for the first request after
        // creation.
        mFirstGetSquareList = false;
    }

    /**
     * Requires a login. The bitmap is decoded only to check that the picked image can be read; the
     * upload itself works from the file path. Any earlier upload is cancelled, and the result
     * arrives in the cover-upload case.
     */
    private void uploadCoverImage(Uri uri) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.you_need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if (uri == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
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
        if (mUploadCoverRunnable != null) {
            ThreadPoolManager.cancel(mUploadCoverRunnable);
        }
        String path = FileUtil.getPathFromUri(uri);
        mUploadCoverRunnable = new UpdateMomentsCoverRunnable(mHandler, path);
        ThreadPoolManager.execute(mUploadCoverRunnable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back with the comment bar open closes the bar and the keyboard. The key event is still
        // passed on to super afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mRlBottom.getVisibility() == View.VISIBLE) {
            mRlBottom.setVisibility(View.GONE);
            keyBoardOpenOrClose(false);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * super runs first, so child views receive every event. The return value reports true only for
     * ACTION_DOWN in square and topic modes while no header animation runs, and false for
     * everything else.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        acquireVelocityTrackerAndAddMovement(event);
        // The home pages use a normal list header, so the overlay-hiding logic is skipped for them
        // after the velocity is recorded.
        if (mMode == ListMode.FriendHomePage || mMode == ListMode.PersonalHomePage) {
            return false;
        }
        if (mTranslateAnim != null && mTranslateAnim.isRunning()) {//do not react to user action during animation
            return false;
        }
        final int action = event.getAction();
        final float currentY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = currentY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // mLastY changes only on ACTION_DOWN and at the end of an animation, so deltaY is
                // the distance since the press or since the last toggle.
                final float deltaY = Math.abs(currentY - mLastY);
                // upwards is true when the finger's Y grows, meaning the finger moves down the
                // screen.
                final boolean upwards = currentY > mLastY ? true : false;
                // With the list at its top, moving the finger up never hides the header.
                if (!upwards && isTopReached()) {
                    return false;
                }
                final float yVelocity = getYVelocity();
                // The finger moves up more than 8 px while the header shows, so the header slides
                // up by its full height.
                if (deltaY > TRANSLATION_THRESHOLD_VALUE && !mIsTitleHide && !upwards) {
                    mTranslateAnim = ObjectAnimator.ofFloat(mHeaderView, "TranslationY", 0f, -mHeaderViewHeight);
                    mTranslateAnim.setDuration(TRANSLATION_ANIM_TIME);
                    mTranslateAnim.start();
                    mTranslateAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            mLastY = currentY;
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    });
                } else if (deltaY > TRANSLATION_THRESHOLD_VALUE && mIsTitleHide && upwards &&
                        yVelocity >= (isTopReached() ? 0 : TRANSLATION_MAX_VELOCITY_IN_DP * DisplayUtils.getDisplayDensity() + 0.5f)) {
                    mTranslateAnim = ObjectAnimator.ofFloat(mHeaderView, "TranslationY", mHeaderView.getY(), 0f);
                    mTranslateAnim.setDuration(TRANSLATION_ANIM_TIME);
                    mTranslateAnim.start();
                    mTranslateAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            mLastY = currentY;
                        }

                        @Override
                        public void onAnimationCancel(final Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(final Animator animation) {
                        }
                    });
                } else {
                    return false;
                }
                // Flipped right after either animation starts. The early returns above leave the
                // state unchanged.
                mIsTitleHide = !mIsTitleHide;
                break;
        }
        return false;
    }

    /**
     * Computes the velocity in pixels per second, since 1000 is the unit in milliseconds. Positive
     * values mean the finger moves down.
     */
    public float getYVelocity() {
        mVelocityTracker.computeCurrentVelocity(1000);
        return mVelocityTracker.getYVelocity();
    }

    /**
     * Only the first topic in the post's topic list is checked. A post without topics is never
     * treated as admin-managed.
     */
    public boolean isAdmin(DynamicStateBean dynamicStateBean) {
        ArrayList<String> topics = CommonUtils.getStringArrayListByListString(dynamicStateBean.getTopics());
        if (topics == null || topics.isEmpty()) {
            return false;
        }
        if (mAdminTopicIds.contains(topics.get(0))) {
            return true;
        }
        return false;
    }

    /**
     * An absent or empty adapter counts as the top. Otherwise the first position must be visible
     * with a child laid out.
     */
    public boolean isTopReached() {
        ListAdapter adapter = mWrapListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        return mWrapListView.getFirstVisiblePosition() == 0
                && mWrapListView.getChildAt(0) != null;
    }

    public void keyBoardOpenOrClose(boolean show) {
        if (show) {
            mInputMethodManager.showSoftInput(mInputMessage, 2);
        } else {
            mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
        }
    }

    /**
     * Handles picture picking, the camera result, the crop result and the return from the
     * post-detail screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1014:
                // A picked image goes on to cropping with the request code that the crop-result
                // case handles.
                if (data != null) {
                    Uri uri = data.getData();
                    PicUtil.startCropActivityForResult(uri, this, false, 1016);
                } else {
                    Toast.makeText(this, R.string.no_photos, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1015: {
                // After a photo taken for publishing, the bitmap is rotated when needed and saved
                // to a temporary file named by the current time, which goes to the composer. If
                // rotation returns null, the raw camera file is sent. Otherwise the photo goes to
                // cropping for the cover.
                File cameraFile = PicUtil.sCameraFileSource;
                if (cameraFile != null && cameraFile.exists()) {
                    if (mIsSendDynamic) {
                        Intent intent = new Intent(this, ForumSendActivity.class);
                        intent.putExtra(EventUtils.EXTRA_FROM, mIntentFrom);
                        Bitmap bitmap = MediaTools.rotateBitmapIfNeeded(cameraFile.getAbsolutePath());
                        if (bitmap != null) {
                            File saveFile = FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                            intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, saveFile.getPath());
                        } else {
                            intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, cameraFile.getPath());
                        }
                        if (mMode == ListMode.Topics) {
                            intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
                            intent.putExtra(EventUtils.EXTRA_TOPIC_NAME, mTitleName);
                        }
                        startActivity(intent);
                        mIsSendDynamic = false;
                    } else {
                        PicUtil.startCropActivityForResult(Uri.fromFile(cameraFile), this, false, 1016);
                    }
                    // The new photo file is scanned so it enters the media store.
                    MediaScannerConnection.scanFile(this, new String[]{cameraFile.getAbsolutePath()}, null, null);
                }
                // The flag is cleared even when the camera file is missing, so a cancelled capture
                // does not affect the next one.
                mIsSendDynamic = false;
                break;
            }
            case 1016: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final Uri uri = PicUtil.handleCropResult(data);
                        uploadCoverImage(uri);
                    }
                } else if (resultCode == 96) {
                    // This result code passes the crop error data to PicUtil.handleCropError.
                    PicUtil.handleCropError(data, this);
                }
                break;
            }
            case 1087: {
                if (data != null) {
                    // The detail screen returns the post id and possibly an updated post. The
                    // matching post is removed, and it is put back in place only with RESULT_OK
                    // and an item. For example, an edited post at index 3 is replaced at index 3.
                    long dynamicStateId = data.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, 0);
                    DynamicStateBx dynamicStateBx = data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
                    for (int i = 0; i < mDynamicsList.size(); i++) {
                        DynamicStateBx dynamicitemBx = mDynamicsList.get(i);
                        DynamicStateBean dynamicitemBean = dynamicitemBx.getDynamicStateBean();
                        if (dynamicitemBean != null && dynamicStateId == dynamicitemBean.getStateId()) {
                            mDynamicsList.remove(i);
                            if (dynamicStateBx != null && resultCode == RESULT_OK) {
                                mDynamicsList.add(i, dynamicStateBx);
                            }
                            refreshData();
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * A single Intent is created up front and used by whichever branch launches an activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.notification: {
                intent.setClass(this, DynamicStateNotificationListActivity.class);
                intent.putExtra(EventUtils.EXTRA_FORUM_MODE, true);
                startActivity(intent);
                break;
            }
            case R.id.back_icon: {
                finish();
                break;
            }
            case R.id.close: {
                finish();
                break;
            }
            case R.id.publish_forum: {
                if (mMode == ListMode.PersonalHomePage) {
                    intent.setClass(this, DynamicStateNotificationListActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FORUM_MODE, true);
                    startActivity(intent);
                } else {
                    showShareContentTypesDialog();
                }
                break;
            }

            case R.id.user_name:
            case R.id.user_head: {
                // Profile taps open the user page in every mode except Topics.
                if (mMode != ListMode.Topics) {
                    Jumper.jump2UserInfoActivity(this, mJid);
                }
                break;
            }
            case R.id.classify_layout: {
                intent.setClass(this, ForumClassifyActivity.class);
                intent.putExtra(EventUtils.EXTRA_TOPIC_ID, mTopicId);
                intent.putExtra(EventUtils.EXTRA_POSITION, mCurrentClassifyPos);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
                break;
            }
            case R.id.header_image: {
                // Only the user's own page lets the cover be changed, starting the pick-or-capture
                // flow whose results reach onActivityResult.
                if (mMode == ListMode.PersonalHomePage) {
                    PicUtil.showMenu(this);
                }
                break;
            }
            case R.id.dynamic_state_insert_face:
                showOrHideEmojiView();
                break;
            case R.id.dynamic_state_send_message: {
                // The text is sent as typed, with the @-mentions collected since the last send.
                // The list, the input, the bar, the emoji panel and the keyboard are then reset,
                // whatever the outcome of the request.
                String trim = mInputMessage.getText().toString();
                if (mCommentType == CommentType.CommentState) {
                    mCommentAndShow.commentDynamicState(trim, mAtEntities, mCurrentStateItem, mHandler);
                } else {
                    mCommentAndShow.replyCommentProcess(trim, mAtEntities, mCurrentStateItem, mHandler);
                }
                mAtEntities = new ArrayList<>();
                mInputMessage.setText("");
                mRlBottom.setVisibility(View.GONE);
                mEmojiView.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                break;
            }

            case R.id.dynamic_state_input_message: {
                mEmojiView.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_expression);
                break;
            }
        }
    }

    /**
     * Reads the intent, picks the mode, builds the views, attaches the adapter and listeners, and
     * then starts the admin query and the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_list);
        getIntentInfo();
        if (mTopicId > 0) {
            mMode = ListMode.Topics;
        } else if (TextUtils.isEmpty(mJid)) {
            mMode = ListMode.Square;
        } else {
            if (ProtocolUtils.isMyJid(mJid)) {
                mMode = ListMode.PersonalHomePage;
            } else if (!ProtocolUtils.isMyJid(mJid)) {
                mMode = ListMode.FriendHomePage;
            } else {
                mMode = ListMode.Square;
            }
        }
        mMyJid = LoginAccountManager.getAccount().getUid();
        initTitle();
        initViews();
        initDynamicNewLayout();
        mAdapter = new ForumListAdapter(this, mDynamicsList, mStickyList, false, mJid);
        mWrapListView.setAdapter(mAdapter);
        // During a drag the empty view is hidden. When the drag ends, it is shown or hidden again
        // according to the list contents.
        mWrapListView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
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
                // Each stop at the bottom shows the footer and requests the next page. The
                // isExisting guards ignore stops that come while a load-more is still running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (UiUtils.isViewBottomReached(mWrapListView) && mFooterView != null) {
                        mFooterView.setVisibility(View.VISIBLE);
                        syncStatusThread(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mWrapListView.setOnItemClickListener(this);
        mWrapListView.setOnItemLongClickListener(this);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncStatusThread(true);
            }
        });
        // Both requests start only after the adapter is attached, so their results have views to
        // update.
        queryAdmin();
        syncStatusThread(true);
        // Registered last, after every view the handlers touch exists.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Running requests are cancelled and the EventBus handler is unregistered. Any result that
        // arrives later is dropped by the isFinishing check in mHandler.
        super.onDestroy();
        stopThread();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

    }

    /**
     * List positions include the header views, so taps on headers or the footer are ignored and
     * the rest are shifted. For example, with one header, position 1 is adapter item 0. The detail
     * screen is started with request code 1087, whose result updates the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mWrapListView.getHeaderViewsCount();
        if (position < headerViewsCount || position >= mAdapter.getCount() + headerViewsCount) {
            return;
        }
        DynamicStateBx dynamicStateBx = (DynamicStateBx) mAdapter.getItem(position - headerViewsCount);
        DynamicStateBean dynamicState = dynamicStateBx.getDynamicStateBean();
        Intent intent = new Intent(this, ForumDetailActivity.class);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicState.getStateId());
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, dynamicStateBx);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, dynamicState.getUid());
        intent.putExtra(EventUtils.EXTRA_FORUM_ADMIN_FLAG, isAdmin(dynamicState));
        ForumListActivity.this.startActivityForResult(intent, 1087);
    }

    /**
     * Always returns true, so a long press never also counts as a click. A copy menu appears only
     * when the post has non-blank text.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = mWrapListView.getHeaderViewsCount();
        if (position < headerViewsCount || position >= mAdapter.getCount() + headerViewsCount) {
            return true;
        }
        DynamicStateBx dynamicStateBx = (DynamicStateBx) mAdapter.getItem(position - headerViewsCount);
        DynamicStateBean dynamicState = dynamicStateBx.getDynamicStateBean();
        final String content = dynamicState.getContent();
        if (content == null || content.trim().length() == 0) {
            return true;
        }
        List<PopMenuItem> items = new ArrayList<>();
        PopMenuItem copy = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.copyToClipboard(content);
                Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        });
        items.add(copy);

        mCopyContentPopMenu = new LongClickPopUpMenu(this, items);
        mCopyContentPopMenu.show(view);
        return true;
    }

    /**
     * In square mode the new-post jid is cleared and the notification strip is restored from
     * DynamicManager. The list is redrawn in every mode to show changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMode == ListMode.Square) {
            DynamicManager.getInstance().setNewDynamicJid(null);
            int notifyNum = DynamicManager.getInstance().getNotifyNum();
            if (notifyNum != 0) {
                setNotifyLayoutVisibility(View.VISIBLE);
                mNotifyNum.setText(getResources().getString(R.string.notify_num, notifyNum));
                String img = DynamicManager.getInstance().getNotifyImg();
                FriendCircleUtils.setPortraitIcon(mNotifyPortrait, img);
            } else {
                setNotifyLayoutVisibility(View.GONE);
            }
        }
        refreshData();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the list closes an open comment bar and the keyboard. Touches on the bar are
        // consumed, so they do not reach the list behind it.
        switch (v.getId()) {
            case R.id.dynamic_state_list:
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                    keyBoardOpenOrClose(false);
                }
                break;
            case R.id.rl_bottom:
                return true;

        }
        return false;
    }

    /**
     * showInputEditText resets the hint and the comment type, so the reply hint and ReplyComment
     * must be set after it runs.
     */
    public void setReplyInfo(DynamicStateBx item, DynamicStateCommentBean commentBean, View v) {
        mCommentAndShow.replyComment(commentBean.getCommentId(), commentBean.getReplyNick(), commentBean.getReplyJid());
        showInputEditText(item, v);
        mInputMessage.setHint(getString(R.string.reply_someone_format, commentBean.getReplyNick()));
        mCommentType = CommentType.ReplyComment;
    }

    public void showCommentMenu(DynamicStateBx dynamicState, final DynamicStateCommentBean commentBean, View v) {
        // The target is stored before the audit check, so a later delete result applies to this
        // post. Only posts whose audited value is 1 accept comment actions.
        mCurrentStateItem = dynamicState;
        DynamicStateBean dynamicStateBean = mCurrentStateItem.getDynamicStateBean();
        if (dynamicStateBean.getAudited() != 1) {
            Toast.makeText(ForumListActivity.this, getString(R.string.unaudited_cannot_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        final String content = commentBean.getComment();
        final String friendJid = dynamicStateBean.getUid();
        final String replyJid = commentBean.getReplyJid();
        if (!TextUtils.isEmpty(content)) {
            List<PopMenuItem> items = new ArrayList<>();
            PopMenuItem copyItem = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.copyToClipboard(content);
                    Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });
            items.add(copyItem);
            // Delete is offered only when CommentAndShow allows it for this post owner and comment
            // author. The result returns through the comment-deleted case.
            if (CommentAndShow.checkCommentCanBeDeleted(friendJid, replyJid)) {
                PopMenuItem deleteItem = new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadPoolManager.execute(new DelCommentRunnable(mHandler, friendJid, commentBean));
                    }
                });
                items.add(deleteItem);
            }

            mCopyContentPopMenu = new LongClickPopUpMenu(ForumListActivity.this, items);
            mCopyContentPopMenu.show(v);
        }
    }

    /**
     * Opens the comment bar for a post: it hides the emoji panel, stores the target, resets the
     * type to a new comment and shows the keyboard.
     */
    public void showInputEditText(DynamicStateBx dynamicState, View v) {
        DynamicStateBean dynamicStateBean = dynamicState.getDynamicStateBean();
        if (dynamicStateBean.getAudited() != 1) {
            Toast.makeText(ForumListActivity.this, getString(R.string.unaudited_cannot_comment), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        mRlBottom.setVisibility(View.VISIBLE);
        mCurrentStateItem = dynamicState;
        mInputMessage.requestFocus();
        mInputMessage.setHint(R.string.comment);
        mCommentType = CommentType.CommentState;
        // measure(0, 0) measures with unspecified size, so the bar's height is known before
        // layout. The bar is then used to scroll the tapped view above the keyboard.
        mRlBottom.measure(0, 0);
        UiUtils.scrollToKeyBoardTop(mRootLayout, v, mRlBottom.getMeasuredHeight(), mWrapListView);
        keyBoardOpenOrClose(true);
    }

    /**
     * Offers delete with confirmation through showDeleteConfirmDialog, plus cancel.
     */
    public void showOperateDialog(final DynamicStateBx dyStateItem) {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog(dyStateItem);
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    public void stopFooterRefresh() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Separate subscriber object, so registering with EventBus does not expose the activity
     * itself. Every handler runs on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDynamicStatusNotifyEntityEvent(ProtocolEvents.DynamicStatusNotifyEntityEvent event) {
            LogX.d(TAG, "onDynamicStatusNotifyEntityEvent()");
            refreshNotify(event.getEntity());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendDynamicEvent(UiEvents.SendDynamicEvent event) {
            LogX.i(TAG, "onSendDynamicEvent()");
            // A newly published post is put at the front of the regular list without waiting for a
            // refresh.
            DynamicStateBx dynamicStateBx = event.getDynamicStateBx();
            if (dynamicStateBx == null) {
                return;
            }
            mDynamicsList.add(0, dynamicStateBx);

            refreshData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = event.getSelectFrom();
            // Selections started by other screens are ignored, using the tag set when the picker
            // was opened.
            if (!TextUtils.equals(selectFrom, ForumListActivity.class.getSimpleName())) {
                return;
            }
            List<SmallStaffBean> beans = event.getList();
            if (beans == null || beans.isEmpty()) {
                return;
            }

            StringBuffer sb = new StringBuffer(mInputMessage.getText());
            for (int i = 0; i < beans.size(); i++) {
                SmallStaffBean bean = beans.get(i);
                AtEntity atEntity = new AtEntity(bean.getJid(), bean.getName(), bean.getDisplayName());
                mAtEntities.add(atEntity);
                String showString = atEntity.toShowString();
                // A trailing @ is replaced by the first mention and later mentions are appended.
                // For example, "hi @" with two picks becomes "hi " followed by both show strings.
                // Each mention is also added to mAtEntities, which is sent with the comment.
                if (sb.toString().endsWith("@")) {
                    sb.replace(sb.length() - 1, sb.length(), showString);
                } else {
                    sb.append(showString);
                }
            }
            // The text is rebuilt with emoji images, and the cursor moves to the end so typing
            // continues after the mentions.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(sb));
            Editable etext = mInputMessage.getText();
            Selection.setSelection(etext, etext.length());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void AddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> staffs = event.getStaffs();
            // Only the first staff entry matching the viewed jid updates the profile header.
            for (SmallStaffBean staff : staffs) {
                if (TextUtils.equals(mJid, staff.getJid())) {
                    FriendCircleUtils.setPortraitIcon(mMainUserHeader, staff.getPortraitId());
                    mNameOfUser.setText(staff.getDisplayName());
                    mSignature.setText(staff.getSignature());
                    return;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean staff = event.getStaff();
            // Single-contact version of the update above.
            if (TextUtils.equals(mJid, staff.getJid())) {
                FriendCircleUtils.setPortraitIcon(mMainUserHeader, staff.getPortraitId());
                mNameOfUser.setText(staff.getDisplayName());
                mSignature.setText(staff.getSignature());
            }
        }
    }
    /**
     * Set only in the home-page modes, where it becomes a real list header.
     */
    private View mListViewHeader;
    private EventBusHandler mEventBusHandler;
    /**
     * Tells the camera result whether the photo was taken for a new post or for the cover.
     */
    private boolean mIsSendDynamic = false;
}
