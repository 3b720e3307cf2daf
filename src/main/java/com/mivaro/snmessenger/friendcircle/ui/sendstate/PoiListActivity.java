/*
 * Lets the user pick a location for a post, either the current address or a nearby point of
 * interest, and returns the pick to the caller as a DynamicStateBean. After the location
 * permissions are granted, poiSearch locates the device and, once the location stops, starts a
 * Baidu nearby search centred on it, with the district and street as the keyword. Results come
 * back through onGetPoiResult and are appended to mPoiList, which the adapter shares. Scrolling to
 * the bottom fetches the next page, and the search bar replaces the keyword. A single
 * PoiNearbySearchOption carries the centre, keyword and page number across all of these calls.
 */
package com.mivaro.snmessenger.friendcircle.ui.sendstate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.friends.Location;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置列表
 */
public class PoiListActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    /**
     * Passed as the nearby-search radius. Since results are sorted nearest first, this only bounds
     * how far paging can reach.
     */
    private static final int SEARCH_NEAR_RADIUS = 100_000_000;
    private static final String TAG = PoiListActivity.class.getSimpleName();
    /**
     * Results per page. mLoadIndex selects the page, counting from 0.
     */
    private static final int PAGE_CAPACITY = 10;

    /**
     * Requested in onCreate. Denial finishes the activity, so the rest of the screen can assume
     * location access.
     */
    public static final String[] PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private ListView mPoiListView;
    private LinearLayout mLocateProgress;
    private TextView mLocateFail;
    private TextView mNotShowLocation;

    private EditText mSearchEdit;

    private InputMethodManager mInputMethodManager;

    /**
     * Filled only when the location callback fires and null until then. They are read when
     * searches are issued, when pages are loaded and when result rows are built.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private double mLat;
    private double mLng;
    private String mAddressStreet;
    private LocationClient mLocationClient = null;
    private Location mLocationAdd = null;

    private PoiSearch mPoiSearch;
    /**
     * One option object is shared by every search. Centre, keyword and page number persist between
     * calls, so each caller sets only what it changes.
     */
    private PoiNearbySearchOption mPoiNearbySearchOption;
    /**
     * The same list instance is handed to PoiAdapter, so clearing or appending here shows once
     * notifyDataSetChanged or setAdapter runs.
     */
    private List<DynamicStateBean> mPoiList = new ArrayList<>();

    private PoiAdapter mPoiAdapter;
    private int mLoadIndex = 0;
    private View mFooterView;
    /**
     * Becomes true only when the location yields a district or street. onEditorAction refuses
     * keyword searches until then because the search needs a centre.
     */
    private boolean mLocationSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_poi_list);
        // Views and mPoiSearch must exist before the permission callback can run poiSearch.
        init();
        requestPermissionsIfNecessary(PERMISSIONS, new PermissionResultAction() {
            @Override
            public void onGranted() {
                poiSearch();
            }

            @Override
            public void onDenied() {
                LogX.d(TAG, "permission denied");
                finish();
            }
        });
    }

    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mNotShowLocation = (TextView) findViewById(R.id.not_show_location);
        mNotShowLocation.setOnClickListener(this);

        mPoiListView = (ListView) findViewById(R.id.poi_listview);
        // Inflated once and shown as a loading row while a next page is requested. onGetPoiResult
        // hides it again.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.refresh_footer, null);
        mPoiListView.addFooterView(mFooterView);
        mPoiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A non-null adapter means a first result page has already arrived, so paging
                // never starts before the initial search answers.
                if (SCROLL_STATE_IDLE == scrollState && UiUtils.isViewBottomReached(mPoiListView)
                        && mPoiAdapter != null) {
                    goToNextPage();
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        mPoiListView.setOnItemClickListener(this);

        mLocateFail = (TextView) findViewById(R.id.locate_fail);
        mLocateProgress = (LinearLayout) findViewById(R.id.locate_progress);

        mPoiSearch = PoiSearch.newInstance();
        mPoiNearbySearchOption = new PoiNearbySearchOption();
        mPoiNearbySearchOption.radius(SEARCH_NEAR_RADIUS);
        mPoiNearbySearchOption.pageNum(mLoadIndex);
        mPoiNearbySearchOption.pageCapacity(PAGE_CAPACITY);
        mPoiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        // All search results from mPoiSearch arrive in onGetPoiResult on this activity.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        initTitle();
    }


    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.your_location);
        // The search icon swaps the title bar for the search bar and opens the keyboard.
        TextView operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);

        final View titleView = findViewById(R.id.title_layout);
        final View searchView = findViewById(R.id.poi_search_title);

        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                titleView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });
        ((IconText) searchView.findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search restores the location list. It resets paging to page 0, reissues
                // the district plus street search and adds the current-address entry again.
                titleView.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                mPoiList.clear();
                mLoadIndex = 0;
                mPoiNearbySearchOption.pageNum(mLoadIndex);
                if (!TextUtils.isEmpty(mDistrict) || !TextUtils.isEmpty(mAddressStreet)) {
                    mPoiNearbySearchOption.keyword(mDistrict + mAddressStreet);
                    mPoiSearch.searchNearby(mPoiNearbySearchOption);

                    // Address concatenates province, city and street, while the district field
                    // holds the street so the row title shows it. For example, "A", "B" and "C"
                    // give address "ABC" and title "C".
                    DynamicStateBean dynamicState = new DynamicStateBean();
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(mProvince)) {
                        sb.append(mProvince);
                        dynamicState.setProvince(mProvince);
                    }
                    if (!TextUtils.isEmpty(mCity)) {
                        sb.append(mCity);
                        dynamicState.setCity(mCity);
                    }
                    if (!TextUtils.isEmpty(mAddressStreet)) {
                        sb.append(mAddressStreet);
                        dynamicState.setDistrict(mAddressStreet);
                    }
                    dynamicState.setAddress(sb.toString());
                    dynamicState.setLatitude(mLat);
                    dynamicState.setLongitude(mLng);
                    mPoiList.add(dynamicState);
                }
                if (mPoiAdapter != null) {
                    mPoiAdapter.notifyDataSetChanged();
                }
            }
        });

        // The keyboard's search key is routed to onEditorAction.
        mSearchEdit = (EditText) searchView.findViewById(R.id.title_text);
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(this);

        IconText delete = (IconText) searchView.findViewById(R.id.title_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
            }
        });
    }

    private void poiSearch() {
        try {
            // If the client cannot be built, the fail message replaces the progress indicator and
            // no search is made.
            mLocationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            mLocateFail.setVisibility(View.VISIBLE);
            mLocateProgress.setVisibility(View.GONE);
            return;
        }
        mLocationAdd = new Location(mLocationClient);
        mLocationAdd.setOnLocationStopListener(new Location.LocationStopListener() {
            public void onLocationStop() {
                // The callback can arrive after the screen is closing, so views and the search
                // object are left alone.
                if (isFinishing()) {
                    return;
                }
                mProvince = mLocationAdd.getProvince();
                mCity = mLocationAdd.getCity();
                mDistrict = mLocationAdd.getDistrict();
                mLat = mLocationAdd.getLatitude();
                mLng = mLocationAdd.getLontitude();
                mAddressStreet = mLocationAdd.getAddressStreet();

                StringBuilder searchSb = new StringBuilder();
                if (!TextUtils.isEmpty(mDistrict)) {
                    searchSb.append(mDistrict);
                }
                if (!TextUtils.isEmpty(mAddressStreet)) {
                    searchSb.append(mAddressStreet);
                }

                // With neither district nor street there is no keyword, so the fail message shows
                // and mLocationSuccess stays false. For example, district "D" and street "S" give
                // the keyword "DS".
                if (TextUtils.isEmpty(searchSb.toString())) {
                    mLocateFail.setVisibility(View.VISIBLE);
                    mLocateProgress.setVisibility(View.GONE);
                } else {
                    mLocationSuccess = true;
                    // The centre is set only here; every later search, paging and keyword search
                    // reuse it.
                    mPoiNearbySearchOption.location(new LatLng(mLat, mLng));
                    mPoiNearbySearchOption.keyword(searchSb.toString());
                    mPoiSearch.searchNearby(mPoiNearbySearchOption);

                    // The current-address entry is only added to the list. It appears once
                    // onGetPoiResult creates or refreshes the adapter.
                    DynamicStateBean dynamicState = new DynamicStateBean();
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(mProvince)) {
                        sb.append(mProvince);
                        dynamicState.setProvince(mProvince);
                    }
                    if (!TextUtils.isEmpty(mCity)) {
                        sb.append(mCity);
                        dynamicState.setCity(mCity);
                    }
                    if (!TextUtils.isEmpty(mAddressStreet)) {
                        sb.append(mAddressStreet);
                        dynamicState.setDistrict(mAddressStreet);
                    }
                    dynamicState.setAddress(sb.toString());
                    dynamicState.setLatitude(mLat);
                    dynamicState.setLongitude(mLng);
                    mPoiList.add(dynamicState);
                }
            }
        });
        // Starts locating; the outcome arrives in the stop listener above.
        mLocationAdd.locationAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Returns RESULT_CANCELED with no data. The back button finishes without setting any
            // result.
            case R.id.not_show_location:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Advances the shared page number and re-runs the current keyword and centre. Results are
     * appended, not replaced.
     */
    public void goToNextPage() {
        mLoadIndex++;
        mPoiNearbySearchOption.pageNum(mLoadIndex);
        // The page index has already advanced at this point, but no request is sent when the
        // location gave no district or street.
        if (TextUtils.isEmpty(mDistrict) && TextUtils.isEmpty(mAddressStreet)) {
            return;
        }
        if (mPoiSearch != null) {
            mPoiSearch.searchNearby(mPoiNearbySearchOption);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the search object and stops the location client created in poiSearch.
        super.onDestroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        LogX.d(TAG, result.toString());
        mFooterView.setVisibility(View.GONE);
        mLocateProgress.setVisibility(View.GONE);
        // On error with nothing listed, the fail message shows and no adapter is made. On error
        // with entries already listed, the list is kept and refreshed unchanged.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            if (mPoiList.isEmpty()) {
                mLocateFail.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            for (PoiInfo poi : result.getAllPoi()) {
                LatLng location = poi.location;
                // A point without coordinates cannot be returned as a location, so it is only
                // logged and skipped.
                if (location == null) {
                    LogX.e(TAG, "poi.name = " + poi.name + ",poi.address = " + poi.address, null);
                    continue;
                }
                DynamicStateBean dynamicState = new DynamicStateBean();
                // Province and city come from the device location, not the point. The point's name
                // goes in the district field, so it shows as the row title.
                dynamicState.setProvince(mProvince);
                dynamicState.setCity(mCity);
                dynamicState.setDistrict(poi.name);
                dynamicState.setAddress(poi.address);
                dynamicState.setLatitude(location.latitude);
                dynamicState.setLongitude(location.longitude);

                mPoiList.add(dynamicState);
            }
        }
        // The first result creates the adapter; later results only refresh it.
        if (mPoiAdapter == null) {
            mPoiAdapter = new PoiAdapter(mPoiList);
            mPoiListView.setAdapter(mPoiAdapter);
        } else {
            mPoiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty; this screen uses only list results from the search.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a query. An empty keyword returns false and leaves the
        // editor's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = v.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                return false;
            }
            if (!mLocationSuccess) {
                Toast.makeText(this, R.string.search_location_failure, Toast.LENGTH_LONG).show();
                return false;
            }
            mPoiNearbySearchOption.keyword(keyword);
            mLoadIndex = 0;
            mPoiNearbySearchOption.pageNum(mLoadIndex);
            // The list is cleared after the request is issued. New results are appended to the
            // emptied list by onGetPoiResult, starting again from page 0.
            mPoiSearch.searchNearby(mPoiNearbySearchOption);
            mPoiList.clear();
            if (mPoiAdapter != null) {
                mPoiAdapter.notifyDataSetChanged();
            }
        }
        // Every other editor action is consumed as handled.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes header rows. The upper bound excludes the footer loading row, so
        // only real entries map into mPoiList.
        int headerViewsCount = mPoiListView.getHeaderViewsCount();
        if (position < headerViewsCount || position >= mPoiAdapter.getCount() + headerViewsCount) {
            return;
        }
        DynamicStateBean dynamicState = mPoiList.get(position - headerViewsCount);

        Intent intent = new Intent();
        // DynamicStateBean must be Parcelable or Serializable for this putExtra to compile. The
        // caller reads it under EXTRA_DYNAMIC_LOCATION with RESULT_OK.
        intent.putExtra(EventUtils.EXTRA_DYNAMIC_LOCATION, dynamicState);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class PoiAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced in the constructor by the activity's own list, so
         * both see the same entries.
         */
        private List<DynamicStateBean> mPoiList = new ArrayList<>();

        public PoiAdapter(List<DynamicStateBean> poiList) {
            mPoiList = poiList;
        }

        @Override
        public int getCount() {
            return mPoiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPoiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DynamicStateBean dynamicState = mPoiList.get(position);
            // Rows are inflated only when the list view has none to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(PoiListActivity.this).inflate(R.layout.poi_list_item, parent, false);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.poi_name);
            tvName.setText(dynamicState.getDistrict());

            TextView tvAddress = (TextView) convertView.findViewById(R.id.poi_address);
            // The address line is hidden when it equals the located street. For example, the
            // current-address entry with empty province and city has address "C" equal to street
            // "C", so only the title shows.
            if (TextUtils.equals(dynamicState.getAddress(), mAddressStreet)) {
                tvAddress.setVisibility(View.GONE);
            } else {
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(dynamicState.getAddress());
            }
            return convertView;
        }
    }
}
