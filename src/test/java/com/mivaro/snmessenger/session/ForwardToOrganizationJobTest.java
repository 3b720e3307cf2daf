package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.login.CompanyIndustryActivity;
import com.mivaro.snmessenger.login.CompanyRegisterActivity;
import com.mivaro.snmessenger.login.CompanyRegisterResultActivity;
import com.mivaro.snmessenger.login.CompanyScaleActivity;
import com.mivaro.snmessenger.login.SecondryIndustryActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.organize.OrganizationSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.CompanyApi;
import imserver.ImServer;
import imserver.OrgApi;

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
            ForwardMessageActivity forward = (ForwardMessageActivity) ChatJobTest.forwardPicker();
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

    @Test
    public void aCompanyIsRegisteredFromThePickerOfAUserWhoseCompanyHasNoUnits() throws Exception {
        ImServer.Account eve = new ImServer.Account("10050", "globex", "E5001", "13800000050", "Eve", "secret50");
        server.addAccount(eve);
        HomeActivity home = SignIn.company(eve);
        try (ChatPeer bob = new ChatPeer(server, Acme.BOB.uid)) {
            bob.say(eve.uid + "_" + Acme.BOB.uid, MessageResolver.getMessageSubType(0), "lunch at noon");
            ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.forward));
            ForwardMessageActivity forward = (ForwardMessageActivity) ChatJobTest.forwardPicker();
            ViewFinder.tap(forward, R.id.select_organization_contacts);
            OrganizationSelectActivity org = (OrganizationSelectActivity) SignIn.next(forward);
            // Eve's company holds no units: the picker offers to register it
            await("the entry to create a company", () -> org.findViewById(R.id.company_register).getVisibility() == View.VISIBLE);
            ViewFinder.tap(org, R.id.create_company);
            CompanyRegisterActivity register = (CompanyRegisterActivity) SignIn.next(org);
            SignIn.type(register, R.id.company_name, "Globex Foods");
            SignIn.type(register, R.id.company_code, "globexfoods");
            SignIn.type(register, R.id.password, eve.password);
            ViewFinder.tap(register, R.id.scale);
            Activity scale = ChatJobTest.screenFor(register, CompanyScaleActivity.class);
            Acme.tapRow(scale.findViewById(R.id.scale_list), "21-99 people");
            ChatJobTest.result(register, scale);
            ViewFinder.tap(register, R.id.industry);
            Activity industry = ChatJobTest.screenFor(register, CompanyIndustryActivity.class);
            Acme.tapRow(industry.findViewById(R.id.industry_list), "Manufacturing");
            Activity second = ChatJobTest.screenFor(industry, SecondryIndustryActivity.class);
            Acme.tapRow(second.findViewById(R.id.industry_list), "Food and drink");
            ChatJobTest.result(industry, second);
            ChatJobTest.result(register, industry);
            // (the pickers, started for their results, are still in the started list)
            while (shadowOf(register).getNextStartedActivity() != null) {
                continue;
            }
            ViewFinder.tap(register, R.id.register_btn);

            // the result shows, and the server holds the company as the form gave it, with Eve its admin
            Activity done = SignIn.next(register);
            assertEquals(CompanyRegisterResultActivity.class, done.getClass());
            assertEquals(done.getString(R.string.register_successfully), ((TextView) done.findViewById(R.id.title)).getText().toString());
            CompanyApi.Registration held = CompanyApi.of(server).registration("globexfoods");
            assertEquals("Globex Foods", held.name);
            assertEquals("21-99 people", held.scale);
            assertEquals("Manufacturing Food and drink", held.industry);
            assertEquals(eve.uid, held.admin);
            assertEquals("Globex Foods", OrgApi.of(server).companyName(server.account(eve.uid).company));
            assertTrue(OrgApi.of(server).admins("globexfoods").contains(eve.uid));
        }
    }

    @Test
    public void theSubIndustryPickerIsTitledWithTheSubIndustry() {
        Activity second = Robolectric.buildActivity(SecondryIndustryActivity.class, new Intent()
                .putExtra(EventUtils.EXTRA_INDUSTRY, "Manufacturing")).setup().get();

        assertEquals(second.getString(R.string.secondry_industry),
                ((TextView) second.findViewById(R.id.title)).getText().toString());
    }
}
