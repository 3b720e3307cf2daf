package com.mivaro.snmessenger.servicenumber;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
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
import com.mivaro.snmessenger.contacts.Acme;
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
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CONTACT_LIST), R.id.notice_message);
        list = next(home, ServiceNumberListActivity.class);
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    private ServiceSearchActivity search(String key) {
        ViewFinder.tap(list, R.id.operation_icon1);
        ServiceSearchActivity search = next(list, ServiceSearchActivity.class);
        EditText input = search.findViewById(R.id.title_text);
        input.setText(key);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    private ServiceNumberDetailActivity subscribe() {
        ServiceSearchActivity search = search("Travel");
        ListView results = search.findViewById(R.id.result_list);
        ViewFinder.await("the search's result", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        Acme.tapRow(results, "Travel Desk");
        ServiceNumberDetailActivity detail = next(search, ServiceNumberDetailActivity.class);
        ViewFinder.await("the service's details",
                () -> "Travel Desk".equals(((TextView) detail.findViewById(R.id.info_title)).getText().toString()));
        ViewFinder.tap(detail, R.id.subscribe);
        ViewFinder.await("the subscription", () -> detail.findViewById(R.id.entryService).isShown());
        return detail;
    }

    /** Opens the list again until it lists that many service numbers. */
    private void awaitListed(int count) {
        ServiceNumberListActivity again = Robolectric.buildActivity(ServiceNumberListActivity.class).setup().get();
        // the first row is the team's own
        ViewFinder.await(count + " service numbers listed",
                () -> ((ListView) again.findViewById(R.id.service_number_list)).getAdapter().getCount() - 1 == count);
    }

    @Test
    public void aSubscribedServiceNumberIsListedAndTalksWithTheUser() {
        ServiceNumberDetailActivity detail = subscribe();
        assertTrue(ServiceNumberApi.of(server).subscriptions("10001").contains("isrv01"));
        awaitListed(1);
        assertTrue(ServiceNumberApi.of(server).send("isrv01", "10001", "Your train leaves at 9"));

        ViewFinder.tap(detail, R.id.entryService);
        SessionActivity chat = next(detail, SessionActivity.class);
        ViewFinder.await(() -> ViewFinder.find(chat, "Your train leaves at 9") != null);
        ChatJobTest.send(chat, "When do I leave?");

        ViewFinder.await("the message sent", () -> server.history("10001_isrv01").size() == 2);
        List<PacketProtos.Ptf_ChatMessage> sent = server.history("10001_isrv01");
        assertEquals("When do I leave?", sent.get(1).getChatMsgHeader().getBody());
        assertEquals("10001", sent.get(1).getChatMsgHeader().getCreator());
    }

    @Test
    public void allMessagesOfAServiceNumberTheAppDoesNotHoldYetShow() {
        ServiceNumberApi.of(server).subscriptions("10001").add("isrv01");
        ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
        String[] texts = {"Your train leaves at 9", "Platform 4", "Coach 12"};
        for (String text : texts) {
            assertTrue(ServiceNumberApi.of(server).send("isrv01", "10001", text));
        }

        ViewFinder.await("the service's row", () -> ChatJobTest.row(sessions, "Travel Desk") != null);
        SessionActivity chat = ChatJobTest.open(sessions, "Travel Desk");
        ListView messages = chat.findViewById(R.id.list_view);
        ViewFinder.await("the three messages", () -> messages.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(ViewFinder.find(messages.getAdapter().getView(i, null, messages), texts[i]) != null);
        }
    }

    @Test
    public void aServiceMenuEntrySendsItsKeyAndTheTitleLeadsToTheService() {
        ServiceNumberApi.of(server).menu("isrv01", "[{\"name\":\"Trips\",\"leaf\":false,\"child\":["
                + "{\"name\":\"My tickets\",\"leaf\":true,\"type\":0,\"value\":\"MY_TICKETS\"}]},"
                + "{\"name\":\"Timetable\",\"leaf\":true,\"type\":1,\"moLink\":\"http://127.0.0.1/timetable\"}]");
        ServiceNumberDetailActivity detail = subscribe();
        ViewFinder.tap(detail, R.id.entryService);
        SessionActivity chat = next(detail, SessionActivity.class);

        android.widget.LinearLayout menu = chat.findViewById(R.id.service_menu_layout);
        ViewFinder.await("the service's menu", () -> menu.isShown() && menu.getChildCount() == 2);
        ViewFinder.tap((android.view.View) ViewFinder.find(menu, "Trips").getParent());
        Screens.tapMenu("My tickets");

        ViewFinder.await("the entry's key sent", () -> server.history("10001_isrv01").size() == 1);
        List<PacketProtos.Ptf_ChatMessage> sent = server.history("10001_isrv01");
        assertEquals("MY_TICKETS", sent.get(0).getChatMsgHeader().getBody());
        ViewFinder.tap(chat, R.id.right_icon);
        assertEquals("isrv01", next(chat, ServiceNumberDetailActivity.class).getIntent()
                .getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_SERVICE_CODE));
    }

    @Test
    public void anUnsubscribedServiceNumberLeavesTheList() {
        ServiceNumberDetailActivity detail = subscribe();

        ViewFinder.tap(detail, R.id.operation);
        Screens.tapMenu(detail.getString(R.string.unsubscribe));
        Screens.tapMenu(detail.getString(R.string.unsubscribe));

        ViewFinder.await("the unsubscription", () -> detail.findViewById(R.id.subscribe).isShown());
        assertFalse(ServiceNumberApi.of(server).subscriptions("10001").contains("isrv01"));
        awaitListed(0);
    }

    @Test
    public void unsubscribingFromTheDetailsThatAServiceCardOpensAsksFirst() {
        ServiceNumberApi.of(server).subscriptions("10001").add("isrv01");
        ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
        assertTrue(ServiceNumberApi.of(server).send("isrv01", "10001", "Your train leaves at 9"));
        ViewFinder.await("the service's row", () -> ChatJobTest.row(sessions, "Travel Desk") != null);

        // (a service's card in a chat opens its details with its code alone)
        ServiceNumberDetail detail = Robolectric.buildActivity(ServiceNumberDetail.class, new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), ServiceNumberDetail.class).putExtra("service_code", "isrv01"))
                .setup().get();
        android.view.View more = detail.findViewById(R.id.service_detail_title).findViewById(R.id.title_icon3);
        ViewFinder.await("the service's details", () -> more.getVisibility() == android.view.View.VISIBLE);
        ViewFinder.tap(more);
        Screens.tapMenu(detail.getString(R.string.unsubscribe));

        android.view.View asked = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertTrue(ViewFinder.find(asked, detail.getString(R.string.unsubscribe_tip, "Travel Desk")) != null);
    }

    @Test
    public void aSearchThatFindsNothingSaysSo() {
        ServiceSearchActivity search = search("Canteen");

        TextView none = search.findViewById(R.id.noresult);
        ViewFinder.await("the search's answer",
                () -> none.isShown() && search.getString(R.string.no_search_result).equals(none.getText().toString()));
    }
}
