/*
 * Exposes an audio player view to React Native under the name SMPAudio. createViewInstance
 * initialises the PPTVSdkMgr singleton and attaches an SAudioProps object to the view as its tag.
 * The poster and src setters write to both the view and that tag. After each batch of props,
 * onAfterUpdateTransaction reads the tag to pick a play mode from the form of src, fills in a
 * default poster, and calls updateStatus. Playback callbacks from the view go to JS as direct
 * events, whose names are registered in getExportedCustomDirectEventTypeConstants.
 */
package com.mivaro.mobile.mp.snview.saudio;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.PlayType;
import com.zalnera.sdk.SDKType;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.svideo.DeviceUniqueUtil;
import com.mivaro.mobile.mp.util.SMPLog;

import java.io.File;
import java.util.Map;

import javax.annotation.Nullable;

/** 
 * @Description: 音频标签
 */
public class SAudioManager extends SBaseViewGroupManager<SAudio> {

    /**
     * Name that the JS side uses for this component; getName returns it.
     */
    private static final String REACT_CLASS = "SMPAudio";

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Adds this view's events to whatever the base class already exports. Each one is
        // registered as a direct event, under the same name as its JS handler.
        Map<String, Object> map = super.getExportedCustomDirectEventTypeConstants();
        map.put("onbindplay", MapBuilder.of("registrationName", "onbindplay"));
        map.put("onbindpause", MapBuilder.of("registrationName", "onbindpause"));
        map.put("onbindended", MapBuilder.of("registrationName", "onbindended"));
        map.put("onbindtimeupdate", MapBuilder.of("registrationName", "onbindtimeupdate"));
        map.put("onbindfullscreenchange", MapBuilder.of("registrationName", "onbindfullscreenchange"));
        map.put("onbindwaiting", MapBuilder.of("registrationName", "onbindwaiting"));
        map.put("onbinderror", MapBuilder.of("registrationName", "onbinderror"));
        return map;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /** 作者 */
    @ReactProp(name = "author")
    public void setAuthor(SAudio audio, String author) {
        audio.setAuthor(author);
    }

    /** 指定是否显示控制栏 */
    @ReactProp(name = "controls")
    public void setDuration(SAudio audio, boolean controls) {
        audio.setControls(controls);
    }

    /** 是否循环播放 */
    @ReactProp(name = "loop")
    public void setLoop(SAudio audio, boolean loop) {
        audio.setLoop(loop);
    }

    /** 音频标题 */
    @ReactProp(name = "name")
    public void setName(SAudio audio, String name) {
        audio.setName(name);
    }

    @ReactProp(name = "poster")
    public void setPoster(SAudio audio, String poster) {
        // The poster is also stored on the tag so that onAfterUpdateTransaction can tell whether
        // one was supplied, and apply its fallback when none was.
        audio.setPoster(poster);
        ((SAudioProps) audio.getTag()).setPoster(poster);
    }

    /** 要播放音频的资源地址 */
    @ReactProp(name = "src")
    public void setSrc(SAudio audio, String src) {
        // The tag copy is what onAfterUpdateTransaction reads to choose the play mode; the cast
        // relies on the SAudioProps tag attached in createViewInstance.
        audio.setUrl(src);
        ((SAudioProps) audio.getTag()).setSrc(src);
    }

