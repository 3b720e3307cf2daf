/*
 * Converts a Ptf_EmojiPushMessage into an EmojiPushMessageEntity. The operation type and version
 * are copied directly. Every Ptf_EmojiMsg in the emoji list becomes an EmojiMessageEntity with its
 * request id, file name and update time, in packet order.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.EmojiMessageEntity;
import com.mivaro.imengine.entity.tcp.EmojiPushMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji包推送协议解析器
 *
 */

public class EmojiPushMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_EmojiPushMessage emojiPushMessage = (Ptf_EmojiPushMessage)message;

        EmojiPushMessageEntity emojiPushMessageEntity = new EmojiPushMessageEntity();
        // Operation type and version are stored as sent; this parser does not compare the version
        // with any earlier one.
        emojiPushMessageEntity.setOperationType(emojiPushMessage.getOperationType());
        emojiPushMessageEntity.setVersion(emojiPushMessage.getVersion());

        List<Ptf_EmojiMsg> emojiListList = emojiPushMessage.getEmojiListList();
        ArrayList<EmojiMessageEntity> emojiMessageEntities = new ArrayList<>();

        // An empty emoji list still leaves the entity an empty, non-null list.
        for (Ptf_EmojiMsg item : emojiListList){
            EmojiMessageEntity emojiMessageEntity = new EmojiMessageEntity();
            emojiMessageEntity.setRequestId(item.getRequestId());
            emojiMessageEntity.setFileName(item.getFileName());
            emojiMessageEntity.setUpdateTime(item.getUpdateTime());

            emojiMessageEntities.add(emojiMessageEntity);
        }

        emojiPushMessageEntity.setEmojis(emojiMessageEntities);

        return emojiPushMessageEntity;
    }
}
