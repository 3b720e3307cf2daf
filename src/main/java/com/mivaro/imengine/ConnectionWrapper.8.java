package com.mivaro.imengine;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 长连接Connection的封装
 */
public class ConnectionWrapper implements ConnectionListener {

    /**
     * 设置群禁言
     *
     * @param groupId
     *            群ID
     * @param value
     *            true：禁言，false：取消禁言
     * @return 成功时返回解析后的实体，否则为null
     */
    public RoomChatDisableMessageEntity roomChatDisable(String groupId, boolean value) {
        // The input is checked before authentication, so bad arguments return null without
        // touching the connection.
        if(TextUtils.isEmpty(groupId)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomChatDisableReq.Builder builder = PacketProtos.Ptf_RoomChatDisableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        // setPtfHeader fills in the header's id and version. Both are read back below, so it must
        // run before getId and getV.
        Packet.setPtfHeader(11050, head);
        String messageId = head.getId();
        // Protobuf's setHeader with a builder copies the header's current state, so the id and
        // version must be set on head before this line. Later changes to head would not reach the
        // message.
        builder.setHeader(head);
        builder.setRoomId(groupId);
        builder.setChatDisable(value);
        PacketProtos.Ptf_RoomChatDisableReq msg = builder.build();
        // The code passed here must match the one given to setPtfHeader, so that the header and
        // the packet name the same request.
        Packet packet = new Packet(11050, msg);
        // The packet id must equal the header id read above, because sendPacketWithResponseById
        // matches the response by this id.
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        // The cast assumes that the response parses to RoomChatDisableMessageEntity. A null parse
        // result passes through as null.
        return (RoomChatDisableMessageEntity) parseProtocolEntity(ptfResult);
    }

    /**
     * 设置群主，取消群主权限
     * @param roomId 群ID
     * @param ids 用户ID的列表
     * @param operation 操作类型
     */
    public RoomModifyOwnerMessageEntity roomModifyOwner(String roomId, List<String> ids, int operation) {
        if(TextUtils.isEmpty(roomId)){
            return null;
        }
        // An empty list is rejected as well as null, so no request is sent that names no user.
        if(ids == null || ids.isEmpty()){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomModifyOwnerReq.Builder builder = PacketProtos.Ptf_RoomModifyOwnerReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11051, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setRoomId(roomId);
        builder.addAllUserId(ids);
        builder.setOperation(operation);
        PacketProtos.Ptf_RoomModifyOwnerReq msg = builder.build();
        // Same code as setPtfHeader above; the two must stay in step.
        Packet packet = new Packet(11051, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        ProtocolEntity resultEntity = parseProtocolEntity(ptfResult);
        if(resultEntity == null){
            return null;
        }
        // The cast assumes that the response to this request parses to
        // RoomModifyOwnerMessageEntity; any other type throws ClassCastException.
        RoomModifyOwnerMessageEntity entity = (RoomModifyOwnerMessageEntity) resultEntity;
        // The event is posted only after a non-null parse, so a failed or unparsable request posts
        // nothing.
        EventUtils.postEvent(new ProtocolEvents.RoomModifyOwnerMessageEntityEvent(entity));
        return entity;
    }

    /**
     * 设置群是否支持号码搜索群
     *
     * @param groupId
     *            群ID
     * @param enable
     *            true 群可以被搜索到，false 群隐藏
     * @return 成功时返回解析后的实体，否则为null
     */
    public RoomNumberEnableSearchMessageEntity roomNumberEnableSearch(String groupId, boolean enable) {
        if(TextUtils.isEmpty(groupId)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomNumberEnableSearchReq.Builder builder = PacketProtos.Ptf_RoomNumberEnableSearchReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11059, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setRoomId(groupId);
        builder.setEnable(enable);
        PacketProtos.Ptf_RoomNumberEnableSearchReq msg = builder.build();
        // Same code as setPtfHeader above; the two must stay in step.
        Packet packet = new Packet(11059, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        // The cast assumes that the response parses to RoomNumberEnableSearchMessageEntity. A null
        // parse result passes through as null.
        return (RoomNumberEnableSearchMessageEntity) parseProtocolEntity(ptfResult);
    }

    /**
     * 查找VCARD
     *
     * @param muji
     *            查询文本
     */
    public ProtocolEntity searchFullVcard(String muji) {
        if(TextUtils.isEmpty(muji)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_SearchFullVCardReq.Builder builder = PacketProtos.Ptf_SearchFullVCardReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10036, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setSearchText(muji);
        PacketProtos.Ptf_SearchFullVCardReq msg = builder.build();
        // Same code as setPtfHeader above; the two must stay in step.
        Packet packet = new Packet(10036, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        // An error response is not filtered out here; only a missing response yields null.
        return (null != ptfResult) ? parseProtocolEntity(ptfResult) : null;
    }

    /**
     * 发送会话闲置消息
     *
     * @param sessionId
     *            会话ID
     * @return 是否已发送
     */
    public boolean sendAgentSessionIdleMessage(String sessionId) {
        if(TextUtils.isEmpty(sessionId)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        PacketProtos.Ptf_AgentSessionIdleMessage.Builder builder = PacketProtos.Ptf_AgentSessionIdleMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(3004, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        messageHeader.setSessionId(sessionId);
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        PacketProtos.Ptf_AgentSessionIdleMessage msg = builder.build();
        Packet packet = new Packet(3004, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        // This is sent without waiting for a response. True means the packet was handed to
        // sendPacket, not that the server received it.
        sendPacket(packet);
        return true;
    }

    /**
     * 发送焚琪消息控制
     *
     * @param jid
     *            聊天实例
     * @param open
     *            是否立即焚琪
     * @return 是否已处理
     */
    public boolean sendBurnControl(String jid, boolean open) {
        if(TextUtils.isEmpty(jid)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        if(TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())){
            // 对方为当前登录账号，不做焚琪
            return true;
        }
        PacketProtos.Ptf_BurnControlMessage.Builder builder = PacketProtos.Ptf_BurnControlMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(1701, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        // The session id is derived from the jid, not passed as the jid itself.
        messageHeader.setSessionId(ProtocolUtils.getSessionIdByJid(jid));
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        builder.setBurn(open);
        PacketProtos.Ptf_BurnControlMessage msg = builder.build();
        Packet packet = new Packet(1701, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        // This is sent without waiting for a response, so true does not confirm delivery.
        sendPacket(packet);
        return true;
    }

    /**
     * 发送聊天状态
     *
     * @param jid
     *            聊天实例
     * @param isChating
     *            true 正在输入信息，false 停止输入
     * @return 是否已发送
     */
    public boolean sendChatState(String jid, boolean isChating) {
        if(TextUtils.isEmpty(jid)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        PacketProtos.Ptf_Inputting.Builder builder = PacketProtos.Ptf_Inputting.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(1201, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        messageHeader.setSessionId(ProtocolUtils.getSessionIdByJid(jid));
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        builder.setComposing(isChating);
        PacketProtos.Ptf_Inputting msg = builder.build();
        Packet packet = new Packet(1201, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        // This is sent without waiting for a response. True only means the packet was passed to
        // sendPacket.
        sendPacket(packet);
        return true;
    }

    /**
     * 发送叮消息
     * @param dingMessage 组好的叮消息对象
     * @return 成功后返回新叮会话通知
     */
    public NewDingSessionNotifyEntity sendDingMessage(DingMessageEntity dingMessage) {
        if(dingMessage == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }

        String messageId = dingMessage.getMsgId();
        PacketProtos.Ptf_DingMessage.Builder messageBuilder = PacketProtos.Ptf_DingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(15001));
        // setHeader copies the builder as it is now, so setId and setV must stay above this line.
        // Line 340 reads the version back from headerBuilder, and so it must match what was copied
        // here.
        messageBuilder.setHeader(headerBuilder);

        // 叮消息头，默认为空
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        messageBuilder.setDingHeader(dingMessageHeader);

        //添加body
        messageBuilder.setBody(dingMessage.getBody());
        //添加type
        messageBuilder.setType(dingMessage.getType());

        //添加文件对象
        List<DingFileBean> files = dingMessage.getFiles();
        List<PacketProtos.Ptf_DingFile> filesList;
        // A null list skips the field, and an empty list adds nothing.
        if(files != null){
            filesList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder fileBuilder;
            PacketProtos.Ptf_DingFile file;
            for (DingFileBean fileBean : files) {
                fileBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                fileBuilder.setName(fileBean.getName());
                fileBuilder.setId(fileBean.getId());
                fileBuilder.setSize(fileBean.getSize());
                fileBuilder.setType(fileBean.getType());
                file = fileBuilder.build();
                filesList.add(file);
            }
            messageBuilder.addAllFiles(filesList);
        }

        //添加图片对象
        List<DingFileBean> pics = dingMessage.getPictures();
        List<PacketProtos.Ptf_DingFile> picList;
        // Pictures are copied without a type, unlike files. An empty list adds no entries.
        if(pics != null){
            picList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder picBuilder;
            PacketProtos.Ptf_DingFile pic;
            for (DingFileBean picBean : pics) {
                picBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                picBuilder.setName(picBean.getName());
                picBuilder.setId(picBean.getId());
                picBuilder.setSize(picBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加用户id
        List<String> userIds = dingMessage.getUserIds();
        // getUserIds must not return null, because protobuf's addAll throws on a null list or a
        // null element. The file and picture lists are optional, but this one is not.
        messageBuilder.addAllUserIds(userIds);

        PacketProtos.Ptf_DingMessage protobufMsg = messageBuilder.build();
        Packet packet = new Packet(15001, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            // The cast assumes that the response to a Ding message parses to
            // NewDingSessionNotifyEntity. Any other type throws ClassCastException.
            return (NewDingSessionNotifyEntity) parseProtocolEntity(ptfResult);
        }

        return null;
    }

    /**
     * 发送叮回执
     * @param entity 叮回执实体类
     * @return 成功时返回解析后的实体，否则为null
     */
    public ProtocolEntity sendDingReceipt(DingReceiptEntity entity) {
        if(entity == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        String sessionId = entity.getSessionId();
        boolean isConfirm = entity.isConfirm();
        long seq = entity.getSeq();

        PacketProtos.Ptf_DingReceipt.Builder builder = PacketProtos.Ptf_DingReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // The id generated here is the only key for matching the response, because unlike
        // sendDingMessage this method takes no message id from the caller.
        Packet.setPtfHeader(15003, headerBuilder);
        // 需要进行回执匹配，设置messageID
        String messageId = headerBuilder.getId();

        //封装叮消息头，包含sessionId
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        dingMessageHeader.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setDingHeader(dingMessageHeader);

        //可选isConfirm
        builder.setConfirm(isConfirm);
        //seq大于0时才设置
        if(seq > 0){
            builder.setSeq(seq);
        }

        builder.setStatus(entity.getStatus());
        builder.setCategory(entity.getCategory());

        PacketProtos.Ptf_DingReceipt protobufMsg = builder.build();
        Packet packet = new Packet(15003, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送叮的回复消息
     * @param messageId 消息ID
     * @param sessionId 会话ID
     * @param body 消息内容
     * @param type 消息类型
     * @param list 图片列表
     * @param atIds "@"的用户ID列表
     * @return 成功时返回解析后的回执，否则为null
     */
    public DingReceiptEntity sendDingReply(String messageId, String sessionId, String body, int type, ArrayList<DingFileBean> list, ArrayList<String> atIds) {
        // Only null is rejected here. An empty sessionId or body is still sent.
        if(sessionId == null || body == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_DingReply.Builder messageBuilder = PacketProtos.Ptf_DingReply.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(15002));
        messageBuilder.setHeader(headerBuilder);
        //叮消息头
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        dingMessageHeader.setSessionId(sessionId);
        messageBuilder.setDingHeader(dingMessageHeader);
        //添加body
        messageBuilder.setBody(body);
        //添加type
        messageBuilder.setType(type);
        //添加图片对象
        List<PacketProtos.Ptf_DingFile> picList;
        // A null list leaves the message without pictures. The entries carry name, id and size but
        // no type.
        if(list != null){
            picList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder picBuilder;
            PacketProtos.Ptf_DingFile pic;
            for (DingFileBean fileBean : list) {
                picBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                picBuilder.setName(fileBean.getName());
                picBuilder.setId(fileBean.getId());
                picBuilder.setSize(fileBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加"@信息"
        if (atIds!=null){
            messageBuilder.addAllAtIds(atIds);
        }

        PacketProtos.Ptf_DingReply msg = messageBuilder.build();
        Packet packet = new Packet(15002, msg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        // Null means no response or an error response. A non-null response is cast to
        // DingReceiptEntity, so a different parsed type throws ClassCastException.
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return (DingReceiptEntity) parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送普通消息
     * @param duuMessage 组好的普通消息对象
     * @return 响应解析后的实体，无响应时为null
     */
    public ProtocolEntity sendDuuMessage(DuuMessageEntity duuMessage) {
        if(duuMessage == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }

        String messageId = duuMessage.getMsgId();
        PacketProtos.Ptf_DuuMessage.Builder messageBuilder = PacketProtos.Ptf_DuuMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(18001));
        messageBuilder.setHeader(headerBuilder);

        // 普通消息头，默认为空
        PacketProtos.Ptf_DuuMessageHeader.Builder duuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        messageBuilder.setDuuHeader(duuMessageHeader);

        //添加body
        messageBuilder.setBody(duuMessage.getBody());
        //添加type
        messageBuilder.setType(duuMessage.getType());

        //添加文件对象
        List<DuuFileBean> files = duuMessage.getFiles();
        List<PacketProtos.Ptf_DuuFile> filesList;
        // A null list skips the field, and an empty list adds nothing.
        if(files != null){
            filesList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder fileBuilder;
            PacketProtos.Ptf_DuuFile file;
            for (DuuFileBean fileBean : files) {
                fileBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                fileBuilder.setName(fileBean.getName());
                fileBuilder.setId(fileBean.getId());
                fileBuilder.setSize(fileBean.getSize());
                fileBuilder.setType(fileBean.getType());
                file = fileBuilder.build();
                filesList.add(file);
            }
            messageBuilder.addAllFiles(filesList);
        }

        //添加图片对象
        List<DuuFileBean> pics = duuMessage.getPictures();
        List<PacketProtos.Ptf_DuuFile> picList;
        // Pictures are copied without a type, unlike files.
        if(pics != null){
            picList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder picBuilder;
            PacketProtos.Ptf_DuuFile pic;
            for (DuuFileBean picBean : pics) {
                picBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                picBuilder.setName(picBean.getName());
                picBuilder.setId(picBean.getId());
                picBuilder.setSize(picBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加用户id
        List<String> userIds = duuMessage.getUserIds();
        // getUserIds must not return null, because addAllUserIds throws on a null list. setMethod
        // below is the only field Ding messages do not carry.
        messageBuilder.addAllUserIds(userIds);
        messageBuilder.setMethod(duuMessage.getMethod());
        PacketProtos.Ptf_DuuMessage protobufMsg = messageBuilder.build();
        Packet packet = new Packet(18001, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        // Error packets are not filtered here, unlike in the Ding methods. Any response, including
        // an error one, is handed to parseProtocolEntity.
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult == null){
            return null;
        }
        return parseProtocolEntity(ptfResult);
    }

    /**
     * 发送普通回执
     * @param entity 普通回执实体类
     * @return 成功时返回解析后的实体，否则为null
     */
    public ProtocolEntity sendDuuReceipt(DuuReceiptEntity entity) {
        if(entity == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        String sessionId = entity.getSessionId();
        boolean isConfirm = entity.isConfirm();
        long seq = entity.getSeq();

        PacketProtos.Ptf_DuuReceipt.Builder builder = PacketProtos.Ptf_DuuReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // The id is generated here and is the only key for matching the response.
        Packet.setPtfHeader(18003, headerBuilder);
        // 需要进行回执匹配，设置messageID
        String messageId = headerBuilder.getId();

        //封装普通消息头，包含sessionId
        PacketProtos.Ptf_DuuMessageHeader.Builder DuuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        DuuMessageHeader.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setDuuHeader(DuuMessageHeader);

        //可选isConfirm
        builder.setConfirm(isConfirm);
        //seq大于0时才设置
        if(seq > 0){
            builder.setSeq(seq);
        }

        builder.setStatus(entity.getStatus());
        builder.setCategory(entity.getCategory());

        PacketProtos.Ptf_DuuReceipt protobufMsg = builder.build();
        Packet packet = new Packet(18003, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送普通回复消息
     * @param messageId 消息ID
     * @param sessionId 会话ID
     * @param body 消息内容
     * @param type 消息类型
     * @param list 图片列表
     * @param atIds "@"的用户ID列表
     * @return 响应解析后的实体，无响应时为null
     */
    public ProtocolEntity sendDuuReply(String messageId, String sessionId, String body, int type, ArrayList<DuuFileBean> list, ArrayList<String> atIds) {
        // Only null is rejected here. An empty sessionId or body is still sent.
        if(sessionId == null || body == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_DuuReply.Builder messageBuilder = PacketProtos.Ptf_DuuReply.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(18002));
        messageBuilder.setHeader(headerBuilder);
        //普通消息头
        PacketProtos.Ptf_DuuMessageHeader.Builder duuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        duuMessageHeader.setSessionId(sessionId);
        messageBuilder.setDuuHeader(duuMessageHeader);
        //添加body
        messageBuilder.setBody(body);
        //添加type
        messageBuilder.setType(type);
        //添加图片对象
        List<PacketProtos.Ptf_DuuFile> picList;
        // A null list leaves the message without pictures. The entries carry name, id and size but
        // no type.
        if(list != null){
            picList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder picBuilder;
            PacketProtos.Ptf_DuuFile pic;
            for (DuuFileBean fileBean : list) {
                picBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                picBuilder.setName(fileBean.getName());
                picBuilder.setId(fileBean.getId());
                picBuilder.setSize(fileBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加"@信息"
        if (atIds!=null){
            messageBuilder.addAllAtIds(atIds);
        }

        PacketProtos.Ptf_DuuReply msg = messageBuilder.build();
        Packet packet = new Packet(18002, msg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        // As in sendDuuMessage, an error response is still parsed and returned rather than mapped
        // to null.
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult == null){
            return null;
        }
        return parseProtocolEntity(ptfResult);
    }
}
