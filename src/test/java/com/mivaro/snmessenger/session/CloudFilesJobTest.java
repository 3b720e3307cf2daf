package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.filemanager.SNFileViewActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import imserver.CloudApi;
import imserver.ImServer;

/**
 * The cloud files (Me > Cloud files) of an account that has a cloud disk: its chat files' folder
 * lists nothing until files that Bob sent in a chat are saved there, from the file's page and from
 * the chat's long-press menu, and then lists them. A cloud file received in a chat is downloaded
 * and saved to the receiver's own cloud drive. A file that the server has rolled back is told as such
 * when it is saved to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class CloudFilesJobTest {

    private final ImServer.Account alice = new ImServer.Account("alice", "acme", "2001", "13900000001", "Alice", "pw");
    private ImServer server;

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        ChatJobTest.fileProviderRoots().clear();
    }

    /** Signs Alice in, who has a cloud drive, with Bob in her company. */
    private HomeActivity signIn() throws Exception {
        server = SignIn.start(alice, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"));
        server.grant(alice.uid, "PAN");
        CloudApi.of(server).addAccount(alice.uid, 501, 600, 601, "IM files");
        ChatJobTest.mountStorage();
        return Screens.signIn(alice);
    }

    /** Opens Me > Cloud files and, in it, the chat files' folder. */
    private static SNCloudFileManagerActivity chatFilesFolder(HomeActivity home) {
        SNCloudFileManagerActivity cloud = Screens.openFromTab(home, HomeTabView.TAB_MINE, R.id.cloud_pan,
                SNCloudFileManagerActivity.class);
        ListView files = cloud.findViewById(R.id.filelist);
        await("the root folder", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        assertEquals("IM files", ChatJobTest.text(files.getAdapter().getView(0, null, files), R.id.filename));
        ChatJobTest.tapRow(files, 0);
        return cloud;
    }

    @Test
    public void aChatFileSavedToTheCloudIsListedInItsChatFilesFolder() throws Exception {
        HomeActivity home = signIn();

        // nothing was saved yet: the folder is empty, as the screen says
        SNCloudFileManagerActivity cloud = chatFilesFolder(home);
        TextView noFile = cloud.findViewById(R.id.file_manager_no_file);
        await("the empty folder", () -> noFile.getVisibility() == View.VISIBLE);
        assertEquals(cloud.getString(R.string.file_manager_no_sncloud_file), noFile.getText().toString());
        cloud.finish();

        byte[] plan = "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String withBob = alice.uid + "_bob";
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            ChatJobTest.sendFile(bob, withBob, "plan.txt", plan);
            await("the file's bubble", () -> messages.getAdapter().getCount() == 2);

            // the file's page saves it to the cloud
            ViewFinder.tap(ChatJobTest.shownRow(messages, 1).findViewById(R.id.file));
            Activity viewer = ChatJobTest.started(SNFileViewActivity.class);
            ViewFinder.tap(viewer, R.id.save_to_cloud_icon);
            TextView saved = viewer.findViewById(R.id.save_to_cloud_text);
            await("the saved file", () -> viewer.getString(R.string.look_in_cloud).equals(saved.getText().toString()));

            // and another, from the chat's long-press menu
            ChatJobTest.sendFile(bob, withBob, "notes.txt", plan);
            await("the second file's bubble", () -> messages.getAdapter().getCount() == 3);
            ChatJobTest.longPress(messages, 2, R.id.file, chat.getString(R.string.transfer_to_cloud));
            await("the transferred file", () -> ("notes.txt: " + chat.getString(R.string.save_pan_success))
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }

        ListView files = chatFilesFolder(home).findViewById(R.id.filelist);
        await("the saved files' rows", () -> files.getAdapter().getCount() == 2
                && "plan.txt".equals(ChatJobTest.text(files.getAdapter().getView(0, null, files), R.id.filename))
                && "notes.txt".equals(ChatJobTest.text(files.getAdapter().getView(1, null, files), R.id.filename)));
    }

    @Test
    public void aFileRolledBackOnTheServerIsToldSoWhenSavedToTheCloud() throws Exception {
        HomeActivity home = signIn();
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String withBob = alice.uid + "_bob";
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(sessions, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            ChatJobTest.sendFile(bob, withBob, "notes.txt", "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            await("the file's bubble", () -> messages.getAdapter().getCount() == 2);

            // the server answers the file's info with 454: rolled back
            com.sun.net.httpserver.HttpServer http = org.robolectric.util.ReflectionHelpers.getField(server, "http");
            http.removeContext("/center/im/getOfflineInfo.do");
            http.createContext("/center/im/getOfflineInfo.do", exchange -> ImServer.reply(exchange, 454,
                    "application/json;charset=UTF-8", new byte[0]));
            new com.mivaro.snmessenger.util.SaveAsPanAsyncTask((SessionItemEntity) messages.getAdapter().getItem(1)).execute();
            await("the rolled back file's toast", () -> org.robolectric.shadows.ShadowToast.showedToast(
                    chat.getString(R.string.offline_file_rollbacked)));
        }
    }

    @Test
    public void aCloudFileReceivedIsDownloadedAndSavedToTheReceiversCloud() throws Exception {
        HomeActivity home = signIn();
        CloudApi.of(server).addAccount("bob", 502, 700, 701, "IM files");

        // Bob sends a file of his cloud drive, as the app sends one
        byte[] plan = "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        com.mivaro.imengine.entity.http.CloudFileInfo file = new com.mivaro.imengine.entity.http.CloudFileInfo();
        file.setId(new org.json.JSONObject(ChatJobTest.post("/center/cloud/dumpOfflineFile.do", "userId=502&folderId=701"
                + "&requestId=" + ChatJobTest.upload("plan.txt", plan), ImServer.SESSION_COOKIE + "="
                + server.issueSession("bob"))).getJSONObject("data").getString("fileId"));
        file.setName("plan.txt");
        file.setSize(String.valueOf(plan.length));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String withBob = alice.uid + "_bob";
            bob.say(withBob, MessageResolver.getMessageSubType(11),
                    com.mivaro.logic.sender.MessageFactory.createCloudFileMessage(file).getMsgBody());
            ListView sessions = SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(sessions, "Bob") != null);
            ListView messages = ChatJobTest.open(sessions, "Bob").findViewById(R.id.list_view);
            await("the file's bubble", () -> messages.getAdapter().getCount() == 1);
            ViewFinder.tap(ChatJobTest.shownRow(messages, 0).findViewById(R.id.file));
            Activity viewer = ChatJobTest.started(SNFileViewActivity.class);

            ViewFinder.tap(viewer, R.id.download_btn);
            await("the downloaded file", () -> {
                com.mivaro.imengine.model.FileDownloadBean got =
                        com.mivaro.logic.db.manager.storage.FileDownloadStorage.getDownloadFile(file.getId());
                return got != null && new java.io.File(got.getLocalPath()).length() == plan.length;
            });
            ViewFinder.tap(viewer, R.id.save_to_cloud_icon);
            await("the saved file", () -> viewer.getString(R.string.save_pan_success)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        ListView files = chatFilesFolder(home).findViewById(R.id.filelist);
        await("the saved file's row", () -> files.getAdapter().getCount() == 1
                && "plan.txt".equals(ChatJobTest.text(files.getAdapter().getView(0, null, files), R.id.filename)));
    }
}
