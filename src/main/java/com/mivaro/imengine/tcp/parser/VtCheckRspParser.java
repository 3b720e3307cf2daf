/*
 * Copies a vt check response into a VtCheckRspEntity field by field: the vt id, the vt name, the
 * validate value and whether the user is a member. Values pass through unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VtCheckRsp;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VtCheckRspEntity;

public class VtCheckRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_VtCheckRsp ptfVtCheckRsp = (Ptf_VtCheckRsp)message;
        VtCheckRspEntity vtCheckRsp = new VtCheckRspEntity();
        vtCheckRsp.setVtId(ptfVtCheckRsp.getVtId());
        vtCheckRsp.setValidate(ptfVtCheckRsp.getValidate());
        vtCheckRsp.setIsMember(ptfVtCheckRsp.getIsMember());
        vtCheckRsp.setVtName(ptfVtCheckRsp.getVtName());
        return vtCheckRsp;
    }

}
