/*
 * Shows one place passed in by the caller: its name and address in text views and a marker on the
 * map, with the camera animated there at the requested zoom. The "location" extra is required, and
 * "scale" defaults to 18. A locate button centres the map on the device's own position. When no
 * position is known yet, it first requests a fix, together with fine-location permission on API 23
 * and later. Leaving by back or by the back view returns RESULT_OK with no data.
 */
package com.mivaro.mobile.mp.map.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.map.helper.AMapLocationManager;
import com.mivaro.mobile.mp.map.model.Location;

public class OpenLocationActivity extends AppCompatActivity implements View.OnClickListener {

    private AMap mAMap;
    private MapView mMapView;

    private SensorManager mSensorManager;
    private float lastX;
    private float mCurrentDirection;
    private float mCurrentAccracy;
    private AMapLocationManager mLocationManager;
    /**
     * Last fix from startLocation; both stay 0 until one arrives, and locat treats that as no
     * known position.
     */
    private double mCurrLatitude, mCurrLongitude;
    /**
     * The place to display; onCreate reads it from the intent before calling initLocation, which
     * needs its latlng.
     */
    private Location location;
    /**
     * Zoom level for the first camera move.
     */
    private int scale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_location);
        Intent intent = getIntent();
        scale = intent.getIntExtra("scale", 18);
        location = intent.getParcelableExtra("location");
        findViewById(R.id.open_location_locat).setOnClickListener(this);
        findViewById(R.id.open_location_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.open_location_address)).setText(location.address);
        ((TextView) findViewById(R.id.open_location_name)).setText(location.name);
        mMapView = findViewById(R.id.open_location_mapview);
        // MapView.onCreate must run before getMap in initLocation.
        mMapView.onCreate(savedInstanceState);
        initLocation();
    }

    private void initLocation() {
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setMyLocationEnabled(true);

        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
        mAMap.setMyLocationStyle(locationStyle);

        // The camera animates to the place at the requested zoom, and the marker is drawn at the
        // same point.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location.latlng, scale));
        mAMap.addMarker(new MarkerOptions().position(location.latlng));
    }

    private void initLocationClient() {
        mLocationManager = new AMapLocationManager(this);
    }

    /**
     * Requires mLocationManager, which locat creates before any path reaches this call, including
     * the permission request answered in onRequestPermissionsResult. Each fix stores the position
     * and its accuracy and recentres the camera without animation.
     */
    private void startLocation() {
        mLocationManager.startLocation(new AMapLocationManager.OnLocationCallBack() {
            @Override
            public void onLocationCallBack(AMapLocation location) {
                if (location == null) {
                    return;
                }
                mCurrLatitude = location.getLatitude();
                mCurrLongitude = location.getLongitude();
                mCurrentAccracy = location.getAccuracy();
                mAMap.moveCamera(
                        CameraUpdateFactory.newLatLng(new LatLng(mCurrLatitude, mCurrLongitude)));
            }
        });
    }

    public void locat() {
        if (null == mLocationManager) {
            initLocationClient();
        }
        // A known position is reused; otherwise a location fix is requested first
        if (0 != mCurrLatitude && 0 != mCurrLongitude) {
            // A position with either coordinate exactly 0 counts as unknown. A fix on the equator
            // or the prime meridian therefore leads to a new fix request instead of this move.
            moveToCenter();
        } else {
            // Below API 23, permission is granted at install time. Otherwise location starts only
            // once fine location is granted, either already or through onRequestPermissionsResult
            // after the request with code 1000.
            if (Build.VERSION.SDK_INT < 23) {
                startLocation();
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ActivityCompat.requestPermissions(
                        OpenLocationActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1000);
            }
        }
    }

    /**
     * Jumps to the last stored fix without animation.
     */
    public void moveToCenter() {
        LatLng latLng = new LatLng(mCurrLatitude, mCurrLongitude);
        CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
        mAMap.moveCamera(update);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mLocationManager) {
            mLocationManager.destoryLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the request code is not.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.open_location_locat) {
            locat();
        } else if (id == R.id.open_location_back) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
