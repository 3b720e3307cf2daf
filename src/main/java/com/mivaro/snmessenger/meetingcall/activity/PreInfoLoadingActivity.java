/*
 * Resolves a reserved live or meeting from intent extras and sends the user to one of four places:
 * creating it, forwarding it to a chat, entering its room, or its details screen. onCreate starts
 * one background request, choosing the share id first, then the room id, then the meeting id, and
 * shows a non-cancelable progress dialog. The request runnable gets mHandler, and PreInfoHandler
 * reacts to the result by message code. A share-link result leads to a second info request, and
 * the final destination depends on the flags that onCreate read. An EventBus subscriber is
 * registered in onCreate and unregistered in onDestroy, so other code can finish this activity.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.entity.http.GetPreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.LiveGetLinkInfoEntity;
import com.mivaro.imengine.entity.http.MeetingGetLinkInfoEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetPreLiveInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetPreMeetingInfoRunnable;
import com.mivaro.snmessenger.businessunit.LiveGetLinkInfoRunnable;
import com.mivaro.snmessenger.businessunit.MeetingGetLinkInfoRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约直播/会议信息加载入口，本地跳转通道
 */
public class PreInfoLoadingActivity extends BaseActivity {

    /**
     * Created in the constructor, so it is bound to the looper of the thread that creates the
     * activity, and every result the runnables post is handled on that thread.
     */
    private PreInfoHandler mHandler;
    /**
     * Non-null only while a dialog is showing. The null checks in showProgressDialog and
     * dismissProgressDialog use this to avoid stacking dialogs or dismissing twice.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    /**
     * These three flags are read only on the room-id and meeting-id paths. On the share-link path
     * they keep their default of false.
     */
    private boolean mNeedToJoin;
    private boolean mNeedToCreate;
    private boolean mShareToChat;

    /**
     * Values of EXTRA_PRE_INFO_LOADING_TYPE; only LIVE is ever tested.
     */
    public static final int PRE_INFO_LOADING_TYPE_MEETING = 0;
    public static final int PRE_INFO_LOADING_TYPE_LIVE = 1;

