/*
 * Shows the outcome of a balance withdrawal as a two-row timeline: the first row always repeats
 * the submitted request (card and amount), and the second row carries the state. onCreate reads
 * the card, amount and order id from the launching Intent and starts in the applied state. When an
 * order id exists, it asks OaasOrderApi for the order detail, and the callback in queryStatus sets
 * currentStatus before updateStatusView picks the matching show method. The title button, the
 * guide result and back all return RESULT_OK and finish, while the see-more row opens the bills
 * page after login.
 */
package com.mivaro.epa_plugin.assets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.EPAPluginBaseActivity;
import com.mivaro.epa_plugin.R;
import com.mivaro.epa_plugin.assets.withdraw.OaasOrderApi;
import com.mivaro.epa_plugin.login.LoginController;
import com.mivaro.epa_plugin.net.ResponseCallback;
import com.mivaro.epa_plugin.net.response.ResponseBean2;
import com.mivaro.epa_plugin.utils.ActivityUtils;
import com.mivaro.epa_plugin.utils.JsonUtils2;
import com.mivaro.epa_plugin.utils.MoneyUtils;
import com.mivaro.epa_plugin.utils.storage.PreferenceStore;
import com.mivaro.epa_plugin.utils.custom_view.AppInfoHelper;
import com.mivaro.epa_plugin.utils.custom_view.ProgressViewDialogHelper;
import com.mivaro.epa_plugin.webview.EfwProxy;

/**
 * 提现申请结果时间线页面
 * 根据不同状态展示申请进度：申请/到账/失败/关闭
 */
public class WithdrawResultTimelineActivity extends EPAPluginBaseActivity {

    // 订单状态
    public final String STATUS_NEW = "01";
    /**
     * updateStatusView compares currentStatus against these codes; 02 is also the fallback when no
     * order id is given or the query yields no status, and no branch handles 01.
     */
    public final String STATUS_APPLIED = "02";
    public final String STATUS_CREDITED = "03";
    public final String STATUS_FAILED = "04";
    public final String STATUS_CLOSED = "05";

    // 第一行UI组件
    public ImageView firstImage;
    public LinearLayout firstItemLayout;
    public TextView firstTitle;
    public TextView firstSubtitle1;
    public TextView firstSubtitle2;

    // 第二行UI组件
    public ImageView secondImage;
    public LinearLayout secondLayout;
    public TextView secondTitle;
    public TextView secondSubtitle1;
    public TextView secondSubtitle2;

    // 查看更多
    public LinearLayout seeMoreLayout;
    public TextView seeMoreText;

