package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.ViewFinder.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.github.hiteshsondhi88.libffmpeg.ShadowArmArchHelper;
import com.github.hiteshsondhi88.libffmpeg.ShadowFFmpegUtil;
import com.mivaro.imengine.entity.http.ShortVideoEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.browser.IMJsInterface;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.shortvideo.ShortVideoListActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import imserver.ImServer;
import imserver.VideoPortalApi;
import imserver.WorkbenchApi;

/**
 * Short videos from the video portal: one shared into a chat as the card the app sends opens with
 * the praise and view counts the portal holds, and the user's praise is kept there and taken back;
 * the feed that a web page opens lists the portal's videos a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArmArchHelper.class, ShadowFFmpegUtil.class, pl.droidsonroids.gif.ShadowGifInfoHandle.class})
public class ShortVideoJobTest {

    /** A new signed-in account for each test: its chats and database start empty. */
    private static int accounts;
    private ImServer.Account me;
    private ImServer server;
    private VideoPortalApi portal;

    @Before
    public void start() throws Exception {
        me = new ImServer.Account("vid" + (++accounts), "acme", "500" + accounts, "1360000000" + accounts, "Vera", "pw");
        server = ChatJobTest.start(me);
        portal = VideoPortalApi.of(server);
    }

    @After
    public void tearDown() throws Exception {
        SignIn.stop(server);
        ChatJobTest.fileProviderRoots().clear();
    }

    private static String text(ShortVideoListActivity screen, int id) {
        return ((TextView) ViewFinder.shown(screen, id)).getText().toString();
    }

    /** The title that the feed's page at a position shows, once the pager has laid it out. */
    private static String titleAt(ViewPager2 pager, int position) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder page = ((androidx.recyclerview.widget.RecyclerView)
                ((ViewPager2) ViewFinder.shown(pager)).getChildAt(0)).findViewHolderForAdapterPosition(position);
        return page == null || page.itemView.findViewById(R.id.tv_title) == null ? null
                : ((TextView) ViewFinder.shown(page.itemView.findViewById(R.id.tv_title))).getText().toString();
    }

    @Test
    public void aVideoSharedIntoTheChatOpensWithItsCountsAndTakesTheUsersPraise() throws Exception {
        String cover = ChatJobTest.upload("harbour.jpg", "the cover".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        portal.add("cid-1", "Harbour at dawn", ServerAddress.get(RuntimeEnvironment.getApplication())
                + "/covers/harbour.jpg", ServerAddress.get(RuntimeEnvironment.getApplication()) + "/videos/harbour.mp4", 12, 1, 3);
        portal.praise("carol", "cid-1", true);
        portal.view("cid-1");
        portal.view("cid-1");
        HomeActivity home = SignIn.company(me);
        try (ChatPeer bob = new ChatPeer(server, "bob")) {
            // bob forwards the video from its page: the card carries the portal's share page of it
            ShortVideoEntity video = new ShortVideoEntity();
            video.setCid("cid-1");
            video.setTitle("Harbour at dawn");
            video.setImageUrl(ServerAddress.get(RuntimeEnvironment.getApplication()) + "/covers/harbour.jpg");
            video.setShareModes(new ArrayList<>(Arrays.asList(1, 3)));
            String share = Uri.parse(HttpConstants.URL_SHORT_VIDEO_SHARE).buildUpon().appendQueryParameter("cid", "cid-1")
                    .appendQueryParameter("title", video.getTitle()).appendQueryParameter("shareModes", "1,3")
                    .appendQueryParameter("imageUrl", video.getImageUrl()).build().toString();
            bob.say(me.uid + "_bob", MessageResolver.getMessageSubType(95),
                    SessionTools.createShortVideoCardMessage(video, share, cover, 412, 733).getMsgBody());

            ListView list = ((SessionListActivity) home.getCurrentActivity()).findViewById(R.id.session_list);
            await("bob's row", () -> ChatJobTest.row(list, "Bob") != null);
            SessionActivity chat = ChatJobTest.open(list, "Bob");
            ListView messages = chat.findViewById(R.id.list_view);
            await("the card", () -> messages.getAdapter().getCount() == 1);
            ViewFinder.tap(ChatJobTest.shownRow(messages, 0).findViewById(R.id.card_content));

            ShortVideoListActivity screen = ChatJobTest.started(ShortVideoListActivity.class);
            // it plays (the play service's batch address gives its address, with no fall back to its play
            // address), and the portal is told of the view
            await("the video prepared", () -> screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
            assertEquals(Arrays.asList("batch/urlplay cid-1"), imserver.PlayApi.of(server).asked());
            await("the view reported", () -> portal.viewCount("cid-1") == 3);
            // the counts the portal held when asked: the view of this play counted, or not yet
            await("the counts held", () -> "1".equals(text(screen, R.id.tv_thumb_up))
                    && (screen.getString(R.string.views_format, 2).equals(text(screen, R.id.tv_views))
                    || screen.getString(R.string.views_format, 3).equals(text(screen, R.id.tv_views))));
            assertEquals("Harbour at dawn", text(screen, R.id.tv_title));

            ViewFinder.tap(screen, R.id.btn_thumb_up);
            await("her praise held", () -> portal.praiseCount("cid-1") == 2);
            assertEquals("2", text(screen, R.id.tv_thumb_up));
            ViewFinder.tap(screen, R.id.btn_thumb_up);
            await("her praise taken back", () -> portal.praiseCount("cid-1") == 1);
            assertEquals("1", text(screen, R.id.tv_thumb_up));
        }
    }

    @Test
    public void aPageWhoseViewIsMadeAgainShowsItsVideoPreparedAgain() throws Exception {
        portal.add("cid-1", "Harbour at dawn", ServerAddress.get(RuntimeEnvironment.getApplication())
                + "/covers/harbour.jpg", ServerAddress.get(RuntimeEnvironment.getApplication()) + "/videos/harbour.mp4", 12, 1, 3);
        SignIn.company(me);
        ShortVideoListActivity screen = Robolectric.buildActivity(ShortVideoListActivity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), ShortVideoListActivity.class).putExtra("cid", "cid-1")
                .putExtra("title", "Harbour at dawn")).setup().get();
        await("the video prepared", () -> screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE);

        // the pager takes the page's view down and makes it again
        androidx.fragment.app.Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        await("the video prepared again", () -> page.getView().findViewById(R.id.pb_loading).getVisibility() == View.GONE);
    }

    @Test
    public void theFeedAWebPageOpensListsThePortalsVideosPageByPage() throws Exception {
        for (int i = 1; i <= ShortVideoListActivity.PAGE_SIZE + 3; i++) {
            portal.add("cid-" + i, "Video " + i, ServerAddress.get(RuntimeEnvironment.getApplication()) + "/covers/" + i + ".jpg",
                    ServerAddress.get(RuntimeEnvironment.getApplication()) + "/videos/" + i + ".mp4", 10, 1);
        }
        String page = ServerAddress.get(RuntimeEnvironment.getApplication()) + "/ewpMobile/index-mobile.html?isNew=true";
        WorkbenchApi.of(server).add(me.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("douya", "Short videos", WorkbenchApi.APP_TYPE_WEB, page));
        server.grant(me.uid, "IAPP");
        HomeActivity home = SignIn.company(me);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Short videos");
        BrowserActivity browser = (BrowserActivity) SignIn.next(home);
        WebView web = ViewFinder.first(browser.getWindow().getDecorView(), WebView.class);
        // the page's script opens the feed
        ((IMJsInterface) shadowOf(web).getJavascriptInterface(IMJsInterface.JS_INTERFACE_NAME)).startShortVideoList();

        ShortVideoListActivity feed = (ShortVideoListActivity) SignIn.next(browser);
        ViewPager2 pager = feed.findViewById(R.id.viewPager);
        await("the first page", () -> pager.getAdapter().getItemCount() == ShortVideoListActivity.PAGE_SIZE);
        await("the first video", () -> "Video 1".equals(titleAt(pager, 0)));
        pager.setCurrentItem(ShortVideoListActivity.PAGE_SIZE - 1, false);
        await("the second page", () -> pager.getAdapter().getItemCount() == ShortVideoListActivity.PAGE_SIZE + 3);
        pager.setCurrentItem(ShortVideoListActivity.PAGE_SIZE + 2, false);
        await("the last video", () -> ("Video " + (ShortVideoListActivity.PAGE_SIZE + 3))
                .equals(titleAt(pager, ShortVideoListActivity.PAGE_SIZE + 2)));

        // a swipe past the last video says it is the end
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        await("the end's toast", () -> feed.getString(R.string.on_bottom).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void swipingOnBeforeTheNextPageArrivesAsksForItOnce() throws Exception {
        for (int i = 1; i <= ShortVideoListActivity.PAGE_SIZE + 3; i++) {
            portal.add("cid-" + i, "Video " + i, ServerAddress.get(RuntimeEnvironment.getApplication()) + "/covers/" + i + ".jpg",
                    ServerAddress.get(RuntimeEnvironment.getApplication()) + "/videos/" + i + ".mp4", 10, 1);
        }
        String page = ServerAddress.get(RuntimeEnvironment.getApplication()) + "/ewpMobile/index-mobile.html?isNew=true";
        WorkbenchApi.of(server).add(me.uid, "r1", "Staff", "g1", "Office",
                new WorkbenchApi.App("douya", "Short videos", WorkbenchApi.APP_TYPE_WEB, page));
        server.grant(me.uid, "IAPP");
        HomeActivity home = SignIn.company(me);
        SignIn.tab(home, HomeTabView.TAB_WORKBENCH);
        SignIn.tapApp(home, "Short videos");
        BrowserActivity browser = (BrowserActivity) SignIn.next(home);
        WebView web = ViewFinder.first(browser.getWindow().getDecorView(), WebView.class);
        ((IMJsInterface) shadowOf(web).getJavascriptInterface(IMJsInterface.JS_INTERFACE_NAME)).startShortVideoList();
        ShortVideoListActivity feed = (ShortVideoListActivity) SignIn.next(browser);
        ViewPager2 pager = feed.findViewById(R.id.viewPager);
        await("the first page", () -> pager.getAdapter().getItemCount() == ShortVideoListActivity.PAGE_SIZE);

        // three of the last five videos, before the second page comes
        pager.setCurrentItem(ShortVideoListActivity.PAGE_SIZE - 5, false);
        pager.setCurrentItem(ShortVideoListActivity.PAGE_SIZE - 4, false);
        pager.setCurrentItem(ShortVideoListActivity.PAGE_SIZE - 3, false);
        await("the second page", () -> pager.getAdapter().getItemCount() >= ShortVideoListActivity.PAGE_SIZE + 3);
        await("every request answered", SignIn::businessTasksRun);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(ShortVideoListActivity.PAGE_SIZE + 3, pager.getAdapter().getItemCount());
    }
}
