/*
 * Hosts the plugin's home screen in one of two modes, chosen by the "showTab" intent extra: a
 * single wallet page fragment, or a bottom tab bar of web and wallet tabs. In tab mode, onCreate
 * shows a progress overlay and asks the presenter for tab icons. Success caches the JSON in
 * preferences; success or failure then rebuilds the tab list and inflates the tab views. Tab
 * clicks, EventBus messages and permission or activity results all route through the same
 * index-based arrays (tabs, ims, textViews, fragments), which must stay the same length as the tab
 * list.
 */
package com.mivaro.epa_plugin.home;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.config.AppConfig;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.home.b.VerifyChannelData;
import com.mivaro.epa_plugin.home.bean.CodeMessage;
import com.mivaro.epa_plugin.home.model.HomeNavigateModel;
import com.mivaro.epa_plugin.home.presenter.HomePresenter;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.VolleyRequestController;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.StatusBarUtils2;
import com.mivaro.epa_plugin.utils.CroutonNotice;
import com.mivaro.epa_plugin.utils.Logger;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.MyHintDialog2;
import com.mivaro.epa_plugin.utils.custom_view.OverlayProgressDialog;
import com.mivaro.epa_plugin.webview.EfwFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件首页页面.
 */
public class HomeActivity extends EPAPluginBaseActivity {

    /**
     * Created once by initPresenter, which must run before checkVerifyChannel or loadHomepage use
     * it.
     */
    public HomePresenter homePresenter;
    /**
     * Icon views, one per tab, filled by buildTabViews and indexed the same as tabs.
     */
    public ImageView[] ims;
    public LinearLayout bottomLayout;
    /**
     * Tab containers inflated from the tab layout; their count always equals tabs.size() at build
     * time.
     */
    public LinearLayout[] linearLayouts;
    public TextView[] textViews;
    /**
     * Lazily created tab fragments; a null slot means the tab has not been added yet, or is forced
     * to reload.
     */
    public Fragment[] fragments;
    /**
     * Current tab definitions, either parsed from the cached "home_tabdata" JSON or the four
     * built-in defaults.
     */
    public ArrayList<HomeAdvertItem> tabs;
    public ArrayList<HomeAdvertItem> itemCache;
    /**
     * Index of the tab now shown; tab clicks equal to this value are ignored.
     */
    public int currentTab;
    /**
     * Local drawable ids for unselected tabs; set to null when tabs come from cached server data,
     * which switches updateTabStyles to loading icon URLs.
     */
    public int[] normalIcon = new int[4];
    public int[] selectedIcon = new int[4];
    public HomeFragment homeFragment;
    public int normalColor = Color.parseColor("#888888");
    public int selectedColor = Color.parseColor("#1f86ed");
    /**
     * Index of the last tab passed to showTabFragment; onActivityResult and
     * onRequestPermissionsResult forward to fragments[lastTab].
     */
    public int lastTab = 0;
    /**
     * Tab requested by the intent, parsed from showTab; it is read as 1-based and converted to a
     * 0-based index in buildTabViews.
     */
    public int defaulttab = 0;
    /**
     * Raw "showTab" intent extra; empty, "0" or "myebuy" selects single wallet mode.
     */
    public String showTab = "";


