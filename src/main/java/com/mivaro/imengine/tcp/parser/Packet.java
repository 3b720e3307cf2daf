/*
 * Represents one TCP frame of the IM protocol and moves it between three forms: a typed protobuf
 * message, the framed bytes sent on the socket, and an Android Parcel. toByteArray builds outgoing
 * frames and can AES-encrypt them. parseFrom decodes an incoming body with the parser that
 * ParserManager registers for its type, then copies the id and version out of the message's header
 * or v field.
 */
package com.mivaro.imengine.tcp.parser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.tcp.ConnectConfiguration;
import com.mivaro.imengine.util.AESUtils;
import com.mivaro.imengine.util.LogX;

import java.util.Map;

/**
 * 描述：TCP数据包
 * 1.将protobuf数据包及其一些基础属性封装。
 * 2.实现Parcelable接口。
 */
public class Packet implements Parcelable {
	
	public static final String TAG = Packet.class.getSimpleName();
	
	/**
	 * 网络数据包报文id，在构造请求报文传递
	 */
	public String packetId;
	/**
	 * 数据包版本
	 */
	public int version;
	/**
	 * 数据包类型，若为1的话，则判定该数据包为心跳包
	 */
	public int messageType;
	/**
	 * protobuf数据包
	 */
	public GeneratedMessageV3 message;
	
	/**
	 * Creator required by Parcelable. It delegates to the Parcel constructor, which reads fields
	 * in the same order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<Packet> CREATOR = new Parcelable.Creator<Packet>() {
		public Packet createFromParcel(Parcel source) {
			return new Packet(source);
		}
		
		public Packet[] newArray(int size) {
			return new Packet[size];
		}
	};
	
	public Packet(int replyType, GeneratedMessageV3 message) {
		this.messageType = replyType;
		this.message = message;
	}
	
	public Packet(int replyType) {
		this.messageType = replyType;
	}
	
	public Packet(Parcel parcel) {
		packetId = parcel.readString();
		version = parcel.readInt();
		messageType = parcel.readInt();
		// The body length is written ahead of the bytes so the array can be sized before
		// readByteArray, which needs an array of exactly the written length.
		int len = parcel.readInt();
		byte[] bytes = new byte[len];
		parcel.readByteArray(bytes);
		try {
			// The parser is chosen by messageType, so the type must be read before the body. A
			// parse failure is only printed, and message stays null.
			message = (GeneratedMessageV3) ParserManager.getInstance().getPacketParser(messageType).parseFrom(bytes);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 对proto数据进行字节处理，即根据网络传输格式，定义数据包属性内容。<br />
	 * 每一个网络数据包格式固定为：包含长度(int) + 包类型(short) + 包体。
	 * @param password 若需要传入密码，则对消息进行加密
	 * @return 返回数据字节数组。
	 */
	public byte[] toByteArray(final String password) {
		final byte[] rawBytes;
		final byte[] pbBytes;
		// 心跳包
		if (1 == messageType) {
			// A heartbeat is sent as the single byte 0xFF, with no length or type prefix.
			rawBytes = new byte[1];
			rawBytes[0] = (byte) 0xFF;
		} else {
			final byte[] messageBytes = message.toByteArray();
			// Encryption applies only when a password is given and ConnectConfiguration marks this
			// type as needing it; otherwise the protobuf bytes are sent unchanged.
			pbBytes = (!TextUtils.isEmpty(password) && ConnectConfiguration.isEncryptionRequiredType(messageType))
					? AESUtils.encrypt(messageBytes, password) : messageBytes;
			final int size = pbBytes.length;
			// The length field counts the 2-byte type plus the body, but not itself: a 10-byte
			// body gives length 12 and a 16-byte frame.
			final byte[] sizeBytes = toIntBytes(size + 2);
			final byte[] typeBytes = toShortBytes(messageType);
			rawBytes = new byte[sizeBytes.length + typeBytes.length + size];
			int index = 0;
			System.arraycopy(sizeBytes, 0, rawBytes, index, sizeBytes.length);
			index += sizeBytes.length;
			System.arraycopy(typeBytes, 0, rawBytes, index, typeBytes.length);
			index += typeBytes.length;
			System.arraycopy(pbBytes, 0, rawBytes, index, size);
		}
		return rawBytes;
	}
	
