/*
 * Shows one user's personal home in the friend circle: a header with portrait, name, signature,
 * cover and follow, fan and like counts, above a list that shows the user's own posts, the posts
 * they commented on, or the ones they liked. Background runnables from ThreadPoolManager post
 * their results to mHandler as message codes, and handleMessage updates mDynamicsList or
 * mCommentAndPraiseList, advances mPageNo and refreshes the matching adapter. onCreate reads the
 * intent, decides isMineHome, builds the views and adapters, then loads cached rows from the
 * database and starts the first server request. A bottom input bar sends comments and replies, and
 * camera, gallery and crop results feed cover uploads or new posts.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.BlogMyCommentAndPraiseEntity;
import com.mivaro.imengine.entity.http.FriendsMyInfoEntity;
import com.mivaro.imengine.entity.http.GetSquareStatusEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.BlogMyCommentAndPraiseBean;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.GetBlogFollowRunnable;
import com.mivaro.snmessenger.businessunit.GetBlogMyCommentListRunnable;
import com.mivaro.snmessenger.businessunit.GetBlogMyPraiseListRunnable;
import com.mivaro.snmessenger.businessunit.GetBlogMyStatusListRunnable;
import com.mivaro.snmessenger.businessunit.GetFriendsMyInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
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
import com.mivaro.snmessenger.friendcircle.ui.attention.DynamicAttentionListActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.smallvideo.CaptureSmallVideoActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人主页
 * 
 */
