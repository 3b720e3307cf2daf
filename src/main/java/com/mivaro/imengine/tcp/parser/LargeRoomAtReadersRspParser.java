/*
 * Converts a Ptf_LargeRoomAtReadersRsp into a LargeRoomAtReadersRspEntity. Each vcard with a
 * non-empty user id becomes a LargeRoomMemberBx. That member holds a staff bean built by
 * PacketParserUtils and the room nickname looked up by user id in the packet's signatures map. The
 * session id, total size and at size are copied from the packet.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.LargeRoomAtReadersRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大群@回执通知解析器
 *
 */public class LargeRoomAtReadersRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_LargeRoomAtReadersRsp packet = (Ptf_LargeRoomAtReadersRsp) message;

        String sessionId = packet.getSessionId();
        List<Ptf_VCard> vcardList = packet.getVcardsList();
        Map<String, String> signatures = packet.getSignatures();

        ArrayList<LargeRoomMemberBx> members = new ArrayList<>();
        LargeRoomMemberBx member;
        for (Ptf_VCard item : vcardList) {
            String userId = item.getUserId();

            // Vcards without a user id are dropped because the id is the key into signatures;
            // TextUtils.isEmpty treats both null and empty as empty.
            if (TextUtils.isEmpty(userId)) {
                continue;
            }

            member = new LargeRoomMemberBx();

            member.setStaffBean(PacketParserUtils.parseGeneratedMessage(item));
            // A user id missing from signatures leaves the room nickname null, since Map.get
            // returns null for an absent key.
            member.setRoomNickName(signatures.get(userId));

            members.add(member);
        }

        LargeRoomAtReadersRspEntity entity = new LargeRoomAtReadersRspEntity();
        entity.setMembers(members);
        entity.setSessionId(sessionId);
        // totalSize comes from the packet, not from members.size(), so it can be larger, for
        // example when vcards are skipped.
        entity.setTotalSize(packet.getTotalSize());
        entity.setAtSize(packet.getAtSize());

        return entity;
    }
}
