package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.next;
import static com.mivaro.snmessenger.session.ChatJobTest.row;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.UriConstants;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity;
import com.mivaro.snmessenger.daemon.Daemon;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.meetingcall.MeetingScreens;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingActivity;
import com.mivaro.snmessenger.meetingcall.activity.AudioMeetingCreateActivity;
import com.mivaro.snmessenger.scheme.SnIMEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import imserver.ImServer;

/**
 * What other apps hand to the app: a link (imapp://...) opened from a browser reaches its screen,
 * and a picture shared from a gallery goes to the chat chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class OtherAppsJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account me;

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        me = new ImServer.Account("amy" + (++accounts), "acme", "400" + accounts, "1360000000" + accounts, "Amy", "pw");
        server = ChatJobTest.start(me);
        server.grant(me.uid, "PP-VOICE-CONFERENCE");
        home = SignIn.company(me);
    }

    @After
    public void tearDown() throws Exception {
        MeetingScreens.closeAll();
        SignIn.stop(server);
        ChatJobTest.fileProviderRoots().clear();
    }

    /** The screen that the system opens for what another app hands on: the one whose filter takes it. */
    private static <T extends Activity> T opened(Intent handed, Class<T> type) {
        String resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(handed, 0).activityInfo.name;
        assertEquals(type.getName(), resolved);
        return Robolectric.buildActivity(type, handed.setClassName(RuntimeEnvironment.getApplication(), resolved)).setup().get();
    }

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(UriConstants.IM_URI + path)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void anOpenSessionLinkOpensTheChatWithThatUser() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            opened(link(UriConstants.URI_OPEN_SESSION_PATH + "?userid=bob"), SnIMEntryActivity.class);

            SessionActivity chat = started(SessionActivity.class);
            ChatJobTest.send(chat, "saw your link");
            assertEquals(me.uid + "_bob", next(bob).getSessionId());
        }
    }

    @Test
    public void aMeetingLinkOpenedWhileTheAppLogsInAgainCreatesTheMeetingOnceLoggedIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // the connection is lost; the link comes while the app is not logged in
        SnApp.shutdown();
        SnIMEntryActivity entry = opened(link(UriConstants.CALENDAR_CREATE_AUDIO_MEETING_PATH), SnIMEntryActivity.class);
        // it waits for the login
        assertNull(shadowOf(entry).peekNextStartedActivity());

        // the app logs in again with its passport
        Daemon.getInstance().checkAndRequestAutoLogin();
        AudioMeetingCreateActivity create = MeetingScreens.next(entry, AudioMeetingCreateActivity.class);
        ((EditText) create.findViewById(R.id.edit_subject)).setText("Sprint");
        ViewFinder.tap(create, R.id.create);
        AudioMeetingActivity meeting = MeetingScreens.next(create, AudioMeetingActivity.class);
        await(() -> "(1/1)".equals(MeetingScreens.text(meeting, R.id.member_size)));
        assertEquals("Sprint", MeetingScreens.text(meeting, R.id.subject));
    }

    @Test
    public void aPictureSharedFromAnotherAppIsSentToTheChosenChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "beach.jpg");
        Files.write(photo.toPath(), "a beach".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(me.uid + "_bob", MessageResolver.getMessageSubType(0), "send me the photo");
            await("bob's row", () -> row(home.getCurrentActivity().findViewById(R.id.session_list), "Bob") != null);

            ForwardMessageActivity picker = opened(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)), ForwardMessageActivity.class);
            // the picture is read while the screen's progress dialog shows
            await("the shared picture read", () -> picker.getFragmentManager().getFragments().isEmpty());
            ChatActionsJobTest.tapRow(picker.findViewById(R.id.recent_contacts_list), "Bob");
            ChatJobTest.tapPopup(picker.getString(R.string.ok));

            assertEquals(MessageResolver.getMessageSubType(3), next(bob).getSubType());
        }
    }
}
