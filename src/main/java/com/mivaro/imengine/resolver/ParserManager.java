/*
 * Keeps two registries keyed by integer id: protobuf parsers for packets and ContentParser
 * instances for content, each with add, remove and get. Both maps are ConcurrentHashMaps, so
 * registration and lookup can happen from different threads. Adding under an existing id replaces
 * the earlier parser, get returns null for an id that was never registered, and a null parser is
 * rejected by the map with a NullPointerException.
 */
package com.mivaro.imengine.resolver;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Parser;
import com.mivaro.imengine.tcp.parser.ContentParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parser管理类
 *
 */
public class ParserManager {

    public static final ParserManager INSTANCE
            = new ParserManager();

    public final String className;

    public Map<Integer, Parser<? extends GeneratedMessageV3>> packetParsers;

    public Map<Integer, ContentParser> contentParsers;

    /**
     * INSTANCE is the shared registry; an object made with this public constructor gets its own
     * empty maps.
     */
    public ParserManager() {
        this.className = ParserManager.class.getSimpleName();

        this.packetParsers = new ConcurrentHashMap<>();
        this.contentParsers = new ConcurrentHashMap<>();
    }

    public static ParserManager getInstance() {
        return INSTANCE;
    }

    public void addPacketParser(int messageId, Parser<? extends GeneratedMessageV3> parser) {
        packetParsers.put(messageId, parser);
    }

    public void removePacketParser(int messageId) {
        packetParsers.remove(messageId);
    }

    public Parser<? extends GeneratedMessageV3> getPacketParser(int messageId) {
        return packetParsers.get(messageId);
    }

    public void addContentParser(int contentId, ContentParser parser) {
        contentParsers.put(contentId, parser);
    }

    public void removeContentParser(int contentId) {
        contentParsers.remove(contentId);
    }

    public ContentParser getContentParser(int contentId) {
        return contentParsers.get(contentId);
    }

}
