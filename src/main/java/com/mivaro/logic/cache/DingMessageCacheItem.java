/*
 * Holds the cached summary of a ding session: a display line, counts of unconfirmed dings and
 * unread replies, and the last ding. The fields are public and also reached through plain getters
 * and setters. The static generateDisplayMessage builds the display line from a DingSessionBean by
 * joining the creator's name and the message digest.
 */
package com.mivaro.logic.cache;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.DingMessageResolver;
import com.mivaro.logic.db.manager.storage.ContactStorage;

public class DingMessageCacheItem {
    public String            displayMessage;
    public long              unConfirmedCount;
    public long              unReadReplyCount;
    public DingMessageBx lastDing;

    /**
     * Returns null for a null session. The creator is looked up through ContactStorage, falling
     * back to the raw creator id when no staff record exists; if DingMessageResolver cannot parse
     * the message, the unsupported-ding tip string replaces the digest. Example: creator id u1
     * with no record and digest d gives "u1:d".
     */
    public static String generateDisplayMessage(DingSessionBean dingSessionBean) {
        if (dingSessionBean == null) return null;
        String             creatorJid       = dingSessionBean.getCreator();
        SmallStaffBean     smallStaffBean   = ContactStorage.getSmallStaff(creatorJid);
        String             creatorNick      = smallStaffBean != null ? smallStaffBean.getDisplayName() : creatorJid;
        DingMessageJex     dingMessage      = DingMessageResolver.parseDingMessageJex(dingSessionBean);
        String             lastTypeContent  = dingMessage == null ? ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip)
                : dingMessage.getMessageDigest();
        return String.format("%s:%s", creatorNick, lastTypeContent);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public DingMessageBx getLastDing() {
        return lastDing;
    }

    public long getUnConfirmedCount() {
        return unConfirmedCount;
    }

    public long getUnReadReplyCount() {
        return unReadReplyCount;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setLastDing(DingMessageBx lastDing) {
        this.lastDing = lastDing;
    }

    public void setUnConfirmedCount(long unConfirmedCount) {
        this.unConfirmedCount = unConfirmedCount;
    }

    public void setUnReadReplyCount(long unReadReplyCount) {
        this.unReadReplyCount = unReadReplyCount;
    }

    @Override
    public String toString() {
        return "DingMessageCacheItem" +
                "{" +
                ", mDisplayMessage='" + displayMessage + '\'' +
                ", mUnConfirmedCount=" + unConfirmedCount +
                ", mUnReadReplyCount=" + unReadReplyCount +
                ", mLastDing=" + lastDing +
                '}';
    }
}
