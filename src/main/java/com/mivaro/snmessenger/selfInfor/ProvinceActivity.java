/*
 * Lists provinces and, on a tap, forwards the incoming intent with the chosen province to
 * CityActivity for a result. It then closes on result 1207, or passes a 1204 location result back
 * to its own caller. Together the two screens form a two-step province-then-city picker.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Description: 显示所有省份，选中后进入该省的城市选择。
 * </pre>
 *
 */
public class ProvinceActivity extends BaseActivity {

    /**
     * Both are resolved once from the app context when the class loads. KEY names the map column
     * bound to R.id.province, and CHINA is the lookup key for the top-level list in
     * R.raw.china_area_sorted.
     */
    private static final String KEY = SnApp.getAppContext().getString(R.string.area_province);
    private static final String CHINA = SnApp.getAppContext().getString(R.string.area_china);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_select_dialog);
        initWidgets();
    }

    /**
     * 初始化控件
     */
    private void initWidgets() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.district);

        ListView listView = (ListView) findViewById(R.id.address_list);
        List<String> sortedProvinces = Utils.getRawResourceList(this, CHINA, R.raw.china_area_sorted);

        final List<Map<String, String>> data = Utils.format(KEY, sortedProvinces);
        SimpleAdapter dataAdapter = new SimpleAdapter(this, data,
                R.layout.province_select_dialog_list_item, new String[] {KEY}, new int[] {R.id.province});
        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String province = data.get(position).get(KEY).toString();
                // Reusing the incoming intent keeps its extras, such as EXTRA_UPDATE_VCARD_FLAG,
                // which CityActivity reads to choose its branch.
                Intent intent = getIntent();
                intent.putExtra(EventUtils.EXTRA_PROVINCE, province);
                intent.setClass(ProvinceActivity.this, CityActivity.class);
                // Request code 1000 is not checked in onActivityResult; only the result code
                // matters.
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of CityActivity, leaves this list open
        // for another choice.
        if (resultCode == 1207) {
            finish();
        } else if (resultCode == 1204) {
            // Passes CityActivity's data intent, which carries EXTRA_COMPANY_LOCATION, unchanged
            // to this activity's caller.
            setResult(1204, data);
            finish();
        }
    }
}
