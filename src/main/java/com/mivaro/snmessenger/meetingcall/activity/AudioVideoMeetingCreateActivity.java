/*
 * Lets the user set up an audio or video meeting by choosing members, a subject and starting mic,
 * speaker and camera states, then creates it on the server. The create button leads to
 * createAudioOrVideoMeeting, which checks the input and starts a token request. When the token
 * arrives, CreateMeetingHandler either starts a Somo session (finished through EventBusHandler
 * events) or creates a room through the Lanvivia SDK (finished through RoomStatusListener). Both
 * paths end in meetingCreateReq, which sends the room key and members to the server. The server's
 * answer comes back to the same handler, which opens the meeting room or shows a conflict dialog
 * that can retry with forceCreate set.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.MeetingCreateReqRunnable;
import com.mivaro.snmessenger.businessunit.MeetingTokenReqRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberSelectActivity;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.adapter.SelectedMemberGridViewAdapter;
import com.mivaro.snmessenger.meetingcall.somo.SomoEvents;
import com.mivaro.snmessenger.meetingcall.somo.SomoSDKController;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import beldavia.sdk.IRoomManager;
import beldavia.sdk.IRoomStatusListener;
import beldavia.sdk.ILanviviaSDK;
import beldavia.sdk.LanviviaSDK;
import beldavia.sdk.LanviviaSDKConfig;

/**
 * des:视频会议创建页面
 */
public class AudioVideoMeetingCreateActivity extends BaseActivity implements View.OnClickListener {

