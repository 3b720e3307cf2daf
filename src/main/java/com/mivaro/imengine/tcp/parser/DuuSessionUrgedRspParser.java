/*
 * Ignores the incoming message and returns a new, empty DuuSessionUrgedRspEntity, so only the
 * packet's arrival reaches the caller.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.imengine.entity.tcp.DuuSessionUrgedRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

/**
 * 朋友圈催更消息返回解析器
 *
 */
public class DuuSessionUrgedRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {

        return new DuuSessionUrgedRspEntity();
    }
}
