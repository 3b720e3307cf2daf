/*
 * Routes an incoming URI to a screen, then closes itself. On create it first sends the user to
 * StartPager when the engine reports the passport expired. If the app is not logged in yet, it
 * shows a non-cancellable wait dialog, arms a 15-second timeout on mHandler and registers an
 * EventBusHandler to wait for connection status events. Status 5 dismisses the dialog and
 * dispatches the intent by its URI path, while statuses 1 and 4, or the timeout, just close the
 * activity. onDestroy clears pending messages and unregisters the subscriber so neither acts after
 * the activity is gone.
 */
package com.mivaro.snmessenger.scheme;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.StartPager;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.LiveRoomCreateActivity;
import com.mivaro.snmessenger.meetingcall.activity.PreInfoLoadingActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnIMEntryActivity extends BaseActivity {

    /**
     * Created and registered only in the not-logged-in branch of onCreate; it stays null
     * otherwise, which onDestroy checks before unregistering.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Non-null exactly while the dialog is shown, so showProgressDialog shows it at most once and
     * dismissProgressDialog can be called repeatedly.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Only receives the delayed timeout message posted in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            // A status event may already have finished the activity; this check stops a second
            // dismiss and finish.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An expired passport skips both the login wait and URI handling.
        if (ProtocolEngine.getInstance().passportExpired()){
            ComponentName componentName = new ComponentName(this, StartPager.class);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
            finish();
            return;
        }
        // Dispatch is deferred until a connection status event or the timeout decides the outcome.
        if (!SnApp.getApplication().isLoginOK()) {
            showProgressDialog();
            mHandler.sendEmptyMessageDelayed(0, 15000);
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        } else {
            handleIntent();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the timeout could still fire on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(R.string.please_wait);
        // The user cannot dismiss the wait; only a status event or the timeout ends it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A separate subscriber object lets EventBus registration happen only while login is pending;
     * the private constructor leaves creation to the outer activity.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so the dialog can be dismissed and the activity finished
         * directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent statusEvent) {
            int status = statusEvent.getStatus();
            handleImConnectionStatus(status);
        }
    }

    private void handleImConnectionStatus(int status) {
        if (isFinishing()) {
            return;
        }
        // Any other status is ignored, leaving the dialog and timeout in place.
        switch (status) {
            // Status 5 is the only case that goes on to dispatch the URI.
            case 5:
                dismissProgressDialog();
                handleIntent();
                break;
            case 1:
            case 4:
                dismissProgressDialog();
                finish();
                break;
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A launch without URI data has nothing to route and closes at once.
        if (null == data) {
            finish();
            return;
        }
        // Paths are matched exactly: for example, /meeting goes to UriSchemeUtil, while an
        // unmatched path such as /meeting/ falls through to RouterManager.
        String path = data.getPath();
        if (TextUtils.equals(path, "/live")) {
            UriSchemeUtil.startPreLiveActivityByUri(this,data);
        } else if (TextUtils.equals(path, "/meeting")) {
            UriSchemeUtil.startPreMeetingActivityByUri(this,data);
        }else if (TextUtils.equals(path, "/calendar/enter/preAudioMeeting")) {
            //进入预约音频会议
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 10);
            MeetingTools.enterMeetingRoom(this, intent);
        }else if (TextUtils.equals(path, "/calendar/enter/preVideoMeeting")) {
            //进入预约的视频会议
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 11);
            MeetingTools.enterMeetingRoom(this, intent);
        }else if (TextUtils.equals(path, "/calendar/create/preLive")) {
            //创建预约直播会议
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
            // setClass retargets the launching intent, so the new activity gets the same URI and
            // extras.
            intent.setClass(this,PreInfoLoadingActivity.class);
            startActivity(intent);
        }else if (TextUtils.equals(path, "/calendar/create/live")) {
            //创建直播会议
            intent.setClass(this,LiveRoomCreateActivity.class);
            startActivity(intent);
        }else if (TextUtils.equals(path, "/calendar/create/audioMeeting")) {
            //创建音频会议
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 10);
            MeetingTools.createNetworkMeeting(this, intent);
        }else if (TextUtils.equals(path, "/calendar/create/videoMeeting")) {
            //创建视频会议
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 11);
            MeetingTools.createNetworkMeeting(this, intent);
        }else if(TextUtils.equals(path,"/opensession")){
            String userid = data.getQueryParameter("userid");
            // An absent or empty userid opens nothing, but the activity still finishes below.
            if (userid != null && !userid.isEmpty()){
                SmallStaffBean smallStaff = ContactStorage.getSmallStaff(userid);
                intent.setClass(this, SessionActivity.class);
                String sid = ProtocolUtils.getSessionIdByJid(userid);
                // If the contact is not in local storage, the raw userid becomes the session name.
                if (smallStaff != null){
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME,smallStaff.getName());
                } else {
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME,userid);
                }
                intent.putExtra("sid",sid);
                intent.putExtra(EventUtils.EXTRA_JID,userid);
                startActivity(intent);
            }
        } else {
            RouterManager.navigation(SnIMEntryActivity.this, data);
        }
        // Every branch reaches this line, so the entry activity closes after launching its target.
        finish();
    }


}
