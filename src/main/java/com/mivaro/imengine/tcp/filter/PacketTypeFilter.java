/*
 * Matches packets by comparing their message type with a fixed int given at construction.
 */
package com.mivaro.imengine.tcp.filter;

import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 根据包类型过滤器
 * 
 */
public class PacketTypeFilter implements PacketFilter {

	/**
	 * 包类型
	 */
	public final int messageType;

	/**
	 * 构造器
	 * @param messageType
	 */
	public PacketTypeFilter(int messageType) {
		this.messageType = messageType;
	}

	@Override
	public boolean accept(Packet packet) {
		// This is an exact equality test only, with no range or bit-mask matching.
		return messageType == packet.getMessageType();
	}
}
