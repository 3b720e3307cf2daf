/*
 * Registers the mini-program runtime's native side with React Native. One method builds the list
 * of native modules and another builds the list of view managers, each filled with new instances.
 * Most modules take only the application context. The networking, user, share, pay, statistics,
 * system, navigator and custom-API modules also receive a handler taken from the SMPConfig given
 * at construction. The web view module is kept in a field, and both it and the web view manager
 * get a back-reference to this package, so they share one package object and its getModule
 * accessor.
 */
package com.mivaro.mobile.mp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mivaro.mobile.mp.camera.CameraModule;
import com.mivaro.mobile.mp.camera.CameraViewManager;
import com.mivaro.mobile.mp.canvas.CanvasAPI;
import com.mivaro.mobile.mp.canvas.CanvasViewManager;
import com.mivaro.mobile.mp.map.LocationModule;
import com.mivaro.mobile.mp.map.MapViewManager;
import com.mivaro.mobile.mp.snmodule.audio.SAudioContextModule;
import com.mivaro.mobile.mp.snmodule.audio.SAvailableAudioSourcesModule;
import com.mivaro.mobile.mp.snmodule.audio.SBackgroundAudioManagerModule;
import com.mivaro.mobile.mp.snmodule.audio.SBackgroundAudioModule;
import com.mivaro.mobile.mp.snmodule.audio.SInnerAudioContextModule;
import com.mivaro.mobile.mp.snmodule.common.FindViewModule;
import com.mivaro.mobile.mp.snmodule.common.LifecycleModule;
import com.mivaro.mobile.mp.snmodule.customapi.SCustomApiModule;
import com.mivaro.mobile.mp.snmodule.device.AccelerationModule;
import com.mivaro.mobile.mp.snmodule.device.CallModule;
import com.mivaro.mobile.mp.snmodule.device.ClipBoardModule;
import com.mivaro.mobile.mp.snmodule.device.CompassModule;
import com.mivaro.mobile.mp.snmodule.device.ContactModule;
import com.mivaro.mobile.mp.snmodule.device.MemoryModule;
import com.mivaro.mobile.mp.snmodule.device.NetworkModule;
import com.mivaro.mobile.mp.snmodule.device.ScanCodeModule;
import com.mivaro.mobile.mp.snmodule.device.ScreenBrightModule;
import com.mivaro.mobile.mp.snmodule.device.VibrateModule;
import com.mivaro.mobile.mp.snmodule.device.WifiModule;
import com.mivaro.mobile.mp.snmodule.exception.ExceptionsManagerModule;
import com.mivaro.mobile.mp.snmodule.exitsnmp.SExitSnmpModule;
import com.mivaro.mobile.mp.snmodule.file.FileModule;
import com.mivaro.mobile.mp.snmodule.image.ImageModule;
import com.mivaro.mobile.mp.snmodule.navigator.SNavigatorModule;
import com.mivaro.mobile.mp.snmodule.network.NetworkingModule;
import com.mivaro.mobile.mp.snmodule.pagescroll.SPageScrollModule;
import com.mivaro.mobile.mp.snmodule.pay.PayModule;
import com.mivaro.mobile.mp.snmodule.pulltorefresh.SPullRefreshModule;
import com.mivaro.mobile.mp.snmodule.record.SRecordManagerModule;
import com.mivaro.mobile.mp.snmodule.record.SRecordModule;
import com.mivaro.mobile.mp.snmodule.sbackground.SBackgroundModule;
import com.mivaro.mobile.mp.snmodule.share.ShareModule;
import com.mivaro.mobile.mp.snmodule.statistics.StatisticsModule;
import com.mivaro.mobile.mp.snmodule.storage.SStorageModule;
import com.mivaro.mobile.mp.snmodule.system.SystemModule;
import com.mivaro.mobile.mp.snmodule.user.UserModule;
import com.mivaro.mobile.mp.snmodule.video.SVideoContextModule;
import com.mivaro.mobile.mp.snmodule.voice.SVoiceModule;
import com.mivaro.mobile.mp.snmodule.websocket.SWebSocketModule;
import com.mivaro.mobile.mp.snview.saudio.SAudioManager;
import com.mivaro.mobile.mp.snview.sbutton.SButtonManager;
import com.mivaro.mobile.mp.snview.scheckbox.SCheckBoxManager;
import com.mivaro.mobile.mp.snview.scheckbox.SCheckboxGroupManager;
import com.mivaro.mobile.mp.snview.scover.SMPCoverImageManager;
import com.mivaro.mobile.mp.snview.scover.SMPCoverViewManager;
import com.mivaro.mobile.mp.snview.sform.SFormViewManager;
import com.mivaro.mobile.mp.snview.sicon.SIconManager;
import com.mivaro.mobile.mp.snview.simage.SImageManager;
import com.mivaro.mobile.mp.snview.slable.SLableManager;
import com.mivaro.mobile.mp.snview.snavigator.SNavigatorManager;
import com.mivaro.mobile.mp.snview.spage.SPageManager;
import com.mivaro.mobile.mp.snview.spage.pulltorefresh.RefreshHeadViewManager;
import com.mivaro.mobile.mp.snview.spage.pulltorefresh.RefreshProgressViewManager;
import com.mivaro.mobile.mp.snview.spicker.SPickerManager;
import com.mivaro.mobile.mp.snview.sprogress.manager.SProgressManager;
import com.mivaro.mobile.mp.snview.sradio.SRadioGroupManager;
import com.mivaro.mobile.mp.snview.sradio.SRadioManager;
import com.mivaro.mobile.mp.snview.srefresh.SwipeRefreshLayoutManager;
import com.mivaro.mobile.mp.snview.srichtext.manager.SRichTextManager;
import com.mivaro.mobile.mp.snview.sscrollview.SHorizontalScrollViewContainerManager;
import com.mivaro.mobile.mp.snview.sscrollview.SHorizontalScrollViewManager;
import com.mivaro.mobile.mp.snview.sscrollview.SScrollViewManager;
import com.mivaro.mobile.mp.snview.sslider.SSliderManager;
import com.mivaro.mobile.mp.snview.sswitch.SSwitchViewManager;
import com.mivaro.mobile.mp.snview.stext.STextViewManager;
import com.mivaro.mobile.mp.snview.stext.inlineimage.TextInlineImageViewManager;
import com.mivaro.mobile.mp.snview.svideo.SVideoManager;
import com.mivaro.mobile.mp.snview.sview.SViewManager;
import com.mivaro.mobile.mp.snview.swebview.SWebViewManager;
import com.mivaro.mobile.mp.snview.swebview.SWebViewModule;
import com.mivaro.mobile.mp.snview.swiper.SwiperItemManager;
import com.mivaro.mobile.mp.snview.swiper.SwiperManager;
import com.mivaro.mobile.mp.snview.textarea.TextAreaManager;
import com.mivaro.mobile.mp.snview.textinput.TextInputManager;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native calls the two create methods as its entry points. Beyond what they return, the
 * class keeps only the config and the most recent web view module.
 */
