/*
 * Wraps one protocol message together with its numeric content type, packet id and version, and
 * moves it between three forms. parseFrom builds a Packet from received bytes: it looks up the
 * protobuf parser registered for the type in ParserManager and lifts the id and version out of the
 * message's header or v field. toByteArray frames the message for sending as a length prefix, a
 * two-byte type and the protobuf payload. The Parcelable methods write id, version, type and a
 * length-prefixed payload, which the Parcel constructor reads back in the same order and reparses
 * through the same ParserManager lookup.
 */
package com.mivaro.imengine.packet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;

import java.util.Map;

/**
 *
 * The top-level Class of all stanzas/packets.
 *
 */
public class Packet implements Parcelable {

    /** 简单类名，用于打印日志 */
    private static final String TAG = Packet.class.getSimpleName();

    /** 内容类型 */
    private int mMessageType;

    /** 报文版本 */
    private int mVersion;

    /** 报文ID */
    private String mPacketID;

    /** 业务数据单元 */
    protected GeneratedMessage mMessage;

    /**
     * 构造器，仅指定内容类型
     *
     * @param type 内容类型
     */
    public Packet(int type) {
        // Only the type is set; the id, version and message stay null or 0 until parseFrom or the
        // setters fill them.
        mMessageType = type;
    }

    /**
     * 构造器，IQ包PDF协议对象
     *
     * @param type    内容类型
     * @param message 业务数据单元
     */
    public Packet(int type, GeneratedMessage message) {
        this.mMessageType = type;
        this.mMessage = message;
    }

    /**
     * 接收端解析报文时需要的构造函数
     *
     * @param type 内容类型
     * @param buf  报文内容字节
     * @return packet，不支持的类型返回null
     * @throws InvalidProtocolBufferException 格式不正确解析异常
     */
    public static Packet parseFrom(int type, byte[] buf) throws InvalidProtocolBufferException {
        // Created before the lookup, but discarded if no parser exists for the type.
        Packet packet = new Packet(type);

        Parser<? extends GeneratedMessage> parser = ParserManager.getInstance().getPacketParser(type);
        // A null parser means the type is not registered, and the caller gets null and must handle
        // it; malformed bytes instead raise InvalidProtocolBufferException from parseFrom.
        if(parser != null){

            GeneratedMessage message = parser.parseFrom(buf);
            packet.setMessage(message);

            // getAllFields returns only fields that are present, so an unset header or v field is
            // never visited.
            Map<Descriptors.FieldDescriptor, Object> fiedList = message.getAllFields();
            for (Map.Entry<Descriptors.FieldDescriptor, Object> entry : fiedList.entrySet()) {
                Descriptors.FieldDescriptor fieldDescriptor = entry.getKey();
                // The version is read either from a nested header, which also carries the id, or
                // from a top-level v field, and the first of these found ends the scan. If neither
                // is present, the packet keeps a null id and version 0.
                if (fieldDescriptor.getName().equals("header")) {
                    PacketProtos.Ptf_Header header= (PacketProtos.Ptf_Header) entry.getValue();
                    packet.setPacketID(header.getId());
                    packet.setVersion(header.getV());
                    break;
                } else if (fieldDescriptor.getName().equals("v")) {
                    // The cast to Integer assumes v is a 32-bit integer field, which protobuf
                    // boxes as Integer.
                    packet.setVersion((Integer) entry.getValue());
                    break;
                }
            }

        }else{
            LogX.w(TAG, String.format("Unsupported %d packet!", type));
            return null;
        }

        return packet;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * 反序列化函数
     *
     * @param in 反序列化的数据载体
     */
    public Packet(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // corrupts every later field.
        mPacketID = in.readString();
        mVersion = in.readInt();
        mMessageType = in.readInt();

        // The byte count was written first so the array can be sized exactly, as
        // Parcel.readByteArray requires.
        int length = in.readInt();
        byte[] byteArray = new byte[length];
        in.readByteArray(byteArray);
        try {
            // The payload is reparsed with the parser registered for the restored type, so that
            // type must be registered in this process too.
            mMessage = (GeneratedMessage) ParserManager.getInstance().getPacketParser(mMessageType).parseFrom(byteArray);
        } catch (InvalidProtocolBufferException e) {
            // On malformed bytes the trace is printed and mMessage stays null, while id, version
            // and type are still restored.
            e.printStackTrace();
        }
    }

    /**
     * 序列化函数
     *
     * @param dest 序列化数据载体
     * @param flags 扩展字段
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPacketID);
        dest.writeInt(mVersion);
        dest.writeInt(mMessageType);

        // mMessage must be set before parcelling; a Packet built with only a type has no payload
        // to serialise.
        byte[] byteArray = mMessage.toByteArray();
        // The length goes ahead of the bytes so the reading side can allocate an array of the
        // right size.
        dest.writeInt(byteArray.length);
        dest.writeByteArray(byteArray);
    }


    /**
     * Parcelable.Creator protocol for the Packet class.
     */
    public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {
        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }

        @Override
        public Packet createFromParcel(Parcel source) {
            return new Packet(source);
        }
    };

