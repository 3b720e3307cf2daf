/*
 * Screen for composing and publishing a post: text with @-mentions and one topic, up to nine
 * pictures or one video, an optional share card from the launch intent or a newly created vote,
 * and a location. Child screens report back through onActivityResult by request code, and mention
 * picks arrive as an EventBus event filtered by this class's simple name. Send runs
 * prepareToSendState to build mCurrentDynamicItem, then uploadAttachment, whose callbacks remove
 * keys from mUploadingRecordAndPicSet. When that set empties, message 704 lets ActivityHandler
 * complete the item and hand it to UpdateStatusRunnable. Upload results and send outcomes reach
 * the UI only as message codes on that one handler.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServiceShareInfoEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.entity.http.TopicShareInfoEntity;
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
import com.mivaro.imengine.model.TopicBean;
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
import com.mivaro.snmessenger.entity.TopicEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.TopicContent;
import com.mivaro.snmessenger.friendcircle.ui.OnListenerKeyBoardChange;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicSelectActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.session.AtContent;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.session.videorecord.VideoUtils;
import com.mivaro.snmessenger.session.videorecord.VideoView;
import com.mivaro.snmessenger.tools.DynamicPhotoShow;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.RecentPhotos;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.GridViewSendPictureAdapter;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click, grid item and touch listeners itself, so onClick dispatches by view id for
 * the title bar, the toolbar buttons, the share close button and the recent-photo thumbnails that
 * showPopup wires to this activity.
 */
public class DynamicStateSendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {

    private static final String TAG = DynamicStateSendActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before message 703 opens the recent-photos popup, once media from the
     * launch intent has been added to the grid.
     */
    private static final int RECENT_PICTURES_POPUP_WINDOW_SHOW_DELAY = 200;
    private IconText mBack;
    private IconText mExpressionBtn;
    private TextView mSendState;
    private EmojiView mEmojiView;
    private EditText mInputMessage;
    private GridView mGridView;
    private IconText mNotifySample;
    private IconText mInsertTopic;
    private View mLocationLy;
    private View mShowLocation;
    private TextView mLocationInfo;
    /**
     * 分钟发送动态状态计时器
     */
    private SendDynamicStateTimer mDynamicStateTimer;
    /**
     * Uid of the logged-in account, read once in onCreate and passed to each UploadManager.start
     * call in this class.
     */
    private String mMyJid;
    /**
     * Paths of the chosen pictures in display order. The grid adapter is built over this list, so
     * each change is followed by notifyDataSetChanged, and its order also fixes the picture order
     * of the post in message 704.
     */
    private ArrayList<String> mPicUriList = new ArrayList<>();
    private GridViewSendPictureAdapter mPicAdapter;
    /**
     * Set by the emoji button just before toggling the panel; the keyboard resize listener
     * consumes it once to show the panel instead of hiding it.
     */
    private boolean mIsClick = false;
    /**
     * { @link #mIsClickAtTopic} 是否从选择话题进行选择
     */
    private boolean mIsClickAtTopic = false;
    /**
     * True while a topic pick was started by typing '#'. It makes insertTopic use
     * topic_behind_format, and it is cleared by that insert or by a cancelled pick.
     */
    private boolean mIsWriteAtTopic = false;
    /**
     * { @link #mFirstIn} 是否第一次进入页面
     */
    private int mFirstIn = 1;

    /**
     * Recent-photos popup from the latest showPopup call, or null if showPopup never got as far as
     * building one.
     */
    private PopupWindow mPopupWindow;
    /**
     * Thumbnail views of the recent-photos popup; replaced by showPopup and counted by the
     * thumbnail click handler to decide how the popup shrinks.
     */
    private List<ImageView> mImageListViews = new ArrayList<>();
    private TextView mShowTextView;
    private ProgressBarDialogFragment mDialog;
    /**
     * Location returned by the location list (request 1028), or null; prepareToSendState copies
     * its parts into the post.
     */
    private DynamicStateBean mLocation;
    /**
     * Share type stored on the post in message 704. It is 0 when no card is attached, is taken
     * from the launch ShareInfoEntity, or is set to 4 for a new vote and 3 for a picked video.
     */
    private int mType = 0;
    private View mShareLayout;
    private TextView mShareTitle;
    private TextView mShareIntroduce;
    private VoteShareInfoEntity mVoteShareInfoEntity;
    private VideoShareInfoEntity mVideoShareInfoEntity;
    private CircleView mShareImage;
    private View mCloseShare;
    private TextView mSharePartakeNum;
    private TextView mAuthorView;
    private ShareInfoEntity mShareInfoEntity;
    private View mInsertVote;

    /**
     * One handler for the delayed popup (703), upload outcomes (704, 705) and the send result
     * codes; ActivityHandler holds the dispatch.
     */
    private Handler mHandler = new ActivityHandler();
    /**
     * JSON of the current share entity, stored as the post's info in message 704. A finished video
     * upload regenerates it so it carries the uploaded file ids.
     */
    private String mExtraInfo;
    private InputMethodManager mInputMethodManager;
    /**
     * Mentions picked through the member selector; used to turn the shown text into server content
     * and to exclude already mentioned jids from the next selection.
     */
    private ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    /**
     * The chosen topic. The click and typing paths clear it before the picker reopens, and message
     * 704 sends its id only while its name is still in the text.
     */
    private final ArrayList<TopicEntity> mTopicEntities = new ArrayList<>();
    private OnListenerKeyBoardChange mListenerKeyBoardLayout;
    /**
     * Local path of the chosen video. A non-empty value blocks picking pictures or a vote, and
     * uploadAttachment uploads a video only when it is set.
     */
    private String mVideoPath;
    private VideoView mVideoView;

