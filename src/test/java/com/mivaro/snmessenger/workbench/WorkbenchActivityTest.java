package com.mivaro.snmessenger.workbench;

import static com.mivaro.snmessenger.login.SignIn.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactRootView;
import com.mivaro.mobile.mp.sloader.SMPPath;
import com.mivaro.mobile.mp.sloader.preloadreact.PreLoadReactActivity;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.browser.IMJsInterface;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import imserver.ImServer;
import imserver.MiniProgramApi;
import imserver.WorkbenchApi;

/**
 * The workbench tab: the apps the server gives the user's role, opened as their type says (a web
 * app in the app's browser, a mini-program in its host, fetched from the mini-program service), and
 * the folders of the user's popular row, which open with their apps, the apps the app center adds to
 * that row or takes out of it, and the user's to-do entries.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchActivityTest {

    private ImServer server;
    private String http;

    @Before
    public void start() throws Exception {
        server = SignIn.start(ALICE);
        http = server.startHttp();
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    /** Signed in, with the workbench among the account's functions: its tab. */
    private HomeActivity workbench() {
        server.grant(ALICE.uid, "IAPP");
        HomeActivity home = SignIn.company(ALICE);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        return home;
    }

    @Test
    public void theServersAppsShowAndOpenInTheBrowserOrTheMiniProgramHost() throws Exception {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app2", "Rooms", WorkbenchApi.APP_TYPE_MINI_PROGRAM, "mprooms"));
        MiniProgramApi.of(server).add("mprooms", "Rooms", "1.0.2", "render('rooms')");
        HomeActivity home = workbench();

        SignIn.tapApp(home, "Leave");
        Intent web = shadowOf(home).getNextStartedActivity();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, web).setup().get();
        WebView page = ViewFinder.first(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(http + "/apps/leave", shadowOf(page).getLastLoadedUrl());

        giveNativeLibraryDir();
        SignIn.tapApp(home, "Rooms");
        Intent mp = shadowOf(home).getNextStartedActivity();
        PreLoadReactActivity host = Robolectric.buildActivity(PreLoadReactActivity.class, mp).setup().get();
        ViewFinder.await(() -> host.getReactNativeHost() != null);
        ReactRootView root = ViewFinder.first(host.getWindow().getDecorView(), ReactRootView.class);
        assertEquals("mprooms", root.getAppProperties().getString("appId"));
        assertEquals("render('rooms')", new String(Files.readAllBytes(
                new File(SMPPath.getSMPBundlePath(host, "mprooms")).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aWebAppTheServerHasNotAuthorisedGetsNeitherTheUserNorTheDeviceFromTheOldCalls() throws Exception {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        HomeActivity home = workbench();
        SignIn.tapApp(home, "Leave");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        WebView page = ViewFinder.first(browser.getWindow().getDecorView(), WebView.class);

        // the page's script asks the old way, without asking for its open interfaces first
        IMJsInterface bridge = (IMJsInterface) shadowOf(page).getJavascriptInterface(IMJsInterface.JS_INTERFACE_NAME);
        bridge.getUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(http + "/apps/leave", shadowOf(page).getLastLoadedUrl());
        bridge.getMobileUniqueID();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(http + "/apps/leave", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theSearchFindsTheListedAppByAPartOfItsName() {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave request", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app2", "Expenses", WorkbenchApi.APP_TYPE_WEB, http + "/apps/expenses"));
        HomeActivity home = workbench();
        ViewFinder.await("the apps on the workbench", () -> ViewFinder.find(home, "Leave request") != null);

        home.getCurrentActivity().findViewById(R.id.title_search).performClick();
        Activity search = SignIn.next(home.getCurrentActivity());
        EditText input = search.findViewById(R.id.title_text);
        input.setText("leave");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView found = search.findViewById(R.id.result_list);
        ViewFinder.await("the app found", () -> found.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals("app1", ((WorkbenchAppBean) found.getAdapter().getItem(0)).getAppCode());
    }

    @Test
    public void aMiniProgramTheServerDoesNotHoldIsNotLoadedAndItsScreenCloses() {
        Activity home = SignIn.company(ALICE);
        giveNativeLibraryDir();
        WorkbenchAppTools.loadMPWithCurrentApp(home, "mpgone");
        PreLoadReactActivity host = Robolectric.buildActivity(PreLoadReactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewFinder.await(host::isFinishing);
        assertEquals("小程序数据加载失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertNull(host.getReactNativeHost());
    }

    @Test
    public void aNewVersionWhoseDownloadFailedIsFetchedAtTheNextOpening() throws Exception {
        Activity home = SignIn.company(ALICE);
        giveNativeLibraryDir();
        MiniProgramApi.of(server).add("mprooms", "Rooms", "1.1.3", "render('rooms')");
        openMiniProgram(home, "mprooms");

        // the new version's download breaks off: the mini-program opens on the bundle it has
        MiniProgramApi.of(server).add("mprooms", "Rooms", "1.1.4", "render('rooms 2')");
        File download = new File(SMPPath.getSMPDownloadPath(home, "mprooms") + ".tmp");
        assertTrue(download.mkdirs());
        openMiniProgram(home, "mprooms");
        assertTrue(download.delete());

        openMiniProgram(home, "mprooms");
        assertEquals("render('rooms 2')", new String(Files.readAllBytes(
                new File(SMPPath.getSMPBundlePath(home, "mprooms")).toPath()), StandardCharsets.UTF_8));
    }

    /** Opens the mini-program in its host, waits until the host has loaded it and closes the host. */
    private static void openMiniProgram(Activity home, String appId) {
        WorkbenchAppTools.loadMPWithCurrentApp(home, appId);
        ActivityController<PreLoadReactActivity> controller = Robolectric.buildActivity(PreLoadReactActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ViewFinder.await(() -> controller.get().getReactNativeHost() != null);
        controller.pause().stop().destroy();
    }

    @Test
    public void theRoleMenuSwitchesTheWorkbenchToTheRolePicked() {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        WorkbenchApi.of(server).add(ALICE.uid, "r2", "Manager", "g2", "Team",
                new WorkbenchApi.App("app3", "Approvals", WorkbenchApi.APP_TYPE_WEB, http + "/apps/approvals"));
        HomeActivity home = workbench();
        Activity bench = home.getCurrentActivity();
        TextView title = bench.findViewById(R.id.title_text);
        ViewFinder.await(() -> title.getText().length() > 0);
        String other = "Staff".contentEquals(title.getText()) ? "Manager" : "Staff";

        bench.findViewById(R.id.role_select).performClick();
        ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        roles.measure(0, 0);
        for (int i = 0; i < roles.getCount(); i++) {
            if (other.equals(((WorkbenchRoleBean) roles.getItemAtPosition(i)).getRoleName())) {
                roles.performItemClick(null, i, i);
            }
        }
        assertEquals(other, title.getText().toString());
    }

    @Test
    public void anAppAddedToThePopularRowIsKeptByTheServerAndShownOnTheWorkbench() {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        HomeActivity home = workbench();
        String addCommon = home.getString(R.string.add_common);
        // the edit screen reads the role's apps from storage once, as it opens: they are there once the workbench shows them
        ViewFinder.await("the apps on the workbench", () -> ViewFinder.find(home, "Leave") != null);
        // the popular row's fetches (the login's sync, the workbench's after its tree) are stored before the save, so that neither stores the old row after it
        ViewFinder.await("the popular row's fetches", () -> !com.mivaro.snmessenger.sync.LoginUtils.isSyncThreadRunning()
                && SignIn.businessTasksRun());
        SignIn.tapApp(home, addCommon);
        // the workbench's popular row, which holds the add entry
        View popular = ViewFinder.find(home, addCommon);
        while (!(popular instanceof RecyclerView)) {
            popular = (View) popular.getParent();
        }
        RecyclerView row = (RecyclerView) popular;
        WorkbenchPopularEditActivity edit = Screens.next(home, WorkbenchPopularEditActivity.class);
        ViewFinder.await("the role's apps", () -> ViewFinder.find(edit.findViewById(R.id.rv_app_grid), "Leave") != null);
        ((View) ViewFinder.find(edit.findViewById(R.id.rv_app_grid), "Leave").getParent()).findViewById(R.id.edit_icon).performClick();
        edit.findViewById(R.id.completed).performClick();
        ViewFinder.await("the popular row saved", edit::isFinishing);

        // the row, as the server answers it: the app, then the add entry
        ViewFinder.await("the popular app on the workbench", () -> row.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder first = row.getAdapter().createViewHolder(row, row.getAdapter().getItemViewType(0));
        row.getAdapter().bindViewHolder(first, 0);
        assertEquals("Leave", ((TextView) first.itemView.findViewById(R.id.base_app_name)).getText().toString());
    }

    @Test
    public void aFolderOfThePopularRowOpensWithItsApps() throws Exception {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app2", "Expenses", WorkbenchApi.APP_TYPE_WEB, http + "/apps/expenses"));
        // the popular row as the user saved it (on another device): a folder of the two apps
        WorkbenchApi.of(server).savePopulars(ALICE.uid, "[{\"type\":\"2\",\"name\":\"Daily\",\"content\":"
                + "[{\"id\":\"app1\",\"type\":0},{\"id\":\"app2\",\"type\":0}]}]");
        HomeActivity home = workbench();
        ViewFinder.await("the folder on the workbench", () -> ViewFinder.find(home, "Daily") != null);

        // the row as the window lays it out (the search above laid it out as tall as it needed)
        View row = ViewFinder.shown(home.getCurrentActivity().findViewById(R.id.tab_app_view));
        View cell = (View) ViewFinder.find(row, "Daily").getParent();
        // the folder's name stands below its icon, and the drag highlight is hidden
        assertTrue(cell.findViewById(R.id.base_app_name).getTop() >= cell.findViewById(R.id.folder_icon).getBottom());
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.app_icon_background).getVisibility());
        // an app cell of the row, as tall as the folder's, shows its name below its icon
        View add = (View) ViewFinder.find(row, home.getString(R.string.add_common)).getParent();
        assertTrue(ViewFinder.shown(add.findViewById(R.id.base_app_name)).getTop() >= add.findViewById(R.id.base_app_icon).getBottom());
        ViewFinder.tap(cell.findViewById(R.id.folder_icon));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View folder = popup.getContentView();
        View apps = ViewFinder.shown(folder.findViewById(R.id.sub_recycler_view));
        assertNotNull(ViewFinder.find(apps, "Leave"));
        assertNotNull(ViewFinder.find(apps, "Expenses"));

        // a tap on the free part of the popup, halfway between its last row of apps and its bottom, closes it
        ViewGroup rows = (ViewGroup) apps;
        int[] at = new int[2];
        folder.getLocationInWindow(at);
        float x = at[0] + folder.getWidth() / 2f;
        float y = at[1] + (apps.getTop() + rows.getChildAt(rows.getChildCount() - 1).getBottom() + folder.getHeight()) / 2f;
        com.mivaro.calendar.CalendarScreens.tap(folder.getRootView(), x, y);
        assertFalse(popup.isShowing());
    }

    @Test
    public void aToDoEntryShowsItsCountAndOpensItsPage() {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        WorkbenchApi.of(server).addToDo(ALICE.uid, "app7", "Approvals", 3, http + "/todo/approvals");
        HomeActivity home = workbench();
        ViewFinder.await("the to-do on the workbench", () -> ViewFinder.find(home, "Approvals") != null);

        View todos = ViewFinder.shown(home.getCurrentActivity().findViewById(R.id.todo_recycler_view));
        View entry = (View) ViewFinder.find(todos, "Approvals").getParent();
        assertEquals("3", ((TextView) entry.findViewById(R.id.todo_count)).getText().toString());
        ViewFinder.tap(entry);
        assertEquals(http + "/todo/approvals", shadowOf(home).getNextStartedActivity()
                .getStringExtra(com.mivaro.imengine.util.EventUtils.EXTRA_LINK_URL));
    }

    @Test
    public void anAppLongPressedInTheAppCenterIsAddedToThePopularRowAndTakenOutAgain() {
        WorkbenchApi.of(server).add(ALICE.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("app1", "Leave", WorkbenchApi.APP_TYPE_WEB, http + "/apps/leave"));
        HomeActivity home = workbench();
        ViewFinder.await("the apps on the workbench", () -> ViewFinder.find(home, "Leave") != null);
        ViewFinder.tap(home.getCurrentActivity(), R.id.app_center);
        AppCenterActivity center = Screens.next(home, AppCenterActivity.class);
        ViewFinder.await("the role's apps", () -> ViewFinder.find(center.findViewById(R.id.rv_app_grid), "Leave") != null);
        // the app's cell, as the grid lays it out, says the app's name and no other word
        View grid = ViewFinder.shown(center.findViewById(R.id.rv_app_grid));
        assertEquals(Collections.singletonList("Leave"), shownWords((View) ViewFinder.find(grid, "Leave").getParent()));

        longPressApp(center, "Leave");
        com.mivaro.snmessenger.contacts.Acme.tapMenu(R.string.add_common);
        ViewFinder.await("the app added", () -> WorkbenchApi.of(server).popularRow(ALICE.uid).contains("app1"));
        ViewFinder.await(() -> center.getString(R.string.add_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // pressed again, it offers to take the app out of the row
        longPressApp(center, "Leave");
        com.mivaro.snmessenger.contacts.Acme.tapMenu(R.string.remove_common);
        ViewFinder.await("the app taken out", () -> !WorkbenchApi.of(server).popularRow(ALICE.uid).contains("app1"));
    }

    /** Long-presses an app of the app center's grid, as the grid lays it out. */
    private static void longPressApp(AppCenterActivity center, String name) {
        View grid = ViewFinder.shown(center.findViewById(R.id.rv_app_grid));
        ViewFinder.shown(((View) ViewFinder.find(grid, name).getParent()).findViewById(R.id.base_app_icon)).performLongClick();
    }

    /** The texts the shown text views under the view (or the view itself) say, depth first. */
    private static List<String> shownWords(View view) {
        List<String> words = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return words;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.addAll(shownWords(((ViewGroup) view).getChildAt(i)));
        }
        return words;
    }

    /** The app's native library folder, which a device gives every app (the host loads its libraries from it). */
    private static void giveNativeLibraryDir() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }
}