    // 业务数据
    public String bankCardText = "";
    public String amountText = "";
    /**
     * Stays the empty string; the show methods write it into the second row's subtitles to clear
     * them.
     */
    public String emptyText = "";
    /**
     * Overwritten from the Intent in parseIntent; when non-empty it is shown with 元 appended
     * instead of amountText.
     */
    public String actualAmount = "";
    public String extraText = "";
    public String responseDesc;
    public String acqOrderId;
    public String bankName;
    public String cardNo;
    public String withdrawnAmountInCent;
    /**
     * Set to 02 in parseIntent, possibly replaced by the query result, and read only by
     * updateStatusView.
     */
    public String currentStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_result_timeline_activity);
        setPageId(getString(R.string.balance_withdraw_finish_new));
        setPageId(getString(R.string.balance_withdraw_finish_new));
        initViews();
        initTitleBar();
        bindListeners();
        // parseIntent must run before the branch below because it sets acqOrderId and the default
        // status that updateStatusView relies on.
        parseIntent();

        if (!TextUtils.isEmpty(acqOrderId)) {
            queryStatus();
        } else {
            // Without an order id nothing can be queried, so the default applied state from
            // parseIntent is drawn directly.
            updateStatusView();
        }
    }

    public final void initViews() {
        firstImage = (ImageView) findViewById(R.id.iv_withdraw_result_timeline_first_image);
        firstItemLayout = (LinearLayout) findViewById(R.id.ll_withdraw_result_timeline_first_item);
        // Both rows use the same child ids, so each lookup is scoped to its row layout; a lookup
        // on the whole activity would return the first row's view for both.
        firstTitle = (TextView) firstItemLayout.findViewById(R.id.tv_withdraw_result_timeline_item_title);
        firstSubtitle1 = (TextView) firstItemLayout.findViewById(R.id.tv_withdraw_result_timeline_item_subtitle_1);
        firstSubtitle2 = (TextView) firstItemLayout.findViewById(R.id.tv_withdraw_result_timeline_item_subtitle_2);

        secondImage = (ImageView) findViewById(R.id.iv_withdraw_result_timeline_second_image);
        secondLayout = (LinearLayout) findViewById(R.id.ll_withdraw_result_timeline_second_layout);
        secondTitle = (TextView) secondLayout.findViewById(R.id.tv_withdraw_result_timeline_item_title);
        secondSubtitle1 = (TextView) secondLayout.findViewById(R.id.tv_withdraw_result_timeline_item_subtitle_1);
        secondSubtitle2 = (TextView) secondLayout.findViewById(R.id.tv_withdraw_result_timeline_item_subtitle_2);

        seeMoreLayout = (LinearLayout) findViewById(R.id.ll_see_more);
        seeMoreText = (TextView) findViewById(R.id.tv_see_more);
    }

    public final void initTitleBar() {
        showTitleBar("余额提现");
        TextView completeBtn = (TextView) findViewById(R.id.head_right);
        completeBtn.setText("完成");
        completeBtn.setTextColor(getResources().getColor(R.color.black_text));
        completeBtn.setVisibility(View.VISIBLE);
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoHelper.reportClick(activity, R.string.sn540004);
                // The guide is offered only when the caller set this flag and more than 30 days
                // have passed since the stored time; with the default of 0, a flagged request
                // always shows it.
                boolean isFpNeedGuide = getIntent().getBooleanExtra("isFpNeedGuide", false);
                // The cast assumes the stored value is a Long; 0L is the default when nothing was
                // stored.
                long lastFpGuideTime = (Long) PreferenceStore.getInstance().getShared("withdraw_fp_guide", 0L);

                // 30 * 86400000L is 2,592,000,000 ms, i.e. 30 days; the L suffix keeps the product
                // in long arithmetic, since it exceeds Integer.MAX_VALUE of 2,147,483,647.
                if (isFpNeedGuide && lastFpGuideTime + 30 * 86400000L < System.currentTimeMillis()) {
                    Intent intent = new Intent(activity, FingerPayGuideActivity.class);
                    // Request code 100 is matched in onActivityResult, which closes this page when
                    // the guide returns.
                    startActivityForResultCompat(intent, 100);
                } else {
                    onBackPressed();
                }
            }
        });

        seeMoreText.setText("去账单查看进度");
    }

    public final void bindListeners() {
        seeMoreLayout.setOnClickListener(seeMoreListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the guide leads to closing the page; other request codes are
        // ignored.
        if (requestCode == 100) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with an empty Intent to the caller, then ends the page
        // through checkLoginAndProceed.
        setResult(RESULT_OK, new Intent());
        checkLoginAndProceed();
    }

    public final void checkLoginAndProceed() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume with an order id, including right after onCreate, so the first
        // showing sends a query here as well as in queryStatus.
        if (TextUtils.isEmpty(acqOrderId)) {
            return;
        }
        ProgressViewDialogHelper.getInstance().show(activity);
        // 每次页面展示都重新查询交易状态
        OaasOrderApi.getInstance().queryOaasOrderDetail(acqOrderId);
    }

    public final void parseIntent() {
        Bundle extras = getIntent().getExtras();
        // getExtras() must be non-null, so the page has to be launched with extras; any absent
        // string extra comes back null.
        responseDesc = extras.getString("responseDesc");
        acqOrderId = extras.getString("acqOrderId");
        bankName = extras.getString("bankName");
        cardNo = extras.getString("cardNo");
        withdrawnAmountInCent = extras.getString("withdrawnAmountInCent");
        actualAmount = extras.getString("actualAmount");

        // Keeps only the last four characters of the card number, so cardNo needs at least four;
        // for bank name "Bank" and card 6222021234567890 the text is "Bank (7890)".
        bankCardText = bankName + " (" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + ")";
        // Shown only when actualAmount is empty.
        amountText = MoneyUtils.fenToYuan(withdrawnAmountInCent) + "元";

        currentStatus = STATUS_APPLIED;
    }

    public final void queryStatus() {
        // The callback is set on the shared OaasOrderApi instance before the request below is
        // issued.
        OaasOrderApi.getInstance().setCallback(new ResponseCallback<ResponseBean2>() {
            @Override
            public void onResponse(ResponseBean2 result) {
                // The dialog is dismissed before the destroyed check so it is not left on screen
                // when the page has already gone away.
                ProgressViewDialogHelper.getInstance().dismiss();
                if (ActivityUtils.isActivityDestroyed(WithdrawResultTimelineActivity.this)) {
                    return;
                }
                // Only a non-null result with code 0000 replaces currentStatus; on any other
                // result the previous value, normally 02, stays and is redrawn.
                if (result != null && "0000".equals(result.getResponseCode())) {
                    currentStatus = JsonUtils2.getJsonString(result.getJson(), "acqOrderId");
                }
                // An empty value from the response falls back to 02, so the applied view is drawn
                // rather than nothing.
                if (TextUtils.isEmpty(currentStatus)) {
                    currentStatus = STATUS_APPLIED;
                }
                updateStatusView();
            }
        });
        ProgressViewDialogHelper.getInstance().show(activity);
        OaasOrderApi.getInstance().queryOaasOrderDetail(acqOrderId);
    }

    public final void updateStatusView() {
        // Matching is by exact string; 01 or any unknown code hits no branch and leaves the views
        // as the layout or a previous call left them.
        if (STATUS_APPLIED.equals(currentStatus)) {
            showStatusApplied();
        } else if (STATUS_CREDITED.equals(currentStatus)) {
            showStatusCredited();
        } else if (STATUS_FAILED.equals(currentStatus)) {
            showStatusFailed();
        } else if (STATUS_CLOSED.equals(currentStatus)) {
            showStatusClosed();
        }
    }

    /**
     * All four show methods fill the first row identically and differ only in the second row's
     * title.
     */
    public final void showStatusApplied() {
        firstImage.setImageResource(R.drawable.icon_check_mark);
        firstTitle.setText("提现申请已提交，等待银行处理;");
        firstSubtitle1.setText(bankCardText);
        // Prefers actualAmount, e.g. "99.50" becomes "99.50元"; when it is empty the converted
        // requested amount is shown.
        firstSubtitle2.setText(TextUtils.isEmpty(actualAmount) ? amountText : actualAmount + "元");

        secondImage.setImageResource(R.drawable.icon_withdraw_status_unfinished);
        // The applied state shows the description passed in the Intent, which is null if that
        // extra was absent.
        secondTitle.setText(responseDesc);
        secondSubtitle1.setText(emptyText);
        secondSubtitle2.setText(emptyText);
    }

    public final void showStatusCredited() {
        firstImage.setImageResource(R.drawable.icon_check_mark);
        firstTitle.setText("提现申请已提交，等待银行处理;");
        firstSubtitle1.setText(bankCardText);
        firstSubtitle2.setText(TextUtils.isEmpty(actualAmount) ? amountText : actualAmount + "元");

        secondImage.setImageResource(R.drawable.icon_withdraw_status_unfinished);
        secondTitle.setText("提现金额已到账");
        secondSubtitle1.setText(emptyText);
        secondSubtitle2.setText(emptyText);
    }

    public final void showStatusFailed() {
        firstImage.setImageResource(R.drawable.icon_check_mark);
        firstTitle.setText("提现申请已提交，等待银行处理;");
        firstSubtitle1.setText(bankCardText);
        firstSubtitle2.setText(TextUtils.isEmpty(actualAmount) ? amountText : actualAmount + "元");

        secondImage.setImageResource(R.drawable.icon_withdraw_status_unfinished);
        secondTitle.setText("交易失败，银行将会退款至余额");
        secondSubtitle1.setText(emptyText);
        secondSubtitle2.setText(emptyText);
    }

    public final void showStatusClosed() {
        firstImage.setImageResource(R.drawable.icon_check_mark);
        firstTitle.setText("提现申请已提交，等待银行处理;");
        firstSubtitle1.setText(bankCardText);
        firstSubtitle2.setText(TextUtils.isEmpty(actualAmount) ? amountText : actualAmount + "元");

        secondImage.setImageResource(R.drawable.icon_withdraw_status_unfinished);
        secondTitle.setText("订单关闭");
        secondSubtitle1.setText(emptyText);
        secondSubtitle2.setText(emptyText);
    }

    // 查看我的账单
    public final void openBills() {
        // The listener checks that the page still exists, since login may complete after it
        // closed, and opens the bills page only on success.
        loginThen(new LoginController.LoginResultListener() {
            @Override
            public void onLogin(boolean isSuccess) {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                if (isSuccess) {
                    EfwProxy.Companion.startMyBills(activity, 0);
                }
            }
        });
    }

    /**
     * Built as a field initializer, so it already exists when bindListeners runs in onCreate.
     */
    public View.OnClickListener seeMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_see_more) {
                AppInfoHelper.reportClick(activity, R.string.sn540005);
                openBills();
            }
        }
    };
}
