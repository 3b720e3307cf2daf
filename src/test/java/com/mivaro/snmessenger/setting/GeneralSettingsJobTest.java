package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static com.mivaro.snmessenger.setting.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.contacts.Acme;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.session.ChatJobTest;
import com.mivaro.snmessenger.session.ChatPeer;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.skin.ChangeSkinActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.seldato.skin.manager.loader.SkinManager;
import imserver.ImServer;

/**
 * Settings > General: a theme picked from the themes grid is applied; a picture picked as the chat
 * background shows behind the chats until a theme is picked; clearing the chats on both sides,
 * once its box is ticked, deletes every chat on the phone and the user's copy of them on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class GeneralSettingsJobTest {

    private static final int ROW_COMMON = 4;
    private static final int ROW_THEMES = 1;

    private ImServer server;
    private ChatPeer bob;
    private HomeActivity home;
    private String withBob;

    @Before
    public void signIn() throws Exception {
        server = Screens.start(ALICE);
        server.addAccount(SignIn.BOB);
        bob = new ChatPeer(server, SignIn.BOB.uid);
        withBob = ALICE.uid + "_" + SignIn.BOB.uid;
        home = Screens.signIn(ALICE);
        bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
    }

    @After
    public void stop() throws Exception {
        SkinManager.getInstance().restoreDefaultTheme();
        bob.close();
        SignIn.stop(server);
    }

    /** Settings > General, from the mine tab. */
    private CommonActivity general() {
        SettingActivity settings = Screens.openFromMine(home, R.id.setting_item, SettingActivity.class);
        Screens.tapRow(settings.findViewById(R.id.list_view), ROW_COMMON);
        return next(settings, CommonActivity.class);
    }

    private ChangeSkinActivity themes() {
        CommonActivity general = general();
        assertEquals("General", ((TextView) general.findViewById(R.id.title)).getText().toString());
        Screens.tapRow(general.findViewById(R.id.list_view), ROW_THEMES);
        return next(general, ChangeSkinActivity.class);
    }

    /** The button of the default theme in the grid, once the grid shows it. */
    private static View defaultTheme(ChangeSkinActivity themes) {
        String name = themes.getString(R.string.blackish_green);
        View grid = themes.findViewById(R.id.choose_skin_view);
        ViewFinder.await("the default theme", () -> ViewFinder.find(grid, name) != null);
        return ViewFinder.find(grid, name);
    }

    /** The chat with Bob, opened from the session list. */
    private SessionActivity chat() {
        SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION);
        ListView list = home.getCurrentActivity().findViewById(R.id.session_list);
        ViewFinder.await("bob's row", () -> ChatJobTest.row(list, "Bob") != null);
        return ChatJobTest.open(list, "Bob");
    }

    @Test
    public void aThemePickedIsApplied() {
        // a skin package applied before, no longer there
        SkinManager.getInstance().skinConfig.saveSkinPath("/gone/blue.skin");
        ChangeSkinActivity themes = themes();
        View theme = defaultTheme(themes);
        assertFalse(theme.isSelected());

        ViewFinder.tap(theme);

        assertTrue(theme.isSelected());
        assertEquals("", SkinManager.getInstance().getCustomSkinPath());
        assertFalse(SkinManager.getInstance().isExternalSkin());
    }

    @Test
    public void aPictureSetAsTheChatBackgroundShowsBehindTheChatUntilAThemeIsPicked() throws Exception {
        File picture = new File(home.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SkinManager.getInstance().skinConfig.saveSkinPath("/gone/blue.skin");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ChangeSkinActivity themes = themes();
        ViewFinder.tap(themes, R.id.custom_skin);
        // the gallery, which hands back the picture's file
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(themes).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(themes.getString(R.string.session_background_set_done), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        SessionActivity chat = chat();
        assertTrue(chat.findViewById(R.id.session_bg).getBackground() instanceof BitmapDrawable);

        ViewFinder.tap(defaultTheme(themes));
        // the chat opened again
        chat = Robolectric.buildActivity(SessionActivity.class, chat.getIntent()).setup().get();
        assertNull(chat.findViewById(R.id.session_bg).getBackground());
    }

    @Test
    public void clearingOnBothSidesDeletesEveryChatOnThePhoneAndTheUsersCopyOnTheServer() throws Exception {
        String[] chats = {withBob, ALICE.uid + "_" + Acme.CAROL.uid, ALICE.uid + "_" + Acme.DAVE.uid};
        for (ImServer.Account peer : new ImServer.Account[]{Acme.CAROL, Acme.DAVE}) {
            server.addAccount(peer);
            try (ChatPeer other = new ChatPeer(server, peer.uid)) {
                other.say(ALICE.uid + "_" + peer.uid, MessageResolver.getMessageSubType(0), "hi alice");
            }
        }
        SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION);
        ListView sessions = home.getCurrentActivity().findViewById(R.id.session_list);
        ViewFinder.await("three chats", () -> ChatJobTest.row(sessions, "Bob") != null
                && ChatJobTest.row(sessions, "Carol") != null && ChatJobTest.row(sessions, "Dave") != null);
        CommonActivity general = general();
        ListView list = general.findViewById(R.id.list_view);
        // the clear footer, below the settings
        Screens.tapRow(list, list.getCount() - 1);
        Screens.tapMenu(general.getString(R.string.clear_roaming_local_message));
        ViewFinder.await("the question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ensure_tip) != null);
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(general.getString(R.string.delete_history_message_prompt),
                ((TextView) question.findViewById(R.id.prompt_text)).getText().toString());
        assertEquals(general.getString(R.string.delete), ((TextView) question.findViewById(R.id.positive_button)).getText().toString());
        assertFalse(question.findViewById(R.id.positive_button).isEnabled());
        ViewFinder.tap(question, R.id.ensure_tip);
        assertTrue(question.findViewById(R.id.positive_button).isEnabled());
        ViewFinder.tap(question, R.id.positive_button);

        assertEquals(general.getString(R.string.clear_successfully), SignIn.nextToast());
        for (String chat : chats) {
            assertEquals(chat, 0, server.history(chat, ALICE.uid).size());
        }
        assertEquals(1, server.history(withBob, SignIn.BOB.uid).size());
        assertEquals(0, com.mivaro.logic.cache.SessionCache.copyOfSessionList().size());
    }
}
