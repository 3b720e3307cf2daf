/*
 * Shows a list of company industries read from a raw resource. Tapping a row opens the
 * second-level industry picker with that row's text. When the picker comes back with result code
 * 1206, its result is passed unchanged to whoever started this screen, and this screen closes, so
 * the two levels act as one selection step.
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

/**
 * 公司行业选择页
 */
public class CompanyIndustryActivity extends BaseActivity {
    /**
     * Both constants read the same string resource when the class loads, so the app context must
     * already exist by then. KEY is the map key that Utils.format fills and that the adapter reads
     * for each row's text.
     */
    private static final String KEY = SnApp.getAppContext().getString(R.string.industry);
    private static final String INDUSTRY = SnApp.getAppContext().getString(R.string.industry);

    private void init() {
        ListView list = (ListView) findViewById(R.id.industry_list);
        final List<String> keyList = Utils.getRawResourceList(this, INDUSTRY, R.raw.industry_stored);
        // Each map in this list becomes one row, and the adapter binds its KEY value to the
        // industry text view.
        final List<Map<String, String>> data = Utils.format(KEY, keyList);
        SimpleAdapter adapter = new SimpleAdapter(this,
                data,
                R.layout.company_industry_list_item,
                new String[] {KEY},
                new int[] { R.id.industry });
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the value under the same KEY that the adapter displays, so the extra holds
                // exactly the tapped row's text.
                String str = data.get(position).get(KEY).toString();

                // 选择此行业，继续选择二级行业
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_INDUSTRY, str);
                intent.setClass(CompanyIndustryActivity.this, SecondryIndustryActivity.class);
                // Request code 0 is never checked in onActivityResult; only the result code
                // decides what happens.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as backing out of the second-level picker, leaves this list
        // open for another choice.
        if (resultCode == 1206) {
            // 二级行业选择返回
            setResult(1206, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_layout);

        // 头部返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 设置标题
        ((TextView) findViewById(R.id.title)).setText(R.string.company_industry);

        init();
    }
}
