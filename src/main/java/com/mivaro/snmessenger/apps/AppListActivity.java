/*
 * Shows the app center list. It first fills the list from a JSON cache kept in account shared
 * preferences, or from AppUtils.getAllAppBeans() when no usable cache exists, and then asks
 * GetAppListRunnable on the thread pool for a fresh list. The reply arrives on ActivityHandler,
 * which replaces the list contents in place, or shows a tappable retry text when nothing came back
 * and the list is empty. The title bar offers back and a search icon that opens AppSearchActivity.
 */
package com.mivaro.snmessenger.apps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.businessunit.GetAppListRunnable;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppListActivity extends SNBaseActivity implements View.OnClickListener {

    private static final String TAG = AppListActivity.class.getSimpleName();
    private ListView mAppListView;
    private AppListAdapter mAppAdapter;
    private List<AppBean> mAppListData = new ArrayList<AppBean>();
    private TextView mTitleText;
    private IconText mBack, mSearchIcon;
    private TextView mAddState, mAppListRefresh;
    /**
     * Created while the activity is constructed on the main thread, so replies from
     * GetAppListRunnable are handled on the main looper.
     */
    private Handler mRequestAppsHandler = new ActivityHandler();
    private JSONArray mCacheJson;
    private long mAppListVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        initView();
    }

    private void initView() {
        initTitle();
        mAppListView = (ListView) findViewById(R.id.app_list);
        mAddState = (TextView) findViewById(R.id.add_app_key);
        mAppListRefresh = (TextView) findViewById(R.id.app_list_refresh);
        mAppListRefresh.setOnClickListener(this);
        mAppListVersion = VersionProvider.getInstance().getVersion("version_provider_app_list");
        String cache = SharedPreferencesManager.getAccountSharedPreferences(this).getString("app_list_cache", null);
        // A missing or empty cache, or one that fails to parse (the error is logged), leaves
        // mCacheJson null, so the database fallback below is used.
        if (!TextUtils.isEmpty(cache)) {
            try {
                mCacheJson = new JSONArray(cache);
            } catch (JSONException e) {
                LogX.e(TAG, e);
            }
        }
        if (mCacheJson != null) {
            mAppListData = AppTools.parseAppBeanFromJsonArray(mCacheJson);
        } else {
            mAppListData = AppUtils.getAllAppBeans();
        }
        // The adapter holds this same list object. The handler later changes it with clear/addAll
        // instead of reassigning it, so notifyDataSetChanged is enough to refresh the rows.
        mAppAdapter = new AppListAdapter(mAppListData, this);
        mAppListView.setAdapter(mAppAdapter);
        requestAppList();
    }

    private void requestAppList() {
        ThreadPoolManager.execute(new GetAppListRunnable(mRequestAppsHandler, mAppListVersion));
    }

    private void initTitle() {
        mBack = (IconText) findViewById(R.id.title_icon1);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mSearchIcon = (IconText) findViewById(R.id.title_icon3);
        findViewById(R.id.title_icon2).setVisibility(View.GONE);
        mTitleText.setText(R.string.app_center);
        mBack.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This view is also the retry target that the handler shows when loading fails and the
            // list is empty.
            case R.id.app_list_refresh:
                requestAppList();
                break;
            case R.id.title_icon1:
                this.finish();
                break;
            case R.id.title_icon3:
                Intent intent = new Intent();
                intent.setClass(this, AppSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private class ActivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Each reply first restores the list view; the failure branch below hides it again.
            mAppListRefresh.setVisibility(View.GONE);
            mAppListView.setVisibility(View.VISIBLE);
            // A non-null payload replaces all the contents. A null payload keeps whatever the
            // cache or database already showed, and shows the retry text only if that list is
            // empty too.
            if (msg.obj != null) {
                if ((ArrayList<AppBean>)msg.obj != null) {
                    mAppListData.clear();
                    mAppListData.addAll((ArrayList<AppBean>) msg.obj);
                }
            } else if (mAppListData.size() <= 0) {
                    String text = getResources().getString(R.string.get_app_list_failed);
                    int length = text.length();
                    SpannableString spanString = new SpannableString(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(
                            R.color.black));
                    // The last four characters get the theme color and the rest are black; for
                    // example, a 20-character message is black on 0–16 and themed on 16–20.
                    spanString.setSpan(span, 0, length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span = new ForegroundColorSpan(getResources().getColor(
                            R.color.main_theme_color_alpha));
                    spanString.setSpan(span, length - 4, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mAppListRefresh.setText(spanString);
                    mAppListRefresh.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    mAppListRefresh.setVisibility(View.VISIBLE);
                    mAppListView.setVisibility(View.GONE);
            }
            mAppAdapter.notifyDataSetChanged();
        }
    }
}
