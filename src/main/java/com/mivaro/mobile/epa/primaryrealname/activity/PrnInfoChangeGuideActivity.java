/*
 * Guides the user through changing identity information. Tapping the change link runs a
 * server-side eligibility check; on success it opens the modification web page with the business
 * code appended, then closes. Failure codes choose among an inline error panel with a tap-to-dial
 * support tip, a blocking alert whose button closes the page, or a toast. The help link and
 * confirm button need no network. Both callbacks return early once the activity is destroyed, so
 * results that arrive late touch no views.
 */
package com.mivaro.mobile.epa.primaryrealname.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.basic.UomBean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.kits.view.CustomAlertDialog;
import com.mivaro.mobile.epa.redpacket.view.ProgressViewDialog;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.base.BaseActivity2;
import com.mivaro.mobile.epa.primaryrealname.config.UrlConfig;
import com.mivaro.mobile.epa.primaryrealname.presenter.ChangeIdInfoApi;
import com.mivaro.mobile.epa.primaryrealname.util.RealNameConfig;
import com.mivaro.mobile.epa.primaryrealname.view.TitleView;

public class PrnInfoChangeGuideActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Tracking bean sent with every eligibility check made from this page.
     */
    public UomBean uomBean = new UomBean("sfbg", "JR01050500510009001", "PrnInfoChangeGuideActivity");
    public ChangeIdInfoApi changeIdInfoApi;

    public TextView changeView;
    public TextView helpView;

    @Override
    public int getContentLayout() {
        return R.layout.prn_sdk_activity_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prn_sdk_activity_guide);
        // initTitleBar also looks up changeView and helpView, so it must run before initListeners,
        // which would otherwise call setOnClickListener on null fields.
        initTitleBar();
        initListeners();
        // The API object is created only after the listeners are set, and it is used only once a
        // change tap arrives.
        changeIdInfoApi = new ChangeIdInfoApi();
    }

    public final void initListeners() {
        changeView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        findViewById(R.id.prn_sdk_confirm).setOnClickListener(this);
    }

    public final void initTitleBar() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle("变更身份信息");
        titleView.hideRightViews();
        titleView.setBackVisible(true);
        titleView.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changeView = (TextView) findViewById(R.id.prn_sdk_towap_change);
        helpView = (TextView) findViewById(R.id.prn_sdk_towap_help);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.prn_sdk_towap_change) {
            ProgressViewDialog.getInstance().showProgressDialog(this);
            // The progress dialog shown here is dismissed in whichever callback runs while the
            // activity is still alive.
            changeIdInfoApi.changeIdInfoCheck(changeIdCallback, this, uomBean);
        } else if (id == R.id.prn_sdk_towap_help) {
            openWebPage(UrlConfig.getInstance().getSmrzHelpUrl());
        } else if (id == R.id.prn_sdk_confirm) {
            finish();
        }
    }

    public ChangeIdInfoApi.ChangeIdCallback changeIdCallback = new ChangeIdInfoApi.ChangeIdCallback() {
        @Override
        public void success() {
            if (ActivityLifeCycleUtil.isActivityDestory(PrnInfoChangeGuideActivity.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The business code is concatenated directly with no separator, so the configured URL
            // must already end where the code belongs.
            openWebPage(UrlConfig.getInstance().getModifyMobileSmsUrl() + RealNameConfig.getBizCode());
            // Closing after the web page starts means returning from that page skips this guide.
            finish();
        }

        @Override
        public void fail(String errorCode, String errorMsg) {
            if (ActivityLifeCycleUtil.isActivityDestory(PrnInfoChangeGuideActivity.this)) {
                return;
            }
            ProgressViewDialog.getInstance().dismissProgressDialog();
            // The constant is compared first, so a null errorCode falls through to the toast
            // branch.
            if ("A999".equals(errorCode) || "A556".equals(errorCode)) {
                showErrorView();
            } else if ("A551".equals(errorCode) || "A555".equals(errorCode)) {
                // The alert's only button closes the page, so these codes end the guide once the
                // user confirms.
                CustomAlertDialog.showNoTitleRightBtn(getFragmentManager(), errorMsg, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
            } else {
                ToastUtil.showMessage(errorMsg);
            }
        }
    };

    public final void showErrorView() {
        findViewById(R.id.prn_sdk_layout_guide).setVisibility(View.GONE);
        findViewById(R.id.prn_sdk_layout_error).setVisibility(View.VISIBLE);
        String tip = getResources().getString(R.string.prn_sdk_kefu_tip);
        SpannableString ss = new SpannableString(tip);
        // Colors only the last five characters of the tip; for a twelve-character tip the span
        // covers indices 7 to 12.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), ss.length() - 5, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) findViewById(R.id.prn_sdk_kefu_tip);
        textView.setText(ss);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                intent.setAction(Intent.ACTION_DIAL);
                String phone="5550100";
                Uri mUri = Uri.parse("tel:" + phone);
                intent.setData(mUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Both the help page and the modification page open in PrnH5Activity, which receives the
     * address through the "url" extra.
     */
    public final void openWebPage(String url) {
        Intent intent = new Intent(this, PrnH5Activity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
