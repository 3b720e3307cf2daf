/*
 * Matches packets whose packet ID equals a fixed, non-null string.
 */
package com.mivaro.imengine.tcp.filter;

import com.mivaro.imengine.tcp.parser.Packet;

/**
 * 根据包ID过滤包
 */
public class PacketIDFilter implements PacketFilter {

	/**
	 * packetId
	 */
	public String packetId;

	/**
	 * 构造器，根据packetId过滤
	 * @param packetId
	 */
	public PacketIDFilter(String packetId) {
		if (packetId == null) {
			throw new IllegalArgumentException("Packet ID cannot be null.");
		}
		this.packetId = packetId;
	}

	@Override
	public boolean accept(Packet packet) {
		// Because the constructor rejects a null ID, equals can be called on the stored ID, and a
		// packet whose ID is null simply fails to match.
		return packetId.equals(packet.getPacketID());
	}

	@Override
	public String toString() {
		return "PacketIDFilter by id: " + packetId;
	}
}
