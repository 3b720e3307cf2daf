/*
 * Converts a favorite-rooms response into a GetMyFavRoomsEntity. PacketParserUtils turns each
 * Ptf_Room into a RoomBean, keeping the order the response lists them in, and the response version
 * is stored next to the list.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.GetMyFavRoomsEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavRoomsWithVerRspParser extends ContentParser {
	@Override
	public ProtocolEntity parse(GeneratedMessageV3 message) {
		// The cast needs a Ptf_MyFavRoomsWithVerRsp; any other message type throws
		// ClassCastException.
		PacketProtos.Ptf_MyFavRoomsWithVerRsp myFavRoomsWithVerRsp = (PacketProtos.Ptf_MyFavRoomsWithVerRsp) message;
		List<PacketProtos.Ptf_Room> roomList = myFavRoomsWithVerRsp.getRoomsList();
		ArrayList<RoomBean> rooms = new ArrayList<>();
		for (PacketProtos.Ptf_Room room : roomList) {
			RoomBean roomEntity = PacketParserUtils.parseGeneratedMessage(room);
			rooms.add(roomEntity);
		}
		GetMyFavRoomsEntity entity = new GetMyFavRoomsEntity();
		entity.setRooms(rooms);
		entity.setVersion(myFavRoomsWithVerRsp.getVersion());
		return entity;
	}
}
