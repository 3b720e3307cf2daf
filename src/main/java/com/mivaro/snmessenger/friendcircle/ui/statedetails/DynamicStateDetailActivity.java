/*
 * Shows one feed post in detail, with its author header, text, pictures, shared-content card,
 * praise and thumbs-down state and a paged comment list, and lets the user comment, reply, mention
 * members, copy, favorite and delete. onCreate renders whatever DynamicStateBx came in the intent,
 * then fetches a fresh copy on the thread pool through StatusShowByIdRunnable. Every background
 * runnable reports back through mHandler, which runs on the main thread and updates the shared
 * fields mStateItem, mStateBean, mCommentEntityList and mPictureList before redrawing the header
 * and lists. Older comments are pulled page by page when the list is scrolled to the bottom, using
 * mPageNo and mSortType. On leaving, doBeforeFinish puts the post id and latest item into the
 * activity result for the caller.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.DynamicFavoriteEntity;
import com.mivaro.imengine.entity.http.PraiseAndThumbsEntity;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.StatusGetCommentsEntity;
import com.mivaro.imengine.entity.http.StatusShowByIdEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.task.HttpPraiseAndThumbsTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.resolver.ShareInfoResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.PraiseAndThumbsRunnable;
import com.mivaro.snmessenger.businessunit.StatusGetCommentsRunnable;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.VideoImageCallback;
import com.mivaro.snmessenger.friendcircle.ui.CommentAndShow;
import com.mivaro.snmessenger.friendcircle.ui.DynamicGridViewAdapter;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.ShareLayoutClick;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.VoteShareInfoLongClickListener;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.session.videorecord.VideoView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态详情界面
 */
