package com.mivaro.mobile.mp.map;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mivaro.mobile.mp.snview.base.SBaseViewGroupManager;
import com.mivaro.mobile.mp.snview.base.SBaseViewTag;

/**
 * The map tag: a map centred on its latitude/longitude at its scale.
 */
public class MapViewManager extends SBaseViewGroupManager<MapView> {
    private final ReactContext reactContext;

    public MapViewManager(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "SMPMap";
    }

    @Override
    public MapView createViewInstance(ThemedReactContext context) {
        MapView mapView = new MapView(context);
        mapView.setTag(new SBaseViewTag());
        mapView.onCreate(null);
        return mapView;
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }

    @ReactProp(name = "center")
    public void setCenter(MapView view, ReadableMap center) {
        if (center != null && center.hasKey("latitude") && center.hasKey("longitude")) {
            view.getMap().moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(center.getDouble("latitude"), center.getDouble("longitude"))));
        }
    }

    @ReactProp(name = "scale", defaultFloat = 16f)
    public void setScale(MapView view, float scale) {
        CameraPosition current = view.getMap().getCameraPosition();
        if (current != null) {
            view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(current.target, scale));
        }
    }
}
