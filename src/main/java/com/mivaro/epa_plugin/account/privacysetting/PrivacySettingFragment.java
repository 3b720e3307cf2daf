/*
 * Shows the privacy settings list. Each resume clears the container, fetches the "privacySetting"
 * icon entries and renders one row per entry. A row whose appFunction is "privacySetting" becomes
 * a toggle that loads the current switch state. Tapping the toggle sends the opposite value, and
 * the cached switchOn flips only after the server confirms. Every row also opens a target on tap
 * according to its jumpType, as a web page or a mini program. A progress dialog is shown before
 * the icon request and before each toggle request, and the callbacks dismiss it; the callbacks and
 * setSwitchImage share the switchOn and switchImage fields.
 */
package com.mivaro.epa_plugin.account.privacysetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.PluginBaseFragment;
import com.mivaro.epa.sminip.proxy.SNFMPProxy;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.home.b.HomeAdvertItem;
import com.mivaro.epa_plugin.home.model.AppIconListModel;
import com.mivaro.epa_plugin.utils.CommonUtils2;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrivacySettingFragment extends PluginBaseFragment implements View.OnClickListener {
    /**
     * Recreated on every resume; the toggle's click listener reads this field at tap time, so it
     * uses whichever instance is current.
     */
    public PrivacySettingApi api;
    public LinearLayout containerLayout;
    /**
     * Last switch value confirmed by the server. The tap handler sends its negation, and the
     * update callback flips it on success.
     */
    public boolean switchOn;
    /**
     * Image of the most recently rendered privacySetting row; null until such a row exists.
     */
    public ImageView switchImage;

    public final void bindViews(View view) {
        containerLayout = (LinearLayout) view.findViewById(R.id.llPrivacySettingContainer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_settings, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so the list and the switch state are reloaded each
        // time.
        checkLoginAndProceed();
    }

    public final void checkLoginAndProceed() {
        ProgressViewDialog.getInstance().showProgressDialog(getActivity());
        // Clearing first stops rows from being appended a second time on top of those from a
        // previous resume.
        containerLayout.removeAllViews();
        api = new PrivacySettingApi();
        api.fetchAppIcons("privacySetting", iconCallback);
    }

    public final void renderEntries(AppIconListModel model) {
        ArrayList<HomeAdvertItem> itemList = model.iconList;
        // A model without an icon list renders nothing and leaves the container empty.
        if (itemList == null) return;
        for (final HomeAdvertItem item : itemList) {
            // Every row starts from the plain entrance layout, and the privacySetting case swaps
            // in the switch layout. Both layouts must contain tvSettingTitle, because the title is
            // set after the switch.
            View entranceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_setting_entrance, null);
            switch (item.appFunction) {
                case "privacySetting":
                    entranceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_setting_switch, null);
                    switchImage = (ImageView) entranceView.findViewById(R.id.ivSettingSwitch);
                    switchImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils2.isNetworkAvailable()) {
                                ToastUtil.showMessage(ResUtil.getString(getActivity(),R.string.register_advert_nonet));
                                return;
                            }
                            // Example: with switchOn false the request carries "1". switchOn
                            // itself is not changed here, only in switchUpdateCallback once the
                            // server answers "0000".
                            boolean newSwitch = !switchOn;
                            ProgressViewDialog.getInstance().showProgressDialog(getActivity());
                            api.setSwitch("switchValue", newSwitch, switchUpdateCallback);
                        }
                    });
                    TextView tip = (TextView) entranceView.findViewById(R.id.tvSettingTip);
                    tip.setText(R.string.register_person_advert_hint);
                    tip.setVisibility(View.VISIBLE);
                    // The state is fetched only after switchImage is bound, so setSwitchImage has
                    // an image to update when the reply arrives.
                    api.fetchSwitchState(switchStateCallback);
                    break;
                default :
                    break;
            }
            TextView titleText = (TextView) entranceView.findViewById(R.id.tvSettingTitle);
            titleText.setText(item.title);
            entranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = item.jumpType;
                    String url = item.url;
                    String function = item.appFunction;
                    LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() url = " + url);
                    LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() appFunction = " + function);
                    // jumpType 0 is native, 1 is an H5 URL opened in a web view and 2 is a mini
                    // program URL. Any other value, or an empty target, does nothing.
                    switch (type) {
                        case 0:
                            if (TextUtils.isEmpty(function)) {
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case NATIVE: 跳转参数为空");
                                return;
                            }
                            // No native entries are handled on this page
                            switch (function) {
                            }

                            break;
                        case 1:
                            if (TextUtils.isEmpty(url)) {
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case H5: 跳转url为空");
                                return;
                            }
                            openWebView(url);
                            break;
                        case 2:
                            if (TextUtils.isEmpty(url)) {
                                LogUtils.d("SnfPlugin >> MyAccountActivity.updateView() case MINIP: 跳转url为空");
                                return;
                            }
                            SNFMPProxy.getInstance().loadSMP(hostActivity, url);
                            break;

                        default:
                            break;
                    }


                }
            });

            containerLayout.addView(entranceView);
        }
    }



    public final void setSwitchImage(boolean on) {
        // Guards against state callbacks arriving when no privacySetting row has been rendered.
        if (switchImage == null) return;
        if (on) {
            switchImage.setImageResource(R.drawable.on);
        } else {
            switchImage.setImageResource(R.drawable.off);
        }
    }

    public PrivacySettingApi.SwitchStateCallback switchStateCallback = new PrivacySettingApi.SwitchStateCallback() {
        @Override
        public void onStateLoaded(boolean on) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            setSwitchImage(on);
            // Stores the loaded value so the next tap sends its opposite.
            switchOn = on;
        }

        @Override
        public void onFailure(String responseCode, String errorMessage) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // On failure the image and switchOn keep their previous values; only a toast is shown.
            ToastUtil.showMessage(ResUtil.getString(getActivity(),R.string.register_advert_error));
        }
    };

    public PrivacySettingApi.SwitchUpdateCallback switchUpdateCallback = new PrivacySettingApi.SwitchUpdateCallback() {
        @Override
        public void onSuccess() {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // Flips the cached value, which matches the value sent because the tap computed it as
            // !switchOn, then redraws the image.
            switchOn = !switchOn;
            setSwitchImage(switchOn);
        }

        @Override
        public void onFailure(String responseCode, String errorMessage) {
            ProgressViewDialog.getInstance().dismissProgressDialog();
            ToastUtil.showMessage(ResUtil.getString(getActivity(),R.string.register_advert_error));
        }
    };

    public PrivacySettingApi.IconCallback iconCallback = new PrivacySettingApi.IconCallback() {
        @Override
        public void onSuccess(JSONObject json) {
            // If the host activity is already destroyed, the reply is dropped before any dialog or
            // view work.
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // AppIconListModel parses the raw JSON, and renderEntries then reads its iconList.
            AppIconListModel model = new AppIconListModel(json);
            renderEntries(model);
        }

        @Override
        public void onFailure(String error) {
            if (ActivityLifeCycleUtil.isActivityDestory(getActivity())) return;
            ProgressViewDialog.getInstance().dismissProgressDialog();
        }
    };
}
