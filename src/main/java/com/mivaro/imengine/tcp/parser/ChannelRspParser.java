/*
 * Builds a ChannelRspEntity from a channel response packet, with one ChannelBx per channel in
 * packet order. Each ChannelBx pairs a ChannelBean, filled from the channel's own fields, with the
 * WorkgroupBeans that PacketParserUtils builds from that channel's workgroups.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ChannelRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.model.ext.ChannelBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelRspParser extends ContentParser {

	@Override
	public ProtocolEntity parse(GeneratedMessageV3 packet) {
		PacketProtos.Ptf_ChannelRsp rspPacket = (PacketProtos.Ptf_ChannelRsp) packet;
		List<PacketProtos.Ptf_Channel> channelList = rspPacket.getChannelsList();
		ChannelRspEntity rspBx = new ChannelRspEntity();
		// With zero channels the loop does nothing, and an empty list is still stored on the
		// entity.
		if (channelList != null) {
			ArrayList<ChannelBx> channelBxs = new ArrayList<>();
			for (PacketProtos.Ptf_Channel channel : channelList) {
				ChannelBx channelBx = new ChannelBx();
				// 1) 渠道
				ChannelBean channelEntity = new ChannelBean();
				// The channel's id is stored as channelId; the other fields, including the agent
				// session settings and the robot settings, are copied unchanged.
				channelEntity.setChannelId(channel.getId());
				channelEntity.setName(channel.getName());
				channelEntity.setWelcome(channel.getWelcome());
				channelEntity.setPic(channel.getPic());
				channelEntity.setStatus(channel.getStatus());
				channelEntity.setVersion(channel.getVersion());
				channelEntity.setAgentCloseSession(channel.getAgentCloseSession());
				channelEntity.setAgentOpenSession(channel.getAgentOpenSession());
				channelEntity.setAgentForm(channel.getAgentForm());
				channelEntity.setEnableRobot(channel.getEnableRobot());
				channelEntity.setRobotNickName(channel.getRobotNickName());
				channelEntity.setRobotIcon(channel.getRobotIcon());
				channelBx.setChannel(channelEntity);
				// 2) 工作组
				List<PacketProtos.Ptf_Workgroup> workgroupList = channel.getWorkgroupsList();
				ArrayList<WorkgroupBean> workgroupBeans = new ArrayList<>();
				// A channel with no workgroups gets an empty, non-null workgroup list, and the
				// workgroups keep their packet order.
				for (PacketProtos.Ptf_Workgroup workgroup : workgroupList) {
					WorkgroupBean workgroupEntity = PacketParserUtils.parseGeneratedMessage(workgroup);
					workgroupBeans.add(workgroupEntity);
				}
				channelBx.setWorkgroups(workgroupBeans);
				channelBxs.add(channelBx);
			}
			rspBx.setChannelBxs(channelBxs);
		}
		return rspBx;
	}
}
