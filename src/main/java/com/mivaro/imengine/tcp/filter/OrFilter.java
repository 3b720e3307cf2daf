/*
 * Combines packet filters with logical OR, asking each one in the order it was added.
 */
package com.mivaro.imengine.tcp.filter;

import com.mivaro.imengine.tcp.parser.Packet;

import java.util.ArrayList;

/**
 * 或包过滤
 */
public class OrFilter implements PacketFilter {

    public ArrayList<PacketFilter> filters = null;

    public OrFilter() {
        // Starts with an empty list; until addFilter is called, accept returns false for every
        // packet.
        filters = new ArrayList<PacketFilter>();
    }
    
    public OrFilter(PacketFilter filter1, PacketFilter filter2) {
    	if (filter1 == null || filter2 == null) {
    		throw new IllegalArgumentException("Parameters cannot be null.");
    	}
    	filters = new ArrayList<PacketFilter>();
    	filters.add(filter1);
    	filters.add(filter2);
    }

    @Override
    public boolean accept(Packet packet) {
        // Short-circuits: once a filter accepts, the filters after it are not consulted, so
        // placing cheap or common matches first saves work.
        for (PacketFilter filter : filters) {
            if (filter.accept(packet)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加一个包过滤器
     * @param filter
     */
    public void addFilter(PacketFilter filter) {
    	if (filter == null) {
    		throw new IllegalArgumentException("Parameter cannot be null.");
    	}
        filters.add(filter);
    }

    @Override
    public String toString() {
        // The text is built from each contained filter's own toString.
        return filters.toString();
    }
}
