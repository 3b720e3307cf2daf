/*
 * Composes and publishes a forum post made of a title, body text with @-mentions, pictures or one
 * video, an optional location and an optional attached share (service, vote, web page or video)
 * taken from the launching intent. onCreate builds the views, then handleIntent fills in the board
 * and any share or media from the intent. Pressing publish runs sendForum, which validates the
 * input, builds mSendDynamicItem and starts uploadAttachment. Each finished upload removes its key
 * from mUploadingRecordAndPicSet, and when that set empties, InnerHandler gets message 704,
 * completes the item and hands it to UpdateStatusRunnable on the thread pool. Later messages on
 * the same handler close the progress dialog and either show a toast or, on 400, broadcast the
 * item and finish.
 */
package com.mivaro.snmessenger.forum;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.VideoShareInfoEntity;
import com.mivaro.imengine.entity.http.VoteEntity;
import com.mivaro.imengine.entity.http.VoteShareInfoEntity;
import com.mivaro.imengine.entity.http.WebShareInfoEntity;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.model.ext.SmallVideoBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateStatusRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.ui.OnListenerKeyBoardChange;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendGalleryActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.PoiListActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.SendDynamicStateTimer;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaSelectActivity;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.picture.browser.MediaTools;
import com.mivaro.snmessenger.session.AtContent;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.session.videorecord.VideoView;
import com.mivaro.snmessenger.tools.DynamicPhotoShow;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.RecentPhotos;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.GridViewSendPictureAdapter;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumSendActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,
        AdapterView.OnItemClickListener{

    private static final String TAG = ForumSendActivity.class.getSimpleName();
    /**
     * InputFilter.LengthFilter in initView enforces these limits on the title and body, so typed
     * or pasted text beyond 50 or 5000 characters is cut off instead of being rejected at send
     * time.
     */
    private static final int TITLE_LIMIT_LENGTH      =   50;
    private static final int CONTENT_LIMIT_LENGTH    =   5000;

    /**
     * The recent-photos popup, created anew by showPopup and dismissed in onClick once one of its
     * thumbnails is picked.
     */
    private PopupWindow                     mPopupWindow                ;
    private OnListenerKeyBoardChange        mForumSendLayout            ;
    private CircleView                      mShareImage                 ;
    private IconText mArrow, mCloseShare, mExpression, mNotifySample    ;
    private IconText                        mInsertVote                 ; //用于插入投票
    private TextView                        mShareIntroduce             ;
    private TextView                        mSendBoard                  ;// 在topic中写入板块名称
    private EditText                        mEditTitle                  ;
    private EditText mEditContent           ;
    private TextView                        mShareAuthor                ;
    private View                            mShareLayout                ;
    private View                            mVideoLayout                ;
    private RelativeLayout                  mSendBoardLayout            ;
    private LinearLayout mShowLocation      ;
    private GridView                        mGridView                   ;
    private EmojiView                       mEmojiView                  ;
    private GridViewSendPictureAdapter      mPicAdapter                 ;
    private TextView                        mShowTextView               ;
    private TextView                        mSendButton                 ;
    private TextView                        mLocationInfo               ;
    /**
     * The shared send-rate gate, obtained in sendForum and passed on with the item to
     * UpdateStatusRunnable.
     */
    private SendDynamicStateTimer           mDynamicStateTimer          ;
    /**
     * The emoji button sets this just before the keyboard hides, so the next keyboard-hidden
     * resize shows the emoji panel instead of hiding it. The resize listener clears it after one
     * use.
     */
    private boolean                         mIsClick                    = false;
    private VideoView                       mVideoView                  ;
    /**
     * The share passed in by the intent, if any. Its type becomes both mType and mInitType.
     */
    private ShareInfoEntity                 mShareInfoEntity            ;
    private DynamicStateBean                mLocation                   ;// 用户发送动态时的位置信息
    /**
     * The post being built. sendForum fills in the text, author, board and location. Message 704
     * adds the share info, type, pictures and video, and message 400 broadcasts it.
     */
    private DynamicStateBx                  mSendDynamicItem            ;
    private InputMethodManager              mInputMethodManager         ;
    /**
     * showPopup replaces this list with the popup's views. onClick checks membership in it to tell
     * a thumbnail tap from any other view.
     */
    private ArrayList<ImageView>            mImageListViews             = new ArrayList<ImageView>(); // 最近的照片
    /**
     * Only one dialog exists at a time: showProgressDialog returns early while this is non-null,
     * and InnerHandler sets it back to null when it dismisses it.
     */
    private ProgressBarDialogFragment       mProgressDialog;

    private EventBusHandler mEventBusHandler;
    private View mDeleteVideoButton;
    /**
     * Local path of the chosen video, or null when there is none. uploadAttachment starts the
     * thumbnail and video uploads only when this is non-null.
     */
    private String mVideoPath;
    /**
     * Non-null whenever a video is attached. It collects the uploaded file ids of the thumbnail
     * and the video, which message 704 copies into the item.
     */
    private VideoShareInfoEntity mVideoShareInfoEntity;
    /**
     * Defaults to 0 when the intent lacks it, and sendForum still accepts 0 because it refuses
     * only negative ids.
     */
    private long mBoardId;
    private String mBoardName;

    private int mType = 0; //2:服务分享 3:视频 4:投票 5:网页分享 0:默认
    /**
     * The type the screen opened with. Deleting a video sets mType back to this value, so a screen
     * opened for a plain post returns to 0.
     */
    private int mInitType = 0;

    /**
     * Ordered local paths of the chosen pictures. The adapter shows this same list, so every
     * change is followed by notifyDataSetChanged, and message 704 sends the pictures in this
     * order.
     */
    private ArrayList<String> mPicUriList = new ArrayList<>();
    /**
     * Every member picked in the selector is appended here, and translateSendContent matches these
     * entries against the body text.
     */
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    private VoteShareInfoEntity mVoteShareInfoEntity;
    /**
     * JSON of the attached share, sent as the post's info. It is null when nothing is attached,
     * and for a video it is filled in only once the video upload succeeds.
     */
    private String mExtraInfo;
    private String mMyJid;
    private InputWatcher mInputWatcher = new InputWatcher();
    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages from upload callbacks are handled on the main looper.
     */
    private Handler mHandler= new InnerHandler();
    /**
     * Keys of uploads still pending for the current send. When the set becomes empty, the send
     * continues with message 704.
     */
    private HashSet<UploadKey> mUploadingRecordAndPicSet = new HashSet<>();
    /**
     * Upload results keyed by local path, so message 704 can rebuild the pictures in mPicUriList
     * order whichever upload finished first.
     */
    private HashMap<String, DynamicStateMediaBean> mPicMap = new HashMap<String, DynamicStateMediaBean>();

    /**
     * A value of 1 locks the board to the one in the intent: the arrow is hidden and the board row
     * gets no click listener.
     */
    private int mIntentFrom;

    private static final int RECENT_PICTURES_POPUP_WINDOW_SHOW_DELAY = 200;

    /**
     * Must run after initView because it writes into the views. It reads the board, the launch
     * source, any attached share and any initial media from the launching intent.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        mBoardId = intent.getLongExtra(EventUtils.EXTRA_TOPIC_ID, 0);
        mBoardName = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
        mIntentFrom = intent.getIntExtra(EventUtils.EXTRA_FROM, 0);

        mSendBoard.setText(mBoardName);
        if ( mIntentFrom == 1 ) {
            mArrow.setVisibility(View.GONE);
        } else {
            mArrow.setVisibility(View.VISIBLE);
            mSendBoardLayout.setOnClickListener(ForumSendActivity.this);
        }
        mShareInfoEntity = intent.getParcelableExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY);
        if(mShareInfoEntity!=null) {
            mInitType = mType = mShareInfoEntity.getType();
            // Service, video and web shares hide the picture grid and disable inserting a vote. A
            // vote share keeps the grid and shows the close button so the vote can be removed.
            // Service, vote and web shares are serialised to mExtraInfo right away, while a video
            // gets its JSON only after upload.
            switch (mType) {
                case 2:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    initShareService((ServiceShareInfoEntity)mShareInfoEntity);
                    mExtraInfo = mShareInfoEntity.toJson();
                    break;
                case 3:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    mVideoShareInfoEntity = (VideoShareInfoEntity) mShareInfoEntity;
                    // Keeping the path in mVideoPath lets uploadAttachment start the thumbnail and
                    // video uploads for this shared video.
                    mVideoPath = mVideoShareInfoEntity.getFilePath();
                    mVideoLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mVoteShareInfoEntity = (VoteShareInfoEntity)mShareInfoEntity;
                    if(mVoteShareInfoEntity != null) {
                        mCloseShare.setVisibility(View.VISIBLE);
                        initShareVote(mVoteShareInfoEntity);
                        mExtraInfo = mShareInfoEntity.toJson();
                        mInsertVote.setEnabled(false);
                    }
                    break;
                case 5:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    initShareWeb((WebShareInfoEntity)mShareInfoEntity);
                    mExtraInfo = mShareInfoEntity.toJson();
                    break;
            }
        }
        // Both a single path and a list of media entities become the initial pictures. In either
        // case, message 703 is posted 200 ms later to open the recent-photos popup below the grid.
        if(intent.hasExtra(EventUtils.EXTRA_SEND_MEDIA_PATH)) {
            String mPath = intent.getStringExtra(EventUtils.EXTRA_SEND_MEDIA_PATH);
                    if(!TextUtils.isEmpty(mPath)) {
                        mPicUriList.add(mPath);
                        mPicAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessageDelayed(703,200);
        } else if(intent.hasExtra(EventUtils.EXTRA_MEDIA_SEND_ENTITIES)) {
                    Bundle bundle =  intent.getExtras();
                    ArrayList<MediaSendEntity> media = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    ArrayList<String> pics = new ArrayList<>();
                    // Only each entity's path is kept; its other fields are dropped.
                    for(MediaSendEntity m:media) {
                        pics.add(m.getPath());
                    }
                    if(!pics.isEmpty()) {
                        mPicUriList.addAll(pics);
                        mPicAdapter.notifyDataSetChanged();
                    }
                    mHandler.sendEmptyMessageDelayed(703,200);
        }
    }

    /**
     * Treats the draft as worth keeping if it has a title, body text, pictures, attached share
     * JSON or a video. onBackPressed uses this to decide whether to ask before leaving.
     */
    private boolean hasContent(){
        String title = mEditTitle.getText().toString();
        String content = mEditContent.getText().toString();
        boolean hasContent  = !TextUtils.isEmpty(title) || ! TextUtils.isEmpty(content)
                        || !mPicUriList.isEmpty() || !TextUtils.isEmpty(mExtraInfo)
                        || mVideoShareInfoEntity != null;
        return hasContent;
    }

    /**
     * Also asks for the soft keyboard on the focused view and switches the toggle back to the
     * expression glyph, so hiding the panel and showing the keyboard happen together.
     */
    private void hideEmojiView(){
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(getString(R.string.ttf_expression));
        mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
    }

    /**
     * Uses the decor view's window token, so it works whichever field holds focus.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        mInputMethodManager.hideSoftInputFromWindow(
                this.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 初始化服务的分享
     */
    private void initShareService(ServiceShareInfoEntity shareInfoEntity) {
        // Loads the image at original size with a default placeholder and a failure image. When
        // the image URL is empty, the default service image is set directly.
        mShareLayout.setVisibility(View.VISIBLE);
        mShareIntroduce.setText(shareInfoEntity.getTitle());
        mShareImage.setDrawRectangle(true);
        if (!TextUtils.isEmpty(shareInfoEntity.getImg())) {
            Resources resources = SnApp.getAppContext().getResources();
            Drawable defaultDrawable = resources.getDrawable(R.drawable.snim_default_service_img);
            Drawable errorDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displaySrvBitmap(mShareImage, shareInfoEntity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL,defaultDrawable,errorDrawable,null,null);
        }else {
            mShareImage.setImageResource(R.drawable.snim_default_service_img);
        }
    }

    /**
     * 初始化投票的分享
     */
    private void initShareVote(VoteShareInfoEntity shareInfoEntity) {
        // A vote has no remote image, so the fixed vote icon is shown, and the initiator line is
        // built from the vote's name through a format string.
        mShareLayout.setVisibility(View.VISIBLE);
        String title = shareInfoEntity.getVoteTitle();
        mShareIntroduce.setText(title);
        mShareImage.setDrawRectangle(true);
        mShareImage.setImageResource(R.drawable.vote_icon);
        mShareAuthor.setVisibility(View.VISIBLE);
        final String initiator = getResources().getString(R.string.initiator_format,shareInfoEntity.getName());
        mShareAuthor.setText(initiator);
    }

    /**
     * 初始化网页的分享
     */
    private void initShareWeb(WebShareInfoEntity shareInfoEntity) {
        // Shown the same way as a service share, with the same default and error images.
        mShareLayout.setVisibility(View.VISIBLE);
        mShareIntroduce.setText(shareInfoEntity.getTitle());
        mShareImage.setDrawRectangle(true);
        if (!TextUtils.isEmpty(shareInfoEntity.getImg())) {
            Resources resources = SnApp.getAppContext().getResources();
            Drawable defaultDrawable = resources.getDrawable(R.drawable.snim_default_service_img);
            Drawable errorDrawable = resources.getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displaySrvBitmap(mShareImage, shareInfoEntity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL,defaultDrawable,errorDrawable,null,null);
        }else {
            mShareImage.setImageResource(R.drawable.snim_default_service_img);
        }
    }

    /**
     * Only looks up views and wires listeners, and must run before handleIntent writes into them.
     * The activity itself handles the clicks, touches and grid item clicks.
     */
    private void initView() {
        mForumSendLayout = (OnListenerKeyBoardChange) findViewById(R.id.forum_send_layout);
        View titleLayout = findViewById(R.id.title);
        IconText back = (IconText)titleLayout.findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView)titleLayout.findViewById(R.id.title_text);
        title.setText(R.string.create);
        mSendButton = (TextView)titleLayout.findViewById(R.id.title_operate_text);
        mSendButton.setText(R.string.publish);
        mSendButton.setOnClickListener(this);
        mEditTitle = (EditText)findViewById(R.id.edit_title);
        mEditTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TITLE_LIMIT_LENGTH)});
        // Both text fields share onTouch, which hides the emoji panel on touch down.
        mEditTitle.setOnTouchListener(this);
        mEditContent = (EditText)findViewById(R.id.edit_content);
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CONTENT_LIMIT_LENGTH)});
        // The watcher opens the member selector whenever the body ends with '@'.
        mEditContent.addTextChangedListener(mInputWatcher);
        mEditContent.setOnTouchListener(this);

        // Installed on the body only, because mentions are inserted only there.
        mEditContent.setOnKeyListener(new DelAtEditTextOnKeyListener());
        mShareLayout =  findViewById(R.id.share_layout);
        mShareImage = (CircleView)findViewById(R.id.share_image);
        mShareIntroduce =(TextView)findViewById(R.id.share_introduce);
        mShareAuthor = (TextView)findViewById(R.id.share_author);
        mCloseShare = (IconText)findViewById(R.id.close_share);
        mCloseShare.setOnClickListener(this);
        mExpression = (IconText)findViewById(R.id.expression);
        mExpression.setOnClickListener(this);
        mNotifySample = (IconText)findViewById(R.id.notify_sample);
        mNotifySample.setOnClickListener(this);
        mInsertVote = (IconText) findViewById(R.id.insert_vote);
        mInsertVote.setOnClickListener(this);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mGridView = (GridView)findViewById(R.id.picture_gridView);
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setOnItemClickListener(this);
        // The adapter gets mPicUriList itself, so later edits to the list appear after
        // notifyDataSetChanged.
        mPicAdapter = new GridViewSendPictureAdapter(this,mPicUriList);

        mGridView.setAdapter(mPicAdapter);
        // Removes the first entry equal to the deleted path. Since the adapter shares the list,
        // the grid redraws after the notify.
        mPicAdapter.setOnDeleteListener(new GridViewSendPictureAdapter.OnDeleteListener() {
            @Override
            public void delete(String key) {
                mPicUriList.remove(key);
                mPicAdapter.notifyDataSetChanged();
            }
        });
        mShowLocation = (LinearLayout)findViewById(R.id.show_location);
        mShowLocation.setOnClickListener(this);
        mLocationInfo = (TextView)findViewById(R.id.location_info);
        mSendBoardLayout = (RelativeLayout) findViewById(R.id.send_board_layout);
        mArrow = (IconText) findViewById(R.id.arrow);

        mSendBoard = (TextView) findViewById(R.id.send_board);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        // Emoji picks are inserted into the body only.
        mEmojiView.setCallback(new EmojiCallback(mEditContent));

        // isHide true means the keyboard went away. If that followed a press of the emoji button
        // (mIsClick), the panel takes the keyboard's place and the flag is cleared. Any other
        // hide, and every show, closes the panel.
        mForumSendLayout.setOnResizeListener(new OnListenerKeyBoardChange.OnResizeListener() {
            @Override
            public void onResize(boolean isHide) {
                if (isHide) {
                    if (!mIsClick) {
                        mEmojiView.setVisibility(View.GONE);
                    } else {
                        mIsClick = false;
                        mEmojiView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEmojiView.setVisibility(View.GONE);
                }
            }
        });
        mDeleteVideoButton = findViewById(R.id.delete_video);
        mDeleteVideoButton.setOnClickListener(this);
        mVideoLayout = findViewById(R.id.video_layout);
        // Tapping the preview opens the full player; see the video_layout case in onClick.
        mVideoLayout.setOnClickListener(this);
    }


    /**
     * The preview plays looped and muted. onResume calls this whenever a video is attached, so
     * playback restarts after returning from another screen.
     */
    private void loadVideo(){
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });
        mVideoView.start();
    }

    /**
     * Checks run in order, and each failure shows a toast and returns. A title is required. Body
     * text or at least one picture is required, so a post carrying only a video or a share still
     * needs text. A board name and a non-negative id are required. It then asks the shared
     * SendDynamicStateTimer whether a post may go out now. Only then is the item built and the
     * upload started, and the send continues in message 704.
     */
    private void sendForum(){
        String title = mEditTitle.getText().toString();
        String content = mEditContent.getText().toString();
        String boardName = mSendBoard.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.title_can_not_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content) && mPicUriList.isEmpty()) {
            Toast.makeText(this, R.string.content_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(boardName) || mBoardId < 0) {
            Toast.makeText(this, R.string.select_release_section, Toast.LENGTH_SHORT).show();
            return;
        }
        int nSendState;
        mDynamicStateTimer = SendDynamicStateTimer.getInstanceTimer();
        nSendState = mDynamicStateTimer.sendState(content, mPicUriList);
        // 0 means sending too soon and 1 means a failure. Only 2 continues, and any other value
        // returns without a message.
        switch(nSendState)
        {
            case 0:
                Toast.makeText(ForumSendActivity.this, R.string.send_too_fast, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(ForumSendActivity.this, R.string.send_failure, Toast.LENGTH_SHORT).show();
                return;
            case 2:// 可发送，往下执行
                break;
            default:
                return;
        }

        // The mention entities are turned into the send form of the content. They are kept until
        // the post has been sent, so a retry still translates them.
        AtContent atContent  = AtContent.translateSendContent(mAtEntities, content);

        // The author nick comes from local contact storage for the logged-in user id.
        SmallStaffBean smallStaffBean = ContactStorage.getSmallStaff(mMyJid);

            mSendDynamicItem = new DynamicStateBx();

            DynamicStateBean stateBean = new DynamicStateBean();
            mSendDynamicItem.setDynamicStateBean(stateBean);
            stateBean.setTitle(title);
            stateBean.setContent(atContent.getContent());
            // The timestamp is set here, before any upload starts.
            stateBean.setTime(System.currentTimeMillis());
            stateBean.setUid(mMyJid);
            stateBean.setNick(smallStaffBean.getName());
            stateBean.setIsForum(true);
            // The board id is stored as a string in the topics field, with the board name next to
            // it.
            stateBean.setTopics(String.valueOf(mBoardId));
            stateBean.setTopicName(mBoardName);
            // The address joins province, city and district with no separator, taking each only
            // when it is non-empty: province 'P', city 'C' and no district give 'PC'. Latitude and
            // longitude are copied only when greater than zero, so a zero or negative coordinate
            // stays unset.
            if(mLocation!=null)
            {
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(mLocation.getProvince()))
                {
                    stateBean.setProvince(mLocation.getProvince());
                    sb.append(mLocation.getProvince());
                }
                if(!TextUtils.isEmpty(mLocation.getCity()))
                {
                    sb.append(mLocation.getCity());
                    stateBean.setCity(mLocation.getCity());
                }
                if(!TextUtils.isEmpty(mLocation.getDistrict()))
                {
                    sb.append(mLocation.getDistrict());
                    stateBean.setDistrict(mLocation.getDistrict());
                }

                stateBean.setAddress(sb.toString());

                if(mLocation.getLatitude()>0)
                {
                    stateBean.setLatitude(mLocation.getLatitude());
                }
                if(mLocation.getLongitude()>0)
                {
                    stateBean.setLongitude(mLocation.getLongitude());
                }
            }
        // The dialog appears before the uploads start and stays up through message 704. Any other
        // handler message closes it.
        showProgressDialog();
        uploadAttachment();
    }

    /**
     * Focuses the body so EmojiCallback inserts into it, switches the toggle to the keyboard glyph
     * and hides the soft keyboard. The resize listener then keeps the panel visible because
     * mIsClick is set.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mEditContent.setVisibility(View.VISIBLE);
        mEditContent.requestFocus();
        mExpression.setText(getString(R.string.ttf_keyboard));
        if(getCurrentFocus().getWindowToken() != null){
            mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Used by the expression button. The panel's current visibility decides which way it toggles.
     */
    private void showOrHideEmojiView(){
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while uploads run.
     */
    private void showProgressDialog(){
        if(null!=mProgressDialog) return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.loading_wait_dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Passes the current picture count so the selector knows how many are already chosen. Videos
     * are offered too, and the result comes back as request 1001.
     */
    private void startMediaSelect(int selectedPicCount) {
        Intent intent = new Intent(this, MediaSelectActivity.class);
        intent.putExtra(EventUtils.EXTRA_IS_SHOW_VIDEO,true);
        intent.putExtra(EventUtils.EXTRA_SELECTED_DYNAMIC_PICTURE_COUNT,selectedPicCount);
        intent.putExtra(EventUtils.EXTRA_MEDIA_SELECT_MODE,1);
        startActivityForResult(intent,1001);
    }

    /**
     * Handles the camera result by reading the shared PicUtil.sCameraFileSource file. If
     * rotateBitmapIfNeeded returns a bitmap, that bitmap is saved as a temporary file named after
     * the current time in milliseconds and its path is added. When it returns null, the original
     * path is added. Nothing is added when there is no file, and a missing SD card only shows a
     * toast.
     */
    private void toCaptureImage() {
        if (FileUtil.isSDCARDMounted()) {
            final File originalFile = PicUtil.sCameraFileSource;
            if (originalFile != null) {
                if (originalFile.exists()) {
                    //需要判断图片是否需要旋转
                    Bitmap originalBitmap = MediaTools.rotateBitmapIfNeeded(originalFile.getAbsolutePath());
                    if (originalBitmap != null) {
                        File bitmapFile = FileUtil.saveTemporaryBitmap(originalBitmap, String.valueOf(System.currentTimeMillis()));
                        mPicUriList.add(bitmapFile.getAbsolutePath());
                    }else {
                        mPicUriList.add(originalFile.getAbsolutePath());
                    }
                    mPicAdapter.notifyDataSetChanged();
                    // 刷新相册
                    MediaScannerConnection.scanFile(this,new String[]{originalFile.getAbsolutePath()}, null, null);
                }
            }
        } else {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With neither a video nor pictures, 704 is sent at once. Otherwise, the video key is
     * registered and the thumbnail upload starts, which leads to the video upload. All picture
     * keys are registered in one loop before the picture uploads start in a second loop, so a fast
     * picture upload cannot find the set empty while other pictures remain. Any failure sends 705.
     */
    private void uploadAttachment() {
        mUploadingRecordAndPicSet.clear();
        //判断是否有视频或图片需要上传
        if(mVideoShareInfoEntity != null || !mPicUriList.isEmpty()) {
            if(mVideoPath != null) {
                //生成视频文件的UploadKey
                UploadKey recordKey = UploadKey.generate(mVideoPath);
                mUploadingRecordAndPicSet.add(recordKey);
                uploadVideoFirstFrame(mVideoPath);
            }
            for (String path : mPicUriList) {
                //生成图片文件的UploadKey
                UploadKey picKey = UploadKey.generate(path);
                mUploadingRecordAndPicSet.add(picKey);
            }
            for (int i = 0; i < mPicUriList.size(); i++) {
                final String path = mPicUriList.get(i);
                final UploadKey key = UploadKey.generate(path);
                final File file = new File(path);
                // Size and name are captured now and reused by the success callback.
                final long fileSize = file.length();
                final String fileName = file.getName();
                // The path is turned into a file URI and resolved back through
                // FileUtil.getPathFromUri before it is given to UploadManager.
                UploadManager.start(key, FileUtil.getPathFromUri(Uri.parse("file://"+path)),"permanent",mMyJid,null,new BaseHttpTask.UploadCallBack() {
                    @Override
                    public void onFailure(String errorMessage) {
                        mHandler.sendEmptyMessage(705);
                    }

                    @Override
                    public void onSuccess(final String fileId, Object entity) {
                        // 保存fileId与localPath的关系
                        FileDownloadBean fileDownloadBean = new FileDownloadBean();
                        fileDownloadBean.setFileId(fileId);
                        fileDownloadBean.setFileName(fileName);
                        fileDownloadBean.setFileSize(fileSize);
                        fileDownloadBean.setLocalPath(path);
                        FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        // Bounds-only decoding reads the picture's width and height without
                        // loading its pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        DynamicStateMediaBean dynamicStateMediaBean = new DynamicStateMediaBean();
                        dynamicStateMediaBean.setFileId(fileId);
                        dynamicStateMediaBean.setFileSize(fileSize);
                        // File type 1 marks a picture. Message 704 uses 3 for a video and 2 for
                        // its thumbnail.
                        dynamicStateMediaBean.setFileType(1);
                        dynamicStateMediaBean.setFileUploadPath(path);
                        dynamicStateMediaBean.setPicWidth(options.outWidth);
                        dynamicStateMediaBean.setPicHeight(options.outHeight);
                        mPicMap.put(path, dynamicStateMediaBean);
                        // Removing this key can empty the set only after every other picture and
                        // the video chain are done, and then the send continues.
                        mUploadingRecordAndPicSet.remove(key);
                        if (mUploadingRecordAndPicSet.isEmpty()) {
                            mHandler.sendEmptyMessage(704);
                        }
                    }
                },null);
            }
        } else {
            mHandler.sendEmptyMessage(704);
        }
    }

    /**
     * Second step of the video chain, started only from the thumbnail's success callback. A
     * missing file sends 705 at once. On success, the file id, name, size and absolute path go
     * into both FileDownloadStorage and mVideoShareInfoEntity, mExtraInfo becomes the entity's
     * JSON, and removing the video key may complete the send with 704.
     */
    private void uploadVideo(final String videoPath) {
        final UploadKey key = UploadKey.generate(videoPath);
        final File file = new File(videoPath);
        if(!file.exists()) {
            mHandler.sendEmptyMessage(705);
            return;
        }
        UploadManager.start(key, FileUtil.getPathFromUri(Uri.parse("file://"+videoPath)),"permanent",mMyJid,null,new BaseHttpTask.UploadCallBack() {
            @Override
            public void onFailure(String errorMessage) {
                mHandler.sendEmptyMessage(705);
            }

            @Override
            public void onSuccess(String fileId, Object entity) {
                FileDownloadBean fileDownloadBean = new FileDownloadBean();
                fileDownloadBean.setFileId(fileId);
                fileDownloadBean.setFileName(file.getName());
                fileDownloadBean.setFileSize(file.length());
                fileDownloadBean.setLocalPath(file.getAbsolutePath());
                FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                mVideoShareInfoEntity.setFileId(fileId);
                mVideoShareInfoEntity.setFileName(file.getName());
                mVideoShareInfoEntity.setFileSize(file.length());
                mVideoShareInfoEntity.setFilePath(file.getAbsolutePath());
                mExtraInfo = mVideoShareInfoEntity.toJson();
                mUploadingRecordAndPicSet.remove(key);
                if (mUploadingRecordAndPicSet.isEmpty()) {
                    mHandler.sendEmptyMessage(704);
                }
            }
        },null);

    }

    /**
     * First step of the video chain. A null frame means the video could not be read, which shows a
     * corrupt-file toast and sends 705. The frame's key joins the video key in the pending set. On
     * success, the thumbnail ids are stored on mVideoShareInfoEntity and uploadVideo starts. No
     * emptiness check is made here because the video key is still pending.
     */
    private void uploadVideoFirstFrame(final String videoPath) {
        final VideoUtils.FrameInfo firstFrameInfo = VideoUtils.getFirstFrameInfo(videoPath);
        if(firstFrameInfo!=null) {
            final File file = new File(firstFrameInfo.path);
            if(!file.exists()) {
                mHandler.sendEmptyMessage(705);
                return;
            }
            final UploadKey key = UploadKey.generate(firstFrameInfo);
            mUploadingRecordAndPicSet.add(key);
            UploadManager.start(key, firstFrameInfo.path,"permanent",mMyJid,null,new BaseHttpTask.UploadCallBack() {
                @Override
                public void onFailure(String errorMessage) {
                    mHandler.sendEmptyMessage(705);
                }

                @Override
                public void onSuccess(String fileId, Object entity) {
                    FileDownloadBean fileDownloadBean = new FileDownloadBean();
                    fileDownloadBean.setFileId(fileId);
                    fileDownloadBean.setFileName(file.getName());
                    fileDownloadBean.setFileSize(file.length());
                    fileDownloadBean.setLocalPath(firstFrameInfo.path);
                    FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                    mVideoShareInfoEntity.setPicFileId(fileId);
                    mVideoShareInfoEntity.setPicFileName(file.getName());
                    mVideoShareInfoEntity.setPicFileSize(file.length());
                    mVideoShareInfoEntity.setPicFilePath(firstFrameInfo.path);
                    mUploadingRecordAndPicSet.remove(key);
                    uploadVideo(videoPath);
                }
            },null);

        }else {
            Toast.makeText(this,R.string.corrupt_video_file,Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessage(705);
        }
    }

    /**
     * Dispatches on request code: 1025 is the board picker, 1001 the media selector, 1017 the send
     * gallery, 1026 the vote creator, 1015 the captured photo and 1028 the location picker. Cases
     * 1015 and 1026 do not check the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1025:
                if(resultCode==RESULT_OK&& data!=null) {
                    String name = data.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
                    // The board id comes back under the dynamic-list topic id key and defaults to
                    // 0.
                    long topicId = data.getLongExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID,0);
                    mSendBoard.setText(name);
                    mBoardId = topicId;
                    mBoardName = name;
                }

                break;
            case 1001:
            case 1017:
                if(resultCode == RESULT_OK) {
                    Bundle bundle =  data.getExtras();
                    ArrayList<MediaSendEntity> media = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    if(media != null && !media.isEmpty()) {
                        MediaSendEntity mse = media.get(0);
                        // Only the first entity's type is checked. A video result is taken as a
                        // single video; otherwise every entity is taken as a picture.
                        if(mse.getMediaType().equals("media_video")) {
                            // A vote and a video cannot be combined, so the video is refused while
                            // a vote is attached.
                            if(mVoteShareInfoEntity != null) {
                                Toast.makeText(this,R.string.when_vote_cannot_select_video,Toast.LENGTH_LONG).show();
                            } else {
                                mGridView.setVisibility(View.GONE);
                                mInsertVote.setEnabled(false);
                                mVideoPath = mse.getPath();
                                mVideoShareInfoEntity = new VideoShareInfoEntity();
                                mVideoShareInfoEntity.setFilePath(mVideoPath);
                                // The duration arrives in milliseconds and is stored in whole
                                // seconds. The cast applies before the integer division, so 15300
                                // becomes 15.
                                mVideoShareInfoEntity.setDuration((int)mse.getDuration()/1000);
                                mVideoLayout.setVisibility(View.VISIBLE);
                                // Choosing a video switches the type to 3 and clears any pictures,
                                // so the post carries either pictures or a video.
                                mType = 3;
                                mPicUriList.clear();
                                mPicAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ArrayList<String> paths = new ArrayList<>();
                            for(MediaSendEntity m:media) {
                                paths.add(m.getPath());
                            }
                            // The send gallery returns the full edited set, which replaces the
                            // list. A selector result is appended instead.
                            if(requestCode == 1017) {
                                mPicUriList.clear();
                            }
                            if(!paths.isEmpty()) mPicUriList.addAll(paths);
                            mPicAdapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            case 1026:
                // A result carrying a vote is used whatever the result code. The vote is converted
                // to a share entity, the type becomes 4, and its JSON goes into mExtraInfo.
                if(data!=null) {
                    String key = EventUtils.EXTRA_VOTE_ENTITY;
                    if(data.hasExtra(key)) {
                        VoteEntity voteEntity = data.getParcelableExtra(key);
                        if(voteEntity == null)  {
                            return;
                        }
                        mVoteShareInfoEntity = (VoteShareInfoEntity) EntityTranslator.getShareInfoEntity(voteEntity);
                        mCloseShare.setVisibility(View.VISIBLE);
                        mType = 4;
                        initShareVote(mVoteShareInfoEntity);
                        mExtraInfo = mVoteShareInfoEntity.toJson();
                        mInsertVote.setEnabled(false);
                    }
                }
                break;
            case 1015:
                toCaptureImage();
                break;
            case 1028:
                // The display text joins province, city and district with no separators and skips
                // a district equal to the city, so 'P', 'C', 'C' shows 'PC'. A cancelled or empty
                // result clears the location and restores the default label.
                if(resultCode == RESULT_OK && data!=null
                        && data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_LOCATION) != null)
                {
                    mLocation = (DynamicStateBean) data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_LOCATION);
                    StringBuilder sb = new StringBuilder();
                    if(!TextUtils.isEmpty(mLocation.getProvince()))
                    {
                        sb.append(mLocation.getProvince());
                    }
                    if(!TextUtils.isEmpty(mLocation.getCity()))
                    {
                        sb.append(mLocation.getCity());
                    }
                    if(!TextUtils.isEmpty(mLocation.getDistrict())
                            && !TextUtils.equals(mLocation.getCity(), mLocation.getDistrict()))
                    {
                        sb.append(mLocation.getDistrict());
                    }
                    mLocationInfo.setText(sb.toString());
                }
                else
                {
                    mLocationInfo.setText(R.string.display_location);
                    mLocation = null;
                }
                break;
        }

    }

    /**
     * An open emoji panel is closed first. Otherwise, if there is any content, a confirmation
     * dialog is shown whose OK button finishes the screen. Without content, normal back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        } else {
            if (hasContent()) {
                CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(R.string.tips).setMessage(R.string.sure_to_post)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create();
                dialog.show(getFragmentManager(), null);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * One click handler for the whole screen. Ids not listed here fall to the default branch,
     * which handles thumbnails in the recent-photos popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.expression:
                // Set before toggling so that the keyboard-hidden resize which follows shows the
                // panel.
                mIsClick = true;
                showOrHideEmojiView();
                break;
            case R.id.insert_vote:
                Intent intent = new Intent(this,CreateVoteActivity.class);
                intent.putExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL,0);
                startActivityForResult(intent,1026);
                break;
            case R.id.close_share:
                // Removing the attached vote returns the screen to a plain post: type 0, no share
                // JSON, grid visible and vote insertion enabled again.
                mVoteShareInfoEntity = null;
                mGridView.setVisibility(View.VISIBLE);
                mShareLayout.setVisibility(View.GONE);
                mType = 0;
                mExtraInfo = null;
                mInsertVote.setEnabled(true);
                break;
            case R.id.title_operate_text:
                sendForum();
                break;
            case R.id.notify_sample:
                hideKeyboard();
                ArrayList<String> exceptSet = new ArrayList<String>();
                exceptSet.add(mMyJid);
                String content = mEditContent.getText().toString();
                //获取已经@掉的人,并加入到exceptSet里面
                AtContent atContent  = AtContent.translateSendContent(mAtEntities, content);
                exceptSet.addAll(atContent.getJids());
                SelectParamsEntity selectParamsEntity = new SelectParamsEntity.Builder()
                        .setTitle(getString(R.string.select_members_remind))
                        .setExceptJids(exceptSet).create();
                Intent selectIntent = MemberSelectIntentFactory.create(this,selectParamsEntity);
                // The picker's result comes back through EventBusHandler, tagged with this class
                // name so that selections started by other screens are ignored.
                MemberSelectEventManager.getInstance().setSelectFrom(ForumSendActivity.class.getSimpleName());
                startActivity(selectIntent);
                break;
            case R.id.delete_video:
                // Removes the video and restores the grid and the vote button. mType goes back to
                // the type the screen opened with rather than to 0.
                mGridView.setVisibility(View.VISIBLE);
                mInsertVote.setEnabled(true);
                mVideoPath = null;
                mVideoShareInfoEntity = null;
                mVideoLayout.setVisibility(View.GONE);
                mType = mInitType;
                break;
            case R.id.show_location:
                Intent locationIntent = new Intent(this,PoiListActivity.class);
                startActivityForResult(locationIntent, 1028);
                break;

            case R.id.send_board_layout:
                Intent classifyIntent = new Intent(this, ForumClassifyActivity.class);
                classifyIntent.putExtra(EventUtils.EXTRA_SELECTION_MODE,true);
                startActivityForResult(classifyIntent, 1025);
                break;
            case R.id.video_layout:
                // The player opens only when both the entity and its path are present.
                if(mVideoShareInfoEntity!=null&&mVideoPath!=null) {
                    UiUtils.startVideoPlayActivity(this,
                            mVideoShareInfoEntity.getDuration(),mVideoPath);
                }
                break;
            default:
                // Tapping a recent-photo thumbnail adds the photo's path, carried in the view tag,
                // to the pictures and closes the popup.
                if (mImageListViews.contains(v) && v.getTag() instanceof String) {
                    mPicUriList.add((String) v.getTag());
                    mPicAdapter.notifyDataSetChanged();
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Order matters here. The account id is read before any upload or selector uses it, initView
     * must come before handleIntent because handleIntent writes into the views, and the EventBus
     * handler is registered last and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_send);
        mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mMyJid = LoginAccountManager.getAccount().getUid();
        initView();
        handleIntent();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventBusHandler!=null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * The last grid cell acts as the add entry, and every earlier cell is a picture. Tapping a
     * picture opens the send gallery at that position with all current pictures and expects the
     * edited list back as 1017. The add cell opens a menu to take a photo, after asking for the
     * camera permission, or to pick from the album.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (mGridView.getCount() == 10) {//九张图片,区别于可以继续添加的情况
            if (position == mGridView.getCount() - 1) {//无事件
                return;
            }
        }
        if (position < mGridView.getCount() - 1) {
            ArrayList<Image> selectImageList = new ArrayList<>();
            for(String p:mPicUriList){
                File f = new File(p);
                // Each picture is wrapped as an Image built from the file's name, absolute path
                // and length, with the other fields left as zero or null.
                Image m = new Image(0,null,f.getName(),null,f.getAbsolutePath(),f.length(),0L);
                selectImageList.add(m);
            }
            Intent intent = new Intent(this, DynamicStateSendGalleryActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS, selectImageList);
            intent.putExtra(EventUtils.EXTRA_DYANMIC_CLICKED_MEDIA_POSITION, position);
            startActivityForResult(intent, 1017);
        } else if (position == mGridView.getCount() - 1) {
            hideKeyboard();
                final IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, this.getResources().getColor(R.color.snim_one_level_text_color), R.string.photograph, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA},
                                new PermissionResultAction() {
                            @Override
                            public void onGranted() {
                                PicUtil.startTakePhotoForResult(ForumSendActivity.this);
                            }

                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }
                        });
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, this.getResources().getColor(R.color.snim_one_level_text_color), R.string.select_from_phone_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPicUriList != null) {
                            // The album is offered only while fewer than nine pictures are chosen.
                            // At nine or more, a toast explains the limit.
                            if (mPicUriList.size() < 9) {
                                startMediaSelect(mPicUriList != null? mPicUriList.size():0);
                            } else {
                                Toast.makeText(ForumSendActivity.this, R.string.exceed_max_picture,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            startMediaSelect(0);
                        }

                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, this.getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
                menu.show();
        }
    }

    /**
     * The preview restarts on every resume while a video is attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mVideoShareInfoEntity != null) {
            loadVideo();
        }
    }

    /**
     * Touch down on either text field hides the emoji panel and shows the keyboard, and a scroll
     * action is handled like back. Returning false lets the field still handle the touch, so the
     * cursor is placed as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            hideEmojiView();
        } else if (action == MotionEvent.ACTION_SCROLL) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Only afterTextChanged does any work. When the last character is '@', the keyboard is hidden
     * and the member selector opens with only the user excluded. Because the check looks at the
     * final character after any edit, deleting text back to a trailing '@' opens the selector
     * again.
     */
    public class InputWatcher implements TextWatcher {

        private InputWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            if(length > 0) {
                String char_last = String.valueOf(s.charAt(length - 1));
                if (TextUtils.equals(char_last, "@")) {
                    hideKeyboard();
                    ArrayList<String> exceptSet = new ArrayList<>();
                    exceptSet.add(mMyJid);
                    SelectParamsEntity selectParamsEntity = new SelectParamsEntity.Builder()
                            .setTitle(getString(R.string.select_members_remind))
                            .setExceptJids(exceptSet).create();
                    Intent intent = MemberSelectIntentFactory.create(ForumSendActivity.this,selectParamsEntity);
                    MemberSelectEventManager.getInstance().setSelectFrom(ForumSendActivity.class.getSimpleName());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Receives member picks on the main thread and ignores events whose source tag is not this
     * class. Each picked member is recorded in mAtEntities and written into the body: a member
     * whose text would follow a trailing '@' replaces it, otherwise it is appended. For example,
     * 'hi @' plus one member becomes 'hi ' followed by that member's show string. The text then
     * goes through the emoji converter, is set back, and the cursor moves to the end.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event){
            if(!TextUtils.equals(event.getSelectFrom(),ForumSendActivity.class.getSimpleName())) return;
            ArrayList<SmallStaffBean> list = event.getList();
            if(list != null && !list.isEmpty()){
                SmallStaffBean smallStaffBean;
                StringBuilder contentBuilder = new StringBuilder(mEditContent.getText());
                for (int i = 0; i < list.size(); i++) {
                    smallStaffBean = list.get(i);
                    String name = null;
                    String displayName = null;
                    if(smallStaffBean != null) {
                        name = smallStaffBean.getName();
                        displayName = smallStaffBean.getDisplayName();
                    }
                    AtEntity atEntity = new AtEntity(smallStaffBean.getJid(), name, displayName);
                    mAtEntities.add(atEntity);
                    if(contentBuilder.toString().endsWith("@")) {
                        contentBuilder.replace(contentBuilder.length() -1,contentBuilder.length(),atEntity.toShowString());
                    } else {
                        contentBuilder.append(atEntity.toShowString());
                    }

                }
                CharSequence spanned = EmojiSwitcher.replaceTextWithPng(contentBuilder);
                mEditContent.setText(spanned);
                mEditContent.requestFocus();
                Editable editable = mEditContent.getText();
                Selection.setSelection(editable, editable.length());

            }
        }
    }
    /**
     * Messages that arrive after the screen starts finishing are dropped. Every message except 704
     * first dismisses and clears the progress dialog, because 704 continues the send while the
     * others end it. This class sends 703, 704 and 705 itself; 400 to 404 are not sent here, and
     * this handler is passed to UpdateStatusRunnable.
     */
    public class InnerHandler extends Handler{

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if(isFinishing()) return;

            if(mProgressDialog!=null&&704!=msg.what){
                mProgressDialog.dismiss();
                mProgressDialog=null;
            }
            switch(msg.what){

                // On success, the completed item is posted as a SendDynamicEvent and the screen
                // closes.
                case 400:
                    Toast.makeText(ForumSendActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
                    EventManager.postEvent(new UiEvents.SendDynamicEvent(mSendDynamicItem));
                    finish();
                    break;

                case 703:
                    showPopup();
                    break;

                case 704:
                    // The share JSON and the type are read at this point because uploads may have
                    // changed them: uploadVideo writes the video's JSON into mExtraInfo.
                    DynamicStateBean dynamicStateBean=mSendDynamicItem.getDynamicStateBean();
                    dynamicStateBean.setInfo(mExtraInfo);
                    dynamicStateBean.setType(mType);
                    // Pictures are rebuilt in mPicUriList order from mPicMap, skipping any path
                    // without an upload result. A list [a, b] with results for both gives a's bean
                    // then b's bean, even if b finished first.
                    if(!mPicMap.isEmpty())
                    {
                        ArrayList<DynamicStateMediaBean> pictures = new ArrayList<DynamicStateMediaBean>();
                        for (String path : mPicUriList) {
                            DynamicStateMediaBean mediaBean = mPicMap.get(path);
                            if (mediaBean != null) {
                                pictures.add(mediaBean);
                            }
                        }
                        dynamicStateBean.setPictureNum(pictures.size());
                        mSendDynamicItem.setPictures(pictures);
                    }

                    // The video and its thumbnail become two media beans, of type 3 and type 2,
                    // carrying the ids stored by uploadVideo and uploadVideoFirstFrame.
                    if(mVideoShareInfoEntity != null) {
                        SmallVideoBx smallVideoBx = new SmallVideoBx();
                        mSendDynamicItem.setSmallVideoBx(smallVideoBx);
                        DynamicStateMediaBean videoBean = new DynamicStateMediaBean();
                        smallVideoBx.setSmallVideo(videoBean);
                        DynamicStateMediaBean picBean = new DynamicStateMediaBean();
                        smallVideoBx.setThumbnail(picBean);
                        videoBean.setFileId(mVideoShareInfoEntity.getFileId());
                        videoBean.setFileSize(mVideoShareInfoEntity.getFileSize());
                        videoBean.setFileType(3);
                        videoBean.setFileUploadPath(mVideoShareInfoEntity.getFilePath());
                        picBean.setFileId(mVideoShareInfoEntity.getPicFileId());
                        picBean.setFileSize(mVideoShareInfoEntity.getPicFileSize());
                        picBean.setFileType(2);
                        picBean.setFileUploadPath(mVideoShareInfoEntity.getPicFilePath());
                    }

                    // The network send runs on the thread pool, and the runnable gets this handler
                    // and the rate timer.
                    ThreadPoolManager.execute(new UpdateStatusRunnable(mHandler, mSendDynamicItem, mDynamicStateTimer));

                    break;

                case 401:
                    // An arg1 of 1024 selects the no-access message; any other value shows the
                    // generic failure.
                    if (msg.arg1 == 1024) {
                        Toast.makeText(ForumSendActivity.this, R.string.no_access_rights_contact_douya_team, Toast.LENGTH_SHORT).show();
                    } else {//其他错误
                        Toast.makeText(ForumSendActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 402:
                    Toast.makeText(ForumSendActivity.this, R.string.content_has_sensitive_words, Toast.LENGTH_SHORT).show();
                    break;

                case 403:
                    Toast.makeText(ForumSendActivity.this, R.string.forum_board_not_existed, Toast.LENGTH_SHORT).show();
                    break;

                case 404:
                    Toast.makeText(ForumSendActivity.this, R.string.forum_no_permission_send, Toast.LENGTH_SHORT).show();
                    break;

                // An upload failure from any step. The dialog has already been closed above, so
                // publish can be pressed again.
                case 705:
                    Toast.makeText(ForumSendActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Fills the popup's thumbnail views with recent photos and toggles the popup, doing nothing
     * when there are none. Each used view gets the decoded, rotated bitmap, the activity as click
     * listener and the path as tag, which onClick reads. Views from the photo count up to index 3
     * are hidden, so with two photos views 2 and 3 disappear. With exactly one photo, the label is
     * narrowed to 60 dp converted to pixels. A showing popup is dismissed; otherwise it drops
     * below the grid, offset 10 pixels to the right.
     */
    public void showPopup() {
        ArrayList<String> pictures = RecentPhotos.getPhotosForDynamic();
        if(pictures==null||0==pictures.size()) return;

        DynamicPhotoShow mIcon = new DynamicPhotoShow(ForumSendActivity.this);
        mPopupWindow=mIcon.getPopupInstance();
        mImageListViews = mIcon.getImageViews();
        mShowTextView = mIcon.getTextView();
        for (int i = 0; i < pictures.size(); i++) {
            Bitmap bitmap;
            mImageListViews.get(i).setVisibility(View.VISIBLE);
            bitmap=SessionTools.decodeImageAndRotateIfNeeded(pictures.get(i), DynamicPhotoShow.RECENT_PHOTO_HEIGHT);
            mImageListViews.get(i).setImageBitmap(bitmap);
            mImageListViews.get(i).setOnClickListener(ForumSendActivity.this);
            mImageListViews.get(i).setTag(pictures.get(i));
        }
        for (int i = pictures.size(); i < 4; i++) {
            mImageListViews.get(i).setVisibility(View.GONE);
        }

        if(pictures.size()==1){
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            mShowTextView.setWidth((int)width);
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();

        } else {
            mPopupWindow.showAsDropDown(mGridView, 10, 0);
        }
    }
}
