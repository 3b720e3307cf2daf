/*
 * Defines events about card notifications, plus one event carrying a card id and one carrying a
 * text string. Each nested class implements IBaseEvent and keeps its payload in a public field
 * that a getter reads and a setter replaces, so an event can change after it is built.
 * Constructors store the references they are given without copying. Only the three notification
 * events override toString.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.tcp.CardNotifyEntity;

import java.util.List;

public class WorkCardEvents {
	
	/**
	 * 新卡片消息通知列表事件
	 *
	 */
	public static class NewWorkCardNotifyListEvent implements IBaseEvent {
		
		/**
		 * The list is kept as the caller's reference, so adding to it later changes what handlers
		 * see.
		 */
		public List<CardNotifyEntity> cardList;

		public NewWorkCardNotifyListEvent(List<CardNotifyEntity> cardList) {
			super();
			this.cardList = cardList;
		}

		public List<CardNotifyEntity> getCardList() {
			return cardList;
		}

		public void setCardList(List<CardNotifyEntity> cardList) {
			this.cardList = cardList;
		}

		@Override
		public String toString() {
			// Prints only NewWorkCardNotifyListEvent{} whatever the list holds, so logs show
			// neither the cards nor their count.
			final StringBuilder sb = new StringBuilder(
					"NewWorkCardNotifyListEvent{");
			sb.append('}');
			return sb.toString();
		}
		
	}
	
	
	/**
	 * 新卡片消息通知事件
	 *
	 */
	public static class NewWorkCardNotifyEvent implements IBaseEvent {
		
		public CardNotifyEntity cardNotifyEntity;

		public NewWorkCardNotifyEvent(CardNotifyEntity cardNotifyEntity) {
			super();
			this.cardNotifyEntity = cardNotifyEntity;
		}

		public CardNotifyEntity getCardNotifyEntity() {
			return cardNotifyEntity;
		}

		/**
		 * A setter lets code swap the entity on an event instance that others already hold, and
		 * each later reader sees the new one.
		 */
		public void setCardNotifyEntity(CardNotifyEntity cardNotifyEntity) {
			this.cardNotifyEntity = cardNotifyEntity;
		}

		@Override
		public String toString() {
			return "NewWorkCardNotifyEvent{" +
					"mCardNotifyEntity=" + cardNotifyEntity +
					'}';
		}
		
	}

	/**
	 * 刷新卡片消息通知事件
	 *
	 */
	public static class UpdateWorkCardNotifyEvent implements IBaseEvent {
		
		public CardNotifyEntity cardNotifyEntity;

		public UpdateWorkCardNotifyEvent(CardNotifyEntity cardNotifyEntity) {
			super();
			this.cardNotifyEntity = cardNotifyEntity;
		}

		public CardNotifyEntity getCardNotifyEntity() {
			return cardNotifyEntity;
		}

		public void setCardNotifyEntity(CardNotifyEntity cardNotifyEntity) {
			this.cardNotifyEntity = cardNotifyEntity;
		}

		@Override
		public String toString() {
			return "UpdateWorkCardNotifyEvent{" +
					"mCardNotifyEntity=" + cardNotifyEntity +
					'}';
		}
		
	}
	
	/**
	 * 更新卡片布局
	 *
	 */
	public static class UpdateWorkCardLayoutEvent implements IBaseEvent {
		
		/**
		 * Without a toString override, printing this event falls back to Object's
		 * class-name-and-hash form, and the card id does not appear.
		 */
		public String cardId;

		public UpdateWorkCardLayoutEvent(String cardId) {
			super();
			this.cardId = cardId;
		}

		public String getCardId() {
			return cardId;
		}

		public void setCardId(String cardId) {
			this.cardId = cardId;
		}
		
	}
	
	
	/**
	 * 复制内容到输入框事件
	 *
	 */
	public static class CopyTextToMessageInputEvent implements IBaseEvent {
		
		/**
		 * Content is stored unchecked, so null or empty text passes through as given; toString is
		 * likewise the Object default.
		 */
		public String content;

		public CopyTextToMessageInputEvent(String content) {
			super();
			this.content = content;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
	}
}
