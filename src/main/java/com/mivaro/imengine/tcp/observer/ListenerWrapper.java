/*
 * Pairs a packet listener with an optional filter, so a dispatcher can pass every packet to
 * notifyListener and let the wrapper decide whether to deliver it.
 */
package com.mivaro.imengine.tcp.observer;

import com.mivaro.imengine.tcp.filter.PacketFilter;
import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 监听包装类
 */
public class ListenerWrapper {

    /**
     * 包监听器，监听包数据
     */
    public PacketListener packetListener;

    /**
     * 包过滤器，过滤不同的包类型
     */
    public PacketFilter packetFilter;

    /**
     * 构造器，为包设置监听器，设置过滤器
     * @param packetListener 监听器
     * @param packetFilter 过滤器s
     */
    public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
        this.packetListener = packetListener;
        this.packetFilter = packetFilter;
    }

    /**
     * 通知监听者包数据到达
     * @param packet
     */
    public void notifyListener(Packet packet) {
        // A null filter means no filtering, so every packet reaches the listener. The listener
        // itself is not null-checked, so it must be set before any packet is delivered.
        if(packetFilter == null || packetFilter.accept(packet)) {
            packetListener.processPacket(packet);
        }
    }
}
