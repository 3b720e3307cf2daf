/*
 * Base for parsers that each map one protobuf packet type to a ProtocolEntity.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.imengine.entity.ProtocolEntity;

public abstract class ContentParser {

    public abstract ProtocolEntity parse(GeneratedMessage content);
}
