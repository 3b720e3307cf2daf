/*
 * Exposes SVideoController to React Native as the native component SMPVideo. Each @ReactProp
 * setter forwards one JS prop to the controller. src, poster and autoplay are also copied into the
 * SVideoProps object stored as the view's tag, and onAfterUpdateTransaction reads that object once
 * a batch of props is applied, to refresh status and start autoplay. React children are routed to
 * the controller's cover-view layer. addEventEmitters turns the controller's playback callbacks
 * into the direct events declared in getExportedCustomDirectEventTypeConstants, each sent to the
 * JS component whose id matches the view.
 */
package com.mivaro.mobile.mp.snview.svideo;

import android.text.TextUtils;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zalnera.sdk.PPTVSdkMgr;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.util.SMPLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVideoManager extends SBaseViewGroupManager<SVideoController> {
    private static final String REACT_CLASS = "SMPVideo";

    /**
     * Copies only string-valued entries; entries of any other type are logged and dropped, and a
     * null map gives an empty result. For example {"a":"x","b":2} becomes {"a":"x"}.
     */
    private Map<String, String> toStringHashMap(ReadableMap bridgeMap) {
        Map<String, String> resultHashMap = new HashMap<>();
        if (bridgeMap != null) {
            ReadableMapKeySetIterator keysIterator = bridgeMap.keySetIterator();
            ReadableType type;
            String key;
            String value;
            while (keysIterator.hasNextKey()) {
                key = keysIterator.nextKey();
                type = bridgeMap.getType(key);
                if (type == ReadableType.String) {
                    value = bridgeMap.getString(key);
                    resultHashMap.put(key, value);
                } else {
                    SMPLog.e("StatisticsModule", "key" + key + "is not String type");
                }
            }
        }
        return resultHashMap;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each key must match the event name passed to receiveEvent in addEventEmitters.
        // registrationName is the JS prop that receives the event, here the same string.
        Map<String, Object> export = super.getExportedCustomDirectEventTypeConstants();
        export.put("onbindplay", MapBuilder.of("registrationName", "onbindplay"));
        export.put("onbindpause", MapBuilder.of("registrationName", "onbindpause"));
        export.put("onbindended", MapBuilder.of("registrationName", "onbindended"));
        export.put("onbindtimeupdate", MapBuilder.of("registrationName", "onbindtimeupdate"));
        export.put("onbindfullscreenchange", MapBuilder.of("registrationName", "onbindfullscreenchange"));
        export.put("onbindwaiting", MapBuilder.of("registrationName", "onbindwaiting"));
        export.put("onbinderror", MapBuilder.of("registrationName", "onbinderror"));
        export.put("onbindadinfo", MapBuilder.of("registrationName", "onbindadinfo"));
        export.put("onbindcantplay", MapBuilder.of("registrationName", "onbindcantplay"));
        export.put("onbindreport", MapBuilder.of("registrationName", "onbindreport"));
        return export;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }


    /**
     * All the child-management overrides delegate to the controller's cover-view methods. That way
     * React's add, count, lookup and remove indices all refer to the cover children and agree with
     * one another. Rerouting one of them without the others would give React a mismatched view of
     * the children.
     */
    @Override
    public void addView(SVideoController parent, View child, int index) {
        parent.addCoverView(child, index);
    }

    @Override
    public void addViews(SVideoController parent, List<View> views) {
        parent.addCoverViews(views);
    }

    @Override
    public SVideoController createViewInstance(ThemedReactContext reactContext) {
        // Produces "tunnel=3018&terminalCategory=19" for the SDK's init call.
        String params = String.format("%s=%s&%s=%s", "tunnel", "3018", "terminalCategory", "19");
        try {
            // getExternalCacheDir can return null when external storage is unavailable. The
            // resulting exception lands in the catch below, which only logs, so the view is still
            // created even when SDK init fails.
            File file = new File(reactContext.getExternalCacheDir().getAbsolutePath() + "/logs");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The SDK is initialised again for every new view instance, with the logs directory as
            // its log path.
            PPTVSdkMgr.getInstance().init(reactContext, null, params, null, file.getPath());
        } catch (Exception e) {
            SMPLog.e(e.toString());
        }
        SVideoController player = new SVideoController(reactContext);
        // The SVideoProps tag must be set here because setSrc, setPoster, setAutoplay and
        // onAfterUpdateTransaction all cast getTag() to it.
        player.setTag(new SVideoProps());
        return player;
    }

    @Override
    public View getChildAt(SVideoController parent, int index) {
        return parent.getCoverChildAt(index);
    }

    @Override
    public int getChildCount(SVideoController parent) {
        return parent.getCoverChildCount();
    }

    @Override
    public void removeAllViews(SVideoController parent) {
        parent.removeAllCoverViews();
    }

    @Override
    public void removeView(SVideoController parent, View view) {
        parent.removeCoverView(view);
    }

    @Override
    public void removeViewAt(SVideoController parent, int index) {
        parent.removeCoverViewAt(index);
    }

    @ReactProp(name = "vid")
    public void setVid(SVideoController player, final String vid) {
        player.setVid(vid);
    }

    @ReactProp(name = "sid")
    public void setsid(SVideoController player, final String sid) {
        player.setSid(sid);
    }

    @ReactProp(name = "token")
    public void setToken(SVideoController player, final String token) {
        player.setToken(token);
    }

    @ReactProp(name = "username")
    public void setUserName(SVideoController player, final String userName) {
        player.setUserName(userName);
    }

    @ReactProp(name = "direction")
    public void setDirection(SVideoController player, final int direction) {
        player.setDirection(direction);
    }

    @ReactProp(name = "deepEyeAppID")
    public void setDeepEyeAppID(SVideoController player, final String deepEyeAppID) {
        player.setDeepEyeAppID(deepEyeAppID);
    }

    @ReactProp(name = "deepEyeContentID")
    public void setDeepEyeContentID(SVideoController player, final String deepEyeContentID) {
        player.setDeepEyeContentID(deepEyeContentID);
    }

    @ReactProp(name = "playBackupIP")
    public void setPlayBackupIP(SVideoController player, final String playBackupIP) {
        player.setPlayBackupIP(playBackupIP);
    }


    @ReactProp(name = "initialTime")
    public void setInitialTime(SVideoController player, final int initialTime) {
        player.setInitialTime(initialTime);
    }

    @ReactProp(name = "src")
    public void setSrc(SVideoController player, final String src) {
        // The URL is applied to the player and also mirrored into the tag so that
        // onAfterUpdateTransaction can read it.
        player.setUrl(src);
        SVideoProps props = (SVideoProps) player.getTag();
        props.setSrc(src);
    }

    @ReactProp(name = "sourceDesc")
    public void setSourceDesc(SVideoController player, final String sourceDesc) {
        player.setSourceDesc(sourceDesc);
    }

    @ReactProp(name = "videoname")
    public void setVideoName(SVideoController player, final String videoname) {
        player.setVideoName(videoname);
    }


    @ReactProp(name = "poster")
    public void setPoster(SVideoController player, final String poster) {
        player.setPoster(poster);
        SVideoProps props = (SVideoProps) player.getTag();
        props.setPoster(poster);
    }


    @ReactProp(name = "duration")
    public void setDuration(SVideoController player, final int duration) {
        player.setDurationTime(duration);
    }


    @ReactProp(name = "enableDanmu")
    public void setEnableDanmu(SVideoController player, final boolean enableDanmu) {
        player.setEnableDanmu(enableDanmu);
    }

    @ReactProp(name = "enableProgressGesture")
    public void setEnableProgressGesture(SVideoController player, final boolean enableProgressGesture) {
        player.setEnableProgressGesture(enableProgressGesture);
    }


    @ReactProp(name = "ft")
    public void setFt(SVideoController player, final int ft) {
        player.setCurrentFt(ft);
    }


    @ReactProp(name = "isDeepEye")
    public void setIsDeepEye(SVideoController player, final boolean isDeepEye) {
        player.setIsDeepEye(isDeepEye);

    }

    @ReactProp(name = "isNeedPlayAd")
    public void setIsNeedPlayAd(SVideoController player, final int isNeedPlayAd) {
        player.setIsNeedPlayAd(isNeedPlayAd);

    }


    @ReactProp(name = "loop")
    public void setLoop(SVideoController player, final boolean loop) {
        player.setLoop(loop);

    }

    @ReactProp(name = "mode")
    public void setMode(SVideoController player, final String mode) {
        player.setPosterScaleType(mode);

    }

    @ReactProp(name = "autoplay")
    public void setAutoplay(SVideoController player, final boolean autoplay) {
        // The flag copied into the tag is the one onAfterUpdateTransaction acts on. It is cleared
        // there after one playback start and is set again only when JS sends this prop again.
        player.setAutoplay(autoplay);
        SVideoProps props = (SVideoProps) player.getTag();
        props.setAutoPlay(autoplay);
    }

    @ReactProp(name = "muted")
    public void setMuted(SVideoController player, final boolean muted) {
        player.setMuted(muted);

    }

    @ReactProp(name = "objectFit")
    public void setObjectFit(SVideoController player, final String objectFit) {
        player.setObjectFit(objectFit);
    }

    @ReactProp(name = "pageGesture")
    public void setPageGesture(SVideoController player, final boolean pageGesture) {
        player.setPageGesture(pageGesture);

    }

    @ReactProp(name = "playType")
    public void setPlayType(SVideoController player, final int playType) {
        // playType 1 or 2 selects mode 2 and any other value selects mode 4, so 3 gives mode 4;
        // the raw playType is passed on as well.
        if (1 == playType || 2 == playType) {
            player.setMode(2);
        } else {
            player.setMode(4);
        }
        player.setType(playType);
    }

    @ReactProp(name = "rateButton")
    public void setRateButton(SVideoController player, final boolean rateButton) {
        player.setRateButtonShow(rateButton);

    }

    @ReactProp(name = "rates")
    public void setRates(SVideoController player, final ReadableArray rates) {
        // A null array is ignored, so clearing the prop from JS leaves the previous rates on the
        // player.
        if (rates != null) {
            player.setRates(rates.toArrayList());
        }

    }

    /**
     * This method shares the Java name setDuration with the int duration setter. The two overloads
     * differ by parameter type, and React binds each one by its annotation name.
     */
    @ReactProp(name = "controls")
    public void setDuration(SVideoController player, final boolean controls) {
        player.setControls(controls);

    }

    @ReactProp(name = "showCenterPlayBtn")
    public void setShowCenterPlayBtn(SVideoController player, final boolean showCenterPlayBtn) {
        player.setShowCenterPlayBtn(showCenterPlayBtn);
    }

    @ReactProp(name = "showFullScreenBtn")
    public void setShowFullScreenBtn(SVideoController player, final boolean showFullScreenBtn) {
        player.setShowFullscreenBtn(showFullScreenBtn);

    }

    @ReactProp(name = "showPlayBtn")
    public void setShowPlayBtn(SVideoController player, final boolean showPlayBtn) {
        player.setShowPlaybtn(showPlayBtn);

    }

    @ReactProp(name = "showProgress")
    public void setShowProgress(SVideoController player, final boolean showProgress) {
        player.setShowProgress(showProgress);

    }

    @ReactProp(name = "danmuBtn")
    public void setDanmuBtn(SVideoController player, final boolean danmuBtn) {
        player.setShowDanmuBtn(danmuBtn);

    }


    @ReactProp(name = "ext")
    public void setExt(SVideoController player, final ReadableMap extReadableMap) {
        // A null map only logs and leaves any earlier ext map on the player; toStringHashMap drops
        // entries that are not strings.
        if (extReadableMap == null) {
            SMPLog.e("StatisticsModule", "extReadableMap is null");
        } else {
            player.setPlayerExtMap(toStringHashMap(extReadableMap));
        }
    }

    @ReactProp(name = "playerConfigs")
    public void setPlayerConfigs(SVideoController player, final ReadableMap playerConfigsReadableMap) {
        // Same handling as ext: null only logs and keeps the earlier configs, otherwise only
        // string entries are passed on.
        if (playerConfigsReadableMap == null) {
            SMPLog.e("StatisticsModule", "extReadableMap is null");
        } else {
            player.setPlayerConfigsMap(toStringHashMap(playerConfigsReadableMap));
        }
    }


    @ReactProp(name = "danmuList")
    public void setDanmuList(SVideoController player, final ReadableArray danmuList) {
        // As with rates, null is ignored and the previous list stays.
        if (danmuList != null) {
            player.setDanmuList(danmuList.toArrayList());
        }
    }


    @Override
    public void addEventEmitters(final ThemedReactContext reactContext, final SVideoController view) {
        super.addEventEmitters(reactContext, view);
        // Every callback sends its event to the JS component whose id is view.getId(); events that
        // carry no data send an empty map.
        view.setOnPlayStatusListener(new SVideoController.OnPlayStatusListener() {
            @Override
            public void onBindplay() {
                WritableMap writableMap = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindplay",
                        writableMap
                );
            }

            @Override
            public void onBindpause() {
                WritableMap writableMap = Arguments.createMap();

                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindpause",
                        writableMap
                );

            }

            @Override
            public void onBindtimeupdate(long currentTime, long duration) {

                WritableMap object = Arguments.createMap();
                // Times are cast from long to int, so a value above Integer.MAX_VALUE would wrap.
                // The payload is nested as {detail:{currentTime,duration}}.
                object.putInt("currentTime", (int) currentTime);
                object.putInt("duration", (int) duration);
                WritableMap detailObject = Arguments.createMap();
                detailObject.putMap("detail", object);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindtimeupdate",
                        detailObject
                );

            }

            @Override
            public void onBindfullScreenchange(boolean fullScreen, String direction) {

                WritableMap writableMap = Arguments.createMap();
                if (fullScreen) {
                    writableMap.putBoolean("fullScreen", true);
                } else {
                    writableMap.putBoolean("fullScreen", false);
                }
                writableMap.putString("direction", direction);
                WritableMap detail = Arguments.createMap();
                // Like timeupdate, the payload is nested as {detail:{fullScreen,direction}},
                // unlike the flat maps the other events send.
                detail.putMap("detail", writableMap);

                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindfullscreenchange",
                        detail
                );

            }

            @Override
            public void onBindwaiting() {

                WritableMap writableMap = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindwaiting",
                        writableMap
                );
            }

            @Override
            public void onBinderror(ErrorInfo errorInfo) {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("error", errorInfo.getError());
                writableMap.putString("errorMessage", errorInfo.getErrorMessage());
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbinderror",
                        writableMap
                );

            }

            @Override
            public void onBindended() {
                WritableMap writableMap = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindended",
                        writableMap
                );

            }

            // Seeking and stop have no JS event and are ignored here.
            @Override
            public void onSeeking() {

            }

            @Override
            public void onBindAdInfo(String linkUrl, int ct) {
                // Ad info with a null or empty link is not reported at all.
                if (TextUtils.isEmpty(linkUrl)) {
                    return;
                }
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("linkUrl", linkUrl);
                writableMap.putInt("adType", ct);
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindadinfo",
                        writableMap
                );

            }

            @Override
            public void onBindCantPlay() {

                WritableMap writableMap = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindcantplay",
                        writableMap
                );

            }

            @Override
            public void onBindReport() {
                WritableMap writableMap = Arguments.createMap();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        view.getId(),
                        "onbindreport",
                        writableMap
                );

            }

            @Override
            public void onStop() {

            }
        });
    }


    /**
     * Runs once after each batch of prop updates. Playback starts only when autoplay is set and
     * the player is not already playing. The autoplay request is then consumed, so later batches
     * do not restart it.
     */
    @Override
    public void onAfterUpdateTransaction(SVideoController player) {
        super.onAfterUpdateTransaction(player);

        // The cast relies on the tag set in createViewInstance.
        SVideoProps props = (SVideoProps) player.getTag();
        props.getSrc();
        TextUtils.isEmpty(props.getPoster());
        // updateStatus runs after every batch, not only when src or poster change.
        player.updateStatus();

        if (props.isAutoPlay() && !player.isPlaying()) {
            player.performPlay();
            props.setAutoPlay(false);
        }
    }

}
