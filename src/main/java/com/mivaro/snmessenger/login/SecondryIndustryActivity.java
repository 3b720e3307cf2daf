/*
 * Lists the second-level industries for the first-level industry passed in the launching intent,
 * and returns the chosen one to the caller. init loads the entries for that industry from the raw
 * industry resource through Utils and turns them into maps that are read back through KEY. It then
 * binds them to a one-field list item. Picking a row joins the first-level name and the entry with
 * a space, returns it with result code 1206 and finishes. The back button finishes without setting
 * a result.
 */
package com.mivaro.snmessenger.login;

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
import com.mivaro.snmessenger.selfInfor.Utils;

import java.util.List;
import java.util.Map;

public class SecondryIndustryActivity extends BaseActivity {
    /**
     * Read once at class load through the application context. The same value serves as the map
     * key in Utils.format and as the adapter's from-field, so both must match.
     */
    private static final String KEY = SnApp.getAppContext().getString(R.string.secondry_industry);

    private void init() {
        String industry = getIntent().getStringExtra(EventUtils.EXTRA_INDUSTRY);
        final List<String> first = Utils.getRawResourceList(this, industry, R.raw.industry_stored);        
        final List<Map<String, String>> data = Utils.format(KEY, first);
        ListView listView = (ListView) findViewById(R.id.industry_list);
        SimpleAdapter adapter = new SimpleAdapter(this,
                data,
                R.layout.company_secondry_industry_list_item,
                new String[] {
                    KEY
                },
                new int[] {
                    R.id.secondry_industry
                });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the captured list. The Intent declared on the next line reuses the name
                // data and hides that list for the rest of this method.
                String secondry = data.get(position).get(KEY).toString();
                Intent data = new Intent();
                // Example: first-level IT and entry Software give the extra "IT Software".
                secondry = getIntent().getStringExtra(EventUtils.EXTRA_INDUSTRY) + " " + secondry;
                data.putExtra(EventUtils.EXTRA_COMPANY_INDUSTRY, secondry);
                setResult(1206, data);
                finish();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.secondry_industry);
        // init runs after setContentView so findViewById can find the list.
        init();
    }

}
