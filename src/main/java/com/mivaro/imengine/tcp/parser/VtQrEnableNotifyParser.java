/*
 * Maps a QR enable notification for a vt to a VtQrEnableNotifyEntity carrying the vt id and its QR
 * enable value, both copied unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VtQrEnableNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;

/**
 * vt场景下Ptf_VtQrEnableNotify解析器
 */

public class VtQrEnableNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The cast fails with ClassCastException for any other message type.
        Ptf_VtQrEnableNotify ptfVtQrEnable = (Ptf_VtQrEnableNotify)message;
        VtQrEnableNotifyEntity vtQrEnable = new VtQrEnableNotifyEntity();
        vtQrEnable.setVtId(ptfVtQrEnable.getVtId());
        vtQrEnable.setQrEnable(ptfVtQrEnable.getQrEnable());
        return vtQrEnable;
    }

}
