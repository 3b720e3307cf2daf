package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static com.mivaro.snmessenger.session.ChatJobTest.inputBar;
import static com.mivaro.snmessenger.session.ChatJobTest.next;
import static com.mivaro.snmessenger.session.ChatJobTest.result;
import static com.mivaro.snmessenger.session.ChatJobTest.screenFor;
import static com.mivaro.snmessenger.session.ChatJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.location.OfficeLocationActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.voting.VoteDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.CloudApi;
import imserver.ImServer;

/**
 * What the chat's "+" panel hands back is sent into the chat and reaches the other side (a large cloud
 * file, a group's topic, an office location); a vote received in a chat opens from its bubble, and a
 * service number's chat is listed and titled with its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ChatPanelResultsJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account me;
    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        me = new ImServer.Account("eve" + (++accounts), "acme", "400" + accounts, "1360000000" + accounts, "Eve", "pw");
        server = ChatJobTest.start(me);
        server.grant(me.uid, "PAN");
        home = SignIn.company(me);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        ChatJobTest.fileProviderRoots().clear();
    }

    /** Someone says hi in a session, and the chat is opened from the session list by its name. */
    private SessionActivity chat(ChatPeer peer, String sessionId, String name) throws Exception {
        peer.say(sessionId, MessageResolver.getMessageSubType(0), "hi");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        await(name + "'s row", () -> ChatJobTest.row(list, name) != null);
        return ChatJobTest.open(list, name);
    }

    /** Posts a form to the stand-in as the signed-in user. */
    private String post(String path, String form) throws Exception {
        return ChatJobTest.post(path, form, ImServer.SESSION_COOKIE + "=" + server.issueSession(me.uid));
    }

    @Test
    public void aLargeCloudFileChosenInThePanelIsSentAfterTheTip() throws Exception {
        CloudApi.of(server).addAccount(me.uid, 501, 600, 601, "IM files");
        // over 5 MB, on mobile data (the device's network here): the picker asks first
        String requestId = ChatJobTest.upload("plan.txt", new byte[5 * 1024 * 1024 + 1]);
        String fileId = new JSONObject(post("/center/cloud/dumpOfflineFile.do", "userId=501&folderId=601&requestId="
                + requestId)).getJSONObject("data").getString("fileId");
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chat(bob, me.uid + "_bob", "Bob");
            inputBar(chat, R.string.file);
            FileManagerSelectionActivity selection = screenFor(chat, FileManagerSelectionActivity.class);
            ViewFinder.tap(selection, R.id.file_manager_cloud_file);
            SNCloudFileManagerActivity cloud = screenFor(selection, SNCloudFileManagerActivity.class);
            ListView files = cloud.findViewById(R.id.filelist);
            await("the root folder", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
            ChatJobTest.tapRow(files, 0);
            await("the chat files", () -> ViewFinder.find(files.getAdapter().getView(0, null, files), "plan.txt") != null);
            ChatJobTest.tapRow(files, 0);
            ViewFinder.tap(cloud, R.id.send_layout);
            ChatJobTest.confirm(cloud, cloud.getString(R.string.ok));
            result(selection, cloud);
            result(chat, selection);

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(11), got.getSubType());
            assertEquals(fileId, new JSONObject(got.getBody()).getString("id"));
        }
    }

    @Test
    public void aTopicTypedInAGroupsPanelIsSent() throws Exception {
        try (ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", me.uid, "bob");
            SessionActivity chat = chat(carol, room, "Team");
            inputBar(chat, R.string.group_topics);
            EditTextActivity editor = screenFor(chat, EditTextActivity.class);
            ViewFinder.first(editor.findViewById(R.id.counted_edit_sample), EditText.class).setText("Offsite plans");
            ViewFinder.tap(editor, R.id.title_operate_text);
            result(chat, editor);

            PacketProtos.Ptf_ChatMessageHeader got = next(carol);
            assertEquals(MessageResolver.getMessageSubType(33), got.getSubType());
            assertEquals("Offsite plans", new JSONObject(got.getBody()).getString("n"));
        }
    }

    @Test
    public void anOfficeLocationChosenInThePanelIsSent() throws Exception {
        post("/center/officeLocation/addOfficeLocation.do", "buildingName=Tower+A&floor=12F&area=East&seatNumber=1208");
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chat(bob, me.uid + "_bob", "Bob");
            inputBar(chat, R.string.office_location);
            OfficeLocationActivity locations = screenFor(chat, OfficeLocationActivity.class);
            ListView list = locations.findViewById(R.id.office_locations_list);
            await("the location", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            ChatJobTest.tapRow(list, 0);
            ChatJobTest.confirm(locations, locations.getString(R.string.ok));
            result(chat, locations);

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(0), got.getSubType());
            assertEquals("East Tower A 12F 1208", got.getBody());
        }
    }

    @Test
    public void aVoteReceivedOpensFromItsBubble() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String vote = new JSONObject(ChatJobTest.post("/center/vote/createVote.do", "voteTitle=Lunch&sub="
                    + java.net.URLEncoder.encode("[{\"title\":\"Noodles\"},{\"title\":\"Rice\"}]", "UTF-8")
                    + "&voteType=1&endTime=" + (System.currentTimeMillis() + 3600_000L)
                    + "&voteResType=1&voteSubType=1&sharingMode=true&anonYmous=false",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession("bob"))).getString("voteId");
            SessionActivity chat = chat(bob, me.uid + "_bob", "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            bob.say(me.uid + "_bob", MessageResolver.getMessageSubType(31),
                    "{\"uid\":\"bob\",\"n\":\"Bob\",\"t\":\"Lunch\",\"vid\":\"" + vote + "\",\"sm\":1}");
            await("the vote's bubble", () -> messages.getAdapter().getCount() == 2);

            ChatJobTest.tap(messages.getAdapter().getView(1, null, messages), "Lunch");
            VoteDetailActivity detail = started(VoteDetailActivity.class);
            await("the vote's options", () -> ViewFinder.find(detail, "Noodles") != null);
            assertFalse(detail.isFinishing());
        }
    }

    @Test
    public void aServiceNumbersMessageIsListedAndOpenedUnderItsName() throws Exception {
        imserver.ServiceNumberApi services = imserver.ServiceNumberApi.of(server);
        services.addService("isrv77", "Harbor News", "news of the harbour");
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        // subscribed elsewhere, after the app synced its service numbers: it holds no card of it
        services.subscriptions(me.uid).add("isrv77");
        services.send("isrv77", me.uid, "ferries run late");
        await("the service's row", () -> ChatJobTest.row(list, "Harbor News") != null);
        SessionActivity chat = ChatJobTest.open(list, "Harbor News");
        assertEquals("Harbor News", ((android.widget.TextView) chat.findViewById(R.id.session_name)).getText().toString());
    }
}
