/*
 * Converts a vCard query response into a GetVcardEntity holding one SmallStaffBean for each vCard,
 * each built by PacketParserUtils.parseGeneratedMessage.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCard;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCardRsp;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ptf_VCardRsp解析器
 */

public class VCardRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VCardRsp ptf_vCardRsp = (Ptf_VCardRsp)message;
        List<Ptf_VCard> vCards = ptf_vCardRsp.getVcardsList();
        GetVcardEntity vCardEntity = new GetVcardEntity();

        ArrayList<SmallStaffBean> smallStaffBeans = new ArrayList<>();
        // Beans keep the response order, and an empty vcards field gives an empty list rather than
        // null, so callers can iterate without a null check.
        for(Ptf_VCard vCard : vCards){
            SmallStaffBean p = PacketParserUtils.parseGeneratedMessage(vCard);
            smallStaffBeans.add(p);
        }
        vCardEntity.setVcards(smallStaffBeans);

        return vCardEntity;
    }

}
