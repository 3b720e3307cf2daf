package com.mivaro.snmessenger.setting.favorite;

import static com.mivaro.snmessenger.setting.Screens.next;
import static com.mivaro.snmessenger.setting.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.MessageBean;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.FavoriteListener;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mivaro.snmessenger.login.SignIn;

import imserver.ImServer;

/**
 * Favourites: a chat message saved with the chat menu's favourite item shows in the mine tab's
 * favourites list with its sender, opens in its detail page, and is removed from the list's menu;
 * the server refuses a second save of the same message.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {

    private static final ImServer.Account ALICE =
            new ImServer.Account("10001", "acme", "alice", "13800000000", "Alice", "secret1");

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

    /** What the chat's favourite menu item does for a text message that Bob sent. */
    private void favourite(String text) {
        MessageBean message = new MessageBean();
        message.setMsgBody(text);
        message.setMsgType(MessageBean.MSG_TYPE_TEXT);
        message.setSenderJid("10002");
        new FavoriteListener(home, new SessionItemEntity("10001_10002", message, null), -1).onClick(null);
        settle();
    }

    private FavoriteListActivity openFavourites() {
        Activity mine = Screens.tab(home, HomeTabView.TAB_MINE);
        mine.findViewById(R.id.favorite).performClick();
        return next(home, FavoriteListActivity.class);
    }

    @Test
    public void aFavouritedMessageShowsOpensAndIsRemoved() {
        favourite("hello favourites");
        assertEquals(home.getString(R.string.save_favorite_successfully), ShadowToast.getTextOfLatestToast());

        FavoriteListActivity favourites = openFavourites();
        ListView list = favourites.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob (10002)", ((TextView) row.findViewById(R.id.favorite_creater_name)).getText().toString());
        assertEquals("hello favourites", ((TextView) row.findViewById(R.id.favorite_content_text)).getText().toString());

        list.performItemClick(row, 0, 0);
        FavoriteDetailActivity detail = next(favourites, FavoriteDetailActivity.class);
        assertEquals("hello favourites",
                ((TextView) detail.findViewById(R.id.favorite_content_text)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Screens.tapMenu(favourites.getString(R.string.delete));

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noFavorites).getVisibility());
        assertTrue(openFavourites().findViewById(R.id.noFavorites).isShown());
    }

    @Test
    public void theSameMessageIsNotSavedTwice() {
        favourite("only once");
        favourite("only once");

        assertEquals(home.getString(R.string.add_favorite_repeatition), ShadowToast.getTextOfLatestToast());
        ListView list = openFavourites().findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
    }
}
