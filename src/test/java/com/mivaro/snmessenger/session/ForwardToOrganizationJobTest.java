package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.organize.OrganizationSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.ImServer;

/** A message forwarded from the chat to people picked in the organisation (Forward > Select from organization). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ForwardToOrganizationJobTest {

    private ImServer server;

    @Before
    public void startServer() throws Exception {
        server = Acme.start();
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aMessageIsForwardedToAPersonOfTheUnitAndOneOfItsSubUnit() throws Exception {
        HomeActivity home = SignIn.company(Acme.ALICE);
        try (ChatPeer bob = new ChatPeer(server, Acme.BOB.uid); ChatPeer carol = new ChatPeer(server, Acme.CAROL.uid)) {
            bob.say(Acme.ALICE.uid + "_" + Acme.BOB.uid, MessageResolver.getMessageSubType(0), "lunch at noon");
            ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);

            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.forward));
            ForwardMessageActivity forward = started(ForwardMessageActivity.class);
            ViewFinder.tap(forward, R.id.select_organization_contacts);
            OrganizationSelectActivity org = (OrganizationSelectActivity) SignIn.next(forward);
            ListView units = org.findViewById(R.id.org_and_emp_list);
            // Alice's unit: the sub-unit Web, Alice and Bob, below the "select all" row
            await("alice's unit", () -> units.getAdapter().getCount() == 4);
            Acme.pick(units, "Bob");
            Acme.open(units, "Web");
            Acme.pick(units, "Carol");
            Acme.confirm(org);
            await("the people chosen", org::isFinishing);
            shadowOf(forward).receiveResult(org.getIntent(), shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());

            assertEquals("lunch at noon", ChatJobTest.next(carol).getBody());
            assertEquals("lunch at noon", ChatJobTest.next(bob).getBody());
        }
    }
}
