package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.DynamicStateDetailActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicSearchActivity;
import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;


import imserver.ForumApi;
import imserver.ImServer;
import imserver.WorkbenchApi;

/**
 * Workbench > Moments: the friend circle's square lists what others posted; a post is thumbed
 * down from its detail; the topics are searched by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsSquareTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Bob's device posts a topic, and Alice opens Moments from the workbench: the square, once it lists his topic. */
    private DynamicStateListActivity openSquare() throws Exception {
        return openSquare("content=Team+lunch+today");
    }

    /** The same, with Bob's topic posted from the form given. */
    private DynamicStateListActivity openSquare(String post) throws Exception {
        server = Screens.start(ALICE, "WEIBO_MOMENT", "IAPP");
        server.addAccount(SignIn.BOB);
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iapp100", "Moments", WorkbenchApi.APP_TYPE_NATIVE, null));
        ForumApi.of(server).addTopic(3, 31, "Quay safety", "Working on the quay");
        ChatJobTest.post("/center/blog/createBlogStatus.do", post,
                ImServer.SESSION_COOKIE + "=" + server.issueSession(SignIn.BOB.uid));

        HomeActivity home = Screens.signIn(ALICE);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Moments");
        DynamicStateListActivity square = Screens.next(home, DynamicStateListActivity.class);
        ListView list = square.findViewById(R.id.dynamic_state_list);
        await("bob's topic", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return square;
    }

    @Test
    public void aMomentPostedByAnotherIsListedOnTheSquare() throws Exception {
        ListView list = openSquare().findViewById(R.id.dynamic_state_list);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Team lunch today", ((TextView) row.findViewById(R.id.content_item)).getText().toString());
    }

    @Test
    public void aMomentsPlaceOpensTheLocationScreen() throws Exception {
        String place = URLEncoder.encode("{\"province\":\"Shanghai\",\"city\":\"Huangpu\"}", "UTF-8");
        DynamicStateListActivity square = openSquare("content=Team+lunch+today&lat=31.23&lng=121.47&address=" + place);
        ListView list = square.findViewById(R.id.dynamic_state_list);
        android.view.View row = Acme.rowAt(list, list.getHeaderViewsCount());
        // the place's card, that the row shows it on
        ViewFinder.tap((android.view.View) ViewFinder.find(row, "ShanghaiHuangpu").getParent());
        android.content.Intent opened = shadowOf(square).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
    }

    private static boolean thumbedDown(DynamicStateDetailActivity detail) {
        ImageView icon = ((android.view.View) detail.findViewById(R.id.thumbs_ly).getParent()).findViewById(R.id.unlike_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.blog_thumbs_down_selected;
    }

    @Test
    public void aMomentIsThumbedDownFromItsDetail() throws Exception {
        DynamicStateListActivity square = openSquare();
        ListView list = square.findViewById(R.id.dynamic_state_list);
        Screens.tapRow(list, list.getHeaderViewsCount());
        DynamicStateDetailActivity detail = Screens.next(square, DynamicStateDetailActivity.class);
        ViewFinder.tap(detail.findViewById(R.id.thumbs_ly));
        await("the thumbs-down shown", () -> thumbedDown(detail));

        // the detail again, from what the server holds
        DynamicStateDetailActivity again = Robolectric.buildActivity(DynamicStateDetailActivity.class, detail.getIntent()).setup().get();
        await("the thumbs-down kept", () -> thumbedDown(again));
    }

    @Test
    public void aTopicIsFoundByName() throws Exception {
        DynamicStateListActivity square = openSquare();
        ViewFinder.tap(square, R.id.topics_sort_layout);
        ViewFinder.tap(square, R.id.search_bar);
        TopicSearchActivity search = Screens.next(square, TopicSearchActivity.class);
        ((EditText) search.findViewById(R.id.title_text)).setText("quay");
        ViewFinder.tap(search, R.id.search_btn);
        ListView found = search.findViewById(R.id.result_list);
        await("the topic found", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0
                && ViewFinder.find(search, "#Quay safety#") != null);
    }
}
