package com.mivaro.snmessenger.setting.favorite;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionListActivity;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.mivaro.snmessenger.login.SignIn;

import imserver.ImServer;

/**
 * Favourites: a chat message saved from the chat's long-press menu shows in the mine tab's
 * favourites list with its sender, opens in its detail page, and is removed from the list's menu;
 * the server refuses a second save of the same message. A favourited web page opens in the browser,
 * whose menu forwards it; in the browser of the apps' favourites screen, a link to another site
 * opens outside the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class})
public class FavoriteJobTest {

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = Screens.start(ALICE);
        home = Screens.signIn(ALICE);
        server.addAccount(new ImServer.Account("10002", "acme", "10002", "13800000001", "Bob", "secret2"));
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Bob sends a text; Alice favourites it from the chat's long-press menu. */
    private void favouriteFromTheChat(String text, int times) throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "10002")) {
            bob.say("10001_10002", MessageResolver.getMessageSubType(0), text);
        }
        SessionListActivity sessions = (SessionListActivity) SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION);
        ListView list = sessions.findViewById(R.id.session_list);
        ViewFinder.await("Bob's chat", () -> ChatJobTest.row(list, "Bob") != null);
        SessionActivity chat = ChatJobTest.open(list, "Bob");
        ListView messages = chat.findViewById(R.id.list_view);
        for (int i = 0; i < times; i++) {
            int shown = ShadowToast.shownToastCount();
            ChatJobTest.longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.favorite));
            ViewFinder.await("the server's answer", () -> ShadowToast.shownToastCount() > shown);
        }
    }

    private FavoriteListActivity openFavourites() {
        return Screens.openFromMine(home, R.id.favorite, FavoriteListActivity.class);
    }

    @Test
    public void aFavouritedMessageShowsOpensAndIsRemoved() throws Exception {
        favouriteFromTheChat("hello favourites", 1);
        assertEquals(home.getString(R.string.save_favorite_successfully), ShadowToast.getTextOfLatestToast());

        FavoriteListActivity favourites = openFavourites();
        ListView list = favourites.findViewById(R.id.list_view);
        ViewFinder.await("the favourite listed", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob (10002)", ((TextView) row.findViewById(R.id.favorite_creater_name)).getText().toString());
        assertEquals("hello favourites", ((TextView) row.findViewById(R.id.favorite_content_text)).getText().toString());

        Screens.tapRow(list, 0);
        FavoriteDetailActivity detail = next(favourites, FavoriteDetailActivity.class);
        assertEquals("hello favourites",
                ((TextView) detail.findViewById(R.id.favorite_content_text)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Screens.tapMenu(favourites.getString(R.string.delete));

        ViewFinder.await("the favourite's removal", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noFavorites).getVisibility());
        View none = openFavourites().findViewById(R.id.noFavorites);
        ViewFinder.await("no favourites", none::isShown);
    }

    @Test
    public void aRemovedFavouriteStaysGoneWhenTheSearchIsCleared() throws Exception {
        favouriteFromTheChat("gone for good", 1);
        FavoriteListActivity favourites = openFavourites();
        ListView list = favourites.findViewById(R.id.list_view);
        ViewFinder.await("the favourite listed", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Screens.tapMenu(favourites.getString(R.string.delete));
        ViewFinder.await("the favourite's removal", () -> list.getAdapter().getCount() == 0);

        EditText search = favourites.findViewById(R.id.search_edit);
        search.setText("gone");
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFavouritedWebPageOpensWithItsMenu() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "10002")) {
            bob.say("10001_10002", MessageResolver.getMessageSubType(41),
                    new JSONObject().put("t", "Canteen menu").put("hlk", "http://localhost/canteen").toString());
        }
        SessionListActivity sessions = (SessionListActivity) SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION);
        ListView chats = sessions.findViewById(R.id.session_list);
        ViewFinder.await("Bob's chat", () -> ChatJobTest.row(chats, "Bob") != null);
        SessionActivity chat = ChatJobTest.open(chats, "Bob");
        int shown = ShadowToast.shownToastCount();
        ChatJobTest.longPress(chat.findViewById(R.id.list_view), 0, R.id.web_page_layout, chat.getString(R.string.favorite));
        ViewFinder.await("the server's answer", () -> ShadowToast.shownToastCount() > shown);

        FavoriteListActivity favourites = openFavourites();
        ListView list = favourites.findViewById(R.id.list_view);
        ViewFinder.await("the favourite listed", () -> list.getAdapter().getCount() == 1);
        Screens.tapRow(list, 0);
        BrowserActivity page = next(favourites, BrowserActivity.class);

        page.findViewById(R.id.operation_icon).performClick();
        assertTrue("the browser's menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Screens.tapMenu(page.getString(R.string.forward));
        assertEquals(ForwardMessageActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkOfAFavouritedPageToAnotherSiteOpensOutsideTheApp() {
        // as the apps' favourites screen opens a favourite's page
        Intent open = new Intent(home, com.mivaro.snmessenger.setting.BrowserActivity.class)
                .putExtra("com.mivaro.snmessenger.intent.extra.LINK_NAME", "Canteen menu")
                .putExtra("com.mivaro.snmessenger.intent.extra.LINK_URL", "http://127.0.0.1/canteen")
                .putExtra(com.mivaro.snmessenger.setting.BrowserActivity.INTENT_FIELD_FROM,
                        com.mivaro.snmessenger.setting.BrowserActivity.INTENT_FROM_FAVORITES);
        com.mivaro.snmessenger.setting.BrowserActivity page = Robolectric.buildActivity(
                com.mivaro.snmessenger.setting.BrowserActivity.class, open).setup().get();
        WebView view = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertFalse("a page of the same site stays in the app",
                client.shouldOverrideUrlLoading(view, "http://127.0.0.1/canteen/today"));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/menu"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/menu", outside.getDataString());
    }

    @Test
    public void theSameMessageIsNotSavedTwice() throws Exception {
        favouriteFromTheChat("only once", 2);

        assertEquals(home.getString(R.string.add_favorite_repeatition), ShadowToast.getTextOfLatestToast());
        ListView list = openFavourites().findViewById(R.id.list_view);
        ViewFinder.await("the favourite listed", () -> list.getAdapter().getCount() == 1);
    }
}
