package com.mivaro.imengine.filter;

import com.mivaro.imengine.packet.Packet;

/**
 * An interface that allows for packet filtering. Different implementations can filter for
 * different properties of a packet.
 *
 */
public interface PacketFilter {

  /**
   * Tests whether or not the specified packet should pass the filter.
   *
   * @param packet the packet to test.
   * @return true if and only if the packet passes the filter.
   */
  boolean accept(Packet packet);
}
