package com.mivaro.epa_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.mivaro.epa_plugin.home.HomeActivity;
import com.mivaro.epa_plugin.home.HomeFragment;
import com.mivaro.epa_plugin.redpacket.RedPacketLoginHelper;
import com.mivaro.epa_plugin.router.RoutingActivity;
import com.mivaro.epa_plugin.scan.model.EfsMerchantModel;
import com.mivaro.epa_plugin.scan.net.EfsPresenterKt;
import com.mivaro.mobile.epa.NetworkKits.net.NetKitApplication;
import com.mivaro.mobile.epa.symencrypt.AESEncrypt;
import com.mivaro.mobile.epa.symencrypt.EPAEncryptProxy;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import payserver.PayServer;

/**
 * The messenger enters the wallet through EPAFusionProxy with its function key and its
 * authorisation; a channel with its own login gets the plug-in's router on a "yfbPlugin" address,
 * which opens wallet pages only for its own scheme and only after the host has logged the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletEntryTest {

    /** The wallet's pages call the payment stand-in, which pays nothing. */
    @Before
    public void pointAtThePayStandIn() throws java.io.IOException {
        PayStandIn.get();
    }

    @After
    public void tearDown() {
        PayStandIn.unset();
    }

    @Test
    public void theMessengersWalletKeyOpensTheWalletHomeWithAuthorisedLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> merchant = new HashMap<>();
        merchant.put("sign", "s-1");
        Bundle bundle = new Bundle();
        bundle.putString("senderUserId", "u-1");

        EPAFusionProxy.gotoEPAByAuthLoginWithParameters(host, false, "myWalletPage", merchant, bundle, new AuthListener());

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-1", next.getStringExtra("senderUserId"));
        assertTrue(EpaPluginConfig.isAutoLogin());
        assertEquals("s-1", EpaPluginConfig.getChannelExtras().get("sign"));
        assertEquals(EPAFusionProxy.EPAFusionSourceType.DOUYA_ANDROID.name(), EpaPluginConfig.getChannelSource());
    }

    @Test
    public void theWalletHomeOpensAsTheSingleWalletPage() {
        EpaPluginConfig.setAutoLogin(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getFragmentManager().findFragmentByTag("3") instanceof HomeFragment);
        assertNull(home.findViewById(R.id.hometab_bottomlayout));
    }

    @Test
    public void aChannelWithItsOwnLoginOpensTheRouterOnTheServicesPageCode() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        EPAFusionProxy.gotoEPA(host, EPAFusionProxy.EPAFusionSourceType.EBUY_ANDROID,
                EPAFusionProxy.CallServiceType.BALANCE, new Bundle(), new HostListener(false, false));

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RoutingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yfbPlugin", next.getData().getScheme());
        assertEquals("0005", next.getData().getQueryParameter("PageCode"));
        assertFalse(EpaPluginConfig.isAutoLogin());
    }

    @Test
    public void routerClosesOnAForeignScheme() {
        RoutingActivity router = startRouter("http://route?PageCode=0005", new HostListener(false, false));

        assertTrue(router.isFinishing());
    }

    @Test
    public void routerClosesOnAnAddressWithoutAPageCode() {
        RoutingActivity router = startRouter("yfbPlugin://route", new HostListener(false, false));

        assertTrue(router.isFinishing());
    }

    @Test
    public void walletPageWaitsForTheHostLoginAndClosesWhenItIsRefused() {
        HostListener host = new HostListener(false, false);

        RoutingActivity router = startRouter("yfbPlugin://route?PageCode=0005", host);

        assertEquals(1, host.loginAsked);
        assertTrue(router.isFinishing());
    }

    @Test
    public void aRedPacketLoginThatTheHostRefusesIsReportedAsFailed() {
        EpaPluginConfig.setAutoLogin(false);
        EpaPluginConfig.setFusionListener(new HostListener(false, false));
        final Boolean[] told = {null};

        RedPacketLoginHelper.requireLogin(RuntimeEnvironment.getApplication(), ok -> told[0] = ok);

        assertEquals(Boolean.FALSE, told[0]);
    }

    @Test
    public void aScannedMerchantsGoodsNameArrivesWholeInTheOrderRequest() throws Exception {
        PayServer pay = PayStandIn.get();
        pay.requests.clear();
        NetKitApplication.getInstance().setContext(RuntimeEnvironment.getApplication());
        String pass = EPAEncryptProxy.randomPass;
        EPAEncryptProxy.randomPass = "0123456789abcdef";
        try {
            EfsMerchantModel model = new EfsMerchantModel(new JSONObject().put("merchantNo", "M001")
                    .put("merchantShopName", "Corner Shop").put("goodsName", "Tea & cake")
                    .put("goodsCode", "G01").put("receivablesCode", "R01"));
            model.setAmoutMoney("1200");
            final String[] answer = {null};

            EfsPresenterKt.sendMerchantRequest(model, (ok, message) -> {
                answer[0] = message;
                return Unit.INSTANCE;
            });

            ViewFinder.await("the order's answer", () -> answer[0] != null);
            String query = pay.requests.get(0);
            String data = URLDecoder.decode(query.substring(query.indexOf("&data=") + 6), "UTF-8");
            // the order's fields, read as a query string is read
            Map<String, String> fields = new HashMap<>();
            for (String pair : AESEncrypt.decryptHex(EPAEncryptProxy.randomPass, data).split("&")) {
                String[] field = pair.split("=", 2);
                fields.put(URLDecoder.decode(field[0], "UTF-8"), field.length < 2 ? "" : URLDecoder.decode(field[1], "UTF-8"));
            }
            assertEquals("Tea & cake", fields.get("goodsName"));
            assertEquals("Corner Shop", fields.get("merchantShopName"));
            assertEquals("1200", fields.get("orderAmount"));
        } finally {
            EPAEncryptProxy.randomPass = pass;
        }
    }

    private static RoutingActivity startRouter(String address, HostListener host) {
        EpaPluginConfig.setAutoLogin(false);
        EpaPluginConfig.setFusionListener(host);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        return Robolectric.buildActivity(RoutingActivity.class, intent).create().get();
    }

    /** A host that is not logged in and answers a login request with its given outcome. */
    private static class HostListener implements EPAFusionProxy.EPAFusionListener {
        final boolean loggedIn;
        final boolean loginSucceeds;
        int loginAsked;

        HostListener(boolean loggedIn, boolean loginSucceeds) {
            this.loggedIn = loggedIn;
            this.loginSucceeds = loginSucceeds;
        }

        @Override
        public void callExternalLogin(EPAFusionProxy.EPAExternalLoginListener listener) {
            loginAsked++;
            listener.externalLoginResult(loginSucceeds);
        }

        @Override
        public boolean getLoginStatus() {
            return loggedIn;
        }

        @Override
        public String getLoginAccount() {
            return loggedIn ? "user-1" : "";
        }

        @Override
        public Bundle getLocationInfo() {
            return new Bundle();
        }

        @Override
        public String getFPToken() {
            return "";
        }
    }

    private static class AuthListener implements EPAFusionProxy.EPAFusionByAuthLoginListener {
        @Override
        public String getFPToken() {
            return "";
        }

        @Override
        public void callExternalFunction(Context context, String funName, String needLogin) {
        }

        @Override
        public Bundle getLocationInfo() {
            return new Bundle();
        }

        @Override
        public void callExternalShare(Context context, int shareMode, String shareGroup, String title, String url, Bitmap bitmap) {
        }

        @Override
        public void callExternalSharePopupWindow(Context context, String shareAction, String shareId, String memberId,
                                                 String shareMainTitle, String shareType, int shareCommon,
                                                 EPAFusionProxy.EPAExternalShareListener shareListener) {
        }
    }
}
