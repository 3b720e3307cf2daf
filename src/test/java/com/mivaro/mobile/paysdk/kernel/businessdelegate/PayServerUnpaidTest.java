package com.mivaro.mobile.paysdk.kernel.businessdelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.view.CustomedToast;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.BusinessQueryResult;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.net.BusinessDelegateNetDataHelper;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.kernel.config.ConfigNetwork;
import com.mivaro.mobile.paysdk.kernel.config.KernelConfig;
import com.mivaro.mobile.paysdk.kernel.utils.net.model.CashierBean;
import com.mivaro.mobile.paysdk.kernel.wap.PaySdkWapActivity;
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
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import payserver.PayServer;

/**
 * The cashier's order query (bank-signing page, entrustPayResult) against the local pay server
 * stand-in, reached through the pay.server setting: the order is not paid, so the page stays open
 * without a paid result. The cashier's H5 container gives the device's details only to pages on
 * the host it was started with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayServerUnpaidTest {

    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        System.setProperty(Environment_Config.PAY_SERVER_PROPERTY, server.baseUrl());
        ConfigNetwork.getInstance().setUrl(KernelConfig.getEnviroment());
        Application app = RuntimeEnvironment.getApplication();
        // as EPAPluginBaseActivity hands the application to the kits, the network kit and the cashier
        EpaKitsApplication.setContext(app);
        NetKitApplication.getInstance().setContext(app);
        CashierApplication.setmContext(app);
        // the kits show their messages in an overlay toast
        ShadowSettings.setCanDrawOverlays(true);
        CustomedToast.instance = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(Environment_Config.PAY_SERVER_PROPERTY);
        ConfigNetwork.getInstance().setUrl(KernelConfig.getEnviroment());
        server.close();
    }

    @Test
    public void orderQueryEndsUnpaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayBankSigningActivity.class)
                .putExtra("payOrderId", "P20261214001")
                .putExtra("url", "https://bank.example/sign")
                .putExtra("htmlData", "<html><body>sign</body></html>");
        PayBankSigningActivity page = Robolectric.buildActivity(PayBankSigningActivity.class, intent).setup().get();

        page.queryOrderStatus();
        // the reply comes back to the main looper
        ViewFinder.await("the query's message", () -> shownMessage() != null);

        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/sdkservice/entrustpayresult/entrustPayResult.do"));
        // the query's failure path: the server's message is shown and the page stays, unpaid
        assertEquals(PayServer.MSG_UNPAID, shownMessage());
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void queryReplyWithoutDataShowsItsMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayBankSigningActivity.class)
                .putExtra("payOrderId", "P20261214001")
                .putExtra("url", "https://bank.example/sign")
                .putExtra("htmlData", "<html><body>sign</body></html>");
        PayBankSigningActivity page = Robolectric.buildActivity(PayBankSigningActivity.class, intent).setup().get();
        // a refusal that carries only a code and a message, no response data
        JSONObject reply = new JSONObject();
        reply.put("responseCode", "5015");
        reply.put("responseMsg", "order busy");

        new BusinessDelegateNetDataHelper<BusinessQueryResult>()
                .createBeanResponseListener(page.queryListener, BusinessQueryResult.class)
                .onResponse(new CashierBean(reply));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("order busy", shownMessage());
        assertFalse(page.isFinishing());
    }

    @Test
    public void laterMessageOutlastsEarlierOnesEnd() {
        Application app = RuntimeEnvironment.getApplication();
        // two messages in a row: the first is due to go after 2 s, the second after 4 s
        CustomedToast.show(app, "first", 2000, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        CustomedToast.show(app, "second", 4000, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // past the first message's end the second is still shown
        assertEquals("second", shownMessage());
    }

    @Test
    public void otherSitesPageGetsNoDeviceInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySdkWapActivity.class)
                .putExtra("url", "https://pay.example/h5")
                .putExtra("isNeedTrustLogin", false);
        PaySdkWapActivity page = Robolectric.buildActivity(PaySdkWapActivity.class, intent).setup().get();
        // the page went on to another site, which asks for the device's details
        page.webView.loadUrl("https://other.example/");

        page.handleJsPrompt("{\"methodName\":\"getFullDeviceInfo\",\"jsonValue\":{\"callback\":\"cb\",\"isAgreePermission\":true}}",
                new JsPromptResult(r -> { }));

        assertEquals("https://other.example/", shadowOf(page.webView).getLastLoadedUrl());
    }

    private static String shownMessage() {
        CustomedToast toast = CustomedToast.instance;
        return toast == null || toast.messageView.getText().length() == 0 ? null : toast.messageView.getText().toString();
    }
}
