package com.mivaro.imengine.filter;

import com.mivaro.imengine.packet.Packet;

/**
 * Filters for packets with a particular message type. You must specify the message type that the
 * filter will accept.
 *
 */
public class PacketTypeFilter implements PacketFilter {

  private final int mType;

  public PacketTypeFilter(int type) {
    mType = type;
  }

  /**
   * Exact int match. For example, new PacketTypeFilter(8) accepts only packets whose
   * getMessageType() returns 8. A null packet throws.
   */
  @Override
  public boolean accept(Packet packet) {
    return mType == packet.getMessageType();
  }
}
