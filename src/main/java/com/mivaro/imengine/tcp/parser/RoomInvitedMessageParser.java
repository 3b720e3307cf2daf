/*
 * Builds a MucAddRoomMemberEntity from a room invitation message. The room id, subject, inviter
 * and nickname, sequence, create time, message id and inner-group flag are copied across. Each
 * invitee vcard is converted through PacketParserUtils only when its user id maps to the success
 * code in the per-user results map, so the staff list holds only those invitees.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomInvitedMessageParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomInvitedMessage packMessage = (PacketProtos.Ptf_RoomInvitedMessage) message;

        // 群聊消息头
        PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = packMessage.getRoomMsgHeader();
        // 群名称
        String subject = packMessage.getSubject();

        List<PacketProtos.Ptf_VCard> vcards = packMessage.getVcardsList();
        // 群成员解析
        Map<String, Integer> mOperResults = packMessage.getOperResults();
        String sessionId = roomMsgHeader.getSessionId();
        String creator = roomMsgHeader.getCreator();
        String creatorNickname = roomMsgHeader.getCreatorNickname();
        long timestamp = roomMsgHeader.getCreateTime();
        long seq = roomMsgHeader.getSeqId();
        ArrayList<SmallStaffBean> mStaffDetails = new ArrayList<>();
        // A vcard whose user id has no entry in the results map, or any code other than 1, drops
        // that invitee.
        for (PacketProtos.Ptf_VCard vcard : vcards) {
            // 成功入群的状态码为1
            if (Integer.valueOf(1).equals(mOperResults.get(vcard.getUserId()))) {
                mStaffDetails.add(PacketParserUtils.parseGeneratedMessage(vcard));
            }
        }
        MucAddRoomMemberEntity mInviteMBean = new MucAddRoomMemberEntity();
        mInviteMBean.setSubject(subject);
        mInviteMBean.setRoomId(sessionId);
        mInviteMBean.setInviterJid(creator);
        mInviteMBean.setInviterNickname(creatorNickname);
        // The filtered list is set even when it is empty, for example when no invitee succeeded.
        mInviteMBean.setStaffs(mStaffDetails);
        mInviteMBean.setSeq(seq);
        mInviteMBean.setTimestamp(timestamp);
        mInviteMBean.setMsgId(packMessage.getHeader().getId());
        mInviteMBean.setInnerGroup(packMessage.getIsInnerGroup());
        return mInviteMBean;

    }
}
