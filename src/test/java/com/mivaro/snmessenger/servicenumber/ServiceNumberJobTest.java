package com.mivaro.snmessenger.servicenumber;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static com.mivaro.snmessenger.setting.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import com.mivaro.snmessenger.login.SignIn;

import imserver.ImServer;
import imserver.ServiceNumberApi;

/**
 * Service numbers, from the contacts tab: one found on the server is subscribed to from its
 * details, then shows in the list of service numbers and opens its chat, where what it sends shows
 * and a message goes to it; unsubscribing takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNumberJobTest {

    private ImServer server;
    private HomeActivity home;
    private ServiceNumberListActivity list;

    @Before
    public void openServiceNumbers() throws Exception {
        server = Screens.start(ALICE, "ISERV");
        ServiceNumberApi.of(server).addService("isrv01", "Travel Desk", "Trips and tickets");
        home = Screens.signIn(ALICE);
        list = Screens.openFromTab(home, HomeTabView.TAB_CONTACT_LIST, R.id.notice_message, ServiceNumberListActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private ServiceSearchActivity search(String key) {
        list.findViewById(R.id.operation_icon1).performClick();
        ServiceSearchActivity search = next(list, ServiceSearchActivity.class);
        EditText input = search.findViewById(R.id.title_text);
        input.setText(key);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        return search;
    }

    private ServiceNumberDetailActivity subscribe() {
        ServiceSearchActivity search = search("Travel");
        ((ListView) search.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
        ServiceNumberDetailActivity detail = next(search, ServiceNumberDetailActivity.class);
        assertEquals("Travel Desk", ((TextView) detail.findViewById(R.id.info_title)).getText().toString());
        detail.findViewById(R.id.subscribe).performClick();
        settle();
        return detail;
    }

    private int listed() {
        ServiceNumberListActivity again = Robolectric.buildActivity(ServiceNumberListActivity.class).setup().get();
        settle();
        // the first row is the team's own
        return ((ListView) again.findViewById(R.id.service_number_list)).getAdapter().getCount() - 1;
    }

    @Test
    public void aSubscribedServiceNumberIsListedAndTalksWithTheUser() {
        ServiceNumberDetailActivity detail = subscribe();
        assertTrue(ServiceNumberApi.of(server).subscriptions("10001").contains("isrv01"));
        assertEquals(1, listed());
        assertTrue(ServiceNumberApi.of(server).send("isrv01", "10001", "Your train leaves at 9"));

        detail.findViewById(R.id.entryService).performClick();
        SessionActivity chat = next(detail, SessionActivity.class);
        ViewFinder.await(() -> ViewFinder.find(chat, "Your train leaves at 9") != null);
        ChatJobTest.send(chat, "When do I leave?");
        settle();

        List<PacketProtos.Ptf_ChatMessage> sent = server.history("10001_isrv01");
        assertEquals(2, sent.size());
        assertEquals("When do I leave?", sent.get(1).getChatMsgHeader().getBody());
        assertEquals("10001", sent.get(1).getChatMsgHeader().getCreator());
    }

    @Test
    public void aServiceMenuEntrySendsItsKeyAndTheTitleLeadsToTheService() {
        ServiceNumberApi.of(server).menu("isrv01", "[{\"name\":\"Trips\",\"leaf\":false,\"child\":["
                + "{\"name\":\"My tickets\",\"leaf\":true,\"type\":0,\"value\":\"MY_TICKETS\"}]},"
                + "{\"name\":\"Timetable\",\"leaf\":true,\"type\":1,\"moLink\":\"http://127.0.0.1/timetable\"}]");
        ServiceNumberDetailActivity detail = subscribe();
        detail.findViewById(R.id.entryService).performClick();
        SessionActivity chat = next(detail, SessionActivity.class);

        android.widget.LinearLayout menu = chat.findViewById(R.id.service_menu_layout);
        assertTrue(menu.isShown());
        assertEquals(2, menu.getChildCount());
        ((android.view.View) ViewFinder.find(menu, "Trips").getParent()).performClick();
        Screens.tapMenu("My tickets");

        List<PacketProtos.Ptf_ChatMessage> sent = server.history("10001_isrv01");
        assertEquals(1, sent.size());
        assertEquals("MY_TICKETS", sent.get(0).getChatMsgHeader().getBody());
        chat.findViewById(R.id.right_icon).performClick();
        assertEquals("isrv01", next(chat, ServiceNumberDetailActivity.class).getIntent()
                .getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_SERVICE_CODE));
    }

    @Test
    public void anUnsubscribedServiceNumberLeavesTheList() {
        ServiceNumberDetailActivity detail = subscribe();

        detail.findViewById(R.id.operation).performClick();
        Screens.tapMenu(detail.getString(R.string.unsubscribe));
        Screens.tapMenu(detail.getString(R.string.unsubscribe));

        assertFalse(ServiceNumberApi.of(server).subscriptions("10001").contains("isrv01"));
        assertTrue(detail.findViewById(R.id.subscribe).isShown());
        assertEquals(0, listed());
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        ServiceSearchActivity search = search("Canteen");

        assertEquals(search.getString(R.string.no_search_result),
                ((TextView) search.findViewById(R.id.noresult)).getText().toString());
    }
}
