/*
 * Holds the cached summary of a duu session: its display line, its unconfirmed and unread-reply
 * counts, and the last duu message. The static generateDisplayMessage produces that line from a
 * DuuSessionBean, and the other methods are plain accessors over the public fields.
 */
package com.mivaro.logic.cache;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.resolver.DuuMessageResolver;
import com.mivaro.logic.db.manager.storage.ContactStorage;

public class DuuMessageCacheItem {
    public String            displayMessage;
    public long              unConfirmedCount;
    public long              unReadReplyCount;
    public DuuMessageBx lastDuu;

    /**
     * Null input gives null. The name part is the staff display name from ContactStorage, or the
     * creator id itself when no staff bean is found. The text part is the parsed digest, or the
     * same unsupported-ding tip string the ding item uses when DuuMessageResolver returns null.
     * Example: creator u2 with display name N and digest d yields "N:d".
     */
    public static String generateDisplayMessage(DuuSessionBean duuSessionBean) {
        if (duuSessionBean == null) return null;
        String             creatorJid       = duuSessionBean.getCreator();
        SmallStaffBean     smallStaffBean = ContactStorage.getSmallStaff(creatorJid);
        String             creatorNick      = smallStaffBean != null ? smallStaffBean.getDisplayName() : creatorJid;
        DuuMessageJex duuMessage   = DuuMessageResolver.parseDuuMessageJex(duuSessionBean);
        String             lastTypeContent  = duuMessage == null ? ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip)
                : duuMessage.getMessageDigest();
        return String.format("%s:%s", creatorNick, lastTypeContent);
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public DuuMessageBx getLastDuu() {
        return lastDuu;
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

    public void setLastDuu(DuuMessageBx lastDuu) {
        this.lastDuu = lastDuu;
    }

    public void setUnConfirmedCount(long unConfirmedCount) {
        this.unConfirmedCount = unConfirmedCount;
    }

    public void setUnReadReplyCount(long unReadReplyCount) {
        this.unReadReplyCount = unReadReplyCount;
    }

    @Override
    public String toString() {
        return "DuuMessageCacheItem" +
                "{" +
                ", mDisplayMessage='" + displayMessage + '\'' +
                ", mUnConfirmedCount=" + unConfirmedCount +
                ", mUnReadReplyCount=" + unReadReplyCount +
                ", mLastDuu=" + lastDuu +
                '}';
    }
}
