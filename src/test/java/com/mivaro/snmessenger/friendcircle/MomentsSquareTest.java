package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import imserver.ImServer;
import imserver.WorkbenchApi;

/** Workbench > Moments: the friend circle's square lists what others posted. */
@RunWith(RobolectricTestRunner.class)
public class MomentsSquareTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aMomentPostedByAnotherIsListedOnTheSquare() throws Exception {
        server = Screens.start(ALICE, "WEIBO_MOMENT", "IAPP");
        server.addAccount(SignIn.BOB);
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iapp100", "Moments", WorkbenchApi.APP_TYPE_NATIVE, null));
        // Bob's device posts a topic
        HttpURLConnection c = (HttpURLConnection) new URL(ServerAddress.get(RuntimeEnvironment.getApplication())
                + "/center/blog/createBlogStatus.do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Cookie", ImServer.SESSION_COOKIE + "=" + server.issueSession(SignIn.BOB.uid));
        try (OutputStream out = c.getOutputStream()) {
            out.write("content=Team+lunch+today".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        HomeActivity home = Screens.signIn(ALICE);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Moments");
        DynamicStateListActivity square = Screens.next(home, DynamicStateListActivity.class);
        ListView list = square.findViewById(R.id.dynamic_state_list);
        await("bob's topic", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Team lunch today", ((TextView) row.findViewById(R.id.content_item)).getText().toString());
    }
}
