/*
 * Builds the paged panel of extra actions that sits under a chat input box. It inflates a
 * three-page ViewPager with dot indicators, creates one InputBarButton per action, and collects
 * the enabled buttons into mButtons in display order. Feature flags read in the constructor decide
 * which optional buttons join that list. Every button shares one ButtonClickListener, which works
 * out the session type from mSessionId, records a click event for that type, and then calls a
 * handler chosen by the button's tag. Some handlers start activities for result from the outermost
 * Activity, and the rest are empty hooks for subclasses, so setSessionId should be called first
 * and the context must be an Activity.
 */
package com.mivaro.snmessenger.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.SubmitClickEventLogRunnable;
import com.mivaro.snmessenger.contacts.SingleChoiceContactActivity;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.location.OfficeLocationActivity;
import com.mivaro.snmessenger.session.EditTextActivity;
import com.mivaro.snmessenger.session.MyViewPageAdapter;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.setting.favorite.FavoriteListActivity;
import com.mivaro.snmessenger.voting.create.CreateVoteActivity;

import java.util.ArrayList;

/**
 * Subclasses supply behaviour by overriding the empty on...Click hooks, and they can read the
 * public page, row and button fields that init fills.
 */
public class BaseInputBar extends LinearLayout {

    private static final String TAG = BaseInputBar.class.getSimpleName();
    public static final int BUTTON_COUNT_PER_ROW = 4;
    /**
     * Each button stores one of these strings with setTag, and ButtonClickListener.onClick
     * switches on it. Every value must therefore stay unique and equal to its case label, or the
     * click falls to the default branch and does nothing.
     */
    public static final String TAG_PICTURE = "picture";
    public static final String TAG_VIDEO = "video";
    public static final String TAG_FILE = "file";
    public static final String TAG_RED_ENVELOPE = "red_envelope";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_BAR = "bar";
    public static final String TAG_VOTE = "vote";
    public static final String TAG_ROOM_TOPIC = "room_topic";
    public static final String TAG_AUDIO_CALL = "audio_call";
    public static final String TAG_VIDEO_MEETING = "video_meeting";
    public static final String TAG_AUDIO_MEETING = "audio_meeting";
    public static final String TAG_NETWORK_MEETING = "network_meeting";
    public static final String TAG_NAMECARD = "namecard";
    public static final String TAG_COMMENT_AGENT = "comment_agent";
    public static final String TAG_ASR = "asr";
    public static final String TAG_SCHEDULE = "schedule";
    public static final String TAG_SUNING_DOCUMENT = "suning_file";
    public static final String TAG_FAVORITE = "favorite";
    public static final String TAG_OFFICE_LOCATION = "office_location";
    public static final String TAG_SEND_EMAIL = "send_email";
    public static final String TAG_ROOM_REPORT = "room_report";

    /**
     * Found with findViewById inside the layout that the constructor inflates into this view, so
     * it is null if that inflate is skipped or reordered.
     */
    public ViewPager addSessionViewPager;
    public View mFirstView;
    public View mSecondView;
    public View mThirdView;
    /**
     * Holds exactly three pages in order. Its size sets how many indicator dots initPointViews
     * draws and which positions onPageSelected can receive.
     */
    public ArrayList<View> mList;
    public MyViewPageAdapter mAdapter;
    /**
     * Rebuilt on every initPointViews call and indexed by page position in onPageSelected, so its
     * length always matches mList at the time the listener was made.
     */
    private ImageView[] mPointViews;
    private LinearLayout mPointViewsGroup;
    /**
     * Each page inflates the same layout, so the ids row1 and row2 resolve to a separate pair of
     * row views on every page.
     */
    public LinearLayout mPage1Row1, mPage1Row2;
    public LinearLayout mPage2Row1, mPage2Row2;
    public LinearLayout mPage3Row1, mPage3Row2;
    /**
     * An ordered list filled by addBarButtons. Nothing here removes entries, so each further call
     * appends every button again.
     */
    public ArrayList<InputBarButton> mButtons = new ArrayList<>();
    public InputBarButton mPicture, mVideo, mFile;    // 也是iconfont的TextView
    /**
     * Feature flags, each read once in the constructor before init runs. A later change in
     * FunctionManager is not seen by an existing bar.
     */
    public boolean mRedEnvelopeFunction = false;
    public boolean mPPVideoConferenceFunction = false;
    public boolean mPPVideoMeetingBigFunction = false;
	public boolean mDirectBroadcast = false;
    public boolean mPPVoiceConferenceFunction = false;
    public boolean mVoiceCatFunction = false;
    public boolean mSendMailFunction = false;
    public boolean mPPCallFunction = false;
    public boolean mSNDocFunction = false;

