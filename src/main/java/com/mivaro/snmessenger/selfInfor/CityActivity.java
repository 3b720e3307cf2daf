/*
 * Shows the cities of the province passed in the intent and turns a tapped city into a "province
 * city" string. An intent flag decides what happens to that string. It is either written to the
 * VCard on a pool thread, with outcome messages handled by mHanlder, or returned to the caller as
 * result 1204. ProvinceActivity starts this screen and acts on its results.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.UpdateVCardRunnable;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Description: 选中某个“省”后，将会显示该省的“市”。选中的地址直接更新到VCard，或作为结果返回。
 * </pre>
 *
 */
public class CityActivity extends BaseActivity {

    /**
     * Resolved once from the app context when the class loads. It serves both as the map key of
     * each row and as the SimpleAdapter "from" column, so the two must stay the same.
     */
    private static final String KEY = SnApp.getAppContext().getString(R.string.city);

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
        String province = getIntent().getStringExtra(EventUtils.EXTRA_PROVINCE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(province);

        // The province name from the intent is the lookup key into R.raw.china_area_sorted.
        // Utils.format then wraps each entry in a one-key map under KEY, which is the shape
        // SimpleAdapter needs.
        List<String> sortedCitys = Utils.getRawResourceList(this, province, R.raw.china_area_sorted);
        final List<Map<String, String>> data = Utils.format(KEY, sortedCitys);
        SimpleAdapter dataAdapter = new SimpleAdapter(this, data,
                R.layout.province_selected_dialog_list_item, new String[] {KEY}, new int[] {R.id.perfecture});
        ListView listView = (ListView) findViewById(R.id.address_list);
        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = data.get(position).get(KEY).toString();
                Intent intent = getIntent();
                // For province "A" and city "B" this gives "A B", with one space between them.
                String companyLocation = intent.getStringExtra(EventUtils.EXTRA_PROVINCE) + " " + city; // 省 市
                // The flag defaults to false, so an intent without it takes the result-returning
                // branch.
                if (intent.getBooleanExtra(EventUtils.EXTRA_UPDATE_VCARD_FLAG, false)) {// 直接更新VCard
                    // Runs off the main thread, and the screen stays open until a message on
                    // mHanlder closes it or shows a toast.
                    ThreadPoolManager.execute(new UpdateVCardRunnable(mHanlder,
                            0, companyLocation));
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EventUtils.EXTRA_COMPANY_LOCATION, companyLocation);
                    // ProvinceActivity copies this code and data into its own result and finishes,
                    // so the location reaches the screen that opened ProvinceActivity.
                    setResult(1204, resultIntent);
                    finish();
                }
            }
        });
    }

    private Handler mHanlder =  new  Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the user has left; ignoring them then means no result is
            // set and no toast is shown for a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 174:
                    // Result 1207 makes ProvinceActivity finish too, so both pickers close
                    // together.
                    setResult(1207);
                    finish();
                    break;

                case 175:
                    // Both toast codes keep the screen open so another city can be tapped; any
                    // other what value is ignored.
                    Toast.makeText(SnApp.getAppContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;

                case 674:
                    Toast.makeText(SnApp.getAppContext(),
                            R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
