/*
 * Lets the user pick a place near a map position and returns it to the caller. Once the map has
 * loaded and fine-location permission is available, a position fix moves the camera there. When
 * that camera move finishes, a nearby place search runs around the map centre, fills the list and
 * selects the first result. Each finger lift on the map searches again around the new centre, and
 * tapping a row moves the camera to that place. A place chosen on the search screen starts a new
 * search around it, and the done button returns the selected Location as the "location" extra.
 */
package com.mivaro.mobile.mp.map.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.map.helper.AMapLocationManager;
import com.mivaro.mobile.mp.map.model.Location;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocationActivity extends AppCompatActivity implements View.OnClickListener {

    private MapView mMapView;
    private AMap mAMap;
    private AMapLocationManager mLocationManager;
    private ImageView mToCenter;
    /**
     * Last position fix, which moveToCenter and the search screen use; it stays 0,0 until the
     * location callback runs.
     */
    private double mCurrLatitude, mCurrLongitude;
    private List<Location> addressList = new ArrayList<>();
    private ListView mListView;
    private AddressAdapter mAdapter;
    /**
     * Place returned by the done button; null until a search has produced at least one result.
     */
    private Location selectGpsBean;
    private View mBackView, mSearchView, mDoneView;
    private String mCity;
    private LatLng mapCenterLatLng;
    /**
     * Set by a position fix or by moveToCenter so that the next finished camera move runs one
     * nearby search, after which it is cleared.
     */
    private boolean isFirstLocation;
    /**
     * Set when a place comes back from the search screen, so that the next result list also moves
     * the camera to its first place; cleared once that list is shown.
     */
    private boolean mIsCurrSearchAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);

        mMapView = findViewById(R.id.choose_location_mapview);
        mListView = findViewById(R.id.choose_location_listview);
        mToCenter = findViewById(R.id.choose_location_to_center);
        mToCenter.setOnClickListener(this);
        mBackView = findViewById(R.id.choose_location_back);
        mBackView.setOnClickListener(this);
        mSearchView = findViewById(R.id.choose_location_search);
        mSearchView.setOnClickListener(this);
        mDoneView = findViewById(R.id.choose_location_done);
        mDoneView.setOnClickListener(this);
        // The MapView must get onCreate before initLocation calls getMap, and initListener needs
        // the map instance that initLocation stores.
        mMapView.onCreate(savedInstanceState);
        initLocation();

        initListener();
    }

    private void initLocation() {
        mAMap = mMapView.getMap();
        mAMap.setMyLocationEnabled(true);
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(android.location.Location location) {
            }
        });
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
        locationStyle.interval(0);
        mAMap.setMyLocationStyle(locationStyle);
    }

    /**
     * Searches asynchronously for places within 2000 metres of the given point, taking the first
     * page of up to 20 results; a null result is ignored and the list is left as it was.
     */
    private void getAddressData(LatLng location) {
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageNum(0);
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(this, query);
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(location.latitude, location.longitude), 2000, true);
        poiSearch.setBound(searchBound);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (result == null) {
                    return;
                }
                ArrayList<PoiItem> pois = result.getPois();
                setBaseAdater(pois);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void setBaseAdater(List<PoiItem> poiItems) {
        addressList.clear();
        if (poiItems != null && poiItems.size() > 0) {

            // After a pick from the search screen, the camera animates to the first result at zoom
            // 18, tilt 30 and bearing 30.
            if (mIsCurrSearchAction) {
                LatLonPoint latLonPoint = poiItems.get(0).getLatLonPoint();
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 18, 30, 30));
                mAMap.animateCamera(update);
            }
            for (PoiItem poiItem : poiItems) {
                Location location = new Location();
                location.name = poiItem.toString();
                // When the snippet is empty, the address uses the same string as the name.
                location.address = TextUtils.isEmpty(poiItem.getSnippet()) ? poiItem.toString() : poiItem.getSnippet();
                location.uId = poiItem.getPoiId();
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                location.latlng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                addressList.add(location);
            }
            // Each non-empty result installs a fresh adapter and click listener, and the first
            // place becomes both the marked row and the done-button selection.
            mAdapter = new AddressAdapter(this, addressList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setSelectP(position);
                }
            });
            mAdapter.selectPosition(0);
            selectGpsBean = addressList.get(0);
            mIsCurrSearchAction = false;
        }
    }

    /**
     * Applies a row tap: it updates the returned selection and the row marker, redraws and scrolls
     * the list, and animates the map to the place. That camera move runs no search, because only a
     * raised isFirstLocation or a touch-up starts one.
     */
    private void setSelectP(int position) {
        selectGpsBean = addressList.get(position);
        mAdapter.selectPosition(position);
        mAdapter.notifyDataSetChanged();
        mListView.smoothScrollToPosition(position);
        mAMap.animateCamera(CameraUpdateFactory.newLatLng(selectGpsBean.latlng));
    }

    private void startLocation() {
        // The manager is created once and reused, and a fix already in progress is not started
        // again.
        if (null == mLocationManager) {
            mLocationManager = new AMapLocationManager(this);
        }
        if (!mLocationManager.isStarted()) {
            mLocationManager.startLocation(new AMapLocationManager.OnLocationCallBack() {
                @Override
                public void onLocationCallBack(AMapLocation location) {
                    // Raised before the null check, so even without a fix the next finished camera
                    // move searches around the map centre.
                    isFirstLocation = true;
                    if (location == null) {
                        return;
                    }
                    if (addressList != null) {
                        addressList.clear();
                    }
                    // The city is kept for the search screen, which uses it as its query city.
                    mCity = location.getCity();
                    mCurrLatitude = location.getLatitude();
                    mCurrLongitude = location.getLongitude();
                    CameraUpdate update = CameraUpdateFactory.newCameraPosition(
                            new CameraPosition(new LatLng(mCurrLatitude, mCurrLongitude), 18, 30, 30));
                    // When this camera change finishes, onCameraChangeFinish sees isFirstLocation
                    // and runs the first nearby search.
                    mAMap.moveCamera(update);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the request code is not; onMapLoaded makes
        // the only request, for fine location with code 1000.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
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
    public void onSaveInstanceState(Bundle outState) {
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

    public void initListener() {
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The flag allows one search per raise and is cleared after use.
                if (isFirstLocation) {
                    mapCenterLatLng = mAMap.getCameraPosition().target;
                    getAddressData(mapCenterLatLng);
                    isFirstLocation = false;
                }
            }
        });
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Searching only on ACTION_UP, rather than on each move event, queries once per
                // drag.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mapCenterLatLng = mAMap.getCameraPosition().target;
                    getAddressData(mapCenterLatLng);
                }
            }
        });
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Below API 23, permissions are granted at install time, so location starts
                // directly. From 23 on, it starts only after a runtime grant, here or through
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < 23) {
                    startLocation();
                    return;
                }
                if (ContextCompat.checkSelfPermission(ChooseLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    ActivityCompat.requestPermissions(
                            ChooseLocationActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1000);
                }
            }
        });
    }

    /**
     * Raises isFirstLocation so that the list is refreshed for this spot when the animation
     * finishes. Before any fix, the target is 0,0.
     */
    public void moveToCenter() {
        isFirstLocation = true;
        LatLng latLng = new LatLng(mCurrLatitude, mCurrLongitude);
        CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
        mAMap.animateCamera(update);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the request code used to open the search screen, whose result carries the chosen
        // Location as the "location" extra.
        if (9999 == requestCode && RESULT_OK == resultCode) {
            Location location = data.getParcelableExtra("location");
            getAddressData(location.latlng);
            mIsCurrSearchAction = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_location_to_center) {
            moveToCenter();
        } else if (id == R.id.choose_location_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.choose_location_search) {
            Intent intent = new Intent(this, SearchLocationActivity.class);
            intent.putExtra("city", mCity);
            // The current fix is passed as a LatLng extra and is 0,0 before any fix.
            intent.putExtra("location", new LatLng(mCurrLatitude, mCurrLongitude));
            startActivityForResult(intent, 9999);
        } else if (id == R.id.choose_location_done) {
            Intent intent = new Intent();
            // selectGpsBean is the row last tapped, or else the first result of the last search.
            intent.putExtra("location", selectGpsBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
