/*
 * Declares parse, which subclasses implement to turn a protobuf message into a ProtocolEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public abstract class ContentParser {

    public abstract ProtocolEntity parse(GeneratedMessageV3 message);

}
