package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.location.AddOrUpdateOfficeLocationActivity;
import com.mivaro.snmessenger.location.OfficeLocationActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import imserver.ImServer;

/** A chat's + > Office location: the user's office locations, one added there and listed. */
@RunWith(RobolectricTestRunner.class)
public class OfficeLocationJobTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void anOfficeLocationAddedFromAChatIsListed() throws Exception {
        ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        HomeActivity home = Screens.signIn(alice);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(alice.uid + "_bob", MessageResolver.getMessageSubType(0), "where do you sit?");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");

            ChatJobTest.inputBar(chat, R.string.office_location);
            OfficeLocationActivity locations = Robolectric.buildActivity(OfficeLocationActivity.class,
                    shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            ViewFinder.tap(locations, R.id.title_operate_text);
            ShadowActivity.IntentForResult add = shadowOf(locations).getNextStartedActivityForResult();
            AddOrUpdateOfficeLocationActivity form = Robolectric.buildActivity(AddOrUpdateOfficeLocationActivity.class,
                    add.intent).setup().get();
            ((EditText) form.findViewById(R.id.building_name)).setText("Tower A");
            ((EditText) form.findViewById(R.id.floor)).setText("12F");
            ((EditText) form.findViewById(R.id.area)).setText("East");
            ((EditText) form.findViewById(R.id.seat_number)).setText("1208");
            ViewFinder.tap(form, R.id.title_operate_text);
            await("the saved location", form::isFinishing);
            shadowOf(locations).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());

            ListView list = locations.findViewById(R.id.office_locations_list);
            await("the listed location", () -> list.getAdapter().getCount() == 1
                    && ViewFinder.find(list.getAdapter().getView(0, null, list), "East Tower A 12F 1208") != null);
        }
    }
}
