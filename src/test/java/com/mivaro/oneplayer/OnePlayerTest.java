package com.mivaro.oneplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import org.robolectric.RuntimeEnvironment;
import com.mivaro.oneplayer.ad.common.AdService;
import com.mivaro.oneplayer.ad.common.vast.VastAdInfoHelper;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.carrier.CarrierManager;
import com.mivaro.oneplayer.carrier.ICarrierOutPlayerControl;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.setting.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatisticsManager;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.HeartBeatAction;
import com.mivaro.oneplayer.commonutils.snstatistics.imp.SNStatsMidAdImp;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.ad.IPreAdControl;
import com.mivaro.oneplayer.control.control.own.command.CarrierResumeCommand;
import com.mivaro.oneplayer.control.control.own.command.ResumeCommand;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.feedback.FeedBackManager;
import com.mivaro.oneplayer.feedback.IFeedBackListener;
import com.mivaro.oneplayer.player.base.OnePlayerView;
import com.mivaro.oneplayer.player.core.PlayerOptions;
import com.mivaro.oneplayer.ppstreaming.parser.BoxPlayParser;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.unionsdk.P2PSdkWrapper;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.sdk.carrieroperator.status.ConfirmChoiceStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** One-player rules: the mobile-data confirmation flow, feedback without set-up, play/ad parsing, ad resume, player views, ad stats and buffer settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnePlayerTest {
    private Context context;
    private final List<String> calls = new ArrayList<>();
    private final List<ConfirmStatus> statuses = new ArrayList<>();

    private final ICarrierOutPlayerControl control = new ICarrierOutPlayerControl() {
        @Override
        public void carrierComplete() {
            calls.add("complete");
        }

        @Override
        public boolean disableCarrierCheck() {
            return false;
        }

        @Override
        public boolean netChangeResponse() {
            return false;
        }

        @Override
        public void playCarrierFt(int ft) {
            calls.add("ft" + ft);
        }

        @Override
        public void stop() {
            calls.add("stop");
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        CarrierSDK.getInstance(context).setMobilePlayAllowed(false);
    }

    @After
    public void tearDown() {
        // as the process starts: no screen of the app answers a choice
        CarrierSDK.getInstance(context).setMobilePlayAllowed(true);
    }

    private CarrierManager startSession(int ft, int[] allowed) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setFt(ft);
        CarrierManager manager = new CarrierManager();
        manager.carrierSession(context, allowed, playInfo, statuses::add, false, control, SourceType.play);
        return manager;
    }

    @Test
    public void mobilePlayWaitsForTheUsersChoice() {
        CarrierManager manager = startSession(2, new int[]{1, 2, 3});
        assertEquals(List.of("stop"), calls);
        assertTrue(statuses.get(0) instanceof ConfirmChoiceStatus);

        manager.callback.mConfirmSession.confirm(false, 2);
        assertEquals(List.of("stop", "stop"), calls);
        assertEquals(0, CarrierSDK.getInstance(context).getActiveSessionCount());

        calls.clear();
        manager = startSession(2, new int[]{1, 2, 3});
        manager.callback.mConfirmSession.confirm(true, 3);
        assertEquals("the user's answer goes on at the current quality", List.of("stop", "complete"), calls);
    }

    @Test
    public void aSessionWithoutThePromptRecordsNoChoiceToContinueTime() {
        CarrierManager manager = startSession(2, new int[]{1, 2, 3});
        SystemClock.sleep(1000);
        manager.callback.mConfirmSession.confirm(true, 2);
        CarrierSDK.getInstance(context).setMobilePlayAllowed(true);
        SystemClock.sleep(1000);

        PlayInfo playInfo = new PlayInfo();
        playInfo.setFt(2);
        manager.carrierSession(context, new int[]{1, 2, 3}, playInfo, statuses::add, false, control, SourceType.play);
        assertEquals(0, playInfo.getCarrierChoiceToContinueTime());
    }

    @Test
    public void freeDataPlanSwitchesToTheQualityItCovers() {
        CarrierSDK.getInstance(context).setMobilePlayAllowed(true);
        CarrierSDK.getInstance(context).setFreeFlowFt(1);
        try {
            startSession(2, new int[]{1, 2});
            assertEquals(List.of("ft1"), calls);
            calls.clear();
            startSession(2, new int[]{2, 3});
            assertEquals("a quality the player may not use is not switched to", List.of("complete"), calls);
        } finally {
            CarrierSDK.getInstance(context).setFreeFlowFt(-1);
        }
    }

    @Test
    public void feedbackWithoutAddressesFailsAtOnce() {
        final String[] reason = new String[1];
        FeedBackManager.getInstance().initContext(context);
        FeedBackManager.getInstance().setFeedBackInfoListener(null);
        FeedBackManager.getInstance().uploadFeedBack("", "acc", "user", false, true, "", "e", "m",
                new IFeedBackListener() {
                    @Override
                    public void onFail(String r) {
                        reason[0] = r;
                    }

                    @Override
                    public void onSuccess(int id) {
                        reason[0] = "success";
                    }
                });
        assertEquals("feedback module's param is null!", reason[0]);
    }

    @Test
    public void boxPlayAnswerKeepsTheResourcePartAsJson() {
        String json = "{\"code\":0,\"message\":\"ok\",\"serviceInfo\":{\"ts\":1700000000},"
                + "\"data\":{\"program\":{\"media\":{\"resourceInfo\":{\"item\":[]}}}}}";
        BoxPlayInfo info = BoxPlayParser.parseBoxPlayInfo(json);
        assertEquals(1700000000L, info.getServiceInfo().getTs());
        assertEquals("{\"item\":[]}", info.resourceJsonStr);
        assertEquals(json, info.rawPlayString);
    }

    @Test
    public void channelAnswerWithoutVodItemsGivesTheResourceQualities() {
        String json = "{\"code\":0,\"data\":{\"respType\":1,\"program\":{\"media\":{\"resourceInfo\":"
                + "{\"item\":[{\"ft\":1},{\"ft\":2}]}}}}}";
        BoxPlayInfo info = BoxPlayParser.parseBoxPlayInfo(json);
        assertEquals(2, info.getFts().length);
        assertEquals(2, info.getFts()[1]);
        assertEquals(2, info.getBitStreamList().size());
    }

    @Test
    public void vastAdsWithoutMediaAreLeftOut() {
        String vast = "<VAST version=\"3.0\"><Ad id=\"a1\" sequence=\"1\"><InLine><Impression>http://i/1</Impression>"
                + "<Creatives><Creative><Linear><Duration>00:00:15</Duration><MediaFiles>"
                + "<MediaFile type=\"video/mp4\" bitrate=\"800\">http://m/a1.mp4</MediaFile></MediaFiles>"
                + "<TrackingEvents><Tracking event=\"start\">http://t/s</Tracking></TrackingEvents>"
                + "</Linear></Creative></Creatives></InLine></Ad>"
                + "<Ad id=\"a2\"><InLine><Creatives/></InLine></Ad></VAST>";
        List<VastAdInfo> ads = AdService.parseVast(vast);
        assertEquals(1, ads.size());
        assertEquals("a1", ads.get(0).id);
        assertEquals(15, ads.get(0).duration);
        assertEquals("http://m/a1.mp4", ads.get(0).currentMediaFile.url);
        assertEquals("start", ads.get(0).trackingEvents.get(0).event);
    }

    @Test
    public void theCurrentAdReportsItsOwnMuteFlag() {
        String vast = "<VAST version=\"3.0\"><Ad id=\"a1\"><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">http://m/a1.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        ArrayList<VastAdInfo> ads = new ArrayList<>(AdService.parseVast(vast));
        VastAdInfoHelper helper = new VastAdInfoHelper(ads, context);
        helper.seekPlayCursor(0);
        assertEquals(ads.get(0).mute, helper.isMute());
    }

    @Test
    public void withoutTheNativeEngineP2pDoesNotStartAndOpensNoPort() {
        assertFalse(P2PSdkWrapper.getInstance().startP2PEngine(context, null, null));
        assertEquals(-1, MediaSDK.getPort("http"));
        assertEquals("", MediaSDK.getPPBoxLastErrorMsg());
    }

    @Test
    public void aMidRollAdReportsItsEndWhenItStops() {
        List<String> actions = new ArrayList<>();
        SNStatisticsManager.getInstance().setStatsCallback((base, detail, code) -> actions.add(detail.get("action")));
        try {
            SNStatsMidAdImp stats = new SNStatsMidAdImp();
            stats.setSNStatsPlayBuilder(new SNStatsPlayParams());
            stats.onAdPrepared(null);
            stats.onStop(null);
            assertEquals(List.of(HeartBeatAction.HB_ADM_START, "adm_end"), actions);
        } finally {
            SNStatisticsManager.getInstance().setStatsCallback(null);
        }
    }

    private ControlCore controlCore(FrameLayout container) {
        return new ControlCore(new ControlParam.Builder().container(container).noStats(true).build());
    }

    @Test
    public void aPreAdWithoutAnAppInfoProviderGoesOnAfterAPauseOrACarrierStop() {
        FrameLayout container = new FrameLayout(context);
        for (boolean carrierStop : new boolean[]{false, true}) {
            List<String> adCalls = new ArrayList<>();
            ControlCore core = controlCore(container);
            core.playInfo = new PlayInfo();
            core.preAdControl = (IPreAdControl) Proxy.newProxyInstance(IPreAdControl.class.getClassLoader(),
                    new Class<?>[]{IPreAdControl.class}, (proxy, method, args) -> {
                        adCalls.add(method.getName());
                        return method.getReturnType() == boolean.class ? (Object) method.getName().equals("isAvailable") : null;
                    });
            core.flowManage.setAndGoPlayPreAd();
            if (carrierStop) {
                core.flowManage.setAndGoStop(4);
                new CarrierResumeCommand(core).execute();
            } else {
                core.flowManage.setAndGoPause();
                new ResumeCommand(core).execute();
            }
            assertEquals("the pre-ad plays as it does when no provider is set (carrier stop: " + carrierStop + ")",
                    List.of("isAvailable", "resume"), adCalls);
        }
    }

    @Test
    public void switchingBackFromAnAdHidesTheAdView() {
        FrameLayout container = new FrameLayout(context);
        ControlCore core = controlCore(container);
        View main = new View(context);
        View ad = new View(context);
        ViewHelper.attachPlayer(container, main, core, false);
        ViewHelper.attachPlayer(container, ad, core, true);
        ViewHelper.attachPlayer(container, main, core, false);
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void aVodStreamIsPreparedWithTheVodMaximumBuffer() {
        int[] buffer = new int[2];
        com.mivaro.oneplayer.player.core.ControlCore core = new com.mivaro.oneplayer.player.core.ControlCore(context,
                new PlayerOptions.Builder(context).playerName("vod").build());
        core.playerView = new OnePlayerView(context, "vod") {
            @Override
            public void setDataSource(String path, int mediaType, int bufferMax, int bufferStartPlay) {
                buffer[0] = bufferMax;
                buffer[1] = bufferStartPlay;
            }
        };
        core.prepareAsync("http://127.0.0.1/v.mp4", 0, 0, false);
        assertEquals(SettingConfig.PlayerInfo.getVodBufferDurationMax(context), buffer[0]);
        assertEquals(SettingConfig.PlayerInfo.getVodBufferDurationStartPlay(context), buffer[1]);
    }
}
