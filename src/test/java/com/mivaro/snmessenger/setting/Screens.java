package com.mivaro.snmessenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.sync.LoginUtils;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import imserver.ImServer;

/**
 * The steps the jobs of the mine tab share: the stand-in server and a sign-in to the home screen,
 * the wait for the app's background work, the screen that a tap opened and a menu's row.
 */
public final class Screens {

    /** The account the jobs of the mine tab sign in with. */
    public static final ImServer.Account ALICE =
            new ImServer.Account("10001", "acme", "alice", "13800000000", "Alice", "secret1");

    private Screens() {
    }

    /**
     * Starts the stand-in server holding the account, which may use the functions named, and
     * points the app at it.
     */
    public static ImServer start(ImServer.Account account, String... functions) throws Exception {
        ImServer server = SignIn.start(account);
        server.grant(account.uid, functions);
        return server;
    }

    /** Signs the account in from the login screen and waits for what the login starts: its data sync. */
    public static HomeActivity signIn(ImServer.Account account) {
        HomeActivity home = SignIn.company(account);
        com.mivaro.snmessenger.ViewFinder.await("the login's data sync", () -> !LoginUtils.isSyncThreadRunning());
        return home;
    }

    /** Taps the view of the id on the tab of the home screen and opens the screen that it starts. */
    public static <T extends Activity> T openFromTab(HomeActivity home, String tag, int id, Class<T> cls) {
        SignIn.tab(home, tag).findViewById(id).performClick();
        return next(home, cls);
    }

    /** Taps the entry of the id on the home screen's "Me" tab as a user would ({@link ViewFinder#tap}) and opens the screen that it starts. */
    public static <T extends Activity> T openFromMine(HomeActivity home, int id, Class<T> cls) {
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_MINE), id);
        return next(home, cls);
    }

    /** Taps the view with the id as a user would ({@link ViewFinder#tap}) and returns the screen that it opens. */
    public static Activity open(Activity screen, int id) {
        ViewFinder.tap(screen, id);
        return SignIn.next(screen);
    }

    /** Signs the account in and opens its posts (the screen of the given class) from its own page on the mine tab. */
    public static <T extends Activity> T ownPosts(ImServer.Account account, Class<T> cls) {
        SelfInfoActivity self = openFromMine(signIn(account), R.id.self_info_item, SelfInfoActivity.class);
        ViewFinder.tap(self, R.id.dynamic_layout);
        return next(self, cls);
    }

    /**
     * Runs what the main looper has, and what it is given for the next two seconds (a screen's
     * delayed work); what the app's threads or the server answer later, the callers await.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Opens the screen that the last tap on a screen started (once it has, which may be after a server
     * answer), which must be of the given class.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        ViewFinder.await("a screen opened from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * Taps the row of the list at the position as a user would: the list scrolled to it in its
     * window, and the row shown there ({@link ViewFinder#shown}).
     */
    public static void tapRow(android.widget.AbsListView list, int position) {
        ViewFinder.shown(list);
        list.setSelection(position);
        ViewFinder.shown(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position + " shown", row);
        ViewFinder.shown(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the row of the menu that shows last (a popup window) whose text is the given one. */
    public static void tapMenu(String text) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View row = com.mivaro.snmessenger.ViewFinder.find(content, text);
        assertNotNull("no menu row " + text, row);
        // a row of a list of rows, or a view that takes the tap itself
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> rows = (AdapterView<?>) row.getParent();
            int position = rows.getPositionForView(row);
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        }
        settle();
    }

    /**
     * Takes a photo from the add-picture menu that shows last: the device's storage is there, the
     * camera is allowed, and the camera app writes the bytes into the file it was handed.
     */
    public static void takePhoto(Activity screen, byte[] photo) throws java.io.IOException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        tapMenu(screen.getString(R.string.photograph));
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        java.nio.file.Files.write(com.mivaro.snmessenger.util.PicUtil.sCameraFileSource.toPath(), photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Shows the first picture of a topic's picture grid, which the app downloads from the file store. */
    public static void awaitPicture(android.widget.GridView pictures, byte[] bytes) {
        String fileId = ((com.mivaro.imengine.model.DynamicStateMediaBean) pictures.getAdapter().getItem(0)).getFileId();
        pictures.getAdapter().getView(0, null, pictures);
        com.mivaro.snmessenger.ViewFinder.await(() -> {
            java.io.File cached = com.mivaro.snmessenger.downloader.PictureDisplayer.getCachedBitmapFile(fileId,
                    "permanent", com.mivaro.imengine.http.util.DownloaderConstant.PictureSize.THUM500X500, false);
            return cached != null && cached.length() == bytes.length;
        });
    }
}
