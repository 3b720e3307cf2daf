/*
 * Defines the events that report changes to the set of emoji packets: adding one, removing one,
 * replacing all, updating one and reordering. Each nested class implements IBaseEvent, stores its
 * constructor argument in a public field, and exposes it through a getter and toString. The add
 * and update events carry a whole EmojiPacketBean, while removal and sorting carry only packet
 * ids.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.EmojiPacketBean;

import java.util.ArrayList;

public class EmojiPacketEvents {
    
    public static class AddEmojiPacketEvent implements IBaseEvent {
        public EmojiPacketBean mEmojiPacket;

        public AddEmojiPacketEvent(EmojiPacketBean emojiPacket) {
            mEmojiPacket = emojiPacket;
        }

        public EmojiPacketBean getEmojiPacket() {
            return mEmojiPacket;
        }

        @Override
        public String toString() {
            return "AddEmojiPacketEvent{" +
                    "mEmojiPacket=" + mEmojiPacket +
                    '}';
        }
    }
    
    /**
     * Only the id travels, so receivers must locate the packet themselves; a null or unknown id is
     * not rejected here.
     */
    public static class RemoveEmojiPacketEvent implements IBaseEvent {
        public String mEmojiPacketId;

        public RemoveEmojiPacketEvent(String emojiPacketId) {
            mEmojiPacketId = emojiPacketId;
        }

        public String getEmojiPacketId() {
            return mEmojiPacketId;
        }

        @Override
        public String toString() {
            return "RemoveEmojiPacketEvent{" +
                    "mEmojiPacketId=" + mEmojiPacketId +
                    '}';
        }
    }

    /**
     * The caller's list reference is stored, not a copy, so later changes by the caller are
     * visible to receivers; an empty list is kept as is.
     */
    public static class UpdateAllEmojiPacketsEvent implements IBaseEvent {
        public ArrayList<EmojiPacketBean> mEmojiPackets;

        public UpdateAllEmojiPacketsEvent(ArrayList<EmojiPacketBean> emojiPackets) {
            mEmojiPackets = emojiPackets;
        }

        public ArrayList<EmojiPacketBean> getEmojiPackets() {
            return mEmojiPackets;
        }

        @Override
        public String toString() {
            return "UpdateAllEmojiPacketsEvent{" +
                    "mEmojiPackets=" + mEmojiPackets +
                    '}';
        }
    }
    
    public static class UpdateEmojiPacketEvent implements IBaseEvent {

        public EmojiPacketBean mEmojiPacket;

        public UpdateEmojiPacketEvent(EmojiPacketBean emojiPacket) {
            mEmojiPacket = emojiPacket;
        }

        public EmojiPacketBean getEmojiPacket() {
            return mEmojiPacket;
        }

        @Override
        public String toString() {
            return "UpdateEmojiPacketEvent{" +
                    "mEmojiPacket=" + mEmojiPacket +
                    '}';
        }
    }
    
    /**
     * List position is the only ordering information carried. Duplicate or missing ids are not
     * checked.
     */
    public static class SortEmojiPacketsEvent implements IBaseEvent {

        public ArrayList<String> mSortedPacketIds;

        public SortEmojiPacketsEvent(ArrayList<String> sortedPacketIds) {
            mSortedPacketIds = sortedPacketIds;
        }

        public ArrayList<String> getSortedPacketIds() {
            return mSortedPacketIds;
        }

        @Override
        public String toString() {
            return "SortEmojiPacketsEvent{" +
                    "mSortedPacketIds=" + mSortedPacketIds +
                    '}';
        }
    }
}
