package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.emoji.activity.AllEmojiPacketListActivity;
import com.mivaro.snmessenger.emoji.activity.EmojiPacketInfoActivity;
import com.mivaro.snmessenger.emoji.activity.MyEmojiPacketListActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import imserver.EmojiPacketApi;
import imserver.ImServer;

/**
 * A sticker's long-press > View album opens the album the sticker came from; added there, the album
 * shows in the chat's emoji panel and its sticker is sent from it. An album added from the emoji
 * panel's store is still listed as added when the store is opened again. My albums (the store's
 * settings) lists the albums added, and the server keeps an album removed there and their new order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class StickerAlbumTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void aStickersAlbumOpensFromItsLongPressMenu() throws Exception {
        ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        HomeActivity home = Screens.signIn(alice);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        byte[] sticker = png.toByteArray();
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String withBob = alice.uid + "_bob";
            bob.say(withBob, MessageResolver.getMessageSubType(0), "look");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            String stickerId = ChatJobTest.upload("cat.gif", sticker);
            EmojiPacketApi.of(server).addPacket("pk1", "Happy cats", "Cats at play", "Cats in a good mood",
                    "[{\"emojiId\":\"" + stickerId + "\",\"emojiName\":\"cat.gif\"}]");
            bob.say(withBob, MessageResolver.getMessageSubType(4), "{\"fid\":\"" + stickerId
                    + "\",\"id\":\"cat.gif\",\"sz\":" + sticker.length + ",\"pkid\":\"pk1\"}");
            await("the sticker's bubble", () -> messages.getAdapter().getCount() == 2);

            ChatJobTest.longPress(messages, 1, R.id.pic_show, chat.getString(R.string.view_album));
            EmojiPacketInfoActivity album = ChatJobTest.started(EmojiPacketInfoActivity.class);
            await("the album", () -> com.mivaro.snmessenger.ViewFinder.find(album, "Cats in a good mood") != null);
            // the login's sync of the user's albums is in: its answer, read before the add, would store them without it
            await("the login's data sync", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning() && SignIn.businessTasksRun());

            // added, its stickers are downloaded, and the chat's emoji panel has its tab, whose sticker is sent
            com.mivaro.snmessenger.ViewFinder.find(album, album.getString(R.string.snim_add)).performClick();
            await("the added album", () -> com.mivaro.snmessenger.ViewFinder.find(album, album.getString(R.string.added)) != null);
            org.junit.Assert.assertEquals(java.util.Collections.singletonList("pk1"), EmojiPacketApi.of(server).added(alice.uid));
            // back from the album, the chat resumes
            album.finish();
            android.app.Instrumentation host = new android.app.Instrumentation();
            host.callActivityOnPause(chat);
            host.callActivityOnResume(chat);
            SessionActivity again = chat;
            again.findViewById(R.id.insert_mode).performClick();
            androidx.recyclerview.widget.RecyclerView tabs = again.findViewById(R.id.emoji_tab_recycler_view);
            await("the album's tab", () -> tabs.getChildCount() == 2);
            tabs.getChildAt(1).performClick();
            android.widget.GridView stickers = com.mivaro.snmessenger.ViewFinder.first(again.findViewById(R.id.emoji),
                    android.widget.GridView.class);
            await("the album's sticker", () -> stickers.getAdapter().getCount() == 1);
            stickers.performItemClick(null, 0, 0);
            org.json.JSONObject sent = new org.json.JSONObject(ChatJobTest.next(bob).getBody());
            org.junit.Assert.assertEquals(java.util.Arrays.asList(stickerId, "pk1", 3),
                    java.util.Arrays.asList(sent.getString("fid"), sent.getString("pkid"), sent.getInt("tp")));
        }
    }

    /** Opens the store from the "+" of the emoji panel's tabs. */
    private static AllEmojiPacketListActivity store(SessionActivity chat) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView tabs = chat.findViewById(R.id.emoji_tab_recycler_view);
        await("the panel's tabs", () -> tabs.getChildCount() > 0);
        tabs.getChildAt(0).findViewById(R.id.add).performClick();
        return ChatJobTest.started(AllEmojiPacketListActivity.class);
    }

    @Test
    public void anAlbumAddedFromTheStoreIsStillListedAfterReopeningIt() throws Exception {
        ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        EmojiPacketApi.of(server).addPacket("pk2", "Sleepy dogs", "Dogs at rest", "Dogs asleep in the sun", "[]");
        HomeActivity home = Screens.signIn(alice);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(alice.uid + "_bob", MessageResolver.getMessageSubType(0), "look");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            chat.findViewById(R.id.insert_mode).performClick();
            // the emoji panel's "+" opens the store, which lists the album; added, its row says so
            AllEmojiPacketListActivity store = store(chat);
            ListView albums = store.findViewById(R.id.emoji_list);
            await("the store's album", () -> albums.getAdapter().getCount() == 1);
            // the store's and the login's syncs of the user's albums are in: an answer read before the add would undo it
            await("the albums' syncs", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning() && SignIn.businessTasksRun());
            ChatJobTest.tap(albums.getAdapter().getView(0, null, albums), store.getString(R.string.snim_add));
            String added = store.getString(R.string.added);
            await("the added album", () -> com.mivaro.snmessenger.ViewFinder.find(
                    albums.getAdapter().getView(0, null, albums), added) != null);
            store.finish();

            // reopened, the store syncs the user's albums (their version is the server's after it), and the album stays
            // (the sync rewrites the stored albums, which the store's list then reads again)
            AllEmojiPacketListActivity again = store(chat);
            ListView reopened = again.findViewById(R.id.emoji_list);
            await("the user's albums synced, the album still added", () -> com.mivaro.logic.manager.VersionProvider.getInstance()
                    .getVersion("version_provider_my_emoji_packets") == 1 && reopened.getAdapter().getCount() == 1
                    && com.mivaro.snmessenger.ViewFinder.find(reopened.getAdapter().getView(0, null, reopened), added) != null);
        }
    }

    @Test
    public void myAlbumsListsTheAddedAlbumsAndTheServerKeepsARemovalAndANewOrder() throws Exception {
        ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        EmojiPacketApi.of(server).addPacket("pk1", "Happy cats", "Cats at play", "Cats in a good mood", "[]");
        EmojiPacketApi.of(server).addPacket("pk2", "Sleepy dogs", "Dogs at rest", "Dogs asleep in the sun", "[]");
        EmojiPacketApi.of(server).addPacket("pk3", "Busy bees", "Bees at work", "Bees around the hive", "[]");
        HomeActivity home = Screens.signIn(alice);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(alice.uid + "_bob", MessageResolver.getMessageSubType(0), "look");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            chat.findViewById(R.id.insert_mode).performClick();
            AllEmojiPacketListActivity store = store(chat);
            ListView albums = store.findViewById(R.id.emoji_list);
            await("the store's albums", () -> albums.getAdapter().getCount() == 3);
            // the store's and the login's syncs of the user's albums are in: an answer read before the adds would undo them
            await("the albums' syncs", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning() && SignIn.businessTasksRun());
            // each row shows the album's introduction under its name; the three are added, one after the other
            for (int i = 0; i < 3; i++) {
                View row = albums.getAdapter().getView(i, null, albums);
                org.junit.Assert.assertNotNull(ViewFinder.find(row,
                        new String[]{"Cats at play", "Dogs at rest", "Bees at work"}[i]));
                ChatJobTest.tap(row, store.getString(R.string.snim_add));
                int position = i;
                await("the album added", () -> ViewFinder.find(albums.getAdapter().getView(position, null, albums),
                        store.getString(R.string.added)) != null);
            }

            ViewFinder.tap(store, R.id.operation);
            MyEmojiPacketListActivity mine = ChatJobTest.started(MyEmojiPacketListActivity.class);
            RecyclerView list = mine.findViewById(R.id.emoji_recycler_view);
            await("my albums, newest first", () -> Arrays.asList("Busy bees", "Sleepy dogs", "Happy cats")
                    .equals(names(list)));
            // the sync that the page sets off as it opens has stored the three adds (its answer redraws the list)
            // (the version the sync sets: the other provider keeps the first value it reads)
            await("my albums' sync", () -> com.mivaro.logic.manager.VersionProvider.getInstance()
                    .getVersion("version_provider_my_emoji_packets") == 3);
            ViewFinder.tap(row(list, "Busy bees").findViewById(R.id.remove));
            await("the album removed", () -> Arrays.asList("Sleepy dogs", "Happy cats").equals(names(list)));

            // sorted: the dogs dragged below the cats, and the order saved
            ViewFinder.tap(mine, R.id.title_operate_text);
            drag(list, row(list, "Sleepy dogs"), row(list, "Happy cats"));
            ViewFinder.tap(mine, R.id.title_operate_text);
            await("the new order kept by the server", () -> Arrays.asList("pk1", "pk2")
                    .equals(EmojiPacketApi.of(server).added(alice.uid)));
        }
    }

    /** The names of the albums that My albums shows, top to bottom. */
    private static java.util.List<String> names(RecyclerView list) {
        ViewFinder.shown(list);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.emoji_packet_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row of My albums that shows the album's name. */
    private static View row(RecyclerView list, String name) {
        ViewFinder.shown(list);
        View shown = ViewFinder.find(list, name);
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    /**
     * Drags a row down past another as a finger does: a long press on it, a move (which the list hands to its drag
     * from then on), a move a little beyond the other row, and a lift.
     */
    private static void drag(RecyclerView list, View row, View past) {
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        float to = y + past.getBottom() - row.getBottom() + row.getHeight() / 5f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
