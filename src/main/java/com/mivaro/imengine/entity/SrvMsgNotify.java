package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 小吧消息通知实体
 */
public class SrvMsgNotify implements Parcelable {
	/** 消息通知的状态 */
	private int mStatus;
	/** 消息通知的消息 */
	private ArrayList<SrvMsgNotifyItem> mItems;

	/**
	 * 类的构造函数
	 * @param status 消息的状态
	 * @param items 通知的消息内容
	 */
	public SrvMsgNotify(int status, ArrayList<SrvMsgNotifyItem> items) {
		super();
		this.mStatus = status;
		// The list is stored by reference, so later changes made by the caller show through.
		this.mItems = items;
	}


	/**
	 * 消息通知的构造函数，可以将对应下的Parcelable对象重建SrvMsgNotify
	 * @param srvMsgNotify 重建需要的Parcel对象
	 */
	private SrvMsgNotify(Parcel srvMsgNotify) {
		// Status is read before the list, matching writeToParcel.
		this.mStatus = srvMsgNotify.readInt();
		
		// The item class loader is needed so each SrvMsgNotifyItem in the list can be recreated; a
		// list written as null reads back as null.
		this.mItems = srvMsgNotify.readArrayList(SrvMsgNotifyItem.class.getClassLoader());
	}
	
	/**
	 * 描述对象中特殊内容的类型
	 * @return 0
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将对应的内容信息写入parcel对象。
	 * @param srvMsgNotify 写入parcel对象的对象 
	 * @param flags 写入parcel对象的导向标志
	 */
	@Override
	public void writeToParcel(Parcel srvMsgNotify, int flags) {
		srvMsgNotify.writeInt(mStatus);
		
		// writeList writes each element together with its class name, so every element must be a
		// type Parcel can write. A null list is written as a marker that reads back as null.
		srvMsgNotify.writeList(mItems);
	}

	/**
	 * Parcelable的固定格式生成对应的Creater对象
	 * @return SrvMsgNotify 
	 */
	public static Parcelable.Creator<SrvMsgNotify> getCreator()
	{
		return CREATOR;
	}
	
	/**
	 * 生成对应的Creater对象
	 */ 
	public static final Parcelable.Creator<SrvMsgNotify> CREATOR
			= new Parcelable.Creator<SrvMsgNotify>() {

		@Override
		public SrvMsgNotify createFromParcel(Parcel srvMsgNotify) {
			return new SrvMsgNotify(srvMsgNotify);
		}

		@Override
		public SrvMsgNotify[] newArray(int size) {
			return new SrvMsgNotify[size];
		}
	};

	/**
	 * 获取消息通知状态
	 * @return 消息通知的通知状态
	 */
	public int getStatus() {
		return mStatus;
	}
	
	/**
	 * 设置消息通知的状态
	 * @param status 设置的消息状态
	 */
	public void setStatus(int status) {
		this.mStatus = status;
	}
	
	/**
	 * 获取消息通知中的消息内容
	 * @return 消息通知中的内容
	 */
	public ArrayList<SrvMsgNotifyItem> getItems() {
		// Returns the stored list itself; changing it changes this notification.
		return mItems;
	}
	
	/**
	 * 设置消息通知的消息内容
	 * @param items 设置内容的消息
	 */
	public void setItems(ArrayList<SrvMsgNotifyItem> items) {
		this.mItems = items;
	}

	/**
	 * 消息通知项实体
	 */
	public static class SrvMsgNotifyItem implements Parcelable {
		
		/** 会话ID  */
		private String sessionId;
		/** 消息通知消息的 序号 */
		private String seq;

		/**
		 * 类的构造函数
		 * @param sessionId 消息会话ID
		 * @param seq 通知消息的序号
		 */
		public SrvMsgNotifyItem(String sessionId, String seq) {
			super();
			this.sessionId = sessionId;
			this.seq = seq;
		}
		
		/**
		 * Parcel对象构造函数，可以将对应下的Parcelable对象重建SrvMsgNotifyItem
		 * @param item 重建SrvMsgNotifyItem需要的Parcel对象
		 */
		private SrvMsgNotifyItem(Parcel item) {
			// Session ID first, then sequence, the same order that writeToParcel uses.
			this.sessionId = item.readString();
			this.seq = item.readString();
		}
		
		/**
		 * 描述对象中特殊内容的类型
		 * @return 0
		 */
		@Override
		public int describeContents() {
			return 0;
		}
		
		/**
		 * Parcelable的固定格式生成对应的Creater对象
		 * @return SrvMsgNotifyItem 
		 */
		public static Parcelable.Creator<SrvMsgNotifyItem> getCreator()
		{
			return CREATOR;
		}
		
		/**
		 * 生成对应的Creater对象
		 */ 
		public static final Parcelable.Creator<SrvMsgNotifyItem> CREATOR
				= new Parcelable.Creator<SrvMsgNotifyItem>() {

			@Override
			public SrvMsgNotifyItem createFromParcel(Parcel item) {
				return new SrvMsgNotifyItem(item);
			}

			@Override
			public SrvMsgNotifyItem[] newArray(int size) {
				return new SrvMsgNotifyItem[size];
			}
		};
		
		/**
		 * 写入序列化的对象到对应的parcel对象中
		 * @param item 写入具体的Parcelable对象
		 * @param flag 对应的写入标志
		 */
		@Override
		public void writeToParcel(Parcel item, int flag) {
			item.writeString(sessionId);
			item.writeString(seq);
		}
		
		/**
		 * 获取消息的会话ID
		 * @return 消息的会话ID
		 */
		public String getSessionId() {
			return sessionId;
		}
		
		/**
		 * 设置对应对象的会话ID
		 * @param sessionId 会话ID
		 */
		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}
		
		/**
		 * 获取对应消息的序号ID
		 * @return 序号ID
		 */
		public String getSeq() {
			return seq;
		}
		
		/**
		 * 设置消息通知实体的序号ID
		 * @param seq 序号ID
		 */
		public void setSeq(String seq) {
			this.seq = seq;
		}

	}
}
