package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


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
        ChatJobTest.post("/center/blog/createBlogStatus.do", "content=Team+lunch+today",
                ImServer.SESSION_COOKIE + "=" + server.issueSession(SignIn.BOB.uid));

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
