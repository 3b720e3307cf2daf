/*
 * Shows a popup with three linked wheels for choosing a province, a city and a county, loaded from
 * the asset epaArea.json. The JSON becomes ProvinceBean objects that hold their cities, and each
 * city holds its counties. Turning a wheel swaps the list shown by the next wheel and resets that
 * wheel to its first entry. The chosen names are kept in selectedProvince, selectedCity and
 * selectedCounty, and the submit button sends them in a map to the OnDataUpdateListener before
 * dismissing.
 */
package com.mivaro.mobile.epa.mpc.view.ui.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.mivaro.mobile.epa.kits.utils.FileUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.mpc.R;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.AbstractWheelTextAdapter;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.OnDataUpdateListener;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.OnWheelChangedListener;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.WheelView;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean.CityBean;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean.CountyBean;
import com.mivaro.mobile.epa.mpc.view.ui.picker.widget.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址选择对话框
 */
public class AddressPicker extends PopupWindow implements View.OnClickListener {

	public Button submitButton;
	public Button cancelButton;
	public WheelView provinceWheel;
	public WheelView cityWheel;
	public WheelView countyWheel;
	/**
	 * 选中的省
	 */
	public String selectedProvince;

	/**
	 * 选中的市
	 */
	public String selectedCity;

	/**
	 * 选中的地区
	 */
	public String selectedCounty;

	/**
	 * Parsed province list; stays null if the asset is not read or its JSON cannot be opened as an
	 * object.
	 */
	public List<ProvinceBean> provinces;

	/**
	 * 市列表
	 */
	public List<CityBean> cities;

	/**
	 * 地区／县列表
	 */
	public List<CountyBean> counties;
	public View contentView;
	/**
	 * Also used by the inner wheel adapters, which pass it to their superclass.
	 */
	public Context context;

