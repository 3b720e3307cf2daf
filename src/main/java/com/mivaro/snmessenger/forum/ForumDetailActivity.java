/*
 * Shows one forum post in detail, with the post's header inflated as the header view of a comment
 * ListView. The post comes from the intent parcel or local storage. StatusShowByIdRunnable then
 * fetches the server copy on the thread pool and posts it to mHandler, which re-parses it into
 * mStateBean, mCommentEntityList, mPraiseList and mInfoEntity before refreshing the widgets.
 * Praise, comment, reply, delete and paging runnables all report back through that same handler by
 * message code. mCommentType and mAtEntities carry input state between the "@" member picker
 * (answered over EventBus), the reply target chosen by tapping a comment, and the send button. On
 * leaving, the state id and item are returned as the activity result, with RESULT_CANCELED once
 * the server has reported the post gone.
 */
package com.mivaro.snmessenger.forum;

import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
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
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.CancelPraiseRunnable;
import com.mivaro.snmessenger.businessunit.DelCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteDynamicStateRunnable;
import com.mivaro.snmessenger.businessunit.PraiseRunnable;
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
import com.mivaro.snmessenger.friendcircle.ui.statedetails.PraiseSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.photoplay.DynamicStatePicShowActivity;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.session.videorecord.VideoView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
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
 * Activity for a single forum post and its comments; implements OnClickListener so one switch on
 * view id handles every header, title and input-bar tap.
 */
