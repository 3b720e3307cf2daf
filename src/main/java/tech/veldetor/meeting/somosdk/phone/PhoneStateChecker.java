/*
 * Reads the audio mode from AudioManager away from the calling thread. once() does a single read,
 * and the one-second TimerKit built in the constructor can repeat it on each tick. Both paths hand
 * checkState to ThreadKit.executeThread, so the system-service call runs off the caller's thread.
 */
package tech.veldetor.meeting.somosdk.phone;

import android.content.Context;
import android.media.AudioManager;

import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.kit.ThreadKit;
import tech.veldetor.meeting.kit.TimerKit;

/**检测电话状态*/
 public class PhoneStateChecker {

    private AudioManager mAudioManager;
    private TimerKit mTimerKit;

    public PhoneStateChecker(Context context) {

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Each tick, one every 1000 ms, queues its own background read instead of doing the work
        // inside the timer callback.
        mTimerKit = new TimerKit(1000L, true) {
            @Override
            public void onTick(long elapsedTime) {
                ThreadKit.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        checkState();
                    }
                });
            }
        };

    }

    private void checkState() {
        LogKit.i();
        mAudioManager.getMode();
    }

    public void once() {
        LogKit.i();
        ThreadKit.executeThread(new Runnable() {
            @Override
            public void run() {
                checkState();
            }
        });
    }


    public void startPolling() {
        LogKit.i();
    }

    public void stopPolling() {
        LogKit.i();
    }


}