    /**
     * Receives presenter callbacks; only the icon, icon-failure and permission-denied callbacks do
     * work, and each first returns if the activity is already destroyed.
     */
    public HomePresenter.HomeView homeView = new HomePresenter.HomeView() {
        // Dismisses the progress overlay and caches the icon JSON before rebuilding. A null
        // response returns early, so no tab views are built in that case.
        @Override
        public void onIconLoaded(JSONObject jsonObject) {
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
            OverlayProgressDialog.getInstance().dismiss();
            if (jsonObject == null) {
                return;
            }
            PreferenceStore.getInstance().put("home_tabdata", jsonObject.toString());
            // reloadTabs must run before onTabDataLoaded, because buildTabViews sizes its arrays
            // from the tabs list that reloadTabs just replaced.
            HomeActivity.reloadTabs(HomeActivity.this);
            HomeActivity.onTabDataLoaded(HomeActivity.this);
        }

        @Override
        public void onVerifyStatusLoaded(JSONObject info) {

        }

        @Override
        public void onCloseChannelLoaded(JSONObject photoCount) {

        }

        @Override
        public void onMyPageLoaded(JSONObject jsonObject) {

        }

        // Builds the tabs anyway after a failure, using any previously cached tab JSON or else the
        // four built-in defaults.
        @Override
        public void onIconFailed(String errorMsg) {
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
            OverlayProgressDialog.getInstance().dismiss();
            HomeActivity.reloadTabs(HomeActivity.this);
            HomeActivity.onTabDataLoaded(HomeActivity.this);
        }

        @Override
        public void onVerifyFailed(String errorMsg) {

        }

        @Override
        public void onCloseChannelFailed(String errorMsg) {

        }

        @Override
        public void onPermissionCheckDone() {

        }

        @Override
        public void onMyPageFailed(String errorMsg) {
        }

        // Shows a non-cancelable dialog whose only button finishes the activity.
        @Override
        public void onPermissionDenied(String errorMsg) {
            if (ActivityUtils.isDestroyed(activity)) {
                return;
            }
            // Returns early when checkVerifyChannel has already shown its own finishing dialog, so
            // only one dialog appears.
            if (isVerifyFailed(HomeActivity.this)) {
                return;
            }
            // String concatenation turns a null message into the text "null" rather than throwing.
            String str = "" + errorMsg;
            MyHintDialog2.showMessageDialog(str
                    , "关闭"
                    , null
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
                    , null, getFragmentManager(), false);
        }
    };

    /**
     * Static bridge used by the presenter callbacks and onCreate to rebuild the tab list.
     */
    public static void reloadTabs(HomeActivity homeActivity) {
        homeActivity.checkLoginAndProceed();

    }

    /**
     * Static bridge used by the tab click listeners.
     */
    public static void selectTab(HomeActivity homeActivity, int i) {
        homeActivity.switchToTab(i);

    }