    public PreInfoLoadingActivity() {
        mHandler = new PreInfoHandler();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        // Registered before any early return, so every path through onCreate, including the
        // immediate finish, is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);

        Intent intent = getIntent();

        int preInfoLoadingType = intent.getIntExtra(EventUtils.EXTRA_PRE_INFO_LOADING_TYPE, -1);

        //通过分享链接跳转会议/直播
        String joinShareId = intent.getStringExtra(EventUtils.EXTRA_JOIN_SHARE_ID);
        if (!TextUtils.isEmpty(joinShareId)) {
            showProgressDialog();
            // Any type other than LIVE, including the -1 default for a missing extra, is treated
            // as a meeting link.
            if (PRE_INFO_LOADING_TYPE_LIVE == preInfoLoadingType) {
                ThreadPoolManager.execute(new LiveGetLinkInfoRunnable(mHandler, joinShareId));
            } else {
                ThreadPoolManager.execute(new MeetingGetLinkInfoRunnable(mHandler, joinShareId));
            }
            // Returning here means the room-id and meeting-id extras are ignored whenever a share
            // id is present.
            return;
        }

        //获取房间ID
        String videoRoomId = intent.getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
        String meetingId = intent.getStringExtra(EventUtils.EXTRA_MEETING_ID);

        mNeedToJoin = intent.getBooleanExtra(EventUtils.EXTRA_NEED_JOIN, false);
        mNeedToCreate = intent.getBooleanExtra(EventUtils.EXTRA_NEED_TO_CREATE, false);
        mShareToChat = intent.getBooleanExtra(EventUtils.EXTRA_SHARE_TO_CHAT, false);
        //通过房间ID或会议ID获取预约信息
        if (!TextUtils.isEmpty(videoRoomId)) {
            showProgressDialog();
            ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, videoRoomId));
            return;
        }
        if (!TextUtils.isEmpty(meetingId)) {
            showProgressDialog();
            ThreadPoolManager.execute(new GetPreMeetingInfoRunnable(mHandler, meetingId));
            return;
        }

        // With no share id, room id or meeting id there is nothing to load, so the activity closes
        // without showing anything.
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering keeps a repeated call from unregistering twice.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    public class PreInfoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no dialog or navigation happens
            // on a closing activity.
            if (isFinishing()) {
                return;
            }

            // Every handled message dismisses the dialog, including the share-link result, so the
            // chained info request runs without a dialog; unknown codes do nothing else.
            dismissProgressDialog();

            int meetingType = -1;
            Intent intent;
            switch (msg.what) {
                case 999: {
                    LiveGetLinkInfoEntity entity = (LiveGetLinkInfoEntity) msg.obj;
                    // Share-link result for a live: its room id starts the same live-info request
                    // that onCreate uses for a room id.
                    ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, entity.getRoomId()));
                }
                break;
                case 983: {
                    GetPreLiveInfoEntity entity = (GetPreLiveInfoEntity) msg.obj;
                    // A response without live info closes the activity, and break leaves the
                    // switch early.
                    if (entity.getPreLiveInfo() == null) {
                        finish();
                        break;
                    }
                    PreLiveInfoEntity info = entity.getPreLiveInfo();

                    // Flags are checked in this order, so create wins when both create and
                    // share-to-chat are set.
                    if (mNeedToCreate) {
                        MeetingTools.createPreMeeting(PreInfoLoadingActivity.this, info);
                    } else if (mShareToChat) {
                        intent = ForwardMessageIntentFactory.createForwardMessage(
                                PreInfoLoadingActivity.this, MessageFactory.createMessageByPreLiveInfoEntity(info));
                        startActivity(intent);
                        finish();
                    } else {
                        int status = info.getStatus();
                        // Statuses 2, 4 and 5 enter the live room directly with meeting type 0;
                        // any other status opens the reservation details screen with the whole
                        // info entity.
                        if (2 == status || 4 == status || 5 == status) {
                            intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, info.getRoomId());
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
                            MeetingTools.enterMeetingRoom(PreInfoLoadingActivity.this, intent);
                        } else {
                            intent = new Intent(PreInfoLoadingActivity.this, ReserveLiveDetailsActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PRE_INFO_ENTITY, info);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                break;
                case 982:
                case 998:
                case 1059:
                case 1067: {
                    // Codes 982, 998, 1059 and 1067 share one failure path: a toast, then finish.
                    Toast.makeText(PreInfoLoadingActivity.this, R.string.obtain_message_fail, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
                case 1068: {
                    MeetingGetLinkInfoEntity entity = (MeetingGetLinkInfoEntity) msg.obj;
                    // Share-link result for a meeting: its meeting id starts the same meeting-info
                    // request that onCreate uses for a meeting id.
                    ThreadPoolManager.execute(new GetPreMeetingInfoRunnable(mHandler, entity.getMeetingId()));
                }
                break;
                case 1060: {
                    GetPreMeetingInfoEntity entity = (GetPreMeetingInfoEntity) msg.obj;
                    if (entity.getPreMeetingInfo() == null) {
                        finish();
                        break;
                    }
                    PreMeetingInfoEntity info = entity.getPreMeetingInfo();
                    int type = info.getType();
                    int roomType = info.getRoomType();
                    int mode = info.getMode();
                    // 由会议类型、房间类型和模式确定进入房间时的会议类型
                    if (0 == type) {
                        if (0 == roomType) {
                            meetingType = 10;
                        } else if (2 == roomType) {
                            meetingType = 13;
                        }
                    } else if (1 == type) {
                        if (0 == roomType) {
                            if (0 == mode) {
                                meetingType = 11;
                            } else if (1 == mode) {
                                meetingType = 12;
                            }
                        } else if (2 == roomType) {
                            meetingType = 14;
                        }
                    } else if (2 == type) {
                        meetingType = 30;
                    }
                    // An unmapped combination closes the activity instead of entering a room with
                    // type -1.
                    if (meetingType == -1) {
                        finish();
                        break;
                    }

                    if (mNeedToCreate) {
                        MeetingTools.createPreMeeting(PreInfoLoadingActivity.this, info);
                    } else if (mShareToChat) {
                        intent = ForwardMessageIntentFactory.createForwardMessage(
                                PreInfoLoadingActivity.this, MessageFactory.createMessageByPreMeetingInfoEntity(info));
                        startActivity(intent);
                        finish();
                    } else if (2 == info.getStatus()
                            || mNeedToJoin) {
                        // mNeedToJoin, which the reminder screen's start button sets, enters the
                        // room even when the status is not 2. Without it, only status 2 enters,
                        // and every other status opens the details screen.
                        intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_ID, info.getMeetingId());
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
                        MeetingTools.enterMeetingRoom(PreInfoLoadingActivity.this, intent);
                    } else {
                        intent = new Intent(PreInfoLoadingActivity.this, PreMeetingDetailsActivity.class);
                        intent.putExtra(EventUtils.EXTRA_PRE_INFO_ENTITY, info);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
                case 1000:
                case 1069: {
                    // Codes 1000 and 1069 report a network error and close.
                    Toast.makeText(PreInfoLoadingActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Lets code that only has the EventBus close this screen. ThreadMode.MAIN delivers the event
     * on the main thread, so finish() runs there whichever thread posted it.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFinishPreInfoLoadingActivityEvent(UiEvents.FinishPreInfoLoadingActivityEvent event) {
            finish();
        }
    }
}
