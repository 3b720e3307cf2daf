package com.mivaro.logic.cache;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.LastMessageBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.SequenceRegion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * One row of the session list: the session's last message with what the list shows for it
 * (name, portrait, digest, time and unread count), worked out from the caches and storage.
 */
public class SessionListCacheItem {
    public String sessionId;
    public int sessionType;
    public SessionBean sessionBean;
    public MessageBean lastBean;
    public String sessionName;
    public String portraitId;
    public String labelObjectId;
    public int honorLevel;
    public String displayMessage;
    public String displayTime;
    public long unreadCount;
    public long maxSeq;

    /**
     * Orders set-top sessions first, then the newest last message first.
     */
    public static class SessionListCacheItemComparator implements Comparator<SessionListCacheItem> {
        @Override
        public int compare(SessionListCacheItem l, SessionListCacheItem r) {
            boolean lTop = l.isSetTop();
            boolean rTop = r.isSetTop();
            if (lTop != rTop) {
                return lTop ? -1 : 1;
            }
            long lt = l.getTimestamp();
            long rt = r.getTimestamp();
            return lt == rt ? 0 : (lt > rt ? -1 : 1);
        }
    }

    public static SessionListCacheItem getSessionListCacheItem(String sessionId, MessageBean lastBean) {
        SessionListCacheItem item = new SessionListCacheItem();
        item.sessionId = sessionId;
        item.sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
        item.lastBean = lastBean;
        item.refresh();
        return item;
    }

    public static ArrayList<SessionListCacheItem> getSessionListCacheItems(ArrayList<LastMessageBean> lastMessages) {
        ArrayList<SessionListCacheItem> items = new ArrayList<SessionListCacheItem>();
        if (lastMessages == null) {
            return items;
        }
        for (LastMessageBean bean : lastMessages) {
            items.add(getSessionListCacheItem(bean.getSessionId(), bean));
        }
        return items;
    }

    /**
     * Reads the session settings, the display name and portrait, the digest and the unread count
     * again.
     */
    public final void refresh() {
        sessionBean = SessionStorage.getSession(sessionId);
        refreshVcard();
        refreshDigest();
        refreshUnreadCount();
    }

    public final void refreshVcard() {
        // the name is put in place once made: the session list reads it on the main thread while this runs
        String name = sessionId;
        portraitId = null;
        labelObjectId = null;
        honorLevel = 0;
        if (ProtocolUtils.isGroupChatJid(sessionId)) {
            RoomBean room = RoomCache.get(sessionId);
            if (room != null) {
                name = room.getDisplayName();
                portraitId = room.getPortraitId();
            }
        } else if (ProtocolUtils.isServiceChatSession(sessionId)) {
            ServiceBx service = ServiceCache.get(ProtocolUtils.getJidBySessionId(sessionId));
            if (service != null && service.getServiceBean() != null) {
                name = service.getServiceBean().getName();
                portraitId = service.getServiceBean().getIcon();
            }
        } else {
            SmallStaffBean staff = SmallStaffCache.get(ProtocolUtils.getJidBySessionId(sessionId));
            if (staff != null) {
                name = staff.getDisplayName();
                portraitId = staff.getPortraitId();
                labelObjectId = staff.getLabelObjectId();
                honorLevel = staff.getHonorLevel();
            }
        }
        sessionName = name;
    }

    public final void refreshDigest() {
        if (lastBean == null) {
            displayMessage = null;
            displayTime = null;
            maxSeq = 0;
            return;
        }
        maxSeq = lastBean.getSeq();
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(lastBean);
        displayMessage = jex != null ? jex.getMessageDigest() : lastBean.getMessage();
        displayTime = SessionTool.formatShortDateString(lastBean.getTimestamp());
    }

    /**
     * Unread messages are the sequences up to the last one that are neither read by the user nor
     * archived, deleted, hidden, recalled or the user's own.
     */
    public final void refreshUnreadCount() {
        unreadCount = 0;
        if (maxSeq <= 0) {
            return;
        }
        String exclude = null;
        String uid = LoginAccountManager.getAccount() != null ? LoginAccountManager.getAccount().getUid() : null;
        if (uid != null) {
            SessionReadRegionBean read = SessionStorage.getSessionReadRegion(sessionId, uid);
            if (read != null) {
                exclude = read.getReadRegion();
            }
        }
        if (sessionBean != null) {
            exclude = SequenceRegion.mergeSeqRegion(exclude, sessionBean.getDeleteRegion());
            exclude = SequenceRegion.mergeSeqRegion(exclude, sessionBean.getHiddenRegion());
            exclude = SequenceRegion.mergeSeqRegion(exclude, sessionBean.getRecallRegion());
            if (sessionBean.getArchSeq() > 0) {
                exclude = SequenceRegion.mergeSeqRegion(exclude, new SequenceRegion(1, sessionBean.getArchSeq()).toString());
            }
        }
        String unread = SequenceRegion.getDeltaRegion(exclude, new SequenceRegion(1, maxSeq).toString());
        TreeSet<SequenceRegion> regions = SequenceRegion.getSeqRegionSet(unread);
        if (regions != null) {
            for (SequenceRegion region : regions) {
                unreadCount += region.getCount();
            }
        }
    }

    public long getTimestamp() {
        return lastBean != null ? lastBean.getTimestamp() : 0;
    }

    public boolean isSetTop() {
        return sessionBean != null && sessionBean.isSetTop();
    }

    public boolean isNotify() {
        return sessionBean == null || sessionBean.isNotify();
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public SessionBean getSessionBean() {
        return sessionBean;
    }

    public MessageBean getLastBean() {
        return lastBean;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public String getLabelObjectId() {
        return labelObjectId;
    }

    public int getHonorLevel() {
        return honorLevel;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public long getMaxSeq() {
        return maxSeq;
    }

    public void setLastBean(MessageBean lastBean) {
        this.lastBean = lastBean;
    }

    public void setSessionBean(SessionBean sessionBean) {
        this.sessionBean = sessionBean;
    }

    @Override
    public String toString() {
        return "SessionListCacheItem{sessionId='" + sessionId + "', sessionName='" + sessionName
                + "', unreadCount=" + unreadCount + ", maxSeq=" + maxSeq + '}';
    }
}
