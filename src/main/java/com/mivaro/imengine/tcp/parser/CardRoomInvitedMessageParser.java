/*
 * Turns a room invitation packet into a MucAddRoomMemberEntity for the room named by the room
 * header's session ID. The room header supplies the inviter, the inviter's nickname, the time and
 * the sequence. A vcard is kept only if the operResults map records 1 for that vcard's user ID.
 * Each kept vcard is converted by PacketParserUtils into a SmallStaffBean.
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

/**
 * 群聊消息邀请
 */
public class CardRoomInvitedMessageParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_CardRoomInvitedMessage invitedMsg = (PacketProtos.Ptf_CardRoomInvitedMessage) message;
		PacketProtos.Ptf_RoomMessageHeader roomMsgHeader = invitedMsg.getRoomMsgHeader();
		String subject = invitedMsg.getSubject();
		List<PacketProtos.Ptf_VCard> vcardList = invitedMsg.getVcardsList();
		Map<String, Integer> operResults = invitedMsg.getOperResults();
		String roomId = roomMsgHeader.getSessionId();
		String inviter = roomMsgHeader.getCreator();
		String inviterNickname = roomMsgHeader.getCreatorNickname();
		long timeStamp = roomMsgHeader.getCreateTime();
		long seq = roomMsgHeader.getSeqId();

		// 组装邀请成功的vcardList
		ArrayList<SmallStaffBean> staffList = new ArrayList<SmallStaffBean>();
		// Example: vcards for users a and b with operResults {a=1, b=0} give a staff list holding
		// only a. A user missing from the map is also skipped, and an empty list is still set on
		// the entity.
		for (PacketProtos.Ptf_VCard vcard : vcardList) {
			Integer duty = operResults.get(vcard.getUserId());
			if (duty == null || duty.intValue() != 1) {
				continue;
			}
			staffList.add(PacketParserUtils.parseGeneratedMessage(vcard));
		}

		MucAddRoomMemberEntity mucPacket = new MucAddRoomMemberEntity();
		mucPacket.setSubject(subject);
		mucPacket.setRoomId(roomId);
		mucPacket.setInviterJid(inviter);
		mucPacket.setInviterNickname(inviterNickname);
		mucPacket.setStaffs(staffList);
		mucPacket.setSeq(seq);
		mucPacket.setTimestamp(timeStamp);
		mucPacket.setMsgId(invitedMsg.getHeader().getId());
		mucPacket.setInnerGroup(invitedMsg.getIsInnerGroup());
		return mucPacket;
	}
}
