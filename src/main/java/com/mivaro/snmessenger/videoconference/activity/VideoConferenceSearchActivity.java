/*
 * Screen where the user types a meeting number and either opens a live room with it directly or
 * sends a join request for it. The join request runs on the thread pool and reports back through
 * MeetingJoinHandler. Its callback enters the returned meeting, resolves a conflict with another
 * meeting through kickOtherMeeting, or retries with a password. When the room key is missing, it
 * falls back to looking the meeting up by number, and that reply arrives on InnerHandler. mNumber,
 * mPassword and the single progress dialog are shared across these steps, and onCreate builds the
 * join handler before the views so that every click already has it.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistsSameMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingMemberExistsErrorEntity;
import com.mivaro.imengine.entity.http.GetMeetingInfoByNumberEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetMeetingInfoByNumberRunnable;
import com.mivaro.snmessenger.businessunit.MeetingJoinReqRunnable;
import com.mivaro.snmessenger.meetingcall.IMeetingJoinCallback;
import com.mivaro.snmessenger.meetingcall.MeetingJoinHandler;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

/**
 * @description: 会议搜索
 */

public class VideoConferenceSearchActivity extends BaseActivity implements View.OnClickListener {

    private View mDeleteInputView;
    private EditText mInputEdit;
    /**
     * Mirrors the input text on every edit and becomes an empty string after the delete icon
     * clears it; every join path reads the number from here.
     */
    private String mNumber;
    /**
     * Last password handed to joinMeeting, null on the first attempt from the join button;
     * onRoomKeyNotExist reuses it for the lookup by number.
     */
    private String mPassword;
    private TextView mJoinLive;
    private TextView mJoinMeeting;
    /**
     * Receives the results of MeetingJoinReqRunnable and turns them into calls on the
     * IMeetingJoinCallback built in onCreate.
     */
    private Handler mMeetingJoinHandler;
    /**
     * Null whenever no progress dialog is showing; showProgressDialog and dismissProgressDialog
     * keep at most one alive.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the activity and the lookup results are handled there.
     */
    private InnerHandler mHandler = new InnerHandler();


