package com.mivaro.snmessenger.session;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.setting.Screens;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.DeepSeekApi;
import imserver.ImServer;

/** Messages > DeepSeek (the DEEP_SEEK function): the title bar's button opens the address the server gives. */
@RunWith(RobolectricTestRunner.class)
public class DeepSeekTest {

    private ImServer server;

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void theDeepSeekButtonOpensTheServersAddress() throws Exception {
        server = Screens.start(ALICE, "DEEP_SEEK");
        String link = ServerAddress.get(RuntimeEnvironment.getApplication()) + "/deepseek/";
        DeepSeekApi.of(server).setMobileLink(link);
        HomeActivity home = Screens.signIn(ALICE);
        ViewFinder.tap(SignIn.tab(home, HomeTabView.TAB_CHAT_SESSION), R.id.deep_seek);
        // the address is fetched first
        com.mivaro.snmessenger.ViewFinder.await("the page", () -> org.robolectric.Shadows.shadowOf(
                RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BrowserActivity page = Screens.next(home, BrowserActivity.class);
        assertEquals(link, page.getIntent().getStringExtra(EventUtils.EXTRA_LINK_URL));
    }
}
