package com.mivaro.snmessenger.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;

import java.util.Locale;

/**
 * A place on the map. With {@link EventUtils#EXTRA_LOCATION_TYPE} 2 it shows a shared place (its
 * address and coordinates, given as numbers or as text) and can hand it to a map app for the route;
 * otherwise it finds where the user is and, on "send", returns that place to the caller in the
 * same three extras (latitude and longitude as doubles, the address as text).
 */
public class LocationActivity extends BaseActivity {

    public static final int TYPE_SHOW = 2;

    private LocationClient mLocationClient;
    private TextView mAddressText;
    private TextView mCoordinateText;
    private Button mActionButton;
    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    private boolean mHasLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        mAddressText = (TextView) findViewById(R.id.location_address);
        mCoordinateText = (TextView) findViewById(R.id.location_coordinate);
        mActionButton = (Button) findViewById(R.id.location_action);
        findViewById(R.id.location_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null && intent.getIntExtra(EventUtils.EXTRA_LOCATION_TYPE, 0) == TYPE_SHOW) {
            showSharedPlace(intent);
        } else {
            locateMe();
        }
    }

    /** A coordinate extra, put as a double or as its text; 0 when absent or unreadable. */
    static double readCoordinate(Bundle extras, String key) {
        if (extras == null) {
            return 0;
        }
        Object value = extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private void showSharedPlace(Intent intent) {
        Bundle extras = intent.getExtras();
        mLatitude = readCoordinate(extras, EventUtils.EXTRA_LOCATION_LAT);
        mLongitude = readCoordinate(extras, EventUtils.EXTRA_LOCATION_LON);
        mAddress = intent.getStringExtra(EventUtils.EXTRA_LOCATION_INFO);
        mHasLocation = true;
        showPlace();
        mActionButton.setText(R.string.location_route);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("geo:" + mLatitude + "," + mLongitude + "?q=" + mLatitude + ","
                        + mLongitude + (TextUtils.isEmpty(mAddress) ? "" : "(" + Uri.encode(mAddress) + ")"));
                Intent map = new Intent(Intent.ACTION_VIEW, uri);
                if (map.resolveActivity(getPackageManager()) != null) {
                    startActivity(map);
                } else {
                    Toast.makeText(LocationActivity.this, R.string.location_no_map_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void locateMe() {
        mAddressText.setText(R.string.location_locating);
        mActionButton.setText(R.string.location_send);
        mActionButton.setEnabled(false);
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mHasLocation) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EventUtils.EXTRA_LOCATION_LAT, mLatitude);
                data.putExtra(EventUtils.EXTRA_LOCATION_LON, mLongitude);
                data.putExtra(EventUtils.EXTRA_LOCATION_INFO, mAddress);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocated(location);
            }
        });
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    void onLocated(BDLocation location) {
        if (isFinishing()) {
            return;
        }
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            mAddressText.setText(R.string.location_failed);
            return;
        }
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAddress = location.getAddrStr();
        mHasLocation = true;
        mActionButton.setEnabled(true);
        showPlace();
    }

    private void showPlace() {
        mAddressText.setText(TextUtils.isEmpty(mAddress) ? getString(R.string.location_unknown_address) : mAddress);
        mCoordinateText.setText(String.format(Locale.US, "%.6f, %.6f", mLatitude, mLongitude));
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
