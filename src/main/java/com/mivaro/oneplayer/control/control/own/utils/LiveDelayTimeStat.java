/*
 * Accumulates, in milliseconds, the wall-clock time spent playing or buffering by reacting to
 * player state changes. Each relevant state closes the running interval into liveDelay and
 * restarts timestamp. getLiveDelay also folds in the interval that is still open and restarts it,
 * so repeated reads never count the same time twice. State 7 clears the total and both flags.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;

public class LiveDelayTimeStat extends IPlayerCallBack.SimpleIPlayerCallBack {
    public int liveDelay = 0;
    public boolean playing;
    public boolean buffering;
    public long timestamp;

    public final void accumulateDelay() {
        // The compound assignment narrows the long sum to int, so a total beyond about 24.8 days
        // of milliseconds wraps around.
        liveDelay += System.currentTimeMillis() - timestamp;
    }

    public int getLiveDelay() {
        if (playing || buffering) {
            accumulateDelay();
            timestamp = System.currentTimeMillis();
        }
        return liveDelay;
    }

    @Override
    public void onStateChange(int state) {
        switch (state) {
            case 5:
                timestamp = System.currentTimeMillis();
                playing = true;
                break;
            case 4:
                if (playing) {
                    accumulateDelay();
                }
                playing = false;
                break;
            case 9:
                if (buffering) {
                    accumulateDelay();
                    timestamp = System.currentTimeMillis();
                }
                buffering = false;
                break;
            case 8:
                if (playing || buffering) {
                    accumulateDelay();
                }
                // timestamp restarts even when neither flag was set, so buffering time is always
                // measured from this state.
                timestamp = System.currentTimeMillis();
                buffering = true;
                break;
            case 7:
                reset();
                break;
            default:
                break;
        }
    }

    /**
     * timestamp is left unchanged; both flags are now false, and only states 5 or 8 set them
     * again, each of which refreshes timestamp before it is next read.
     */
    public void reset() {
        liveDelay = 0;
        playing = false;
        buffering = false;
    }

    public void setLiveDelay(int liveDelay) {
        this.liveDelay = liveDelay;
    }
}
