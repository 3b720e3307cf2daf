/*
 * Queues packets that pass a filter so that another thread can take them oldest first, much like a
 * future for request replies. The producer calls processPacket, which pushes onto the front of a
 * LinkedList and wakes any waiters. Consumers take from the back through nextResult, which blocks;
 * nextResult with a timeout; or pollResult, which returns null when the queue is empty. All queue
 * access is synchronized on the collector, and its monitor also carries the wait and notify
 * signalling. cancel detaches the collector from its Connection.
 */
package com.mivaro.imengine.tcp.observer;

import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.filter.PacketFilter;
import com.mivaro.imengine.tcp.parser.Packet;

import java.util.LinkedList;

/**
 * 异步获取包结果，类似请求的future
 */
public class PacketCollector {
    /**
     * 连接
     */
    public Connection connection;

    /**
     * 最大包缓存数目
     */
    public int maxSize = 5000;

    /**
     * 包过滤器
     */
    public PacketFilter filter;
    public boolean cancelled = false;
    public LinkedList<Packet> packets;

    /**
     * 构造器
     * @param connection 连接
     * @param packetFilter 包过滤器
     */
    public PacketCollector(Connection connection, PacketFilter packetFilter) {
        this.connection = connection;
        this.filter = packetFilter;
        packets = new LinkedList<Packet>();
    }

    /**
     * 服务器回复过来一个包
     * @param packet 待处理包
     * @return true/false 表示包是否添加到包集合中,这个表示包不感兴趣将被舍弃
     */
    public synchronized boolean processPacket(Packet packet) {
        if (packet == null) {
            return false;
        }
        if (filter == null || filter.accept(packet)) {
            // 检查包集合大小,如果达到最大值，则删除最旧的元素
            if (packets.size() == maxSize) {
                packets.removeLast();
            }

            packets.addFirst(packet);

            // 通知可以继续获取包
            notifyAll();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 取消请求，移除这个请求任务，不接收具体的包任务结果
     */
    public void cancel() {
        // The flag makes repeated cancel calls remove the collector from the connection only once.
        if (!cancelled) {
            cancelled = true;
            connection.removePacketCollector(this);
        }
    }

    /**
     * 得到收集器的包过滤器
     * @return a filter.
     */
    public PacketFilter getPacketFilter() {
        return filter;
    }

   /**
     * 获取最旧的包，这个包将被移出收集队列，当队列无包时阻塞
     * @return
     */
    public synchronized Packet nextResult() {
        while (packets.isEmpty()) {
            try {
                // An interrupt is caught and the loop waits again, so this overload returns only
                // when a packet is available.
                wait();
            }
            catch (InterruptedException ie) {
                // 中断,忽略
            }
        }
        return packets.removeLast();
    }

    /**
     * 获取最旧的一个包，队列无包时不阻塞
     * @return
     */
    public synchronized Packet pollResult() {
        if (packets.isEmpty()) {
            return null;
        }
        else {
            return packets.removeLast();
        }
    }

    /**
     * 等待获取包，超时后返回
     * @param timeout 超时时间
     * @return
     */
    public synchronized Packet nextResult(long timeout) {
        if (packets.isEmpty()) {
            // 记录等待开始时间和最后等待时间
            long waitTime = timeout;
            long start = System.currentTimeMillis();

            // Wait for an answer.
            try {
                // The remaining time is recomputed after every wake, because wait can return early
                // on notifyAll or spuriously. Example: with a timeout of 5000, a wake after 1200
                // ms with nothing queued leads to a further wait of 3800. A timeout of zero or
                // less skips waiting entirely, which avoids wait(0) blocking forever.
                while (packets.isEmpty() && waitTime > 0) {
                    wait(waitTime);

                    long now = System.currentTimeMillis();
                    waitTime -= (now - start);
                    start = now;
                }
            }
            catch (InterruptedException ie) {
                // Do nothing
            }

            // An empty queue here means the time ran out or an interrupt ended the wait; both
            // cases return null.
            if (packets.isEmpty()) {
                return null;
            }
            else {
                return packets.removeLast();
            }
        }
        else {
            // Fast path: a packet is already queued, so the oldest one is returned without
            // waiting.
            return packets.removeLast();
        }
    }

}
