package com.mivaro.mobile.epa.riskinfomodule.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.kits.utils.RiskTokenUtil;
import com.mivaro.mobile.epa.riskinfomodule.RiskCheckProxy;
import com.mivaro.mobile.epa.riskinfomodule.RiskInfoProxy;
import com.mivaro.mobile.epa.riskinfomodule.identity.RiskSdkState;
import com.mivaro.mobile.epa.riskinfomodule.request.RiskRequestHelper;
import com.mivaro.mobile.epa.riskinfomodule.toolbox.SafeCheckBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The safety check (RiskCheckProxy.gotoSafeCheck): asks the user to allow the device data that the check
 * reads (when not yet allowed), sends the check for the event code to the risk service, shows whether
 * the account passed, and tells the listener how it ended (finished, no check needed, refused,
 * cancelled, failed, or logon needed). The listener hears exactly one result.
 */
public class RiskCheckActivity extends Activity {

    public static final String PATH = "risk/safeCheck";

    private String eventCode;
    private LinearLayout content;
    private boolean resultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventCode = getIntent() == null ? null : getIntent().getStringExtra("eventCode");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F7FA"));
        TextView title = new TextView(this);
        title.setText("安全检测");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#353D44"));
        title.setGravity(Gravity.CENTER);
        int pad = dp(14);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        if (TextUtils.isEmpty(eventCode)) {
            sendResult(RiskCheckProxy.CheckResultEnum.FAIL, "", null);
            return;
        }
        if (RiskSdkState.isInitialized()) {
            startCheck();
        } else {
            showAgreement();
        }
    }

    private void showAgreement() {
        content.removeAllViews();
        addText("为保障您的账户安全，检测需要读取以下信息：", 15, "#333333");
        addText("· 应用列表", 14, "#333333");
        addText("· 位置信息", 14, "#333333");
        addText("· 设备信息（电话状态）", 14, "#333333");
        addText("· 存储空间", 14, "#333333");
        Button agree = addButton("同意并检测");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RiskInfoProxy.setAgreeDevicePermission(true);
                startCheck();
            }
        });
        Button refuse = addButton("拒绝");
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(RiskCheckProxy.CheckResultEnum.REFUSE, "", null);
            }
        });
    }

    private void startCheck() {
        content.removeAllViews();
        content.addView(new ProgressBar(this));
        addText("账户检测中…", 15, "#333333");
        JSONObject body;
        try {
            body = RiskRequestHelper.deviceData();
            body.put("eventCode", eventCode);
            body.put("riskToken", RiskTokenUtil.getInstance().getToken());
        } catch (JSONException e) {
            LogUtils.logException(e);
            sendResult(RiskCheckProxy.CheckResultEnum.FAIL, "", null);
            return;
        }
        RiskRequestHelper.post(RiskRequestHelper.url(PATH), body, new RiskRequestHelper.Callback() {
            @Override
            public void onSuccess(JSONObject response) {
                SafeCheckBean bean = new SafeCheckBean(response);
                if (!bean.needCheck) {
                    sendResult(RiskCheckProxy.CheckResultEnum.NO_NEED_CHECK, bean.getMemId(), bean);
                } else {
                    showResult(bean);
                }
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.i("RiskCheckActivity", "check failed: " + code + " " + message);
                if ("5015".equals(code)) {
                    sendResult(RiskCheckProxy.CheckResultEnum.NEED_LOGIN, "", null);
                } else {
                    sendResult(RiskCheckProxy.CheckResultEnum.FAIL, "", null);
                }
            }
        });
    }

    private void showResult(final SafeCheckBean bean) {
        if (isFinishing()) {
            return;
        }
        content.removeAllViews();
        if (bean.isPass()) {
            addText("检测通过，账户环境安全", 16, "#247CF0");
        } else {
            addText("检测未通过", 16, "#333333");
            addText(TextUtils.isEmpty(bean.getResponseMsg()) ? "您的账户存在风险，请谨慎操作" : bean.getResponseMsg(), 14, "#333333");
        }
        Button complete = addButton("完成");
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(RiskCheckProxy.CheckResultEnum.CHECK_FINISH, bean.getMemId(), bean);
            }
        });
    }

    @Override
    public void onBackPressed() {
        sendResult(RiskCheckProxy.CheckResultEnum.CANCEL, "", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultSent && isFinishing()) {
            sendResult(RiskCheckProxy.CheckResultEnum.CANCEL, "", null);
        }
    }

    private void sendResult(RiskCheckProxy.CheckResultEnum result, String memId, SafeCheckBean bean) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        RiskCheckProxy.CheckResultListener listener = RiskSdkState.getCheckResultListener();
        RiskSdkState.clearCheckResultListener();
        if (!isFinishing()) {
            finish();
        }
        if (listener != null) {
            listener.callBack(result, memId, bean);
        }
    }

    private TextView addText(String text, int size, String color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(color));
        view.setPadding(0, dp(6), 0, dp(6));
        content.addView(view);
        return view;
    }

    private Button addButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        content.addView(button);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
