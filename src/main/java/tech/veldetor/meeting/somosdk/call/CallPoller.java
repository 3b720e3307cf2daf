/*
 * Wraps a TimerKit built with 60000 and true, where each tick runs polling on a ThreadKit thread
 * rather than the timer's own thread. once() runs the same polling step a single time off the
 * calling thread. CallLogic creates one poller per init and calls startPolling and stopPolling on
 * it.
 */
package tech.veldetor.meeting.somosdk.call;

import tech.veldetor.meeting.kit.LogKit;
import tech.veldetor.meeting.kit.ThreadKit;
import tech.veldetor.meeting.kit.TimerKit;
import tech.veldetor.meeting.somosdk.net.SomoNetApi;

/** 呼叫轮询 */
public class CallPoller {
    private TimerKit mTimerKit;

    private SomoNetApi mSomoNetApi;

    public CallPoller(SomoNetApi somoNetApi) {
        mSomoNetApi = somoNetApi;

        // Polling is sent to ThreadKit so that network work does not run inside the timer
        // callback.
        mTimerKit = new TimerKit(60000, true) {
            @Override
            public void onTick(long l) {

                ThreadKit.executeThread(new Runnable() {
                    @Override
                    public void run() {
                        polling();
                    }
                });
            }
        };
    }

    private void polling() {
        LogKit.i();
    }

    /**
     * Runs one polling pass without waiting for the timer.
     */
    public void once() {
        LogKit.i();
        ThreadKit.executeThread(new Runnable() {
            @Override
            public void run() {
                polling();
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
