/*
 * Builds the attachment-button grid of a chat input bar and passes button clicks on to the hosting
 * screen. changeLayout first rebuilds mButtons for session types 0 and 1 from feature flags. It
 * then drops buttons by session type from a copy and lays the rest into two pages of two rows of
 * four. Most click handlers delegate to the InputBarCallBack given to setInputBarCallBack, which
 * must be set before changeLayout runs for session types 0, 1 or 3 and before any delegated click.
 * Picture, video, file and red-envelope clicks instead cast the context or its container activity
 * to request permissions, start activities or open the wallet.
 */
package com.mivaro.snmessenger.session;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.BaseInputBar;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.InputBarButton;

import java.util.ArrayList;
import java.util.List;

public class WorkCardChatInputBar extends BaseInputBar {
    private final static String TAG = WorkCardChatInputBar.class.getSimpleName();

    /**
     * Implemented by the hosting screen: it carries out the actions behind the bar's buttons and
     * answers the two state queries that changeLayout uses to hide buttons.
     */
    public interface InputBarCallBack {
        void showAsrDialog();

        void getPic(int requestCode);

        void toCaptureVideoActivity();

        void createSchedule();

        void sendMail();

        void changeBurnMode();

        void commentAgent();

        boolean isBurnAfterReadingMode();

        boolean isAgentCommentAllowed();

        void p2pCall();

        void networkMeetingCall();

        void audioMeetingCall();

        void videoMeetingCall();
    }

    private int mSessionType;

    public InputBarCallBack mInputBarCallBack;

    public WorkCardChatInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds mButtons in display order only for session types 0 and 1; for any other type
     * mButtons is left as it was. Optional buttons are added only when their feature flag is on,
     * and the send-mail button also needs canSendEmail.
     */
    private void changeBarButtons(int sessionType, boolean canSendEmail) {
        if (0 == sessionType || 1 == sessionType) {
            mButtons.clear();
            mButtons.add(mPicture);
            mButtons.add(mVideo);
            if (mPPCallFunction) {
                mButtons.add(mAudioCall);
            }
            if (mPPVideoConferenceFunction || mPPVideoMeetingBigFunction) {
                mButtons.add(mVideoMeeting);
            }
            if (mPPVoiceConferenceFunction || mVoiceCatFunction) {
                mButtons.add(mAudioMeeting);
            }
            // 只有群聊，才显示直播
            if (1 == sessionType && mDirectBroadcast) {
                mButtons.add(mLiveMeeting);
            }
            // 文档
            if (mSNDocFunction) {
                mButtons.add(mSuningDoc);
            }
            mButtons.add(mFile);

            // 发邮件
            if (mSendMailFunction && canSendEmail) {
                mButtons.add(mSendEmail);
            }

            mButtons.add(mSchedule);
            mButtons.add(mASR);
            mButtons.add(mBar);
            mButtons.add(mRoomTopic);
            mButtons.add(mVote);
            mButtons.add(mFavovite);
            if (mRedEnvelopeFunction) {
                mButtons.add(mRedPacket);
            }
            mButtons.add(mOfficeLocation);
            mButtons.add(mNameCard);
            mButtons.add(mLocation);
            mButtons.add(mCommentAgent);
        }
    }

    /**
     * Switches the burn-after-reading button between modes and sets the matching label; true
     * selects normal mode.
     */
    public void changeBarMode(boolean normalMode) {
        mBar.setBarMode(normalMode);
        if (normalMode) {
            mBar.setText(R.string.normal_message);
        } else {
            mBar.setText(R.string.burn_after_reading_msg);
        }
    }

