package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;

import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.activity.AllEmojiPacketListActivity;
import com.mivaro.snmessenger.emoji.activity.EmojiPacketInfoActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import imserver.EmojiPacketApi;
import imserver.ImServer;

/**
 * A sticker's long-press > View album opens the album the sticker came from; added there, the album
 * shows in the chat's emoji panel and its sticker is sent from it. An album added from the emoji
 * panel's store is still listed as added when the store is opened again.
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
            EmojiPacketApi.of(server).addPacket("pk1", "Happy cats", "Cats in a good mood",
                    "[{\"emojiId\":\"" + stickerId + "\",\"emojiName\":\"cat.gif\"}]");
            bob.say(withBob, MessageResolver.getMessageSubType(4), "{\"fid\":\"" + stickerId
                    + "\",\"id\":\"cat.gif\",\"sz\":" + sticker.length + ",\"pkid\":\"pk1\"}");
            await("the sticker's bubble", () -> messages.getAdapter().getCount() == 2);

            ChatJobTest.longPress(messages, 1, R.id.pic_show, chat.getString(R.string.view_album));
            EmojiPacketInfoActivity album = ChatJobTest.started(EmojiPacketInfoActivity.class);
            await("the album", () -> com.mivaro.snmessenger.ViewFinder.find(album, "Cats in a good mood") != null);

            // added, its stickers are downloaded, and the chat's emoji panel has its tab, whose sticker is sent
            com.mivaro.snmessenger.ViewFinder.find(album, album.getString(R.string.snim_add)).performClick();
            await("the added album", () -> com.mivaro.snmessenger.ViewFinder.find(album, album.getString(R.string.added)) != null);
            org.junit.Assert.assertEquals(java.util.Collections.singleton("pk1"), EmojiPacketApi.of(server).added(alice.uid));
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
        EmojiPacketApi.of(server).addPacket("pk2", "Sleepy dogs", "Dogs at rest", "[]");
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
}
