/*
 * Copies the fields of a bind-error packet one for one into a BindErrorEntity: code, message,
 * device id, device description, platform and version.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.BindErrorEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

public class BindErrParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessage generatedMessage) {
        PacketProtos.Ptf_BindErr ptf_bindErr = (PacketProtos.Ptf_BindErr) generatedMessage;
        BindErrorEntity bindErrorEntity = new BindErrorEntity();

        // Protobuf getters return defaults for unset fields (0 for numbers, an empty string for
        // text), so the entity never receives nulls from these reads.
        int code = ptf_bindErr.getCode();
        String message = ptf_bindErr.getMessage();
        String deviceId = ptf_bindErr.getDeviceId();
        String deviceDesc = ptf_bindErr.getDeviceDesc();
        int platform = ptf_bindErr.getPlatform();
        int version = ptf_bindErr.getVersion();

        bindErrorEntity.setCode(code);
        bindErrorEntity.setMessage(message);
        bindErrorEntity.setDeviceId(deviceId);
        bindErrorEntity.setDeviceDesc(deviceDesc);
        bindErrorEntity.setPlatform(platform);
        bindErrorEntity.setVersion(version);
        return bindErrorEntity;
    }
}
