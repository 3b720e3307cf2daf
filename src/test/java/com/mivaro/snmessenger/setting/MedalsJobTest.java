package com.mivaro.snmessenger.setting;

import static com.mivaro.snmessenger.setting.Screens.ALICE;
import static org.junit.Assert.assertEquals;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ViewFinder;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.login.SignIn;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.selfInfor.WearMedalSettingsActivity;
import com.mivaro.snmessenger.widget.HomeTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imserver.ImServer;
import imserver.MedalApi;
import imserver.OrgApi;

/**
 * The mine tab's medals (the MEDAL function): the user's medal wall opens in the browser, on the server
 * setting's host; a medal of the user's, picked under the portrait's Set photo frame, is worn.
 */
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
        BrowserActivity wall = Screens.openFromTab(home, HomeTabView.TAB_MINE, R.id.my_medals, BrowserActivity.class);
        assertEquals(ServerAddress.get(RuntimeEnvironment.getApplication()) + "/honor/#/medal-wall?uid=" + ALICE.uid,
                wall.getIntent().getStringExtra(EventUtils.EXTRA_LINK_URL));
    }

    @Test
    public void aMedalPickedUnderSetPhotoFrameIsWorn() {
        MedalApi.of(server).add(ALICE.uid, "um1", "Team player", "h1", "m1", false);
        MedalApi.of(server).add(ALICE.uid, "um2", "Top seller", "h2", "m2", false);
        HomeActivity home = Screens.signIn(ALICE);
        SelfInfoActivity self = Screens.openFromTab(home, HomeTabView.TAB_MINE, R.id.self_info_item, SelfInfoActivity.class);
        ViewFinder.tap(self, R.id.portrait_layout);
        Screens.tapMenu(self.getString(R.string.set_picture_frame));
        WearMedalSettingsActivity frames = Screens.next(self, WearMedalSettingsActivity.class);

        ViewFinder.await("the user's medals", () -> ViewFinder.find(frames, "Top seller") != null);
        ViewFinder.tap((android.view.View) ViewFinder.find(frames, "Top seller").getParent());
        ViewFinder.tap(frames, R.id.save);
        ViewFinder.await("the medal worn", () -> OrgApi.of(server).staff(ALICE.uid) != null
                && "um2".equals(OrgApi.of(server).staff(ALICE.uid).card.get("userMedalId")));
    }
}