    /**
     * All of these are created in init whether or not their feature is on. Only addBarButtons
     * decides which of them enter mButtons.
     */
    public InputBarButton mRedPacket, mLocation, mBar, mVote, mRoomTopic,
                             mAudioCall, mVideoMeeting, mAudioMeeting, mLiveMeeting, mNameCard, mCommentAgent,
                             mASR, mSchedule, mSuningDoc, mFavovite, mOfficeLocation,
                             mSendEmail, mRoomReport;

    /**
     * Null until setSessionId is called. onClick turns it into mSessionType on every click, and
     * onOnlineFileClick appends it to the link it opens.
     */
    private String mSessionId;
    /** 显示的是哪个聊天区域 */
    private int mSessionType;
    /**
     * Kept so that a later initPointViews call can detach the previous listener before it adds a
     * new one.
     */
    public ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Must be an Activity: every handler casts it before calling getContainerActivity or starting
     * an activity.
     */
    public Context mContext;

    public BaseInputBar(Context context) {
        this(context, null);
    }

    public BaseInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public BaseInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Must exist before init, because init passes mListener to setOnClickListener on every
        // button. If it were assigned later, every button would hold a null listener.
        mListener = new ButtonClickListener();
        // Inflated with attachToRoot true before init, because init looks up session_viewpager and
        // point_group with findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.session_extension_viewpage, this, true);
        // An optional feature counts as on if any one of its keys is enabled. For example, the red
        // packet button appears when either NEW_RED_PACKETS or WALLET is on.
        mRedEnvelopeFunction = FunctionManager.isFunctionEnabled("NEW_RED_PACKETS") ||
                FunctionManager.isFunctionEnabled("WALLET");
        mPPVideoConferenceFunction = FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE") ||
                FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO");
        mPPVideoMeetingBigFunction = FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE");
		mDirectBroadcast = FunctionManager.isFunctionEnabled("DIRECT_BROADCAST");
        mPPVoiceConferenceFunction = FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE") ||
                FunctionManager.isFunctionEnabled("IMPORTANT-VOICE");
        mSendMailFunction = FunctionManager.isFunctionEnabled("MAIL");
        mPPCallFunction = FunctionManager.isFunctionEnabled("PP-CALL");
        mVoiceCatFunction = FunctionManager.isFunctionEnabled("VOICE_CAT");
        mSNDocFunction = FunctionManager.isFunctionEnabled("SNDOC");