	/**
	 * Writes value big-endian, so 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
	 */
	public final byte[] toIntBytes(final int value) {
		final byte[] bytes = new byte[4];
		bytes[3] = (byte) (value & 0xFF);
		bytes[2] = (byte) (value >> 8 & 0xFF);
		bytes[1] = (byte) (value >> 16 & 0xFF);
		bytes[0] = (byte) (value >> 24 & 0xFF);
		return bytes;
	}
	
	/**
	 * Keeps only the low 16 bits, high byte first, so 258 becomes {0x01, 0x02}.
	 */
	public final byte[] toShortBytes(final int value) {
		return new byte[]{(byte) (value >> 8 & 0xFF), (byte) (value & 0xFF)};
	}
	
	/**
	 * 解析数据包，若该类型没有对应的解析器则返回null。
	 * @param messageType 数据包类型
	 * @return Packet.
	 */
	public static Packet parseFrom(int messageType, byte[] data, String password) throws InvalidProtocolBufferException {
		Packet packet = new Packet(messageType);
		Parser packetParser = ParserManager.getInstance().getPacketParser(messageType);
		if (null != packetParser) {
			GeneratedMessageV3 message;
			// Decryption follows the same rule as encryption in toByteArray, so both ends must
			// agree on the password and on which types ConnectConfiguration encrypts.
			byte[] rawData = (!TextUtils.isEmpty(password) && ConnectConfiguration.isEncryptionRequiredType(messageType))
					? AESUtils.decrypt(data, password) : data;
			message = (GeneratedMessageV3) packetParser.parseFrom(rawData);
			packet.setMessage(message);
			// getAllFields lists only fields that are set. A message with neither a header nor a v
			// field therefore leaves packetId null and version 0.
			Map<Descriptors.FieldDescriptor, Object> fieldDescMap = message.getAllFields();
			for (Map.Entry<Descriptors.FieldDescriptor, Object> entry : fieldDescMap.entrySet()) {
				Descriptors.FieldDescriptor fieldDescriptor = entry.getKey();
				if (fieldDescriptor.getName().equals("header")) {
					PacketProtos.Ptf_Header header = (PacketProtos.Ptf_Header) entry.getValue();
					packet.setPacketID(header.getId());
					packet.setVersion(header.getV());
					break;
				}
				if (fieldDescriptor.getName().equals("v")) {
					packet.setVersion((Integer) entry.getValue());
					break;
				}
			}
		} else {
			// An unknown type is logged and null is returned instead of an exception, so callers
			// must check for null.
			LogX.w(TAG, String.format("Unsupported %d packet!", messageType));
			packet = null;
		}
		return packet;
	}
	
	
	/**
	 * Fills an outgoing header from PacketParserUtils. The id is set only when one exists for
	 * replyType, while the version is set every time.
	 */
	public static void setPtfHeader(int replyType, PacketProtos.Ptf_Header.Builder builder) {
		String id = PacketParserUtils.getMessageId(replyType);
		if (null != id) {
			builder.setId(id);
		}
		builder.setV(PacketParserUtils.getMessageVersion(replyType));
	}
	
	public int getMessageType() {
		return messageType;
	}
	
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	
	public GeneratedMessageV3 getMessage() {
		return message;
	}
	
	public void setMessage(GeneratedMessageV3 message) {
		this.message = message;
	}
	
	public String getPacketID() {
		return packetId;
	}
	
	public void setPacketID(String packetID) {
		this.packetId = packetID;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * @return 此包是否为异常包。
	 */
	public boolean isErrorPacket() {
		return 10 == messageType;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "Packet{" +
				"mPacketID='" + packetId + '\'' +
				", mVersion=" + version +
				", mMessageType=" + messageType +
				'}';
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packetId);
		dest.writeInt(version);
		dest.writeInt(messageType);
		byte[] mid = message.toByteArray();
		dest.writeInt(mid.length);
		dest.writeByteArray(mid);
	}
}
