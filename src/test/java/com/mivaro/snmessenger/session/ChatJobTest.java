package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import imserver.ImServer;

/**
 * Chat from the home screen: a message another account sends shows in the session list with its
 * unread count, the row opens the chat, and what is typed there reaches the node and the other
 * side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ChatJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account alice;
    private String withBob;

    private ImServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {

        alice = new ImServer.Account("alice" + (++accounts), "acme", "200" + accounts, "1390000000" + accounts, "Alice", "pw");
        withBob = alice.uid + "_bob";
        server = start(alice);
        home = SignIn.company(alice);
    }

    /** The folders the file provider read for each authority (from the host as the first test to use it left it). */
    static java.util.Map<?, ?> fileProviderRoots() {
        return org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache");
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        fileProviderRoots().clear();
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** The position of a session's row in the session list, or -1. */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list.getAdapter().getView(i, null, list), R.id.ItemTitle))) {
                return i;
            }
        }
        return -1;
    }

    /** The row of a session in the session list, as the list shows it now. */
    public static View row(ListView list, String name) {
        int position = position(list, name);
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    /** The row at a position of a list, as the list lays it out in its window once scrolled to it. */
    public static View shownRow(android.widget.AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.shown(list);
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            ViewFinder.shown(list);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of the list is not laid out");
        }
        return row;
    }

    /** Taps the row at a position of a list, once it is shown in the list's window. */
    public static void tapRow(android.widget.AbsListView list, int position) {
        View row = ViewFinder.shown(shownRow(list, position));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps a row of the session list and opens the chat screen it starts. */
    public static SessionActivity open(ListView list, String name) {
        tapRow(list, position(list, name));
        return started(SessionActivity.class);
    }

    /** A finger's tap at the middle of a view, given to its window: the view on top there takes it. */
    public static void touch(View view) {
        ViewFinder.shown(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture of a size, as a PNG file holds it. */
    static byte[] png(int width, int height) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Runs the screen that was started next, which is of the type given. */
    static <T extends Activity> T started(Class<T> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The forward picker that was started next, once its progress dialog is gone: until then it holds nothing to forward. */
    static Activity forwardPicker() {
        Activity picker = started(com.mivaro.snmessenger.contacts.transmit.ForwardMessageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        await("the messages to forward", () -> picker.getFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.mivaro.snmessenger.widget.ProgressBarDialogFragment));
        return picker;
    }

    /** Taps the view that shows a text (or its nearest clickable parent) under a root. */
    static void tap(View root, String label) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = ViewFinder.find(root, label);
        if (found == null) {
            throw new AssertionError("nothing shows " + label);
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        ViewFinder.tap(found);
    }

    /** Taps the view that shows a text in the popup window that shows last. */
    static void tapPopup(String label) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
    }

    /** Types a message into the chat's input and sends it. */
    public static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_message)).setText(text);
        ViewFinder.tap(chat, R.id.send_message);
    }

    /** Bob says hi, and Alice opens the chat from the session list. */
    private SessionActivity chatWithBob(ChatPeer bob) throws Exception {
        bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
        SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
        ListView list = sessions.findViewById(R.id.session_list);
        await("bob's row", () -> row(list, "Bob") != null);
        return open(list, "Bob");
    }

    /** Opens an entry of the chat's input bar (the + panel), swiped to the page that holds it. */
    public static void inputBar(SessionActivity chat, int label) throws InterruptedException {
        ViewFinder.tap(chat, R.id.addElement);
        SessionInputBar bar = chat.findViewById(R.id.input_bar_add_btn_ex_selection);
        await("the input bar's entry", () -> ViewFinder.find(bar, chat.getString(label)) != null);
        View[][] pages = {{bar.mPage1Row1, bar.mPage1Row2}, {bar.mPage2Row1, bar.mPage2Row2}, {bar.mPage3Row1, bar.mPage3Row2}};
        for (int page = 0; page < pages.length; page++) {
            for (View row : pages[page]) {
                if (ViewFinder.find(row, chat.getString(label)) != null) {
                    bar.addSessionViewPager.setCurrentItem(page, false);
                }
            }
        }
        tap(bar, chat.getString(label));
    }

    /** The body of the next chat message that a peer is sent. */
    public static PacketProtos.Ptf_ChatMessageHeader next(ChatPeer peer) throws Exception {
        return PacketProtos.Ptf_ChatMessage.parseFrom(peer.await(ImServer.TYPE_CHAT_MESSAGE)).getChatMsgHeader();
    }

    /** What the file store serves at a download's parameters. */
    static byte[] download(String query) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                ServerAddress.get(RuntimeEnvironment.getApplication()) + "/center/im/downloadObject.do?" + query).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Posts a form to the stand-in, as a client signed in with the login cookie given, if any. */
    public static String post(String path, String form, String... cookie) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                ServerAddress.get(RuntimeEnvironment.getApplication()) + path).openConnection();
        c.setDoOutput(true);
        for (String value : cookie) {
            c.setRequestProperty("Cookie", value);
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Another client's upload to the file store, as the app makes it; gives the request id. */
    static String upload(String name, byte[] bytes) throws Exception {
        org.json.JSONObject address = new org.json.JSONObject(post("/center/im/uploadFile.do",
                "fileType=temporary&fileName=" + name + "&fileSize=" + bytes.length));
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(address.getString("url")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("authorization", address.getString("authorization"));
        put.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        java.io.ByteArrayOutputStream form = new java.io.ByteArrayOutputStream();
        form.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes());
        form.write(bytes);
        form.write("\r\n--b0--\r\n".getBytes());
        put.getOutputStream().write(form.toByteArray());
        String key;
        try (java.io.InputStream in = put.getInputStream()) {
            key = new org.json.JSONObject(new String(in.readAllBytes())).getString("Key");
        }
        String requestId = address.getString("requestId");
        post("/center/im/sdossCallback.do", "requestId=" + requestId + "&objectId=" + key + "&fileName=" + name
                + "&fileType=temporary&fileSize=" + bytes.length);
        return requestId;
    }

    /** A peer sends a file to a chat as the app sends one: uploaded to the file store, then its message. */
    static String sendFile(ChatPeer peer, String sessionId, String name, byte[] bytes) throws Exception {
        com.mivaro.imengine.entity.http.ServerFileInfo file = new com.mivaro.imengine.entity.http.ServerFileInfo();
        file.setName(name);
        file.setSize(bytes.length);
        file.setRequestId(upload(name, bytes));
        peer.say(sessionId, MessageResolver.getMessageSubType(5),
                com.mivaro.logic.sender.MessageFactory.createOfflineFileMessage(file, true).getMsgBody());
        return file.getRequestId();
    }

    /** Whether the app holds a picture of the file store (a gif or not) downloaded whole. */
    static boolean downloaded(String fileId, byte[] bytes, boolean gif) {
        java.io.File file = com.mivaro.snmessenger.downloader.PictureDisplayer.getCachedBitmapFile(fileId, "temporary",
                com.mivaro.imengine.http.util.DownloaderConstant.PictureSize.ORGINAL, gif);
        return file != null && file.length() == bytes.length;
    }

    /** Starts the stand-in holding the account, Bob and Carol, with the device's shared storage mounted. */
    static ImServer start(ImServer.Account me) throws Exception {
        ImServer server = SignIn.start(me, new ImServer.Account("bob", "acme", "1002", "13800000002", "Bob", "pw"),
                new ImServer.Account("carol", "acme", "1003", "13800000003", "Carol", "pw"));
        mountStorage();
        return server;
    }

    /** Mounts the device's shared storage, where the app keeps photos and received files. */
    static void mountStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(com.mivaro.snmessenger.util.FileUtil.getExternalFilesDir(
                RuntimeEnvironment.getApplication()), 1 << 16, 1 << 15, 1 << 15);
    }

    @Test
    public void aPhotoFromBobIsDownloadedIntoItsBubble() throws Exception {
        byte[] photo = "bob's photo".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            String fileId = upload("beach.jpg", photo);
            bob.say(withBob, MessageResolver.getMessageSubType(3),
                    "{\"fid\":\"" + fileId + "\",\"id\":\"beach.jpg\",\"sz\":" + photo.length + ",\"w\":40,\"h\":30}");

            await("the photo's bubble", () -> messages.getAdapter().getCount() == 2);
            messages.getAdapter().getView(1, null, messages);
            await("the downloaded photo", () -> downloaded(fileId, photo, false));
            ViewFinder.tap(shownRow(messages, 1).findViewById(R.id.pic_show));
            SessionGalleryActivity gallery = started(SessionGalleryActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(gallery.isFinishing());
        }
    }

    /** The width of the picture that an image view shows, or -1 while it shows none. */
    private static int pictureWidth(View picture) {
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) picture).getDrawable();
        return shown instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }

    @Test
    public void bobsPicturesOpenFromATapOnThemAndEachRowShowsItsOwnAfterScrolling() throws Exception {
        int pictures = 16;
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            // each of a width of its own
            for (int i = 0; i < pictures; i++) {
                byte[] photo = png(40 + i, 30);
                String fileId = upload("p" + i + ".png", photo);
                bob.say(withBob, MessageResolver.getMessageSubType(3), "{\"fid\":\"" + fileId + "\",\"id\":\"p" + i
                        + ".png\",\"sz\":" + photo.length + ",\"w\":" + (40 + i) + ",\"h\":30}");
            }
            await("the pictures' rows", () -> messages.getAdapter().getCount() == pictures + 1);
            // down the chat and back up: a row that the list hands to another message shows that message's picture
            for (int pass = 0; pass < 2; pass++) {
                for (int n = 0; n < pictures; n++) {
                    int i = pass == 0 ? n : pictures - 1 - n;
                    await("picture " + i + " in its row", () -> {
                        View picture = shownRow(messages, i + 1).findViewById(R.id.transfer_pic);
                        return picture != null && picture.isShown() && pictureWidth(picture) == 40 + i;
                    });
                }
            }
            touch(shownRow(messages, 1).findViewById(R.id.transfer_pic));
            SessionGalleryActivity gallery = started(SessionGalleryActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(gallery.isFinishing());
        }
    }

    /** The phone's photo album (the media store's images): it lists the picture files saved into it. */
    public static class Album extends android.content.ContentProvider {
        final java.util.List<java.io.File> pictures = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{
                    android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.TITLE,
                    android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.DISPLAY_NAME,
                    android.provider.MediaStore.Images.Media.MIME_TYPE, android.provider.MediaStore.Images.Media.DATE_MODIFIED,
                    android.provider.MediaStore.Images.Media.SIZE});
            if (uri.getPath().startsWith("/external/images/")) {
                for (int i = 0; i < pictures.size(); i++) {
                    java.io.File picture = pictures.get(i);
                    rows.addRow(new Object[]{i + 1, picture.getName().replaceFirst("\\.[^.]*$", ""), picture.getPath(),
                            picture.getName(), "image/png", picture.lastModified() / 1000, picture.length()});
                }
            }
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPictureOfTheAlbumIsSelectedAndMadeOriginalByTheTogglesOfItsPreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File folder = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        java.io.File picture = new java.io.File(folder, "beach.png");
        java.nio.file.Files.write(picture.toPath(), png(40, 30));
        Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY).pictures.add(picture);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.picture);
            tapPopup(chat.getString(R.string.select_from_phone_album));
            com.mivaro.snmessenger.picture.browser.MediaSelectActivity album =
                    screenFor(chat, com.mivaro.snmessenger.picture.browser.MediaSelectActivity.class);
            android.widget.GridView grid = album.findViewById(R.id.child_grid);
            await("the album's picture", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            tapRow(grid, 0);
            com.mivaro.snmessenger.picture.browser.MediaPreviewActivity preview =
                    screenFor(album, com.mivaro.snmessenger.picture.browser.MediaPreviewActivity.class);
            // it offers no delete (that is the post's preview's)
            assertFalse(preview.findViewById(R.id.picture_delete).isShown());

            // a tap on the check selects the picture, and the send button counts it
            touch(preview.findViewById(R.id.selection));
            assertTrue(((android.widget.CheckBox) preview.findViewById(R.id.selection)).isChecked());
            assertEquals(String.format(preview.getString(R.string.confirm_format), 1), text(preview.getWindow().getDecorView(), R.id.icon_send));
            // a tap on the word "original" checks it
            touch(ViewFinder.find(preview.findViewById(R.id.originalLayout), preview.getString(R.string.original_picture)));
            assertTrue(((android.widget.CheckBox) preview.findViewById(R.id.picture_un_compress)).isChecked());
        }
    }

    @Test
    public void aPictureOfOverFiveMegabytesFromTheAlbumWaitsForTheUsersWordOffWifi() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        java.io.File folder = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        java.io.File picture = new java.io.File(folder, "poster.png");
        java.nio.file.Files.write(picture.toPath(), png(40, 30));
        java.nio.file.Files.write(picture.toPath(), new byte[6 * 1024 * 1024], java.nio.file.StandardOpenOption.APPEND);
        Robolectric.setupContentProvider(Album.class, android.provider.MediaStore.AUTHORITY).pictures.add(picture);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.picture);
            tapPopup(chat.getString(R.string.select_from_phone_album));
            com.mivaro.snmessenger.picture.browser.MediaSelectActivity album =
                    screenFor(chat, com.mivaro.snmessenger.picture.browser.MediaSelectActivity.class);
            android.widget.GridView grid = album.findViewById(R.id.child_grid);
            await("the album's picture", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            touch(shownRow(grid, 0).findViewById(R.id.child_checkbox));
            ViewFinder.tap(album, R.id.send);
            // on mobile data the album asks before it sends over 5 MB, and stays open meanwhile
            await("the question", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && ViewFinder.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    album.getString(R.string.media_send_big_file_tip)) != null);
            assertFalse(album.isFinishing());
        }
    }

    @Test
    public void aChatHoldingBobsWordsWithAPictureOpensAndShowsThePicture() throws Exception {
        byte[] photo = "bob's photo".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            String fileId = upload("beach.jpg", photo);
            bob.say(withBob, 4, "{\"t\":\"look{@img}\",\"img\":[{\"fid\":\"" + fileId
                    + "\",\"id\":\"beach.jpg\",\"sz\":" + photo.length + ",\"w\":40,\"h\":30}]}");
            ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
            await("bob's row", () -> row(list, "Bob") != null);
            ListView messages = open(list, "Bob").findViewById(R.id.list_view);
            await("the mixed bubble", () -> messages.getAdapter().getCount() == 1);
            ViewFinder.shown(shownRow(messages, 0).findViewById(R.id.transfer_pic));
        }
    }

    /** Runs a screen that an activity starts for a result, and hands its result back. */
    static <T extends Activity> T screenFor(Activity from, Class<T> type) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    static void result(Activity from, Activity screen) {
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aFileFromTheDownloadsIsUploadedAndSent() throws Exception {
        java.io.File dir = new java.io.File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH);
        dir.mkdirs();
        byte[] report = "quarterly report".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        java.nio.file.Files.write(new java.io.File(dir, "report.txt").toPath(), report);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.file);
            com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity selection =
                    screenFor(chat, com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity.class);
            ViewFinder.tap(selection, R.id.file_manager_local_file);
            com.mivaro.snmessenger.filemanager.FileManagerActivity files =
                    screenFor(selection, com.mivaro.snmessenger.filemanager.FileManagerActivity.class);
            ChatActionsJobTest.tapRow(files.findViewById(R.id.filelist), "report.txt");
            ViewFinder.tap(files, R.id.send_layout);
            result(selection, files);
            result(chat, selection);

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(5), got.getSubType());
            org.json.JSONObject body = new org.json.JSONObject(got.getBody());
            assertEquals("report.txt", body.getString("n"));
            org.junit.Assert.assertArrayEquals(report, download("fileType=temporary&requestId=" + body.getString("id")));
            ListView messages = chat.findViewById(R.id.list_view);
            View bubble = messages.getAdapter().getView(1, null, messages);
            assertEquals("report.txt", text(bubble, R.id.filename));
            assertEquals(com.mivaro.imengine.util.CommonUtils.formatFileSize(report.length), text(bubble, R.id.file_size));
        }
    }

    @Test
    public void whereThePhoneIsIsSentAsALocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's GPS fix
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.230416);
        fix.setLongitude(121.473701);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.location);
            com.mivaro.snmessenger.location.LocationActivity map =
                    screenFor(chat, com.mivaro.snmessenger.location.LocationActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tap(map.getWindow().getDecorView(), map.getString(R.string.location_send));
            result(chat, map);

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(9), got.getSubType());
            org.json.JSONObject body = new org.json.JSONObject(got.getBody());
            assertEquals(31.230416, body.getDouble("la"), 1e-9);
            assertEquals(121.473701, body.getDouble("lo"), 1e-9);
            ListView messages = chat.findViewById(R.id.list_view);
            // the place's bubble shows its map, with no address too (this host's geocoder names none)
            ViewFinder.shown(shownRow(messages, 1).findViewById(R.id.locate_map));
        }
    }

    @Test
    public void bobsVoiceFileAndPlaceShowInTheirBubbles() throws Exception {
        byte[] voice = "spoken words".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] plan = "the plan".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            // what Bob's app sends: the uploaded voice and file, and a place
            java.io.File local = new java.io.File(chat.getCacheDir(), "bob.amr");
            java.nio.file.Files.write(local.toPath(), voice);
            bob.say(withBob, MessageResolver.getMessageSubType(6), com.mivaro.logic.sender.MessageFactory
                    .createAudioMessage(7, local.getPath(), voice.length, upload("bob.amr", voice)).getMsgBody());
            sendFile(bob, withBob, "plan.txt", plan);
            bob.say(withBob, MessageResolver.getMessageSubType(9), com.mivaro.logic.sender.MessageFactory
                    .createLocationMessage(31.230416, 121.473701, "People's Square").getMsgBody());

            await("the three bubbles", () -> messages.getAdapter().getCount() == 4);
            assertEquals("7''", text(messages.getAdapter().getView(1, null, messages), R.id.record_duration));
            View fileBubble = shownRow(messages, 2);
            assertEquals("plan.txt", text(fileBubble, R.id.filename));
            assertEquals(com.mivaro.imengine.util.CommonUtils.formatFileSize(plan.length), text(fileBubble, R.id.file_size));
            assertEquals("People's Square", text(messages.getAdapter().getView(3, null, messages), R.id.locate_info));

            // the file opens in the file viewer, which downloads it
            ViewFinder.tap(fileBubble.findViewById(R.id.file));
            Activity viewer = started(com.mivaro.snmessenger.filemanager.SNFileViewActivity.class);
            // (the file's status query holds a progress dialog until the server has answered)
            await("the file's status", () -> viewer.getFragmentManager().getFragments().isEmpty());
            java.io.File downloaded = new java.io.File(com.mivaro.imengine.http.util.DownloaderConstant.FILE_DOWNLOAD_PATH, "plan.txt");
            // (the app's downloads folder is fixed as its class loads, so it outlives a test: a plan.txt
            // that another test downloaded would make the downloader give this one another name)
            downloaded.delete();
            ViewFinder.tap(viewer, R.id.download_btn);
            await("the downloaded file", () -> downloaded.length() == plan.length);
            // and opens in the app the system has for it (on a device the public Download folder
            // lies in the shared storage; the host keeps them apart)
            await("the open button", () -> viewer.findViewById(R.id.open_btn).getVisibility() == View.VISIBLE);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(downloaded.getParentFile().getParentFile()
                    .getParentFile().toPath());
            fileProviderRoots().clear();
            ViewFinder.tap(viewer, R.id.open_btn);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("plan.txt", view.getData().getLastPathSegment());
            assertEquals("text/plain", view.getType());

            // the place's map opens the place
            ViewFinder.tap(shownRow(messages, 3).findViewById(R.id.locate_map));
            Activity place = started(com.mivaro.snmessenger.location.LocationActivity.class);
            assertEquals("People's Square", text(place.getWindow().getDecorView(), R.id.location_address));
        }
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.picture);
            tapPopup(chat.getString(R.string.photograph));
            // the camera app takes the photo into the file it was handed
            org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
            byte[] photo = "a photo".getBytes(java.nio.charset.StandardCharsets.UTF_8);
            java.nio.file.Files.write(com.mivaro.snmessenger.util.PicUtil.sCameraFileSource.toPath(), photo);
            shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);

            PacketProtos.Ptf_ChatMessageHeader got = next(bob);
            assertEquals(MessageResolver.getMessageSubType(3), got.getSubType());
            String fileId = new org.json.JSONObject(got.getBody()).optString("fid");
            org.junit.Assert.assertArrayEquals(photo, download("fileType=temporary&requestId=" + fileId));
        }
    }

    @Test
    public void theCaptureEntryOpensTheVideoRecordingWithItsControls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.capture);
            Activity recording = screenFor(chat, com.mivaro.snmessenger.session.videorecord.CaptureVideoActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            ViewFinder.shown(recording, R.id.start);
            ViewFinder.tap(recording, R.id.cancel);
            assertTrue(recording.isFinishing());
        }
    }

    @Test
    public void aRecordingStoppedWithinASecondGivesBackTheWakeLockAndTheRecordButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        // one back camera, with a 480p profile to record with
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_480P,
                        android.media.MediaRecorder.OutputFormat.MPEG_4, android.media.MediaRecorder.VideoEncoder.H264,
                        2000000, 30, 720, 480, android.media.MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            inputBar(chat, R.string.capture);
            Activity recording = screenFor(chat, com.mivaro.snmessenger.session.videorecord.CaptureVideoActivity.class);
            shadowOf(Looper.getMainLooper()).idle();
            ViewFinder.tap(recording, R.id.start);
            ViewFinder.shown(recording, R.id.stop);
            android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());

            // stopped at once: too short to keep, so the recording is dropped and another can start
            ViewFinder.tap(recording, R.id.stop);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(lock.isHeld());
            ViewFinder.shown(recording, R.id.start);
        } finally {
            org.robolectric.shadows.ShadowCamera.clearCameraInfo();
            org.robolectric.shadows.ShadowCamcorderProfile.reset();
        }
    }

    @Test
    public void aMessageArrivesInTheSessionListAndIsAnsweredFromTheChat() throws Exception {
        SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
        ListView list = sessions.findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");

            await("bob's row", () -> row(list, "Bob") != null);
            assertEquals("hi alice", text(row(list, "Bob"), R.id.ItemText));
            assertEquals("1", text(row(list, "Bob"), R.id.count_badge_view));

            SessionActivity chat = open(list, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            await("the message in the chat", () -> messages.getAdapter().getCount() == 1);
            send(chat, "hello bob");

            PacketProtos.Ptf_ChatMessage got = PacketProtos.Ptf_ChatMessage.parseFrom(bob.await(ImServer.TYPE_CHAT_MESSAGE));
            assertEquals("hello bob", got.getChatMsgHeader().getBody());
            assertEquals(2, server.history(withBob).size());
            // the node's receipt numbers the message: it is sent, no longer pending or failed
            await("the receipt", () -> MessageStorage.getMessagesBeforeTimestamp(withBob, Long.MAX_VALUE, false, 5)
                    .get(0).getSeq() == 2);
            await("two rows", () -> messages.getAdapter().getCount() == 2);
            View sent = messages.getAdapter().getView(1, null, messages);
            assertEquals(View.GONE, sent.findViewById(R.id.send_fail).getVisibility());

            chat.finish();
            await("the read row", () -> text(row(list, "Bob"), R.id.count_badge_view) == null);
            assertEquals("hello bob", text(row(list, "Bob"), R.id.ItemText));
        }
    }

    @Test
    public void aGroupMessageReachesEveryMember() throws Exception {
        SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
        ListView list = sessions.findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, "bob");
            carol.say(room, MessageResolver.getMessageSubType(0), "hi team");
            bob.await(ImServer.TYPE_CHAT_MESSAGE);

            // (the invitation's notice and carol's message)
            await("the room's row with its unread count", () -> row(list, "Team") != null
                    && "2".equals(text(row(list, "Team"), R.id.count_badge_view)));
            SessionActivity chat = open(list, "Team");
            ListView messages = chat.findViewById(R.id.list_view);
            // (after the invitation's notice)
            await("carol's message", () -> messages.getAdapter().getCount() > 0 && "hi team".equals(text(
                    messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages), R.id.tv_chat_content)));

            send(chat, "hello all");
            for (ChatPeer member : new ChatPeer[]{bob, carol}) {
                PacketProtos.Ptf_ChatMessage got = PacketProtos.Ptf_ChatMessage.parseFrom(member.await(ImServer.TYPE_CHAT_MESSAGE));
                assertEquals("hello all", got.getChatMsgHeader().getBody());
                assertEquals(alice.uid, got.getChatMsgHeader().getCreator());
            }
        }
    }

    @Test
    public void aMessageToARoomTheSenderIsNotInIsRefusedShownFailedAndSentAgainOnATap() throws Exception {
        server.addRoom("room2", "bob", "carol");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra(EventUtils.EXTRA_ROOM_ID, "room2");
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        ListView messages = chat.findViewById(R.id.list_view);

        send(chat, "let me in");

        await("the refusal", () -> MessageStorage.getMessagesBeforeTimestamp("room2", Long.MAX_VALUE, false, 5)
                .get(0).getSeq() == -2);
        assertTrue(server.history("room2").isEmpty());
        await("the failed mark", () -> messages.getAdapter().getView(0, null, messages)
                .findViewById(R.id.send_fail).getVisibility() == View.VISIBLE);

        // once she is let in, a tap on the mark sends it again
        server.addRoom("room2", alice.uid, "bob", "carol");
        TextView mark = (TextView) ViewFinder.tap(shownRow(messages, 0).findViewById(R.id.send_fail));
        assertFalse(mark.getText().toString().isEmpty());
        confirm(chat, chat.getString(R.string.ok));
        await("the message sent again", () -> server.history("room2").size() == 1);
        assertEquals("let me in", server.history("room2").get(0).getChatMsgHeader().getBody());
    }

    /** Long-presses a message of the chat and taps an entry of the menu that opens. */
    public static void longPress(ListView messages, int position, int content, String entry) {
        ViewFinder.shown(shownRow(messages, position).findViewById(content)).performLongClick();
        tapMenuEntry(entry);
    }

    /** Taps an entry of the long-press menu that shows last. */
    static void tapMenuEntry(String entry) {
        android.widget.AbsListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.menu_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(text(menu.getAdapter().getView(i, null, menu), R.id.long_click_menu))) {
                ViewFinder.tap(shownRow(menu, i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Taps a button of the dialog an activity shows. */
    static void confirm(Activity activity, String button) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof android.app.DialogFragment && ((android.app.DialogFragment) f).getDialog() != null) {
                tap(((android.app.DialogFragment) f).getDialog().getWindow().getDecorView(), button);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void theLongPressMenuCopiesForwardsRecallsAndDeletes() throws Exception {
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, "bob");
            carol.say(room, MessageResolver.getMessageSubType(0), "hi team");
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            await("bob's message", () -> messages.getAdapter().getCount() == 1);
            send(chat, "hello bob");
            next(bob);
            await("the receipt", () -> ((com.mivaro.snmessenger.entity.SessionItemEntity) messages.getAdapter().getItem(1))
                    .getMessage().getSeq() == 2);

            longPress(messages, 1, R.id.tv_chat_content, chat.getString(R.string.copy));
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            assertEquals("hello bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // forwarded to the team's chat, chosen among the recent chats
            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.forward));
            Activity picker = forwardPicker();
            ChatActionsJobTest.tapRow(picker.findViewById(R.id.recent_contacts_list), "Team");
            tapPopup(chat.getString(R.string.ok));
            assertEquals("hi alice", next(carol).getBody());

            longPress(messages, 1, R.id.tv_chat_content, chat.getString(R.string.recall));
            confirm(chat, chat.getString(R.string.ok));
            PacketProtos.Ptf_Receipt recall;
            do {
                // (receipts of what Alice read come first)
                recall = PacketProtos.Ptf_Receipt.parseFrom(bob.await(ImServer.TYPE_RECEIPT));
            } while (recall.getStatus() == 1);
            assertEquals(4, recall.getStatus());
            assertEquals("2", recall.getSeqRegion());

            longPress(messages, 0, R.id.tv_chat_content, chat.getString(R.string.delete));
            tapPopup(chat.getString(R.string.clear_local_message));
            await("bob's message gone", () -> messages.getAdapter().getCount() == 1);
        }
    }

    /** Long-presses a row of the session list and taps an entry of its menu. */
    static void longPressRow(ListView list, String name, String entry) {
        int position = position(list, name);
        list.getOnItemLongClickListener().onItemLongClick(list, ViewFinder.shown(shownRow(list, position)), position, position);
        tapMenuEntry(entry);
    }

    @Test
    public void aChatSetOnTopStaysFirstAndADeletedChatStaysGone() throws Exception {
        SessionListActivity sessions = (SessionListActivity) home.getCurrentActivity();
        ListView list = sessions.findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, "bob");
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            await("bob's and the team's rows", () -> row(list, "Bob") != null && row(list, "Team") != null);
            longPressRow(list, "Bob", sessions.getString(R.string.set_session_top));
            // (a list made while the cache was re-sorting shows the mark before the row moves up)
            await("bob's row on top", () -> position(list, "Bob") == 0
                    && row(list, "Bob").findViewById(R.id.top_icon).getVisibility() == View.VISIBLE);

            carol.say(room, MessageResolver.getMessageSubType(0), "hi team");
            await("the team's new message", () -> "2".equals(text(row(list, "Team"), R.id.count_badge_view)));
            assertEquals(0, position(list, "Bob"));

            longPressRow(list, "Team", sessions.getString(R.string.delete_from_session));
            tapPopup(sessions.getString(R.string.clear_local_message));
            await("the team's row gone", () -> row(list, "Team") == null);
            bob.say(withBob, MessageResolver.getMessageSubType(0), "still here");
            await("bob's new message", () -> "still here".equals(text(row(list, "Bob"), R.id.ItemText)));
            assertEquals(-1, position(list, "Team"));
            assertEquals(View.VISIBLE, row(list, "Bob").findViewById(R.id.top_icon).getVisibility());
        }
    }

    @Test
    public void chatsMutedHereAndOneSetOnTopOnAnotherDeviceHoldAfterANewLogin() throws Exception {
        ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
        try (ChatPeer bob = new ChatPeer(server, "bob"); ChatPeer carol = new ChatPeer(server, "carol")) {
            String room = carol.createRoom("Team", alice.uid, "bob");
            carol.say(room, MessageResolver.getMessageSubType(0), "hi team");
            bob.say(withBob, MessageResolver.getMessageSubType(0), "hi alice");
            await("bob's and the team's rows", () -> row(list, "Bob") != null && row(list, "Team") != null);
            // the group's info screen mutes the team
            SessionActivity chat = open(list, "Team");
            ViewFinder.tap(chat, R.id.right_icon);
            ViewFinder.tap(started(com.mivaro.snmessenger.meetingInfo.RoomInfoActivity.class), R.id.new_message_notification_button);
            await("the team muted", () -> row(list, "Team").findViewById(R.id.mute).getVisibility() == View.VISIBLE);
            // and Bob's chat from its settings (the list takes no second tap within a second)
            Thread.sleep(1000);
            ViewFinder.tap(open(list, "Bob"), R.id.right_icon);
            ViewFinder.tap(started(SessionPropertyActivity.class), R.id.new_message_notify);
            await("bob muted", () -> row(list, "Bob").findViewById(R.id.mute).getVisibility() == View.VISIBLE);
            // Alice's other device sets Bob's chat on top, as the app does
            post("/center/session/setSetting.do", "sessionId=" + withBob + "&top=true",
                    ImServer.SESSION_COOKIE + "=" + server.issueSession(alice.uid));

            ListView relisted = ((SessionListActivity) SignIn.company(alice).getCurrentActivity()).findViewById(R.id.session_list);
            await("bob's row on top", () -> row(relisted, "Bob") != null
                    && row(relisted, "Bob").findViewById(R.id.top_icon).getVisibility() == View.VISIBLE);
            assertEquals(0, position(relisted, "Bob"));
            assertEquals(View.VISIBLE, row(relisted, "Team").findViewById(R.id.mute).getVisibility());
            assertEquals(View.VISIBLE, row(relisted, "Bob").findViewById(R.id.mute).getVisibility());
        }
    }

    /** Whether a view shown, or one shown under it, shows a text (or a text containing it). */
    private static boolean shows(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A sticker, which is downloaded, and one message of each other kind that another member's app
     * sends (those of service numbers, agents and robots come in sessions of their own).
     */
    @Test
    public void eachKindOfMessageFromBobShowsInItsBubble() throws Exception {
        String meeting = "'s':'%s','tp':%d,'mN':'555','rN':'12345','ctr':'bob','ctrN':'Bob','st':1,'et':2";
        // the sub type and body of each kind, as Bob's app sends it, and what its bubble shows
        Object[][] kinds = {
                {2, "{'t':'html words'}", "html words"},
                {4, "{'t':'mixed words'}", "mixed words"},
                {13, "{'id':'v1','n':'clip.mp4','sz':100,'du':12,'pid':'p1'}", "0:12"},
                {21, "{'id':'s1','n':'shared.txt','sz':100}", "shared.txt"},
                {23, "{'id':'c1','n':'cloud.txt','sz':100}", "cloud.txt"},
                {25, "{'fid':'r1','n':'received.txt','sz':100}", "received.txt"},
                {31, "{'uid':'carol','n':'Carol','ec':'1003'}", "Carol"},
                {32, "{'sc':'srv1','t':'Helpdesk'}", "Helpdesk"},
                {33, "{'uid':'bob','n':'Bob','t':'Lunch where?','vid':'vote1'}", "Lunch where?"},
                {34, "{'id':'topic1','n':'Roadmap'}", "Roadmap"},
                {35, "{'id':'rp1','desc':'Happy new year'}", "Happy new year"},
                {36, "{'tt':'Chat history','subMsgs':[{'tp':1,'mid':'m1','ctr':'bob','ctrNn':'Bob','subtp':1,'bd':'old words'}]}",
                        "old words"},
                {37, "{'t':'A page','hlk':'http://127.0.0.1/page','desc':'about it'}", "A page"},
                {38, "{'s':'Bob','sid':'bob','rn':'Team','rid':'room1','info':'my friend','us':[{'id':'dave','n':'Dave'}]}",
                        "my friend"},
                {39, "{'uid':'carol','n':'Carol','rs':'let us be friends'}", "let us be friends"},
                {51, "{" + String.format(meeting, "Voice room", 0) + "}", "Voice room"},
                {52, "{" + String.format(meeting, "New room", 0) + "}",
                        RuntimeEnvironment.getApplication().getString(R.string.create_live_success)},
                {53, "{" + String.format(meeting, "Live talk", 0) + "}", "Live talk"},
                {54, "{" + String.format(meeting, "Weekly meeting", 0) + "}", "Weekly meeting"},
                {58, "{" + String.format(meeting, "Launch live", 0) + "}", "Launch live"},
                {59, "{" + String.format(meeting, "Shared live", 0) + "}", "Shared live"},
                {60, "{" + String.format(meeting, "Planned meeting", 1) + "}", "Planned meeting"},
                {63, "{'tp':1,'t':'Notice title','c':'notice content'}", "notice content"},
                {63, "{'tp':2,'uid':'carol','n':'Carol','c':'approve me'}", "approve me"},
                {64, "{'s':'Mail subject','a':'bob@acme','n':'Bob','sd':1}", "Mail subject"},
                {66, "{'n':'doc.docx','sz':100,'lk':'http://127.0.0.1/doc'}", "doc.docx"},
                {67, "{" + String.format(meeting, "Shared meeting", 0) + "}", "Shared meeting"},
                {68, "{'did':'d1','t':'duu words'}", "duu words"},
                {69, "{'id':'g1','n':'group.doc','sz':100,'did':'gd1'}", "group.doc"},
                {70, "{" + String.format(meeting, "Screen share", 2) + "}", "Screen share"},
                {71, "{" + String.format(meeting, "Screen invite", 2) + "}", "Screen invite"},
                {73, "{'t':'Notice','c':'room notice words','n':'Bob'}", "room notice words"},
                {100, "{'head':{'title':'Card title'},'body':[]}", "Card title"},
                {102, "{'cId':'c1','cm':'{\\'head\\':{\\'title\\':\\'Order 42\\'},\\'body\\':{}}'}", "Order 42"},
                {104, "{'title':'Report title','summary':'report summary'}", "report summary"},
                {105, "{'t':'comment words','rid':'rep1','rn':'Report'}", "comment words"},
                {1001, "topic words", "topic words"},
                {1002, "{'t':'topic html'}", "topic html"},
        };
        byte[] sticker = "GIF89a sticker".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            SessionActivity chat = chatWithBob(bob);
            ListView messages = chat.findViewById(R.id.list_view);
            String stickerId = upload("smile.gif", sticker);
            bob.say(withBob, MessageResolver.getMessageSubType(4),
                    "{\"fid\":\"" + stickerId + "\",\"id\":\"smile.gif\",\"sz\":" + sticker.length + "}");
            for (Object[] kind : kinds) {
                bob.say(withBob, (Integer) kind[0], ((String) kind[1]).replace('\'', '"'));
            }

            await("the bubbles", () -> messages.getAdapter().getCount() == kinds.length + 2);
            messages.getAdapter().getView(1, null, messages);
            await("the downloaded sticker", () -> downloaded(stickerId, sticker, true));
            java.util.List<String> notShown = new java.util.ArrayList<>();
            for (int i = 0; i < kinds.length; i++) {
                if (!shows(messages.getAdapter().getView(i + 2, null, messages), (String) kinds[i][2])) {
                    notShown.add(kinds[i][0] + ": " + kinds[i][2]);
                }
            }
            assertEquals(java.util.Collections.emptyList(), notShown);
        }
    }
}
