/*
 * Input bar for a session: it chooses which function buttons to show, lays them out in pages of
 * two rows of four, and forwards clicks to the hosting context. changeLayout first has
 * changeBarButtons build the candidate list from feature flags. It then removes buttons on a copy
 * by session type and by state queried from the context, sizes the pager to one, two or three
 * pages and fills the rows. The context is cast to InputBarCallBack, to MessageCallBack for the
 * red envelope, and its container activity to IRequestPermission, so the host must implement all
 * of these.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

public class SessionInputBar extends BaseInputBar {
    private static final String TAG = SessionInputBar.class.getSimpleName();
    /**
     * Set on each changeLayout; onScheduleButtonClick uses it to choose the reporting event.
     */
    private int mSessionType;

    public SessionInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Rebuilds mButtons only for types 0 and 1; for any other type mButtons keeps its previous
     * contents, which changeLayout then filters. Add order is display order, and a button guarded
     * by a flag is added only when that flag is set.
     */
    private void changeBarButtons(int type, boolean custom) {
        if (type == 0 || 1 == type) {
            mButtons.clear();
            mButtons.add(mPicture);
            mButtons.add(mVideo);

            if (mPPCallFunction) {
                mButtons.add(mAudioCall);
            }

            if (mPPVideoConferenceFunction || mPPVideoMeetingBigFunction) {
                mButtons.add(mVideoMeeting);
            }

            // mRoomReport sits early for type 0 but is placed after mFile for type 1.
            if (0 == type) {
                mButtons.add(mRoomReport);
            }

            if (mPPVoiceConferenceFunction || mVoiceCatFunction) {
                mButtons.add(mAudioMeeting);
            }

            if (1 == type) {
                if (mDirectBroadcast) {
                    mButtons.add(mLiveMeeting);
                }
            }

            if (mSNDocFunction) {
                mButtons.add(mSuningDoc);
            }

            mButtons.add(mFile);

            if (1 == type) {
                mButtons.add(mRoomReport);
            }

            // custom suppresses the mail button even when mail is enabled.
            if (mSendMailFunction && !custom) {
                mButtons.add(mSendEmail);
            }

            mButtons.add(mSchedule);

            mButtons.add(mASR);

            // 阅后即焚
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
     * true labels the button normal_message, false labels it burn_after_reading_msg.
     */
    public void changeBarMode(boolean mode) {
        mBar.setBarMode(mode);
        if (mode) {
            mBar.setText(R.string.normal_message);
        } else {
            mBar.setText(R.string.burn_after_reading_msg);
        }
    }

    /**
     * The type decides both the candidate set and the removals. isGroup matters only for type 0,
     * and custom only reaches changeBarButtons.
     */
    public void changeLayout(int type, boolean isGroup, boolean custom) {
        mSessionType = type;
        changeBarButtons(type, custom);

        // Removals act on a copy so mButtons keeps the full set for the next call. Removing a
        // button that was never added is a no-op, since ArrayList.remove(Object) just returns
        // false.
        ArrayList list = new ArrayList<>(mButtons);
        switch (type) {
            case 0:
            case 1:
                // Group chats of type 0 also lose mBar, mRedPacket and mAudioCall. Vote, topic,
                // comment agent and live meeting go for every type 0 session.
                if (0 == type) {
                    if (isGroup) {
                        list.remove(mBar);
                        list.remove(mRedPacket);

                        list.remove(mAudioCall);

                    }
                    list.remove(mVote);
                    list.remove(mRoomTopic);
                    list.remove(mCommentAgent);
                    list.remove(mLiveMeeting);
                } else {
                    list.remove(mBar);
                    list.remove(mCommentAgent);

                    list.remove(mAudioCall);

                    list.remove(mAudioMeeting);
                    list.remove(mVideoMeeting);
                    list.remove(mLiveMeeting);
                }

                // The host's burn-after-reading state also removes mRedPacket and mFile for types
                // 0 and 1.
                if (((InputBarCallBack) mContext).isBurnAfterReadingMode()) {
                    list.remove(mRedPacket);
                    list.remove(mFile);
                }

                break;
            case 2:
                list.remove(mVideo);
                list.remove(mNameCard);
                list.remove(mLocation);
                list.remove(mFile);
                list.remove(mBar);

                list.remove(mAudioCall);

                list.remove(mLiveMeeting);
                list.remove(mVote);
                list.remove(mRoomTopic);
                list.remove(mRedPacket);
                list.remove(mCommentAgent);
                list.remove(mAudioMeeting);
                list.remove(mVideoMeeting);
                list.remove(mRoomReport);
                break;
            case 3:

                list.remove(mBar);

                list.remove(mAudioCall);

                list.remove(mLiveMeeting);
                list.remove(mVote);
                list.remove(mRoomTopic);
                list.remove(mRedPacket);
                list.remove(mAudioMeeting);
                list.remove(mVideoMeeting);

                // Type 3 keeps mCommentAgent only when the host allows agent comments.
                if (!((InputBarCallBack) mContext).isAgentCommentAllowed()) {
                    list.remove(mCommentAgent);
                }

                if (((InputBarCallBack) mContext).isBurnAfterReadingMode()) {
                    list.remove(mFile);
                }

                list.remove(mRoomReport);

                break;
            // Like case 2, except that mAudioMeeting and mVideoMeeting are kept.
            default:
                list.remove(mVideo);
                list.remove(mNameCard);
                list.remove(mLocation);
                list.remove(mFile);
                list.remove(mBar);

                list.remove(mAudioCall);

                list.remove(mLiveMeeting);
                list.remove(mVote);
                list.remove(mRoomTopic);
                list.remove(mRedPacket);
                list.remove(mCommentAgent);
                list.remove(mRoomReport);
        }

        // The count sets the page count: up to 8 gives one page, 9–16 two, and more than 16 three.
        // For example, 10 buttons keep the second page, drop the third, and fill rows page1-row1,
        // page1-row2 and two slots of page2-row1.
        int count = list.size();

        // A page dropped earlier can still be attached to the pager, because the adapter removes
        // pages by position, so it is detached before the pager adds it again.
        if (count > 8 && !mList.contains(mSecondView)) {
            addSessionViewPager.removeView(mSecondView);
            mList.add(mSecondView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        if (count > 16 && !mList.contains(mThirdView)) {
            addSessionViewPager.removeView(mThirdView);
            mList.add(mThirdView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        // When count is 8 or less, both this block and the next run, so notifyDataSetChanged and
        // initPointViews may run more than once per call.
        if (count <= 8) {
            mList.remove(mSecondView);
            mList.remove(mThirdView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        if (count <= 16) {
            mList.remove(mThirdView);
            mAdapter.notifyDataSetChanged();
            initPointViews();
        }
        // All rows are cleared first because a button still attached to a row cannot be added to
        // another parent; addView would throw.
        mPage1Row1.removeAllViews();
        mPage1Row2.removeAllViews();
        mPage2Row1.removeAllViews();
        mPage2Row2.removeAllViews();
        mPage3Row1.removeAllViews();
        mPage3Row2.removeAllViews();

        // Weight 1 with MATCH_PARENT shares each row's width equally, and one params object is
        // reused by every button and placeholder.
        LinearLayout.LayoutParams parentContainerParam = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout viewGroup = null;
        for (int i = 0; i < count; ++i) {

            InputBarButton resource_button = (InputBarButton) list.get(i);
            resource_button.setLayoutParams(parentContainerParam);

            if (i < 4) {
                viewGroup = mPage1Row1;
            } else if (i < 8) {
                viewGroup = mPage1Row2;
            } else if (i < 12) {
                viewGroup = mPage2Row1;
            } else if (i < 16) {
                viewGroup = mPage2Row2;
            } else if (i < 20) {
                viewGroup = mPage3Row1;
            } else {
                viewGroup = mPage3Row2;
            }

            viewGroup.addView(resource_button);
        }

        // 有占位View的情况，需要补齐列数
        if (count % 4 != 0) {
            for (int i = 0; i < 4 - count % 4; i++) {
                InputBarButton placeHolder = new InputBarButton(mContext);
                placeHolder.setLayoutParams(parentContainerParam);
                placeHolder.setVisibility(INVISIBLE);
                viewGroup.addView(placeHolder);
            }
        }

    }

    /**
     * A click event is logged only for types 0 and 1, but the host is always asked to create a
     * schedule.
     */
    @Override
    public void onScheduleButtonClick() {
        switch (mSessionType) {
            case 0:
                LogReportingManager.getInstance().setCustomClickEvent("5_2_22");
                break;
            case 1:
                LogReportingManager.getInstance().setCustomClickEvent("6_8_17");
                break;
        }

        ((InputBarCallBack) mContext).createSchedule();
    }

    @Override
    public void onASRButtonClick() {
        ((InputBarCallBack) mContext).showAsrDialog();
    }

    /**
     * Offers camera, album and a cancel entry. Cancel has a null listener, and the camera entry
     * first asks for CAMERA permission before calling getPic(1009).
     */
    @Override
    public void onPictureButtonClick() {
        IMMenu menu = new IMMenu(mContext);
        menu.addChild(IMMenu.ChildStyle.UP, R.string.photograph, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IRequestPermission) getContainerActivity((Activity) mContext)).requestPermissionsIfNecessary(new String[]{"android.permission.CAMERA"}, new PermissionResultAction() {
                    @Override
                    public void onGranted() {
                        ((InputBarCallBack) mContext).getPic(1009);
                    }

                    @Override
                    public void onDenied() {
                        LogX.d(TAG, "permission denied");
                    }
                });
            }
        });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.select_from_phone_album, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicUtil.startImageSelectActivityForResult(getContainerActivity((Activity) mContext));
            }
        });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * Both CAMERA and RECORD_AUDIO must be granted before video capture; denial is only logged.
     */
    @Override
    public void onVideoButtonClick() {
        ((IRequestPermission) getContainerActivity((Activity) mContext)).requestPermissionsIfNecessary(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionResultAction() {
            @Override
            public void onGranted() {
                ((InputBarCallBack) mContext).toCaptureVideoActivity();
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
            }
        });
    }

    /**
     * Goes through MessageCallBack rather than InputBarCallBack.
     */
    @Override
    public void onRedEnvelopeButtonClick() {
        ((MessageCallBack) mContext).startWalletSdk(false, null);
    }

    @Override
    public void onAudioCallClick() {
        ((InputBarCallBack) mContext).p2pCall();
    }

    @Override
    public void onAudioMeetingClick() {
        ((InputBarCallBack) mContext).audioMeetingCall();
    }

    @Override
    public void onVideoMeetingClick() {
        ((InputBarCallBack) mContext).videoMeetingCall();
    }

    @Override
    public void onNetworkMeetingClick() {
        ((InputBarCallBack) mContext).networkMeetingCall();
    }

    /**
     * Opens file selection in mode 1, tagged with this class name. The result arrives at the
     * container activity with request code 1003.
     */
    @Override
    public void onFileButtonClick() {
        Intent intent = new Intent();
        intent.setClass(mContext, FileManagerSelectionActivity.class);
        intent.putExtra(EventUtils.EXTRA_FROM_ACTIVITY, SessionInputBar.class.getSimpleName());
        intent.putExtra(EventUtils.EXTRA_MODE, 1);
        getContainerActivity
                ((Activity) mContext).startActivityForResult(intent, 1003);
    }

    @Override
    public void onSendMailClick() {
        ((InputBarCallBack) mContext).sendMail();
    }

    @Override
    public void onCommentAgentButtonClick() {
        ((InputBarCallBack) mContext).commentAgent();
    }

    @Override
    public void onBurnAfterReadButtonClick() {
        ((InputBarCallBack) mContext).changeBurnMode();
    }

    @Override
    public void onRoomReportClick() {
        ((InputBarCallBack) mContext).onRoomReportClick();
    }

    /**
     * A true flag shows the draft tag on the room report button and false clears it. Nothing
     * happens while mRoomReport is null.
     */
    public void setHasGroupReportDraft(boolean isHasDraft) {
        if (isHasDraft) {
            if (mRoomReport != null) {
                mRoomReport.setTagShow(mContext.getString(R.string.draft));
            }
        } else {
            if (mRoomReport != null) {
                mRoomReport.setTagShow("");
            }
        }
    }

    /**
     * Implemented by the context that holds this bar. Click handlers call its actions, and
     * changeLayout calls its two boolean queries.
     */
    public interface InputBarCallBack {
        /** BarMode */
        void changeBurnMode();

        /** ASR */
        void showAsrDialog();

        /** Picture */
        void getPic(int requestFlag);

        /** Video */
        void toCaptureVideoActivity();

        /** P2P Call */
        void p2pCall();

        /** AudioMeeting*/
        void audioMeetingCall();

        /** VideoMeeting*/
        void videoMeetingCall();

        void networkMeetingCall();

        /** SendMail */
        void sendMail();

        /** Schedule */
        void createSchedule();

        /** Comment Agent */
        void commentAgent();

        void onRoomReportClick();

        /**
         * changeLayout queries this for types 0, 1 and 3.
         */
        boolean isBurnAfterReadingMode();

        /**
         * changeLayout checks this only for type 3.
         */
        boolean isAgentCommentAllowed();

    }
}
