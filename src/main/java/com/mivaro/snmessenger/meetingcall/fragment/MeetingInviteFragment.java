/*
 * Shows an incoming meeting invitation with the caller's name and portrait, a subject line chosen
 * by meeting type, a warning when on mobile data, and accept and refuse buttons. Invitation fields
 * come from the parcelled MeetingCallEntity argument, and the join response later overwrites the
 * mode and sets the room key. Accepting runs a join request on the thread pool and hands it
 * mMeetingJoinReqHandler, built in onCreateView. That handler's callback either opens the meeting
 * room using a local type derived from meeting type, room type and mode, or shows a dialog that
 * can resend the request with the force flag set. Caller details come from a cache; on a miss a
 * card fetch is queued, and an event bus subscriber fills in the views when the matching staff
 * record arrives.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.businessunit.SendMeetingCallHandlingMessageRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.MeetingCallEntity;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.somo.SomoSDKController;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host should call setController after creating the fragment to learn of accept and refuse
 * clicks; onDetach drops that link again.
 */
public class MeetingInviteFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MeetingInviteFragment.class.getSimpleName();

    /**
     * newInstance stores the invitation under this key, and onCreateView reads it back from the
     * same key.
     */
    private static final String ARGUMENT_CALL_MESSAGE = "call_message";

    /**
     * Set on attach and cleared on detach; dialogs, orientation changes and finishing the screen
     * all go through it.
     */
    private Activity mActivity;
    private CircleView mUserHeader;
    private TextView mDisplayName;
    private TextView mNoWifiText;

    /**
     * Stays null until setController is called; accept and refuse check for null before calling
     * it.
     */
    private InviteController mInviteController;

    private EventBusHandler mEventBusHandler;
    /**
     * Non-null only while the progress dialog is showing, which lets showProgressDialog skip a
     * second show.
     */
    private ProgressBarDialogFragment mProgressDialog;


    /**
     * Sender jid of the invitation; it is the cache key, the key sent for the card fetch, the
     * match key in the event handler and the fallback display name.
     */
    private String mCallId;
    private String mMeetingId;
    /**
     * Filled only from the meeting info in a successful join response.
     */
    private String mRoomId;
    private int mMeetingType;
    private String mSubject;
    /**
     * Starts as the invitation's mode and is replaced by the join response's mode before the local
     * type is computed.
     */
    private int mMode;
    private int mRoomType;

    /**
     * The entity goes into the arguments bundle because onCreateView reads it from there, and
     * Android keeps arguments when it recreates a fragment.
     */
    public static MeetingInviteFragment newInstance(MeetingCallEntity message) {
        MeetingInviteFragment fragment = new MeetingInviteFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGUMENT_CALL_MESSAGE, message);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host activity, so it is set whichever one the platform
        // calls.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_call_invite, null);
        // The invitation fields are copied into members before init, because init reads mCallId,
        // mMeetingType and mSubject.
        MeetingCallEntity message = getArguments().getParcelable(ARGUMENT_CALL_MESSAGE);

        mCallId = message.getSenderJid();
        mMeetingId = message.getSessionId();
        mMeetingType = message.getMeetingType();
        mMode = message.getMode();
        mRoomType = message.getRoomType();
        mSubject = message.getSubject();

        // Phones always lock portrait; tablets lock it only for non-zero meeting types, so a
        // tablet showing meeting type 0 keeps its current orientation.
        if (DisplayUtils.isPad()) {
            if (mMeetingType != 0) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mEventBusHandler = new EventBusHandler();
        // A new subscriber is registered each time the view is created, before init queues the
        // fetch of the caller's card whose answer it shows. It is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(mEventBusHandler);

        init(view);

        // One handler is created per view and passed to every join request; the runnable's result
        // arrives at the matching callback below, and callbacks with empty bodies take no action
        // for that outcome.
        mMeetingJoinReqHandler = new MeetingJoinHandler(mActivity, false, new IMeetingJoinCallback() {
            @Override
            public void onStartPreSuccess() {

            }

            @Override
            public void onStartPreFailed() {

            }

            @Override
            public void onMeetingDismissed() {
                // Each showErrorDialog call here ends the screen once the user presses OK.
                showErrorDialog(R.string.meeting_is_dismissed);
            }

            @Override
            public void onNumberNotFound() {
                showErrorDialog(R.string.error_meeting_number_not_exist);
            }

            @Override
            public void onJoinReqSuccess(Message msg) {
                // A missing response object and a response without meeting info are both reported
                // as a failed join.
                Object obj = msg.obj;
                if (obj == null) {
                    showErrorDialog(R.string.meeting_join_req_fail);
                    return;
                } else {
                    MeetingJoinRspMessageEntity join = (MeetingJoinRspMessageEntity) obj;
                    MeetingInfoEntity entity = join.getMeetingInfoEntity();
                    if (entity == null) {
                        showErrorDialog(R.string.meeting_join_req_fail);
                        return;
                    }
                    // The new mode feeds getMeetingLocalType; for example, meeting type 1 with
                    // room type 0 and response mode 1 gives 12.
                    mRoomId = entity.getRoomKey();
                    mMode = entity.getMode();
                    int translatedMeetingType = getMeetingLocalType();
                    // A result of -1 means the combination is not recognised; no room is opened,
                    // but the activity still finishes below.
                    if (translatedMeetingType != -1) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                        // The join already succeeded on the server, so the room is told not to
                        // join again.
                        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, false);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, translatedMeetingType);

                        MeetingTools.enterMeetingRoom(mActivity, intent);
                    }
                }
                // Reached on both the recognised and the -1 path, so the invitation screen always
                // closes after a successful response with meeting info.
                mActivity.finish();
            }

            @Override
            public void onMeetingLocked() {
                showErrorDialog(R.string.error_meeting_locked);
            }

            @Override
            public void onNetworkError() {
                showErrorDialog(R.string.network_exception_check_network_connection);
            }

            @Override
            public void onMaxUser() {
                showErrorDialog(R.string.member_reach_max);
            }

            @Override
            public void onExceedMaxLimit() {
                showErrorDialog(R.string.the_number_of_audio_and_video_has_reached_limit);
            }

            @Override
            public void onMemberExists(Message msg) {
                /* 已在会议中，直接进入会议 */
                int translatedMeetingType = getMeetingLocalType();
                // Unlike the success path, no need-join extra is added here.
                if (translatedMeetingType != -1) {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_ID, mMeetingId);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, translatedMeetingType);

                    MeetingTools.enterMeetingRoom(mActivity, intent);
                }
                mActivity.finish();
            }

            @Override
            public void onDismissProgress() {
                // Clearing the dialog through dismissProgressDialog lets the next request show a
                // fresh one.
                dismissProgressDialog();
            }

            @Override
            public void onExistsOtherMeeting(Message msg) {
                // The message object is cast to the other-meeting error type; that meeting's type,
                // mode and room type become a local type, and its meeting id is passed on as the
                // room id.
                MeetingExistOtherRealTimeMeetingErrorEntity errorEntity =
                        (MeetingExistOtherRealTimeMeetingErrorEntity) msg
                                .obj;
                showInMeetingDialog(MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(),
                        errorEntity.getRoomType()), errorEntity.getMeetingId());
            }

            @Override
            public void onExistsSameMeeting(Message msg) {
                // The same meeting is already open for this account on another device; the dialog
                // can resend the join with the force flag set.
                showKickOtherDeviceDialog();
            }

            @Override
            public void onIdNotFound() {
                showErrorDialog(R.string.error_meeting_id_not_exist);
            }

            @Override
            public void onJoinReqFailed() {
                showErrorDialog(R.string.meeting_join_req_fail);
            }

            @Override
            public void onMeetingInProgress() {

            }

            @Override
            public void onPasswordError(String s) {

            }

            @Override
            public void onByMobileNotSupport() {

            }

            @Override
            public void onPreCancel() {

            }

            @Override
            public void onPreUnStart() {

            }

            @Override
            public void onJoinExceedLimit() {

            }

            @Override
            public void onRoomKeyNotExist() {

            }

            @Override
            public void onExistsOtherP2P(Message msg) {
                // The user is already in a point-to-point call; the dialog offers a forced join.
                showInCallDialog();

            }

            @Override
            public void onExistsOtherLiving(Message msg) {
                ErrorEntity errorEntity = (ErrorEntity) msg.obj;
                // The error is cast to the live-meeting variant, and its type is turned into a
                // local type by getLiveMeetingLocalType.
                MeetingExistOtherLiveMeetingErrorEntity entity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                showInMeetingDialog(MeetingTools.getLiveMeetingLocalType(entity.getType()), entity.getRoomId());
            }

            @Override
            public void onMeetingIsLiving() {

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the views and fills them from the invitation and the cache; it must run after the
     * argument fields are copied.
     */
    private void init(View view) {
        mUserHeader = (CircleView) view.findViewById(R.id.user_header);
        // Without mounted external storage the header starts with the default portrait; the cached
        // branch below may still load a picture over it.
        if (!FileUtil.isSDCARDMounted()) {
            mUserHeader.setImageResource(R.drawable.portrait_default);
        }
        mDisplayName = (TextView) view.findViewById(R.id.user_name);

        view.findViewById(R.id.refuse).setOnClickListener(this);
        view.findViewById(R.id.accept).setOnClickListener(this);

        SmallStaffBean smallStaff = SmallStaffCache.get(mCallId);

        if (smallStaff == null) {
            mDisplayName.setText(mCallId);
            mUserHeader.setImageResource(R.drawable.portrait_default);

            // The map holds only the caller jid with the value -1L; GetVcardsRunnable receives it,
            // and any result comes back through EventBusHandler.
            Map<String, Long> map = new HashMap<>();
            map.put(mCallId, -1L);
            ThreadPoolManager.execute(new GetVcardsRunnable(map));
        } else {
            mDisplayName.setText(smallStaff.getDisplayName());

            // Separate drawable instances serve as the placeholder and the error image.
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawable = getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mUserHeader, smallStaff.getPortraitId(),
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    defaultDrawable, errorDrawable, null);
        }

        TextView subject = (TextView) view.findViewById(R.id.subject);

        // Types 0 and 2 share invite_description, type 1 uses the video text, and any other type
        // leaves the layout's text; the leading newline puts the subject on its own line, e.g.
        // type 1 with subject Weekly inserts a newline followed by Weekly.
        if (mMeetingType == 0) {
            subject.setText(getString(R.string.invite_description, "\n" + mSubject));
        } else if (mMeetingType == 1) {
            subject.setText(getString(R.string.video_meeting_invite_description, "\n" + mSubject));
        } else if (mMeetingType == 2) {
            subject.setText(getString(R.string.invite_description, "\n" + mSubject));
        }

        mNoWifiText = view.findViewById(R.id.no_wifi_warning);
        // The warning shows only when a mobile connection is reported; Wi-Fi or no connection
        // hides it.
        if (NetworkUtil.isMobileConnected(SnApp.getAppContext())) {
            mNoWifiText.setVisibility(View.VISIBLE);
        } else {
            mNoWifiText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView, so each created view removes its own
        // subscriber.
        EventBus.getDefault().unregister(mEventBusHandler);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // From here on, clicks no longer reach the host, because both controller calls check for
        // null.
        mInviteController = null;
        mActivity = null;

        super.onDetach();
    }

    public void setController(InviteController controller) {
        mInviteController = controller;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept:
                // Any session the SDK already holds is left before joining, but only if the SDK
                // was initialised and the account is not under a network limit.
                if (SomoSDKController.getInitSDKResult()
                        && !LoginAccountManager.getAccount().isNetworkLimit()) {
                    SomoSDKController.leaveSession();
                }

                accept();
                break;
            case R.id.refuse:
                // Handling type 1 is what refuse passes to SendMeetingCallHandlingMessageRunnable
                // for this meeting id, before the host is told.
                sendCallHandlingMessage(1);

                if (mInviteController != null) {
                    mInviteController.refuse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Under a network limit only the limit dialog is shown: no join request is sent and the host
     * is not told.
     */
    private void accept() {
        if (LoginAccountManager.getAccount().isNetworkLimit()) {
            MeetingTools.showNetworkLimitDialog(mActivity);
            return;
        }

        // The first attempt is never forced; a force flag is sent only after a conflict dialog is
        // answered.
        meetingJoinReq(false);

        if (mInviteController != null) {
            // The host hears of the accept right after the request is queued, before the server
            // replies.
            mInviteController.accept();
        }
    }


    /**
     * Declared here but assigned in onCreateView; it must be set before any join request, or the
     * runnable gets null.
     */
    private Handler mMeetingJoinReqHandler;

    /**
     * The progress dialog is shown on the calling thread, and the network call runs on the thread
     * pool; bYesJoin is true only for retries from the conflict dialogs.
     */
    private void meetingJoinReq(boolean bYesJoin) {
        showProgressDialog();
        /* 请求服务器，进行加入会议 */
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinReqHandler, mMeetingId,
                bYesJoin));
    }

    private void showProgressDialog() {
        // Repeat calls while a dialog is showing do nothing; it cannot be cancelled, so it stays
        // until a callback dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Nulling the field lets showProgressDialog create a new dialog next time.
            mProgressDialog = null;
        }
    }

    private void sendCallHandlingMessage(int handleType) {
        // Fire-and-forget; no result of this message is handled in this class.
        ThreadPoolManager.execute(new SendMeetingCallHandlingMessageRunnable(mMeetingId, handleType));
    }

    private void showErrorDialog(int messageId) {
        // A zero message id is ignored, and nothing is shown when the activity is gone or already
        // finishing.
        if (messageId != 0) {
            if (mActivity != null && !mActivity.isFinishing()) {
                /* 点击确定后关闭当前页面 */
                CustomDialogFragment errorDialogFragment = new CustomDialogFragment.SingleButtonBuilder(mActivity)
                        .setMessage(messageId)
                        .setNegativeButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.finish();
                            }
                        })
                        .create();
                // Not cancelable, so the only way out is OK, which finishes the activity.
                errorDialogFragment.setCancelable(false);
                errorDialogFragment.show(getChildFragmentManager(), null);
            }
        }
    }

    /**
     * The host implements this interface to react once the user accepts or refuses.
     */
    public interface InviteController {
        void accept();

        void refuse();

    }

    /**
     * Its private constructor means only this fragment can create it; onCreateView registers each
     * instance with the default EventBus.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so the views can be updated directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent addOrUpdateSmallStaffsEvent) {
            // The cast expects the event to carry an ArrayList; a null or empty list changes
            // nothing.
            ArrayList<SmallStaffBean> smallStaffs = (ArrayList<SmallStaffBean>) addOrUpdateSmallStaffsEvent.getStaffs();

            if (smallStaffs == null || smallStaffs.isEmpty()) {
                return;
            }

            for (SmallStaffBean smallStaff : smallStaffs) {
                // Only the first staff entry whose jid equals the caller is applied;
                // TextUtils.equals also handles null jids.
                if (TextUtils.equals(smallStaff.getJid(), mCallId)) {
                    Resources resources = getResources();
                    Drawable defaultDrawable = resources.getDrawable(R.drawable.portrait_default);
                    Drawable errorDrawable = resources.getDrawable(R.drawable.portrait_default);
                    PictureDisplayer.displayPortrait(mUserHeader, smallStaff.getPortraitId(),
                            "permanent", DownloaderConstant.PictureSize.THUM120X120,
                            defaultDrawable, errorDrawable, null);

                    mDisplayName.setText(smallStaff.getDisplayName());

                    return;
                }
            }
        }
    }

    private void showInCallDialog() {
        // The dialog gets the invitation's local type; a confirm clears the current meeting and
        // forces a join.
        MeetingTools.showInCallDialog(mActivity, getMeetingLocalType(),
                new MeetingTools.InCallCallBack() {
                    @Override
                    public void onPositiveButtonClick() {
                        /* 清除当前会议后强制加入 */
                        MeetingManager.getInstance().setCurrentMeeting(null);
                        // The current meeting is cleared first, so the forced join is not held
                        // back by the old one.
                        meetingJoinReq(true);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
    }

    /**
     * type and roomId describe the meeting the user is already in, while the dialog's type
     * argument is the invitation's.
     */
    private void showInMeetingDialog(final int type, final String roomId) {
        MeetingTools.showInMeetingDialog(mActivity, getMeetingLocalType(),
                new MeetingTools.InMeetingCallBack() {
                    @Override
                    public void onPositiveButtonClick() {
                        /* 清除当前会议后强制加入 */
                        MeetingManager.getInstance().setCurrentMeeting(null);
                        meetingJoinReq(true);
                    }

                    @Override
                    public void onCancelEnter() {
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        /* 回到已存在的会议 */
                        Intent intent = new Intent();
                        // Types 0 and 1 reopen through the video room id; other types pass a
                        // meeting id with need-join set. All of them set force join and the given
                        // type.
                        if (type == 0
                                || type == 1) {
                            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, roomId);
                        } else {
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, roomId);
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                        }
                        intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, true);
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, type);
                        MeetingTools.enterMeetingRoom(mActivity, intent);
                        mActivity.finish();
                    }
                });
    }

    private void showKickOtherDeviceDialog() {

        // Yes resends the join with force set; no closes the invitation screen.
        CustomDialogFragment errorDialogFragment = new CustomDialogFragment.TwoButtonsBuilder(mActivity)
                .setMessage(getString(R.string.error_vroom_exists_same_meeting))
                .setNegativeButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        meetingJoinReq(true);
                    }
                })
                .setPositiveButton(R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.finish();
                    }
                })
                .create();
        errorDialogFragment.show(getChildFragmentManager(), null);
        // Once made non-cancelable, the dialog can only be closed by one of its two buttons.
        errorDialogFragment.setCancelable(false);
    }

    /* 由会议类型、房间类型和模式换算本地会议类型，无法识别时返回 -1 */
    private int getMeetingLocalType() {
        // Examples: type 1 with room 0 gives 11 for mode 0 and 12 for mode 1, while another mode
        // falls through to -1; type 1 with room 2 gives 14 for any mode. Type 0 gives 22, 10 or 13
        // for rooms 1, 0 or 2, and type 2 gives 30 whatever the room or mode.
        if (mMeetingType == 1) {
            if (mRoomType == 0) {
                if (mMode == 0) {
                    return 11;
                } else if (mMode == 1) {
                    return 12;
                }

            } else if (mRoomType == 2) {
                return 14;
            }
        } else if (mMeetingType == 0) {
            if (mRoomType == 1) {
                return 22;
            } else if (mRoomType == 0) {
                return 10;
            } else if (mRoomType == 2) {
                return 13;
            }
        } else if (mMeetingType == 2) {
            return 30;
        }

        return -1;
    }
}
