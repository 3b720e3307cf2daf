/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku; no registry serves it). The settings of a danmaku view and its comment factory.
 */
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