    @Override
    public SAudio createViewInstance(ThemedReactContext context) {
        // Builds a query-style key=value&key=value string from ten pairs. The device serial comes
        // from DeviceUniqueUtil and the SDK type from the DLNA_DMC enum value.
        String configString = String.format("%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
        "sdktype", SDKType.DLNA_DMC.getValue() + "", "versiontype", "5",
                "imei", DeviceUniqueUtil.getUniqueSerialNumber(), "appver", "5.1",
                "appid", "YOUR_APP_ID", "tunnel", "sdk_test",
                "SA_AppKey", "YOUR_APP_KEY", "SA_EnableDebug", "0",
                "SA_SIT_PRD", "1", "version", "6");
        // Any exception from creating the log folder or initialising the SDK is only logged, so
        // the view is still created and returned.
        try {
            // The SDK gets a logs folder under the app's external cache directory as its last
            // argument; the folder is created first when it does not exist.
            File cache = new File(context.getExternalCacheDir().getAbsolutePath() + "/logs");
            if (!cache.exists()) {
                cache.mkdirs();
            }
            // This runs on each createViewInstance call, once per audio view created.
            PPTVSdkMgr.getInstance().init(context, null, configString, null, cache.getPath());
        } catch (Exception e) {
            SMPLog.e(e.toString());
        }

        SAudio audio = new SAudio(context);
        SAudioProps props = new SAudioProps();
        // The poster and src setters and onAfterUpdateTransaction cast getTag() to SAudioProps, so
        // the tag must be attached here before any prop arrives.
        audio.setTag(props);

        return audio;
    }

    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final SAudio view) {
        super.addEventEmitters(reactContext, view);
        // One listener is set per view. Each callback sends its event to JS with the view's id so
        // that it reaches the matching component. onSeeking, onSeeked, onCanplay and onStop send
        // nothing.
        view.setOnPlayStatusListener(new SAudio.OnPlayStatusListener() {
            @Override
            public void onBindended() {
                WritableMap event = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindended",
                        event
                );
            }

            @Override
            public void onSeeking() {

            }

            @Override
            public void onSeeked() {

            }

            @Override
            public void onCanplay() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onBinderror(int errMsg) {
                // The payload is {detail: {errMsg}}, carrying the numeric error code the view
                // reported.
                WritableMap event = Arguments.createMap();
                WritableMap detail = Arguments.createMap();
                detail.putInt("errMsg", errMsg);
                event.putMap("detail", detail);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbinderror",
                        event
                );
            }

            @Override
            public void onBindpause() {
                WritableMap event = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindpause",
                        event
                );
            }

            @Override
            public void onBindplay() {
                WritableMap event = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindplay",
                        event
                );
            }

            @Override
            public void onBindtimeupdate(long currentTime, long duration) {
                WritableMap event = Arguments.createMap();
                WritableMap detail = Arguments.createMap();
                // The payload is {detail: {currentTime, duration}}; both long values are cast to
                // int before they go into the map.
                detail.putInt("currentTime", (int) currentTime);
                detail.putInt("duration", (int) duration);
                event.putMap("detail", detail);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindtimeupdate",
                        event
                );
            }

            @Override
            public void onBindwaiting() {
                WritableMap event = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindwaiting",
                        event
                );
            }

        });
    }

    @Override
    public void onAfterUpdateTransaction(SAudio view) {
        super.onAfterUpdateTransaction(view);

        // Reads src from the tag filled by setSrc; this method runs once after all props of an
        // update have been applied.
        SAudioProps props = (SAudioProps) view.getTag();
        String src = props.getSrc();
        // Mode 4 is applied first so that an empty src ends up in the same mode as an http or
        // https one.
        view.setMode(4);
        if (!TextUtils.isEmpty(src)) {
            if (src.startsWith("https") || src.startsWith("http")) {
                view.setMode(4);
            } else {
                // 非 http 地址按直播 vid 处理
                view.setMode(2);
                // For example, src "12345" gives mode 2, the LIVE play type and vid "12345"; the
                // type and vid are set only on this branch.
                view.setType(PlayType.LIVE.getValue());
                view.setVid(src);
            }
        }
        if (TextUtils.isEmpty(props.getPoster())) {
            // The fallback goes to the view only, not the tag, so the tag's poster stays empty and
            // this check runs again on each update until a poster prop arrives.
            view.setPoster("http://y.gtimg.cn/music/photo_new/T002R300x300M000003rsKF44GyaSk.jpg?max_age=2592000");
        }
        
        // Called last so that it sees the mode, type, vid and poster set above.
        view.updateStatus();
    }
}