public class DynamicStateDetailActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Log tag passed to LogX when rendering or grid setup throws.
     */
    private static final String TAG = DynamicStateDetailActivity.class.getSimpleName();
    /**
     * Keeps the reply target chosen in setReplyInfo and sends comments and replies; its result
     * codes arrive on mHandler.
     */
    private CommentAndShow mCommentAndShow = new CommentAndShow();
    /**
     * Members picked through the mention event, sent with the next comment and then replaced by a
     * fresh list.
     */
    private ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    /**
     * What codes 1, 3 and 4 mean is set in this class. The other message codes are handled in
     * mHandler, with their meaning in the comments there.
     */
    private static final int GET_DYNAMIC_STATE_SUCCESS = 1;  //获得朋友圈动态
    private static final int LOGIN_FAILED = 3;  //登陆失败
    private static final int DYNAMIC_HAS_BEEN_DELETED = 4; //动态已经被删除
    /**
     * Publisher id from the intent; refreshPraiseAndComment compares it with the current user to
     * decide whether the delete button shows.
     */
    private String mFriendUid; //朋友圈发送人的id
    private String mCurrentUserJid; //当前用户的id
    /**
     * Separate subscriber object registered in onCreate and unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    // 朋友圈详情头部widget
    private ListView mListView;
    private View mHeaderView;
    private CircleView mCircleView;
    private TextView mTVTime;
    private TextView mTVFriendName;
    private TextView mTVContent;

    private TextView mTVLocation;
    private LinearLayout mLocationLayout;
    private TextView mLikeCount;
    private TextView mCommentsCount;
    private TextView mUnLikeCount;
    private ImageView mLikeIcon;
    private ImageView mCommentsIcon;
    private ImageView mUnLikeIcon;
    private IconText mBtnDeleteDynamic;
    private GridView mPictureView;
    private LinearLayout mInputLayout;
    private EmojiView mEmojiView;
    private EditText mInputMessage;
    private IconText mBtnSendMessage;
    private IconText mExpression;

    // 列表data
    private CommentListAdapter mCommentListAdapter;
    /**
     * Backing list of the comment adapter; it is filled from the post, appended to by load-more
     * and changed in place by comment add or delete.
     */
    private ArrayList<DynamicStateCommentBean> mCommentEntityList = new ArrayList<>();
    private List<DynamicStatePraiseBean> mPraiseList = new ArrayList<>();
    /**
     * Starts as an empty bean so header code can read from it before any post data has been
     * parsed; parseData replaces it with the bean of mStateItem.
     */
    private DynamicStateBean mStateBean = new DynamicStateBean();

    /**
     * Current post; comes from the intent first and is then replaced by each successful server
     * fetch.
     */
    private DynamicStateBx mStateItem; //动态信息

    private DynamicGridViewAdapter mPictureAdapter; //图片信息
    /**
     * Shared by reference with the grid adapter and ClickStatePic, so clearing and refilling it
     * and then calling notifyDataSetChanged updates the grid without a new adapter.
     */
    private final List<DynamicStateMediaBean> mPictureList = new CopyOnWriteArrayList<>();
    /**
     * Picks the send path in onClick: a comment on the post or a reply to the comment stored in
     * mCommentAndShow.
     */
    private CommentType mCommentType = CommentType.CommentState;
    private InputMethodManager mInputMethodManager;
    /**
     * Kept so a favorite request that is still running blocks a second one.
     */
    private AddFavoriteRunnable mAddFavoriteRunnable = null;
    private LongClickPopUpMenu mContentPopMenu;
    /**
     * Set to false by StatusShowByIdRunnable when the server returns a non-zero code; it blocks
     * sending comments and turns the result code into RESULT_CANCELED.
     */
    private boolean dynamicIsExist = true; //动态是否存在
    /**
     * Defaults to -1 when the intent has no id extra; it is used for the fetch, comment paging,
     * delete and the result intent.
     */
    private long mStateId;
    /**
     * 根据动态id获取动态信息
     */
    private StatusShowByIdRunnable mStatusShowByIdRunnable;

    /**
     * 评论类型
     */
    public enum CommentType {
        /**
         * Chosen by setReplyInfo when a comment by someone else is tapped.
         */
        ReplyComment, //回复其他人评论
        /**
         * Default mode, restored by showInputEditText and by tapping the comments area.
         */
        CommentState  //评论状态
    }

    /********* 分享相关 **********/
    private ShareInfoEntity mInfoEntity;
    /**
     * Forwarded to the picture viewer as EXTRA_IS_TOPIC.
     */
    private boolean mIsTopic;
    private LinearLayout mShareLayout;
    private TextView mTitle;
    private TextView mAuthorView;
    private LinearLayout mContentView;
    private CircleView mPic;
    private TextView mIntroduce;
    private TextView mCountText;
    private RelativeLayout mVideoImageLayout;
    private ImageView mVideoImage;
    private VideoView mVideoView;
    private Button mVideoButton;
    private ProgressBar mVideoProgress;
    /********* 分享相关 **********/

    private void initTitle() {
        // Back in the title bar goes through onClick, so it sets the result the same way as the
        // system back key.
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.details);
    }

    // 获取widget ID
    private void initWidget() {
        // The list holds the whole page: the post header is added as a header view and the paging
        // footer is added later in onCreate.
        mListView = (ListView) findViewById(R.id.list_view);

        // Inflated with a null parent because ListView owns its layout params as a header.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.friends_state_detail_header_layout, null);
        mListView.addHeaderView(mHeaderView);

        mTVFriendName = (TextView) mHeaderView.findViewById(R.id.dynamic_state_friend_name);
        mTVFriendName.setOnClickListener(this);
        // Toggle between two sort orders: 0 shows the "by heat" label, 1 shows the "by time"
        // label. The value is sent with the detail fetch and with every comment page request.
        mSortTypeLy = mHeaderView.findViewById(R.id.sort_type_ly);
        mSortTypeText = (TextView) mHeaderView.findViewById(R.id.sort_type_text);
        mSortTypeLy.setOnClickListener(v->{
            // Flip the order and refetch the post; mPageNo goes back to 2 only when that fetch
            // succeeds.
            if (mSortType == 0){
                mSortType = 1;
                mSortTypeText.setText(R.string.friends_sort_by_time);
            } else {
                mSortType = 0;
                mSortTypeText.setText(R.string.friends_sort_by_heat);
            }
            syncDynamicState();
        });
        // Gives the name view the initial focus, so the comment EditText does not take focus at
        // start.
        mTVFriendName.setFocusable(true);
        mTVFriendName.setFocusableInTouchMode(true);
        mTVFriendName.requestFocus();
        mTVTime = (TextView) mHeaderView.findViewById(R.id.dynamic_state_time);
        mTVContent = (TextView) mHeaderView.findViewById(R.id.dynamic_state_content);
        // LinkMovementMethod makes the URL and mention spans made in setContentText clickable; the
        // long-click listener adds the copy and favorite menu.
        mTVContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTVContent.setClickable(true);
        mTVContent.setOnLongClickListener(mContentLongClickListener);
        // Tapping the comments area switches the input back to commenting on the post.
        mCommentsLy = mHeaderView.findViewById(R.id.comments_ly);
        mCommentsLy.setOnClickListener(this);
        mHeaderView.findViewById(R.id.praise_ly).setOnClickListener(this);
        mHeaderView.findViewById(R.id.thumbs_ly).setOnClickListener(this);

        mTVLocation = (TextView) mHeaderView.findViewById(R.id.dynamic_state_location);
        mLocationLayout = (LinearLayout) mHeaderView.findViewById(R.id.location);
        // Hidden until refreshWidgets finds a non-empty address.
        mLocationLayout.setVisibility(View.GONE);
        mLocationLayout.setOnClickListener(this);
        mLikeIcon = (ImageView) mHeaderView.findViewById(R.id.like_icon);
        mLikeCount = (TextView) mHeaderView.findViewById(R.id.like_count);
        mCommentsIcon = (ImageView) mHeaderView.findViewById(R.id.comments_icon);
        mCommentsCount = (TextView) mHeaderView.findViewById(R.id.comments_count);
        mUnLikeIcon = (ImageView) mHeaderView.findViewById(R.id.unlike_icon);
        mUnLikeCount = (TextView) mHeaderView.findViewById(R.id.unlike_count);

        mCircleView = (CircleView) mHeaderView.findViewById(R.id.dynamic_state_friend_header);
        mCircleView.setOnClickListener(this);

        mBtnDeleteDynamic = (IconText) mHeaderView.findViewById(R.id.delete_item_icon);
        mBtnDeleteDynamic.setOnClickListener(this);

        mPictureView = (GridView) mHeaderView.findViewById(R.id.dynamic_state_picture_list);
        // Emoji panel, input field and send button live in the activity layout, not in the list
        // header, so they stay fixed below the list.
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mExpression = (IconText) findViewById(R.id.dynamic_state_insert_face);
        mExpression.setOnClickListener(this);
        mInputLayout = (LinearLayout) findViewById(R.id.dynamic_state_input_layout);
        mInputMessage = (EditText) findViewById(R.id.dynamic_state_input_message);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setHint(R.string.blog_comment_tips);
        // Enables the send button only while the input has at least one character.
        TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBtnSendMessage.setEnabled(s.length() != 0);
            }
        };
        mInputMessage.addTextChangedListener(mTextWatcher);
        // Key listener from the widget package for deleting mention text in the input.
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());
        // Emoji picks from the panel go into mInputMessage.
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mBtnSendMessage = (IconText) findViewById(R.id.dynamic_state_send_message);
        // Disabled at start because the input is empty; afterTextChanged keeps it in step from
        // then on.
        mBtnSendMessage.setEnabled(false);
        mBtnSendMessage.setOnClickListener(this);
        // Used by keyBoardOpenOrClose to show or hide the soft keyboard for mInputMessage.
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);


        //朋友圈列表
        mCommentListAdapter = new CommentListAdapter(this, mCommentEntityList, mStateItem);
        // The adapter shares mCommentEntityList, so changing that list and calling
        // notifyDataSetChanged redraws the comments.
        mListView.setAdapter(mCommentListAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // ListView positions count the header first, so with one header, position 1 is comment
            // 0; positions past the comments, such as the footer, are ignored by the range check.
            int num = mListView.getHeaderViewsCount();
            if (position >= num && position < (mCommentListAdapter.getCount() + num)) {
                position = position - num;
                String currentUserJid = LoginAccountManager.getAccount().getUid();
                DynamicStateCommentBean useCommentBean = mCommentEntityList.get(position);
                String replyJid = useCommentBean.getReplyJid();
                // Tapping your own comment opens the copy or delete menu; tapping anyone else's
                // starts a reply to its author.
                if (TextUtils.equals(currentUserJid, replyJid)) {
                    showCommentMenu(position, view);
                } else {
                    setReplyInfo(useCommentBean.getCommentId(), useCommentBean.getReplyNick(), useCommentBean.getReplyJid());
                }
            }
        });

        // Views of the shared-content card, filled by refreshWidgets according to the share type.
        mShareLayout = (LinearLayout) mHeaderView.findViewById(R.id.share_layout);
        mTitle = (TextView) mHeaderView.findViewById(R.id.share_title);
        mPic = (CircleView) mHeaderView.findViewById(R.id.share_image);
        mIntroduce = (TextView) mHeaderView.findViewById(R.id.share_introduce);
        mCountText = (TextView) mHeaderView.findViewById(R.id.share_partake_num);
        mContentView = (LinearLayout) mHeaderView.findViewById(R.id.content_layout);
        mAuthorView = (TextView) mHeaderView.findViewById(R.id.share_author);
    }

    /**
     * 设置回复的人的信息
     *
     * @param commentId 回复评论id
     * @param nick      评论发表人的昵称
     * @param jid       评论发表人的jid
     */
    public void setReplyInfo(long commentId, String nick, String jid) {
        // Stores the reply target first. showInputEditText resets the mode to CommentState, so
        // mCommentType is set to ReplyComment after it; swapping these two lines would send
        // replies as plain comments.
        mCommentAndShow.replyComment(commentId, nick, jid);
        showInputEditText();
        // The hint shows the reply target's nick through a format string.
        mInputMessage.setHint(getString(R.string.reply_someone_format, nick));
        mCommentType = CommentType.ReplyComment;
    }


    private void showInputEditText() {
        // Default mode whenever the input is opened; callers that reply set ReplyComment
        // afterwards.
        mCommentType = CommentType.CommentState;
        // The keyboard opens 300 ms later on a Timer thread, see keyBoardOpenOrClose.
        keyBoardOpenOrClose(true);
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        // Focus is requested at once; the delayed keyboard call then targets the focused field.
        mInputMessage.requestFocus();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Missing id gives -1.
        mStateId = intent.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, -1);
        mFriendUid = intent.getStringExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID);
        mIsTopic = intent.getBooleanExtra(EventUtils.EXTRA_IS_TOPIC, false);
        // May be null when the caller passed only the id; the screen then stays mostly empty until
        // the server fetch delivers the post.
        mStateItem = intent.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
    }

    private void parseData() {
        // Without an item nothing is parsed and the previous state is kept.
        if (mStateItem != null) {
            // Switches mStateBean to the item's bean, so later praise and thumbs updates write
            // into the object held by mStateItem.
            mStateBean = mStateItem.getDynamicStateBean();
            // Lists are cleared and refilled rather than replaced, so the adapter references stay
            // valid; a null comment or praise list from the item just leaves them empty.
            mCommentEntityList.clear();
            if (mStateItem.getComments() != null) {
                mCommentEntityList.addAll(mStateItem.getComments());
            }
            // Hands the refilled list to the adapter again.
            mCommentListAdapter.setList(mCommentEntityList);
            mPraiseList.clear();
            if (mStateItem.getPraises() != null) {
                mPraiseList.addAll(mStateItem.getPraises());
            }

            // The bean's type and JSON info string are resolved to a share card entity. When info
            // is empty, mInfoEntity is not reassigned and keeps its earlier value.
            int type = mStateBean.getType();
            String info = mStateBean.getInfo();
            if (!TextUtils.isEmpty(info)) {
                mInfoEntity = ShareInfoResolver.parseShareInfoByJson(type, info);
            }
        }
    }

    private View mSortTypeLy;
    private TextView mSortTypeText;
    /**
     * 0 is the start value, matching the initial sort label toggle in initWidget.
     */
    private int mSortType = 0;
    /**
     * Next comment page for load-more. It starts at 2, goes back to 2 after each full fetch and
     * goes up by one on each page that arrives, so pages are asked for as 2, 3, 4 and so on.
     */
    private int mPageNo = 2;
    private View mCommentsLy;
    private View mFooterView;

    /**
     * Long press on the post text opens a popup with copy, only when the text has non-whitespace
     * characters, and favorite.
     */
    private final View.OnLongClickListener mContentLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            List<PopMenuItem> list = new ArrayList<PopMenuItem>();
            final String content = mTVContent.getText().toString();
            // getText().toString() does not return null, so only the trim check decides here;
            // whitespace-only text gives no copy entry.
            if (content != null && content.trim().length() != 0) {
                list.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SysApplication.copyToClipboard(content);
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();

                    }
                }));
            }
            // Favorite entry, always added; its result comes back as the favorite codes handled in
            // mHandler.
            list.add(new PopMenuItem(R.string.ttf_favorite_solid, R.string.favorite, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicFavoriteEntity entity = new DynamicFavoriteEntity();
                    entity.setDynamicStateBx(mStateItem);
                    // Does nothing while an earlier favorite request still reports isExisting.
                    if (mAddFavoriteRunnable != null && mAddFavoriteRunnable.isExisting()) {
                        return;
                    }
                    // The runnable replies on mHandler with success, failure or "already saved".
                    mAddFavoriteRunnable = new AddFavoriteRunnable(mHandler, entity);
                    ThreadPoolManager.execute(mAddFavoriteRunnable);

                }
            }));
            // A new popup is built on every long press and kept in mContentPopMenu.
            mContentPopMenu = new LongClickPopUpMenu(DynamicStateDetailActivity.this, list);
            mContentPopMenu.show(v);
            return true;
        }
    };

    /**
     * 请求朋友圈动态详细状态跟新
     */
    private void syncDynamicState() {
        // No request while the app is not logged in.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        // At most one detail fetch runs at a time; a refresh asked for while one is in flight is
        // dropped.
        if (mStatusShowByIdRunnable != null && mStatusShowByIdRunnable.isExisting()) {
            return;
        }
        // Runs on the shared pool; the result is posted to mHandler.
        mStatusShowByIdRunnable = new StatusShowByIdRunnable();
        ThreadPoolManager.execute(mStatusShowByIdRunnable);
    }

    /**
     * Created during activity construction on the main thread, so messages from pool threads are
     * handled on the main thread, where views may be touched.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped.
            if (isFinishing()){
                return;
            }
            // Any message ends the pull-to-refresh spinner, whichever request sent it.
            if (mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case GET_DYNAMIC_STATE_SUCCESS: {
                    // New post object from the server; parseData rebuilds comments, praises and
                    // share info from it before the header is redrawn.
                    mStateItem = (DynamicStateBx) msg.obj;
                    parseData();
                    // Full fetch resets paging, so the next load-more asks for page 2 in the
                    // current sort order.
                    mPageNo = 2;
                    setWidigetData();

                    // Pictures are replaced only when the new item has a list; a null list keeps
                    // the old pictures.
                    if (mStateItem.getPictures() != null) {
                        mPictureList.clear();
                        mPictureList.addAll(mStateItem.getPictures());
                    }
                    // The grid adapter wraps mPictureList, so a notify is enough.
                    refreshPictureGridView();
                    break;
                }
                case 603: {// 获取动态评论成功
                    // A null payload leaves the footer showing and the page counter unchanged.
                    if (msg.obj != null) {
                        //更新列表显示数据
                        mPageNo++;
                        // Comments of the page are appended to the end of the list.
                        StatusGetCommentsEntity statusGetCommentsEntity = (StatusGetCommentsEntity) msg.obj;
                        mCommentEntityList.addAll(statusGetCommentsEntity.getComments());
                        mCommentListAdapter.notifyDataSetChanged();
                        // Hides the footer shown by the scroll listener.
                        stopFooterRefresh();
                    }
                    break;
                }
                case 604: {// 获取评论失败
                    // Page load failure shows a network toast and hides the footer so the next
                    // bottom scroll can try again.
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    stopFooterRefresh();
                    break;
                }
                case LOGIN_FAILED:
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 163: // 评论成功
                    // A null comment is ignored. Otherwise the new comment is appended, and the
                    // count becomes the list size: with 5 loaded comments the header shows 6.
                    DynamicStateCommentBean statesCommentEntity = (DynamicStateCommentBean) msg.obj;
                    if (statesCommentEntity != null) {
                        // Only the loaded comments are counted, not any server total.
                        mCommentEntityList.add(statesCommentEntity);
                        // The item gets the same list object, so the post returned in the result
                        // carries the new comment.
                        mStateItem.setComments(mCommentEntityList);
                        mStateItem.getDynamicStateBean().setCountComment(mCommentEntityList.size());
                        refreshPraiseAndComment();
                        Toast.makeText(DynamicStateDetailActivity.this, R.string.comment_successfully, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 164: // 评论失败
                    // Failure payload is a ready-made message string.
                    Toast.makeText(DynamicStateDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 100: // 网络连接异常
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 674: // 服务关闭
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 1601: { // 赞/踩状态更新
                    // Server result of a praise or thumbs action; it carries the action type and
                    // the new counts.
                    PraiseAndThumbsEntity entity = (PraiseAndThumbsEntity) msg.obj;
                    HttpPraiseAndThumbsTask.ProgressType type = entity.getType();
                    switch (type) {
                        // Adding a praise clears thumbs-down, and adding a thumbs-down clears
                        // praise, so after an add only one of the two is marked.
                        case addPraise: {
                            mStateBean.setHasPraised(true);
                            mStateBean.setThumbsDown(false);
                            mStateBean.setCountPraise(entity.getCountPraise());
                            mStateBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        }
                        // Cancel actions update only their own flag and count.
                        case cancelPraise: {
                            mStateBean.setHasPraised(false);
                            mStateBean.setCountPraise(entity.getCountPraise());
                            break;
                        }
                        case addThumbs: {
                            mStateBean.setHasPraised(false);
                            mStateBean.setThumbsDown(true);
                            mStateBean.setCountPraise(entity.getCountPraise());
                            mStateBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        }
                        case cancelThumbs: {
                            mStateBean.setThumbsDown(false);
                            mStateBean.setCountThumbsDown(entity.getCountThumbsDown());
                            break;
                        }
                    }
                    // Redraws counts and icons from mStateBean.
                    refreshPraiseAndComment();
                    break;
                }
                case 147: // 收藏成功
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_SHORT).show();
                    break;
                case 148: // 收藏失败
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT).show();
                    break;
                case 205: // 重复收藏
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.add_favorite_repeatition, Toast.LENGTH_SHORT).show();
                    break;
                case 194: // 删除评论成功
                    // Removal uses the bean's equals, then the count is recomputed from the list
                    // size; for example 6 loaded comments give 5.
                    Object object = msg.obj;
                    if (object != null) {
                        DynamicStateCommentBean commentBean = (DynamicStateCommentBean) object;
                        mCommentEntityList.remove(commentBean);
                        mStateItem.setComments(mCommentEntityList);
                        mStateItem.getDynamicStateBean().setCountComment(mCommentEntityList.size());
                        // Redraws the whole header, not only the counters.
                        setWidigetData();
                    }
                    break;
                case 195:
                    Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 117: { // 删除动态成功
                    // This result is set first, but doBeforeFinish calls setResult again, so the
                    // caller gets its intent and code.
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
                    setResult(RESULT_OK, intent);
                    // Result code comes from dynamicIsExist, which is still true here unless a
                    // fetch reported the post missing.
                    doBeforeFinish();
                    finish();
                    break;
                }
                case 118: // 删除动态失败
                    // Re-enables the button disabled when the delete was confirmed, so the user
                    // can retry.
                    mBtnDeleteDynamic.setEnabled(true);
                    Toast.makeText(DynamicStateDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case DynamicStateDetailActivity.DYNAMIC_HAS_BEEN_DELETED: {
                    Toast.makeText(DynamicStateDetailActivity.this, R.string.dynamic_already_deleted, Toast.LENGTH_SHORT).show();
                    // The input bar is hidden; dynamicIsExist was already cleared on the worker
                    // thread before this message was sent.
                    mInputLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    /**
     * Redraws the comment list, the counters, the delete button and the praise and thumbs icons
     * from mStateBean.
     */
    private void refreshPraiseAndComment() {
        mCommentListAdapter.notifyDataSetChanged();
        mLikeCount.setText(String.valueOf(mStateBean.getCountPraise()));
        mCommentsCount.setText(String.valueOf(mStateBean.getCountComment()));
        // The thumbs-down field gets a fixed text rather than a number.
        mUnLikeCount.setText("踩");

        // Delete is shown only when an item is loaded and the logged-in uid equals the publisher
        // id from the intent; otherwise it is made invisible.
        mBtnDeleteDynamic.setVisibility(View.VISIBLE);
        // mFriendUid comes from the intent; equals is called on mCurrentUserJid, which is set in
        // onCreate.
        if (mStateItem == null ||
                mCurrentUserJid.equals(mFriendUid) == false) {
            mBtnDeleteDynamic.setVisibility(View.INVISIBLE);
        }

        // Icons follow the flags last written by the praise and thumbs branch of mHandler or by
        // parseData.
        if (mStateBean.isHasPraised()) {
            mLikeIcon.setImageResource(R.drawable.blog_praise_selected);
        } else {
            mLikeIcon.setImageResource(R.drawable.blog_praise_normal);
        }

        if (mStateBean.isThumbsDown()) {
            mUnLikeIcon.setImageResource(R.drawable.blog_thumbs_down_selected);
        } else {
            mUnLikeIcon.setImageResource(R.drawable.blog_thumbs_down_normal);
        }
    }

    /**
     * 根据图片信息显示图片网格
     */
    private void initPictureGridView() {
        // Setup errors are logged, not thrown, so a bad item does not stop onCreate.
        try {
            // The list is cleared first, so without pictures the grid shows nothing.
            mPictureList.clear();
            if (mStateItem != null && mStateItem.getPictures() != null) {
                mPictureList.addAll(mStateItem.getPictures());
            }
            // Made once here; later changes to mPictureList only need refreshPictureGridView.
            mPictureAdapter = new DynamicGridViewAdapter(this, mPictureList);
            mPictureView.setAdapter(mPictureAdapter);
            // The listener captures the uid of mStateBean and mStateItem at setup time, so a later
            // fetch does not change what it passes to the viewer.
            mPictureView.setOnItemClickListener(new ClickStatePic(mPictureList, mStateBean.getUid(), mStateItem));
            // Width fills the header and height wraps its content.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPictureView.setLayoutParams(params);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

    }

    /**
     * 设置评论界面的数据
     */
    private void setWidigetData() {
        // Skips drawing until an item exists and logs any error thrown while filling the header.
        try {
            if (mStateItem != null) {
                refreshWidgets();
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * 为各个控件赋值
     */
    private void refreshWidgets() {
        //头像图片显示控件
        refreshPhotoIcon();

        // Called from onResume and after each fetch or comment delete, so every step redraws from
        // the current mStateBean.
        mTVFriendName.setText(mStateBean.getNick());
        // The location row is only shown here; with an empty address it keeps its earlier
        // visibility, which starts as GONE.
        if (!TextUtils.isEmpty(mStateBean.getAddress())) {
            mTVLocation.setText(mStateBean.getAddress());
            mLocationLayout.setVisibility(View.VISIBLE);
        }
        // Post time formatted by FriendCircleUtils.
        String mTimeString = FriendCircleUtils.formatDateString2(mStateBean.getTime());
        mTVTime.setText(mTimeString);

        //发布的内容
        setContentText();

        refreshPraiseAndComment();
        // The share card is hidden first and then shown only by the branches below that make it
        // visible.
        mShareLayout.setVisibility(View.GONE);
        // Posts without share info stop after the basic fields.
        if (mInfoEntity == null) {
            return;
        }
        // The share type picks the entity subclass to cast to and the way the card is filled.
        int type = mInfoEntity.getType();
        switch (type) {
            case 2: { //服务
                // Service card: title, server image and a click handler from ShareLayoutClick.
                final ServiceShareInfoEntity entity = (ServiceShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mShareLayout.setOnClickListener(new ShareLayoutClick(this, entity));
                mIntroduce.setText(entity.getTitle());
                // Draws the image as a rectangle, not a circle.
                mPic.setDrawRectangle(true);
                // With no image id the default service picture is set and nothing is downloaded.
                if (!TextUtils.isEmpty(entity.getImg())) {
                    Drawable defaultIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
                    Drawable errorIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                    // Original size, "permanent" cache kind; the default drawable shows while
                    // loading and the error drawable on failure.
                    PictureDisplayer.displaySrvBitmap(mPic, entity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL,
                            defaultIcon, errorIcon, null, null);
                } else {
                    mPic.setImageResource(R.drawable.snim_default_service_img);
                }
                break;
            }
            case 1: { //话题
                // Topic card: formatted name, one-line description, member count and a topic
                // portrait.
                final TopicShareInfoEntity entity = (TopicShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setOnClickListener(new ShareLayoutClick(this, entity));
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(SnApp.getAppContext().getString(R.string.topic_format, entity.getName()));
                mIntroduce.setText(entity.getDesc());
                // Limits the description to one line.
                mIntroduce.setMaxLines(1);
                mCountText.setVisibility(View.VISIBLE);
                mCountText.setText(SnApp.getAppContext().getString(R.string.current_topic_count, entity.getPartakeNum()));

                // Topic portrait is fetched at 120x120 with the topic picture as default and error
                // image.
                String picUri = entity.getPhotoId();
                if (!TextUtils.isEmpty(picUri)) {
                    Drawable defaultIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
                    Drawable errorIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
                    PictureDisplayer.displayPortrait(mPic, picUri, "permanent", DownloaderConstant.PictureSize.THUM120X120,
                            defaultIcon, errorIcon, null);
                } else {
                    mPic.setImageResource(R.drawable.portrait_topic);
                }
                break;
            }
            case 3: { //Video
                VideoShareInfoEntity entity = (VideoShareInfoEntity) mInfoEntity;
                // Video shares are drawn in the separate video views by loadVideoView.
                loadVideoView(entity);
                break;
            }
            case 5: { //Web
                // Web card: page title and image, loaded like the service card.
                WebShareInfoEntity entity = (WebShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mShareLayout.setOnClickListener(new ShareLayoutClick(this, entity));
                mIntroduce.setText(entity.getTitle());
                mPic.setDrawRectangle(true);
                if (!TextUtils.isEmpty(entity.getImg())) {
                    Drawable dftIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
                    Drawable errIcon = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                    PictureDisplayer.displaySrvBitmap(mPic, entity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL,
                            dftIcon, errIcon, null, null);
                } else {
                    mPic.setImageResource(R.drawable.snim_default_service_img);
                }
                break;
            }
            case 4: { //vote
                // Vote card: vote title, fixed vote icon and initiator name; a long press opens
                // the vote listener.
                VoteShareInfoEntity entity = (VoteShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mShareLayout.setOnClickListener(new ShareLayoutClick(this, entity));
                // The long-click listener is set only for votes.
                mShareLayout.setOnLongClickListener(new VoteShareInfoLongClickListener(this, entity));
                String title = entity.getVoteTitle();
                mIntroduce.setText(title);
                mPic.setDrawRectangle(true);
                mPic.setImageResource(R.drawable.vote_icon);
                mAuthorView.setVisibility(View.VISIBLE);
                // Initiator name goes through a format string.
                String str = getResources().getString(R.string.initiator_format, entity.getName());
                mAuthorView.setText(str);
                break;
            }
        }
    }


    /**
     * Decides how a shared video appears: sets the video and thumbnail paths, sizes the video view
     * from the thumbnail's aspect ratio, then plays a local file or shows the first frame.
     */
    private void loadVideoView(final VideoShareInfoEntity entity) {
        // Paths uploaded with the post are used first, when present.
        SmallVideoBx smallVideoBx = mStateItem.getSmallVideoBx();
        if (smallVideoBx != null) {
            DynamicStateMediaBean smallVideo = smallVideoBx.getSmallVideo();
            DynamicStateMediaBean thumbnail = smallVideoBx.getThumbnail();
            // Only non-empty paths replace the entity's own.
            if (smallVideo != null && !TextUtils.isEmpty(smallVideo.getFileUploadPath())) {
                entity.setFilePath(smallVideo.getFileUploadPath());
            }

            if (thumbnail != null && !TextUtils.isEmpty(thumbnail.getFileUploadPath())) {
                entity.setPicFilePath(thumbnail.getFileUploadPath());
            }

        }

        //检测本地是否有下载过的视频文件
        FileDownloadBean bean = FileDownloadStorage.getDownloadFile(entity.getFileId());
        // A download recorded in FileDownloadStorage overrides the uploaded path, so a video
        // fetched earlier plays from its local copy.
        if (bean != null && !TextUtils.isEmpty(bean.getLocalPath())) {
            entity.setFilePath(bean.getLocalPath());
        }

        // Thumbnail file used only for measuring: the local path if set, otherwise the cached
        // 500x500 file of the picture id, if any.
        File file = null;
        String thumPath = entity.getPicFilePath();
        if (thumPath != null && !thumPath.isEmpty()) {
            file = new File(thumPath);
        } else if (entity.getPicFileId() != null) {
            file = PictureDisplayer.getCachedBitmapFile(entity.getPicFileId(), "permanent", DownloaderConstant.PictureSize.THUM500X500, false);
        }
        // The view is resized only when a thumbnail file exists on disk.
        if (file != null && file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image size, with no pixel memory for the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int w = options.outWidth;
            int h = options.outHeight;
            // Height cap of 300 dp; at density 3 that is 900 px.
            int maxLength = DisplayUtils.dp2px(300);

            // Available width is screen width minus 24 dp; a 1080 px screen at density 3 gives
            // 1080 - 72 = 1008.
            int viewW = DisplayUtils.getDisplayWidth() - DisplayUtils.dp2px(24);
            int viewH = maxLength;

            // Landscape keeps full width: 1280x720 gives height 1008 * 720 / 1280 = 567. Portrait
            // or square keeps the 900 px height: 720x1280 gives width 900 * 720 / 1280 = 506.
            // Integer division drops the fraction.
            if (w > h) {
                viewH = viewW * h / w;
            } else {
                viewW = viewH * w / h;
            }
            // Sets the computed width and height on the video view's existing layout params.
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            params.width = viewW;
            params.height = viewH;
            mVideoView.setLayoutParams(params);

        }

        // Playable local file wins. Next comes the first frame at original size when a thumbnail
        // path is set, and then the 500x500 cached frame.
        if (!TextUtils.isEmpty(entity.getFilePath()) && new File(entity.getFilePath()).exists()) {
            //本地文件存在，则加载本地文件
            showVideo(entity);
        } else if (!TextUtils.isEmpty(entity.getPicFilePath())) {
            //目标文件不存在，但是首帧图片存在
            showFirstFrame(entity, DownloaderConstant.PictureSize.ORGINAL);
        } else {
            // With no thumbnail path the 500x500 size of the picture id is used.
            showFirstFrame(entity, DownloaderConstant.PictureSize.THUM500X500);
        }

    }

    /**
     * Plays a local video muted and looping inside the header, and hides the thumbnail layout.
     */
    private void showVideo(final VideoShareInfoEntity entity) {
        final String path = entity.getFilePath();
        // The file is checked again; if it is gone nothing is changed.
        if (new File(path).exists()) {
            mVideoImageLayout.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // The inline view takes no taps; taps on the content layout open the full player.
            mVideoView.setClickable(false);
            mVideoView.setVideoPath(path);
            // Looping and zero volume are set once the media is prepared.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0f, 0f);
                }
            });

            // Starts playback at once in the header.
            mVideoView.start();
            // Opens the full player with the entity's duration and the same path.
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.startVideoPlayActivity(DynamicStateDetailActivity.this, entity.getDuration(), path);
                }
            });
        }
    }
    /**
     * Shows the thumbnail with a play button; the download callback drives the progress bar and
     * calls loadVideoView again once the video is saved.
     */
    private void showFirstFrame(final VideoShareInfoEntity entity, DownloaderConstant.PictureSize size) {
        // Makes the thumbnail layout visible.
        mVideoImageLayout.setVisibility(View.VISIBLE);
        Drawable defaultIcon = getResources().getDrawable(R.drawable.pic_loading_bg);
        Drawable errorIcon = getResources().getDrawable(R.drawable.pic_loading_failure);
        // VideoImageCallback wires the play button to the download whose callbacks follow.
        LoadBitmapCallback<View> callback = new LoadBitmapCallback<>(new VideoImageCallback(this, mVideoButton, entity, new HttpDownloadTask.DownloadCallBack() {
            @Override
            public void onCancelled() {
                mVideoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int reason) {
                mVideoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current) {
                // Percent from bytes: 300 of 1200 gives 100 * 300 / 1200 = 25.0, cast to 25.
                float result = 100 * current * 1.0f / total;
                mVideoProgress.setProgress((int) result);
            }

            @Override
            public void onStart() {
                mVideoProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(File savedFile) {
                // Hides the progress bar and runs loadVideoView again, so playing or showing the
                // frame is decided anew.
                mVideoProgress.setVisibility(View.GONE);
                loadVideoView(entity);
            }
        }));
        // Loads the first frame from the picture id at the given size into mVideoImage.
        PictureDisplayer.displayBitmap(mVideoImage, entity.getPicFileId(), "permanent", size, defaultIcon, errorIcon, callback, null);
    }

    /**
     * 刷新图片信息adapter
     */
    private void refreshPictureGridView() {
        // No-op before initPictureGridView has made the adapter.
        if (mPictureAdapter != null) {
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新头像显示
     */
    private void refreshPhotoIcon() {

        // Skips the portrait when no item or no author uid is known.
        if (mStateItem == null || mStateBean.getUid() == null) {
            return;
        }

        // Portrait id comes from the locally stored contact; an unknown contact passes null to
        // setPortraitIcon.
        SmallStaffBean smallStaffBean = ContactStorage.getSmallStaff(mStateBean.getUid());
        String jid = null;
        if (smallStaffBean != null) {
            jid = smallStaffBean.getPortraitId();
        }
        FriendCircleUtils.setPortraitIcon(mCircleView, jid);
    }

    /**
     * 点击动态图片，进入动态图片展示界面
     */
    public class ClickStatePic implements AdapterView.OnItemClickListener {
        /**
         * Image list and item kept from construction; clicks open the viewer at the tapped index.
         */
        public List<DynamicStateMediaBean> picList;
        public String frijid;

        /**
         * The list is kept by reference, so later refills of mPictureList are seen; the item is
         * fixed when the listener is made.
         */
        public ClickStatePic(List<DynamicStateMediaBean> picList, String frijid, DynamicStateBx mItem) {
            this.picList = picList;
            this.frijid = frijid;
            this.mItem = mItem;
        }

        /**
         * Item forwarded to the picture viewer.
         */
        private DynamicStateBx mItem;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position is passed on as the start index in the viewer.
            startPicViewActivity(picList, position, frijid, mItem);
        }
    }

    /**
     * Collects the file ids in list order, so list index i matches index i in the viewer.
     */
    private ArrayList<String> getImageIdFromItem(List<DynamicStateMediaBean> picData) {
        ArrayList<String> imageIds = new ArrayList<>();
        for (int i = 0; i < picData.size(); i++) {
            imageIds.add(picData.get(i).getFileId());
        }
        return imageIds;
    }

    /**
     * Opens the picture viewer with the image ids, start index, logged-in uid, topic flag, post id
     * and item.
     */
    private void startPicViewActivity(List<DynamicStateMediaBean> picData, int itemPos, String friJid, DynamicStateBx mItem) {
        ArrayList<String> imageIds = getImageIdFromItem(picData);
        Intent intent = new Intent();
        intent.setClass(DynamicStateDetailActivity.this, DynamicStatePicShowActivity.class);
        // Started with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(EventUtils.EXTRA_PIC_URIS, imageIds);
        // EXTRA_JID carries the logged-in user's uid.
        String myJid = LoginAccountManager.getAccount().getUid();
        intent.putExtra(EventUtils.EXTRA_JID, myJid);
        intent.putExtra(EventUtils.EXTRA_POSITION, itemPos);
        // The topic flag from this screen's intent is passed on.
        intent.putExtra(EventUtils.EXTRA_IS_TOPIC, mIsTopic);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, mItem);
        startActivity(intent);
    }

    /**
     * 输出朋友圈
     */
    private void setContentText() {
        //发布的内容
        if (!TextUtils.isEmpty(mStateBean.getContent())) {
            // Link colour for the spans, read from the TextView's current state, with 0 as
            // fallback.
            int linkTextColor = mTVContent.getLinkTextColors().getColorForState(
                    mTVContent.getDrawableState(), 0);
            // WrapSpannableString builds the styled text from the content, with URL replacement on
            // and the link colour.
            WrapSpannableString wrapSpannableString = new WrapSpannableString();
            wrapSpannableString.setActivity(this);
            wrapSpannableString.setContent(mStateBean.getContent());
            // URL replacement is turned on.
            wrapSpannableString.setIsReplaceUrl(true);
            wrapSpannableString.setSpannableColor(linkTextColor);

            // Builds the spans first; emoji are then swapped for GIF drawables in the TextView.
            SpannableString spannableString = wrapSpannableString.getAtSpannableString();
            CharSequence charSequence = EmojiSwitcher.replaceTextWithGif(spannableString, mTVContent, true);
            mTVContent.setText(charSequence);
            mTVContent.setVisibility(View.VISIBLE);
        } else {
            // Empty content hides the text view.
            mTVContent.setVisibility(View.GONE);
        }
    }


    /**
     * Single click handler for the title bar, header widgets and input bar, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        // Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.back:
                doBeforeFinish();
                finish();
                break;
            // Header portrait and name both open the author's post list, once an item is loaded.
            case R.id.dynamic_state_friend_header:
            case R.id.dynamic_state_friend_name: {
                if (mStateItem != null) {
                    FriendCircleUtils.startActivtyToDynamicStateList(mStateBean.getUid(), mStateBean.getNick(), this);
                }
                break;
            }
            case R.id.dynamic_state_insert_face:  //表情
                showOrHideEmojiView();
                break;
            case R.id.dynamic_state_input_message:
                mEmojiView.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_live_emoji); //聊天表情显示
                break;
            case R.id.dynamic_state_send_message: {
                // Posts reported missing by the server cannot be commented on.
                if (!dynamicIsExist) {
                    Toast.makeText(this, R.string.dynamic_already_deleted_cannot_comment, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Send is enabled only for non-empty text, so the text is not empty here; the
                // result comes back on mHandler.
                String replyContent = mInputMessage.getText().toString();
                // Mode set by showInputEditText or setReplyInfo picks a comment on the post or a
                // reply to the stored comment.
                if (mCommentType == CommentType.CommentState) {
                    mCommentAndShow.commentDynamicState(replyContent, mAtEntities, mStateItem, mHandler);
                } else {
                    mCommentAndShow.replyCommentProcess(replyContent, mAtEntities, mStateItem, mHandler);
                }
                // A new list is assigned rather than clearing the old one, so the list just passed
                // to mCommentAndShow is left as it was.
                mAtEntities = new ArrayList<>();
                mInputMessage.setText("");
                mInputMessage.setHint(R.string.blog_comment_tips);
                mEmojiView.setVisibility(View.GONE);
                // Hides the keyboard after 300 ms once the input has been reset.
                keyBoardOpenOrClose(false);
                break;
            }
            case R.id.location: //位置
                toLocationActivity(mStateBean);
                break;
            // Asks for confirmation first; the request runs only from the menu.
            case R.id.delete_item_icon: { // 删除动态
                deleteDyanmicItem();
                break;
            }
            case R.id.comments_ly: {
                // Resets the hint and mode so a pending reply becomes a comment on the post again.
                showInputEditText();
                mInputMessage.setHint(R.string.blog_comment_tips);
                mCommentType = CommentType.CommentState;
                keyBoardOpenOrClose(true);
                break;
            }
            case R.id.praise_ly: {
                // Toggle: an existing praise is cancelled, otherwise one is added. The flag is
                // read before the null check, from mStateBean.
                boolean isPraised = mStateBean.isHasPraised();
                HttpPraiseAndThumbsTask.ProgressType type = HttpPraiseAndThumbsTask.ProgressType.addPraise;
                if (isPraised) {
                    type = HttpPraiseAndThumbsTask.ProgressType.cancelPraise;
                }
                // Nothing is sent before an item is loaded.
                if (mStateItem == null) {
                    break;
                }
                // Both buttons send the state id from mStateItem's bean; the result updates the
                // header through the praise and thumbs branch of mHandler.
                ThreadPoolManager.execute(new PraiseAndThumbsRunnable(mHandler, mStateItem.getDynamicStateBean().getStateId(), -1, type));
                break;
            }
            case R.id.thumbs_ly: {
                // Same toggle as praise, for thumbs-down.
                boolean isThumbsDown = mStateBean.isThumbsDown();
                HttpPraiseAndThumbsTask.ProgressType type = HttpPraiseAndThumbsTask.ProgressType.addThumbs;
                if (isThumbsDown) {
                    type = HttpPraiseAndThumbsTask.ProgressType.cancelThumbs;
                }
                if (mStateItem == null) {
                    break;
                }
                // Same runnable and arguments as praise, with the thumbs type.
                ThreadPoolManager.execute(new PraiseAndThumbsRunnable(mHandler, mStateItem.getDynamicStateBean().getStateId(), -1, type));
                break;

            }

            default:
                break;
        }
    }

    // 跳转到位置显示界面
    private void toLocationActivity(DynamicStateBean bean) {
        // Opens the map screen with the post's coordinates and address.
        Intent intent = new Intent();
        // Location screen type 2 is passed as given.
        intent.putExtra(EventUtils.EXTRA_LOCATION_TYPE, 2);
        intent.putExtra(EventUtils.EXTRA_LOCATION_LAT, bean.getLatitude());
        intent.putExtra(EventUtils.EXTRA_LOCATION_LON, bean.getLongitude());
        intent.putExtra(EventUtils.EXTRA_LOCATION_INFO, bean.getAddress());
        intent.setClass(this, LocationActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a two-entry menu; only the delete entry sends a request, the cancel entry has no
     * listener.
     */
    public void deleteDyanmicItem() {
        // IMMenu built fresh each time, holding the delete and cancel entries.
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete_dynamicstate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = LoginAccountManager.getAccount().getUid();
                // Delete request with the logged-in uid and this post id; success finishes the
                // screen, failure re-enables the button.
                ThreadPoolManager.execute(new DeleteDynamicStateRunnable(mHandler, uid, mStateId));
                // Disabled so repeated taps cannot send more deletes while one is pending.
                mBtnDeleteDynamic.setEnabled(false);
            }
        });

        // Cancel entry only closes the menu.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * First back closes the emoji panel; the next one sets the result and finishes.
     */
    @Override
    public void onBackPressed() {
        // Only the emoji panel is checked; the keyboard is left to the system.
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        } else {
            doBeforeFinish();
            finish();
        }
    }

    /**
     * Sets the result for the caller: the post id and latest item, with RESULT_OK while the post
     * exists and RESULT_CANCELED once the server reported it missing.
     */
    public void doBeforeFinish() {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, mStateItem);
        // dynamicIsExist picks the result code.
        int reqCode = dynamicIsExist ? RESULT_OK : RESULT_CANCELED;
        setResult(reqCode, intent);
    }

    /**
     * Order matters: widgets and the comment adapter must exist before parseIntent and parseData
     * fill them, and parseData must run before initPictureGridView reads mStateBean.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the layout that holds both the list and the input bar.
        setContentView(R.layout.activity_state_new_detail);
        // Stored before any refresh, because refreshPraiseAndComment calls equals on it.
        mCurrentUserJid = LoginAccountManager.getAccount().getUid();
        initTitle();
        initWidget();
        initVideoView();
        // Reads the post id, publisher id, topic flag and the optional item.
        parseIntent();
        // Fills mStateBean, comments and praises from the intent item when there is one.
        parseData();
        // Grid setup reads mStateBean's uid, so parseData must run first.
        initPictureGridView();
        // The fetch starts before mSwipeRefreshLayout is set below; its result is handled on the
        // main thread only after onCreate returns, so the handler finds the layout set.
        syncDynamicState();
        // Registered here and unregistered in onDestroy.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // Swipe layout with white progress background and four blue scheme colours.
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,android.R.color.holo_blue_light);
        // Pull to refresh refetches the whole post; the spinner stops on the next handler message.
        mSwipeRefreshLayout.setOnRefreshListener(()->{
           syncDynamicState();
        });

        // Inflated with a null parent and hidden until a load-more starts.
        mFooterView = LayoutInflater.from(DynamicStateDetailActivity.this).inflate(R.layout.refresh_footer, null);
        mFooterView.setVisibility(View.GONE);
        // Footer added after the adapter has been set.
        mListView.addFooterView(mFooterView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only when scrolling stops with the list bottom reached; it
                // shows the footer and asks for the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && UiUtils.isViewBottomReached(mListView)) {
                    if (mFooterView != null) {
                        mFooterView.setVisibility(View.VISIBLE);
                        loadMoreComment();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Kept so a page request still running is not started again.
     */
    private StatusGetCommentsRunnable mGetCommentsRunnable = null;
    /**
     * Requests page mPageNo in the current sort order; mPageNo is raised only when the page
     * arrives.
     */
    private void loadMoreComment() {
        // Repeated bottom scrolls while a page request is still running are ignored; the footer
        // stays visible until it ends.
        if (mGetCommentsRunnable != null && mGetCommentsRunnable.isExisting()) {
            // 线程已经存在的话，直接返回
            return;
        }
        // Page and sort are read now; a sort toggle meanwhile does not affect this request.
        mGetCommentsRunnable = new StatusGetCommentsRunnable(mHandler, mStateId, mPageNo, mSortType);
        ThreadPoolManager.execute(mGetCommentsRunnable);
    }

    /**
     * Hides the footer; called on page success and on failure.
     */
    public void stopFooterRefresh() {
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the soft keyboard for the input after 300 ms.
     */
    public void keyBoardOpenOrClose(final boolean open_close) {
        // A new Timer per call; it fires once after 300 ms.
        final Timer timer = new Timer();
        // The task runs on the Timer's own thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (open_close) {
                    mInputMethodManager.showSoftInput(mInputMessage, InputMethodManager.SHOW_FORCED);
                } else {
                    // Hiding uses the input's window token.
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
                // Cancels the Timer so its thread ends after this single run.
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Emoji panel in place of the keyboard: the panel shows the WECHAT set, the toggle icon
     * becomes a keyboard and the keyboard is hidden after 300 ms.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        // Hides the keyboard after 300 ms.
        keyBoardOpenOrClose(false);
    }

    /**
     * Back to typing: the panel hides, the icon returns to emoji and the keyboard opens after 300
     * ms.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji); //聊天表情显示
        keyBoardOpenOrClose(true);
    }

    /**
     * Switches on the panel's current visibility.
     */
    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Runs on the pool, fetches the post by id and sort type, and reports the result to mHandler.
     */
    public class StatusShowByIdRunnable extends BusinessRunnable {
        private StatusShowByIdRunnable() {
        }

        @Override
        public void run() {
            // Reads mStateId and mSortType at run time on the worker thread.
            StatusShowByIdEntity popShowEntity = HttpExecutorManager.statusShowById(mStateId, mSortType);
            // A null response shows the network toast.
            if (popShowEntity == null) {
                mHandler.sendEmptyMessage(LOGIN_FAILED);
            } else {
                // A non-zero code means the server did not return the post: the local copy is
                // removed and the screen is marked as showing a deleted post.
                if (popShowEntity.getCode() != 0) {
                    // Removes the local copy.
                    DynamicStateStorage.removeDynamicState(mStateId); //此处去掉本地数据
                    // Set here on the worker thread before the message is sent, so the send button
                    // check and doBeforeFinish see it after the toast.
                    dynamicIsExist = false;
                    mHandler.sendEmptyMessage(DYNAMIC_HAS_BEEN_DELETED);
                    return;
                }
                DynamicStateBx dynamicStateBx = popShowEntity.getDynamicStateBx();
                // Comment authors' vcards are synced here on the worker thread, before the item
                // reaches the main thread.
                FriendCircleUtils.syncVcardsByDynamicStateComments(dynamicStateBx.getComments());
                // The item rides in msg.obj for the success branch of mHandler.
                Message message = mHandler.obtainMessage(GET_DYNAMIC_STATE_SUCCESS, dynamicStateBx);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Each return to the screen redraws the header from the current post.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until an item exists.
        setWidigetData();
    }


    /**
     * Receives member selection events from the event bus and inserts mentions into the input.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so the input can be edited directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only selections tagged with this class's simple name are used; those meant for other
            // screens are ignored.
            if (!TextUtils.equals(event.getSelectFrom(), DynamicStateDetailActivity.class.getSimpleName())) {
                return;
            }
            List<SmallStaffBean> staffBeans = event.getList();
            // Null or empty selections change nothing.
            if (staffBeans == null || staffBeans.isEmpty()) {
                return;
            }
            // Text is built in a buffer from the current input.
            StringBuffer sb = new StringBuffer(mInputMessage.getText());
            for (int i = 0; i < staffBeans.size(); i++) {
                SmallStaffBean staffBean = staffBeans.get(i);
                // Each member is recorded for sending and its display string is added to the text.
                AtEntity atEntity = new AtEntity(staffBean.getJid(), staffBean.getName(), staffBean.getDisplayName());
                mAtEntities.add(atEntity);
                // A trailing "@" typed by the user is replaced by the first mention; later
                // mentions are appended. With "hi @" and members A and B the result is "hi "
                // followed by A's and then B's show strings.
                if (sb.toString().endsWith("@")) {
                    sb.replace(sb.length() - 1, sb.length(), atEntity.toShowString());
                } else {
                    sb.append(atEntity.toShowString());
                }
            }
            // Emoji codes in the rebuilt text are turned into PNG images before it is set.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(sb));
            Editable inputEditable = mInputMessage.getText();
            // Puts the cursor at the end of the text after inserting the mentions.
            Selection.setSelection(inputEditable, inputEditable.length());
        }
    }

    /**
     * Unregisters the subscriber registered in onCreate; the null check covers a failed onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check guards the unregister call.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Video views are looked up from the activity, not through mHeaderView as in initWidget.
     */
    private void initVideoView() {
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoImageLayout = (RelativeLayout) findViewById(R.id.videoImageLayout);
        mVideoImage = (ImageView) findViewById(R.id.videoImage);
        mVideoButton = (Button) findViewById(R.id.play_video_btn);
        mVideoProgress = (ProgressBar) findViewById(R.id.videoDownloadProgress);
    }

    /**
     * Assigned in onCreate after the first fetch starts; mHandler reads it on every message.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Popup for a comment of the current user: copy always, and delete when CommentAndShow allows
     * it for this publisher and author. Empty comments show no menu.
     */
    public void showCommentMenu(final int pos, View view) {
        final DynamicStateCommentBean commentBean = mCommentEntityList.get(pos);
        final String content = commentBean.getComment();
        final String replyJid = commentBean.getReplyJid();
        // Comments without text get no popup at all.
        if (!TextUtils.isEmpty(content)) {
            List<PopMenuItem> list = new ArrayList<PopMenuItem>();
            list.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.copyToClipboard(content);
                    Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();

                }
            }));
            // Delete appears only when CommentAndShow allows it for the publisher id and the
            // comment's author.
            if (CommentAndShow.checkCommentCanBeDeleted(mFriendUid, replyJid)) {
                list.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The removal arrives as the delete-comment message in mHandler, which
                        // takes the bean out of the list.
                        ThreadPoolManager.execute(new DelCommentRunnable(mHandler, mFriendUid, commentBean));
                    }

                }));
            }
            // Reuses the long-press popup field, anchored to the tapped row.
            mContentPopMenu = new LongClickPopUpMenu(DynamicStateDetailActivity.this, list);
            mContentPopMenu.show(view);
        }
    }

}
