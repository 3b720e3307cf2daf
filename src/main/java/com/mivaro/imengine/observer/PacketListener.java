package com.mivaro.imengine.observer;

import com.mivaro.imengine.packet.Packet;

/**
 * 数据包监听接口
 */

public interface PacketListener {

    /**
     * 处理将要发送或收到的数据包
     *
     * @param packet 数据包
     */
    void processPacket(Packet packet);
}