    /**
     * 获取报文ID
     * @return 报文ID
     */
    public String getPacketID() {
        return mPacketID;
    }

    /**
     * 设置报文ID
     * @param mPacketID 报文ID
     */
    public void setPacketID(String mPacketID) {
        this.mPacketID = mPacketID;
    }

    /**
     * 获取报文版本
     * @return 报文版本
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * 设置报文版本
     * @param mVersion 报文版本
     */
    public void setVersion(int mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * 设置业务报文
     *
     * @param message 业务报文
     */
    public void setMessage(GeneratedMessage message) {
        this.mMessage = message;
    }

    /**
     * 获取业务报文
     * @return 业务报文
     */
    public GeneratedMessage getMessage() {
        return mMessage;
    }

    /**
     * 获取报文内容类型
     * @return 内容类型
     */
    public int getMessageType() {
        return mMessageType;
    }

    /**
     * 设置内容类型
     * @param mMessageType 内容类型
     */
    public void setMessageType(int mMessageType) {
        this.mMessageType = mMessageType;
    }

    @Override
    public String toString() {
        return String.format("mPacketID=%s, mVersion=%d, mMessageType=%d, mMessage=(%s)", mPacketID,
                mVersion, mMessageType, mMessage);
    }

    /**
     * 检测报文是否是错误报文
     *
     * @return 是否错误报文
     */
    public boolean isErrorPacket(){
        // Type 10 is the only content type treated as an error packet.
        return 10 == mMessageType;
    }

    /**
     * 工具类：将int型整数转换成4个字节的byte数组
     *
     * @param i 整数
     * @return byte数组
     */
    private byte[] intToByte4(int i) {
        byte[] targets = new byte[4];
        // Big-endian: the most significant byte goes to index 0, e.g. 0x01020304 becomes {0x01,
        // 0x02, 0x03, 0x04}.
        targets[3] = (byte) (i & 0xFF);
        targets[2] = (byte) (i >> 8 & 0xFF);
        targets[1] = (byte) (i >> 16 & 0xFF);
        targets[0] = (byte) (i >> 24 & 0xFF);
        return targets;
    }

    /**
     * 工具类：将int型无符号短整数转换成2个字节的byte数组
     *
     * @param i 短整数
     * @return byte数组
     */
    private byte[] unsignedShortToByte2(int i) {
        byte[] targets = new byte[2];
        // Big-endian, low 16 bits only; anything above 0xFFFF is cut off, e.g. 0x1234 gives {0x12,
        // 0x34} and 0x12345 gives {0x23, 0x45}.
        targets[0] = (byte) (i >> 8 & 0xFF);
        targets[1] = (byte) (i & 0xFF);
        return targets;
    }

    /**
     * 将PDF消息实例转为发送报文字符Buffer
     *
     * @return 发送报文的字节数组
     */
    public byte[] toByteArray() {

        // 类型1只发送单字节0xFF
        if(1 == mMessageType){
            // This packet has no length or type prefix and no payload, so mMessage is not touched
            // for it and may be null.
            byte[] bytes = new byte[1];
            bytes[0] = (byte) 0xFF;
            return bytes;
        }else{
            byte[] msgBinary = mMessage.toByteArray();
            int msgTotalLength = msgBinary.length;

            // The length prefix counts the two type bytes plus the payload but not its own four
            // bytes, e.g. a 5-byte payload gives a length of 7.
            byte[] lengthTotal = intToByte4(msgTotalLength + 2);
            byte[] messageTypeBinary = unsignedShortToByte2(mMessageType);

            // Frame layout is a 4-byte length, a 2-byte type and then the payload; a 5-byte
            // payload of type 3 gives 00 00 00 07 00 03 followed by the 5 payload bytes, 11 bytes
            // in all.
            byte[] sendBytes = new byte[lengthTotal.length + messageTypeBinary.length + msgTotalLength];
            int destPos = 0;
            System.arraycopy(lengthTotal, 0, sendBytes, destPos, lengthTotal.length);
            destPos += lengthTotal.length;

            System.arraycopy(messageTypeBinary, 0, sendBytes, destPos, messageTypeBinary.length);
            destPos += messageTypeBinary.length;
            System.arraycopy(msgBinary, 0, sendBytes, destPos, msgTotalLength);

            return sendBytes;
        }

    }

    /**
     * 设置PDF Header的报文ID和版本
     *
     * @param messageType 消息类型
     * @param pdfHeaderBuilder PDF包头Builder
     */
    public static void setPdfHeader(int messageType, PacketProtos.Ptf_Header.Builder pdfHeaderBuilder) {
        // Each call generates a new UUID, so every header built here gets a distinct id; the
        // version is looked up per message type rather than fixed.
        String msgId = CommonUtils.getUUID();
        pdfHeaderBuilder.setId(msgId);
        pdfHeaderBuilder.setV(PacketParserUtils.getMessageVersion(messageType));
    }
}
