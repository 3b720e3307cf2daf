/*
 * Copies the permission map of a SaaS permission response into a fresh HashMap and stores that map
 * on a SaaSPermissionRspEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.SaaSPermissionRspEntity;

import java.util.HashMap;
import java.util.Map;

public class SaaSPermissionRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 packet) {
        PacketProtos.Ptf_SaaSPermissionRsp saaSPermissionRsp = (PacketProtos.Ptf_SaaSPermissionRsp) packet;
        HashMap<String, Boolean> permissions = new HashMap<String, Boolean>();
        Map<String, Boolean> permissionMap = saaSPermissionRsp.getPermissions();

        // A null or empty map is skipped, so the entity always gets a non-null, possibly empty map
        // of its own. For example, {"a": true} is copied into a new map with that one entry.
        if (permissionMap != null && !permissionMap.isEmpty()) {
            permissions.putAll(permissionMap);
        }

        SaaSPermissionRspEntity saaSPermissionRspEntity = new SaaSPermissionRspEntity();
        saaSPermissionRspEntity.setPermissionMap(permissions);
        return saaSPermissionRspEntity;
    }

}