    /**
     * Rebuilds tabs from the cached "home_tabdata" preference. If the cache is empty, fails to
     * parse, or yields no icons, it falls back to four built-in tabs.
     */
    public final void checkLoginAndProceed() {
        tabs = new ArrayList<>();
        itemCache = new ArrayList<>();
        HomeNavigateModel navigateModel = null;
        String tabData = (String) PreferenceStore.getInstance().get("home_tabdata", "");
        if (!TextUtils.isEmpty(tabData)) {
            try {
                navigateModel = new HomeNavigateModel(new JSONObject(tabData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A parse error leaves navigateModel null, so malformed cached JSON lands in the default
        // branch below.
        if (navigateModel != null && navigateModel.getIcons().size() > 0) {
            tabs = navigateModel.getIcons();
            // Nulling both icon arrays marks server-defined tabs, so updateTabStyles loads iconUrl
            // and selectedIconUrl instead of drawables.
            normalIcon = null;
            selectedIcon = null;
        } else {
            // Defaults: three web tabs (type 1, opened by URL) and a wallet page tab (type 0),
            // which showTabFragment renders as a HomeFragment.
            HomeAdvertItem item1 = new HomeAdvertItem();
            item1.url = AppConfig.getInstance().getFinanceHomeUrl();
            item1.name = "示例平台";
            item1.code = "myWalletJrsy";
            item1.type = 1;
            HomeAdvertItem item2 = new HomeAdvertItem();
            item2.url = AppConfig.getInstance().getLicaiUrl();
            item2.code = "myWalletLicai";
            item2.name = "理财";
            item2.type = 1;
            HomeAdvertItem item3 = new HomeAdvertItem();
            item3.url = AppConfig.getInstance().getInfoUrl();
            item3.code = "myWalletInfo";
            item3.name = "头条";
            item3.type = 1;
            HomeAdvertItem item4 = new HomeAdvertItem();
            item4.code = "myWalletPage";
            item4.name = "我的钱包";
            item4.type = 0;
            tabs.add(item1);
            tabs.add(item2);
            tabs.add(item3);
            tabs.add(item4);
            // Exactly four drawable ids, matching the four default tabs indexed by
            // updateTabStyles.
            normalIcon = new int[4];
            selectedIcon = new int[4];
            normalIcon[0] = R.drawable.epaplugin_tab1;
            normalIcon[1] = R.drawable.epaplugin_tab2;
            normalIcon[2] = R.drawable.epaplugin_tab3;
            normalIcon[3] = R.drawable.epaplugin_tab4;
            selectedIcon[0] = R.drawable.epaplugin_tab1_secleted;
            selectedIcon[1] = R.drawable.epaplugin_tab2_secleted;
            selectedIcon[2] = R.drawable.epaplugin_tab3_secleted;
            selectedIcon[3] = R.drawable.epaplugin_tab4_secleted;
        }

    }

    /**
     * Idempotent, so repeated calls keep the same presenter and view binding.
     */
    public final void initPresenter() {
        if (homePresenter == null) {
            homePresenter = new HomePresenter();
            homePresenter.setView(homeView);
        }
    }

    /**
     * Sets every tab's label and color, then its icon, highlighting only the tab at index.
     */
    public final void updateTabStyles(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            textViews[i].setText(tabs.get(i).name);
            if (i == index) {
                textViews[i].setTextColor(selectedColor);
            } else {
                textViews[i].setTextColor(normalColor);
            }
        }
        // Server mode: icons load asynchronously through Volley's ImageLoader, with 0 as the
        // default and error image ids. Tabs with an empty URL keep whatever image they had.
        if (normalIcon == null && selectedIcon == null) {
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    if (!TextUtils.isEmpty(tabs.get(i).selectedIconUrl)) {
                        VolleyRequestController.getInstance().getImageLoader().get(tabs.get(i).selectedIconUrl, ImageLoader.getImageListener(ims[i], 0, 0));
                    }
                } else {
                    if (!TextUtils.isEmpty(tabs.get(i).iconUrl)) {
                        VolleyRequestController.getInstance().getImageLoader().get(
                                tabs.get(i).iconUrl, ImageLoader.getImageListener(ims[i], 0, 0));
                    }
                }
            }
        } else {
            // Local mode indexes the four-element drawable arrays, so it assumes no more than four
            // tabs.
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    ims[i].setImageResource(selectedIcon[i]);

                } else {

                    ims[i].setImageResource(normalIcon[i]);
                }
            }
        }

    }

    /**
     * Shows a tab while keeping any fragment already created for it.
     */
    public final void loadTabFragment(int index) {
        showTabFragment(index, false);

    }

    /**
     * Creates the tab's fragment on first use and adds it under its index as the tag; later calls
     * show it and hide the others. needreload clears the slot so a new fragment replaces the
     * cached one.
     */
    public final void showTabFragment(final int index, boolean needreload) {
        lastTab = index;
        currentTab = index;
        if (needreload) {
            fragments[index] = null;
        }
        if (fragments[index] == null) {
            // Only a tab with code "myWalletPage" and type 0 gets the native wallet fragment;
            // every other tab gets a web fragment.
            if ((tabs.get(index).code.equals("myWalletPage")) && (tabs.get(index).type == 0)) {
                if (fragments[index] == null) {
                    fragments[index] = new HomeFragment();
                    Bundle data = new Bundle();
                    data.putBoolean("newErrorFlag", true);
                    data.putBoolean("isFromTab", true);
                    data.putBoolean("isback", true);
                    fragments[index].setArguments(data);
                }

                this.addFragment(fragments[index], "" + index, false, R.id.fragment);
            } else {
                final EfwFragment efwFragment = new EfwFragment();
                Bundle data = new Bundle();
                // Only type 1 tabs pass their URL; any other type gives the web fragment an empty
                // URL.
                data.putString("url", tabs.get(index).type == 1 ? tabs.get(index).url : "");
                data.putBoolean("isTab", true);
                if ("myWalletLicai".equals(tabs.get(index).code)) {
                    data.putBoolean("isLiCai", true);
                }
                // When the user is not logged in, the web fragment is flagged so the Licai re-show
                // branch below can reload it later.
                if (!LoginController.loggedIn) {
                    efwFragment.setNeedRefresh(true);
                }
                efwFragment.setArguments(data);
                fragments[index] = efwFragment;
                this.addFragment(fragments[index], "" + index, false, R.id.fragment);

            }
        } else {
            // Each show or hide uses its own commitAllowingStateLoss transaction, so switching
            // does not throw after onSaveInstanceState. Hiding is skipped for tabs never added,
            // found by their index tag.
            for (int i = 0; i < tabs.size(); i++) {
                if (i == index) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.show(fragments[i]);
                    transaction.commitAllowingStateLoss();
                } else {
                    if (getFragmentManager().findFragmentByTag("" + i) != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.hide(fragments[i]);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
            if ("myWalletLicai".equals(tabs.get(index).code)) {
                // lastTab was set to index above, so this is the tab being shown; it is always a
                // web fragment because only "myWalletPage" tabs get HomeFragment.
                final EfwFragment playfragment = (EfwFragment) fragments[lastTab];
                // A flagged Licai page reloads right away when logged in. When online, it first
                // runs the login flow, then reloads on the UI thread, since the login callback may
                // arrive on another thread.
                if ((LoginController.loggedIn) && (playfragment.getNeedRefresh() == true)) {
                    playfragment.syncAndReload();
                } else {
                    if ((AppInfoHelper.isOnline()) && (playfragment.getNeedRefresh() == true)) {
                        loginThen(new LoginController.LoginResultListener() {
                            @Override
                            public void onLogin(boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playfragment.syncAndReload();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Forwards results to the single wallet fragment or to the most recently shown tab fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isSingleWalletMode())
            homeFragment.onActivityResult(requestCode, resultCode, data);
        else
            fragments[lastTab].onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Chooses single wallet or tab mode from showTab, so showTab must be read from the intent
     * before isSingleWalletMode is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity finishes instead of restoring, because its tab state lives only in
        // fields.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        String idtemp = getString(R.string.statisticsdata0001);
        setPageId(idtemp);
        reportStatistics(getString(R.string.statisticsdata0001));
        if ((getIntent() != null) && (getIntent().hasExtra("showTab")) && (!TextUtils.isEmpty(getIntent().getStringExtra("showTab")))) {
            this.showTab = getIntent().getStringExtra("showTab");
        }
        this.loginPending = true;
        // The presenter must exist before checkVerifyChannel, which calls loadPermissions on it.
        initPresenter();

        checkVerifyChannel();
        if (isSingleWalletMode()) {
            AppInfoHelper.reportClick(activity, R.string.epaplugin_wallet_entrance);
            StatusBarUtils2.applyStatusBarStyle(this, true);
            setContentView(R.layout.activity_epaplugin_home);
            homeFragment = new HomeFragment();
            Bundle data = new Bundle();
            data.putBoolean("newErrorFlag", true);
            data.putBoolean("isback", true);

            homeFragment.setArguments(data);
            // Tag "3" names the wallet fragment in single wallet mode.
            this.addFragment(homeFragment, "3", false, R.id.fragment);

        } else {
            try {
                // A non-numeric showTab such as "licai" fails to parse and leaves defaulttab at 0,
                // so the first tab opens.
                this.defaulttab = Integer.parseInt(this.showTab);
            } catch (NumberFormatException e) {
                Logger.logInfo(e.getMessage());
            }
            AppInfoHelper.reportClick(activity, R.string.epaplugin_tab_entrance);
            StatusBarUtils2.applyStatusBarStyle(this, false);
            setContentView(R.layout.activity_suning_finance);
            // Registered only in tab mode; onDestroy unregisters under the same condition.
            EventBus.getDefault().register(this);
            bottomLayout = (LinearLayout) findViewById(R.id.hometab_bottomlayout);
            loadHomepage();
            // Builds the tabs list from cache now, before the icon request returns; the views are
            // built only in the icon callbacks.
            reloadTabs(this);
        }
    }

    /**
     * Reads cached verification data. A "false" result sets verifyFailed and shows a dialog that
     * finishes the activity; the permission load runs either way.
     */
    public final void checkVerifyChannel() {
        String verifyJson = (String) PreferenceStore.getInstance().get("verify_channel_data", "");
        if (!TextUtils.isEmpty(verifyJson)) {
            final VerifyChannelData verifyChannelData = new VerifyChannelData(verifyJson);
            if ("false".equals(verifyChannelData.result)) {
                verifyFailed = true;
                String str = "" + verifyChannelData.message;
                MyHintDialog2.showMessageDialog(str, "关闭", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, null, getFragmentManager(), false);
            }
        }
        homePresenter.loadPermissions();
    }

    /**
     * The overlay stays up until onIconLoaded or onIconFailed dismisses it.
     */
    public final void loadHomepage() {
        OverlayProgressDialog.getInstance().show(this);
        homePresenter.loadAppIcon("homepage");

    }

    /**
     * Volatile so a read from another thread sees the flag set by checkVerifyChannel.
     */
    public volatile boolean verifyFailed = false;


    public static boolean isVerifyFailed(HomeActivity homeActivity) {
        return homeActivity.verifyFailed;

    }


    /**
     * Allocates the view and fragment arrays to the current tab count, inflates one equally
     * weighted tab view per entry, then selects and loads the default tab.
     */
    public final void buildTabViews() {
        this.linearLayouts = new LinearLayout[this.tabs.size()];
        this.textViews = new TextView[this.tabs.size()];
        this.ims = new ImageView[this.tabs.size()];
        this.fragments = new Fragment[this.tabs.size()];
        for (int i = 0; i < (this.linearLayouts).length; i++) {
            this.linearLayouts[i] = ((LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.tab, null));
            (this.linearLayouts[i]).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            this.textViews[i] = ((TextView) (this.linearLayouts[i]).findViewById(R.id.text_tab));
            this.ims[i] = ((ImageView) (this.linearLayouts[i]).findViewById(R.id.image_tab));
            final int tabIndex = i;
            (this.linearLayouts[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Tapping the already selected tab does nothing, so no duplicate click is
                    // reported.
                    if (HomeActivity.this.currentTab != tabIndex) {
                        HomeActivity.selectTab(HomeActivity.this, tabIndex);
                    }
                }
            });
            this.bottomLayout.addView(this.linearLayouts[i]);
        }
        // Clamps an oversized request to the last tab. With four tabs, showTab "9" becomes 4, then
        // index 3 below.
        if (this.defaulttab > this.tabs.size()) {
            this.defaulttab = this.tabs.size();
        }
        // the requested tab is 1-based
        int index = this.defaulttab;
        // With showTab "2", defaulttab becomes 1, the second tab; a value of 0 stays 0.
        if (index >= 1) {
            this.defaulttab = index - 1;
        }
        this.updateTabStyles(this.defaulttab);
        this.loadTabFragment(this.defaulttab);
    }

    /**
     * Static bridge called after reloadTabs in both icon callbacks.
     */
    public static void onTabDataLoaded(HomeActivity homeActivity) {
        homeActivity.buildTabViews();

    }


    @Override
    public void onDestroy() {
        // Unregisters only in tab mode, matching the registration in onCreate.
        if (!isSingleWalletMode())
            EventBus.getDefault().unregister(this);
        CroutonNotice.dismissAll();
        super.onDestroy();
    }

    /**
     * Handles event codes on the main thread. Code 0 with "msg_login_fail", and code 1, both
     * return to the first tab, or close the screen when already there or when the first tab is the
     * wallet page. Both check the tab list is not empty first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEvent(CodeMessage event) {
        if (event != null) {
            switch (event.getCode()) {
                case 0:
                    if ("msg_login_fail".equals(event.getMessage())
                            && tabs.size() > 0) {
                        if ("myWalletPage".equals(tabs.get(0).code)) {
                            finish();
                        } else {
                            switchToTab(0);
                        }
                    }
                    break;
                case 1:
                    if (tabs.size() > 0) {
                        if (currentTab == 0) {
                            finish();
                        } else {
                            switchToTab(0);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // In single wallet mode nothing is forwarded; in tab mode only a web fragment on the last
        // shown tab receives the result.
        if (!isSingleWalletMode())
            if (fragments[lastTab] instanceof EfwFragment)
                ((EfwFragment) fragments[lastTab]).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restyles the bar, shows the tab's fragment, then reports a click with the tab's code.
     */
    public final void switchToTab(final int index) {
        updateTabStyles(index);
        loadTabFragment(index);
        HomeAdvertItem info = this.tabs.get(index);
        if (info != null) {
            AppInfoHelper.reportClickNo(info.code);
        }
    }

    /**
     * Empty, "0" or "myebuy" means single wallet mode; any other value, including numeric tab
     * requests like "2", means tab mode.
     */
    public final boolean isSingleWalletMode() {
        return showTab.equals("0") || TextUtils.isEmpty(showTab) || showTab.equals("myebuy");
    }
}
