/*
 * Searches for places by typed keyword within the city passed in as "city" and shows the results
 * in an AddressAdapter list. Every text change starts an asynchronous search for the first 10
 * results. Only the response to the newest query reaches onPoiSearched, which rebuilds the shared
 * list and redraws it. Clearing the text drops any pending response and empties the list. Tapping
 * a row returns that Location as the "location" extra with RESULT_OK, and the back view finishes
 * without setting a result.
 */
package com.mivaro.mobile.mp.map.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.map.model.Location;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends AppCompatActivity
        implements View.OnClickListener, TextWatcher, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    /**
     * The latest query. Responses are matched against it by reference, and null means no search is
     * wanted.
     */
    private PoiSearch.Query mQuery;
    private PoiSearch mPoiSearch;
    /**
     * Shared with mAdapter, which reads this same list object, so it is changed in place and
     * notifyDataSetChanged is then called.
     */
    private List<Location> addressList = new ArrayList<>();
    private AddressAdapter mAdapter;
    private ListView mListView;
    private View mBackView, mDeleteView;
    private EditText mEditText;
    private String mCity;
    private LatLng mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        mListView = findViewById(R.id.search_location_listview);
        mBackView = findViewById(R.id.search_location_back);
        mBackView.setOnClickListener(this);
        mDeleteView = findViewById(R.id.search_location_delete);
        mDeleteView.setVisibility(View.GONE);
        mDeleteView.setOnClickListener(this);
        mEditText = findViewById(R.id.search_location_edittext);
        mEditText.addTextChangedListener(this);

        Intent intent = getIntent();
        mCity = intent.getStringExtra("city");
        mLocation = intent.getParcelableExtra("location");
        // No selectPosition call is made, so the adapter's default marks the first row.
        mAdapter = new AddressAdapter(this, addressList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void startQueryPoi(String key) {
        // Kept in a final local so the listener can compare its own query with mQuery when the
        // response arrives; results are limited to mCity.
        final PoiSearch.Query query = new PoiSearch.Query(key, "", mCity);
        mQuery = query;
        mQuery.setPageSize(10);
        mQuery.setPageNum(0);
        mPoiSearch = new PoiSearch(this, mQuery);
        mPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A response for a query other than the latest one is dropped.
                if (query == mQuery) {
                    SearchLocationActivity.this.onPoiSearched(poiResult, i);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Without results, the previous rows stay on screen.
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        addressList.clear();
        for (PoiItem poiItem : poiResult.getPois()) {
            Location location = new Location();
            location.name = poiItem.toString();
            // The snippet is used as is, with no fallback to the name.
            location.address = poiItem.getSnippet();
            location.uId = poiItem.getPoiId();
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            location.latlng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            addressList.add(location);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString();
        if (TextUtils.isEmpty(key)) {
            mDeleteView.setVisibility(View.GONE);
            // Clearing mQuery makes any search still running fail the match in its listener, so
            // its results cannot refill the list after it has been emptied.
            mQuery = null;
            addressList.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mDeleteView.setVisibility(View.VISIBLE);
            // Every edit starts a new search. The rows shown come from the response to the latest
            // query.
            startQueryPoi(key);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_location_back) {
            finish();
        } else if (id == R.id.search_location_delete) {
            // Setting the text to empty runs afterTextChanged, which hides this view and clears
            // the list.
            mEditText.setText("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The picking screen reads this extra under request code 9999 and searches near the
        // place's latlng.
        intent.putExtra("location", addressList.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }
}