    /**
     * Post being built: created by prepareToSendState and completed in message 704, so it has to
     * exist before 704 is handled.
     */
    private DynamicStateBx mCurrentDynamicItem;
    /**
     * Upload keys still pending for the current send; the success callback that leaves it empty
     * posts 704.
     */
    private HashSet<UploadKey> mUploadingRecordAndPicSet = new HashSet<>();
    /**
     * Upload result per picture path, so message 704 can rebuild the picture list in mPicUriList
     * order whichever upload finished first.
     */
    private HashMap<String, DynamicStateMediaBean> mPicMap = new HashMap<>();
    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Applies the launch intent once the views exist. A ShareInfoEntity selects a share card by
     * its type: every type except 4 hides the picture grid and every type except 1 disables the
     * vote button. Then either a single media path or a list of MediaSendEntity seeds the grid.
     */
    private void getIntentAndInitView(Intent intent) {
        mShareInfoEntity = (ShareInfoEntity) intent.getParcelableExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY);
        if (mShareInfoEntity != null) {
            mType = mShareInfoEntity.getType();
            switch (mType) {
                // Video share: the entity's path becomes mVideoPath and the player is shown, and
                // playback starts in onResume. No JSON is stored here; uploadVideo writes
                // mExtraInfo once the file is uploaded.
                case 3:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    mVideoShareInfoEntity = (VideoShareInfoEntity) mShareInfoEntity;
                    mVideoPath = mVideoShareInfoEntity.getFilePath();
                    initVideoView();
                    break;
                case 2:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    initShareService((ServiceShareInfoEntity) mShareInfoEntity);
                    mExtraInfo = mShareInfoEntity.toJson();
                    break;
                // Topic share hides the grid, the topic button and the location button, but leaves
                // the vote button enabled.
                case 1:
                    mGridView.setVisibility(View.GONE);
                    mInsertTopic.setVisibility(View.GONE);
                    mShowLocation.setVisibility(View.GONE);
                    initShareTopic((TopicShareInfoEntity) mShareInfoEntity);
                    mExtraInfo = mShareInfoEntity.toJson();
                    break;
                // Vote share keeps the grid, shows the close button so the card can be removed,
                // and disables creating another vote.
                case 4:
                    mVoteShareInfoEntity = (VoteShareInfoEntity) mShareInfoEntity;
                    if (mVoteShareInfoEntity != null) {
                        mCloseShare.setVisibility(View.VISIBLE);
                        initShareVote(mVoteShareInfoEntity);
                        mExtraInfo = mShareInfoEntity.toJson();
                        mInsertVote.setEnabled(false);
                    }
                    break;
                case 5:
                    mGridView.setVisibility(View.GONE);
                    mInsertVote.setEnabled(false);
                    initShareWeb((WebShareInfoEntity) mShareInfoEntity);
                    mExtraInfo = mShareInfoEntity.toJson();
                    break;
                default:
                    break;
            }
        }