    private static final int MAX_NETWORK_MEETING_NAME_LENGTH = 15; //创建网络会议名称最大长度
    private IconText mCancel;
    private GridView mGridView;
    private TextView mTextMute;
    private TextView mTextHandsFree;
    private TextView mTextCamera;
    private IconText mOperationMute;
    private IconText mOperationHandsFree;
    private IconText mOperationCamera;
    private RelativeLayout mVideoSetting;
    private EditText mSubjectEdit;
    /**
     * Starting media states, switched by the icon clicks and passed to the meeting room only for
     * video types; all three start on.
     */
    private boolean mAudioEnable = true;
    private boolean mIsHandsFree = true;
    private boolean mVideoEnable = true;
    /**
     * One of the MeetingTools LOCAL_MEETING_TYPE_* values from the launching intent; it picks the
     * hint, member limits, request type and success extras, and defaults to 0 when the extra is
     * absent.
     */
    private int mMeetingLocalType;
    private ArrayList<SelectedMemberGridViewAdapter.OperateIconData> mOperateIcons;
    /**
     * The grid's backing list, shared with the adapter, so every change here must be followed by
     * notifyDataSetChanged; initView puts the current user's entry at index 0.
     */
    private ArrayList<SmallStaffBean> mSelectedMemberList = new ArrayList<>();
    private SelectedMemberGridViewAdapter mMemberGridViewAdapter;
    /**
     * Built during activity construction with the no-argument Handler constructor, so it binds to
     * that thread's looper and handleMessage runs there; it is passed to both request runnables
     * and the SDK callbacks.
     */
    private CreateMeetingHandler mCreateMeetingHandler = new CreateMeetingHandler();
    private ILanviviaSDK mLanviviaSDK;
    private IRoomManager mRoomManager;
    private String mSubject;
    private String mMyJid;
    private ArrayList<SmallStaffBean> mExtraSelectedMemberList;
    private EventBusHandler mEventBusHandler;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Room or session key produced by the Lanvivia room or the Somo session; it is sent with the
     * create request and reused when a conflict dialog forces creation.
     */
    private String mRoomKey;
    /**
     * Chat session id from the "sid" extra; when present, members are picked from that room
     * instead of the general member selector.
     */
    private String mSessionId;
    /**
     * Remaining free slots, computed when the invite icon is tapped and checked again in
     * onActivityResult.
     */
    private int mMaxCount;
    private boolean mIsLargeRoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_audio_video_meeting_create);
        // Posted before any other setup so that a loading screen which launched this page can
        // close itself.
        EventBus.getDefault().post(new UiEvents.FinishPreInfoLoadingActivityEvent());
        mSessionId = getIntent().getStringExtra("sid");
        mMeetingLocalType = getIntent().getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        mIsLargeRoom = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_LARGE_ROOM, false);
        // May be null when the caller passes no preselected members; initView checks for that.
        mExtraSelectedMemberList = getIntent().getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mEventBusHandler = new EventBusHandler();
        // A separate subscriber object is registered so that only its methods receive events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(mEventBusHandler);
        initView();
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSubjectEdit = findViewById(R.id.subject_edit);
        // Caps typed subjects at MAX_NETWORK_MEETING_NAME_LENGTH characters; the default subject
        // built from the user's name is not passed through this filter.
        mSubjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NETWORK_MEETING_NAME_LENGTH)});
        mGridView = findViewById(R.id.grid_view);
        // The current user is always the first member; removal mode refuses to remove this entry
        // because of the isMyJid check.
        mSelectedMemberList.add(SmallStaffCache.get(mMyJid));
        if (mExtraSelectedMemberList != null && !mExtraSelectedMemberList.isEmpty()) {
            mSelectedMemberList.addAll(mExtraSelectedMemberList);
        }
        String myName = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();
        // The hint shows the default subject that createAudioOrVideoMeeting will use if the field
        // is left empty; a type not listed here gets no hint.
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
            mSubjectEdit.setHint(getString(R.string.format_video_meeting_default_subject, myName));
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
            mSubjectEdit.setHint(getString(R.string.format_important_video_meeting_default_subject, myName));
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
            mSubjectEdit.setHint(getString(R.string.video_conference_channel_two_format, myName));
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
            mSubjectEdit.setHint(getString(R.string.format_audio_meeting_default_subject, myName));
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
            mSubjectEdit.setHint(getString(R.string.format_important_audio_meeting_default_subject, myName));
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) {
            mSubjectEdit.setHint(getString(R.string.format_voice_conference_channel_2, myName));
        }
        // The two operation icons come before the members in the grid, so grid position 0 is
        // invite, 1 is remove, and member i sits at position i + 2.
        mOperateIcons = new ArrayList<>();
        SelectedMemberGridViewAdapter.OperateIconData inviteMembers
                = new SelectedMemberGridViewAdapter.OperateIconData(R.string.ttf_plus, getString(R.string.invite_members));
        SelectedMemberGridViewAdapter.OperateIconData remove
                = new SelectedMemberGridViewAdapter.OperateIconData(R.string.ttf_minus, getString(R.string.remove));
        mOperateIcons.add(inviteMembers);
        mOperateIcons.add(remove);
        mMemberGridViewAdapter = new SelectedMemberGridViewAdapter(mOperateIcons, mSelectedMemberList);
        mGridView.setAdapter(mMemberGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an invalid position before the list is indexed.
                if (position < 0) {
                    return;
                }
                if (position == 0) {
                    // Leaving removal mode (style 1) first, so the grid is back in normal mode
                    // when the picker returns.
                    if (mMemberGridViewAdapter.getStyle() == 1) {
                        mMemberGridViewAdapter.setStyle(0);
                        mMemberGridViewAdapter.notifyDataSetChanged();
                    }
                    // The excluded jids include the current user, so the picker hides everyone
                    // already chosen.
                    ArrayList<String> exJids = getSelectedJidList();
                    // Picks the member limit by meeting type; big video and any unlisted type fall
                    // through to the big video limit.
                    mMaxCount = (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO)
                            ? MeetingTools.getAudioMeetingMaxMemberSize()
                            : mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO
                            ? MeetingTools.getVoiceSomoMaxUser()
                            : (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO)
                            ? MeetingTools.getVideoMeetingMaxMemberSize()
                            : MeetingTools.getBigVideoMeetingMaxMemberSize();
                    // Slots left after the members already chosen, for example a limit of 9 with
                    // the user plus 2 others selected leaves 9 - 3 = 6 for the picker.
                    mMaxCount -= exJids.size();
                    Intent intent;
                    // With a chat session the choice comes from that room's members and returns
                    // through onActivityResult; without one the general selector reports back
                    // through a MemberSelectEvents.SelectEvent.
                    if (!TextUtils.isEmpty(mSessionId)) {
                        Class<?> targetClass = mIsLargeRoom ? LargeRoomMemberSelectActivity.class : RoomMemberSelectActivity.class;
                        intent = new Intent(AudioVideoMeetingCreateActivity.this, targetClass);
                        // The large room picker gets mode 3 and the normal room picker mode 1.
                        intent.putExtra(EventUtils.EXTRA_MODE, mIsLargeRoom ? 3 : 1);
                        intent.putExtra(EventUtils.EXTRA_ROOM_ID, mSessionId);
                        intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, mMaxCount);
                        intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, exJids);
                        intent.putExtra(EventUtils.EXTRA_NETWORK_MEETING, false);
                        // Request code 1047 is the one onActivityResult checks before it reads the
                        // selection.
                        startActivityForResult(intent, 1047);
                    } else {
                        SelectParamsEntity selectParamsEntity = new SelectParamsEntity.Builder()
                                .setTitle(getString(R.string.select_members))
                                .setExceptJids(exJids)
                                .setMaxCount(mMaxCount)
                                .setShowChooseGroupChatView(true)
                                .setSelectFrom(1)
                                .create();
                        // This tag is compared in onMemberSelectEvent, so only selections started
                        // from this page are added here.
                        MemberSelectEventManager.getInstance().setSelectFrom(AudioVideoMeetingCreateActivity.class.getSimpleName());
                        intent = MemberSelectIntentFactory.create(AudioVideoMeetingCreateActivity.this, selectParamsEntity);
                        startActivity(intent);
                    }
                } else if (position == 1) {
                    // With an empty list there is nothing to remove, so the remove icon does
                    // nothing.
                    if (mSelectedMemberList.isEmpty()) {
                        return;
                    }
                    // The remove icon toggles between normal style 0 and removal style 1.
                    if (mMemberGridViewAdapter.getStyle() == 1) {
                        mMemberGridViewAdapter.setStyle(0);
                        mMemberGridViewAdapter.notifyDataSetChanged();
                    } else {
                        mMemberGridViewAdapter.setStyle(1);
                        mMemberGridViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Converts the grid position to a list index by skipping the two icons, for
                    // example position 3 maps to mSelectedMemberList.get(1).
                    SmallStaffBean smallStaffBean = mSelectedMemberList.get(position - mOperateIcons.size());
                    if (mMemberGridViewAdapter.getStyle() == 1) {
                        if (ProtocolUtils.isMyJid(smallStaffBean.getJid())) {
                            return;
                        }
                        // Removes by object, so only this entry goes even if an equal member
                        // appears elsewhere.
                        mSelectedMemberList.remove(smallStaffBean);
                        mMemberGridViewAdapter.notifyDataSetChanged();
                    } else {
                        Jumper.jump2UserInfoActivity(AudioVideoMeetingCreateActivity.this, smallStaffBean.getJid());
                    }
                }
            }
        });
        // The video settings row is shown only for normal and big video meetings; important video
        // and all audio types hide it.
        mVideoSetting = findViewById(R.id.video_setting);
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
            mVideoSetting.setVisibility(View.VISIBLE);
        } else {
            mVideoSetting.setVisibility(View.GONE);
        }
        findViewById(R.id.create_meeting).setOnClickListener(this);
        mTextMute = findViewById(R.id.text_mute);
        mTextHandsFree = findViewById(R.id.text_hands_free);
        mTextCamera = findViewById(R.id.text_camera);
        mOperationMute = findViewById(R.id.icon_mute);
        mOperationHandsFree = findViewById(R.id.icon_hands_free);
        mOperationCamera = findViewById(R.id.icon_camera);
        mOperationMute.setOnClickListener(this);
        mOperationHandsFree.setOnClickListener(this);
        mOperationCamera.setOnClickListener(this);
        // Syncs the icons' selected state with the starting flags, which are all true.
        onSettingIconChanged(mTextMute, mOperationMute, mAudioEnable);
        onSettingIconChanged(mTextHandsFree, mOperationHandsFree, mIsHandsFree);
        onSettingIconChanged(mTextCamera, mOperationCamera, mVideoEnable);
    }

    private void onSettingIconChanged(TextView textView, IconText iconText, boolean enable) {
        // Only the icon is null-checked; the text view is assumed to exist whenever the icon does.
        if (iconText == null) {
            return;
        }
        iconText.setSelected(enable);
        textView.setSelected(enable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any Lanvivia SDK instance that is still held, for example when the page closes
        // before a room is created.
        releasePPMeetingSDK();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the room member picker (request code 1047) with a non-empty selection
        // is used.
        if (resultCode == RESULT_OK) {
            if (data != null && requestCode == 1047) {
                ArrayList<SmallStaffBean> selectedList = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_MEMBERS);
                if (selectedList != null && !selectedList.isEmpty()) {
                    // An oversized selection is dropped whole, with a toast, rather than trimmed
                    // to fit.
                    if (selectedList.size() > mMaxCount) {
                        Toast.makeText(SnApp.getAppContext(), SnApp.getAppContext().getString(R.string.limit_conf_member_count_format, mMaxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Appended without a duplicate check, because the picker was given the current
                    // jids to exclude.
                    mSelectedMemberList.addAll(selectedList);
                    mMemberGridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel first leaves removal mode; only a second tap in normal mode closes the
                // page.
                if (mMemberGridViewAdapter.getStyle() == 1) {
                    mMemberGridViewAdapter.setStyle(0);
                    mMemberGridViewAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            case R.id.create_meeting:
                // Camera and microphone are requested even for audio-only meetings; denial does
                // nothing.
                requestPermissionsIfNecessary(new String[]{
                        android.Manifest.permission.CAMERA
                        , android.Manifest.permission.RECORD_AUDIO
                }, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        // A meeting that is already held by MeetingManager blocks creation and
                        // shows a dialog instead.
                        if (MeetingManager.getInstance().getCurrentMeeting() != null) {
                            MeetingManager.showAlreadyInMeetingDialog(AudioVideoMeetingCreateActivity.this);
                        } else {
                            createAudioOrVideoMeeting();
                        }
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                break;
            case R.id.icon_mute:
                // Each media icon toggles its flag and updates its selected state.
                mAudioEnable = !mAudioEnable;
                onSettingIconChanged(mTextMute, mOperationMute, mAudioEnable);
                break;
            case R.id.icon_hands_free:
                mIsHandsFree = !mIsHandsFree;
                onSettingIconChanged(mTextHandsFree, mOperationHandsFree, mIsHandsFree);
                break;
            case R.id.icon_camera:
                mVideoEnable = !mVideoEnable;
                onSettingIconChanged(mTextCamera, mOperationCamera, mVideoEnable);
                break;
        }
    }

    private void createAudioOrVideoMeeting() {
        // Validates members, network, size limit and subject, then starts the token request that
        // leads to room creation.
        final ArrayList<String> memberList = getSelectedJidsExcludeMyself();
        if (memberList.isEmpty()) {
            Toast.makeText(this, R.string.select_meeting_member_please, Toast.LENGTH_LONG).show();
            return;
        }
        // A true return from MeetingTools.checkNetworkLimitAndPrompt stops creation here.
        if (MeetingTools.checkNetworkLimitAndPrompt()) {
            return;
        }
        // The +1 counts the creator, for example 3 invited members make 4, which must not exceed
        // the audio limit.
        if ((mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO)
                && memberList.size() + 1 > MeetingTools.getAudioMeetingMaxMemberSize()) {
            Toast.makeText(this, R.string.meeting_member_count_more_than_max, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO
                && memberList.size() + 1 > MeetingTools.getVoiceSomoMaxUser()) {
            Toast.makeText(this, R.string.meeting_member_count_more_than_max, Toast.LENGTH_SHORT).show();
            return;
        }

        if ((mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO)
                && memberList.size() + 1 > MeetingTools.getVideoMeetingMaxMemberSize()) {
            Toast.makeText(this, R.string.meeting_member_count_more_than_max, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO
                && memberList.size() + 1 > MeetingTools.getBigVideoMeetingMaxMemberSize()) {
            Toast.makeText(this, R.string.meeting_member_count_more_than_max, Toast.LENGTH_SHORT).show();
            return;
        }
        // The subject is trimmed; if it is empty, a default is built from the user's display name.
        mSubject = mSubjectEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mSubject)) {
            String myName = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();
            if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                mSubject = getString(R.string.format_video_meeting_default_subject, myName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                mSubject = getString(R.string.format_important_video_meeting_default_subject, myName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
                mSubject = getString(R.string.video_conference_channel_two_format, myName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                mSubject = getString(R.string.format_audio_meeting_default_subject, myName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                mSubject = getString(R.string.format_important_audio_meeting_default_subject, myName);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) {
                mSubject = getString(R.string.format_voice_conference_channel_2, myName);
            }
            // The default is shown as the hint and stored in mSubject for the request; a type not
            // listed leaves mSubject empty.
            mSubjectEdit.setHint(mSubject);
        }
        // The token request runs on the thread pool; its result returns through
        // mCreateMeetingHandler.
        ThreadPoolManager.execute(new MeetingTokenReqRunnable(mCreateMeetingHandler));
    }

    /**
     * Receives EventBus events on the main thread for member selection and the Somo SDK steps of
     * meeting creation.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Ignores selections started by other pages, which use a different selectFrom tag.
            if (TextUtils.equals(event.getSelectFrom(), AudioVideoMeetingCreateActivity.class.getSimpleName())) {
                ArrayList<SmallStaffBean> selectedMemberList = event.getList();
                if (selectedMemberList != null && !selectedMemberList.isEmpty()) {
                    mSelectedMemberList.addAll(selectedMemberList);
                }
                mMemberGridViewAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Somo SDK init and session events are not filtered by origin, so any such event posted
         * while this activity is registered drives this page's creation flow.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSDKInit(SomoEvents.SDKInitEvent event) {
            if (event.isSuccess()) {
                SomoSDKController.createSession();
            } else {
                mCreateMeetingHandler.sendEmptyMessage(CreateMeetingHandler.MSG_CREATE_ROOM_FAIL);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSessionCreate(SomoEvents.SessionCreateEvent event) {
            if(event.isSuccess()){
                // The Somo session id serves as the room key in the create request.
                mRoomKey = event.getSessionId();
                meetingCreateReq(mRoomKey, false);
            }else{
                mCreateMeetingHandler.sendEmptyMessage(CreateMeetingHandler.MSG_CREATE_ROOM_FAIL);
            }
        }
    }

    /**
     * Includes the current user and is used as the picker's exclusion list.
     */
    private ArrayList<String> getSelectedJidList() {
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean smallStaffBean : mSelectedMemberList) {
            jids.add(smallStaffBean.getJid());
        }
        return jids;
    }

    /**
     * Invitees only; the current user is removed so that the member count and the server request
     * hold other members only.
     */
    private ArrayList<String> getSelectedJidsExcludeMyself() {
        ArrayList<String> jids = new ArrayList<>();
        for (SmallStaffBean smallStaffBean : mSelectedMemberList) {
            jids.add(smallStaffBean.getJid());
        }
        // ArrayList.remove(Object) drops only the first match.
        if (jids.contains(mMyJid)) {
            jids.remove(mMyJid);
        }
        return jids;
    }

    /**
     * Turns results from the token request, SDK room creation and the server create request into
     * UI steps; each result code is matched in handleMessage.
     */
    public class CreateMeetingHandler extends Handler {

        public static final int MSG_CREATE_MEETING_END_SUCCESS = 550;
        public static final int MSG_CREATE_MEETING_FAIL = 551;
        public static final int MSG_MEETING_REQ_ERROR = 100;
        public static final int MSG_MEETING_MEMBER_OVER_LIMIT = 549;

        // pp meeting
        public static final int MSG_CREATE_ROOM_SUCCESS = 804;
        public static final int MSG_CREATE_ROOM_FAIL = 805;
        public static final int MSG_GET_TOKEN_FAIL = 806;
        public static final int MSG_GET_TOKEN_SUCCESS = 807;
        // 已经在相同类型(语音 视频)的会议中
        public static final int MSG_ALREADY_IN_CALL = 602;
        // 已经在不同类型的会议中
        public static final int MSG_EXIST_OTHER_MEETING = 601;
        // 已经在大型会议中
        public static final int MSG_ALREADY_IN_LIVE_MEETING = 600;
        // 正在主持的会议人数超过上限
        public static final int MSG_MASTER_MEETING_REACH_LIMIT = 822;

        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the page starts finishing are dropped, so no dialog or new
            // activity is started from a closing page.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_ALREADY_IN_LIVE_MEETING:
                    dismissProgressDialog();
                    // The live meeting type is mapped to a local type so that the dialog can pick
                    // how to join.
                    MeetingExistOtherLiveMeetingErrorEntity liveMeetingErrorEntity = (MeetingExistOtherLiveMeetingErrorEntity) msg.obj;
                    int localType = MeetingTools.getLiveMeetingLocalType(liveMeetingErrorEntity.getType());
                    showInMeetingDialog(localType, liveMeetingErrorEntity.getRoomId());
                    break;
                case MSG_EXIST_OTHER_MEETING:
                    dismissProgressDialog();
                    MeetingExistOtherRealTimeMeetingErrorEntity otherRealTimeMeetingErrorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity) msg.obj;
                    // The local type comes from the server type, mode and room type together.
                    int realLocalType = MeetingTools.getLocalMeetingType(otherRealTimeMeetingErrorEntity.getType(),
                            otherRealTimeMeetingErrorEntity.getMode(),
                            otherRealTimeMeetingErrorEntity.getRoomType());
                    showInMeetingDialog(realLocalType, otherRealTimeMeetingErrorEntity.getMeetingId());
                    break;
                case MSG_ALREADY_IN_CALL:
                    dismissProgressDialog();
                    showInCallDialog();
                    break;
                case MSG_CREATE_MEETING_END_SUCCESS:
                    dismissProgressDialog();
                    MeetingInfoEntity entity = ((MeetingCreateRspEntity) msg.obj).getMeetingInfoEntity();
                    // Video types get the room key and starting media flags; audio types get the
                    // key as the video room id and the chat session id.
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                        intent.putExtra(EventUtils.EXTRA_ROOM_KEY, mRoomKey);
                        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_AUDIO_ENABLE, mAudioEnable);
                        intent.putExtra(EventUtils.EXTRA_IS_HANDS_FREE, mIsHandsFree);
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ENABLE, mVideoEnable);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                        MeetingTools.enterMeetingRoom(AudioVideoMeetingCreateActivity.this, intent);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, mRoomKey);
                        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                        intent.putExtra("sid", mSessionId);
                        MeetingTools.enterMeetingRoom(AudioVideoMeetingCreateActivity.this, intent);
                    }
                    // The refresh event is posted and the page closed for every type, even one
                    // matched by neither branch.
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                case MSG_CREATE_MEETING_FAIL:
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_TOKEN_SUCCESS:
                    // The Somo path does not read the token; other types create a Lanvivia room
                    // with the token's fields.
                    if (MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO == mMeetingLocalType) {
                        createSomoSession();
                    } else {
                        MeetingTokenEntity tokenEntity = (MeetingTokenEntity) msg.obj;
                        String token = tokenEntity.getToken();
                        String email = tokenEntity.getEmail();
                        String domain = tokenEntity.getDomain();
                        createRoom(token, email, domain, mMyJid);
                    }
                    break;
                case MSG_GET_TOKEN_FAIL:
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CREATE_ROOM_SUCCESS: {
                    // The SDK instance is released once the room key is known, so a later
                    // createRoom builds a new one.
                    releasePPMeetingSDK();
                    mRoomKey = (String) msg.obj;
                    meetingCreateReq(mRoomKey, false);
                    break;
                }
                case MSG_CREATE_ROOM_FAIL: {
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request error code is shown as a network error.
                case MSG_MEETING_REQ_ERROR:
                    //提示无网络
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_MEETING_MEMBER_OVER_LIMIT:
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.create_meeting_fail, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_MASTER_MEETING_REACH_LIMIT:
                    dismissProgressDialog();
                    Toast.makeText(AudioVideoMeetingCreateActivity.this, R.string.the_number_of_audio_and_video_has_reached_limit, Toast.LENGTH_SHORT).show();

                default:
                    break;
            }
        }
    }

    /**
     * The positive choice retries creation with forceCreate true and the same room key.
     */
    private void showInCallDialog() {
        MeetingTools.showInCallDialog(this, mMeetingLocalType, new MeetingTools.InCallCallBack() {
            @Override
            public void onNegativeButtonClick() {

            }

            @Override
            public void onPositiveButtonClick() {
                meetingCreateReq(mRoomKey, true);
            }
        });
    }

    /**
     * The dialog is built from this page's type, while localType decides how the negative choice
     * joins the existing meeting.
     */
    private void showInMeetingDialog(int localType, String meetingId) {
        MeetingTools.showInMeetingDialog(this, mMeetingLocalType, new MeetingTools.InMeetingCallBack() {
            @Override
            public void onNegativeButtonClick() {
                Intent intent = new Intent();
                // Live training and live video rooms are entered by video room id; other meetings
                // by meeting id with need-join set.
                if (localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_TRAINING || localType == MeetingTools.LOCAL_MEETING_TYPE_LIVE_VIDEO_ROOM) {
                    intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, meetingId);
                } else {
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
                    intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                }
                // Force join is set for both kinds before entering the existing meeting, and then
                // this page closes.
                intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, localType);
                MeetingTools.enterMeetingRoom(AudioVideoMeetingCreateActivity.this, intent);
                finish();
            }

            @Override
            public void onPositiveButtonClick() {
                // Choosing to create anyway resends the request with forceCreate true.
                meetingCreateReq(mRoomKey, true);
            }

            @Override
            public void onCancelEnter() {

            }
        });
    }

    /**
     * Sends the server create request on the thread pool with the subject, request type, invitees
     * and room key; an empty member list stops it before the dialog appears.
     */
    private void meetingCreateReq(String roomKey, boolean forceCreate) {
        final ArrayList<String> memberList = getSelectedJidsExcludeMyself();
        if (memberList.isEmpty()) {
            Toast.makeText(this, R.string.select_meeting_member_please, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog();
        // Room type is 1 only for big video, otherwise 0.
        int roomType = 0;
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO) {
            roomType = 1;
        }
        // isNewSomo is 1 only for Somo audio meetings.
        int isNewSomo = 0;
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO) {
            isNewSomo = 1;
        }
        MeetingCreateReqRunnable runnable = new MeetingCreateReqRunnable(mCreateMeetingHandler, mSubject,
                MeetingTools.getMeetingCreateRequestType(mMeetingLocalType),
                forceCreate, memberList, roomKey, roomType, isNewSomo);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * Creates a Lanvivia room for the meeting; success or error arrives through
     * RoomStatusListener.
     */
    private void createRoom(String token, String email, String domain, String userId) {
        showProgressDialog();
        // The SDK and room manager are built only when none is held, so a retry after a failure
        // reuses the existing instance.
        if (mRoomManager == null) {
            mLanviviaSDK = LanviviaSDK.createLanviviaSDK(SnApp.getAppContext());
            // Important audio and video meetings use a fixed account string in place of the
            // token's email.
            mLanviviaSDK.setToken(token, mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO ? "RTC_ACCOUNT_PLACEHOLDER" : email);
            LanviviaSDKConfig config = new LanviviaSDKConfig();
            config.setCloudConfigUrl(domain);
            mLanviviaSDK.initLanviviaSDK(config);
            // The listener is attached here and receives the result of the createRoom call below.
            mRoomManager = mLanviviaSDK.createRoomManager(null, new RoomStatusListener());
            LogX.customData4AudioVideoMeeting("createRoom() ---- call initLanviviaSDK()");
            LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoomManager()");
        }
        // Creates the room named after the subject for the current user, with stream merging off.
        mRoomManager.createRoom(userId, mSubject, false);
        LogX.customData4AudioVideoMeeting("createRoom() ---- call createRoom() userId =" + userId
                + ",roomName = " + mSubject
                + ",mergeStreamEnable = false");
    }

    /**
     * Passes room creation success or error to the handler as messages; all other callbacks are
     * ignored.
     */
    public class RoomStatusListener implements IRoomStatusListener {

        private RoomStatusListener() {
        }

        @Override
        public void onFeedback(int roleType, String feedbackMsg) {

        }

        @Override
        public void onRoomJoinSuccess() {

        }

        @Override
        public void onRoomError(int error, String message) {
            mCreateMeetingHandler.sendEmptyMessage(CreateMeetingHandler.MSG_CREATE_ROOM_FAIL);
        }

        /**
         * The room key is passed as the message object and read back in MSG_CREATE_ROOM_SUCCESS.
         */
        @Override
        public void onRoomCreateSuccess(String roomKey) {
            Message message = mCreateMeetingHandler.obtainMessage();
            message.obj = roomKey;
            message.what = CreateMeetingHandler.MSG_CREATE_ROOM_SUCCESS;
            mCreateMeetingHandler.sendMessage(message);
            LogX.customData4AudioVideoMeeting("onRoomCreateSuccess() ---- roomId = " + roomKey);
        }

        @Override
        public void onRoomClosed(int reason) {

        }

        @Override
        public void onNetMeasure(String msg) {

        }

        @Override
        public void onNetWorkQuality(int quality) {

        }
    }

    /**
     * Releases the room manager and shuts down the SDK, and does nothing if no SDK instance is
     * held.
     */
    private void releasePPMeetingSDK() {
        if (mLanviviaSDK != null) {
            mLanviviaSDK.releaseRoomManager();
            mLanviviaSDK.uninitLanviviaSDK();
            // Both fields are cleared so that createRoom builds a new instance next time.
            mRoomManager = null;
            mLanviviaSDK = null;
            LogX.customData4AudioVideoMeeting("releasePPMeetingSDK() ---- call releaseRoomManager() uninitLanviviaSDK()");
        }
    }

    /**
     * Shows at most one non-cancelable progress dialog; calls made while one is already shown are
     * no-ops, so createRoom and meetingCreateReq share a single dialog.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog show a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Starts a Somo session, initializing the SDK first if needed; onSDKInit and onSessionCreate
     * continue the flow.
     */
    private void createSomoSession() {
        showProgressDialog();
        // If init has already succeeded the session is created at once; otherwise onSDKInit
        // creates it after init.
        if (SomoSDKController.getInitSDKResult()) {
            SomoSDKController.createSession();
            LogX.customData4AudioVideoMeeting("createSomoSession() ---- call createSession()");
        } else {
            SomoSDKController.initSDK();
            LogX.customData4AudioVideoMeeting("createSomoSession() ---- call initSDK()");
        }
    }
}
