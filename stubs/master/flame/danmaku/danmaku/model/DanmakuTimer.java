/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku; no registry serves it). The clock of the danmaku view, in milliseconds.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public long update(long curr) {
        long d = curr - currMillisecond;
        currMillisecond = curr;
        return d;
    }
}
