package com.mivaro.snmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.session.GlobalSearchActivity;
import com.mivaro.snmessenger.setting.MineTabActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.ReminderImageInfoBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;
import imserver.ReminderApi;

/**
 * The home screen: a bar of tabs, each hosting its screen, with the messages tab shown first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void hostStartsTabs() throws Exception {
        // The tabs are started through the activity thread's system context, as on a device.
        Start.Run.provideSystemContext(RuntimeEnvironment.getApplication());
        // The home screen follows a login, which leaves the account (its company too: the messages
        // tab reads it) and its database open; not whatever account an earlier test left.
        LoginAccount account = new LoginAccount();
        account.setUid("10001");
        account.setCompanyCode("acme");
        LoginAccountManager.saveAccount(account);
        assertTrue(SnApp.openDatabase());
    }

    @Test
    public void opensOnTheMessagesTabAndSwitchesWhenATabIsTapped() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Start.Run.adoptChild(home);

        assertEquals(HomeTabView.TAB_CHAT_SESSION, home.getCurrentItem());
        assertNotNull(home.findTab(HomeTabView.TAB_CONTACT_LIST));
        assertTrue(home.findTab(HomeTabView.TAB_CHAT_SESSION).isSelected());
        // No portal tab on this home screen.
        assertNull(home.findTab(HomeTabView.TAB_SUNING_PORTAL));

        ViewFinder.tap(home.findTab(HomeTabView.TAB_MINE));
        Start.Run.adoptChild(home);

        assertEquals(HomeTabView.TAB_MINE, home.getCurrentItem());
        assertTrue(home.getCurrentActivity() instanceof MineTabActivity);
        assertTrue(home.findTab(HomeTabView.TAB_MINE).isSelected());
        assertFalse(home.findTab(HomeTabView.TAB_CHAT_SESSION).isSelected());
    }

    @Test
    public void theMessagesTabsIconsOpenTheSearchAndTheMeetings() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE);
        try {
            Activity messages = SignIn.company(SignIn.ALICE).getCurrentActivity();

            ViewFinder.tap(messages, R.id.title_search);
            assertEquals(GlobalSearchActivity.class, SignIn.next(messages).getClass());
            ViewFinder.tap(messages, R.id.meeting_join);
            assertEquals(MeetingMainActivity.class.getName(),
                    shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkCardThatRemindsTheUserPopsUpAfterLoginAndCloses() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE, SignIn.BOB);
        try {
            // Bob's approval app sends Alice a card that reminds her (nothing in the app sends one)
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card1", "leave",
                    "{\"head\":{\"title\":\"Leave request from Bob\"},\"body\":{\"items\":[]}}", true);
            // the user has let the app show over others
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            SignIn.company(SignIn.ALICE);
            ViewFinder.await("the card's pop-up", () -> cardPopUp() != null
                    && ViewFinder.find(cardPopUp(), "Leave request from Bob") != null);
            ViewFinder.tap(cardPopUp().findViewById(R.id.it_close));
            assertNull(cardPopUp());
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkCardThatRemindsTheUserPopsUpWhenSentOnTheHomeScreen() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE, SignIn.BOB);
        try {
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            SignIn.company(SignIn.ALICE);
            // the home screen's own look for reminding cards has found none
            ViewFinder.await("the home screen's first calls", SignIn::businessTasksRun);
            assertNull(cardPopUp());

            // Bob's approval app sends Alice a card that reminds her while she is on the home screen
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card2", "overtime",
                    "{\"head\":{\"title\":\"Overtime request from Bob\"},\"body\":{\"items\":[]}}", true);
            ViewFinder.await("the card's pop-up", () -> cardPopUp() != null
                    && ViewFinder.find(cardPopUp(), "Overtime request from Bob") != null);
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkCardPopUpLeavesTheScreenVisibleAndItsDetailOpensTheTappedCard() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE, SignIn.BOB);
        try {
            // two cards that remind Alice: the later, her leave request, is shown on the earlier
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card1", "overtime",
                    "{\"head\":{\"title\":\"Overtime request from Bob\"},\"body\":{\"items\":[]}}", true);
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card2", "leave",
                    "{\"head\":{\"title\":\"Leave request from Bob\"},\"body\":{\"items\":[]}}", true);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            HomeActivity home = SignIn.company(SignIn.ALICE);
            ViewFinder.await("the card's pop-up", () -> cardPopUp() != null
                    && ViewFinder.find(cardPopUp(), "Leave request from Bob") != null);

            // the pop-up is as tall as its card, not the screen: Clear and the next card's strip show below it
            TextView clear = (TextView) ViewFinder.shown(cardPopUp().findViewById(R.id.it_clear));
            assertEquals(home.getString(R.string.clear), clear.getText().toString());
            ViewFinder.shown(cardPopUp().findViewById(R.id.card_second_bg));
            assertTrue(clear.getBottom() < clear.getRootView().getHeight() / 2);
            // and the card in it shows its title and its fold control's word
            ViewFinder.shown(ViewFinder.find(cardPopUp(), "Leave request from Bob"));
            assertEquals(home.getString(R.string.click_to_view), ((TextView) ViewFinder.shown(
                    cardPopUp().findViewById(R.id.tv_expand_control_title))).getText().toString());

            ViewFinder.tap(cardPopUp().findViewById(R.id.ll_to_card_detail));
            Activity detail = SignIn.next(home);
            assertNotNull(ViewFinder.find(detail, "Leave request from Bob"));
            assertNull(ViewFinder.find(detail, "Overtime request from Bob"));
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkCardItemMeantForOtherEmployeeCodesIsNotShownInItsDetail() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE, SignIn.BOB);
        try {
            // one item is for Alice's employee code "alice", the other only for "alice2" and "bob"
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card1", "leave",
                    "{\"head\":{\"title\":\"Leave request from Bob\"},\"body\":{\"items\":["
                    + "{\"tp\":\"text\",\"text\":\"Seen by Alice\",\"permission\":\"alice,bob\"},"
                    + "{\"tp\":\"text\",\"text\":\"Seen by others\",\"permission\":\"alice2,bob\"}]}}", true);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            HomeActivity home = SignIn.company(SignIn.ALICE);
            ViewFinder.await("the card's pop-up", () -> cardPopUp() != null
                    && ViewFinder.find(cardPopUp(), "Leave request from Bob") != null);

            ViewFinder.tap(cardPopUp().findViewById(R.id.ll_to_card_detail));
            Activity detail = SignIn.next(home);
            assertNotNull(ViewFinder.find(detail, "Seen by Alice"));
            assertNull(ViewFinder.find(detail, "Seen by others"));
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkCardItemMeantForOtherEmployeeCodesIsNotShownInItsPopUp() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE, SignIn.BOB);
        try {
            // one item is for Alice's employee code "alice", the other only for "alice2" and "bob"
            imserver.CardApi.of(server).send(SignIn.BOB.uid, SignIn.ALICE.uid, "card1", "leave",
                    "{\"head\":{\"title\":\"Leave request from Bob\"},\"body\":{\"items\":["
                    + "{\"tp\":\"text\",\"text\":\"Seen by Alice\",\"permission\":\"alice,bob\"},"
                    + "{\"tp\":\"text\",\"text\":\"Seen by others\",\"permission\":\"alice2,bob\"}]}}", true);
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            SignIn.company(SignIn.ALICE);
            ViewFinder.await("the card's pop-up", () -> cardPopUp() != null
                    && ViewFinder.find(cardPopUp(), "Seen by Alice") != null);
            assertNull(ViewFinder.find(cardPopUp(), "Seen by others"));
        } finally {
            SignIn.stop(server);
        }
    }

    /** The window of its own (not a screen's) that shows a work card over the screen, or null. */
    private static View cardPopUp() {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(v -> v.findViewById(R.id.ll_to_card_detail) != null).findFirst().orElse(null);
    }

    @Test
    public void aBirthdayReminderHeldForTheUserShowsItsPageAfterLogin() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE);
        try {
            ReminderApi.of(server).remind(SignIn.ALICE.uid, "birthday", "b1", "Happy birthday, Alice", "", 0);
            RemindPage page = (RemindPage) SignIn.next(SignIn.company(SignIn.ALICE).getCurrentActivity());

            ViewFinder.shown(page, R.id.birth_reminder_top_view);
            assertEquals("Happy birthday, Alice",
                    ((TextView) ViewFinder.shown(page, R.id.tv_birth_reminder_text)).getText().toString());
            coversThePage(page, R.id.birth_layout, R.id.tv_birth_reminder_text);
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void aWorkAnniversaryReminderHeldForTheUserShowsItsPageAfterLogin() throws Exception {
        ImServer server = SignIn.start(SignIn.ALICE);
        try {
            ReminderApi.of(server).remind(SignIn.ALICE.uid, "hire", "h1", "Five years with us today",
                    "https://hr.acme.example/anniversary", 5);
            RemindPage page = (RemindPage) SignIn.next(SignIn.company(SignIn.ALICE).getCurrentActivity());

            ViewFinder.shown(page, R.id.hire_top_view);
            TextView text = (TextView) ViewFinder.shown(page, R.id.tv_hire_reminder_text);
            assertEquals("Five years with us today", text.getText().toString());
            coversThePage(page, R.id.hire_layout, R.id.tv_hire_reminder_text);
            // Its link's Enter has a word and sits below the text, not over it.
            TextView enter = (TextView) ViewFinder.shown(page, R.id.enter);
            assertEquals(page.getString(R.string.open), enter.getText().toString());
            int[] textAt = new int[2];
            int[] enterAt = new int[2];
            text.getLocationInWindow(textAt);
            enter.getLocationInWindow(enterAt);
            assertTrue(enterAt[1] >= textAt[1] + text.getHeight());
        } finally {
            SignIn.stop(server);
        }
    }

    @Test
    public void anEventReminderBannerComesBackToItsFirstPageAfterTheLast() {
        ReminderBannerPage banner = new ReminderBannerPage(RuntimeEnvironment.getApplication());
        banner.setPointLayout(new LinearLayout(RuntimeEnvironment.getApplication()));
        List<ReminderImageInfoBean> images = new ArrayList<>();
        for (String id : new String[] {"first.png", "second.png"}) {
            ReminderImageInfoBean image = new ReminderImageInfoBean();
            image.setObjectId(id);
            images.add(image);
        }
        banner.initData(images);

        // it turns a page every 3 seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, banner.getCurrentItem());
    }

    /**
     * A reminder's pane, shown, is as large as the page (a phone's, the tests' qualifiers), and its
     * text column's weights share that height: the text starts well down the page.
     */
    private static void coversThePage(Activity page, int pane, int text) {
        View shown = ViewFinder.shown(page, pane);
        View content = page.findViewById(android.R.id.content);
        assertEquals(content.getWidth(), shown.getWidth());
        assertEquals(content.getHeight(), shown.getHeight());
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, shown.getWidth());
        assertTrue(ViewFinder.shown(page, text).getTop() > shown.getHeight() / 3);
    }

    @Test
    public void aTagWithoutATabLeavesTheCurrentTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.setCurrentItem(HomeTabView.TAB_SUNING_PORTAL);
        home.setCurrentItem("no_such_tab");

        assertEquals(HomeTabView.TAB_CHAT_SESSION, home.getCurrentItem());
    }
}
