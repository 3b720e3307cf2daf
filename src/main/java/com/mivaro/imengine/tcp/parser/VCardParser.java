/*
 * Handles a pushed vCard update. PacketParserUtils converts the single Ptf_VCard to a
 * SmallStaffBean, and parse wraps it in a ChangeVcardEntity, while VCardRspParser builds a
 * GetVcardEntity from a list.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCard;
import com.mivaro.imengine.entity.tcp.ChangeVcardEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

/**
 * push消息 ---更新VCard
 */

public class VCardParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VCard vCard = (Ptf_VCard)message;
        SmallStaffBean p = PacketParserUtils.parseGeneratedMessage(vCard);
        return new ChangeVcardEntity(p);
    }

}
