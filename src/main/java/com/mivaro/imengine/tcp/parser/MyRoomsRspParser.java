/*
 * Converts a my-rooms response into a GetRoomsEntity by mapping each Ptf_Room to a RoomBean
 * through PacketParserUtils, in response order. An empty room list gives an entity with an empty
 * list, not null.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRoomsRspParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		PacketProtos.Ptf_MyRoomsRsp myRoomsRsp = (PacketProtos.Ptf_MyRoomsRsp) message;
		List<PacketProtos.Ptf_Room> roomList = myRoomsRsp.getRoomsList();
		ArrayList<RoomBean> rooms = new ArrayList<>();
		for (PacketProtos.Ptf_Room room : roomList) {
			RoomBean entity = PacketParserUtils.parseGeneratedMessage(room);
			rooms.add(entity);
		}
		// Unlike the favorite-rooms parser, no version is copied into this entity.
		GetRoomsEntity entity = new GetRoomsEntity();
		entity.setRooms(rooms);
		return entity;
	}
}
