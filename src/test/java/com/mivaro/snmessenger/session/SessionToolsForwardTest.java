package com.mivaro.snmessenger.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivaro.imengine.model.MessageBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forwarded message is a new outgoing copy: same content, no identity, sender or mentions of
 * the original.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionToolsForwardTest {

    private static MessageBean received() {
        MessageBean bean = new MessageBean();
        bean.setMsgType(2);
        bean.setMsgBody("{\"url\":\"http://files.local/a.png\"}");
        bean.setId(5);
        bean.setMsgId("original-id");
        bean.setSeq(10L);
        bean.setDirection(0);
        bean.setSenderJid("alice@local");
        bean.setAtIds("bob@local");
        bean.setTopicId("topic-1");
        return bean;
    }

    @Test
    public void aForwardedCopyKeepsTheContentAndDropsTheIdentity() {
        MessageBean original = received();
        MessageBean copy = SessionTools.createForwardMessage(original);
        assertEquals(original.getMsgBody(), copy.getMsgBody());
        assertEquals(-1, copy.getId());
        assertEquals(-1L, copy.getSeq());
        assertNotEquals("original-id", copy.getMsgId());
        assertNull(copy.getSenderJid());
        assertNull(copy.getAtIds());
        assertNull(copy.getTopicId());
        // The original is left as it was.
        assertEquals(5, original.getId());
        assertEquals("alice@local", original.getSenderJid());
    }

    @Test
    public void nothingToForwardGivesNull() {
        assertNull(SessionTools.createForwardMessage(null));
        assertNull(SessionTools.createForwardMessages(null));
        assertNull(SessionTools.createForwardMessages(new ArrayList<MessageBean>()));
        ArrayList<MessageBean> two = new ArrayList<>();
        two.add(received());
        two.add(received());
        assertEquals(2, SessionTools.createForwardMessages(two).size());
    }

    @Test
    public void whatEachKindOfMessageAllows() {
        // Text goes out merged or one by one; a video only one by one.
        assertTrue(SessionTools.isMergedForwardType(0));
        assertTrue(SessionTools.isOneByOneForwardType(0));
        assertFalse(SessionTools.isMergedForwardType(7));
        assertTrue(SessionTools.isOneByOneForwardType(7));
        // Deleting is barred only for the listed kinds; an unknown kind may be deleted.
        assertTrue(SessionTools.canDeleteType(9999));
        assertTrue(SessionTools.canBatchOperation(9999));
        assertFalse(SessionTools.canDeleteType(2));
        assertFalse(SessionTools.canBatchOperation(2));
    }
}
