/*
 * Lists the company scale options from the company_scale string array and returns the tapped one
 * to the caller as EXTRA_COMPANY_SCALE with result code 1205.
 */
package com.mivaro.snmessenger.login;

import android.content.Intent;
import android.content.res.Resources;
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

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 公司规模页面
 *
 */
public class CompanyScaleActivity extends BaseActivity {
    /**
     * Resolved once when the class loads, through the application context, so SnApp's context must
     * exist before this class is first used. The same string serves as the map key and as the
     * screen title.
     */
    private static final String KEY = SnApp.getAppContext().getString(R.string.company_scale);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_scale_layout);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.company_scale);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    private void init() {
        Resources resources = SnApp.getAppContext().getResources();
        String[] scale = resources.getStringArray(R.array.company_scale);

        ListView listView = (ListView) findViewById(R.id.scale_list);
        // Every map in data must hold the option under KEY, because the adapter reads that key
        // into R.id.scale and the click handler reads it back.
        final List<Map<String, String>> data = Utils.format(KEY, Arrays.asList(scale));
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.company_scale_list_item,
                new String[] {KEY }, new int[] { R.id.scale });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, because the adapter was built from this same
                // list.
                String key = data.get(position).get(KEY).toString();
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_COMPANY_SCALE, key);
                // CompanyRegisterActivity checks only the request code and that data is non-null,
                // so the value 1205 is never compared there.
                CompanyScaleActivity.this.setResult(1205, intent);
                finish();
            }
        });
    }
}
