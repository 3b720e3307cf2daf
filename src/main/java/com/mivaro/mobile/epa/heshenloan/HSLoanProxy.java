/*
 * Entry point of the loan auth flow. doHSLoan checks its inputs, sends a module-switch query whose
 * success callback applies switch properties, clears cached bitmaps, stores module info, and may
 * set the shared cookie store. It then starts the random-number exchange, and ExchangeCallback
 * continues from there. The caller learns the outcome only through IHSLoan.callBack. clear()
 * closes the ID-card and liveness proxies and broadcasts a finish action.
 */
package com.mivaro.mobile.epa.heshenloan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.idcard.util.STIDCardProxy;
import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanBitmapUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanModuleInfoUtil;
import com.mivaro.mobile.epa.heshenloan.Utils.HSLoanSwitchUitl;
import com.mivaro.mobile.epa.heshenloan.ui.HSLoanActivity;
import com.mivaro.mobile.epa.kits.common.SourceConfig;
import com.mivaro.mobile.epa.switchmodule.SwitchProxy;
import com.mivaro.mobile.epa.switchmodule.model.ModuleSwitchBean;

import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSLoanProxy {

    /**
     * Created eagerly; the class keeps no per-call state, so one instance serves every flow.
     */
    public static HSLoanProxy instance = new HSLoanProxy();

    /**
     * The data string, the raw server result, travels as the "data" extra that HSLoanActivity
     * reads.
     */
    public final void startHSLoanActivity(Activity activity, String data) {
        Intent intent = new Intent(activity, HSLoanActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Static form used by AuthStatusListener to start the activity through a given proxy.
     */
    public static void launch(HSLoanProxy proxy, Activity activity, String data) {
        proxy.startHSLoanActivity(activity, data);
    }

    /**
     * 清除识别sdk
     */
    public void clear(Context context) {
        STIDCardProxy.getInstance().close(context);
        STLiveProxy.getInstance().close(context);
        // Sent through LocalBroadcastManager with setPackage, so it stays inside this process and
        // reaches only receivers registered locally for this action.
        Intent intent = new Intent("com.mivaro.mobile.epa.heshenloan.ui.Activity.finish");
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Defaults the source type to EPP_ANDROID.
     */
    public void doHSLoan(Activity activity, String partnerCode, @NonNull String custNum, String transOsUserToken, String pteVersion, CookieStore cookieStore, final IHSLoan loan) {
        doHSLoan(activity, partnerCode, ExchangeRmdNumUtil.SourceType.EPP_ANDROID, custNum, transOsUserToken, pteVersion, cookieStore, loan);
    }


    public void doHSLoan(Activity activity, String partnerCode, ExchangeRmdNumUtil.SourceType sourceType, @NonNull String custNum, String transOsUserToken, String pteVersion, CookieStore cookieStore, final IHSLoan loan) {
        // With no IHSLoan there is nowhere to report a result, so the call just returns.
        if (loan == null) {
            return;
        }

        // A missing activity, customer number or token is reported as FAIL at once, before any
        // request is sent.
        if (activity == null || TextUtils.isEmpty(custNum) || TextUtils.isEmpty(transOsUserToken)) {
            loan.callBack(HSLoanResult.FAIL);
            return;
        }

        // Builds the switch-query payload
        // [{"functionKey":"HSLoan_SDK","functionVersion":"1.0.0"}]; the catch only covers the
        // checked JSONException.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("functionKey", "HSLoan_SDK");
            object.put("functionVersion", "1.0.0");
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //切换接口
        SwitchProxy.queryModuleSwitchWithVersion(partnerCode, SourceConfig.SourceType.fromString(sourceType.getResult()), custNum, array, activity, cookieStore, new SwitchProxy.NewQueryModuleSwitchListener() {
            @Override
            public void callBack(SwitchProxy.QuerySwitchResult result, Map<String, List<ModuleSwitchBean>> switchList, String version) {
                // Nothing below reads this result, so the exchange starts without it. On SUCCESS
                // each list of switch beans goes to setProperties; other results leave the
                // properties as they were.
                switch (result) {
                    case SUCCESS:
                        if (!switchList.isEmpty()) {
                            for (Map.Entry<String, List<ModuleSwitchBean>> entry : switchList.entrySet()) {
                                List<ModuleSwitchBean> value = entry.getValue();
                                HSLoanSwitchUitl.setProperties(value);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        //bitmap置位null
        HSLoanBitmapUtil.recycle();

        // Stores the source type, version, token, loan callback, partner and customer for later
        // steps of the flow.
        HSLoanModuleInfoUtil.setModuleInfo(sourceType, pteVersion, transOsUserToken, loan, partnerCode, custNum);

        // Only when the host app's package differs from this literal is the caller's cookie store
        // handed to EpaHttpUrlConnection.
        if (!"com.mivaro.mobile.epa".equals(activity.getPackageName())) {
            EpaHttpUrlConnection.createOrUpdateCookieStore(cookieStore);
        }

        // Its ExchangeCallback dismisses the progress dialog and continues into the auth-status
        // query.
        ExchangeRmdNumUtil.exchangeRmdNum(partnerCode, sourceType, custNum, null, activity, cookieStore, new ExchangeCallback(this, activity, loan));
    }
}
