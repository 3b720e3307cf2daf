package com.mivaro.snmessenger.friendcircle;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicListActivity;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicMainActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import imserver.ForumApi;
import imserver.ImServer;
import imserver.WorkbenchApi;

/** Workbench > Topic square: the topics of the server's classifications, each opened and posted into. */
@RunWith(RobolectricTestRunner.class)
public class TopicSquareJobTest {

    private ImServer server;
    private TopicMainActivity square;

    @Before
    public void openSquare() throws Exception {
        server = Screens.start(ALICE, "WEIBO_MOMENT", "IAPP");
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("iapp101", "Topic square", WorkbenchApi.APP_TYPE_NATIVE, null));
        ForumApi.of(server).addClassify(3, "Safety");
        ForumApi.of(server).addTopic(3, 31, "Quay safety", "Working on the quay");
        ForumApi.of(server).addClassify(4, "Food");
        ForumApi.of(server).addTopic(4, 41, "Canteen", "What is for lunch");
        HomeActivity home = Screens.signIn(ALICE);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Topic square");
        square = Screens.next(home, TopicMainActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** The list of the classification shown, once it holds its topic (and the footer). */
    private ListView topics() {
        await("the classification's topic", () -> square.findViewById(R.id.topic_list_view) != null
                && ((ListView) square.findViewById(R.id.topic_list_view)).getAdapter().getCount() > 1);
        return square.findViewById(R.id.topic_list_view);
    }

    @Test
    public void theFirstClassificationListsItsTopics() {
        ListView list = topics();
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("Quay safety", ((TopicBean) list.getAdapter().getItem(0)).getTopicName());
    }

    @Test
    public void aTopicOpenedFromTheSquareTakesAPostAndListsIt() {
        ListView list = topics();
        Acme.tapAt(list, 0);
        TopicListActivity topic = Screens.next(square, TopicListActivity.class);
        ViewFinder.tap(topic, R.id.title_search);
        DynamicStateSendActivity editor = Screens.next(topic, DynamicStateSendActivity.class);
        ((EditText) editor.findViewById(R.id.edit_sample)).append("Hard hats on");
        ViewFinder.tap(editor, R.id.title_operate_text);
        assertEquals(editor.getString(R.string.send_success), SignIn.nextToast());

        // the topic's page again, from what the server holds
        TopicListActivity again = Robolectric.buildActivity(TopicListActivity.class, topic.getIntent()).setup().get();
        ListView posts = again.findViewById(R.id.dynamic_state_list);
        await("the post in the topic", () -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
        TextView content = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.content_item);
        assertEquals("#Quay safety# Hard hats on", content.getText().toString());
    }
}
