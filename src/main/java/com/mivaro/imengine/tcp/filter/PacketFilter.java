package com.mivaro.imengine.tcp.filter;

import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 包过滤接口
 * 
 */
public interface PacketFilter {
	/**
	 * 接收包
	 * @param packet
	 * @return
	 */
    public boolean accept(Packet packet);
}
