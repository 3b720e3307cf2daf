package com.mivaro.logreporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logreporting.db.DatabaseManager;
import com.mivaro.logreporting.db.ToReportLogStorage;
import com.mivaro.logreporting.db.model.ToReportLogBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Click events for log reporting: kept in the user's own database once reporting is set up for a
 * user (not before, and not with an empty module), and removed by time range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogReportingTest {

    private LogReportingManager manager;

    @After
    public void tearDown() {
        if (manager != null) {
            manager.stop();
        }
        DatabaseManager.closeDatabases();
    }

    private void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        manager.executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void clickEventsAreStoredPerUserAndDeletedByTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProtocolEngine.createInstance(app);
        manager = new LogReportingManager();

        // Before init nothing is recorded.
        manager.setCustomClickEvent("before");

        manager.init("10001");
        manager.setCustomClickEvent("chat");
        manager.setCustomClickEvent("");
        drain();

        List<ToReportLogBean> logs = ToReportLogStorage.getToReportLogs();
        assertEquals(1, logs.size());
        ToReportLogBean log = logs.get(0);
        assertEquals(ToReportLogBean.LOG_TYPE_CLICK_EVENT, log.getLogType());
        JSONObject content = new JSONObject(log.getContent());
        assertEquals("chat", content.getString("mod"));
        assertEquals(log.getTime(), content.getLong("time"));

        assertEquals(0, ToReportLogStorage.deleteToReportLogsByTime(0, log.getTime(), 0));
        assertEquals(1, ToReportLogStorage.deleteToReportLogsByTime(log.getTime(), log.getTime(), 0));
        List<ToReportLogBean> after = ToReportLogStorage.getToReportLogs();
        assertTrue(after == null || after.isEmpty());
    }
}
