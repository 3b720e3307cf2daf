/*
 * Lets the user pick a city for a meeting location and returns it to the caller as a result extra.
 * onCreate loads city names grouped under index keys from the city.json asset into mDataList. It
 * then builds a list with header rows: a locate row, plus history rows when the intent carries a
 * history city. It also sets up an index side bar. Typing in the search box runs
 * SearchCityRunnable on the thread pool, and the locate row runs GetCityNameRunnable to ask the
 * location client for the current city. Both runnables report through mHandler by message code,
 * and the handler updates mShowList, the headers or the locate row on the main thread. Every
 * choice ends in finishUI.
 */
package com.mivaro.calendar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.snim.xutils.util.IOUtils;
import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.customview.CalendarCustomDialogFragment;
import com.mivaro.calendar.customview.CalendarFlowLayout;
import com.mivaro.calendar.customview.CalendarProgressBarDialogFragment;
import com.mivaro.calendar.customview.CalendarSideBar;
import com.mivaro.calendar.library.R;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议地点的属性页面
 */
public class ConferenceLocationActivity extends CalendarBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Every city read from the asset, in JSON key order and then array order; initCitys replaces
	 * it wholesale, and searches read it.
	 */
	private List<CityEntity> mDataList = new ArrayList<CityEntity>();
	
	/**
	 * The rows the adapter shows: either a copy of mDataList or the latest search result. It is
	 * changed only on the main thread and followed by notifyDataSetChanged, because the ListView
	 * reads it by position.
	 */
	private List<CityEntity> mShowList = new ArrayList<CityEntity>();
	
	private CityAdapter mAdapter;
	
	private ListView mListView;
	
	private CalendarSideBar mIndexBar;
	
	private TextView mPositon;
	
	private TextView mGetLocation;
	
	private EditText mSearchbar;
	
	private BDAbstractLocationListener mBDLocationListener;
	
	/**
	 * City from the last successful location lookup. It stays empty until then, which decides
	 * whether a tap on the locate row starts a lookup or returns this city.
	 */
	private String mLocationCity;
	
	/**
	 * Holds at most the one city passed in the intent extra; when it is non-empty, initview adds
	 * the history header rows.
	 */
	private ArrayList<String> historyCities = new ArrayList<String>();
	
	private CalendarProgressBarDialogFragment mProgressDialog;
	
	/**
	 * Header views in the order they were added to the list, so setHeadViewVisibility can hide
	 * them together and sum their heights.
	 */
	private List<View> mHeaderViews = new ArrayList<View>();
	
	private void showProgressDialog() {
		// Returning early while a dialog exists keeps only one progress dialog open across
		// repeated keystrokes and taps.
		if (mProgressDialog != null)
			return;
		mProgressDialog = CalendarProgressBarDialogFragment.getInstance(this);
		mProgressDialog.setMessage(R.string.please_wait);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show(getFragmentManager(), null);
	}
	
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Returns the chosen city under the extra key below with RESULT_OK and closes the page; the
	 * list rows, history chips and locate row all end here.
	 */
	private void finishUI(String city) {
		Intent data = new Intent();
		data.putExtra(".intent.action.event.CALENDARS_CONFERENCE_LOCATION", city);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	/**
	 * One city row; mPinyin holds the JSON key the city was listed under, which the adapter shows
	 * as its section letter and getPositionForSection matches by first character.
	 */
	public class CityEntity {
		//拼音
		private String mPinyin;
		//城市名
		private String mName;
		
		public CityEntity(String pinyin, String name) {
			mPinyin = pinyin;
			mName = name;
		}
		public String getName() {
			return mName;
		}
		public String getPinyin() {
			return mPinyin;
		}
	}
	
	public class CityAdapter extends BaseAdapter implements SectionIndexer {

		public class CityHolder {
			//拼音首字母
			public TextView FirstChar;
			//城市名字
			public TextView CityName;
		}
		
		@Override
		public int getCount() {
			return mShowList.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CityHolder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(ConferenceLocationActivity.this).inflate(R.layout.calendar_city_item, null);
				holder = new CityHolder();
				holder.FirstChar = (TextView) convertView.findViewById(R.id.first_char);
				holder.CityName = (TextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (CityHolder) convertView.getTag();
			}
			// The section letter shows on the first row and on any row whose key differs from the
			// row above, so keys A, A, B show a letter on rows 0 and 2 only.
			if (position <= 0)
			{
				holder.FirstChar.setVisibility(View.VISIBLE);
			}
			else if (mShowList.get(position - 1).getPinyin().equals(mShowList.get(position).getPinyin()))
			{
				holder.FirstChar.setVisibility(View.GONE);
			}
			else
			{
				holder.FirstChar.setVisibility(View.VISIBLE);
			}
			holder.FirstChar.setText(mShowList.get(position).getPinyin());
			holder.CityName.setText(mShowList.get(position).getName());
			return convertView;
		}

		/**
		 * Maps a side-bar character to the first row whose key starts with it. The character '↑'
		 * maps to row 0, and a character with no match returns -1. Row numbers index mShowList and
		 * do not count the list's header rows.
		 */
		@Override
		public int getPositionForSection(int section) {
			//首字母为↑号，放置在第一个位置，其余的按照词条的顺序放置首字母
			if(section == '↑') return 0;
			for(int i = 0; i < getCount(); i ++) {
				if(mShowList.get(i).getPinyin().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back) {
			finish();
		} else if (id == R.id.tv_get_city) {
	        // An empty mLocationCity means no lookup has succeeded yet, so the tap starts one
	        // behind the progress dialog; once a city is known, the next tap returns it.
	        if (TextUtils.isEmpty(mLocationCity)) {
	        	showProgressDialog();
	            ThreadPoolManager.execute(new GetCityNameRunnable(mHandler));
	        } else {
	        	// The final character of the located name is removed before it is returned, so a
	        	// five-character name comes back as four characters.
	        	mLocationCity = mLocationCity.substring(0, mLocationCity.length() - 1);
	        	finishUI(mLocationCity);
	        }
	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions passed here include the header rows. Subtracting their count maps a tap to
		// mShowList, and taps on headers fall outside the range and are ignored. With three header
		// rows, position 3 picks index 0.
		int dif = mListView.getHeaderViewsCount();
		if(position >= dif && position < dif + mAdapter.getCount()) {
			finishUI(mShowList.get(position - dif).getName());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conference_location);
        // Cities must load before initview, which copies mDataList into mShowList; in the other
        // order the list would start empty.
        initCitys(this);
        String city = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_HISTORY_CITY");
		if(!TextUtils.isEmpty(city)) {
			historyCities.add(city);
		}
		// historyCities is filled first because initview adds the history headers only when it is
		// non-empty.
		initview();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after finishing has begun are dropped, so a late search or
			// location result does not touch a closing page.
			if (isFinishing()) {
	            return;
	        }
			// Each reply handled below closes the progress dialog first.
			dismissProgressDialog();
			switch(msg.what) {
			
			// 获取城市失败
			case 143: {
            	Toast.makeText(ConferenceLocationActivity.this, R.string.calendar_get_location_fail, Toast.LENGTH_SHORT).show();
			}
			break;
			// 获取城市成功
			case 144: {
				// Storing the city here makes the next tap on the locate row return it instead of
				// starting another lookup.
				mLocationCity = (String) msg.obj;
            	mGetLocation.setText(mLocationCity);
			}
			break;
			// 搜索关键字为空
			case 119: {
				// An empty search key brings back the header rows and the full city list.
				setHeadViewVisibility(View.VISIBLE);
				mShowList.clear();
				mShowList.addAll(mDataList);
				mAdapter.notifyDataSetChanged();
			}
			break;
			// 搜索结果
			case 120: {
				List<CityEntity> listSearch = (List<CityEntity>) msg.obj;
				mShowList.clear();
				// A non-empty result hides the headers; an empty or null result leaves the list
				// empty with the headers visible.
				if(listSearch != null && listSearch.size() != 0) {
					mShowList.addAll(listSearch);
					setHeadViewVisibility(View.GONE);
				}
				else
				{
					setHeadViewVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
			}
		}
	};
	
	private void setHeadViewVisibility(int visibility) 
	{
		// Hidden headers can still take space, so when hiding, a negative top padding equal to
		// their summed heights pulls the list up. The heights are read right after each
		// setVisibility call, before a new layout pass changes them. When showing, the padding
		// returns to 0 and the list scrolls back to the top.
		int viewCount = mHeaderViews.size();
		int viewsHeight = 0;
		for (int i = 0; i < viewCount; i++)
		{
			mHeaderViews.get(i).setVisibility(visibility);
			viewsHeight += mHeaderViews.get(i).getHeight();
		}
		if (visibility == View.GONE)
		{
			mListView.setPadding(0, -viewsHeight, 0, 0);
		}
		else
		{
			mListView.setPadding(0, 0, 0, 0);
			mListView.smoothScrollToPosition(0);
		}
	}
	
	private void initview() {
		findViewById(R.id.back).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.choose_location);
		//搜索框
		mSearchbar = (EditText) findViewById(R.id.et_search);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchKey = mSearchbar.getText().toString();
				// A previous search that still reports isExisting is cancelled through the thread
				// pool first, so the reply that counts belongs to the latest text.
				if(searchCityRunnable != null && searchCityRunnable.isExisting()) {
					ThreadPoolManager.cancel(searchCityRunnable);
				}
				// A new search starts with the current text and the full list when there is no
				// earlier runnable or it no longer reports isExisting; each search that starts
				// also shows the progress dialog.
				if(searchCityRunnable == null || !searchCityRunnable.isExisting()) {
					showProgressDialog();
					searchCityRunnable = new SearchCityRunnable(mHandler, searchKey, mDataList);
					ThreadPoolManager.execute(searchCityRunnable);
				}
			}
			
		};
		mSearchbar.addTextChangedListener(watcher);
		mPositon = (TextView) findViewById(R.id.list_position_text);
		//城市列表
		mListView = (ListView) findViewById(R.id.city_listView);
		
		// The unfiltered list is shown until the first search reply replaces it.
		mShowList.addAll(mDataList);
		mAdapter = new CityAdapter();
		mListView.setAdapter(mAdapter);
		
		//侧边栏
		mIndexBar = (CalendarSideBar) findViewById(R.id.sideBar);
		mIndexBar.setTextView(mPositon);
		mIndexBar.setListView(mListView);
		
		//列表头部视图
		View locationHeaderView = LayoutInflater.from(this).inflate(R.layout.location_head, null);
		// Each header is also recorded in mHeaderViews so that searches can hide it along with the
		// others.
		mListView.addHeaderView(locationHeaderView);
		mHeaderViews.add(locationHeaderView);
		//获取当前所在城市
		mGetLocation = (TextView) findViewById(R.id.tv_get_city);
		mGetLocation.setOnClickListener(this);
		//历史地址
	    if (historyCities != null && historyCities.size() > 0){
        	CalendarFlowLayout mFlowLayout = new CalendarFlowLayout(this);
			View titleView = LayoutInflater.from(this).inflate(R.layout.location_history_head_title, null);
			mListView.addHeaderView(titleView);
			mListView.addHeaderView(mFlowLayout);
			mHeaderViews.add(titleView);
			mHeaderViews.add(mFlowLayout);
        	// Each history city becomes a chip in the flow layout, and tapping it returns that
        	// city directly; the final loop variable lets the listener capture the value.
        	for (final String city : historyCities){
        		LinearLayout locationHistoryItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.calendar_location_textview, null);
        		TextView location = (TextView) locationHistoryItem.findViewById(R.id.text);
        		location.setText(city);
        		location.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishUI(city);
					}
				});
        		mFlowLayout.addView(locationHistoryItem);
        	}
        }
		mListView.setOnItemClickListener(this);
	}
	
	//搜索线程
	private SearchCityRunnable searchCityRunnable = null;
	
	public class GetCityNameRunnable extends BusinessRunnable{
        public Handler mRunableHandler;
        public GetCityNameRunnable(Handler handler) {
            mRunableHandler = handler;
        }

        @Override
        public void run() {
            getCityNameWithGps();
        }

        private void getCityNameWithGps() {
            // On Android 6.0 and later, without coarse location permission, the lookup stops after
            // requesting it with code 1001. onRequestPermissionsResult then reruns this runnable
            // when the permission is granted, or sends 143 otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                	//申请访问大致位置的权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
                    return;
                }
            }
            getLocationAndWIFIInfoImpl();
        }
        
        private void getLocationAndWIFIInfoImpl(){
            LocationManager loc = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // 获取GPS信息
            boolean gpsIsOn = loc.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // With the GPS provider off, a dialog is shown instead. Cancel sends 143 so the
            // failure toast appears, and settings opens the location source settings. Dismissing
            // the dialog closes the progress dialog.
            if (!gpsIsOn) {
                CalendarCustomDialogFragment.TwoButtonsBuilder dialog = new CalendarCustomDialogFragment.TwoButtonsBuilder(ConferenceLocationActivity.this);
                dialog.setTitle(R.string.tips).setMessage(R.string.please_open_gps)
                        .setNegativeButton(R.string.cancel,new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Message message = mRunableHandler.obtainMessage();
                                message.what = 143;
                                mRunableHandler.sendEmptyMessage(143);
                            }
                        }).setPositiveButton(R.string.settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    	dismissProgressDialog();
                    }
                });
                dialog.create().show(getFragmentManager(), null);
            } else {
            	try{
	                // The client is configured, given a listener and started. The listener stops
	                // the client and unregisters itself on the first non-null result, so one
	                // lookup yields one reply.
	                final LocationClient client = new LocationClient(ConferenceLocationActivity.this);
	                LocationClientOption clientOp = new LocationClientOption();
	                clientOp.setOpenGnss(true);
	                clientOp.setCoorType("gcj02");
	                clientOp.setProdName("SnMessenger");
	                clientOp.setIsNeedAddress(true);
	                clientOp.setIsNeedLocationPoiList(true);
	                clientOp.setLocationNotify(true);
	                client.setLocOption(clientOp);
	                client.requestNotifyLocation();
	                mBDLocationListener = new BDAbstractLocationListener() {
	                    @Override
	                    public void onReceiveLocation(BDLocation bdLocation) {
	                        if (bdLocation != null) {
	                            client.stop();
	                            client.unRegisterLocationListener(this);
	                            // The location types listed here are handled as failures and
	                            // reported with 143; any other type sends the city with 144, which
	                            // the handler stores and shows.
	                            int locNum = bdLocation.getLocType();
	                            // 这些定位结果码表示定位失败
	                            if(locNum == 62 || locNum == 63 || locNum == 67 || locNum == 68 || locNum == 162 || locNum == 167 || locNum == 505){
	                            	mRunableHandler.sendEmptyMessage(143);
	                            } else {
	                            	String currentCity = bdLocation.getCity();
	                            	Message message = mRunableHandler.obtainMessage();
		                    		message.what = 144;
		                    		message.obj = currentCity;
		                    		mRunableHandler.sendMessage(message);
	                            }
	                        }
	                    }
	                };

	                client.registerLocationListener(mBDLocationListener);
	                client.start();
	                client.requestLocation();
            	}catch(Exception e){
            		e.printStackTrace();
            		mRunableHandler.sendEmptyMessage(143);
            	}
            }
        }
    }
	

	public class SearchCityRunnable extends BusinessRunnable {
		private String mSearchKey;
		private List<CityEntity> mAllCities;
		private Handler mHandler;

		/**
		 * The runnable keeps the list it is given, here mDataList, and reads it on the pool
		 * thread.
		 */
		public SearchCityRunnable(Handler handler, String searchKey, List allCitys) {
			mHandler = handler;
			mSearchKey = searchKey;
			mAllCities = allCitys;
		}

		@Override
		public void run() {
			// An empty key sends 119 with no list, which restores the full view; otherwise the
			// matching cities go out with 120.
			if (TextUtils.isEmpty(mSearchKey)) {
				mHandler.sendEmptyMessage(119);
			} else {
				List<CityEntity> resultList = SearchCityName(mSearchKey);
				Message message = mHandler.obtainMessage();
				message.what = 120;
				message.obj = resultList;
				mHandler.sendMessage(message);
			}
		}

		/**
		 * A city matches when its name contains the key as a case-sensitive substring, and matches
		 * keep the order of mAllCities.
		 */
		private List<CityEntity> SearchCityName(String searchKey) {
			List<CityEntity> cities = new ArrayList<CityEntity>();
			for (CityEntity city : mAllCities) {
				if (city.getName().contains(searchKey)) {
					cities.add(city);
				}
			}
			return cities;
		}
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                // An empty result array counts as a denial, just like a refused permission, and
                // leads to the 143 failure path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ThreadPoolManager.execute(new GetCityNameRunnable(mHandler));
                } else {
                	Message message = mHandler.obtainMessage();
                    message.what = 143;
                    mHandler.sendEmptyMessage(143);
                }
                break;
            default:
                break;
        }
    }
	
	private void initCitys(Context context){
		  try {
			  //读取预置的文件
			  InputStream inputJson = null;
			  // Failing to open or parse the asset is only logged, and mDataList then stays the
			  // empty list it started as.
			  inputJson = context.getAssets().open("city.json");
			  String str = readString(inputJson);
			  //返回一个json对象
			  JSONObject jsonObject = new JSONObject(str);
			  mDataList = jsonToHashMap(jsonObject);
		  } catch (IOException e) {
			   e.printStackTrace();
		  } catch (JSONException e) {
			   e.printStackTrace();
		  }
	}


	 /**
	  * 输入流转字符串
	  * @throws IOException
	  */
	private String readString(InputStream ins) throws IOException {
		if (ins == null) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					ins, StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder();
			String line;
			// Lines are joined without their line breaks, which does not change the meaning of the
			// JSON, since a line break is only whitespace there.
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			return result.toString();
		} finally {
			// The stream is closed both after a full read and when reading throws.
			IOUtils.closeQuietly(ins);
		}
	 }

	 /**
	  * 解析json
	  * @return 包含首字母和汉字的一个ArrayList集合
	  */
	 private ArrayList<CityEntity> jsonToHashMap(JSONObject json)
	 {
		 // A null object yields null rather than an empty list.
		 if(null == json)
		 {
			 return null;
		 }

		 // Each top-level key names a group and maps to an array of city names. Every name becomes
		 // a CityEntity tagged with that key, and a key whose value is not an array is skipped.
		 Iterator<String> it = json.keys();
		 ArrayList<CityEntity> tempArrList = new ArrayList<CityEntity>();
		 while(it.hasNext())
		 {
			 // 将序列化得的key依次取出
			 String key = it.next();
			 // 根据取到的key找到其对应的JSONArray对象
			 JSONArray jArray = json.optJSONArray(key);
			 if(null == jArray)
			 {
				 continue;
			 }
			 // 遍历这个json数组
			 for (int i = 0; i < jArray.length(); i++) {
				 // 获取数组i位置上的内容
				 String cityName = (String) jArray.opt(i);
				 tempArrList.add(new CityEntity(key, cityName));
		     }
		 }
		 return tempArrList;
	 }
}
