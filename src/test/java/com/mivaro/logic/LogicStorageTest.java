package com.mivaro.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.ChangeVcardEntity;
import com.mivaro.imengine.model.FriendGroupBean;
import com.mivaro.imengine.model.LastMessageBean;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.FriendGroupBx;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.DatabaseHelper;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.manager.CacheManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.LastMessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.receiver.ProtocolEntityEventBusHandler;
import com.mivaro.logic.util.HashList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The logic layer's database on Android's SQLite: the schema DatabaseHelper creates, the storages
 * that read and write it, the caches over them and the protocol handler that applies server
 * notifications to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogicStorageTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolEngine.createInstance(app);
        DbUtils.openDatabase(app, "10001");
        SmallStaffCache.clear();
        SessionCache.clearLastUser();
    }

    @After
    public void tearDown() throws InterruptedException {
        drainCacheThread();
        DatabaseManager.closeDatabases();
    }

    /** Waits until the cache thread has run what the storages queued on it so far. */
    private static void drainCacheThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        CacheManager.cacheHandler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static SmallStaffBean staff(String jid, String name) {
        SmallStaffBean bean = new SmallStaffBean();
        bean.setJid(jid);
        bean.setName(name);
        return bean;
    }

    private static RoomMemberBx member(String roomJid, SmallStaffBean staff) {
        RoomMemberBean member = new RoomMemberBean();
        member.setRoomJid(roomJid);
        member.setJid(staff.getJid());
        RoomMemberBx bx = new RoomMemberBx();
        bx.setMember(member);
        bx.setStaff(staff);
        return bx;
    }

    private static LastMessageBean lastMessage(String sessionId, long seq, long timestamp) {
        LastMessageBean bean = new LastMessageBean();
        bean.setSessionId(sessionId);
        bean.setSeq(seq);
        bean.setTimestamp(timestamp);
        bean.setMsgType(1);
        bean.setMessage("hello " + seq);
        return bean;
    }

    @Test
    public void createsTheSchemaOnOpen() {
        Cursor cursor = DatabaseManager.getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('Staffs','Session','LastMessages','Rooms','SessionGroups')",
                null);
        try {
            assertEquals(5, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    @Test
    public void upgradingAVersion52FileAddsTheLaterServiceAndRoomColumns() {
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("v52.db");
        SQLiteDatabase old = app.openOrCreateDatabase("v52.db", 0, null);
        old.execSQL("CREATE TABLE Services (_id INTEGER PRIMARY KEY AUTOINCREMENT ,serviceId TEXT)");
        old.execSQL("CREATE TABLE Rooms (_id INTEGER PRIMARY KEY AUTOINCREMENT ,roomJid TEXT)");
        old.setVersion(52);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(app, "v52.db").getWritableDatabase();
        Cursor services = db.rawQuery("SELECT * FROM Services LIMIT 0", null);
        Cursor rooms = db.rawQuery("SELECT * FROM Rooms LIMIT 0", null);
        try {
            assertTrue(services.getColumnIndex("openAI") >= 0);
            assertTrue(rooms.getColumnIndex("copyForwardEnable") >= 0);
        } finally {
            services.close();
            rooms.close();
            db.close();
        }
    }

    @Test
    public void keepsSessionSettings() {
        SessionBean session = new SessionBean();
        session.setSessionId("20002");
        session.setNotify(true);
        assertTrue(SessionStorage.addSession(session));

        assertTrue(SessionStorage.setTopSession("20002", true));

        SessionBean stored = SessionStorage.getSession("20002");
        assertNotNull(stored);
        assertTrue(stored.isSetTop());
        assertNull(SessionStorage.getSession("unknown"));
    }

    @Test
    public void vcardNotificationUpdatesTheContactAndItsCache() {
        ContactStorage.addOrUpdateSmallStaff(staff("30003", "Old Name"));
        assertEquals("Old Name", SmallStaffCache.get("30003").getName());

        new ProtocolEntityEventBusHandler().handleChangeVcard(new ChangeVcardEntity(staff("30003", "New Name")));
        SmallStaffCache.update(ContactStorage.getSmallStaff("30003"));

        assertEquals("New Name", ContactStorage.getSmallStaff("30003").getName());
        assertEquals("New Name", SmallStaffCache.get("30003").getName());
    }

    @Test
    public void addingAFriendGroupTakesItsFriendsOffTheSaasBlacklist() {
        ContactStorage.addAllSaasStaffBlacklist(Arrays.asList("80008", "80009", "80010"));
        FriendGroupBean group = new FriendGroupBean();
        group.setGroupId("fg1");
        FriendGroupBx friendGroup = new FriendGroupBx();
        friendGroup.setFriendGroup(group);
        friendGroup.setFriends(new ArrayList<>(Arrays.asList(staff("80008", "Bob"), staff("80009", "Carol"))));

        ContactStorage.addFriendGroup(friendGroup);

        assertEquals(Collections.singleton("80010"), ContactStorage.getAllSaasStaffBlacklist());
    }

    @Test
    public void sessionListPutsSetTopFirstThenNewestAndCountsUnread() throws InterruptedException {
        ContactStorage.addOrUpdateSmallStaff(staff("40004", "Alice"));
        LastMessageStorage.addOrUpdateLastMessage(lastMessage("40004", 5, 1000L));
        LastMessageStorage.addOrUpdateLastMessage(lastMessage("50005", 2, 3000L));
        LastMessageStorage.addOrUpdateLastMessage(lastMessage("60006", 1, 2000L));
        SessionBean top = new SessionBean();
        top.setSessionId("40004");
        top.setSetTop(true);
        SessionStorage.addSession(top);
        // The list is loaded from the database on first use after the cache was dropped.
        drainCacheThread();
        SessionCache.clearLastUser();

        HashList<String, SessionListCacheItem> list = SessionCache.getSessionList();

        assertEquals(3, list.size());
        assertEquals("40004", list.get(0).getSessionId());
        assertEquals("50005", list.get(1).getSessionId());
        assertEquals("60006", list.get(2).getSessionId());
        assertEquals("Alice", list.get("40004").getSessionName());
        assertEquals(5, list.get("40004").getUnreadCount());
    }

    @Test
    public void unreadCountSkipsSequencesReadOnBothSidesOfAGap() {
        LoginAccountManager.saveAccountUid("10001");
        SessionReadRegionBean read = new SessionReadRegionBean();
        read.setSessionId("80008");
        read.setJid("10001");
        // The server's read region may already reach past the last message stored here.
        read.setReadRegion("1-2,4-9");
        assertTrue(SessionStorage.addOrUpdateSessionReadRegion(read));

        // Of 1-5 only 3 is unread.
        assertEquals(1, SessionListCacheItem.getSessionListCacheItem("80008", lastMessage("80008", 5, 1000L)).getUnreadCount());
    }

    @Test
    public void deletingASessionDropsItFromTheList() {
        LastMessageStorage.addOrUpdateLastMessage(lastMessage("70007", 3, 1000L));
        assertNotNull(SessionCache.getSessionList().get("70007"));

        SessionCache.updateSessionListCacheByDeleteSession("70007");

        assertFalse(SessionCache.getSessionList().containsKey("70007"));
    }

    @Test
    public void aRoomMemberWithoutASignatureOrPortraitIsStored() {
        assertTrue(RoomStorage.updateAllRoomMembers("room1",
                new ArrayList<>(Arrays.asList(member("room1", staff("80008", "Carol"))))));

        assertEquals(1, RoomStorage.getRoomMembers("room1", null).size());
    }

    @Test
    public void roomMembersLeaveOutEveryExcludedJid() {
        RoomStorage.updateAllRoomMembers("room1", new ArrayList<>(Arrays.asList(member("room1", staff("80008", "Carol")),
                member("room1", staff("90009", "Dave")), member("room1", staff("11011", "Erin")))));

        ArrayList<RoomMemberBx> left = RoomStorage.getRoomMembers("room1", new ArrayList<>(Arrays.asList("80008", "90009")));

        assertEquals(1, left.size());
        assertEquals("11011", left.get(0).getStaff().getJid());
    }

    @Test
    public void everySubscribedServiceCanBeMarkedUnsubscribed() {
        ServiceBean bean = new ServiceBean();
        bean.setServiceCode("isrv01");
        bean.setIsSub(true);
        ServiceBx service = new ServiceBx();
        service.setServiceBean(bean);
        ServiceStorage.addOrUpdateService(service);

        ServiceStorage.updateAllServicesSub(false);

        assertFalse(ServiceStorage.getService("isrv01").getServiceBean().isSub());
    }
}
