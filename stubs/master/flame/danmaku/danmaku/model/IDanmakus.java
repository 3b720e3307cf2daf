/*
 * Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku; no registry serves it). A set of comments.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    int size();

    boolean isEmpty();
}