        // Both mContext and the flags have to be set before init, because init inflates with
        // mContext and ends in addBarButtons, which reads the flags.
        mContext = context;
        init();
    }

    private void init() {
        addSessionViewPager = (ViewPager) findViewById(R.id.session_viewpager);

        // 填充视图
        mFirstView = LayoutInflater.from(mContext).inflate(R.layout.input_extension_select, null);
        // Inflated with a null parent, so each page is a free-standing view tree with its own
        // rows.
        mSecondView = LayoutInflater.from(mContext).inflate(R.layout.input_extension_select, null);
        mThirdView = LayoutInflater.from(mContext).inflate(R.layout.input_extension_select, null);

        // 点视图
        mPointViewsGroup = (LinearLayout) findViewById(R.id.point_group);

        // 将要分页显示的View装入数组中
        mList = new ArrayList<>();
        mList.add(mFirstView);
        mList.add(mSecondView);
        mList.add(mThirdView);

        // 设置Adapter适配器
        mAdapter = new MyViewPageAdapter(mContext, mList);
        // The adapter is set before setCurrentItem and before initPointViews. The dots mirror
        // mList.size(), and dot 0 is drawn as selected to match page 0.
        addSessionViewPager.setAdapter(mAdapter);
        addSessionViewPager.setCurrentItem(0);  // 设置第一个为初始显示内容

        // 注册滑动监听事件
        initPointViews();

        // 初始化各个页面的容器
        mPage1Row1 = (LinearLayout) mFirstView.findViewById(R.id.row1);
        // Rows are looked up on the page view rather than on this bar, because the page views are
        // not children of this layout at this point.
        mPage1Row2 = (LinearLayout) mFirstView.findViewById(R.id.row2);

        mPage2Row1 = (LinearLayout) mSecondView.findViewById(R.id.row1);
        mPage2Row2 = (LinearLayout) mSecondView.findViewById(R.id.row2);

        mPage3Row1 = (LinearLayout) mThirdView.findViewById(R.id.row1);
        mPage3Row2 = (LinearLayout) mThirdView.findViewById(R.id.row2);


        // 图片
        mPicture = new InputBarButton(mContext);
        // Each button gets an icon-font string, a label, a tag from the TAG_ constants and the
        // shared mListener. The tag alone decides what a click does.
        mPicture.setIcon(R.string.ttf_picture_solid);
        mPicture.setText(R.string.picture);
        mPicture.setTag(TAG_PICTURE);
        mPicture.setOnClickListener(mListener);
        // 摄像头
        mVideo = new InputBarButton(mContext);
        mVideo.setIcon(R.string.ttf_camera_solid);
        mVideo.setText(R.string.capture);
        mVideo.setTag(TAG_VIDEO);
        mVideo.setOnClickListener(mListener);
        // 文件
        mFile = new InputBarButton(mContext);
        mFile.setIcon(R.string.ttf_file_solid);
        mFile.setText(R.string.file);
        mFile.setTag(TAG_FILE);
        mFile.setOnClickListener(mListener);
        // 红包
        mRedPacket = new InputBarButton(mContext);
        mRedPacket.setIcon(R.string.ttf_red_packet_solid);
        mRedPacket.setText(R.string.red_packet);
        mRedPacket.setTag(TAG_RED_ENVELOPE);
        mRedPacket.setOnClickListener(mListener);
        // 位置共享
        mLocation = new InputBarButton(mContext);
        mLocation.setIcon(R.string.ttf_location_solid);
        mLocation.setText(R.string.location);
        mLocation.setTag(TAG_LOCATION);
        mLocation.setOnClickListener(mListener);
        // 阅后即焚
        mBar = new InputBarButton(mContext);
        mBar.setIcon(R.string.ttf_burn_after_reading_solid);
        mBar.setText(R.string.burn_after_reading_msg);
        mBar.setTag(TAG_BAR);
        mBar.setOnClickListener(mListener);
        // 投票
        mVote = new InputBarButton(mContext);
        mVote.setIcon(R.string.ttf_vote_solid);
        mVote.setText(R.string.vote);
        mVote.setTag(TAG_VOTE);
        mVote.setOnClickListener(mListener);
        // 话题
        mRoomTopic = new InputBarButton(mContext);
        mRoomTopic.setIcon(R.string.ttf_chat_topic_solid);
        mRoomTopic.setText(R.string.group_topics);
        mRoomTopic.setTag(TAG_ROOM_TOPIC);
        mRoomTopic.setOnClickListener(mListener);
        // 语音通话
        mAudioCall = new InputBarButton(mContext);
        mAudioCall.setIcon(R.string.ttf_call_solid);
        mAudioCall.setText(R.string.voice_call);
        mAudioCall.setTag(TAG_AUDIO_CALL);
        mAudioCall.setOnClickListener(mListener);
        // 视频会议
        mVideoMeeting = new InputBarButton(mContext);
        mVideoMeeting.setIcon(R.string.ttf_video_live_solid);
        mVideoMeeting.setText(R.string.video_meeting);
        mVideoMeeting.setTag(TAG_VIDEO_MEETING);
        mVideoMeeting.setOnClickListener(mListener);

        // Tagged TAG_NETWORK_MEETING, and added to mButtons only when mDirectBroadcast is on.
        mLiveMeeting = new InputBarButton(mContext);
        mLiveMeeting.setIcon(R.string.ttf_my_honor_solid);
        mLiveMeeting.setText(R.string.live_training);
        mLiveMeeting.setTag(TAG_NETWORK_MEETING);
        mLiveMeeting.setOnClickListener(mListener);
        // 名片
        mNameCard = new InputBarButton(mContext);
        mNameCard.setIcon(R.string.ttf_member_solid);
        mNameCard.setText(R.string.vcard);
        mNameCard.setTag(TAG_NAMECARD);
        mNameCard.setOnClickListener(mListener);
        // 评论
        mCommentAgent = new InputBarButton(mContext);
        mCommentAgent.setIcon(R.string.ttf_heart_solid);
        mCommentAgent.setText(R.string.comments);
        mCommentAgent.setTag(TAG_COMMENT_AGENT);
        mCommentAgent.setOnClickListener(mListener);
        // 语音识别
        mASR = new InputBarButton(mContext);
        mASR.setIcon(R.string.ttf_record_solid);
        mASR.setText(R.string.voice_input);
        mASR.setTag(TAG_ASR);
        mASR.setOnClickListener(mListener);

        mSchedule = new InputBarButton(mContext);
        mSchedule.setIcon(R.string.ttf_schedule_solid);
        mSchedule.setText(R.string.schedule);
        mSchedule.setTag(TAG_SCHEDULE);
        mSchedule.setOnClickListener(mListener);

        //收藏
        mFavovite = new InputBarButton(mContext);
        mFavovite.setIcon(R.string.ttf_star_solid);
        mFavovite.setText(R.string.favorite);
        mFavovite.setTag(TAG_FAVORITE);
        mFavovite.setOnClickListener(mListener);
        //办公位置
        mOfficeLocation = new InputBarButton(mContext);
        mOfficeLocation.setIcon(R.string.ttf_office_location_solid);
        mOfficeLocation.setText(R.string.office_location);
        mOfficeLocation.setTag(TAG_OFFICE_LOCATION);
        mOfficeLocation.setOnClickListener(mListener);
        //音视频会议
        mAudioMeeting = new InputBarButton(mContext);
        mAudioMeeting.setIcon(R.string.ttf_audio_meeting_solid);
        mAudioMeeting.setText(R.string.audio_meeting);
        mAudioMeeting.setTag(TAG_AUDIO_MEETING);
        mAudioMeeting.setOnClickListener(mListener);
        //发送邮件
        mSendEmail = new InputBarButton(mContext);
        mSendEmail.setIcon(R.string.ttf_email_solid);
        mSendEmail.setText(R.string.email);
        mSendEmail.setTag(TAG_SEND_EMAIL);
        mSendEmail.setOnClickListener(mListener);
        //在线文档
        mSuningDoc = new InputBarButton(mContext);
        mSuningDoc.setIcon(R.string.ttf_online_file_solid);
        mSuningDoc.setText(R.string.suning_document);
        mSuningDoc.setTag(TAG_SUNING_DOCUMENT);
        mSuningDoc.setOnClickListener(mListener);

        mRoomReport = new InputBarButton(mContext);
        // Unlike the other buttons, this one uses a drawable image instead of an icon-font glyph.
        mRoomReport.setImageBackground(R.drawable.icon_room_report_black);
        mRoomReport.setText(R.string.group_work_report);
        mRoomReport.setTag(TAG_ROOM_REPORT);
        mRoomReport.setOnClickListener(mListener);

        // 设置底部功能栏
        addBarButtons();
    }

    /**
     * Appends buttons in display order: twelve always, plus red packet, audio call, video meeting,
     * audio meeting and live meeting when their flags are on, which gives 12 to 17 entries. For
     * example, with only mPPCallFunction on, mAudioCall lands at index 7, right after mRoomTopic.
     */
    public void addBarButtons(){
        mButtons.add(mPicture);
        mButtons.add(mVideo);
        mButtons.add(mFile);
        // Inserted right after mFile, so turning this flag on shifts mLocation and every later
        // button one place to the right.
        if (mRedEnvelopeFunction) {
            mButtons.add(mRedPacket);
        }
        mButtons.add(mLocation);
        mButtons.add(mBar);

        mButtons.add(mVote);
        mButtons.add(mRoomTopic);
        if (mPPCallFunction) {
            mButtons.add(mAudioCall);
        }

        if (mPPVideoConferenceFunction) {
            mButtons.add(mVideoMeeting);
        }

        if (mPPVoiceConferenceFunction) {
            mButtons.add(mAudioMeeting);
        }

		if (mDirectBroadcast) {
            mButtons.add(mLiveMeeting);
        }

        mButtons.add(mNameCard);
        mButtons.add(mCommentAgent);
        mButtons.add(mSchedule);
        mButtons.add(mASR);
        mButtons.add(mRoomReport);
    }

    /**
     * Follows getParent() until it reaches an Activity with no parent and returns that one. An
     * activity nested inside a parent activity therefore starts its results from the outermost
     * one. A null argument returns null, and an activity with no parent returns itself.
     */
    public Activity getContainerActivity(Activity act){
        if(act == null)
            return null;

        Activity parentAct = null;

        do{
            parentAct = act.getParent();

            if(parentAct == null)
                break;
            else
                act = parentAct;
        }while(true);

        return act;
    }
    /** The listener to listen the events of the Bottom Buttons. */
    public View.OnClickListener mListener;


    /**
     * Can be called again after mList changes. It clears the old dots and detaches the earlier
     * page listener before rebuilding, so listeners never stack up.
     */
    public void initPointViews() {
        int mPointViewsCount = 0;
        // A null page list counts as zero pages, which hides the dot row below.
        if (mList == null) {
            mPointViewsCount = 0;
        } else {
            mPointViewsCount = mList.size();
        }
        mPointViewsGroup.removeAllViews();

        if (mPageChangeListener != null) {
            addSessionViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // With the three pages built in init, this branch shows three dots.
        if (mPointViewsCount < 2) { // 少于2页时不显示点
            mPointViewsGroup.setVisibility(View.GONE);
        } else {
            mPointViewsGroup.setVisibility(View.VISIBLE);
            mPointViews = new ImageView[mPointViewsCount];
            for (int i = 0; i < mPointViewsCount; i++) {
                ImageView view = new ImageView(getContext());
                // Each dot is 16 by 16 pixels, with a 16-pixel gap after every dot except the
                // last. With three dots the row is 3 × 16 + 2 × 16 = 80 pixels wide.
                LayoutParams params = new LayoutParams(16, 16);
                if (i < mPointViewsCount - 1) {
                    params.setMargins(0, 0, 16, 0);
                } else {
                    params.setMargins(0, 0, 0, 0);
                }
                view.setLayoutParams(params);
                mPointViews[i] = view;
                // Dot 0 starts gray, matching setCurrentItem(0) in init, until the first page
                // change.
                if (i == 0) {
                    // 默认选中第一张图片
                    mPointViews[i].setBackgroundResource(R.drawable.circle_point_gray);
                } else {
                    mPointViews[i].setBackgroundResource(R.drawable.circle_point_white);
                }
                mPointViewsGroup.addView(view);
            }

            mPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Marks the selected dot gray and every other dot white. For example,
                    // selecting position 2 makes dot 2 gray and dots 0 and 1 white.
                    int pointViewSize = mPointViews.length;
                    for (int i = 0; i < pointViewSize; i++) {
                        if (position == i) {
                            mPointViews[i]
                                    .setBackgroundResource(R.drawable.circle_point_gray);
                        } else {
                            mPointViews[i]
                                    .setBackgroundResource(R.drawable.circle_point_white);
                        }
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            };
            addSessionViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    /**
     * Opens vote creation with request code 1004, started from the outermost activity. The result
     * arrives in that activity's onActivityResult, not in this view.
     */
    public void onVoteButtonClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, CreateVoteActivity.class);
        intent.putExtra(EventUtils.EXTRA_VOTE_SHARE_MODE_OPTIONAL, 1);
        getContainerActivity(((Activity) mContext)).startActivityForResult(intent,
                1004);
    }

    /**
     * Reuses EditTextActivity as a room-topic editor with a 100-character limit and non-empty
     * input required. It is started for result with request code 1005.
     */
    public void onRoomTopicButtonClick() {
        Intent intent = new Intent();

        // 话题的最大长度
        intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_MAX_COUNT, 100);
        intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_TITLE,
                mContext.getString(R.string.publish_group_topic));
        // 提示文字
        intent.putExtra(EventUtils.EXTRA_EDIT_INFO_ACTIVITY_HINT,
                mContext.getString(R.string.format_input_room_topic, 100));
        intent.putExtra(EventUtils.EXTRA_EDIT_INFO_SHOULD_NOT_EMPTY, true);
        intent.putExtra(EventUtils.EXTRA_EDIT_ROOM_TOPIC, true);

        intent.setClass(mContext, EditTextActivity.class);

        getContainerActivity(((Activity) mContext)).startActivityForResult(intent,
                1005);
    }

    public void onLocationButtonClick() {
        // Final so that the anonymous PermissionResultAction can set its target class once
        // permission is granted.
        final Intent intent = new Intent();

        // The outermost activity must implement IRequestPermission, or this cast throws
        // ClassCastException.
        IRequestPermission requestPermission = (IRequestPermission) getContainerActivity((Activity) mContext);
        String[] permission = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        // Asks for both coarse and fine location. Only onGranted opens LocationActivity, with
        // request code 1002, while onDenied only writes a debug log.
        requestPermission.requestPermissionsIfNecessary(permission, new PermissionResultAction() {
            @Override
            public void onGranted() {
                intent.setClass(mContext, LocationActivity.class);
                getContainerActivity(((Activity) mContext)).startActivityForResult(
                        intent,
                        1002);
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
            }
        });
    }

    /**
     * Opens the single-choice contact picker in vcard mode with its own titles, and expects the
     * result under request code 1012 in the outermost activity.
     */
    public void onNameCardButtonClick(){
        Intent intent = new Intent();
        intent.setClass(mContext, SingleChoiceContactActivity.class);
        intent.putExtra(EventUtils.EXTRA_FROM, SessionListActivity.TAG);
        intent.putExtra(EventUtils.EXTRA_GET_VCARD_JID, true);
        intent.putExtra(EventUtils.EXTRA_CONTACT_TITLE, mContext.getString(R.string.create_vcard));
        intent.putExtra(EventUtils.EXTRA_MARK_TITLE, mContext.getString(R.string.vcard_file_send));
        getContainerActivity(((Activity) mContext)).startActivityForResult(intent, 1012);
    }
    /**
     * Starts OfficeLocationActivity for result with request code 1053 from the outermost activity.
     */
    public void onOfficeLocationButtonClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, OfficeLocationActivity.class);
        getContainerActivity(((Activity)mContext)).startActivityForResult(intent, 1053);
    }

    /**
     * Opens the favorites list with EXTRA_MODE set to 1, for result with request code 1056.
     */
    public void onFavoriteClick() {          // 收藏
       Intent intent = new Intent();
        intent.setClass(mContext, FavoriteListActivity.class);
        intent.putExtra(EventUtils.EXTRA_MODE, 1);
        getContainerActivity(((Activity)mContext)).startActivityForResult(intent, 1056);
    }

    // 在线文件
    public void onOnlineFileClick() {
        Intent intent = new Intent();
        // Despite its name, the local sessionId below holds the full link passed to the browser,
        // not the id itself.
        intent.setClass(mContext, BrowserActivity.class);

        // The online document host is reached through the server setting.
        String sessionId = com.mivaro.imengine.util.ServerAddress.rewrite(HttpConstants.URL_SUNING_FILE);
        // The id is appended only when it is non-empty. For example, an id of abc gives the
        // rewritten URL followed by ?sessionId=abc, while a null or empty id leaves the bare URL.
        if (!TextUtils.isEmpty(mSessionId)) {
            sessionId = sessionId + "?sessionId=" + mSessionId;
        }

        intent.putExtra(EventUtils.EXTRA_LINK_URL, sessionId);
        // Uses startActivity on mContext directly, not for result and not through
        // getContainerActivity, so no result comes back to any activity.
        mContext.startActivity(intent);
        // After the browser is started, a click-log runnable built with 14 is handed to
        // ThreadPoolManager.execute.
        ThreadPoolManager.execute(new SubmitClickEventLogRunnable(
                14)) ;
    }

    // ======================子类实现需要细粒度的回调函数=====================
    public void onPictureButtonClick() {};
    /**
     * These hooks are empty here. For their tags, the listener only records the click event unless
     * a subclass overrides the hook.
     */
    public void onVideoButtonClick() {};
    public void onFileButtonClick() {};
    public void onRedEnvelopeButtonClick() {};
    public void onBurnAfterReadButtonClick() {};
    public void onAudioCallClick() {};
    public void onVideoMeetingClick() {};
    public void onNetworkMeetingClick() {};
    public void onCommentAgentButtonClick() {};
    public void onASRButtonClick() {};
    public void onSendMailClick() {};
    public void onRoomReportClick(){}
    public void onScheduleButtonClick() {};
    public void onAudioMeetingClick() {};

    /**
     * 设置sessionId
     */
    public void setSessionId(String sessionId) {
        // Should be called before the first click: onClick derives the session type from this
        // value, and onOnlineFileClick reads it when building the link.
        this.mSessionId = sessionId;
    }


    /**
     * A non-static inner class, so it reads mSessionId and writes mSessionType on the enclosing
     * bar.
     */
    public class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Recomputed on every click, so a new id from setSessionId takes effect at once. Only
            // types 0 and 1 map to event codes below; other types record nothing but still reach
            // the handler.
            mSessionType = ProtocolUtils.getSessionTypeBySessionId(mSessionId);
            // Every button built in init carries a String tag. A view with no tag would make the
            // String switch throw NullPointerException.
            String tag = (String) v.getTag();
            switch (tag) {
                case TAG_PICTURE:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_6");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_5");
                    }
                    onPictureButtonClick();
                    break;
                case TAG_VIDEO:     // 相机
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_7");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_6");
                    }
                    onVideoButtonClick();
                    break;
                case TAG_FILE:      // 文件
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_13");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_8");
                    }
                    onFileButtonClick();
                    break;
                case TAG_RED_ENVELOPE:  // 红包
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_28");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_22");
                    }
                    onRedEnvelopeButtonClick();
                    break;
                case TAG_LOCATION:  // 位置
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_31");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_25");
                    }
                    onLocationButtonClick();
                    break;
                case TAG_BAR:       // 阅后即焚
                    // Burn-after-reading picks its event code from the button's current mode
                    // rather than from the session type.
                    if (mBar.isBarMode()) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_25");
                    } else {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_26");
                    }
                    onBurnAfterReadButtonClick();
                    break;
                // Audio call, comment agent and room report record no click event here and go
                // straight to their hooks.
                case TAG_AUDIO_CALL:
                    onAudioCallClick();
                    break;
                // Video meeting and audio meeting record an event only for session type 0.
                case TAG_VIDEO_MEETING:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_10");
                    }
                    onVideoMeetingClick();
                    break;
                case TAG_NETWORK_MEETING:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_6");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_5");
                    }
                    onNetworkMeetingClick();
                    break;
                case TAG_COMMENT_AGENT:
                    onCommentAgentButtonClick();
                    break;
                case TAG_ASR:    // 语音输入
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_23");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_18");
                    }
                    onASRButtonClick();
                    break;
                case TAG_NAMECARD:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_30");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_24");
                    }
                    onNameCardButtonClick();
                    break;
                // Vote and room topic record an event only for session type 1, and then start
                // their activity in every case.
                case TAG_VOTE:
                    if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_20");
                    }
                    onVoteButtonClick();
                    break;
                case TAG_ROOM_TOPIC:
                    if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_19");
                    }
                    onRoomTopicButtonClick();
                    break;
                case TAG_SCHEDULE:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_22");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_17");
                    }
                    onScheduleButtonClick();
                    break;
                case TAG_FAVORITE:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_27");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_21");
                    }
                    onFavoriteClick();
                    break;
                case TAG_OFFICE_LOCATION:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_29");
                    } else if (mSessionType == 1) {
                            LogReportingManager.getInstance().setCustomClickEvent("6_8_23");
                        }
                    onOfficeLocationButtonClick();
                    break;
                case TAG_AUDIO_MEETING:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_11");
                    }
                    onAudioMeetingClick();
                    break;
                case TAG_SEND_EMAIL:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_21");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_16");
                    }
                    onSendMailClick();
                    break;
                case TAG_SUNING_DOCUMENT:
                    if (mSessionType == 0) {
                        LogReportingManager.getInstance().setCustomClickEvent("5_2_12");
                    } else if (mSessionType == 1) {
                        LogReportingManager.getInstance().setCustomClickEvent("6_8_7");
                    }
                    onOnlineFileClick();
                    break;
                case TAG_ROOM_REPORT:
                    onRoomReportClick();
                    break;
                // A tag that matches no case is ignored, so a new button needs its own case here.
                default:
                    break;
            }
        }

    }
}
