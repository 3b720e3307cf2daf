/*
 * Copies the room id and the new room notes text from a notes change response into a
 * MucChangeRoomNotesEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

public class RoomNotesChangeRspParser extends ContentParser {
  @Override public ProtocolEntity parse(GeneratedMessageV3 message) {
    // Any other message type makes this cast throw ClassCastException; unset string fields read
    // back as empty strings, not null.
    PacketProtos.Ptf_RoomNotesChangeRsp notesChangeRsp =
        (PacketProtos.Ptf_RoomNotesChangeRsp) message;

    //获取roomId
    String roomId = notesChangeRsp.getRoomId();
    //获取说明
    String roomNotes = notesChangeRsp.getNotes();

    MucChangeRoomNotesEntity notesEntity = new MucChangeRoomNotesEntity();
    notesEntity.setRoomId(roomId);
    notesEntity.setRoomNotes(roomNotes);
    return notesEntity;
  }
}
