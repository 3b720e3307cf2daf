package okhttp3;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.log.Logger;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.internal.Util;

/**
 * 未读完的Cronet Body流池，池满时淘汰最早加入的流
 */
public final class BodyPool {

    private static BodyPool instance;

    private Deque<CronetBodyStream> bodyPool;

    /**
     * When unReadBodyQueueSize is zero or negative the deque stays null, and recycle and
     * removeFromPool do nothing. The size is read only once, on the first getInstance.
     */
    private BodyPool() {
        if (MAAGlobal.unReadBodyQueueSize > 0) {
            bodyPool = new LinkedBlockingDeque<>(MAAGlobal.unReadBodyQueueSize);
        }
    }

    public static BodyPool getInstance() {

        if (instance == null) {
            synchronized (BodyPool.class) {
                if (instance == null) {
                    instance = new BodyPool();
                }
            }
        }
        return instance;
    }


    /**
     * 将Body流放入池中
     *
     * @param in 待放入的Body流
     * @return 已放入池中 return false；
     * 未放入池中 return true
     */
    public final boolean recycle(CronetBodyStream in) {

        if (bodyPool == null || in == null) {
            return true;
        }

        // The newest stream goes to the head. When the deque is full, the oldest stream at the
        // tail is evicted, its call is cancelled and it is closed, and then the new one is added.
        if (bodyPool.offerFirst(in)) {
            return false;
        } else {
            synchronized (bodyPool) {
                //如果池满，则take出去一个
                CronetBodyStream last = bodyPool.removeLast();
                if (last != null) {
                    CronetCallHandle call = last.call;
                    if (call != null) {
                        call.cancel();
                    }
                    Util.closeQuietly(last);
                    bodyPool.addFirst(in);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 从池中移除Body流，doNotLog为false时记录超时日志
     */
    public final void removeFromPool(CronetBodyStream in, boolean doNotLog) {

        if (bodyPool == null) {
            return;
        }

        // The contains check runs outside the lock. The remove inside tolerates the stream having
        // gone in the meantime.
        if (bodyPool.contains(in)) {
            synchronized (bodyPool) {
                if (!doNotLog) {
                    Logger.debug("CronetBodyPool", "because of timeout, remove %s", in.url);
                }
                bodyPool.remove(in);
            }
        }
    }
}
