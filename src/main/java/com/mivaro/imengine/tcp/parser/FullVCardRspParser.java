/*
 * Converts every Ptf_FullVCard in a Ptf_FullVCardRsp into a StaffBean through PacketParserUtils
 * and returns them, in packet order, inside a FullVCardRspEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新完整Vcard回包解析器
 *
 */

public class FullVCardRspParser extends ContentParser {


    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_FullVCardRsp packet = (Ptf_FullVCardRsp) message;

        List<Ptf_FullVCard> fullVcards = packet.getFullVcardList();
        ArrayList<StaffBean> staffBeen = new ArrayList<>();
        // A single variable is reused; each loop pass assigns it the bean returned for that vcard
        // before adding it to the list.
        StaffBean staffBean;

        // An empty vcard list yields an entity with an empty staff list rather than null.
        for (Ptf_FullVCard item : fullVcards){
            staffBean = PacketParserUtils.parseGeneratedMessage(item);
            staffBeen.add(staffBean);
        }

        FullVCardRspEntity fullVCardRspEntity = new FullVCardRspEntity();
        fullVCardRspEntity.setStaffs(staffBeen);

        return fullVCardRspEntity;
    }
}
