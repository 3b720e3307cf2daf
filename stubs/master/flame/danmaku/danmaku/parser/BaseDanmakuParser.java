/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku; no registry serves it). Reads the comments to preload.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        return parse();
    }
}
