/*
 * Maps a validate enable notification for a vt to a VtValidateEnableNotifyEntity holding the vt id
 * and the validate value, both passed through as is.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VtValidateEnableNotify;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;

public class VtValidateEnableNotifyParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The cast fails with ClassCastException for any other message type.
        Ptf_VtValidateEnableNotify ptfVtValidateEnable = (Ptf_VtValidateEnableNotify)message;
        VtValidateEnableNotifyEntity vtValidateEnable = new VtValidateEnableNotifyEntity();
        vtValidateEnable.setVtId(ptfVtValidateEnable.getVtId());
        vtValidateEnable.setValidate(ptfVtValidateEnable.getValidate());
        return vtValidateEnable;
    }

}
