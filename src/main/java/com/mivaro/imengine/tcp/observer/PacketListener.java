package com.mivaro.imengine.tcp.observer;

import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 包处理监听
 * 
 */
public interface PacketListener {

	/**
	 * 处理包数据
	 * @param packet
	 */
	public void processPacket(Packet packet);

}