public class DynamicPersonalHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * 评论好赞排序方式
     * 
     */
    public enum SortType {
        /**
         * 响应"publish_sort_layout"点击事件,显示自己发布的动态
         */
        Publish,

        /**
         * 响应"comment_sort_layout"点击事件,显示自己评论的动态
         */
        Comment,
        /**
         * 响应"like_unlike_sort_layout"点击事件,显示自己点赞（顶踩）的动态
         */
        LikeAndUnlike;
    }

    /**
     * 动态评论类型
     * 
     */
    public enum CommentType {
        /**
         * 回复某条评论
         */
        ReplyComment,
        /**
         * 评论某条动态
         */
        CommentState;
    }

    private static final String TAG = DynamicPersonalHomeActivity.class.getSimpleName();

    /**
     * Message code used by readDynamicDataFromDB to hand database rows to mHandler; the other
     * codes in handleMessage come from the business runnables.
     */
    private static final int ADD_DATA_FROMDB_REFRESH = 2;

    /**
     * Mentions gathered from member-select events for the comment being typed; they are sent with
     * the text and then replaced by a fresh list.
     */
    private ArrayList<AtEntity> mAtEntities = new ArrayList<AtEntity>();

    /**
     * Menu with the notification list and publish entries, built in initPopupWindow.
     */
    private CommonMenuPopupWindow mPopupWindow = null;
    /**
     * 请求数据显示条数
     */
    private int mPageSize = 20;
    /**
     * Posts shown in the Publish tab. onCreate swaps in a Vector before creating the adapter, so
     * the adapter, mHandler and the database reader thread all use that same synchronized list.
     */
    private List<DynamicStateBx> mDynamicsList = new ArrayList<DynamicStateBx>();

    /*** 排序获得的数据结果 */
    private List<BlogMyCommentAndPraiseBean> mCommentAndPraiseList = new ArrayList<BlogMyCommentAndPraiseBean>();

    /**
     * Adapter for the Publish tab; onItemClick and onItemLongClick also use it to map list
     * positions to posts.
     */
    private DynamicStateListAdapter mAdapter;

    /*** view头 */
    private View mHeaderView;

    /**
     * Jid of the user whose home is shown, read from the launch intent; null when the extra is
     * missing, in which case showInfo returns early.
     */
    private String mJid = null;

    /**
     * Display name from the intent, forwarded only to the following-list screen.
     */
    private String mName = null;

    private TopicBean mTopicBean = null;

    /*** 是否拉去最新数据 */
    private boolean mPullLatest = true;

    private CircleView mMainUserHeader;
    /*** 用户名 */
    private TextView mNameOfUser;

    private TextView mSignature;

    private ImageView mHeaderImage;

    private ImageView mHeaderImageShadow;

    private EventBusHandler mEventBusHandler;
    /*** 粉丝数 */
    private TextView mFansCountText;
    /*** 关注数 */
    private TextView mFocusCountText;

    /*** 赞数 */
    private TextView mLikeCountText;
    /*** 无数据提示 */
    private View mNoDynamic;
    private ListView mWrapListView;
    /*** 主页关注按钮 */
    private TextView mFocusButton;
    /*** 顶部标题栏 */
    private View mNaviBar;
    /*** 点赞（顶踩）排序入口 */
    private View mUnLikeSortLy;
    /*** 发布动态入口 */
    private View mPublishLy;

    /*** 下拉刷新布局 */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /*** 排序类型 */
    private int mSortType = 1;
    /*** 排序方式文字 */
    private TextView mSortTypeText;

    private IconText sendComment;

    private LongClickPopUpMenu mLongClickPopMenu;
    /*** 排序 */
    private View mSortTypeLy;
    /** 进度条 */
    private ProgressBarDialogFragment mProgressDialog;
    /** 根布局 */
    private RelativeLayout mRootLayout;

    /** 表情盘生成View */
    private EmojiView mEmojiView;
    /** 安卓输入键盘管理器 */
    private InputMethodManager mInputMethodManager;
    /*** 加载footerView */
    private View mFooterView;
    /*** 加载数据页码 */
    private int mPageNo = 1;
    /*** 表情Button */
    private IconText mExpression;

    /*** 输入框 */
    private EditText mInputMessage;
    /*** 评段类型【回复某条评论；评论某条动态】 */
    private CommentType mCommentType = CommentType.CommentState;
    /*** 底部input的LinearLayout */
    public LinearLayout mRlBottom;
    /*** 评论或回复操作 */
    private CommentAndShow mCommentAndShow = new CommentAndShow();
    /**
     * Records every touch that passes through dispatchTouchEvent so getYVelocity can report the
     * vertical fling speed; created lazily on the first touch.
     */
    public VelocityTracker mVelocityTracker;
    /*** 删除动态的按钮 */
    private View mDeleteIcon;

    /**
     * Post that the comment input, the comment menu and the comment results refer to; set by
     * showInputEditText and showCommentMenu and read when a comment is added or deleted.
     */
    private DynamicStateBx mCurrentStateItem;

    /*** 需要删除的动态 */
    private DynamicStateBx mDynamicStateItem;

    /*** 排序类型 */
    private SortType mPageSortType = SortType.Publish;
    /*** 排序文字View */
    private TextView mPublishSortText, mCommentSortText, mLikeUnlikeSortText;

    /*** 排序背景线 */
    private View mPublishSortLine, mCommentSortLine, mLikeUnlikeSortLine;

    /*** 排序点击LinearLayout */
    private LinearLayout mPublishSortLayout, mCommentSortLayout, mLikeUnlikeSortLayout;

    private AddFavoriteRunnable mAddFavoriteRunnable = null;

    /**
     * Kept so followAction can ignore clicks while a follow request runs, and so stopThread can
     * cancel it.
     */
    private GetBlogFollowRunnable mGetBlogFollowRunnable;

    private GetVcardsRunnable mGetVcardsRunnable;

    private GetFriendsMyInfoRunnable mGetFriendsMyInfoRunnable;

    /**
     * Last profile passed to showInfo; followAction needs it non-null, and the follow result in
     * handleMessage flips its follow flag and adjusts its follower count in place.
     */
    private FriendsMyInfoEntity mFriendsMyInfoEntity = null;
    /*** 获得动态消息 */
    private GetBlogMyStatusListRunnable mGetBlogMyStatusListRunnable;

    /*** 获得评论消息 */
    private GetBlogMyCommentListRunnable mGetBlogMyCommentListRunnable;

    /*** 评论列表的adapter */
    private DynamicPersonalHomeCommentAdapter mCommentAdapter;
    /*** 顶和踩的adapter */
    private DynamicPersonalHomePraiseAdapter mPraiseAdapter;

    /*** 获得点赞（顶踩） */
    private GetBlogMyPraiseListRunnable mGetBlogMyPraiseListRunnable;

    /** MYJID */
    private String mMyJid;

    /*** 上传主页背景 */
    private UpdateMomentsCoverRunnable mUploadCoverRunnable;

    /*** 上传图片是否点击相片进行发布 */
    private boolean mIsSendDynamic = false;

    /**
     * Receives the results of the runnables that are given this handler and applies them on the
     * main thread. Each message first dismisses the progress dialog opened by showDialog, so any
     * result, success or failure, ends the loading state.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after finish(); dropping them keeps a closing activity's views
            // untouched.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case 1611:
                    // 动态列表获取成功
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    // A result with arg1 equal to 1 replaces the list and restarts paging.
                    if (msg.arg1 == 1) {
                        mDynamicsList.clear();
                        mPageNo = 1;
                    }

                    // mPageNo always holds the next page to ask for. Example: a fresh load sets it
                    // to 1 and then 2, so the next load-more request asks for page 2; each further
                    // page adds one.
                    mPageNo++;

                    onRefreshResult(msg.obj);
                    refreshNoResultUi();
                    break;
                case ADD_DATA_FROMDB_REFRESH:
                    // Database rows replace the list only while a fresh load is in progress;
                    // during load-more they are appended after the rows already shown.
                    if (mPullLatest) {
                        mDynamicsList.clear();
                    }
                    mDynamicsList.addAll((List<DynamicStateBx>) msg.obj);
                    refreshData();
                    stopFooterRefresh();
                    break;

                case 1610:
                    // 动态列表获取失败
                    Toast.makeText(DynamicPersonalHomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    refreshNoResultUi();
                    break;
                case 1603:
                    // 个人信息获取成功
                    FriendsMyInfoEntity friendsMyInfoEntity = (FriendsMyInfoEntity) msg.obj;
                    if (friendsMyInfoEntity != null) {
                        showInfo(mJid, friendsMyInfoEntity);
                    }
                    break;

                case 1605:
                    // 关注或取消关注成功
                    mFocusButton.setEnabled(true);
                    // The flag still holds the state from before the request, so true means the
                    // user just unfollowed. Example: following with 10 fans becomes 9 fans and not
                    // following once the flag is flipped below.
                    if (mFriendsMyInfoEntity.isFollow()) {
                        mFriendsMyInfoEntity.setFollowerCount(mFriendsMyInfoEntity.getFollowerCount() - 1);
                    } else {
                        mFriendsMyInfoEntity.setFollowerCount(mFriendsMyInfoEntity.getFollowerCount() + 1);
                    }
                    // Also fetches the profile again, so server counts replace this local estimate
                    // when that result arrives.
                    getPersonInfo();
                    mFriendsMyInfoEntity.setFollow(!mFriendsMyInfoEntity.isFollow());
                    // Redraws the button and the counts from the updated entity right away.
                    showInfo(mJid, mFriendsMyInfoEntity);
                    break;

                case 1604:
                    // 关注或取消关注失败
                    mFocusButton.setEnabled(true);
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.system_error_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 1607:
                case 1609:
                    // 评论或点赞列表获取成功
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    boolean pullLatest = msg.arg1 == 1;
                    // As with the post list, arg1 equal to 1 empties the shared comment/praise
                    // list and resets paging before the increment.
                    if (pullLatest) {
                        mCommentAndPraiseList.clear();
                        mPageNo = 1;
                    }

                    mPageNo++;

                    // Both tabs share mCommentAndPraiseList; refreshCommentAndPraiseResult
                    // notifies whichever adapter matches mPageSortType.
                    refreshCommentAndPraiseResult(msg.obj);
                    refreshNoResultUi();
                    break;

                case 1606:
                case 1608:
                    // 评论或点赞列表获取失败
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    stopFooterRefresh();
                    Toast.makeText(DynamicPersonalHomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    refreshNoResultUi();
                    break;
                // Cover upload succeeded: the uploaded file's local path and the server id are
                // stored as a pair, so setCoverImage prefers the local file for the own home from
                // then on.
                case 268:
                    // 上传的背景图片路径
                    String coverPath = mUploadCoverRunnable.getCoverPath();

                    // 获取服务器背景地址id
                    String coverId = (String) msg.obj;
                    // 保存到本地
                    saveHomePageCover(coverId, coverPath);
                    // 显示背景
                    setCoverImage(mJid, coverId);
                    break;

                case 269:
                    // 上传背景失败
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 117:
                    // 删除动态成功
                    mDeleteIcon.setEnabled(true);
                    // mDynamicStateItem was stored by deleteDyanmicItem when the delete started;
                    // the contains check covers the case where a refresh has already removed it.
                    if (mDynamicsList.contains(mDynamicStateItem)) {
                        mDynamicsList.remove(mDynamicStateItem);
                    }
                    refreshData();
                    break;
                case 118:
                    // 删除动态失败
                    mDeleteIcon.setEnabled(true);
                    Toast.makeText(DynamicPersonalHomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 147:
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.save_favorite_successfully,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 148:
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 205:
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.add_favorite_repeatition,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 163:
                    // 评论成功
                    DynamicStateCommentBean comment = (DynamicStateCommentBean) msg.obj;
                    if (comment != null) {
                        // Adds the new comment to the current post, creating a comment list when
                        // the post had none, and raises its comment count by one, so the row shows
                        // it without a reload.
                        ArrayList<DynamicStateCommentBean> comments = mCurrentStateItem.getComments();
                        if (comments == null) {
                            comments = new ArrayList<DynamicStateCommentBean>();
                        }
                        comments.add(comment);
                        mCurrentStateItem.setComments(comments);
                        DynamicStateBean dsb = mCurrentStateItem.getDynamicStateBean();
                        int count = dsb.getCountComment();
                        dsb.setCountComment(count + 1);

                        // The adapter is notified only while the post is still in the displayed
                        // list.
                        if (mDynamicsList.contains(mCurrentStateItem)) {
                            refreshData();
                        }
                        Toast.makeText(DynamicPersonalHomeActivity.this, R.string.comment_successfully,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 164:
                    // 评论失败
                    Toast.makeText(DynamicPersonalHomeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 194:
                    // 删除评论
                    if (msg.obj != null) {
                        DynamicStateCommentBean delComment = (DynamicStateCommentBean) msg.obj;
                        // Comment lists under posts appear only in the Publish tab, so only there
                        // is the post updated locally.
                        if (mPageSortType == SortType.Publish) {
                            delCommentForResult(delComment);
                        }

                    }
                    break;
                case 195:
                    Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 674:
                    Toast.makeText(DynamicPersonalHomeActivity.this, R.string.service_busy_temporarily_closed,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * True when the intent jid equals the logged-in account's uid; set in onCreate before
     * initViews, which uses it to choose between the follow button and the like tab plus publish
     * entry.
     */
    private boolean isMineHome = false;

    /**
     * 删除评论更新数据
     * 
     * @param delComment 要删除的评论
     */
    private void delCommentForResult(DynamicStateCommentBean delComment) {
        // Reverse of the comment-success path: removes the comment from mCurrentStateItem, which
        // showCommentMenu set, and lowers the count by one. Example: a post with 3 comments shows
        // 2 afterwards.
        ArrayList<DynamicStateCommentBean> comments = mCurrentStateItem.getComments();
        comments.remove(delComment);
        mCurrentStateItem.setComments(comments);
        DynamicStateBean dsb = mCurrentStateItem.getDynamicStateBean();
        int count = dsb.getCountComment();
        dsb.setCountComment(count - 1);
        if (mDynamicsList.contains(mCurrentStateItem)) {
            refreshData();
        }
    }

    /**
     * 关注操作
     */
    private void followAction() {
        // Does nothing before the profile has loaded or while a follow request is still running.
        if (mFriendsMyInfoEntity == null) {
            return;
        }

        if (mGetBlogFollowRunnable != null && mGetBlogFollowRunnable.isExisting()) {
            return;
        }

        // Unfollowing asks for confirmation in a dialog, following is sent at once. Both pass the
        // opposite of the current flag as the wanted state and disable the button until
        // handleMessage re-enables it on either result.
        if (mFriendsMyInfoEntity.isFollow()) {
            new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.if_unfollow_attention)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.be_sure, (dialog) -> {
                        mFocusButton.setEnabled(false);
                        mGetBlogFollowRunnable = new GetBlogFollowRunnable(mHandler, mJid,
                                (!mFriendsMyInfoEntity.isFollow()));
                        ThreadPoolManager.execute(mGetBlogFollowRunnable);
                    }).create()
                    .show(getFragmentManager(), null);

        } else {
            mFocusButton.setEnabled(false);
            mGetBlogFollowRunnable = new GetBlogFollowRunnable(mHandler, mJid, (!mFriendsMyInfoEntity.isFollow()));
            ThreadPoolManager.execute(mGetBlogFollowRunnable);
        }
    }

    /**
     * 获取动态列表
     */
    private void getDynamicList(boolean pullLatest) {
        // A new request is skipped while one is still running, so repeated bottom-reached scrolls
        // or refreshes do not start parallel loads. The request carries the current mPageNo,
        // mPageSize and mSortType.
        if (mGetBlogMyStatusListRunnable != null && mGetBlogMyStatusListRunnable.isExisting() == true) {
            return;
        }

        mGetBlogMyStatusListRunnable =
                new GetBlogMyStatusListRunnable(mHandler, mJid, mPageNo, mPageSize, mSortType, pullLatest);
        ThreadPoolManager.execute(mGetBlogMyStatusListRunnable);
    }

    /**
     * 获取个人信息
     */
    private void getPersonInfo() {
        // Same single-request rule; the result comes back as a profile message that calls
        // showInfo.
        if (mGetFriendsMyInfoRunnable != null && mGetFriendsMyInfoRunnable.isExisting() == true) {
            return;
        }
        mGetFriendsMyInfoRunnable = new GetFriendsMyInfoRunnable(mHandler, mJid);
        ThreadPoolManager.execute(mGetFriendsMyInfoRunnable);
    }

    private void getVcard(Map<String, Long> vLocalCards) {
        // Same single-request rule for vcards; this runnable is built without mHandler, so
        // handleMessage never receives its result.
        if (mGetVcardsRunnable != null && mGetVcardsRunnable.isExisting() == true) {
            return;
        }

        mGetVcardsRunnable = new GetVcardsRunnable(vLocalCards);
        ThreadPoolManager.execute(mGetVcardsRunnable);
    }

    /**
     * 初始化底部输入布局
     *
     */
    private void initDynamicNewLayout() {
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        // onTouch consumes touches on the bar so they do not fall through to the list below.
        mRlBottom.setOnTouchListener(this);

        mInputMessage = (EditText) findViewById(R.id.dynamic_state_input_message);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());

        sendComment = (IconText) findViewById(R.id.dynamic_state_send_message);
        sendComment.setOnClickListener(this);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        // Emoji picked in the panel are inserted into mInputMessage through this callback.
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mExpression = (IconText) findViewById(R.id.dynamic_state_insert_face);
        mExpression.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only while the input holds at least one character.
                sendComment.setEnabled(!(s.length() == 0));
            }
        };
        mInputMessage.addTextChangedListener(watcher);
    }

    private void initPopupWindow() {
        // The three arrays are parallel: index i gives the icon, its colour and the title of one
        // menu row.
        int[] menuIcons = new int[] { R.string.ttf_notice_solid, R.string.ttf_edit_publish_solid };
        int[] menuIconsColor = new int[] { R.color.snim_indicate_icon_azure_color,
                R.color.snim_indicate_icon_sky_blue_color };
        int[] menuTitles = new int[] { R.string.message_list, R.string.publish_dynamics };
        List<PopMenuItem> items = new ArrayList<>();
        for (int i = 0; i < menuTitles.length; i++) {
            PopMenuItem popMenuItem = new PopMenuItem(menuIcons[i], menuTitles[i]);
            popMenuItem.setIconColor(menuIconsColor[i]);
            items.add(popMenuItem);
        }
        // Without the WEIBO_MOMENT function the last row, publish, is dropped, leaving only the
        // notification list.
        if (!FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            items.remove(items.size() - 1);
        }
        mPopupWindow = new CommonMenuPopupWindow(this, items);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is compared with the title string resources, so this handler depends
                // on the item ids being those titles.
                if (id == R.string.message_list) {
                    Intent intent = new Intent();
                    intent.setClass(DynamicPersonalHomeActivity.this, DynamicStateNotificationListActivity.class);
                    startActivity(intent);
                } else if (id == R.string.publish_dynamics) {
                    showShareContentTypesDialog();
                }
            }
        });

    }

    private void initSquareHeader() {
        // Finds the three tab layouts in the list header and routes their clicks to onClick, which
        // calls switchSortType; setSortType later restyles the text and line views found here.
        mPublishSortLayout = (LinearLayout) mHeaderView.findViewById(R.id.publish_sort_layout);
        mPublishSortLayout.setOnClickListener(this);
        mPublishSortText = (TextView) mHeaderView.findViewById(R.id.publish_sort_text);
        mPublishSortLine = mHeaderView.findViewById(R.id.publish_line);

        mCommentSortLayout = (LinearLayout) mHeaderView.findViewById(R.id.comment_sort_layout);
        mCommentSortLayout.setOnClickListener(this);
        mCommentSortText = (TextView) mHeaderView.findViewById(R.id.comment_sort_text);
        mCommentSortLine = mHeaderView.findViewById(R.id.comment_line);

        mLikeUnlikeSortLayout = (LinearLayout) mHeaderView.findViewById(R.id.like_unlike_sort_layout);
        mLikeUnlikeSortLayout.setOnClickListener(this);
        mLikeUnlikeSortText = (TextView) mHeaderView.findViewById(R.id.like_unlike_sort_text);
        mLikeUnlikeSortLine = mHeaderView.findViewById(R.id.like_unlike_line);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The header is inflated without a parent and added to the ListView further down, so
        // header lookups go through mHeaderView rather than findViewById.
        mNaviBar = findViewById(R.id.navi_bar);

        /* 获取头 */
        mHeaderView = LayoutInflater.from(DynamicPersonalHomeActivity.this).inflate(

        R.layout.friends_personal_home_header_layout, null);
        mNameOfUser = (TextView) mHeaderView.findViewById(R.id.user_name);
        mSignature = (TextView) mHeaderView.findViewById(R.id.signature);
        mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.header_image);
        mHeaderImageShadow = (ImageView) mHeaderView.findViewById(R.id.header_image_shadow);
        mHeaderImageLayout = mHeaderView.findViewById(R.id.header_view);
        mHeaderImageShadow.setImageResource(R.drawable.default_cover_shadow_big);
        mHeaderImage.setOnClickListener(this);
        mMainUserHeader = (CircleView) mHeaderView.findViewById(R.id.user_head);
        mMainUserHeader.setOnClickListener(this);
        mHeaderView.findViewById(R.id.attention_ly).setOnClickListener(this);
        mHeaderView.findViewById(R.id.fans_ly).setOnClickListener(this);
        mFocusButton = (TextView) mHeaderView.findViewById(R.id.focus_button);
        // isMineHome must already be set: visitors get the follow button, the owner gets the like
        // tab and the publish entry.
        mFocusButton.setVisibility(isMineHome ? View.GONE : View.VISIBLE);
        mFocusButton.setOnClickListener(this);
        mUnLikeSortLy = mHeaderView.findViewById(R.id.like_unlike_sort_layout);
        mUnLikeSortLy.setVisibility(isMineHome ? View.VISIBLE : View.GONE);
        mPublishLy = findViewById(R.id.publish_ly);
        mPublishLy.setVisibility(isMineHome ? View.VISIBLE : View.GONE);
        mPublishLy.setOnClickListener(this);
        mFocusCountText = (TextView) mHeaderView.findViewById(R.id.focus_count_text);
        mFansCountText = (TextView) mHeaderView.findViewById(R.id.fans_count_text);
        mLikeCountText = (TextView) mHeaderView.findViewById(R.id.like_count_text);
        mSortTypeLy = mHeaderView.findViewById(R.id.sort_type_ly);
        mSortTypeLy.setVisibility(View.VISIBLE);
        mSortTypeText = (TextView) mHeaderView.findViewById(R.id.sort_type_text);
        // Toggles the ordering and reloads from page 1 behind a progress dialog; mSortType 1 goes
        // with the by-time label and 0 with the by-heat label.
        mSortTypeLy.setOnClickListener(view -> {
            showDialog();
            if (mSortType == 0) {
                mSortType = 1;
                mSortTypeText.setText(R.string.friends_sort_by_time);
            } else {
                mSortType = 0;
                mSortTypeText.setText(R.string.friends_sort_by_heat);
            }
            syncStatusThread(true);
        });
        mSortTypeText.setText(R.string.friends_sort_by_time);

        // The cover is shown from stored data before the profile arrives: the account's stored id
        // for the own home, the per-user cache for anyone else.
        String coverId = null;
        if (ProtocolUtils.isMyJid(mJid)) {
            coverId = getHomePageCoverId();
        } else if (!TextUtils.isEmpty(mJid)) {
            coverId = FriendCircleUtils.getCoverId(mJid);
        }
        setCoverImage(mJid, coverId);
        ((IconText) findViewById(R.id.back)).setOnClickListener(this);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mNoDynamic = mHeaderView.findViewById(R.id.nodata_ly);
        mNoDynamic.setVisibility(View.GONE);
        mWrapListView = (ListView) findViewById(R.id.dynamic_state_list);
        // Header and footer are added here, before onCreate attaches any adapter.
        mWrapListView.addHeaderView(mHeaderView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Called with null so only cached name, portrait and signature appear until the profile
        // request answers.
        showInfo(mJid, null);
        // The footer stays hidden until the scroll listener starts a load-more; stopFooterRefresh
        // hides it again.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        mWrapListView.addFooterView(mFooterView);
        initSquareHeader();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Leaves the adapter alone until onCreate has built it, then always recomputes the
        // empty-state view.
        if (mAdapter != null) {
            LogX.d(TAG, "refreshData notifyDataSetChanged ");
            mAdapter.notify(null, mDynamicsList);
        }
        refreshNoResultUi();
    }

    /**
     * 刷新首次获取结果
     */
    private void onRefreshResult(Object obj) {
        if (obj == null) {
            return;
        }

        GetSquareStatusEntity resultEntity = (GetSquareStatusEntity) obj;
        if (resultEntity == null) {
            return;
        }

        // Clears again so server statuses replace any database rows shown earlier during a fresh
        // load; during load-more they are appended.
        if (mPullLatest) {
            mDynamicsList.clear();
        }
        if (resultEntity.getStatuses() != null) {
            mDynamicsList.addAll(resultEntity.getStatuses());
        }
        refreshData();

    }

    /**
     * 从数据库中读取动态数据
     */
    private void readDynamicDataFromDB() {
        // Runs on the thread pool, querying from the id given by getLastDid with mPageSize as the
        // count; rows reach the main thread as an ADD_DATA_FROMDB_REFRESH message, and an empty or
        // null result sends nothing.
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {

                ArrayList<DynamicStateBx> dynamicStateBxs =
                        DynamicStateStorage.getDynamicStateBxs(mJid, getLastDid(), mPageSize, false);
                if (dynamicStateBxs != null && !dynamicStateBxs.isEmpty()) {
                    Message message = new Message();
                    message.what = ADD_DATA_FROMDB_REFRESH;
                    message.obj = dynamicStateBxs;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    private void refreshCommentAndPraiseResult(Object obj) {
        // Appends rather than replaces, since handleMessage already cleared the list for a first
        // page; the Publish tab has no adapter branch here.
        if (obj == null) {
            return;
        }
        BlogMyCommentAndPraiseEntity myCommentAndPraiseEntity = (BlogMyCommentAndPraiseEntity) obj;
        if (myCommentAndPraiseEntity.getList() != null) {
            mCommentAndPraiseList.addAll(myCommentAndPraiseEntity.getList());
        }

        if (mPageSortType == SortType.Comment) {
            mCommentAdapter.notifyDataSetChanged();
        } else if (mPageSortType == SortType.LikeAndUnlike) {
            mPraiseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty-state view lives in the list header, so it appears below the profile instead of
     * replacing it; its text depends on the tab and, for Publish, on whether the viewer owns the
     * page.
     */
    private void refreshNoResultUi() {
        boolean isDataEmpty = true;
        String emptyMessage = "";
        ImageView imageView = (ImageView) findViewById(R.id.guide_ly);
        switch (mPageSortType) {
            case Publish:
                isDataEmpty = mDynamicsList.isEmpty();
                if (isMineHome) {
                    emptyMessage = "快来发布您的第一条动态吧";
                } else {
                    emptyMessage = getResources().getString(R.string.empty_here);
                }
                break;
            case Comment:
                isDataEmpty = mCommentAndPraiseList.isEmpty();
                emptyMessage = "期待你的精彩评论";
                break;
            case LikeAndUnlike:
                isDataEmpty = mCommentAndPraiseList.isEmpty();
                emptyMessage = "赠人玫瑰，手有余香";
                break;
            default:
                break;
        }
        // The guide image is set invisible in both branches.
        if (isDataEmpty) {
            mNoDynamic.setVisibility(View.VISIBLE);
            // no_data_text is looked up in the activity layout and skipped when it is absent.
            TextView noDataText = (TextView) findViewById(R.id.no_data_text);
            imageView.setVisibility(View.INVISIBLE);
            if (noDataText != null) {
                noDataText.setText(emptyMessage);
            }
        } else {
            mNoDynamic.setVisibility(View.GONE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hands the count and icon id of a notify event to DynamicManager; null entities are ignored.
     */
    private void refreshNotify(DynamicStatusNotifyEntity entity) {
        if (entity == null) {
            return;
        }
        int count = entity.getCount();
        String icon = entity.getImgId();
        DynamicManager.getInstance().setNotifyNum(count, icon);
    }

    /**
     * 设置自己的主页背景id
     */
    private void saveCoverId(String jid, String coverId) {
        // An empty id leaves whatever is stored in place.
        if (TextUtils.isEmpty(coverId)) {
            return;
        }

        // 自己主页
        if (ProtocolUtils.isMyJid(jid)) {
            // Only a changed id drops the stored local path, which belonged to the old cover;
            // saveHomePageCover then writes the new id with a null path, and putString with null
            // removes that key in SharedPreferences.
            SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(this);
            String oldCoverId = prefs.getString("cover_id", null);
            // 不相同则清除本地保存的背景路径
            if (!TextUtils.equals(coverId, oldCoverId)) {
                SharedPreferences.Editor editor = prefs.edit();
                // 清除旧背景路径
                editor.remove("cover_uri").apply();
                // 保存新的背景id
                saveHomePageCover(coverId, null);
            }
        } else {
            // Other users' cover ids are cached under mJid through FriendCircleUtils.
            if (!TextUtils.isEmpty(mJid)) {
                FriendCircleUtils.putCoverId(mJid, coverId);
            }
        }

    }

    private void saveHomePageCover(String coverId, String coverPath) {
        // Writes id and local path together into the account preferences; a null path clears
        // cover_uri, so setCoverImage falls back to downloading by id.
        SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cover_id", coverId);
        editor.putString("cover_uri", coverPath);
        editor.apply();
    }

    /**
     * 设置主页背景
     * 
     * @param jid 用户jid
     */
    private void setCoverImage(String jid, String coverId) {

        // Without an id nothing changes, even when a local file exists. For the own home a stored
        // local path wins over the network; otherwise the image is fetched by id.
        if (TextUtils.isEmpty(coverId)) {

            return;
        }

        // 自己主页
        if (ProtocolUtils.isMyJid(jid)) {
            // 本地图片路径
            String coverLocalPath = getHomePageCoverLocalPath();
            if (!TextUtils.isEmpty(coverLocalPath)) {
                setCoverImageByLocalPath(coverLocalPath);
                return;
            }
        }
        setCoverImageById(coverId);
    }

    private void setCoverImageById(String coverId) {

        if (TextUtils.isEmpty(coverId)) {

            return;
        }
        // default_cover serves as both placeholder and error image while the server image loads at
        // original size.
        Drawable drawable = getResources().getDrawable(R.drawable.default_cover);
        PictureDisplayer.displaySrvBitmap(mHeaderImage, coverId, "permanent", DownloaderConstant.PictureSize.ORGINAL,
                drawable, drawable, null, null);
    }

    private void setCoverImageByLocalPath(String coverLocalPath) {
        if (!TextUtils.isEmpty(coverLocalPath)) {
            Bitmap backgroundBitmap = null;
            // The file is decoded synchronously on the calling thread.
            try {
                backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.fromFile(new File(coverLocalPath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If decoding fails the bitmap stays null, and the cover is downloaded by the stored id.
            if (backgroundBitmap == null) {
                setCoverImageById(getHomePageCoverId());
                return;
            }
            mHeaderImage.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * 切换排序方式
     */

    private void setSortType(boolean publish, boolean comment, boolean likeUnlike) {

        // Callers pass exactly one true flag; that tab's text turns bold and its underline becomes
        // visible.
        mPublishSortText.setTypeface(publish ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mPublishSortLine.setVisibility(publish ? View.VISIBLE : View.INVISIBLE);

        mCommentSortText.setTypeface(comment ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mCommentSortLine.setVisibility(comment ? View.VISIBLE : View.INVISIBLE);

        mLikeUnlikeSortText.setTypeface(likeUnlike ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mLikeUnlikeSortLine.setVisibility(likeUnlike ? View.VISIBLE : View.INVISIBLE);
        // Switching tabs closes the comment input, resets the ordering to by-time with mSortType
        // 1, and hides the ordering selector only on the like tab.
        mRlBottom.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mSortType = 1;
        mSortTypeText.setText(R.string.friends_sort_by_time);
        if (publish) {
            mSortTypeLy.setVisibility(View.VISIBLE);
        } else if (comment) {
            mSortTypeLy.setVisibility(View.VISIBLE);
        } else if (likeUnlike) {
            mSortTypeLy.setVisibility(View.GONE);
        }
        // Recomputes the empty-state text for the new tab.
        refreshNoResultUi();

    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // Only one progress dialog exists at a time; handleMessage dismisses and clears it on the
        // next result.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(DynamicPersonalHomeActivity.this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false); // 不可用回退键取消
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void showEmojiView() {
        // Shows the emoji panel in place of the soft keyboard: the input gains focus and the face
        // button switches to a keyboard icon.
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        // 不管是显示还是隐藏都要关掉它
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
    }

    private void showInfo(String jid, final FriendsMyInfoEntity mFriendsMyInfoEntity) {

        // The field is replaced even by null or before the empty-jid check, so a null call clears
        // the profile that followAction relies on.
        this.mFriendsMyInfoEntity = mFriendsMyInfoEntity;

        if (TextUtils.isEmpty(jid)) {
            return;
        }
        SmallStaffBean user = SmallStaffCache.get(jid);
        UserDataSyncFlags instance = UserDataSyncFlags.getInstance();

        // Cached contact data fills portrait, name and signature immediately.
        if (user != null) {
            String portraitId = user.getPortraitId();
            FriendCircleUtils.setPortraitIcon(mMainUserHeader, portraitId);
            mNameOfUser.setText(user.getDisplayName());
            mSignature.setText(user.getSignature());
        }

        if (instance.hasSyncedSmallVcard(jid)) {
            Map<String, Long> vLocalCards = new HashMap<>();
            // When no contact is cached, -1 is sent as its local version.
            vLocalCards.put(jid, user == null ? -1L : user.getVersion());
            getVcard(vLocalCards);
        }

        if (mFriendsMyInfoEntity != null) {
            // The follow button is styled only on other users' pages.
            if (!isMineHome) {
                if (mFriendsMyInfoEntity.isFollow()) {
                    mFocusButton.setText(R.string.unfollow_attention);
                    mFocusButton.setBackgroundResource(R.drawable.friends_button_border_bg);
                } else {
                    mFocusButton.setText(R.string.focus);
                    mFocusButton.setBackgroundResource(R.drawable.friends_button_rounded_bg);
                }
            }

            String coverId = mFriendsMyInfoEntity.getCoverId();
            // Caches the cover id before showing it, which for the own home also drops a stale
            // local path when the id has changed.
            saveCoverId(mJid, coverId);

            // 显示主页背景
            setCoverImage(mJid, coverId);

            mFocusCountText.setText(String.valueOf(mFriendsMyInfoEntity.getFollowCount()));

            mFansCountText.setText(String.valueOf(mFriendsMyInfoEntity.getFollowerCount()));

            mLikeCountText.setText(String.valueOf(mFriendsMyInfoEntity.getPraiseCount()));
        }
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    private void showShareContentTypesDialog() {
        // Bottom menu with video, photo and text-and-image entries plus cancel; the camera entries
        // first ask for permissions and only log when they are refused.
        IMMenu imMenu = new IMMenu(this);

        imMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.capture, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Video capture needs both microphone and camera.
                        requestPermissionsIfNecessary(new String[] { Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA }, new PermissionResultAction() {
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
        imMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.photograph, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestPermissionsIfNecessary(new String[] { Manifest.permission.CAMERA },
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

        imMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),

        R.string.image_and_text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 一般发动态 不带背景图
                startDynamicStateSendActivity();
            }
        });
        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                R.string.cancel, null);
        imMenu.show();
    }

    /**
     * 打开相机
     */
    private void startCapturePicture() {
        // onActivityResult reads mIsSendDynamic when the camera returns, sends the photo to a new
        // post instead of a cover crop, and resets it.
        PicUtil.startTakePhotoForResult(this);
        // 标记不是上传主页背景
        mIsSendDynamic = true;
    }

    private void startCaptureVideo() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureSmallVideoActivity.class);
        startActivity(intent);
    }

    private void startDynamicStateSendActivity() {
        Intent intent = new Intent();
        intent.setClass(DynamicPersonalHomeActivity.this, DynamicStateSendActivity.class);
        startActivity(intent);
    }

    private void stopThread() {
        // Cancels only requests still running, then drops the references; results that still
        // arrive are ignored by handleMessage once the activity is finishing.
        if (mGetBlogFollowRunnable != null && mGetBlogFollowRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetBlogFollowRunnable);
        }
        if (mGetVcardsRunnable != null && mGetVcardsRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetVcardsRunnable);
        }

        if (mGetFriendsMyInfoRunnable != null && mGetFriendsMyInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetFriendsMyInfoRunnable);
        }

        if (mGetBlogMyCommentListRunnable != null && mGetBlogMyCommentListRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetBlogMyCommentListRunnable);
        }
        if (mGetBlogMyPraiseListRunnable != null && mGetBlogMyPraiseListRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetBlogMyPraiseListRunnable);
        }

        LogX.d(TAG, "---begin stopThread---");
        mGetFriendsMyInfoRunnable = null;

        mGetBlogMyCommentListRunnable = null;
        mGetBlogMyPraiseListRunnable = null;
        mGetVcardsRunnable = null;

    }

    /**
     * 切换排序
     * 
     * @param viewId
     */
    private void switchSortType(int viewId) {
        // Resets paging and records the tab in mPageSortType before syncStatusThread, so it
        // attaches the right adapter and starts the matching request; setSortType then restyles
        // the tabs.
        mPageNo = 1;
        switch (viewId) {
            case R.id.publish_sort_layout:
                showDialog();
                mPageSortType = SortType.Publish;
                syncStatusThread(true);
                // 隐藏小圆点标志
                DynamicManager.saveDynamicRedMarkShown(false, "dynamic_auto_check_square_shown");
                setSortType(true, false, false);
                break;
            case R.id.comment_sort_layout:
                showDialog();
                mPageSortType = SortType.Comment;
                syncStatusThread(true);
                setSortType(false, true, false);
                break;
            case R.id.like_unlike_sort_layout:

                showDialog();
                mPageSortType = SortType.LikeAndUnlike;
                syncStatusThread(true);
                setSortType(false, false, true);
                break;

            default:
                break;
        }
    }

    /**
     * 同步数据
     * 
     * @param pullLatest
     */

    private void syncStatusThread(boolean pullLatest) {
        // 是否同步当前用户最新信息
        this.mPullLatest = pullLatest;
        // A fresh load empties both lists and restarts at page 1; load-more keeps them and uses
        // the current mPageNo.
        if (pullLatest) {
            mCommentAndPraiseList.clear();
            mDynamicsList.clear();
            mPageNo = 1;
        }

        switch (mPageSortType) {
            case Publish:
                if (pullLatest) {
                    // The adapter is attached only on fresh loads, because setAdapter resets the
                    // list; load-more keeps the current adapter and scroll position.
                    mWrapListView.setAdapter(mAdapter);
                }
                getDynamicList(pullLatest);
                break;
            case Comment:
                if (pullLatest) {
                    mWrapListView.setAdapter(mCommentAdapter);
                }
                getMyCommentList(pullLatest);
                break;
            case LikeAndUnlike:
                if (pullLatest) {
                    mWrapListView.setAdapter(mPraiseAdapter);
                }
                getMyPraiseList(pullLatest);
                break;
            default:
                break;
        }

    }

    /**
     * 上傳背景图片处理结果
     */
    private void uploadCoverImage(Uri uri) {
        // Needs a logged-in session and a uri that decodes to a bitmap; otherwise it returns, with
        // a toast only for the login case.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.you_need_login, Toast.LENGTH_SHORT).show();
            return;
        }

        if (uri == null) {

            return;
        }
        Bitmap backgroundBitmap = null;
        try {
            // Decoding here only checks that the image is readable; the upload itself receives the
            // file path.
            backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (backgroundBitmap == null) {

            return;
        }

        // A newer crop replaces any upload still in progress, so the cover message in
        // handleMessage reads the path of the latest runnable.
        if (mUploadCoverRunnable != null) {
            ThreadPoolManager.cancel(mUploadCoverRunnable);
        }

        // 上传动态背景
        mUploadCoverRunnable = new UpdateMomentsCoverRunnable(mHandler, FileUtil.getPathFromUri(uri));
        ThreadPoolManager.execute(mUploadCoverRunnable);
    }

    /**
     * 获取自己的评论列表 我的评论和我的点赞分页每页请求数量限制在20个
     */
    private void getMyCommentList(boolean pullLatest) {
        // Same single-request rule as getDynamicList, with the same page, size and ordering
        // arguments.
        if (mGetBlogMyCommentListRunnable != null && mGetBlogMyCommentListRunnable.isExisting() == true) {
            return;
        }

        mGetBlogMyCommentListRunnable =
                new GetBlogMyCommentListRunnable(mHandler, mJid, mPageNo, mPageSize, mSortType, pullLatest);
        ThreadPoolManager.execute(mGetBlogMyCommentListRunnable);
    }

    /**
     * 获取自己的点赞和踩的列表 我的评论和我的点赞分页每页请求数量限制在20个
     */
    private void getMyPraiseList(boolean pullLatest) {
        if (mGetBlogMyPraiseListRunnable != null && mGetBlogMyPraiseListRunnable.isExisting() == true) {
            return;
        }

        // Praise requests carry no ordering argument, matching the like tab hiding the ordering
        // selector.
        mGetBlogMyPraiseListRunnable = new GetBlogMyPraiseListRunnable(mHandler, mJid, mPageNo, mPageSize, pullLatest);
        ThreadPoolManager.execute(mGetBlogMyPraiseListRunnable);

    }

    /**
     * 获取本地缓存背景图id
     */

    private String getHomePageCoverId() {
        // Account preference written by saveHomePageCover; null when never set.
        SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(this);
        return prefs.getString("cover_id", null);
    }

    /**
     * 获取本地主页背景图片路径
     */
    private String getHomePageCoverLocalPath() {
        SharedPreferences prefs = SharedPreferencesManager.getAccountSharedPreferences(this);
        return prefs.getString("cover_uri", null);
    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        // Missing extras leave name and jid null.
        mName =
                intent.hasExtra(EventUtils.EXTRA_FRIEND_NAME) ? intent.getStringExtra(EventUtils.EXTRA_FRIEND_NAME)
                        : null;
        mJid =
                intent.hasExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID) ? intent
                        .getStringExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID) : null;

    }

    /**
     * 从数据库读取更多动态数据时取得最后一条动态的id
     */
    private long getLastDid() {
        // The list is copied first so the size check and the read of the last element see one
        // snapshot while the main thread may change the list.
        List<DynamicStateBx> dynamicStateBxsTemp = new ArrayList<>();
        dynamicStateBxsTemp.addAll(mDynamicsList);
        // Long.MAX_VALUE for an empty list, a fresh load or a last row without a bean; otherwise
        // the id of the last shown post. Example: a list ending with state id 4051 and mPullLatest
        // false gives 4051.
        if (dynamicStateBxsTemp.size() == 0 || mPullLatest) {//若是请求最新数据，则不存从数据库中加载
            return Long.MAX_VALUE;
        }
        DynamicStateBx dsb = dynamicStateBxsTemp.get(dynamicStateBxsTemp.size() - 1);
        DynamicStateBean bean = dsb.getDynamicStateBean();
        return bean == null ? Long.MAX_VALUE : bean.getStateId();
    }

    private void hideEmojiView() {
        // toggleSoftInput flips the keyboard state rather than forcing it hidden, so the outcome
        // depends on the current state.
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 头部背景布局 */
    private View mHeaderImageLayout;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again on every focus gain, since dialogs or the keyboard
        // can bring the system bars back.
        if (hasFocus) {
            // 全屏沉浸式
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setReplyInfo(DynamicStateBx item, DynamicStateCommentBean comment, View v) {
        // showInputEditText resets the hint and the comment type to CommentState, so the reply
        // hint and ReplyComment must be set after it.
        mCommentAndShow.replyComment(comment.getCommentId(), comment.getReplyNick(), comment.getReplyJid());
        showInputEditText(item, v);
        mInputMessage.setHint(getString(R.string.reply_someone_format, comment.getReplyNick()));
        mCommentType = CommentType.ReplyComment;
    }

    public void showCommentMenu(final DynamicStateBx item, final DynamicStateCommentBean comment, View v) {
        // Sets mCurrentStateItem first so a later deletion result updates this post. No menu
        // appears for empty comment text, and delete is offered only when CommentAndShow allows it
        // for this poster and commenter.
        mCurrentStateItem = item;
        final DynamicStateBean dsb = item.getDynamicStateBean();
        final String content = comment.getComment();
        final String friendJid = dsb.getUid();
        final String replyJid = comment.getReplyJid();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        List<PopMenuItem> items = new ArrayList<>();
        items.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.copyToClipboard(content);
                Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        }));
        if (CommentAndShow.checkCommentCanBeDeleted(friendJid, replyJid)) {
            items.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadPoolManager.execute(new DelCommentRunnable(mHandler, friendJid, comment));
                }
            }));
        }
        mLongClickPopMenu = new LongClickPopUpMenu(this, items);
        mLongClickPopMenu.show(v);
    }

    public void showInputEditText(final DynamicStateBx item, View v) {
        // Hides the emoji panel and opens the input bar with the plain comment hint for the given
        // post.
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        mRlBottom.setVisibility(View.VISIBLE);
        mCurrentStateItem = item;
        mInputMessage.requestFocus();
        // 设置默认Hint文字内容
        mInputMessage.setHint(R.string.blog_comment_tips);
        mCommentType = CommentType.CommentState;
        // measure(0, 0) uses unspecified specs, giving the bar's height even before it has been
        // laid out after becoming visible; the scroll then keeps the tapped view above the bar.
        mRlBottom.measure(0, 0);
        // 遮挡输入框底部没被布局内容才计算滚动距离
        UiUtils.scrollToKeyBoardTop(mRootLayout, v, mRlBottom.getMeasuredHeight(), mWrapListView);

        // The keyboard opens after the 300 ms delay in keyBoardOpenOrClose.
        keyBoardOpenOrClose(true);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent ev) {
        int keyCode = ev.getKeyCode();

        // Back while the input bar is open closes the bar and keyboard; the event still reaches
        // super, so normal back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mRlBottom.getVisibility() == View.VISIBLE) {
            mRlBottom.setVisibility(View.GONE);
            keyBoardOpenOrClose(false);

        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so views receive the event normally; the event is then recorded for
        // velocity, and false is returned whatever the views did.
        super.dispatchTouchEvent(ev);
        acquireVelocityTrackerAndAddMovement(ev);
        /*
         * 点击不触发
         */
        return false;
    }

    /**
     * 记录触摸事件用于手势速度检测
     */
    private void acquireVelocityTrackerAndAddMovement(final MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    public float getYVelocity() {
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Units of 1000 give pixels per second; needs at least one dispatched touch, since the
        // tracker is created lazily.
        velocityTracker.computeCurrentVelocity(1000);
        return velocityTracker.getYVelocity();
    }

    public boolean isTopReached() {
        // A missing or empty adapter counts as at the top; otherwise the first row must be visible
        // and have a child view.
        Adapter adapter = mWrapListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        } else {
            return mWrapListView.getFirstVisiblePosition() == 0 && mWrapListView.getChildAt(0) != null;
        }
    }

    public void keyBoardOpenOrClose(final boolean isOpen) {
        // Delays the keyboard change by 300 ms on a Timer thread so focus and layout can settle;
        // the timer cancels itself after its single run so its thread ends.
        final Timer timer = new Timer();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri coverUri = null;
        File cameraFileSource = null;
        switch (requestCode) {
            case 1015:
                // 拍照返回
                cameraFileSource = PicUtil.sCameraFileSource;
                // PicUtil keeps the camera output file in a static field; a null or absent file
                // means no photo and nothing happens.
                if (cameraFileSource != null && cameraFileSource.exists()) {
                    // 标记 message状态
                    if (mIsSendDynamic) {
                        // 发动态带背景
                        Intent intent = new Intent(DynamicPersonalHomeActivity.this, DynamicStateSendActivity.class);
                        // When rotation yields a bitmap, a copy is saved under a timestamp name
                        // and its path goes to the post screen; otherwise the original file path
                        // is passed.
                        Bitmap bitmap = MediaTools.rotateBitmapIfNeeded(cameraFileSource.getAbsolutePath());
                        if (bitmap != null) {
                            File temporaryBitmap =
                                    FileUtil.saveTemporaryBitmap(bitmap, String.valueOf(System.currentTimeMillis()));
                            intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, temporaryBitmap.getPath());
                        } else {
                            intent.putExtra(EventUtils.EXTRA_SEND_MEDIA_PATH, cameraFileSource.getPath());
                        }
                        startActivity(intent);
                        mIsSendDynamic = false;
                    } else {
                        // For covers the photo goes through the same crop step as gallery picks,
                        // with request code 1016.
                        coverUri = Uri.fromFile(cameraFileSource);
                        PicUtil.startCropActivityForResult(coverUri, this, false, 1016);
                    }
                    // The new photo file is scanned so it shows up in the gallery,
                    // whichever path was taken above.
                    MediaScannerConnection.scanFile(this, new String[] { cameraFileSource.getAbsolutePath() }, null, null);

                }
                break;
            case 1014:
                // 相册选图返回
                if (data != null) {
                    coverUri = data.getData();
                    PicUtil.startCropActivityForResult(coverUri, this, false, 1016);
                } else {
                    Toast.makeText(this, R.string.no_photos, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1016:
                // 背景裁剪返回
                if (resultCode == -1) {
                    // -1 is RESULT_OK; a successful crop's uri is uploaded as the new cover.
                    if (data != null) {
                        // 背景裁剪成功
                        Uri cropResultUri = PicUtil.handleCropResult(data);
                        uploadCoverImage(cropResultUri);
                    }
                } else if (resultCode == 96) {
                    // 背景裁剪发生错误
                    PicUtil.handleCropError(data, this);
                }
                break;
            case 1017:
                // The crop result's extras are copied whole into the post screen's intent.
                if (resultCode == -1) {
                    // 裁剪成功后发动态
                    Intent sendDyIntent = new Intent(DynamicPersonalHomeActivity.this, DynamicStateSendActivity.class);
                    // 拿到裁剪后的URI
                    sendDyIntent.putExtras(data.getExtras());
                    startActivity(sendDyIntent);
                }
                break;
            case 1089:
                // 动态详情返回
                if (data != null) {

                    // Finds the post by id, replaces it at the same index with the returned copy
                    // when the result is OK, or only removes it otherwise, and stops at the first
                    // match. Example: A(5), B(7), C(9) with id 7 and RESULT_OK becomes A, B', C.
                    long stateId = data.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, 0);
                    DynamicStateBx currentItem = data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
                    for (int i = 0; i < mDynamicsList.size(); i++) {
                        DynamicStateBx tempItem = mDynamicsList.get(i);
                        DynamicStateBean tempDs = tempItem.getDynamicStateBean();
                        if (tempDs != null && (stateId == tempDs.getStateId())) {
                            // 删掉原来的那个item
                            mDynamicsList.remove(i);
                            // 如果传了动态对象返回，并且产生了赞和频次变化
                            if (currentItem != null && resultCode == RESULT_OK) {

                                // 添加传过来的item
                                mDynamicsList.add(i, currentItem);
                            }
                            refreshData();
                            return;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // One intent is prepared up front and filled only by the branches that open another
        // screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.share_topic:
                intent.setClass(DynamicPersonalHomeActivity.this, DynamicStateSendActivity.class);
                ShareInfoEntity shareInfoEntity = EntityTranslator.getShareInfoEntity(mTopicBean);
                intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, shareInfoEntity);
                startActivity(intent);
                break;
            case R.id.fans_ly:
                // 跳转出粉丝列表
                intent.setClass(DynamicPersonalHomeActivity.this, DynamicAttentionListActivity.class);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_JID, mJid);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_TYPE, 0);
                startActivity(intent);
                break;
            case R.id.attention_ly:
                // 跳转出关注列表
                intent.setClass(DynamicPersonalHomeActivity.this, DynamicAttentionListActivity.class);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_JID, mJid);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_NICKNAME, mName);
                intent.putExtra(EventUtils.EXTRA_DYNAMIC_ATTENTION_LIST_TYPE, 1);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;

            case R.id.notification:
                intent.setClass(DynamicPersonalHomeActivity.this, DynamicStateNotificationListActivity.class);
                startActivity(intent);
                break;
            case R.id.header_image:
                // Only the owner can change the cover: the picker menu opens when mJid equals the
                // account uid.
                if (!TextUtils.isEmpty(mJid) && mJid.contentEquals(mMyJid)) {
                    // 点击上传背景
                    PicUtil.showMenu(DynamicPersonalHomeActivity.this);
                }
                break;
            case R.id.user_head:
            case R.id.user_name:
                Jumper.jump2UserInfoActivity(this, mJid);
                break;
            case R.id.focus_button:
                followAction();
                break;
            case R.id.publish_sort_layout:
                switchSortType(R.id.publish_sort_layout);
                break;
            case R.id.comment_sort_layout:
                switchSortType(R.id.comment_sort_layout);
                break;
            case R.id.like_unlike_sort_layout:
                switchSortType(R.id.like_unlike_sort_layout);
                break;
            case R.id.publish_ly:
                // 发布动态
                startDynamicStateSendActivity();
                break;
            case R.id.dynamic_state_insert_face:
                showOrHideEmojiView();
                break;
            case R.id.dynamic_state_input_message:
                mEmojiView.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_live_emoji);
                break;
            case R.id.dynamic_state_send_message:
                // at字段需要传递过去
                String input = mInputMessage.getText().toString();
                // The same text is sent as a new comment or as a reply according to mCommentType,
                // which showInputEditText or setReplyInfo set.
                switch (mCommentType) {
                    case CommentState:
                        mCommentAndShow.commentDynamicState(input, mAtEntities, mCurrentStateItem, mHandler);
                        break;
                    case ReplyComment:
                        mCommentAndShow.replyCommentProcess(input, mAtEntities, mCurrentStateItem, mHandler);
                        break;
                }
                // A new list is assigned instead of clearing, so the list just handed to
                // mCommentAndShow is left as it was; the input bar and keyboard then close.
                mAtEntities = new ArrayList<AtEntity>();
                mInputMessage.setText("");
                mRlBottom.setVisibility(View.GONE);
                mEmojiView.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIntentInfo must run first because the profile request and later lookups read mJid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_personal_home);
        getIntentInfo();
        // 先从服务器拉取数据
        getPersonInfo();
        // The account uid is needed before isMineHome is set, and isMineHome before initViews.
        mMyJid = LoginAccountManager.getAccount().getUid();
        if (!TextUtils.isEmpty(mJid) && mJid.contentEquals(mMyJid)) {
            isMineHome = true;
        }

        initViews();

        initDynamicNewLayout();
        setSortType(true, false, false);
        // The Vector replaces the starting ArrayList before the adapter is built, so the adapter
        // holds this list; getLastDid copies it from a pool thread while the main thread may
        // modify it.
        mDynamicsList = new Vector<DynamicStateBx>();

        mAdapter = new DynamicStateListAdapter(this, mDynamicsList, null, false, mJid);
        // Both adapters wrap the same comment/praise list; only the one for the current tab is
        // attached.
        mCommentAdapter = new DynamicPersonalHomeCommentAdapter(this, mCommentAndPraiseList);
        mPraiseAdapter = new DynamicPersonalHomePraiseAdapter(this, mCommentAndPraiseList);

        mWrapListView.setAdapter(mAdapter);
        // Deleting a comment or cancelling a like from a row removes that entry locally and may
        // bring back the empty state.
        mCommentAdapter.setOnDeleteCommentListener(myCommentAndPraiseBean -> {
            mCommentAndPraiseList.remove(myCommentAndPraiseBean);
            mCommentAdapter.notifyDataSetChanged();
            refreshNoResultUi();
        });
        mPraiseAdapter.setOnCancelPraiseOrThumbsListener(myCommentAndPraiseBean -> {
            mCommentAndPraiseList.remove(myCommentAndPraiseBean);
            mPraiseAdapter.notifyDataSetChanged();
            refreshNoResultUi();
        });

        mWrapListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops at the bottom, the footer shows and the next page of the
                // current tab is requested; the single-request checks skip it while a load is
                // running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {// 重新获取个人资料
                // Pull-to-refresh reloads both the profile and the first page of the current tab.
                getPersonInfo();
                syncStatusThread(true);
            }
        });

        // Cached rows are read before the server request; mPullLatest is true here, so getLastDid
        // returns Long.MAX_VALUE.
        readDynamicDataFromDB();

        syncStatusThread(true);

        mEventBusHandler = new EventBusHandler();
        // Events reach the handler only between this registration and the unregister in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
        initPopupWindow();
    }

    @Override
    public void onDestroy() {
        // Releases the portrait drawable, cancels running requests and unregisters the event
        // handler.
        super.onDestroy();
        if (mMainUserHeader != null) {
            mMainUserHeader.setImageDrawable(null);
            mMainUserHeader = null;
        }

        stopThread();
        // 取消注册事件
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击跳转动态消息详情页面
        int headerLen = mWrapListView.getHeaderViewsCount();
        // Positions include the header rows; only positions on adapter rows open the detail
        // screen. Example: one header and 3 posts accept positions 1 to 3, mapped to items 0 to 2,
        // and the footer at 4 is ignored.
        if ((position >= headerLen) && (position < (mAdapter.getCount() + headerLen))) {
            DynamicStateBx item = (DynamicStateBx) mAdapter.getItem(position - headerLen);
            DynamicStateBean dynamicStateBean = item.getDynamicStateBean();
            Intent intent = new Intent(this, DynamicStateDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, dynamicStateBean.getStateId());
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, item);
            // 传动态发布者id
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID, dynamicStateBean.getUid());
            // 个人主页不是topic
            intent.putExtra(EventUtils.EXTRA_IS_TOPIC, false);
            // The result returns to onActivityResult as request 1089, which swaps in the edited
            // post.
            startActivityForResult(intent, 1089);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        int headerLen = mWrapListView.getHeaderViewsCount();

        if (position >= headerLen && position < (mAdapter.getCount() + headerLen)) {
            DynamicStateBean dsb =
                    ((DynamicStateBx) mAdapter.getItem(position - headerLen)).getDynamicStateBean();
            final String content = dsb.getContent();

            List<PopMenuItem> items = new ArrayList<>();

            // Copy is offered only when the post text is not blank; otherwise the menu is built
            // with no items.
            if (content != null && content.trim().length() != 0) {
                items.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysApplication.copyToClipboard(content);
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                    }
                }));
            }
            mLongClickPopMenu = new LongClickPopUpMenu(this, items);
            mLongClickPopMenu.show(view);
        }

        // 表示自己消化长安事件
        return true;
    }

    /**
     * 删除朋友圈数据
     * 
     * @param item
     */
    public void deleteDyanmicItem(final DynamicStateBx item, final View view) {
        // Confirmation menu for deleting a post. On confirm the delete view is disabled until a
        // delete result re-enables it, and the post is kept in mDynamicStateItem so the success
        // result can remove it; the request carries the account jid and the post's state id.
        IMMenu imMenu = new IMMenu(this);
        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                R.string.delete_dynamicstate, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 重复点击防护
                        mDeleteIcon = view;
                        mDeleteIcon.setEnabled(false);
                        DynamicStateBean ds = item.getDynamicStateBean();
                        if (ds == null) {
                            return;
                        }
                        long stateId = ds.getStateId();
                        mDynamicStateItem = item;
                        ThreadPoolManager.execute(new DeleteDynamicStateRunnable(mHandler, mMyJid, stateId));
                    }
                });
        imMenu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                R.string.cancel, null);
        imMenu.show();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the list close an open input bar and keyboard; touches on the input bar are
        // consumed so they do not reach views beneath it.
        switch (view.getId()) {
            case R.id.dynamic_state_list:
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                    keyBoardOpenOrClose(false);
                }
                break;

            case R.id.rl_bottom:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 
     * 底部加载数据footerView
     */
    public void stopFooterRefresh() {
        // Hides the load-more footer; handleMessage calls it on each list result, success or
        // failure.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-notifies the adapter each time the screen comes back to the front.
        refreshData();

    }

    /**
     * Subscriber registered in onCreate; its methods run on the main thread, so they may touch
     * views directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {

            // Only selections started from this screen are handled.
            if (!TextUtils.equals(event.getSelectFrom(), DynamicPersonalHomeActivity.class.getSimpleName())) {
                return;
            }

            List list = event.getList();
            if (list == null || list.isEmpty()) {
                return;
            }
            StringBuffer sb = new StringBuffer(mInputMessage.getText());
            for (int i = 0; i < list.size(); i++) {
                SmallStaffBean staff = (SmallStaffBean) list.get(i);
                AtEntity at = new AtEntity(staff.getJid(), staff.getName(), staff.getDisplayName());
                mAtEntities.add(at);
                // Each pick replaces a trailing @ when the text ends with one, otherwise it is
                // appended. Example: 'hi @' with one pick becomes 'hi ' followed by that mention's
                // display string.
                if (sb.toString().endsWith("@")) {
                    sb.replace(sb.length() - 1, sb.length(), at.toShowString());
                } else {
                    sb.append(at.toShowString());
                }

            }
            // The text is re-rendered with emoji images and the cursor moves to the end.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(sb));
            Editable etext = mInputMessage.getText();
            Selection.setSelection(etext, etext.length());

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {

            SmallStaffBean staff = event.getStaff();
            // Only updates for the displayed user refresh the header.
            if (TextUtils.equals(mJid, staff.getJid())) {
                FriendCircleUtils.setPortraitIcon(mMainUserHeader, staff.getPortraitId());
                mNameOfUser.setText(staff.getDisplayName());
                mSignature.setText(staff.getSignature());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void AddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            List<SmallStaffBean> staffs = event.getStaffs();
            // Stops at the first entry that matches the displayed user.
            for (SmallStaffBean staff : staffs) {
                if (TextUtils.equals(mJid, staff.getJid())) {
                    FriendCircleUtils.setPortraitIcon(mMainUserHeader, staff.getPortraitId());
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
        public void onSendDynamicEvent(UiEvents.SendDynamicEvent event) {
            LogX.i(TAG, "onSendDynamicEvent()");
            DynamicStateBx dynamicStateBx = event.getDynamicStateBx();
            if (dynamicStateBx == null) {
                return;
            }
            // A newly sent post goes to the top of the post list whichever tab is active.
            mDynamicsList.add(0, dynamicStateBx);
            refreshData();
        }

    }
}
