/*
 * Registers SPage with React Native as SMPPage on top of SBaseReactScrollViewManager.
 * createViewInstance makes each page with scroll bars, fading edges and over-scroll turned off and
 * tags it with an SPageTag. The disableScroll, enablePullDownRefresh and onReachBottomDistance
 * props pass straight to the page. Two commands, back2Top and initHeader, are added to the base
 * commands and handled before falling back to the base class, and four direct events are exported
 * so that JS handlers receive what SPage sends.
 */
package com.mivaro.mobile.mp.snview.spage;

import android.view.View;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.scroll.ReactScrollView;
import com.mivaro.mobile.mp.snview.base.SBaseReactScrollViewManager;

import java.util.Map;

import javax.annotation.Nullable;

public class SPageManager extends SBaseReactScrollViewManager implements LifecycleEventListener {

  private static final String REACT_CLASS = "SMPPage";

  private static final String EVENT_NAME_PAGEONHIDE = "pageOnHide";
  private static final String EVENT_NAME_PAGEONSHOW = "pageOnShow";

  private static final String COMMAND_BACK_TOP_NAME = "back2Top";
  /**
   * If the base class's commands also used 4 or 5, receiveCommand here would take that id first
   * and the base command would never run.
   */
  private static final int COMMAND_BACK_TOP = 4;

  private static final String COMMAND_INIT_HEADER_NAME = "initHeader";
  private static final int COMMAND_INIT_HEADER = 5;

  /**
   * These are the event names SPage passes to receiveEvent;
   * getExportedCustomDirectEventTypeConstants exports the same names, so both must change
   * together.
   */
  public static final String ONREACHBOTTOM = "onReachBottom";
  public static final String ONPAGESCROLL = "onPageScroll";
  public static final String ONPULLDOWNREFRESH = "onPullDownRefresh";
  public static final String CHANGEREFRESHHEADEROFFSET = "onChangeRefreshHeaderOffset";

  private ReactApplicationContext mContext;

  public SPageManager(ReactApplicationContext context) {
    mContext = context;
    // Registers this manager for host resume, pause and destroy, and all three callbacks do
    // nothing.
    context.addLifecycleEventListener(this);
  }

  @Override public void onHostResume() {
  }

  @Override public void onHostPause() {
  }

  @Override public void onHostDestroy() {

  }

  private void sendEvent(String eventName) {
    WritableMap event = Arguments.createMap();
    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
  }

  @Override public void afterJsRenderOver(ReactScrollView view) {
    // Repeats the scroll bar settings from createViewInstance after the base class's own
    // afterJsRenderOver has run.
    super.afterJsRenderOver(view);
    view.setVerticalScrollBarEnabled(false);
    view.setScrollbarFadingEnabled(false);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  @Nullable
  public Map<String, Integer> getCommandsMap() {
    // Adds to the base class's map rather than replacing it, so base commands stay reachable by
    // name; that map must be non-null and must accept put.
    Map<String, Integer> map = super.getCommandsMap();
    map.put(COMMAND_BACK_TOP_NAME,COMMAND_BACK_TOP);
    map.put(COMMAND_INIT_HEADER_NAME, COMMAND_INIT_HEADER);
    return map;
  }

  @Override public ReactScrollView createViewInstance(ThemedReactContext reactContext) {

    SPage scrollView = new SPage(reactContext);
    scrollView.setVerticalScrollBarEnabled(false);
    scrollView.setScrollbarFadingEnabled(false);
    scrollView.setFadingEdgeLength(0);
    scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);	// 禁止bounce(拖动到顶部或者底部接着拖动，scrollview可以移动).
    SPageTag tag = new SPageTag();
    scrollView.setTag(tag);

    return scrollView;
  }

  private void autoBackTop(ReactScrollView parent) {
    // Animates the page back to its top-left corner.
    parent.smoothScrollTo(0,0);
  }

  @Override public void receiveCommand(ReactScrollView scrollView, int commandType, @Nullable ReadableArray args) {
    switch (commandType) {
      case COMMAND_BACK_TOP: {
        Assertions.assertNotNull(this);
        Assertions.assertNotNull(scrollView);
        autoBackTop(scrollView);
        return;
      }
      case COMMAND_INIT_HEADER:{
        // createViewInstance always makes an SPage, so the cast holds for views from this manager.
        SPage scroll = (SPage) scrollView;
        scroll.initHead();
        return;
      }

      default:
        super.receiveCommand(scrollView, commandType, args);
    }
  }

  @Override
  @Nullable
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Built without the base class's map, so these four are the only direct events this override
    // exports; registrationName is the JS prop that receives each one.
    Map<String, Object> map = MapBuilder.<String, Object>builder().build();
    map.put(CHANGEREFRESHHEADEROFFSET, MapBuilder.of("registrationName", CHANGEREFRESHHEADEROFFSET));
    map.put(ONPULLDOWNREFRESH, MapBuilder.of("registrationName", ONPULLDOWNREFRESH));
    map.put(ONREACHBOTTOM, MapBuilder.of("registrationName", ONREACHBOTTOM));
    map.put(ONPAGESCROLL, MapBuilder.of("registrationName", ONPAGESCROLL));
    return map;
  }

  @ReactProp(name = "disableScroll", defaultBoolean = false)
  public void setDisableScroll(final SPage view, boolean disableScroll) {
    view.setDisableScroll(disableScroll);
  }

  @ReactProp(name = "enablePullDownRefresh", defaultBoolean = false)
  public void setEnablePullDownRefresh(final SPage view, boolean enablePullDownRefresh) {
    view.setEnablePullDownRefresh(enablePullDownRefresh);
  }

  /**
   * SPage compares this value in pixels. The setter gets 50 when the prop is cleared, which gives
   * a firing band of 0 to 100 px above the bottom.
   */
  @ReactProp(name = "onReachBottomDistance", defaultInt = 50)
  public void setOnReachBottomDistance(final SPage view, int num) {
    view.setOnReachBottomDistance(num);
  }

}