        // Either extra adds its pictures and schedules the recent-photos popup; 703 is posted even
        // when the single path is empty.
        if (intent.hasExtra(EventUtils.EXTRA_SEND_MEDIA_PATH)) {
            String selectImagePath = intent.getStringExtra(EventUtils.EXTRA_SEND_MEDIA_PATH);
            if (!TextUtils.isEmpty(selectImagePath)) {
                mPicUriList.add(selectImagePath);
                mPicAdapter.notifyDataSetChanged();
            }
            mHandler.sendEmptyMessageDelayed(703, RECENT_PICTURES_POPUP_WINDOW_SHOW_DELAY);
        } else if (intent.hasExtra(EventUtils.EXTRA_MEDIA_SEND_ENTITIES)) {
            Bundle bundle = intent.getExtras();
            ArrayList<MediaSendEntity> arrayList = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
            ArrayList<String> selectImagePaths = new ArrayList<>();
            for (MediaSendEntity mediaSendEntity : arrayList) {
                selectImagePaths.add(mediaSendEntity.getPath());
            }
            if (!selectImagePaths.isEmpty()) {
                mPicUriList.addAll(selectImagePaths);
                mPicAdapter.notifyDataSetChanged();
            }
            mHandler.sendEmptyMessageDelayed(703, RECENT_PICTURES_POPUP_WINDOW_SHOW_DELAY);
        }
    }

    /**
     * Swaps the panel for the soft keyboard and restores the emoji glyph on the toggle button;
     * showEmojiView does the reverse.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpressionBtn.setText(getString(R.string.ttf_live_emoji));
        mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
    }

    /**
     * Binds views and listeners; it must run before getIntentAndInitView, which writes to several
     * of these views.
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        findViewById(R.id.video_icon).setOnClickListener((v) -> this.selectVideo());
        findViewById(R.id.img_icon).setOnClickListener((v) -> this.selectPicture());

        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mListenerKeyBoardLayout = (OnListenerKeyBoardChange) findViewById(R.id.dynamic_state_send);
        // Keeps the panel and keyboard apart: a keyboard appearing hides the panel unless mIsClick
        // was just set by the emoji button, in which case the flag is consumed and the panel is
        // shown; a keyboard disappearing hides the panel.
        mListenerKeyBoardLayout.setOnResizeListener(new OnListenerKeyBoardChange.OnResizeListener() {

            @Override
            public void onResize(boolean isShown) {
                if (isShown) {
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

        mExpressionBtn = (IconText) findViewById(R.id.expression);
        mExpressionBtn.setOnClickListener(this);
        mInputMessage = (EditText) findViewById(R.id.edit_sample);
        // The watcher opens the topic picker when '#' is typed as the last character.
        mInputMessage.addTextChangedListener(mStateWatcher);
        mInputMessage.setOnTouchListener(this);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());

        mEmojiView.setCallback(new EmojiCallback(mInputMessage, true));
        mLocationLy = findViewById(R.id.location_ly);
        mShowLocation = findViewById(R.id.show_location);
        mLocationInfo = (TextView) findViewById(R.id.location_info);
        mNotifySample = (IconText) findViewById(R.id.notify_sample);
        mNotifySample.setOnClickListener(this);
        mInsertTopic = (IconText) findViewById(R.id.insert_topic);
        mInsertTopic.setOnClickListener(this);
        mInsertVote = findViewById(R.id.insert_vote);
        mInsertVote.setOnClickListener(this);
        mShowLocation.setOnClickListener(this);
        mShareLayout = findViewById(R.id.share_layout);
        mShareTitle = (TextView) findViewById(R.id.share_title);
        mShareImage = (CircleView) findViewById(R.id.share_image);
        mShareIntroduce = (TextView) findViewById(R.id.share_introduce);
        mSharePartakeNum = (TextView) findViewById(R.id.share_partake_num);
        mAuthorView = (TextView) findViewById(R.id.share_author);
        mCloseShare = findViewById(R.id.close_share);
        mCloseShare.setOnClickListener(this);
    }

    /**
     * The delete callback removes the path from mPicUriList and refreshes the grid, hiding it once
     * the last picture is gone; the picking paths make it visible again.
     */
    private void initGridView() {
        mGridView = (GridView) findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(this);
        mPicAdapter = new GridViewSendPictureAdapter(this, mPicUriList);
        mGridView.setAdapter(mPicAdapter);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mPicAdapter.setOnDeleteListener(new GridViewSendPictureAdapter.OnDeleteListener() {
            @Override
            public void delete(String path) {
                mPicUriList.remove(path);
                mPicAdapter.notifyDataSetChanged();
                if (mPicUriList.size() == 0) {
                    mGridView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rectangular card with the entity's title and image. An empty image id uses the default
     * service drawable, which is also the placeholder while the image loads.
     */
    private void initShareService(ServiceShareInfoEntity shareService) {
        mShareLayout.setVisibility(View.VISIBLE);
        mShareIntroduce.setText(shareService.getTitle());
        mShareImage.setDrawRectangle(true);
        if (!TextUtils.isEmpty(shareService.getImg())) {
            Drawable deftDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
            Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displaySrvBitmap(mShareImage, shareService.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL, deftDrawable, failDrawable, null, null);
        } else {
            mShareImage.setImageResource(R.drawable.snim_default_service_img);
        }
    }

    /**
     * Topic card with the formatted name, a one-line description and the partake count; the
     * portrait loads at the 120x120 thumbnail size, or the topic drawable is used when there is no
     * photo id.
     */
    private void initShareTopic(TopicShareInfoEntity shareTopicEntity) {
        mShareLayout.setVisibility(View.VISIBLE);
        mShareTitle.setVisibility(View.VISIBLE);
        String title = SnApp.getAppContext().getString(R.string.topic_format, shareTopicEntity.getName());
        mShareTitle.setText(title);
        mShareIntroduce.setText(shareTopicEntity.getDesc());
        mShareIntroduce.setMaxLines(1);
        mSharePartakeNum.setVisibility(View.VISIBLE);
        mSharePartakeNum.setText(SnApp.getAppContext().getString(R.string.current_topic_count, shareTopicEntity.getPartakeNum()));
        String photoId = shareTopicEntity.getPhotoId();
        if (!TextUtils.isEmpty(photoId)) {
            Drawable deftDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
            Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_topic);
            PictureDisplayer.displayPortrait(mShareImage, photoId, "permanent", DownloaderConstant.PictureSize.THUM120X120, deftDrawable, failDrawable, null);
        } else {
            mShareImage.setImageResource(R.drawable.portrait_topic);
        }
    }

    /**
     * Vote card uses the fixed vote icon rather than a downloaded image and shows the initiator's
     * name.
     */
    private void initShareVote(VoteShareInfoEntity shareVoteEntity) {
        mShareLayout.setVisibility(View.VISIBLE);
        String title = shareVoteEntity.getVoteTitle();
        mShareIntroduce.setText(title);
        mShareImage.setDrawRectangle(true);
        mShareImage.setImageResource(R.drawable.vote_icon);
        mAuthorView.setVisibility(View.VISIBLE);
        String author = getResources().getString(R.string.initiator_format, shareVoteEntity.getName());
        mAuthorView.setText(author);
    }

    /**
     * Same layout as the service card, filled from the web share entity.
     */
    private void initShareWeb(WebShareInfoEntity shareWebEntity) {
        mShareLayout.setVisibility(View.VISIBLE);
        mShareIntroduce.setText(shareWebEntity.getTitle());
        mShareImage.setDrawRectangle(true);
        if (!TextUtils.isEmpty(shareWebEntity.getImg())) {
            Drawable deftDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.snim_default_service_img);
            Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
            PictureDisplayer.displaySrvBitmap(mShareImage, shareWebEntity.getImg(), "permanent", DownloaderConstant.PictureSize.ORGINAL, deftDrawable, failDrawable, null, null);
        } else {
            mShareImage.setImageResource(R.drawable.snim_default_service_img);
        }
    }

    /**
     * Makes the right-hand title text the publish button, handled by onClick.
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.colleague_circle);
        mBack = (IconText) findViewById(R.id.back);
        mSendState = (TextView) findViewById(R.id.title_operate_text);
        mSendState.setText(R.string.publish);
        mBack.setOnClickListener(this);
        mSendState.setOnClickListener(this);
    }

    /**
     * Only reveals the player; loadVideo starts playback.
     */
    private void initVideoView() {
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a topic only for a non-empty name and a positive id, so a pick returning id 0 leaves
     * text and list unchanged. A pick started by typing '#' uses topic_behind_format and resets
     * mIsWriteAtTopic; otherwise topic_format is used.
     */
    private void insertTopic(String topicName, long topicId) {

        if (!TextUtils.isEmpty(topicName) && topicId > 0) {
            TopicEntity topicEntity = new TopicEntity(topicId, topicName);
            mTopicEntities.add(topicEntity);
            StringBuilder builder = new StringBuilder(mInputMessage.getText());
            if (!mIsWriteAtTopic) {
                builder.append(getString(R.string.topic_format, topicName));
            } else {
                builder.append(getString(R.string.topic_behind_format, topicName));
                mIsWriteAtTopic = false;
            }
            // setText fires the text watcher while mIsClickAtTopic is still set, so the inserted
            // topic text cannot reopen the picker; the flag is cleared only on the next line.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(builder));
            mIsClickAtTopic = false;
            Editable text = mInputMessage.getText();
            Selection.setSelection(text, text.length());
        }
    }

    /**
     * Null-tolerant wrapper used by onCreate for a topic passed in the launch intent.
     */
    private void insertTopicBean(TopicBean topicBean) {
        if (topicBean != null) {
            insertTopic(topicBean.getTopicName(), topicBean.getTopicId());
        }
        // The flag is cleared afterwards, so typing '#' can open the topic picker again.
        mIsClickAtTopic = false;
    }

    /**
     * True when the input holds any text, whitespace included. Pictures alone do not count, so
     * send refuses a picture-only post and back leaves without confirmation.
     */
    private boolean judgeIsLeagle() {
        return !TextUtils.isEmpty(mInputMessage.getText().toString());
    }

    /**
     * Plays mVideoPath on a loop with both volumes at zero; runs on each resume while a video
     * entity exists and right after a video is picked.
     */
    private void loadVideo() {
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
     * Builds mCurrentDynamicItem from the text, the current time in milliseconds and the author.
     * It must run before uploadAttachment, because a send without attachments posts 704 at once
     * and 704 reads this item. Mentions are translated first, then topics.
     */
    private void prepareToSendState() {
        long time = System.currentTimeMillis();
        String content = mInputMessage.getText().toString();
        String contentToServer = AtContent.translateSendContent(mAtEntities, content).getContent();
        // The @ entities are kept until the post has been sent, so a second prepare in the same
        // session still translates mentions made earlier.
        contentToServer = TopicContent.translateSendContent(mTopicEntities, contentToServer).getContent();
        String uid = LoginAccountManager.getAccount().getUid();
        // The nick comes from the stored contact record of the logged-in uid.
        SmallStaffBean smallStaff = ContactStorage.getSmallStaff(uid);
        mCurrentDynamicItem = new DynamicStateBx();
        DynamicStateBean dynamicStateBean = new DynamicStateBean();
        mCurrentDynamicItem.setDynamicStateBean(dynamicStateBean);
        dynamicStateBean.setContent(contentToServer);
        dynamicStateBean.setTime(time);
        dynamicStateBean.setUid(uid);
        dynamicStateBean.setNick(smallStaff.getName());
        // The address joins province, city and district with no separator, each only if non-empty,
        // and unlike the on-screen label it keeps a district equal to the city: city B with
        // district B gives "BB" here but "B" on screen. Coordinates are copied only when greater
        // than zero.
        if (mLocation != null) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(mLocation.getProvince())) {
                dynamicStateBean.setProvince(mLocation.getProvince());
                builder.append(mLocation.getProvince());
            }
            if (!TextUtils.isEmpty(mLocation.getCity())) {
                builder.append(mLocation.getCity());
                dynamicStateBean.setCity(mLocation.getCity());

            }
            if (!TextUtils.isEmpty(mLocation.getDistrict())) {
                builder.append(mLocation.getDistrict());
                dynamicStateBean.setDistrict(mLocation.getDistrict());
            }
            dynamicStateBean.setAddress(builder.toString());
            if (mLocation.getLatitude() > 0) {
                dynamicStateBean.setLatitude(mLocation.getLatitude());
            }
            if (mLocation.getLongitude() > 0) {
                dynamicStateBean.setLongitude(mLocation.getLongitude());
            }
        }
    }

    /**
     * Refused while a video is chosen. Otherwise shows a three-item menu: take a photo once the
     * camera permission is granted, pick from the album while fewer than nine pictures are chosen,
     * or cancel.
     */
    private void selectPicture() {
        if (!TextUtils.isEmpty(mVideoPath)) {
            Toast.makeText(this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
            return;
        }

        IMMenu popMenu = new IMMenu(DynamicStateSendActivity.this);
        popMenu.addChild(IMMenu.ChildStyle.UP,
                getResources().getColor(R.color.snim_one_level_text_color), R.string.photograph,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                            @Override
                            public void onDenied() {
                                LogX.d(TAG, "permission denied");
                            }

                            @Override
                            public void onGranted() {
                                PicUtil.startTakePhotoForResult(DynamicStateSendActivity.this);
                            }
                        });
                    }
                });

        Resources res = this.getResources();
        popMenu.addChild(IMMenu.ChildStyle.DOWN,
                res.getColor(R.color.snim_one_level_text_color),
                R.string.select_from_phone_album, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mPicUriList != null) {
                            // Nine pictures is the cap: with 9 chosen the toast shows and no
                            // picker opens, and below that the picker gets the current count.
                            if (mPicUriList.size() < 9) {
                                PicUtil.startImageSelectActivityForResult(false,
                                        mPicUriList.size(), DynamicStateSendActivity.this);
                            } else {
                                Toast.makeText(SnApp.getAppContext(),
                                        R.string.exceed_max_picture, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            PicUtil.startImageSelectActivityForResult(false, 0,
                                    DynamicStateSendActivity.this);
                        }

                    }
                });
        popMenu.addChild(IMMenu.ChildStyle.ALONE,
                res.getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        popMenu.show();
    }

    /**
     * A video excludes pictures and a vote, so the video picker opens only when neither is
     * present.
     */
    private void selectVideo() {
        if (!mPicUriList.isEmpty()) {
            Toast.makeText(this, R.string.when_select_picture_cannot_select_video, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mVoteShareInfoEntity != null) {
            Toast.makeText(this, "不能同时选择视频和投票", Toast.LENGTH_SHORT).show();
            return;
        }
        PicUtil.startVideoSelectActivityForResult(this);
    }

    /**
     * Checks in order: login, then the keyboard is hidden, then non-empty text, then the
     * SendDynamicStateTimer rules on the content and pictures. Only result 2 goes on to build and
     * upload the post; 0 and 1 only show a toast.
     */
    private void sendDynamicState() {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);

        getString(R.string.loading_wait_dialog);
        if (!judgeIsLeagle()) {
            Toast.makeText(this, R.string.cannot_send_empty_dynamic,
                    Toast.LENGTH_SHORT).show();
            mSendState.setClickable(true);
            return;
        }
        // The timer comes from getInstanceTimer and is passed on to UpdateStatusRunnable in
        // message 704.
        mDynamicStateTimer = SendDynamicStateTimer.getInstanceTimer();
        String content = mInputMessage.getText().toString();
        int state = mDynamicStateTimer.sendState(content, mPicUriList);
        switch (state) {
            case 0:
                Toast.makeText(this, R.string.send_too_fast, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, R.string.send_failure, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                // The dialog is created only when none is showing; ActivityHandler dismisses and
                // nulls it on the next message, so a later send builds a new one.
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(DynamicStateSendActivity.this);
                    mDialog.setMessage(R.string.loading_wait_dialog);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }
                prepareToSendState();
                uploadAttachment();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the panel, focuses the input and switches the button to the keyboard glyph, then hides
     * the soft keyboard when the focused view has a window token.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpressionBtn.setText(getString(R.string.ttf_keyboard));
        if (getCurrentFocus().getWindowToken() != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Toggle behind the emoji button, chosen by the panel's current visibility.
     */
    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Handles the camera result (request 1015) and needs mounted external storage before anything
     * is added.
     */
    private void toCaptureImage() {
        if (!FileUtil.isSDCARDMounted()) {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            return;
        }

        // sCameraFileSource is static on PicUtil and must point at an existing file for the photo
        // to be added. The media scanner is then run on the new photo.
        if (PicUtil.sCameraFileSource != null
                && PicUtil.sCameraFileSource.exists()) {
            mPicUriList.add(PicUtil.sCameraFileSource.getAbsolutePath());
            // The grid is made visible again because deleting the last picture hides it.
            mGridView.setVisibility(View.VISIBLE);
            mPicAdapter.notifyDataSetChanged();
            MediaScannerConnection.scanFile(this, new String[]{PicUtil.sCameraFileSource.getAbsolutePath()}, null, null);
        }
    }

    /**
     * Starts every upload for a send. Pictures upload independently; the video goes in two steps,
     * first frame and then file. Each pending upload has a key in mUploadingRecordAndPicSet and
     * each success removes its own, so 704 follows the last success. A failure posts 705 and
     * leaves its key in place.
     */
    private void uploadAttachment() {
        mUploadingRecordAndPicSet.clear();
        //没有附件
        if (mVideoShareInfoEntity == null && mPicUriList.isEmpty()) {
            mHandler.sendEmptyMessage(704);
            return;
        }

        // The video key is added before the first frame uploads and removed only when the video
        // file succeeds, so the set cannot empty between the two steps.
        if (mVideoPath != null) {
            // 上传视频记录
            final UploadKey videoKey = UploadKey.generate(mVideoPath);
            mUploadingRecordAndPicSet.add(videoKey);
            uploadVideoFirstFrame(mVideoPath);
        }

        // 将图片的上传路径记录下来
        for (String imagePath : mPicUriList) {
            UploadKey key = UploadKey.generate(imagePath);
            mUploadingRecordAndPicSet.add(key);
        }

        // Every picture key was registered above before any upload starts, so an early success
        // cannot find the set empty while other keys are not yet in it. Example: pictures A and B
        // give {A, B}; A finishing leaves {B}, and only B finishing empties it and posts 704.
        for (int i = 0; i < mPicUriList.size(); i++) {
            final String imagePath = mPicUriList.get(i);
            final UploadKey key = UploadKey.generate(imagePath);
            final File file = new File(imagePath);

            final long size = file.length();
            final String name = file.getName();

            // The path is wrapped as a file URI and turned back into a path by
            // FileUtil.getPathFromUri before it reaches UploadManager.
            final String masterPath = "file://" + imagePath;

            UploadManager.start(key, FileUtil.getPathFromUri(Uri.parse(masterPath)),
                    "permanent",
                    mMyJid, null, new BaseHttpTask.UploadCallBack() {

                        @Override
                        public void onFailure(String msg) {
                            mHandler.sendEmptyMessage(705);
                        }

                        @Override
                        public void onSuccess(String id, Object in_obj) {
                            // load dynamic state upload media to db
                            FileDownloadBean bean = new FileDownloadBean();
                            bean.setFileId(id);
                            bean.setFileName(name);
                            bean.setFileSize(size);
                            bean.setLocalPath(imagePath);
                            // Records the uploaded file id against the local path, name and size.
                            FileDownloadStorage.addOrUpdateFileDownloadBean(bean);

                            // inJustDecodeBounds reads only the image header, giving the width and
                            // height for the post without allocating a bitmap.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            DynamicStateMediaBean mediaBean = new DynamicStateMediaBean();
                            mediaBean.setFileId(id);
                            mediaBean.setFileSize(size);
                            // File type 1 marks pictures; message 704 uses 3 for the video and 2
                            // for its thumbnail.
                            mediaBean.setFileType(1);
                            mediaBean.setFileUploadPath(imagePath);
                            mediaBean.setPicWidth(options.outWidth);
                            mediaBean.setPicHeight(options.outHeight);
                            // 帖子picture
                            mPicMap.put(imagePath, mediaBean);
                            // 移除key
                            mUploadingRecordAndPicSet.remove(key);

                            // 全部上传成功，发送成功
                            if (mUploadingRecordAndPicSet.isEmpty()) {
                                mHandler.sendEmptyMessage(704);
                            }
                        }
                    }, null);
        }
    }

    /**
     * Second video step, started from the first-frame success callback. A missing file posts 705.
     * On success the id, name, size and path go into mVideoShareInfoEntity and mExtraInfo is
     * regenerated from it, so the post's info carries the uploaded ids.
     */
    private void uploadVideo(String videoPath) {
        final UploadKey key = UploadKey.generate(videoPath);
        final File file = new File(videoPath);

        if (!file.exists()) {
            mHandler.sendEmptyMessage(705);
            return;
        }

        final String masterPath = "file://" + videoPath;

        UploadManager.start(key, FileUtil.getPathFromUri(Uri.parse(masterPath)),
                "permanent",
                mMyJid, null, new BaseHttpTask.UploadCallBack() {

                    @Override
                    public void onFailure(String msg) {
                        mHandler.sendEmptyMessage(705);
                    }

                    @Override
                    public void onSuccess(String id, Object in_obj) {
                        // load dynamic state upload media to db
                        FileDownloadBean bean = new FileDownloadBean();
                        bean.setFileId(id);
                        bean.setFileName(file.getName());
                        bean.setFileSize(file.length());
                        bean.setLocalPath(file.getAbsolutePath());
                        FileDownloadStorage.addOrUpdateFileDownloadBean(bean);

                        mVideoShareInfoEntity.setFileId(id);
                        mVideoShareInfoEntity.setFileName(file.getName());
                        mVideoShareInfoEntity.setFileSize(file.length());
                        mVideoShareInfoEntity.setFilePath(file.getAbsolutePath());
                        mExtraInfo = mVideoShareInfoEntity.toJson();
                        // 移除key
                        mUploadingRecordAndPicSet.remove(key);

                        // 全部上传成功，发送成功
                        if (mUploadingRecordAndPicSet.isEmpty()) {
                            mHandler.sendEmptyMessage(704);
                        }
                    }
                }, null);
    }

    /**
     * First video step: reads the first frame through VideoUtils, uploads it under its own key,
     * stores it as the entity's picture fields and only then starts uploadVideo, so the video file
     * is never uploaded before its frame has succeeded.
     */
    private void uploadVideoFirstFrame(final String videoPath) {
        final VideoUtils.FrameInfo info = VideoUtils.getFirstFrameInfo(videoPath);

        // When no first frame can be read, a toast is shown, the video key is dropped and 705 is
        // posted. Nothing is uploaded for the video in that case.
        if (info == null) {
            Toast.makeText(DynamicStateSendActivity.this, R.string.corrupt_video_file, Toast.LENGTH_SHORT).show();
            mUploadingRecordAndPicSet.remove(UploadKey.generate(videoPath));
            mHandler.sendEmptyMessage(705);
            return;
        }

        final File file = new File(info.path);
        if (!file.exists()) {
            mHandler.sendEmptyMessage(705);
            return;
        }

        // This key is built from the frame info, so it is separate from the video key built from
        // the path.
        final UploadKey key = UploadKey.generate(info);
        mUploadingRecordAndPicSet.add(key);

        UploadManager.start(key, info.path, "permanent",
                mMyJid, null, new BaseHttpTask.UploadCallBack() {

                    @Override
                    public void onFailure(String msg) {
                        mHandler.sendEmptyMessage(705);
                    }

                    @Override
                    public void onSuccess(String id, Object in_obj) {
                        // load dynamic state upload media to db
                        FileDownloadBean bean = new FileDownloadBean();
                        bean.setFileId(id);
                        bean.setFileName(file.getName());
                        bean.setFileSize(file.length());
                        bean.setLocalPath(info.path);
                        FileDownloadStorage.addOrUpdateFileDownloadBean(bean);

                        mVideoShareInfoEntity.setPicFileId(id);
                        mVideoShareInfoEntity.setPicFileName(file.getName());
                        mVideoShareInfoEntity.setPicFileSize(file.length());
                        mVideoShareInfoEntity.setPicFilePath(info.path);
                        // 移除key
                        mUploadingRecordAndPicSet.remove(key);

                        uploadVideo(videoPath);
                    }
                }, null);
    }


    /**
     * Dispatches child-screen results by request code: 1017 is the gallery from onItemClick, 1025
     * the topic picker, 1026 the vote creator, 1027 the leave confirmation from onBackPressed and
     * 1028 the location list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1001 appends the returned pictures, while 1017 replaces the list with what the
            // gallery returns: if the gallery hands back two of three paths, the list becomes
            // those two.
            case 1001:
            case 1017:
                if (resultCode == RESULT_OK) {
                    mGridView.setVisibility(View.VISIBLE);
                    Bundle bundle = data.getExtras();
                    ArrayList<MediaSendEntity> arrayList = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    ArrayList<String> selectImagePaths = new ArrayList<>();
                    // (the gallery hands back no list once its last picture is deleted)
                    if (arrayList != null) {
                        for (MediaSendEntity mediaSendEntity : arrayList) {
                            selectImagePaths.add(mediaSendEntity.getPath());
                        }
                    }
                    if (requestCode == 1017) {
                        mPicUriList.clear();
                    }
                    if (!selectImagePaths.isEmpty()) {
                        mPicUriList.addAll(selectImagePaths);
                    }
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
            case 1015:
                toCaptureImage();
                break;
            case 1025: //插入话题弹框
                // A cancelled pick clears both topic flags so typing '#' can open the picker
                // again; an OK pick goes through insertTopic, which clears them when the topic is
                // valid.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        insertTopic(data.getStringExtra(EventUtils.EXTRA_TOPIC_NAME), data.getLongExtra(EventUtils.EXTRA_TOPIC_ID, 0));
                    }
                } else {
                    mIsClickAtTopic = false;
                    mIsWriteAtTopic = false;
                }
                break;
            case 1026:
                // A new vote becomes a VoteShareInfoEntity shown like a launch vote share: type 4,
                // close button visible, vote button disabled.
                if (data != null && data.hasExtra(EventUtils.EXTRA_VOTE_ENTITY)) {
                    VoteEntity entity = data.getParcelableExtra(EventUtils.EXTRA_VOTE_ENTITY);
                    if (entity == null) {
                        return;
                    }
                    ShareInfoEntity shareInfoEntity = EntityTranslator.getShareInfoEntity(entity);
                    mVoteShareInfoEntity = (VoteShareInfoEntity) shareInfoEntity;
                    mCloseShare.setVisibility(View.VISIBLE);
                    mType = 4;
                    initShareVote(mVoteShareInfoEntity);
                    mExtraInfo = mVoteShareInfoEntity.toJson();
                    mInsertVote.setEnabled(false);
                }
                break;
            // Takes the first returned entity as a type 3 video share with rotate 0 and starts
            // muted looping playback at once; an empty result changes nothing.
            case 1116:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    ArrayList<MediaSendEntity> parcelableArrayList = extras.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    if (parcelableArrayList == null || parcelableArrayList.isEmpty()) {
                        return;
                    }
                    mType = 3;
                    MediaSendEntity mediaSendEntity = parcelableArrayList.get(0);
                    mVideoShareInfoEntity = new VideoShareInfoEntity();
                    mVideoShareInfoEntity.setFilePath(mediaSendEntity.getPath());
                    mVideoShareInfoEntity.setDuration((int) mediaSendEntity.getDuration());
                    mVideoShareInfoEntity.setRotate(0);
                    mVideoPath = mediaSendEntity.getPath();
                    initVideoView();
                    loadVideo();

                }
                break;
            // OK from the leave confirmation closes this screen, dismissing any progress dialog
            // first.
            case 1027:
                if (resultCode == RESULT_OK) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    finish();
                }
                break;
            case 1028:
                if (resultCode == RESULT_OK && data != null
                        && data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_LOCATION) != null) {
                    mLocation = data.getParcelableExtra(EventUtils.EXTRA_DYNAMIC_LOCATION);
                    StringBuilder builder = new StringBuilder();
                    // The label is built only when RESULT_OK comes with a location. Any other result
                    // hides the location row and clears mLocation, so a cancelled picker removes a
                    // location chosen before.
                    if (!TextUtils.isEmpty(mLocation.getProvince())) {
                        builder.append(mLocation.getProvince());
                    }
                    if (!TextUtils.isEmpty(mLocation.getCity())) {
                        builder.append(mLocation.getCity());
                    }
                    if (!TextUtils.isEmpty(mLocation.getDistrict())
                            && !TextUtils.equals(mLocation.getCity(), mLocation.getDistrict())) {
                        builder.append(mLocation.getDistrict());
                    }
                    mLocationInfo.setText(builder.toString());
                    mLocationLy.setVisibility(View.VISIBLE);
                } else {
                    mLocationLy.setVisibility(View.GONE);
                    mLocation = null;
                }
                break;
        }
    }

    /**
     * With text entered, leaving is confirmed through CancleSendDynamicStateActivity (result
     * 1027); with empty text the screen closes directly, even when pictures are chosen.
     */
    @Override
    public void onBackPressed() {
        if (judgeIsLeagle()) {
            Intent intent = new Intent(this, CancleSendDynamicStateActivity.class);
            startActivityForResult(intent, 1027);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.notify_sample:
                // Opens the member selector with jids already mentioned in the text excluded, and
                // tags the selection with this class's simple name so EventBusHandler reacts only
                // to selections started here.
                AtContent content = AtContent.translateSendContent(mAtEntities, mInputMessage.getText().toString());
                SelectParamsEntity otherParams = new SelectParamsEntity.Builder()
                        .setMemberSelectType(2)
                        .setExceptJids(content.getJids())
                        .create();
                Intent intent = MemberSelectIntentFactory.create(DynamicStateSendActivity.this, otherParams);
                MemberSelectEventManager.getInstance().setSelectFrom(DynamicStateSendActivity.class.getSimpleName());
                startActivity(intent);
                break;
            case R.id.insert_topic:
                // One topic at most: while the kept topic's name is still in the text the pick is
                // refused with a toast; once it has been deleted the old entity is dropped and the
                // picker opens again.
                if (mTopicEntities.isEmpty()) {
                    mIsClickAtTopic = true;
                    intent = new Intent(DynamicStateSendActivity.this, TopicSelectActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SELECTION_MODE, true);
                    startActivityForResult(intent, 1025);
                } else {
                    TopicEntity topicEntity = mTopicEntities.get(0);
                    if (mInputMessage.getText().toString().contains(topicEntity.getName())) {
                        Toast.makeText(this, "提示话题已选择，请先删除原有话题", Toast.LENGTH_SHORT).show();
                    } else {
                        mTopicEntities.clear();
                        mIsClickAtTopic = true;
                        intent = new Intent(DynamicStateSendActivity.this, TopicSelectActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SELECTION_MODE, true);
                        startActivityForResult(intent, 1025);
                    }
                }
                break;
            case R.id.insert_vote:
                // A vote cannot be added alongside a video.
                if (!TextUtils.isEmpty(mVideoPath)) {
                    Toast.makeText(this, "不能同时选择视频和投票", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, CreateVoteActivity.class);
                intent.putExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL, 0);
                startActivityForResult(intent, 1026);
                break;
            case R.id.title_operate_text:
                sendDynamicState();
                break;
            case R.id.expression:
                // mIsClick is set before toggling so the resize listener shows rather than hides
                // the panel.
                mIsClick = true;
                showOrHideEmojiView();
                break;
            case R.id.edit_sample:
                mExpressionBtn.setText(getString(R.string.ttf_live_emoji));
                hideEmojiView();
            case R.id.dynamic_photo_one:
            case R.id.dynamic_photo_two:
            case R.id.dynamic_photo_three:
            case R.id.dynamic_photo_four:
                // Recent-photo thumbnail, whose tag holds the path set by showPopup. Visible
                // thumbnails are counted before this one is hidden: a count of 1 means it was the
                // last, so the popup is dismissed, and a count of 2 leaves one, so the text is
                // narrowed to 60 dp as showPopup does for a single photo.
                String path = (String) v.getTag();
                mPicUriList.add(path);
                mPicAdapter.notifyDataSetChanged();
                int size = 0;
                for (int i = 0; i < mImageListViews.size(); i++) {
                    if (mImageListViews.get(i).getVisibility() == View.VISIBLE) {
                        size += 1;
                    }
                }
                if (size == 1) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                } else if (size == 2) {
                    if (mShowTextView != null) {
                        float textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                getResources().getDisplayMetrics());
                        mShowTextView.setWidth((int) textWidth);
                    }
                }
                v.setVisibility(View.GONE);
                break;
            case R.id.show_location:
                startActivityForResult(new Intent(this, PoiListActivity.class), 1028);
                break;
            case R.id.close_share:
                // The close button is shown only for vote cards, so this drops the vote: type back
                // to 0, no extra info, vote button enabled again.
                mVoteShareInfoEntity = null;
                mShareLayout.setVisibility(View.GONE);
                mType = 0;
                mExtraInfo = null;
                mInsertVote.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Views are bound before the intent is applied because getIntentAndInitView writes to them. A
     * topic from the launch intent is inserted while mFirstIn is still 1, so the text watcher
     * ignores it. The EventBus subscriber is registered last and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state_send);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mMyJid = LoginAccountManager.getAccount().getUid();
        initTitle();
        init();
        initGridView();
        Intent intent = getIntent();
        long topicId = intent.getLongExtra(EventUtils.EXTRA_TOPIC_ID, 0);
        if (topicId > 0) {
            String topicName = intent.getStringExtra(EventUtils.EXTRA_TOPIC_NAME);
            TopicBean topicBean = new TopicBean();
            topicBean.setTopicId(topicId);
            topicBean.setTopicName(topicName);
            insertTopicBean(topicBean);
        }
        getIntentAndInitView(intent);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * While fewer than nine pictures are chosen, the last grid cell hides the keyboard and opens
     * the picture menu; any other cell opens the gallery (request 1017) with every chosen picture
     * and the tapped position. If the adapter reports 4 cells, position 3 opens the menu.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPicUriList.size() < 9 && position == mGridView.getCount() - 1) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            selectPicture();
        } else {
            ArrayList<Image> list = new ArrayList<>();
            for (String imagePath : mPicUriList) {
                File file = new File(imagePath);
                Image image = new Image(0, null, file.getName(), null, file.getAbsolutePath(),
                        file.length(), 0);
                list.add(image);
            }
            Intent intent = new Intent(DynamicStateSendActivity.this, DynamicStateSendGalleryActivity.class);
            intent.putExtra(EventUtils.EXTRA_DYNAMIC_SELECTED_MEDIAS, list);
            intent.putExtra(EventUtils.EXTRA_DYANMIC_CLICKED_MEDIA_POSITION, position);
            startActivityForResult(intent, 1017);
        }
    }

    /**
     * Bumping mFirstIn lets the text watcher act from the first resume on; playback restarts on
     * every resume while a video entity exists, including returns from child screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFirstIn += 1;
        if (mVideoShareInfoEntity != null) {
            loadVideo();
        }

    }

    /**
     * Touching the input hides the emoji panel and asks for the keyboard; returning false leaves
     * the touch to the EditText as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideEmojiView();
                break;
            case MotionEvent.ACTION_SCROLL:
                onBackPressed();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Fills one thumbnail per recent photo, each tagged with its path and clicking into onClick,
     * and hides the rest of the four slots. With no recent photos it returns without a popup; a
     * popup that is already showing is dismissed instead of shown.
     */
    public void showPopup() {
        final List<String> photos = RecentPhotos.getPhotosForDynamic();
        if (photos == null || photos.size() == 0) {
            return;
        }

        DynamicPhotoShow dynamicPhotoShow = new DynamicPhotoShow(DynamicStateSendActivity.this);
        mPopupWindow = dynamicPhotoShow.getPopupInstance();
        mImageListViews = dynamicPhotoShow.getImageViews();
        mShowTextView = dynamicPhotoShow.getTextView();

        for (int i = 0; i < photos.size(); i++) {
            mImageListViews.get(i).setVisibility(View.VISIBLE);
            // Each photo is decoded scaled to RECENT_PHOTO_HEIGHT and rotated when needed.
            Bitmap bitmap = SessionTools.decodeImageAndRotateIfNeeded(photos.get(i),
                    DynamicPhotoShow.RECENT_PHOTO_HEIGHT);
            mImageListViews.get(i).setImageBitmap(bitmap);
            mImageListViews.get(i).setOnClickListener(this);
            mImageListViews.get(i).setTag(photos.get(i));
        }

        for (int i = photos.size(); i < 4; i++) {
            mImageListViews.get(i).setVisibility(View.GONE);
        }

        int size = photos.size();
        // With one photo the text view is narrowed to 60 dp, converted to pixels from the display
        // density.
        if (size == 1) {
            float textWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            mShowTextView.setWidth((int) textWidth);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Anchored under the grid, 10 pixels to the right.
            mPopupWindow.showAsDropDown(mGridView, 10, 0);
        }

    }

    /**
     * Receives member selections on the main thread; an event whose selectFrom is not this class's
     * simple name is ignored.
     */
    @SuppressWarnings("unused")
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            String selectFrom = event.getSelectFrom();
            if (!TextUtils.equals(selectFrom, DynamicStateSendActivity.class.getSimpleName())) {
                return;
            }
            @SuppressWarnings("unchecked")
            List<SmallStaffBean> beans = event.getList();
            if (null != beans && !beans.isEmpty()) {
                StringBuilder builder = new StringBuilder(mInputMessage.getText());
                for (int i = 0; i < beans.size(); i++) {
                    SmallStaffBean staffBean = beans.get(i);
                    String name = null;
                    String displayName = null;
                    if (staffBean != null) {
                        name = staffBean.getName();
                        displayName = staffBean.getDisplayName();
                    }
                    AtEntity atEntity = new AtEntity(staffBean.getJid(), name, displayName);
                    mAtEntities.add(atEntity);
                    // A trailing '@' is replaced by the mention, so typing '@' and then picking
                    // leaves one mention rather than '@' plus it; otherwise the mention is
                    // appended. Each picked member is also kept in mAtEntities for translation on
                    // send.
                    if (builder.toString().endsWith("@")) {
                        builder.replace(builder.length() - 1, builder.length(), atEntity.toShowString());
                    } else {
                        builder.append(atEntity.toShowString());
                    }
                }
                mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(builder));
                Editable charSequence = mInputMessage.getText();
                Selection.setSelection(charSequence, charSequence.length());
            }
        }
    }

    /**
     * Opens the topic picker when a typed '#' ends the text: the change must insert characters,
     * start at a '#', the text must end with '#', no pick may be in progress and mFirstIn must be
     * past 1. Example: "hi" plus '#' gives "hi#" with start 2, so the picker opens; "h#i" ends in
     * 'i', so it does not.
     */
    private final TextWatcher mStateWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int length = s.length();

            if (start >= 0 && count != 0 && !mIsClickAtTopic && mFirstIn != 1 && TextUtils.equals(String.valueOf(s.charAt(start)), "#") &&
                    TextUtils.equals(String.valueOf(s.charAt(length - 1)), "#")) {
                // If the kept topic's name is still in the text nothing happens; otherwise the old
                // topic is dropped and the picker opens, marked as typed so insertTopic uses
                // topic_behind_format.
                if (mTopicEntities.isEmpty()) {
                    mIsWriteAtTopic = true;
                    mIsClickAtTopic = true;
                    Intent intent = new Intent(DynamicStateSendActivity.this, TopicSelectActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SELECTION_MODE, true);
                    startActivityForResult(intent, 1025);
                } else {
                    TopicEntity topicEntity = mTopicEntities.get(0);
                    if (mInputMessage.getText().toString().contains(topicEntity.getName())) {

                    } else {
                        mTopicEntities.clear();
                        mIsWriteAtTopic = true;
                        mIsClickAtTopic = true;
                        Intent intent = new Intent(DynamicStateSendActivity.this, TopicSelectActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SELECTION_MODE, true);
                        startActivityForResult(intent, 1025);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Nothing runs once the activity is finishing, and every other message first dismisses the
     * progress dialog, including 703.
     */
    public class ActivityHandler extends Handler {
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (msg.what) {
                case 703:
                    showPopup();
                    break;
                case 704:
                    DynamicStateBean dynamicBean = mCurrentDynamicItem.getDynamicStateBean();
                    dynamicBean.setInfo(mExtraInfo);
                    dynamicBean.setType(mType);
                    // The topic id is sent only while the topic name is still in the text; a
                    // deleted topic is dropped instead.
                    if (!mTopicEntities.isEmpty()) {
                        TopicEntity topicEntity = mTopicEntities.get(0);
                        if (mInputMessage.getText().toString().contains(topicEntity.getName())) {
                            dynamicBean.setTopics(String.valueOf(topicEntity.getId()));
                        } else {
                            mTopicEntities.clear();
                        }
                    }
                    // Pictures follow mPicUriList order, paths without an upload result are
                    // skipped, and the picture count is the number kept.
                    if (!mPicMap.isEmpty()) {
                        ArrayList<DynamicStateMediaBean> picList = new ArrayList<>();
                        for (String path : mPicUriList) {
                            DynamicStateMediaBean bean = mPicMap.get(path);
                            if (bean != null) {
                                picList.add(bean);
                            }
                        }
                        dynamicBean.setPictureNum(picList.size());
                        mCurrentDynamicItem.setPictures(picList);
                    }
                    // The video and its thumbnail are built from the ids, sizes and paths that
                    // uploadVideo and uploadVideoFirstFrame stored on the entity.
                    if (mVideoShareInfoEntity != null) {
                        SmallVideoBx smallVideoBx = new SmallVideoBx();
                        mCurrentDynamicItem.setSmallVideoBx(smallVideoBx);

                        DynamicStateMediaBean video = new DynamicStateMediaBean();
                        smallVideoBx.setSmallVideo(video);
                        DynamicStateMediaBean thumb = new DynamicStateMediaBean();
                        smallVideoBx.setThumbnail(thumb);

                        video.setFileId(mVideoShareInfoEntity.getFileId());
                        video.setFileSize(mVideoShareInfoEntity.getFileSize());
                        video.setFileType(3);
                        video.setFileUploadPath(mVideoShareInfoEntity.getFilePath());

                        thumb.setFileId(mVideoShareInfoEntity.getPicFileId());
                        thumb.setFileSize(mVideoShareInfoEntity.getPicFileSize());
                        thumb.setFileType(2);
                        thumb.setFileUploadPath(mVideoShareInfoEntity.getPicFilePath());
                    }
                    // The finished item is sent on the thread pool by UpdateStatusRunnable, which
                    // is given this handler and the timer.
                    ThreadPoolManager.execute(new UpdateStatusRunnable(mHandler, mCurrentDynamicItem, mDynamicStateTimer));
                    break;
                case 705:
                    Toast.makeText(DynamicStateSendActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
                case 400:
                    Toast.makeText(DynamicStateSendActivity.this,
                            R.string.send_success, Toast.LENGTH_SHORT).show();
                    // The finished item is broadcast as SendDynamicEvent and the mentions are
                    // cleared before the screen closes.
                    EventManager.postEvent(new UiEvents.SendDynamicEvent(mCurrentDynamicItem));
                    mAtEntities.clear();
                    finish();
                    break;
                case 402:
                    Toast.makeText(DynamicStateSendActivity.this, R.string.content_has_sensitive_words, Toast.LENGTH_SHORT).show();
                    break;
                case 401:
                    // An arg1 of 1024 gets the no-access toast; otherwise a String in obj is shown
                    // as it is, and anything else gets the generic failure text.
                    if (msg.arg1 == 1024) {
                        Toast.makeText(DynamicStateSendActivity.this, R.string.no_access_rights_contact_douya_team, Toast.LENGTH_SHORT).show();
                    } else {
                        Object obj = msg.obj;
                        if (obj instanceof String) {
                            String message = (String) obj;
                            Toast.makeText(DynamicStateSendActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DynamicStateSendActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 403:
                    Toast.makeText(DynamicStateSendActivity.this, R.string.forum_board_not_existed, Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    Toast.makeText(DynamicStateSendActivity.this, R.string.forum_no_permission_send, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
