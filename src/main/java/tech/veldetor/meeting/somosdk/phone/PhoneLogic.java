/*
 * Watches the device call state through TelephonyManager and turns each change into a message on
 * the meeting-worker Handler. init() registers the PhoneStateListener, whose callback updates
 * isCalling on off-hook or idle and then posts a message built from that flag; ringing only logs.
 * destroy() detaches the same listener, so it pairs with an earlier init(). A second path swaps in
 * a fresh PhoneStateReceiver for the phone-state broadcast, removing any earlier one first.
 */
package tech.veldetor.meeting.somosdk.phone;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.somosdk.SomoVariable;

/**
 * Desc 监听手机电话
 */

 public class PhoneLogic {

    /**
     * Written by the listener just before each send, then read by sendPhoneSateChangeMsg to choose
     * the message code, so the flag and the message always agree.
     */
    private boolean isCalling;
    private PhoneStateReceiver mReceiver;
    private Handler mMeetingWorker;
    public TelephonyManager mTelephonyManager;

    public PhoneLogic(Handler meetingWorker) {
        mMeetingWorker = meetingWorker;
        // The system service is looked up once from the application context, so
        // SomoVariable.getApplication() must already return a non-null application when this
        // object is built.
        mTelephonyManager = (TelephonyManager) SomoVariable.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private PhoneStateListener mListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:  //接听
                    LogKit.i("TelephonyManager.CALL_STATE_OFFHOOK 接听");
                    // The flag has to change before the send, because the message code is derived
                    // from it rather than from the state argument.
                    isCalling = true;
                    sendPhoneSateChangeMsg();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:   //挂断
                    isCalling = false;
                    sendPhoneSateChangeMsg();
                    LogKit.i("TelephonyManager.CALL_STATE_IDLE 挂断");
                    break;
                // Ringing leaves isCalling untouched and sends nothing, so the worker only hears
                // about off-hook and idle transitions.
                case TelephonyManager.CALL_STATE_RINGING: //响铃
                    LogKit.i("TelephonyManager.CALL_STATE_OFFHOOK 响铃");
                    break;
            }
        }
    };


    public void init() {
        mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 1010: call started, 1011: call ended
    private void sendPhoneSateChangeMsg() {
        // Message.obtain takes a pooled instance; only what is set, with no arg or obj, so the
        // worker tells start from end by the code alone.
        Message msg = Message.obtain();
        msg.what = isCalling ? 1010 : 1011;
        mMeetingWorker.sendMessage(msg);
    }

    private void registerReceiver() {
        LogKit.i();

        // Dropping any earlier receiver first keeps at most one PhoneStateReceiver registered by
        // this object at a time.
        unregisterReceiver();

        PhoneStateReceiver mReceiver = new PhoneStateReceiver(mMeetingWorker);
        IntentFilter intentFilter = new IntentFilter(PhoneStateReceiver.ACTION_PHONE_STATE);
        this.mReceiver = mReceiver;
        SomoVariable.getApplication().registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            LogKit.i();
            SomoVariable.getApplication().unregisterReceiver(mReceiver);
            // Clearing the field makes a repeated unregister a no-op; Android throws
            // IllegalArgumentException when a receiver that is not registered is unregistered.
            mReceiver = null;
        }
    }

    public void destroy() {
        if (mListener != null) {
            // LISTEN_NONE stops all callbacks for this listener, so no further messages reach the
            // worker after destroy().
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void handleLogic(int msgWhat) {
    }

}
