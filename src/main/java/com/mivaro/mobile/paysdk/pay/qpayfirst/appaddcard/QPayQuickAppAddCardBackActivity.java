/*
 * Receives the deep link the bank app opens after a card is added and pulls a bank code from the
 * link's query. For the paths "/quickbindcard" and "/continuesign" it reports success to the
 * QPayQuickAppAddCardManager singleton, then closes at once. Any exception while parsing or
 * reporting also just closes the activity. Pause and resume report this page's statistics.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst.appaddcard;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;
import com.mivaro.mobile.paysdk.kernel.utils.SnStatisticUtils;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 *  快捷支付
 * @desc 转到银行 App 添加银行卡后 返回银行过渡页
 */
public class QPayQuickAppAddCardBackActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_activity_prepare);
        LogUtils.e("QPayQuickAppAddCardBackActivity","onCreate");
        try{
            // With no data on the intent, uri is null and the next line throws; the catch then
            // simply finishes the activity.
            Uri uri = getIntent().getData();
            String wapScheme = uri.getScheme();
            String wapHost = uri.getHost();
            int wapPort = uri.getPort();
            String wapPath = uri.getPath();
            String wapQuery = uri.getQuery();
            LogUtils.e("QPayQuickAppAddCardBackActivity","wapScheme:"+wapScheme+"---wapHost:"+wapHost
                    +"---wapPort:"+wapPort+"---wapPath:"+wapPath+"---wapQuery:"+wapQuery);
            String bankCode = "";
            if (!TextUtils.isEmpty(wapQuery)){
                // 取第一个 "=" 之后的值
                String[] parts = wapQuery.split("=");
                // Takes the value of the first query parameter, whatever its name. For example
                // "code=B01&x=1" splits on "=" into "code", "B01&x" and "1", and cutting the
                // second part at "&" leaves "B01". A query without "=" leaves bankCode empty.
                if (parts.length > 1){
                    bankCode = parts[1].split("&", -1)[0];
                }
            }
            // Both known paths make the same success call. Any other path finishes without telling
            // the manager, so its listener stays registered.
            if ("/quickbindcard".equals(wapPath)){//添加银行卡成功
                QPayQuickAppAddCardManager.getInstance().appAddCardSuccess(bankCode);
            }else if ("/continuesign".equals(wapPath)){//协议成功
                QPayQuickAppAddCardManager.getInstance().appAddCardSuccess(bankCode);
            }
            finish();
        }catch (Exception e){
            finish();
        }

    }


    //======SA埋点=======
    private Map<String, String> getFragmentShowStatisticsData() {
        Map<String, String> fragmentSaData = new HashMap<>();
        fragmentSaData.put("pageid", "JR010101004100090005");
        fragmentSaData.put("pageName", "SDK收银台-添卡-银行返回中间页");
        return fragmentSaData;
    }

    /**
     * The same page id and name go to both pause and resume, so each visit starts and ends under
     * one page.
     */
    @Override
    public void onPause() {
        // SA统计
        SnStatisticUtils.onActivityPause(this, getFragmentShowStatisticsData());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SA统计
        SnStatisticUtils.onActivityResume(this, getFragmentShowStatisticsData());
    }
}