public class SMPPackage implements ReactPackage {

    /**
     * Set on each createNativeModules call, replacing any earlier instance, and read back through
     * getModule; it stays null until the first call.
     */
    private SWebViewModule sWebViewModule;
    /**
     * Supplies the handlers passed to eight of the modules. It is read only inside
     * createNativeModules, so it must be non-null by then, even though the constructor accepts any
     * value.
     */
    private SMPConfig smpConfig;

    public SMPPackage(SMPConfig smpConfig){
        this.smpConfig = smpConfig;
    }

    /**
     * Builds a fresh list on every call, so a second call yields new module objects and repoints
     * sWebViewModule at the newest web view module. The entries are appended in a fixed order: web
     * view, recording and voice, audio, video, device hardware, config-backed platform services,
     * storage and files, then page, canvas and camera helpers.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // The web view module is stored in the field before being added, so the back-reference set
        // next, getModule and the list React Native receives all point at the same object.
        sWebViewModule = new SWebViewModule(reactContext);
        sWebViewModule.setPackage(this);
        modules.add(sWebViewModule);//SWebView
        modules.add(new SRecordManagerModule(reactContext));//语音
        modules.add(new SRecordModule(reactContext));// 语音录制
        modules.add(new SVoiceModule(reactContext));//语音

        modules.add(new SBackgroundAudioModule(reactContext));//背景音频
        modules.add(new SBackgroundAudioManagerModule(reactContext));//背景音频
        modules.add(new SAudioContextModule(reactContext));//audioContext
        modules.add(new SInnerAudioContextModule(reactContext));//innerAudioContext
        modules.add(new SAvailableAudioSourcesModule(reactContext));

        modules.add(new SVideoContextModule(reactContext));

        modules.add(new MemoryModule(reactContext));//内存
        modules.add(new AccelerationModule(reactContext));//加速度
        modules.add(new CallModule(reactContext));
        modules.add(new ClipBoardModule(reactContext));
        modules.add(new CompassModule(reactContext));//指南针
        modules.add(new ScreenBrightModule(reactContext));
        modules.add(new VibrateModule(reactContext));

        modules.add(new LocationModule(reactContext));

        modules.add(new ContactModule(reactContext));
        // From here on, modules that delegate to the host app receive the matching handler from
        // smpConfig. Each getter is called once per run, and whatever it returns, null included,
        // is passed as the constructor argument.
        modules.add(new NetworkingModule(reactContext, smpConfig.getNetworkingInterface()));//网络API
        modules.add(new UserModule(reactContext, smpConfig.getUserInterface()));//登录API

        modules.add(new ShareModule(reactContext, smpConfig.getShareInterface()));//分享API
        modules.add(new PayModule(reactContext, smpConfig.getPayInterface()));//支付API
        modules.add(new StatisticsModule(reactContext, smpConfig.getStatisticsInterface()));//统计API
        modules.add(new SWebSocketModule(reactContext));//WebSocket API

        modules.add(new SystemModule(reactContext, smpConfig.getSystemInterface()));
        modules.add(new WifiModule(reactContext));

        modules.add(new SStorageModule(reactContext));

        modules.add(new FileModule(reactContext));//  文件

        modules.add(new ImageModule(reactContext));//图片

        modules.add(new NetworkModule(reactContext));//NetInfo

        modules.add(new ScanCodeModule(reactContext));//扫一扫


        modules.add(new SPullRefreshModule(reactContext));//下拉刷新


        modules.add(new SBackgroundModule(reactContext));


        modules.add(new SExitSnmpModule(reactContext));

        modules.add(new SNavigatorModule(reactContext, smpConfig.getNativeNavigatorInterface()));//原生页
        modules.add(new SCustomApiModule(reactContext, smpConfig.getCustomApiInterface()));//自定义系统API
        modules.add(new SPageScrollModule(reactContext));//页面滚动

        modules.add(new LifecycleModule(reactContext));//获取页面生命周期事件
        modules.add(new ExceptionsManagerModule(reactContext));

        modules.add(new CanvasAPI(reactContext));//canvasAPI
        modules.add(new CameraModule(reactContext));

        modules.add(new FindViewModule(reactContext));

        return modules;
    }

    /**
     * Like createNativeModules, this returns a newly built list on each call. Some managers take
     * the application context and others need none.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new STextViewManager());
        viewManagers.add(new TextInlineImageViewManager());
        viewManagers.add(new SScrollViewManager());
        viewManagers.add(new SHorizontalScrollViewManager());
        viewManagers.add(new SHorizontalScrollViewContainerManager());
        viewManagers.add(new SSwitchViewManager());
        viewManagers.add(new SButtonManager());
        viewManagers.add(new TextInputManager(reactContext));
        viewManagers.add(new TextAreaManager(reactContext));
        viewManagers.add(new SSliderManager());
        viewManagers.add(new MapViewManager(reactContext));
        viewManagers.add(new SViewManager());
        viewManagers.add(new SCheckBoxManager());
        viewManagers.add(new SCheckboxGroupManager());
        viewManagers.add(new SLableManager());
        viewManagers.add(new SIconManager());
        viewManagers.add(new SRadioManager());
        viewManagers.add(new SRadioGroupManager());
        viewManagers.add(new SVideoManager());
        viewManagers.add(new SAudioManager());
        viewManagers.add(new SFormViewManager());
        viewManagers.add(new SImageManager());
        viewManagers.add(new SwiperManager(reactContext));
        viewManagers.add(new SwiperItemManager());
        viewManagers.add(new SProgressManager());
        viewManagers.add(new SPickerManager());
        viewManagers.add(new SRichTextManager());
        // The camera manager's constructor registers it as a lifecycle listener on this context,
        // so each call to this method adds another listener.
        viewManagers.add(new CameraViewManager(reactContext));
        viewManagers.add(new RefreshHeadViewManager());
        viewManagers.add(new RefreshProgressViewManager());
        viewManagers.add(new SwipeRefreshLayoutManager());
        // The web view manager is built in a local variable so it can receive the package
        // back-reference before being added. Unlike the module, no field keeps it.
        SWebViewManager sWebViewManager = new SWebViewManager();
        sWebViewManager.setPackage(this);
        viewManagers.add(sWebViewManager);
        viewManagers.add(new SNavigatorManager());
        viewManagers.add(new SPageManager(reactContext));
        viewManagers.add(new SMPCoverViewManager());
        viewManagers.add(new SMPCoverImageManager());
        viewManagers.add(new CanvasViewManager());
        return viewManagers;
    }

    /**
     * Returns the web view module from the latest createNativeModules call, or null if none has
     * run. Objects given this package through setPackage can use this to reach that module.
     */
    public SWebViewModule getModule() {
        return sWebViewModule;
    }

}
