package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;

/** The mine tab's medals (the MEDAL function): the user's medal wall opens in the browser, on the server setting's host. */
@RunWith(RobolectricTestRunner.class)
public class MedalsJobTest {

    private ImServer server;

    @Before
    public void start() throws Exception {
        server = Screens.start(ALICE, "MEDAL");
    }

    @After
    public void stop() throws Exception {
        SignIn.stop(server);
    }

    @Test
    public void myMedalsOpenTheUsersMedalWall() {
        HomeActivity home = Screens.signIn(ALICE);
        BrowserActivity wall = Screens.openFromMine(home, R.id.my_medals, BrowserActivity.class);
        assertEquals(ServerAddress.get(RuntimeEnvironment.getApplication()) + "/honor/#/medal-wall?uid=" + ALICE.uid,
                wall.getIntent().getStringExtra(EventUtils.EXTRA_LINK_URL));
    }
}
