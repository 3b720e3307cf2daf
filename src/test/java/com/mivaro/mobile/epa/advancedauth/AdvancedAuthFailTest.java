package com.mivaro.mobile.epa.advancedauth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.Utils.ModuleInfoUtil;
import com.mivaro.mobile.epa.advancedauth.bean.AdvancedAuthInfoBeanNew;
import com.mivaro.mobile.epa.advancedauth.bean.BasicBean;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthHelper;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.snmessenger.PayStandIn;
import com.mivaro.snmessenger.ViewFinder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The advanced authentication's failure page, as the authentication screen shows it when the ID
 * check of a real-name verified account answers with a failure. The screen's own checks are not
 * passed (the pay stand-in refuses its exchange, which ends the screen as failed): the test hands it
 * the account's status and the ID check's answer that would follow them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedAuthFailTest {

    @Before
    public void setUp() throws Exception {
        PayStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        // as the wallet's base activity hands the application to the kits and the network kit
        EpaKitsApplication.setContext(app);
        NetKitApplication.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        PayStandIn.unset();
    }

    @Test
    public void failedIdCheckShowsTheCausesAndTheHotline() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdvancedAuthHelper.instance.doAdvancedRealName(host, "2", SourceConfig.SourceType.SN_ANDROID, "3.14.1", "1", "",
                null, result -> { });
        Intent started = shadowOf(host).getNextStartedActivity();
        AdvancedAuthActivity page = Robolectric.buildActivity(AdvancedAuthActivity.class, started).setup().get();

        ModuleInfoUtil.setAuthInfoBean(new AdvancedAuthInfoBeanNew(new JSONObject().put("realityStatus", "1")));
        page.idOcrResultNext(new BasicBean(new JSONObject().put("responseCode", "9999")), null);
        page.getFragmentManager().executePendingTransactions();

        TextView cause = (TextView) ViewFinder.shown(page, R.id.cause);
        assertTrue(cause.getText().toString(), cause.getText().toString().contains("身份证有效期已过期"));
        TextView hotline = (TextView) ViewFinder.shown(page, R.id.frame);
        assertTrue(hotline.getText().toString(), hotline.getText().toString().endsWith("90000"));
    }
}