	public AddressPicker(Context context, OnDataUpdateListener listener) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.picker_rxd_address, null);
		this.listener = listener;
		initViews(contentView);
	}

	public final void initViews(View view) {
		submitButton = (Button) view.findViewById(R.id.submit);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		provinceWheel = (WheelView) view.findViewById(R.id.province_picker);
		cityWheel = (WheelView) view.findViewById(R.id.city_picker);
		countyWheel = (WheelView) view.findViewById(R.id.county_picker);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// On a province change, selectedProvince and the city list follow the new province
				// at once.
				selectedProvince = provinces.get(newValue).getProviceName();
				cities = provinces.get(newValue).getCityList();
				cityWheel.setViewAdapter(new CityWheelAdapter(cities));
				// Moving to item 1 and back to 0 leaves the first city selected; selectedCity and
				// the county wheel are updated only by the city listener.
				cityWheel.setCurrentItem(1);
				cityWheel.setCurrentItem(0);
			}
		};

		OnWheelChangedListener cityWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				counties = cities.get(newValue).getCountyList();
				selectedCity = cities.get(newValue).getCityName();
				countyWheel.setViewAdapter(new CountyWheelAdapter(counties));
				countyWheel.setCurrentItem(0);

				// selectedCounty is set here to the first county; get(0) throws if the city has no
				// counties.
				selectedCounty = counties.get(0).getCountyName();
			}
		};

		OnWheelChangedListener countyWheelChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the county name changes; province and city stay as they were.
				selectedCounty = counties.get(newValue).getCountyName();
			}
		};

		// Each listener reads the list set by the wheel before it, so county indexes refer to the
		// counties of the last reported city.
		provinceWheel.addChangingListener(wheelChangedListener);
		cityWheel.addChangingListener(cityWheelChangedListener);
		countyWheel.addChangingListener(countyWheelChangedListener);
		// A failure to read the asset is ignored here, and parseAreaJson logs its own failures;
		// either way, the setup below needs at least one province, city and county, or get(0)
		// throws.
		try {
			parseAreaJson(FileUtil.readAssetsfile(context, "epaArea.json"));
		} catch (Exception e) {
		}

		// Starting state: every wheel on its first entry and the three selected names taken from
		// those entries.
		provinceWheel.setViewAdapter(new ProvinceWheelAdapter(provinces));
		provinceWheel.setCurrentItem(0);
		selectedProvince = provinces.get(0).getProviceName();
		cities = provinces.get(0).getCityList();
		cityWheel.setViewAdapter(new CityWheelAdapter(cities));
		cityWheel.setCurrentItem(0);
		selectedCity = cities.get(0).getCityName();
		counties = cities.get(0).getCountyList();
		countyWheel.setViewAdapter(new CountyWheelAdapter(counties));
		countyWheel.setCurrentItem(0);
		selectedCounty = counties.get(0).getCountyName();
		viewFlipper = new ViewFlipper(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		viewFlipper.setLayoutParams(params);
		viewFlipper.addView(contentView);
		// 6000 * 1000 ms is 6,000,000 ms, or 100 minutes, between flips of the single child.
		viewFlipper.setFlipInterval(6000 * 1000);
		setContentView(viewFlipper);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Fully transparent background, alpha 0, so only the inflated layout shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		update();
	}

	public ViewFlipper viewFlipper;

	public OnDataUpdateListener listener;

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
	}

	/**
	 * 解析地址json
	 * 
	 * @param json
	 *            json
	 */
	public final void parseAreaJson(String json) {
		try {
			// Expects a top-level object with a "citylist" array; each element becomes a
			// ProvinceBean through its own parseJson.
			JSONArray jsonArray = new JSONObject(json).getJSONArray("citylist");
			// provinces is replaced before the loop, so a failure partway keeps the provinces
			// parsed so far.
			provinces = new ArrayList<>();
			for (int i = 0, m = jsonArray.length(); i < m; i++) {
				ProvinceBean provinceModel = new ProvinceBean();
				provinceModel.parseJson(jsonArray.getJSONObject(i));
				provinces.add(provinceModel);

			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The buttons are told apart by view id: submit reports a map with the keys province, city
		// and county and then closes, while cancel only closes.
		if (i == R.id.submit) {
			HashMap<String, String> data = new HashMap<>();
			data.put("province", selectedProvince);
			data.put("city", selectedCity);
			data.put("county", selectedCounty);
			listener.updateValue(data);
			dismiss();

		} else if (i == R.id.cancel) {
			dismiss();
		}

	}

	/**
	 * Supplies province names to the province wheel at text size 14; a null list counts as zero
	 * items.
	 */
	public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

		public List<ProvinceBean> provinceList;

		public ProvinceWheelAdapter(List<ProvinceBean> provinceList) {
			super(context);
			this.provinceList = provinceList;
			setTextSize(14);
		}

		@Override
		public CharSequence getItemText(int index) {
			return provinceList.get(index).getProviceName().toString();
		}

		@Override
		public int getItemsCount() {
			if (null != provinceList) { return provinceList.size(); }
			return 0;
		}
	}

	/**
	 * Works like ProvinceWheelAdapter, but for city names.
	 */
	public class CityWheelAdapter extends AbstractWheelTextAdapter {

		public List<CityBean> cityList;

		public CityWheelAdapter(List<CityBean> cityList) {
			super(context);
			this.cityList = cityList;
			setTextSize(14);
		}

		@Override
		public CharSequence getItemText(int index) {
			return cityList.get(index).getCityName().toString();
		}

		@Override
		public int getItemsCount() {
			if (null != cityList) { return cityList.size(); }
			return 0;
		}
	}

	/**
	 * Works like ProvinceWheelAdapter, but for county names.
	 */
	public class CountyWheelAdapter extends AbstractWheelTextAdapter {

		public List<CountyBean> countyList;

		public CountyWheelAdapter(List<CountyBean> countyList) {
			super(context);
			this.countyList = countyList;
			setTextSize(14);
		}

		@Override
		public CharSequence getItemText(int index) {
			return countyList.get(index).getCountyName().toString();
		}

		@Override
		public int getItemsCount() {
			if (null != countyList) { return countyList.size(); }
			return 0;
		}
	}
}