    /**
     * Nulling the reference lets the next showProgressDialog create a fresh dialog, and repeated
     * calls do nothing once it is gone.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Sends no join request: it passes only the typed number with meeting type 0 and leaves the
     * rest to MeetingTools.enterMeetingRoom.
     */
    private void enterLive() {
        Intent intent = new Intent();
        // 透传入会会议号
        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER, mNumber);
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
        MeetingTools.enterMeetingRoom(this, intent);
    }

    /**
     * Opens a meeting already resolved to an id and local type, asking the room to join without
     * forcing it.
     */
    private void enterMeeting(String meetingId, int meetingType) {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
        intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
        intent.putExtra(EventUtils.EXTRA_FORCE_JOIN, false);
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
        MeetingTools.enterMeetingRoom(this, intent);
    }

    /**
     * Shows the dialog first and then runs the lookup off the main thread; the reply comes back to
     * InnerHandler, which dismisses the dialog.
     */
    private void getMeetingInfoByNumber(String number, String password) {
        showProgressDialog();
        ThreadPoolManager.execute(new GetMeetingInfoByNumberRunnable(mHandler, number, password));
    }

    private void init() {
        setupViews();
    }

    /**
     * Stores the password before starting the request, so a later onRoomKeyNotExist can repeat the
     * lookup with the same password.
     */
    private void joinMeeting(String password, boolean isForce) {
        showProgressDialog();
        mPassword = password;
        ThreadPoolManager.execute(new MeetingJoinReqRunnable(mMeetingJoinHandler, mNumber, password, isForce));
    }

    /**
     * The meeting id and type describe the conflicting meeting reported by the server, not the
     * searched number. Both branches open that conflicting meeting.
     */
    private void kickOtherMeeting(int meetingType, final String meetingId) {
        if (MeetingManager.getInstance().matchCurrentMeeting(meetingType, meetingId)) {
            // When it matches the meeting this app holds as current, a non-cancelable dialog names
            // its type and offers only a button that opens it.
            CustomDialogFragment dialogFragment = new CustomDialogFragment.SingleButtonBuilder(this)
                    .setMessage(getString(R.string.create_error_meeting_exists_other_meeting, MeetingTools.getMeetingNameByType(meetingType)))
                    .setNegativeButton(R.string.view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enterMeeting(meetingId, meetingType);

                        }
                    })
                    .create();
            dialogFragment.show(getFragmentManager(), null);
            dialogFragment.setCancelable(false);

        } else {
            // Clear the current meeting
            MeetingManager.getInstance().setCurrentMeeting(null);
            enterMeeting(meetingId, meetingType);
        }
    }

    private void setupViews() {
        mInputEdit = (EditText) findViewById(R.id.input);
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshing on every edit means the join buttons always act on the latest text.
                mNumber = s.toString();
                // This listener runs only after the text changes, and by then setupViews has
                // assigned the delete, live and meeting views further down.
                mDeleteInputView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() > 0) {
                    mJoinLive.setVisibility(View.VISIBLE);
                    // For input "123", both labels are formatted with "123" and shown; clearing
                    // the input hides them again.
                    mJoinLive.setText(getString(R.string.format_join_live, s));
                    mJoinMeeting.setVisibility(View.VISIBLE);
                    mJoinMeeting.setText(getString(R.string.video_conference_join_formatter, s));
                    mDeleteInputView.setVisibility(View.VISIBLE);
                } else {
                    mJoinLive.setVisibility(View.GONE);
                    mJoinMeeting.setVisibility(View.GONE);
                    mDeleteInputView.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.back_icon).setOnClickListener(this);
        mDeleteInputView = findViewById(R.id.delete_icon);
        mDeleteInputView.setOnClickListener(this);
        mJoinLive = (TextView) findViewById(R.id.join_live);
        mJoinLive.setOnClickListener(this);
        mJoinMeeting = (TextView) findViewById(R.id.join_meeting);
        mJoinMeeting.setOnClickListener(this);
    }

    private void showProgressDialog() {
        // The null check stops repeated calls from stacking dialogs. It is non-cancelable so the
        // user cannot dismiss it while a request is running.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.delete_icon:
                // Setting empty text triggers afterTextChanged, which hides the buttons and resets
                // mNumber to an empty string.
                mInputEdit.setText("");
                break;
            case R.id.join_live:
                LogReportingManager.getInstance().setCustomClickEvent("9_6_2");
                enterLive();
                break;
            case R.id.join_meeting:
                LogReportingManager.getInstance().setCustomClickEvent("9_6_1");
                // The first attempt has no password and no force flag; onPasswordError retries
                // with both.
                joinMeeting(null, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference_search);

        // Created before init so that mMeetingJoinHandler exists before any join button can be
        // clicked. Callbacks left empty take no action here.
        mMeetingJoinHandler = new MeetingJoinHandler(this, new IMeetingJoinCallback() {
            @Override
            public void onStartPreSuccess() {
            }

            @Override
            public void onStartPreFailed() {
            }

            @Override
            public void onMeetingIsLiving() {
            }

            @Override
            public void onPreCancel() {
            }

            @Override
            public void onPreUnStart() {
            }

            @Override
            public void onMaxUser() {
            }

            @Override
            public void onMeetingLocked() {
            }

            @Override
            public void onByMobileNotSupport() {
            }

            @Override
            public void onExceedMaxLimit() {
            }

            @Override
            public void onIdNotFound() {
            }

            @Override
            public void onNumberNotFound() {
            }

            @Override
            public void onJoinExceedLimit() {
            }

            @Override
            public void onJoinReqSuccess(Message message) {
                // Assumes message.obj is a MeetingJoinRspMessageEntity; the server's type,
                // roomType and mode are converted by getMeetingLocalType.
                MeetingInfoEntity infoEntity = ((MeetingJoinRspMessageEntity) message.obj).getMeetingInfoEntity();
                enterMeeting(infoEntity.getMeetingId(), getMeetingLocalType(infoEntity.getType(), infoEntity.getRoomType(), infoEntity.getMode()));
            }

            @Override
            public void onExistsSameMeeting(Message message) {
                MeetingExistsSameMeetingErrorEntity errorEntity = (MeetingExistsSameMeetingErrorEntity) message.obj;

                // MeetingTools.getLocalMeetingType takes (type, mode, roomType), while the local
                // getMeetingLocalType takes (type, roomType, mode).
                int meetingType = MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(), errorEntity.getRoomType());
                enterMeeting(errorEntity.getMeetingId(), meetingType);
            }

            @Override
            public void onMemberExists(Message message) {
                MeetingMemberExistsErrorEntity errorEntity = (MeetingMemberExistsErrorEntity) message.obj;
                // The user is already a member, so the meeting from the error is opened directly
                // without another request.
                int meetingType = MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(), errorEntity.getRoomType());
                enterMeeting(errorEntity.getMeetingId(), meetingType);
            }

            @Override
            public void onMeetingDismissed() {
            }

            @Override
            public void onMeetingInProgress() {
            }

            @Override
            public void onPasswordError(String content) {
                // Sends a second join request with the received content as the password and
                // isForce set to true.
                joinMeeting(content, true);
            }

            @Override
            public void onExistsOtherMeeting(Message message) {
                MeetingExistOtherRealTimeMeetingErrorEntity errorEntity = (MeetingExistOtherRealTimeMeetingErrorEntity) message.obj;
                // A conflict with a real-time meeting is resolved through kickOtherMeeting, using
                // the meeting id from the error.
                kickOtherMeeting(MeetingTools.getLocalMeetingType(errorEntity.getType(), errorEntity.getMode(), errorEntity.getRoomType()), errorEntity.getMeetingId());
            }

            @Override
            public void onExistsOtherLiving(Message message) {
                ErrorEntity errorEntity = (ErrorEntity) message.obj;
                // The generic ErrorEntity is narrowed to the live-meeting subtype, whose room id
                // and getLiveMeetingLocalType take the place of a meeting id and local type.
                MeetingExistOtherLiveMeetingErrorEntity liveMeetingErrorEntity = (MeetingExistOtherLiveMeetingErrorEntity) errorEntity;
                kickOtherMeeting(MeetingTools.getLiveMeetingLocalType(liveMeetingErrorEntity.getType()), liveMeetingErrorEntity.getRoomId());
            }

            @Override
            public void onExistsOtherP2P(Message message) {
                ErrorEntity errorEntity = (ErrorEntity) message.obj;
                // For a P2P conflict, the call id takes the place of the meeting id and the type
                // is converted with the single-argument overload.
                MeetingExistOtherP2PMeetingErrorEntity p2PMeetingErrorEntity = (MeetingExistOtherP2PMeetingErrorEntity) errorEntity;
                kickOtherMeeting(MeetingTools.getLocalMeetingType(p2PMeetingErrorEntity.getType()), p2PMeetingErrorEntity.getCallId());
            }

            @Override
            public void onJoinReqFailed() {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onDismissProgress() {
                // Lets MeetingJoinHandler close the dialog that joinMeeting opened.
                dismissProgressDialog();
            }

            @Override
            public void onRoomKeyNotExist() {
                // Repeats the request as a lookup by number with the current mNumber and last
                // mPassword, and the reply goes to InnerHandler.
                getMeetingInfoByNumber(mNumber, mPassword);
            }
        });

        init();
    }

    // Maps the server's type/roomType/mode to a local meeting type, -1 if none matches
    private int getMeetingLocalType(int type, int roomType, int mode) {
        // Every combination not matched below stays -1. For example, type 1 with roomType 0 and
        // mode 1 gives 12; type 1 with roomType 1 gives -1; type 2 gives 30 whatever roomType and
        // mode are.
        int meetingType = -1;
        if (type == 0) {
            if (roomType == 0) {
                meetingType = 10;
            } else if (roomType == 2) {
                meetingType = 13;
            }
        } else if (type == 1) {
            if (roomType == 0) {
                if (mode == 0) {
                    meetingType = 11;
                } else if (mode == 1) {
                    meetingType = 12;
                }
            } else if (roomType == 2) {
                meetingType = 14;
            }
        } else if (type == 2) {
            meetingType = 30;
        }
        return meetingType;
    }


    /**
     * Non-static, so it reaches the activity's dialog and navigation methods. The private
     * constructor means only this activity creates it.
     */
    public  class InnerHandler extends Handler{

        private InnerHandler(){
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A finishing activity gets no dialog change, toast or navigation from late replies.
            if (isFinishing()) {
                return;
            }
            // Dismissing before the switch ends the progress for every reply, including codes the
            // switch ignores.
            dismissProgressDialog();
            switch (msg.what){
                case 1431:
                    // Assumes obj holds a GetMeetingInfoByNumberEntity when what is 1431, and
                    // converts its fields with getMeetingLocalType as a successful join would.
                    GetMeetingInfoByNumberEntity getMeetingInfoByNumberEntity=(GetMeetingInfoByNumberEntity)msg.obj;
                    enterMeeting(getMeetingInfoByNumberEntity.getMeetingId(), getMeetingLocalType(getMeetingInfoByNumberEntity.getType(), getMeetingInfoByNumberEntity.getRoomType(), getMeetingInfoByNumberEntity.getMode()));
                    break;
                case 100:
                    // Codes 100 and 1430 only show a short toast, and the user stays on this
                    // screen to try again.
                    Toast.makeText(VideoConferenceSearchActivity.this,R.string.network_error_try_later,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1430:
                    Toast.makeText(VideoConferenceSearchActivity.this,R.string.meeting_join_req_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    }
}