    /**
     * 修改左下角按钮布局
     */
    public void changeLayout(int sessionType, boolean isPPChat, boolean canSendEmail) {
        mSessionType = sessionType;
        changeBarButtons(sessionType, canSendEmail);

        // 重新确定各个按钮的显示
        List<InputBarButton> buttons = new ArrayList<>(mButtons);
        // Session type 2 and unknown types hide the most buttons, and type 3 keeps the
        // agent-comment button only when the callback allows it. Types 0, 1 and 3 query
        // mInputBarCallBack here, so it must already be set.
        switch (sessionType) {
            case 0:
                if (isPPChat) {
                    buttons.remove(mBar);
                    buttons.remove(mRedPacket);
                    buttons.remove(mAudioCall);
                }
                buttons.remove(mVote);
                buttons.remove(mRoomTopic);
                buttons.remove(mCommentAgent);
                buttons.remove(mLiveMeeting);
                if (mInputBarCallBack.isBurnAfterReadingMode()) {
                    buttons.remove(mRedPacket);
                    buttons.remove(mFile);
                }
                break;
            case 1: //群功能
                buttons.remove(mBar);
                buttons.remove(mCommentAgent);
                buttons.remove(mAudioCall);
                buttons.remove(mAudioMeeting);
                buttons.remove(mVideoMeeting);
                buttons.remove(mLiveMeeting);
                if (mInputBarCallBack.isBurnAfterReadingMode()) {
                    buttons.remove(mRedPacket);
                    buttons.remove(mFile);
                }
                break;
            case 2:
                buttons.remove(mVideo);
                buttons.remove(mNameCard);
                buttons.remove(mLocation);
                buttons.remove(mFile);
                buttons.remove(mBar);
                buttons.remove(mAudioCall);
                buttons.remove(mLiveMeeting);
                buttons.remove(mVote);
                buttons.remove(mRoomTopic);
                buttons.remove(mRedPacket);
                buttons.remove(mCommentAgent);
                buttons.remove(mAudioMeeting);
                buttons.remove(mVideoMeeting);
                break;
            case 3:
                buttons.remove(mBar);
                buttons.remove(mAudioCall);
                buttons.remove(mLiveMeeting);
                buttons.remove(mVote);
                buttons.remove(mRoomTopic);
                buttons.remove(mRedPacket);
                buttons.remove(mAudioMeeting);
                buttons.remove(mVideoMeeting);
                if (!mInputBarCallBack.isAgentCommentAllowed()) {
                    buttons.remove(mCommentAgent);
                }
                if (mInputBarCallBack.isBurnAfterReadingMode()) {
                    buttons.remove(mFile);
                }
                break;
            default:
                buttons.remove(mVideo);
                buttons.remove(mNameCard);
                buttons.remove(mLocation);
                buttons.remove(mFile);
                buttons.remove(mBar);
                buttons.remove(mAudioCall);
                buttons.remove(mLiveMeeting);
                buttons.remove(mVote);
                buttons.remove(mRoomTopic);
                buttons.remove(mRedPacket);
                buttons.remove(mCommentAgent);
                break;
        }
        int size = buttons.size();
        // Eight buttons fill page 1's two rows of four, so with eight or fewer the second page
        // view is removed from mList, mAdapter is notified and initPointViews runs again. Nothing
        // in this method adds that page back.
        if (size <= 8) {
            mList.remove(mSecondView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        // All four rows are cleared first so that repeated calls don't stack buttons left over
        // from an earlier layout.
        mPage1Row1.removeAllViews();
        mPage1Row2.removeAllViews();
        mPage2Row1.removeAllViews();
        mPage2Row2.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f);

        LinearLayout parent = null;
        // The index picks the row: 0-3 go to page 1 row 1, 4-7 to page 1 row 2, 8-11 to page 2 row
        // 1, and 12 and above all go to page 2 row 2. For example, 10 buttons put 4, 4 and 2 into
        // the first three rows. parent ends as the row that received the last button.
        for (int i = 0; i < size; ++i) {
            InputBarButton button = buttons.get(i);
            button.setLayoutParams(params);
            if (i < 4) {
                parent = mPage1Row1;
            } else if (i < 8) {
                parent = mPage1Row2;
            } else if (i < 12) {
                parent = mPage2Row1;
            } else {
                parent = mPage2Row2;
            }
            parent.addView(button);
        }

        // Pads the last row with invisible buttons so its visible ones keep a quarter width each.
        // With 10 buttons a is 2, so 2 blanks go into page 2 row 1. With no buttons a is 0, so the
        // still-null parent is never used.
        int a = size % 4;
        if (a > 0) {
            int blank = 4 - a;
            for (int i = 0; i < blank; ++i) {
                InputBarButton button = new InputBarButton(mContext);
                button.setLayoutParams(params);
                button.setVisibility(INVISIBLE);

                parent.addView(button);
            }
        }
    }

    @Override
    public void onASRButtonClick() {
        mInputBarCallBack.showAsrDialog();
    }

    /**
     * Shows a three-entry menu. Taking a photo first asks for the camera permission through the
     * container activity, which must implement IRequestPermission, and then calls getPic with
     * 1009. Choosing from the album starts image selection for a result from the container
     * activity. The cancel entry has no listener. mContext must be an Activity for these casts.
     */
    @Override
    public void onPictureButtonClick() {
        IMMenu menu = new IMMenu(mContext);
        menu.addChild(IMMenu.ChildStyle.UP, R.string.photograph, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IRequestPermission requestPermission = (IRequestPermission) getContainerActivity((Activity) mContext);
                requestPermission.requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        mInputBarCallBack.getPic(1009);
                    }

                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }
                });
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.select_from_phone_album,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicUtil.startImageSelectActivityForResult((getContainerActivity((Activity) mContext)));
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * Video capture needs both the camera and the microphone permission. The callback opens
     * capture only when both are granted; a denial is only logged.
     */
    @Override
    public void onVideoButtonClick() {
        IRequestPermission requestPermission = (IRequestPermission) getContainerActivity((Activity) mContext);
        requestPermission.requestPermissionsIfNecessary(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                mInputBarCallBack.toCaptureVideoActivity();
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
            }
        });
    }

    /**
     * Reports a click event only for session types 0 and 1, each with its own event id, then
     * always asks the callback to create a schedule.
     */
    @Override
    public void onScheduleButtonClick() {
        if (mSessionType == 0) {
            LogReportingManager.getInstance().setCustomClickEvent("5_2_22");
        } else if (mSessionType == 1) {
            LogReportingManager.getInstance().setCustomClickEvent("6_8_17");
        }

        mInputBarCallBack.createSchedule();
    }

    @Override
    public void onBurnAfterReadButtonClick() {
        mInputBarCallBack.changeBurnMode();
    }

    @Override
    public void onCommentAgentButtonClick() {
        mInputBarCallBack.commentAgent();
    }

    @Override
    public void onNetworkMeetingClick() {
        mInputBarCallBack.networkMeetingCall();
    }

    @Override
    public void onSendMailClick() {
        mInputBarCallBack.sendMail();
    }

    /**
     * The context itself, not its container activity, must implement MessageCallBack, or this cast
     * throws ClassCastException.
     */
    @Override
    public void onRedEnvelopeButtonClick() {
        MessageCallBack callBack = (MessageCallBack) mContext;
        callBack.startWalletSdk(false, null);
    }

    /**
     * Opens the file picker in mode 1, tagged with this class's simple name as the caller. It
     * starts from the container activity with request code 1003, so the picked file comes back to
     * that activity's onActivityResult.
     */
    @Override
    public void onFileButtonClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, FileManagerSelectionActivity.class);
        intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, WorkCardChatInputBar.class.getSimpleName());
        intent.putExtra(EventUtils.EXTRA_MODE, 1);
        getContainerActivity((Activity) mContext).startActivityForResult(intent, 1003);
    }

    @Override
    public void onAudioCallClick() {
        mInputBarCallBack.p2pCall();
    }

    @Override
    public void onAudioMeetingClick() {
        mInputBarCallBack.audioMeetingCall();
    }

    @Override
    public void onVideoMeetingClick() {
        mInputBarCallBack.videoMeetingCall();
    }

    public void setInputBarCallBack(InputBarCallBack inputBarCallBack) {
        mInputBarCallBack = inputBarCallBack;
    }
}
