// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
// Without the map engine no tiles are drawn; the map keeps its status (centre and zoom) and tells
// its listener of each change.
package com.baidu.mapapi.map;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public static final int REASON_API_ANIMATION = 3;

    private final UiSettings mUiSettings = new UiSettings();
    private final MapView mMapView;
    private MapStatus mMapStatus = new MapStatus(12.0f, null);
    private OnMapStatusChangeListener mListener;
    private MyLocationConfiguration mMyLocationConfiguration;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return mMyLocationConfiguration;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (mListener != null) {
            mListener.onMapStatusChangeStart(mMapStatus);
            mListener.onMapStatusChangeStart(mMapStatus, REASON_API_ANIMATION);
        }
        mMapStatus = update.applyTo(mMapStatus);
        if (mListener != null) {
            mListener.onMapStatusChange(mMapStatus);
            mListener.onMapStatusChangeFinish(mMapStatus);
        }
        if (mMapView != null) {
            mMapView.invalidate();
        }
    }
}