public class ForumDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ForumDetailActivity.class.getSimpleName();
    /**
     * Message codes this class posts to its own handler; handleMessage also switches on literal
     * codes that have no named constant here.
     */
    private static final int GET_DYNAMIC_STATE_SUCCESS = 1;
    private static final int LOGIN_FAILED = 3;
    private static final int DYNAMIC_HAS_BEEN_DELETED = 4;

    private TextView mForumName;
    private TextView mForumBoard;
    private IconText mArrowDown;
    private TextView mTVTime;
    private TextView mTVContent;
    private FrameLayout mPraiseNameLayout;
    private TextView mFriendPraised;
    private GridView mPictureView;
    private ListView mCommentListView;
    private IconText mPraiseIcon;
    private IconText mExpression;
    private IconText mBtnSendMessage;
    private EditText mInputMessage;
    private EmojiView mEmojiView;
    private TextView mFriendNameView;
    private InputMethodManager mInputMethodManager;

    private View mHeaderView;
    private LinearLayout mPraiseLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mLocationLayout;
    private TextView mPraiseCount;
    private TextView mCommentCount;
    private TextView mReadCount;
    private TextView mLocationView;

    private CircleView mPic;
    private TextView mTitle;
    private TextView mIntroduce;
    private TextView mCountText;
    private TextView mAuthorView;
    private LinearLayout mShareLayout;
    private LinearLayout mContentView;

    private VideoView mVideoView;
    private RelativeLayout mVideoImageLayout;
    private ImageView mVideoImage;
    private Button mVideoButton;
    private ProgressBar mVideoProgress;

    /**
     * Members chosen through the "@" picker for the message being typed; the send branch swaps in
     * a fresh list afterwards, so each message starts with no mentions.
     */
    private ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    /**
     * Share card parsed from the bean's info JSON; parseData assigns it only when info is
     * non-empty, so an earlier parse survives a later state whose info is empty.
     */
    private ShareInfoEntity mInfoEntity;

    private LinearLayout mInputLayout;

    /**
     * Starts as an empty bean so clicks and refreshes before any data arrives read its defaults
     * rather than null; parseData and the praise reply replace it with the bean inside mStateItem.
     */
    private DynamicStateBean mStateBean = new DynamicStateBean();
    private String mCurrentUserJid;

    private ForumDetailCommentAdapter mCommentListAdapter;
    /**
     * Chooses between commenting on the post and replying to a comment when send is pressed;
     * setReplyInfo switches it to ReplyComment and showInputEditText puts it back to CommentState.
     */
    private CommentType mCommentType = CommentType.CommentState;
    /**
     * Non-null while a comment page request is running; loadMore refuses to start another, and the
     * page reply clears it.
     */
    private StatusGetCommentsRunnable mGetCommentsRunnable = null;
    /**
     * The next comment page that loadMore asks for. The first page comes with the state itself.
     */
    private int mPageNo = 2;

    private EventBusHandler mEventBusHandler;
    private LongClickPopUpMenu mContentPopMenu;

    private LinearLayout mPraiseAndCommentLayout;
    private boolean mIsTopic;
    private boolean mIsAdmin;

    private long mStateId;
    private String mFriendUid;
    /**
     * The same list instance is handed to the comment adapter, so every update clears or appends
     * in place and then notifies the adapter instead of assigning a new list.
     */
    private ArrayList<DynamicStateCommentBean> mCommentEntityList = new ArrayList<>();
    private List<DynamicStatePraiseBean> mPraiseList = new ArrayList<>();
    /**
     * Shared by the grid adapter and the ClickStatePic listener; it is cleared and refilled in
     * place, never reassigned, so both keep seeing the current pictures.
     */
    private final List<DynamicStateMediaBean> mPictureList = new CopyOnWriteArrayList<>();
    private DynamicGridViewAdapter mPictureAdapter;
    /**
     * Null until the intent or storage supplies it, and otherwise replaced by each successful
     * server reply.
     */
    private DynamicStateBx mStateItem;
    /**
     * Cleared by the sync runnable when the server answers with a nonzero code; it then blocks
     * sending and makes the result RESULT_CANCELED.
     */
    private boolean mDynamicIsExist = true;

    /**
     * Created on the main thread during construction, so every runnable result is handled on the
     * UI thread; messages arriving while the activity is finishing are dropped.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // parseData must run before setWidgetData because refreshWidgets reads mStateBean
                // and mInfoEntity; the picture list is then refilled in place and the grid
                // notified.
                case GET_DYNAMIC_STATE_SUCCESS:
                    mStateItem = (DynamicStateBx) msg.obj;
                    parseData();
                    setWidgetData();
                    if (mStateItem.getPictures() != null) {
                        mPictureList.clear();
                        mPictureList.addAll(mStateItem.getPictures());
                    }
                    refreshPictureGridView();
                    break;
                case LOGIN_FAILED:
                    Toast.makeText(SnApp.getAppContext(), R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(ForumDetailActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT).show();
                    break;
                case DYNAMIC_HAS_BEEN_DELETED:
                    Toast.makeText(ForumDetailActivity.this, R.string.forum_already_deleted, Toast.LENGTH_SHORT).show();
                    mInputLayout.setVisibility(View.GONE);
                    break;
                case 674:
                    Toast.makeText(ForumDetailActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                case 604:
                    Toast.makeText(ForumDetailActivity.this, R.string.load_fail, Toast.LENGTH_LONG).show();
                    break;
                // A posted comment is appended locally instead of refetching, and the count
                // becomes the loaded list's size, e.g. 20 loaded plus this one shows 21.
                case 163:
                    DynamicStateCommentBean commentData = (DynamicStateCommentBean) msg.obj;
                    if (commentData != null) {
                        mCommentEntityList.add(commentData);
                        mStateItem.setComments(mCommentEntityList);
                        mStateItem.getDynamicStateBean().setCountComment(mCommentEntityList.size());
                        refreshPraiseAndComment();
                        Toast.makeText(ForumDetailActivity.this, R.string.comment_successfully, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 164:
                    Toast.makeText(ForumDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // A deleted comment is removed by equality from the loaded list, the count is
                // recomputed from the list, and the whole header is redrawn.
                case 194:
                    Object obj = msg.obj;

                    if (obj != null) {
                        DynamicStateCommentBean data = (DynamicStateCommentBean) obj;
                        mCommentEntityList.remove(data);
                        mStateItem.setComments(mCommentEntityList);
                        mStateItem.getDynamicStateBean().setCountComment(mCommentEntityList.size());
                        setWidgetData();
                    }
                    break;
                case 195:
                    Toast.makeText(SnApp.getAppContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // After the post is deleted, the id is put in the result; doBeforeFinish then sets
                // the result again with the id and item before the activity closes.
                case 117:
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
                    setResult(RESULT_OK, intent);
                    doBeforeFinish();
                    finish();
                    break;
                // Re-enables the praise button that onClick disabled, so only one praise request
                // runs at a time; obj carries the success flag as a Boolean.
                case 116:
                    mPraiseLayout.setClickable(true);
                    boolean isSucc = (Boolean) msg.obj;

                    // On success the bean and praise list are read back from mStateItem, the item
                    // handed to the praise runnables, and the icon and counts are redrawn.
                    if (isSucc) {
                        mStateBean = mStateItem.getDynamicStateBean();
                        if (mPraiseList != null) {
                            mPraiseList.clear();
                        }
                        if (mStateItem.getPraises() != null) {
                            mPraiseList.addAll(mStateItem.getPraises());
                        }
                        refreshPraiseAndComment();
                    } else {
                        Toast.makeText(ForumDetailActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 118:
                    Toast.makeText(ForumDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 147:
                    Toast.makeText(ForumDetailActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_SHORT).show();
                    break;
                case 205:
                    Toast.makeText(ForumDetailActivity.this, R.string.add_favorite_repeatition, Toast.LENGTH_SHORT).show();
                    break;
                case 148:
                    Toast.makeText(ForumDetailActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT).show();
                    break;
                // A page of older comments; a null payload returns early, and otherwise the page
                // number advances, e.g. a reply to the page-2 request leaves mPageNo at 3.
                case 603:

                    if (msg.obj == null) {
                        return;
                    }
                    StatusGetCommentsEntity statusGetCommentsEntity = (StatusGetCommentsEntity) msg.obj;
                    ArrayList<DynamicStateCommentBean> newComments = statusGetCommentsEntity.getComments();

                    if (newComments != null) {
                        mCommentEntityList.addAll(newComments);
                    }
                    mPageNo++;

                    mCommentListAdapter.notifyDataSetChanged();
                    // Clearing the in-flight runnable lets the next bottom scroll request the
                    // following page.
                    mGetCommentsRunnable = null;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the reply target that setReplyInfo records, and builds and sends comment and reply
     * requests that report back through mHandler.
     */
    private CommentAndShow mCommentAndShow = new CommentAndShow();
    private CommentsScrollListener mCommentsScrollListener = new CommentsScrollListener();

    /**
     * Widgets are built before parseIntent and parseData because parseData feeds the comment
     * adapter created in initWidget.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        mCurrentUserJid = LoginAccountManager.getAccount().getUid();
        initTitle();
        initWidget();
        initVideoView();
        parseIntent();
        // An item loaded from storage is not parsed here, so the widgets keep the empty bean until
        // a server reply is parsed.
        if (mStateItem == null) {
            mStateItem = DynamicStateStorage.getDynamicStateBx(mStateId);
        } else {
            parseData();
        }
        initPictureGridView();
        // The sync runs in the background while the local copy is already shown; the handler
        // applies the reply.
        syncDynamicState();
        // Registration happens last; onDestroy unregisters the same handler instance.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWidgetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // A missing id becomes -1, which is still sent to the server and storage lookups.
        mStateId = intent.getLongExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, -1);
        mFriendUid = intent.getStringExtra(EventUtils.EXTRA_DYNAMIC_PUBLISH_ID);
        mIsTopic = intent.getBooleanExtra(EventUtils.EXTRA_IS_TOPIC, false);
        mStateItem = intent.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM);
        mIsAdmin = intent.getBooleanExtra(EventUtils.EXTRA_FORUM_ADMIN_FLAG, false);
    }


    @Override
    public void onBackPressed() {

        // The first back press only closes an open emoji panel; a second one leaves the activity.
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        } else {
            doBeforeFinish();
            finish();
        }
    }

    /**
     * Returns the id and the current item to the caller, with RESULT_CANCELED once the server has
     * reported the post as deleted.
     */
    public void doBeforeFinish() {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, mStateItem);
        setResult(mDynamicIsExist ? RESULT_OK : RESULT_CANCELED, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.praise_layout:
                // Disabled until the handler gets the praise result, so repeated taps cannot queue
                // several praise or cancel requests.
                mPraiseLayout.setClickable(false);
                if (mStateBean.isHasPraised()) {
                    ThreadPoolManager.execute(new CancelPraiseRunnable(mHandler, mCurrentUserJid, mStateItem));
                } else {
                    ThreadPoolManager.execute(new PraiseRunnable(mHandler, mCurrentUserJid, mStateItem));
                }
                break;
            case R.id.comment_layout:
                // Commenting is allowed only when the audited flag equals exactly 1; any other
                // value shows a toast.
                if (mStateBean.getAudited() != 1) {
                    Toast.makeText(this, getString(R.string.unaudited_cannot_comment), Toast.LENGTH_SHORT).show();
                    return;
                }
                showInputEditText();
                mInputMessage.setHint(R.string.comment);
                mCommentType = CommentType.CommentState;
                keyBoardOpenOrClose(true);
                break;
            case R.id.back:
                doBeforeFinish();
                finish();
                break;
            case R.id.dynamic_state_insert_face:
                showOrHideEmojiView();
                break;
            case R.id.dynamic_state_input_message:
                if (mStateBean.getAudited() != 1) {
                    Toast.makeText(this, getString(R.string.unaudited_cannot_comment), Toast.LENGTH_SHORT).show();
                    return;
                }
                mEmojiView.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_expression);
                break;
            case R.id.arrow_down:
                showOperateDialog();
                break;
            case R.id.dynamic_state_send_message:

                if (!mDynamicIsExist) {
                    Toast.makeText(ForumDetailActivity.this, R.string.forum_already_deleted_cannot_comment, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Send checks existence first, then audit state, before reading the text.
                if (mStateBean.getAudited() != 1) {
                    Toast.makeText(this, getString(R.string.unaudited_cannot_comment), Toast.LENGTH_SHORT).show();
                    return;
                }

                String input = mInputMessage.getText().toString();

                // The comment type set by the comment button or by setReplyInfo decides whether
                // this becomes a new comment or a reply to the recorded comment.
                if (mCommentType == CommentType.CommentState) {
                    mCommentAndShow.commentDynamicState(input, mAtEntities, mStateItem, mHandler);
                } else {
                    mCommentAndShow.replyCommentProcess(input, mAtEntities, mStateItem, mHandler);
                }
                // A new list rather than clear(), so the list already handed to CommentAndShow is
                // left as it was.
                mAtEntities = new ArrayList<>();

                mInputMessage.setText("");
                mInputMessage.setHint(R.string.comment);
                mEmojiView.setVisibility(View.GONE);
                // Hides the keyboard after the same 300 ms delay that keyBoardOpenOrClose always
                // uses.
                keyBoardOpenOrClose(false);
                break;
            case R.id.dynamic_state_friend_name:
                if (mStateItem != null) {
                    Intent intent = new Intent();
                    intent.setClass(ForumDetailActivity.this, ForumListActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_JID, mStateBean.getUid());
                    intent.putExtra(EventUtils.EXTRA_FRIEND_NAME, mStateBean.getNick());
                    startActivity(intent);
                }
                break;
            case R.id.forum_board:
                Intent intent = new Intent();
                // The post's topics string is converted to a list, and only the first entry is
                // used as the board's topic id; it must be numeric because Long.valueOf parses it.
                ArrayList<String> arr = CommonUtils.getStringArrayListByListString(mStateBean.getTopics());
                if (arr != null && !arr.isEmpty()) {
                    intent.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, Long.valueOf(arr.get(0)));
                    intent.setClass(ForumDetailActivity.this, ForumListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.location_layout:
                toLocationActivity(mStateBean);
                break;
            default:
                break;
        }
    }

    private void initTitle() {
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.details);
    }

    /**
     * Offers a copy menu for the post text; blank or whitespace-only content still returns true,
     * which consumes the long press without showing anything.
     */
    private final View.OnLongClickListener mContentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            final String content = mTVContent.getText().toString();

            if (content == null || content.trim().length() == 0) {
                return true;
            }
            List<PopMenuItem> popMenuItems = new ArrayList<>();
            PopMenuItem popMenuItem = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.copyToClipboard(content);
                    Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });

            popMenuItems.add(popMenuItem);
            mContentPopMenu = new LongClickPopUpMenu(ForumDetailActivity.this, popMenuItems);
            mContentPopMenu.show(view);
            return true;
        }
    };

    /**
     * Opens the picture viewer at the tapped grid position, using the picture list and item
     * captured when the listener was built.
     */
    public class ClickStatePic implements AdapterView.OnItemClickListener {
        public List<DynamicStateMediaBean> picList;
        public String frijid;
        private DynamicStateBx mItem;

        public ClickStatePic(List<DynamicStateMediaBean> picList, String frijid, DynamicStateBx item) {
            this.picList = picList;
            this.frijid = frijid;
            mItem = item;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startPicViewActivity(picList, position, mItem);
        }
    }

    /**
     * EventBus subscriber for member-picker results, registered in onCreate; the private
     * constructor keeps it created only inside this activity.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent e) {
            String from = e.getSelectFrom();
            // The picker is shared, so events are accepted only when their select-from tag equals
            // this class's simple name, the tag the TextWatcher sets before opening the picker.
            if (!TextUtils.equals(from, ForumDetailActivity.class.getSimpleName())) {
                return;
            }

            List<?> list = e.getList();
            if (list == null || list.isEmpty()) {
                return;
            }

            StringBuffer sb = new StringBuffer(mInputMessage.getText());
            for (int i = 0; i < list.size(); i++) {
                SmallStaffBean staffBean = (SmallStaffBean) list.get(i);
                AtEntity temp = new AtEntity(staffBean.getJid(), staffBean.getName(), staffBean.getDisplayName());
                mAtEntities.add(temp);
                // Only a trailing "@" is replaced: "hi @" with one pick becomes "hi " plus that
                // member's show string, and further picks are appended unless the text again ends
                // in "@".
                if (sb.toString().endsWith("@")) {
                    sb.replace(sb.length() - 1, sb.length(), temp.toShowString());
                } else {
                    sb.append(temp.toShowString());
                }
            }
            // Setting the text runs the TextWatcher again; the cursor is then moved to the end so
            // typing continues after the mentions.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(sb));
            Editable ea = mInputMessage.getText();
            Selection.setSelection(ea, ea.length());
        }
    }

    private void initWidget() {
        initHeaderView();
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mExpression = (IconText) findViewById(R.id.dynamic_state_insert_face);
        /*Initialize the expression*/
        mExpression.setOnClickListener(this);

        mInputLayout = (LinearLayout) findViewById(R.id.dynamic_state_input_layout);

        mPraiseAndCommentLayout = (LinearLayout) mHeaderView.findViewById(R.id.dynamic_state_comment_and_praise_layout);
        mPraiseNameLayout = (FrameLayout) mHeaderView.findViewById(R.id.dynamic_state_praise_friend_name_layout);

        mInputMessage = (EditText) findViewById(R.id.dynamic_state_input_message);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setHint(R.string.comment);

        // Keeps the send button enabled only while the input is non-empty, and opens the member
        // picker whenever an edit leaves "@" as the last character, including a deletion that ends
        // on "@".
        TextWatcher mTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                mBtnSendMessage.setEnabled(s.length() != 0);

                int lastIndex = s.length() - 1;

                if (lastIndex >= 0) {
                    String last = String.valueOf(s.charAt(lastIndex));
                    // typing "@" opens the member picker
                    if (TextUtils.equals(last, "@")) {
                        SelectParamsEntity paramsBean = new SelectParamsEntity.Builder()
                                .setMemberSelectType(2)
                                .create();
                        Intent intent = MemberSelectIntentFactory.create(ForumDetailActivity.this, paramsBean);
                        // The tag recorded here is what onMemberSelectEvent checks, so the picker
                        // result returns to this screen.
                        MemberSelectEventManager.getInstance().setSelectFrom(ForumDetailActivity.class.getSimpleName());
                        startActivity(intent);
                    }
                }
            }
        };
        mInputMessage.addTextChangedListener(mTextWatcher);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));

        mBtnSendMessage = (IconText) findViewById(R.id.dynamic_state_send_message);
        mBtnSendMessage.setEnabled(false);
        mBtnSendMessage.setOnClickListener(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // Get a reference to the list item ListView
        mCommentListView = (ListView) findViewById(R.id.dynamic_state_comments_list);
        // The header is added before setAdapter, which older ListView versions require; it also
        // shifts item positions by the header count.
        mCommentListView.addHeaderView(mHeaderView);

        // The adapter gets the same list object that is updated in place, so notifyDataSetChanged
        // is enough after changes.
        mCommentListAdapter = new ForumDetailCommentAdapter(this, mCommentEntityList);

        mCommentListView.setAdapter(mCommentListAdapter);

        mCommentListView.setOnScrollListener(mCommentsScrollListener);

        mCommentListView.setOnItemClickListener(new CommentListViewOnItemClickListener());
    }


    /**
     * Maps a tapped row to a comment and either shows the menu for it or starts a reply to it.
     */
    public class CommentListViewOnItemClickListener implements AdapterView.OnItemClickListener {

        private CommentListViewOnItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            int pos = position;

            int headerCount = mCommentListView.getHeaderViewsCount();
            // Header rows and footer rows fall outside the adapter range and are ignored; with one
            // header, position 1 maps to comment 0.
            if (pos < headerCount || pos >= mCommentListAdapter.getCount() + headerCount) {
                return;
            }

            pos = pos - headerCount;
            String myJid = LoginAccountManager.getAccount().getUid();
            DynamicStateCommentBean commentData = mCommentEntityList.get(pos);
            // When the comment's reply jid is the current user's uid, the copy/delete menu
            // appears; otherwise the tap starts a reply to it.
            if (TextUtils.equals(myJid, commentData.getReplyJid())) {
                showCommentMenu(pos, view);
            } else {
                setReplyInfo(commentData.getCommentId(), commentData.getReplyNick(), commentData.getReplyJid());
            }
        }
    }

    public enum CommentType {
        ReplyComment, CommentState
    }

    /**
     * Switches the input back from emoji to keyboard: panel hidden, icon reset, keyboard shown
     * after the usual delay.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_expression);
        keyBoardOpenOrClose(true);
    }

    private void initVideoView() {
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoImageLayout = (RelativeLayout) findViewById(R.id.videoImageLayout);
        mVideoImage = (ImageView) findViewById(R.id.videoImage);
        mVideoButton = (Button) findViewById(R.id.play_video_btn);
        mVideoProgress = (ProgressBar) findViewById(R.id.videoDownloadProgress);
    }

    /**
     * Fills the picture list from the current item and binds the grid; exceptions are logged so a
     * bad picture entry does not stop onCreate.
     */
    private void initPictureGridView() {
        try {
            mPictureList.clear();
            if (mStateItem != null && mStateItem.getPictures() != null) {
                mPictureList.addAll(mStateItem.getPictures());
            }

            mPictureAdapter = new DynamicGridViewAdapter(this, mPictureList);
            // The listener holds the item as it is at this moment; later server replies refill
            // mPictureList but do not replace this captured item.
            mPictureView.setOnItemClickListener(new ClickStatePic(mPictureList, mStateBean.getUid(),
                    mStateItem));
            mPictureView.setAdapter(mPictureAdapter);
            mPictureView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    private void refreshPictureGridView() {
        if (mPictureAdapter != null) {
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the header only when an item exists; exceptions from any part of the refresh are
     * logged rather than thrown.
     */
    private void setWidgetData() {
        try {
            if (mStateItem != null) {
                refreshWidgets();
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
    }

    /**
     * Inflates the post header and binds its views; it runs from initWidget before the ListView
     * adds it as a header.
     */
    public void initHeaderView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.forum_detail_header, null);
        mFriendNameView = (TextView) mHeaderView.findViewById(R.id.dynamic_state_friend_name);
        mFriendNameView.setOnClickListener(this);
        mTVTime = (TextView) mHeaderView.findViewById(R.id.dynamic_state_time);
        mForumName = (TextView) mHeaderView.findViewById(R.id.forum_name);
        // Giving the forum name focus in touch mode keeps the focus, and so the keyboard, off the
        // comment input when the screen opens.
        mForumName.setFocusable(true);
        mForumName.setFocusableInTouchMode(true);
        mForumName.requestFocus();
        mForumBoard = (TextView) mHeaderView.findViewById(R.id.forum_board);
        mForumBoard.setOnClickListener(this);
        mArrowDown = (IconText) mHeaderView.findViewById(R.id.arrow_down);

        mTVContent = (TextView) mHeaderView.findViewById(R.id.dynamic_state_content);
        // LinkMovementMethod makes the clickable spans built by setContentText respond to taps.
        mTVContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTVContent.setClickable(true);
        mTVContent.setOnLongClickListener(mContentLongClickListener);

        mPraiseLayout = (LinearLayout) mHeaderView.findViewById(R.id.praise_layout);
        mPraiseCount = (TextView) mHeaderView.findViewById(R.id.praise_count);
        mPraiseIcon = (IconText) mHeaderView.findViewById(R.id.praise_icon);
        mCommentLayout = (LinearLayout) mHeaderView.findViewById(R.id.comment_layout);
        mCommentCount = (TextView) mHeaderView.findViewById(R.id.comment_count);
        mReadCount = (TextView) mHeaderView.findViewById(R.id.read_count);
        mPraiseLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);

        mLocationLayout = (LinearLayout) mHeaderView.findViewById(R.id.location_layout);
        mLocationView = (TextView) mHeaderView.findViewById(R.id.dynamic_state_location);
        mLocationLayout.setOnClickListener(this);

        mFriendPraised = (TextView) mHeaderView.findViewById(R.id.dynamic_state_friends_who_like);
        mFriendPraised.setClickable(true);
        mFriendPraised.setMovementMethod(LinkMovementMethod.getInstance());


        mPictureView = (GridView) mHeaderView.findViewById(R.id.dynamic_state_picture_list);

        mShareLayout = (LinearLayout) mHeaderView.findViewById(R.id.share_layout);

        mTitle = (TextView) mHeaderView.findViewById(R.id.share_title);

        mPic = (CircleView) mHeaderView.findViewById(R.id.share_image);

        mIntroduce = (TextView) mHeaderView.findViewById(R.id.share_introduce);

        mCountText = (TextView) mHeaderView.findViewById(R.id.share_partake_num);

        mContentView = (LinearLayout) mHeaderView.findViewById(R.id.content_layout);

        mAuthorView = (TextView) mHeaderView.findViewById(R.id.share_author);
    }

    /**
     * Shows or hides the soft keyboard for the comment input after a fixed 300 ms on a one-shot
     * Timer, which cancels itself after its single run.
     */
    public void keyBoardOpenOrClose(final boolean open) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (open) {
                    mInputMethodManager.showSoftInput(mInputMessage, InputMethodManager.SHOW_FORCED);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Resets the target to a new comment, closes the emoji panel and focuses the input; callers
     * that reply must set the type after calling this.
     */
    private void showInputEditText() {
        mCommentType = CommentType.CommentState;
        keyBoardOpenOrClose(true);
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }

        mInputMessage.requestFocus();
    }

    /**
     * Records the reply target in CommentAndShow, then sets ReplyComment; the order matters
     * because showInputEditText resets the type to CommentState.
     */
    public void setReplyInfo(long commentId, String friendName, String replyJid) {
        mCommentAndShow.replyComment(commentId, friendName, replyJid);

        showInputEditText();
        mInputMessage.setHint(getString(R.string.reply_someone_format, friendName));
        mCommentType = CommentType.ReplyComment;
    }

    /**
     * Redraws the header from mStateBean and mInfoEntity; callers guarantee mStateItem is
     * non-null.
     */
    private void refreshWidgets() {

        String time = FriendCircleUtils.formatDateString2(mStateBean.getTime());
        mFriendNameView.setText(mStateBean.getTitle());
        mForumName.setText(mStateBean.getTitle());
        if (!TextUtils.isEmpty(mStateBean.getAddress())) {
            mLocationView.setText(mStateBean.getAddress());
            mLocationLayout.setVisibility(View.VISIBLE);
        } else {
            mLocationLayout.setVisibility(View.GONE);
        }
        // The name shown is the cached display name when the uid is in SmallStaffCache, else the
        // bean's nick, overwriting the title set just above.
        SmallStaffBean smallStaffBean = SmallStaffCache.get(mStateBean.getUid());
        if (smallStaffBean != null) {
            mFriendNameView.setText(smallStaffBean.getDisplayName());
        } else {
            mFriendNameView.setText(mStateBean.getNick());
        }
        mForumBoard.setText(mStateBean.getTopicName());


        // The delete menu arrow appears only for forum admins or for the post's own author.
        if (!(mIsAdmin || ProtocolUtils.isMyJid(mStateBean.getUid()))) {
            mArrowDown.setVisibility(View.GONE);
        } else {
            mArrowDown.setVisibility(View.VISIBLE);
            mArrowDown.setOnClickListener(this);
        }

        mTVTime.setText(time);
        mReadCount.setText(String.valueOf(mStateBean.getReadCount()));
        setContentText();
        refreshPraiseAndComment();

        // The share card starts hidden on every refresh and is shown again only by the card types
        // that use it.
        mShareLayout.setVisibility(View.GONE);

        if (mInfoEntity == null) {
            return;
        }

        // The share type picks the entity subclass for the cast: 1 topic, 2 service, 3 video, 4
        // vote, 5 web; other types leave the card hidden.
        switch (mInfoEntity.getType()) {
            case 1:
                TopicShareInfoEntity topicInfoEntity = (TopicShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setOnClickListener(new ShareLayoutClick(ForumDetailActivity.this, topicInfoEntity));
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(SnApp.getAppContext().getString(R.string.topic_format, topicInfoEntity.getName()));
                mIntroduce.setText(topicInfoEntity.getDesc());
                mIntroduce.setMaxLines(1);
                mCountText.setVisibility(View.VISIBLE);
                mCountText.setText(SnApp.getAppContext().getString(R.string.current_topic_count, topicInfoEntity.getPartakeNum()));
                String photoId = topicInfoEntity.getPhotoId();
                if (!TextUtils.isEmpty(photoId)) {
                    Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
                    Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
                    PictureDisplayer.displayPortrait(mPic, photoId, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
                } else {
                    mPic.setImageResource(R.drawable.portrait_topic);
                }
                break;
            case 2:
                ServiceShareInfoEntity serviceShareInfoEntity = (ServiceShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setOnClickListener(new ShareLayoutClick(ForumDetailActivity.this, serviceShareInfoEntity));
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mIntroduce.setText(serviceShareInfoEntity.getTitle());
                mPic.setDrawRectangle(true);

                if (!TextUtils.isEmpty(serviceShareInfoEntity.getImg())) {
                    Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
                    Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                    PictureDisplayer.displaySrvBitmap(mPic, serviceShareInfoEntity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL, loadingDrawable, failDrawable, null, null);
                } else {
                    mPic.setImageResource(R.drawable.snim_default_service_img);
                }
                break;
            // Video shares never show the share card; they use the video preview layout through
            // loadVideoView.
            case 3:
                VideoShareInfoEntity videoShareInfoEntity = (VideoShareInfoEntity) mInfoEntity;
                loadVideoView(videoShareInfoEntity);
                break;
            case 4:
                VoteShareInfoEntity voteShareInfoEntity = (VoteShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setOnClickListener(new ShareLayoutClick(ForumDetailActivity.this, voteShareInfoEntity));
                mShareLayout.setOnLongClickListener(new VoteShareInfoLongClickListener(ForumDetailActivity.this, voteShareInfoEntity));
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                String voteTitle = voteShareInfoEntity.getVoteTitle();
                mIntroduce.setText(voteTitle);
                mPic.setDrawRectangle(true);
                mPic.setImageResource(R.drawable.vote_icon);
                mAuthorView.setVisibility(View.VISIBLE);
                String initiator = getResources().getString(R.string.initiator_format, voteShareInfoEntity.getName());
                mAuthorView.setText(initiator);
                break;
            case 5:
                WebShareInfoEntity webShareInfoEntity = (WebShareInfoEntity) mInfoEntity;
                mShareLayout.setVisibility(View.VISIBLE);
                mShareLayout.setOnClickListener(new ShareLayoutClick(ForumDetailActivity.this, webShareInfoEntity));
                mShareLayout.setBackgroundResource(R.drawable.gray_list_item_bg);
                mIntroduce.setText(webShareInfoEntity.getTitle());
                mPic.setDrawRectangle(true);

                if (!TextUtils.isEmpty(webShareInfoEntity.getImg())) {
                    Drawable loadingDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
                    Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                    PictureDisplayer.displaySrvBitmap(mPic, webShareInfoEntity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL, loadingDrawable, failDrawable, null, null);
                } else {
                    mPic.setImageResource(R.drawable.snim_default_service_img);
                }
                break;
        }
    }

    /**
     * Finds a playable file for a shared video: upload paths from the item's small video and
     * thumbnail are applied first, and a recorded local download path then takes precedence.
     */
    private void loadVideoView(VideoShareInfoEntity videoShareInfoEntity) {

        SmallVideoBx smallVideoBx = mStateItem.getSmallVideoBx();
        if (smallVideoBx != null) {
            DynamicStateMediaBean small = smallVideoBx.getSmallVideo();
            DynamicStateMediaBean thumb = smallVideoBx.getThumbnail();

            if (small != null && !TextUtils.isEmpty(small.getFileUploadPath())) {
                videoShareInfoEntity.setFilePath(small.getFileUploadPath());
            }

            if (thumb != null && !TextUtils.isEmpty(thumb.getFileUploadPath())) {
                videoShareInfoEntity.setPicFilePath(thumb.getFileUploadPath());
            }
        }

        FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(videoShareInfoEntity.getFileId());

        if (fileDownloadBean != null && !TextUtils.isEmpty(fileDownloadBean.getLocalPath())) {
            videoShareInfoEntity.setFilePath(fileDownloadBean.getLocalPath());
        }

        // A path is used only if the file exists; otherwise the first frame is shown, at original
        // size when a thumbnail path is known, else as a 500x500 thumbnail.
        if (!TextUtils.isEmpty(videoShareInfoEntity.getFilePath()) && new File(videoShareInfoEntity.getFilePath()).exists()) {
            showVideo(videoShareInfoEntity);
        } else if (!TextUtils.isEmpty(videoShareInfoEntity.getPicFilePath())) {
            showFirstFrame(videoShareInfoEntity, DownloaderConstant.PictureSize.ORGINAL);
        } else {
            showFirstFrame(videoShareInfoEntity, DownloaderConstant.PictureSize.THUM500X500);
        }

    }

    /**
     * Shows the video's first frame with a play button wired through VideoImageCallback, and
     * reports download progress in the progress bar.
     */
    private void showFirstFrame(final VideoShareInfoEntity videoShareInfoEntity, DownloaderConstant.PictureSize pictureSize) {
        mVideoImageLayout.setVisibility(View.VISIBLE);

        final Drawable loadDrawable = getResources().getDrawable(R.drawable.pic_loading_bg);
        final Drawable failDrawable = getResources().getDrawable(R.drawable.pic_loading_failure);
        HttpDownloadTask.DownloadCallBack downloadCallBack = new HttpDownloadTask.DownloadCallBack() {

            @Override
            public void onStart() {
                mVideoProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long max, long current) {
                // Progress is a percentage computed in float, e.g. 512 of 2048 bytes gives 25.
                mVideoProgress.setProgress((int) (current * 100.0F / max));
            }

            @Override
            public void onSuccess(File data) {
                mVideoProgress.setVisibility(View.GONE);
                // After a successful download loadVideoView runs again, now finds the local path,
                // and switches to playback.
                loadVideoView(videoShareInfoEntity);
            }

            @Override
            public void onFailure(int type) {
                mVideoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled() {
                mVideoProgress.setVisibility(View.GONE);
            }
        };

        VideoImageCallback videoImageCallback = new VideoImageCallback(this, mVideoButton, videoShareInfoEntity, downloadCallBack);
        PictureDisplayer.displayBitmap(mVideoImage, videoShareInfoEntity.getPicFileId(), "permanent", pictureSize, loadDrawable, failDrawable, new LoadBitmapCallback<View>(videoImageCallback), null);
    }

    /**
     * Plays the local file as a muted looping preview in place of the first frame; tapping the
     * content opens the full player for the same path.
     */
    private void showVideo(final VideoShareInfoEntity videoShareInfoEntity) {
        final String filePath = videoShareInfoEntity.getFilePath();
        File file = new File(filePath);

        // Returns before touching any view when the file is gone, leaving the first-frame layout
        // as it was.
        if (!file.exists()) {
            return;
        }

        mVideoImageLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        mVideoView.setClickable(false);
        mVideoView.setVideoPath(filePath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
            }
        });

        mVideoView.start();

        // The listener captures this entity's path and duration, so the full player opens the file
        // shown in the preview.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.startVideoPlayActivity(ForumDetailActivity.this, videoShareInfoEntity.getDuration(), filePath);
            }
        });
    }

    /**
     * Renders the post text with mentions and URLs as spans in the current link color, then swaps
     * emoji codes for animated images; empty content hides the view.
     */
    private void setContentText() {

        if (!TextUtils.isEmpty(mStateBean.getContent())) {

            // The span color is the TextView's link color for its current drawable state, falling
            // back to 0.
            int color = mTVContent.getLinkTextColors().getColorForState(mTVContent.getDrawableState(), 0);

            WrapSpannableString wrapSpannableString = new WrapSpannableString();

            wrapSpannableString.setActivity(this);
            wrapSpannableString.setContent(mStateBean.getContent());
            wrapSpannableString.setIsReplaceUrl(true);
            wrapSpannableString.setSpannableColor(color);

            SpannableString spannableString = wrapSpannableString.getAtSpannableString();

            mTVContent.setText(EmojiSwitcher.replaceTextWithGif(spannableString, mTVContent));
            mTVContent.setVisibility(View.VISIBLE);
        } else {
            mTVContent.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the item's bean, comments and praises into the shared lists and parses the share
     * card; a null item leaves everything unchanged.
     */
    private void parseData() {

        if (mStateItem == null) {
            return;
        }

        mStateBean = mStateItem.getDynamicStateBean();

        mCommentEntityList.clear();
        if (mStateItem.getComments() != null) {
            mCommentEntityList.addAll(mStateItem.getComments());
        }
        // The list is replaced in place and re-set on the adapter, so existing references to it
        // stay valid.
        mCommentListAdapter.setList(mCommentEntityList);
        // Paging restarts because the comment list was just replaced with the item's own comments.
        mPageNo = 2;

        mPraiseList.clear();
        if (mStateItem.getPraises() != null) {
            mPraiseList.addAll(mStateItem.getPraises());
        }

        int type = mStateBean.getType();
        String info = mStateBean.getInfo();

        if (!TextUtils.isEmpty(info)) {
            mInfoEntity = ShareInfoResolver.parseShareInfoByJson(type, info);
        }
    }

    /**
     * Redraws the praise icon, counts, praiser names and the comments list; the counts come from
     * the bean, not from the list sizes.
     */
    private void refreshPraiseAndComment() {

        mCommentListAdapter.notifyDataSetChanged();

        if (mStateBean.isHasPraised()) {
            mPraiseIcon.setText(R.string.ttf_praise_solid);
            mPraiseIcon.setSelected(true);
        } else {
            mPraiseIcon.setText(R.string.ttf_praise);
            mPraiseIcon.setSelected(false);
        }

        int color = mFriendPraised.getLinkTextColors().getColorForState(mFriendPraised.getDrawableState(), 0);
        final PraiseSpannableString wrapSpannableString = new PraiseSpannableString(this, color);
        int praiseCount = mStateBean.getCountPraise();
        int commentCount = mStateBean.getCountComment();
        mPraiseCount.setText(String.valueOf(praiseCount));
        mCommentCount.setText(String.valueOf(commentCount));

        // Builds the clickable praiser names from mPraiseList with the link color of the praise
        // view.
        SpannableString spannableString = wrapSpannableString.getPraiseSpannableString(true, mPraiseList);

        mFriendPraised.setText(spannableString);

        mPraiseNameLayout.setVisibility(View.GONE);
        mPraiseNameLayout.setVisibility(praiseCount > 0 ? View.VISIBLE : View.GONE);
        mPraiseAndCommentLayout.setVisibility(View.GONE);

        // The shared praise/comment block is shown when either count is positive, e.g. 0 praises
        // and 3 comments shows the block with the praiser names hidden.
        if (praiseCount > 0 || commentCount > 0) {
            mPraiseAndCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picture viewer with every picture's file id and the tapped index, plus the current
     * user, state id and item.
     */
    private void startPicViewActivity(List<DynamicStateMediaBean> data, int position, DynamicStateBx item) {
        List<DynamicStateMediaBean> list = data;
        ArrayList<String> imageIdList = getImageIdFromItem(list);

        Intent intent = new Intent();
        intent.setClass(this, DynamicStatePicShowActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task rather than on top of this
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(EventUtils.EXTRA_PIC_URIS, imageIdList);
        String mine = LoginAccountManager.getAccount().getUid();
        intent.putExtra(EventUtils.EXTRA_JID, mine);
        intent.putExtra(EventUtils.EXTRA_POSITION, position);
        intent.putExtra(EventUtils.EXTRA_IS_TOPIC, mIsTopic);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ID, mStateId);
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_STATE_ITEM, item);

        startActivity(intent);
    }

    /**
     * Collects file ids in list order, so the viewer's index matches the grid position; an empty
     * list gives an empty result.
     */
    private ArrayList<String> getImageIdFromItem(List<DynamicStateMediaBean> urlList) {
        ArrayList<String> imageIdList = new ArrayList<>();

        for (int i = 0; i < urlList.size(); i++) {
            imageIdList.add(urlList.get(i).getFileId());
        }

        return imageIdList;
    }

    /**
     * Shows copy, and delete when allowed, for one of the user's own comments; a comment with
     * empty text gets no menu at all, not even delete.
     */
    public void showCommentMenu(int pos, View view) {
        DynamicStateCommentBean commentBean = mCommentEntityList.get(pos);
        final String content = commentBean.getComment();
        String jid = commentBean.getReplyJid();
        final DynamicStateCommentBean dynamicStateCommentBean = commentBean;

        if (TextUtils.isEmpty(content)) {
            return;
        }

        List<PopMenuItem> popMenuItems = new ArrayList<>();
        PopMenuItem popMenuItem = new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysApplication.copyToClipboard(content);
                Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        });

        popMenuItems.add(popMenuItem);

        // Delete is offered only when CommentAndShow allows it for this post's publisher and the
        // comment's jid; the result arrives back as a handler message.
        if (CommentAndShow.checkCommentCanBeDeleted(mFriendUid, jid)) {
            PopMenuItem delItem = new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThreadPoolManager.execute(new DelCommentRunnable(mHandler, mFriendUid, dynamicStateCommentBean));
                }
            });
            popMenuItems.add(delItem);
        }

        mContentPopMenu = new LongClickPopUpMenu(this, popMenuItems);
        mContentPopMenu.show(view);
    }

    /**
     * Requests the server copy only while logged in; otherwise the screen keeps the intent or
     * stored data.
     */
    private void syncDynamicState() {

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        ThreadPoolManager.execute(new StatusShowByIdRunnable());
    }

    /**
     * Fetches the post by id on a pool thread and posts the result to mHandler; it touches no
     * views itself.
     */
    public class StatusShowByIdRunnable extends BusinessRunnable {


        private StatusShowByIdRunnable() {
        }

        @Override
        public void run() {
            StatusShowByIdEntity responseEntity = HttpExecutorManager.statusShowById(mStateId, 0);

            // A null response is reported as a network problem, and the local data stays on
            // screen.
            if (responseEntity == null) {
                mHandler.sendEmptyMessage(LOGIN_FAILED);
                return;
            }

            // Any nonzero code is treated as a deleted post: the stored copy is removed and the
            // flag set before the handler hides the input bar.
            if (responseEntity.getCode() != 0) {
                DynamicStateStorage.removeDynamicState(mStateId);
                mDynamicIsExist = false;
                mHandler.sendEmptyMessage(DYNAMIC_HAS_BEEN_DELETED);
                return;
            }

            DynamicStateBx responseStateItem = responseEntity.getDynamicStateBx();
            // Syncs vcards for the comment authors before the reply is shown.
            FriendCircleUtils.syncVcardsByDynamicStateComments(responseStateItem.getComments());

            // The reply is stored locally only for a contact's post or the user's own post; other
            // posts are displayed but not saved.
            if (StaffUtils.isContact(mFriendUid) || ProtocolUtils.isMyJid(mFriendUid)) {
                //Save the dynamic state
                DynamicStateStorage.addOrUpdateDynamicStateBx(responseStateItem);
            }

            // For the user's own post the copy read back from storage is what reaches the handler,
            // not the raw reply.
            if (ProtocolUtils.isMyJid(mFriendUid)) {
                responseStateItem = DynamicStateStorage.getDynamicStateBx(mStateId);
            }


            mHandler.sendMessage(mHandler.obtainMessage(GET_DYNAMIC_STATE_SUCCESS, responseStateItem));
        }

    }

    /**
     * Asks for confirmation and then deletes the post as the current user on a pool thread, with
     * the result posted to mHandler.
     */
    private void showDeleteConfirmDialog() {
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(R.string.delete_forum_remind)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThreadPoolManager.execute(new DeleteDynamicStateRunnable(mHandler, LoginAccountManager.getAccount().getUid(), mStateId));
                    }
                })
                .create()
                .show(getFragmentManager(), null);
    }

    /**
     * Opens the emoji panel and hides the keyboard while keeping focus on the input, so picked
     * emoji go into it; the icon switches to the keyboard glyph.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        keyBoardOpenOrClose(false);
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Requests the next comment page unless a request is already running or no comments are
     * loaded; the handler appends the page and advances mPageNo.
     */
    public void loadMore() {

        if (mGetCommentsRunnable != null) {
            return;
        }

        // With an empty list the post is taken to have no further pages, so nothing is requested.
        if (mCommentEntityList.isEmpty()) {
            return;
        }

        mGetCommentsRunnable = new StatusGetCommentsRunnable(mHandler, mStateId, mPageNo, 0);
        ThreadPoolManager.execute(mGetCommentsRunnable);
    }

    private void toLocationActivity(DynamicStateBean dynamicStateBean) {

        Intent intent = new Intent();
        // Passes location type 2 with the post's coordinates and address to LocationActivity.
        intent.putExtra(EventUtils.EXTRA_LOCATION_TYPE, 2);
        intent.putExtra(EventUtils.EXTRA_LOCATION_LAT, dynamicStateBean.getLatitude());
        intent.putExtra(EventUtils.EXTRA_LOCATION_LON, dynamicStateBean.getLongitude());
        intent.putExtra(EventUtils.EXTRA_LOCATION_INFO, dynamicStateBean.getAddress());

        intent.setClass(this, LocationActivity.class);
        startActivity(intent);
    }

    /**
     * Menu behind the arrow, which refreshWidgets shows only to admins and the author; delete goes
     * through a confirmation dialog.
     */
    public void showOperateDialog() {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color), R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmDialog();
            }
        });
        // The cancel item has no listener.
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * Triggers paging only when scrolling has stopped with the list at its bottom, so a single
     * fling does not request several pages.
     */
    public class CommentsScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE && UiUtils.isViewBottomReached(view)) {
                LogX.d(TAG, "onScrollStateChanged()----loadMore");
                loadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
