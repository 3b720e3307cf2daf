/*
 * Turns a room-invitation notice into a MucAddRoomMemberEntity. The inviter, room id, sequence and
 * time come from the room message header. Each invited user's vCard is kept as a SmallStaffBean
 * only when the per-user result map gives that user -1 or 1, and every other user is dropped. The
 * resulting staff list keeps vCard order and may be empty.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * 群消息解析类 -- 群添加成员
 *
 * 添加成功的员工信息单独作为一个实体类返回出去
 */
public class RoomInvitedMessageParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_RoomInvitedMessage
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {

        PacketProtos.Ptf_RoomInvitedMessage
                roomInvitedMessage = (PacketProtos.Ptf_RoomInvitedMessage) mergedContent;
        PacketProtos.Ptf_RoomMessageHeader
                roomMessageHeader = roomInvitedMessage.getRoomMsgHeader();

        String subject = roomInvitedMessage.getSubject();
        List<PacketProtos.Ptf_VCard> vCardList = roomInvitedMessage.getVcardsList();
        // Keyed by user id; a vCard whose id has no entry in this map is skipped.
        Map<String, Integer> resultMap = roomInvitedMessage.getOperResults();
        String roomId = roomMessageHeader.getSessionId();
        String invitorJid = roomMessageHeader.getCreator();
        String invitorNickName = roomMessageHeader.getCreatorNickname();
        long timestamp = roomMessageHeader.getCreateTime();
        long seq = roomMessageHeader.getSeqId();

        //返回给业务层的值列表
        //群员添加员工只关注员工信息
        ArrayList<SmallStaffBean> list = new ArrayList<>();
        // vCards are walked in wire order, so the staff list keeps that order.
        for (PacketProtos.Ptf_VCard vCard : vCardList) {
            String jid = vCard.getUserId();

            Integer value = resultMap.get(jid); // 操作结果：-1, 序处理；0, 无效，一般是userId不存在和已经在群里了；1 成功；2 需老员工确认，仅僚机模式用；
            // Only results -1 and 1 are kept; 0, 2 or a missing entry drops the user. For vCards
            // A, B and C with results {A:1, B:0}, only A survives.
            if (value != null && (value == -1 || value == 1)) {
                SmallStaffBean bean = new SmallStaffBean();
                bean.setJid(jid);
                bean.setName(vCard.getNickName());
                bean.setPortraitId(vCard.getPhotoName());
                // Status falls back to 0 when it is empty or non-numeric.
                int employeeStatus = 0;
                try {
                    employeeStatus = Integer.parseInt(vCard.getStatus()); // 1-入职 0-离职 8-长期离开 7-失效
                } catch (NumberFormatException e) {
                    employeeStatus = 0;
                }
                bean.setEmployeeStatus(employeeStatus);
                bean.setSignature(vCard.getSign());
                bean.setEmployeeCode(vCard.getEmployeeCode());
                bean.setVersion(vCard.getVersion());
                list.add(bean);
            }
        }

        // The staff list is set even when empty, so the entity always receives a non-null list
        // here.
        MucAddRoomMemberEntity resultEntity = new MucAddRoomMemberEntity();
        resultEntity.setSubject(subject);
        resultEntity.setRoomId(roomId);
        resultEntity.setInviterJid(invitorJid);
        resultEntity.setInviterNickname(invitorNickName);
        resultEntity.setStaffs(list);
        resultEntity.setSeq(seq);
        resultEntity.setTimestamp(timestamp);

        return resultEntity;
    }
}
