/*
 * Base screen for group red-packet pages: onCreate sets a layout holding a title bar and a
 * fragment container, then initTitle wires the back button and hands the title and right button to
 * the abstract setTitleLab and setRightBtn hooks that subclasses fill in. Fragments are swapped
 * into the container through replaceFragment. onStop and onResume toggle isForeground so that a
 * broadcast is sent when the screen returns from the stopped state. Helper flows start real-name
 * auth, account binding through an HTTP call signed with dySign, and a Volley logout that then
 * opens an H5 page.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.common.App_Config;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.ResUtil;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.auth.GoPrimaryRealNameProxy;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.ConfirmInfoDialog;
import com.mivaro.mobile.epa.redpacket.model.MyGroupRedPacketsConfig;
import com.mivaro.mobile.epa.redpacket.net.RedPacketsBeanRequest;
import com.mivaro.mobile.epa.redpacket.net.RedpacketsHttpUrlConnection;
import com.mivaro.mobile.epa.redpacket.utils.DialogUtil;
import com.mivaro.mobile.epa.redpacket.utils.ToastUtil;
import com.mivaro.mobile.epa.redpacket.webview.H5BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 群红包父Activity 提供初始化标题栏功能
 */
public abstract class GroupRedPacketsBaseActivity extends RootActivity {

    /**
     * Assigned in onCreate; replaceFragment and both initFragment overloads dereference it, so
     * they must not run before onCreate.
     */
    public FragmentManager fragmentManager;
    public Button rightButton;
    public View titleView;
    /**
     * Starts true, so the first onResume sends no broadcast; only an onStop followed by onResume
     * sends one, once per cycle.
     */
    public boolean isForeground = true;
    public long lastTimestamp = 0L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle, because findViewById looks up the title views
        // inside it.
        setContentView(R.layout.group_redpackets_activity_base);
        fragmentManager = getSupportFragmentManager();
        if (App_Config.IS_EXIT_APPLICATION && (that != null || !that.isFinishing())) {
            that.finish();
        }
        // Runs after super.onCreate, so a subclass's setTitleLab and setRightBtn run during its
        // own super.onCreate call.
        initTitle();
    }

    @Override
    public void onResume() {
        if (!isForeground) {
            isForeground = true;
            Intent mIntent = new Intent();
            mIntent.setAction("com.mivaro.mobile.epa.intent.action.YFB_RUNNING_STATUS");
            // The flag is reset before sending, so a second onResume without an onStop in between
            // does not broadcast again.
            that.sendBroadcast(mIntent);
        }
        super.onResume();
    }


    /**
     * 隐藏软键盘
     */
    public final void hideSoftInput() {
        // peekDecorView returns null while the window has no decor yet; in that case there is no
        // focus to clear, and the method does nothing.
        View view = getWindow().peekDecorView();

        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 实名验证
     */
    public final void startRealNameAuth(String source) {
        // The source is passed for both source arguments. The success listener is empty, so only a
        // failure produces visible output here.
        GoPrimaryRealNameProxy.getInstance().doPrimaryRealNameAuth(this, source, source, new GoPrimaryRealNameProxy.GoPrimaryRealNameAuthListener() {
            @Override
            public void onResponse() {
            }
        }, new GoPrimaryRealNameProxy.GoPrimaryRealNameAuthFailListener() {
            @Override
            public void onFail(String phone, String errorInfo) {
                // Skips the toast once the activity is destroyed, because the callback can arrive
                // after the screen has closed.
                if (ActivityLifeCycleUtil.isActivityDestory(that)) {
                    return;
                }
                ToastUtil.showMessage(GroupRedPacketsBaseActivity.this, errorInfo);
            }
        });
    }


    /**
     * 初始化标题栏并设置backBtn
     */
    public void initTitle() {
        titleView = findViewById(R.id.redpackets_title);
        TextView titleLab = (TextView) findViewById(R.id.title);
        rightButton = (Button) findViewById(R.id.btn_right);
        TextView backButton = (TextView) findViewById(R.id.back_btn);
        // The keyboard is hidden first, so it does not stay open over the previous screen after
        // back is pressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                GroupRedPacketsBaseActivity.this.onBackPressed();
            }
        });
        // The hooks run after rightButton is assigned, so getRightBtn already returns the button
        // inside setRightBtn.
        setTitleLab(titleLab);
        setRightBtn(rightButton);
    }

    /**
     * 设置title
     */
    public abstract void setTitleLab(TextView title);

    /**
     * 设置右边btn
     */
    public abstract void setRightBtn(TextView rightBtn);

    /**
     * 获取rightbtn
     */
    public TextView getRightBtn() {
        return rightButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses no tag and no back stack, so back does not return to the replaced fragment.
     */
    public void initFragment(Fragment fragment) {
        replaceFragment(fragment, null, false);
    }

    /**
     * 进入绑定页面
     */
    public void gotoBind() {
        // The callback branches on the result string. A passport match shows a toast and logs out,
        // using the result as the page URL. SUCCESS_MESSAGE or FALIURE_MESSAGE closes the dialog
        // and finishes the screen. TOAST_A364 opens the auth-failure H5 page. An empty or any
        // other result does nothing.
        RedpacketsHttpUrlConnection redpacketsHttpUrlConnection = new RedpacketsHttpUrlConnection(RedPacketsNetConfig.AUTHROIZE_URL, new RedpacketsHttpUrlConnection.LoginCallback() {
            @Override
            public void callback(String result) {
                if (ActivityLifeCycleUtil.isActivityDestory(that)) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    Log.e("result", result);
                    if (RedpacketsHttpUrlConnection.isMatchPassPort(result)) {
                        DialogUtil.dismissDialog(that);
                        ToastUtil.showMessage(that, "要绑定易付宝账户才能参与哦，请先登录易付宝账户");
                        logoutFromActivity(GroupRedPacketsBaseActivity.this, result);

                    } else if ("SUCCESS_MESSAGE".equals(result) || "FALIURE_MESSAGE".equals(result)) {
                        DialogUtil.dismissDialog(that);
                        GroupRedPacketsBaseActivity.this.finish();
                    } else if ("TOAST_A364".equals(result)) {
                        Intent h5BaseActivity = new Intent(that, H5BaseActivity.class);
                        h5BaseActivity.putExtra("url", RedPacketsNetConfig.AUTH_FALIURE_ERROR);
                        startActivity(h5BaseActivity);
                    }
                }
            }
        });
        // The request runs only when dySign is non-empty. Otherwise the callback never fires and
        // gotoBind has no effect.
        if (!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign)) {
            redpacketsHttpUrlConnection.execute(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign);
        }
    }

    /**
     * 提示改名,调起实名认证
     */
    public void gotoRename(final int type) {
        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        // Builds the confirm dialog with the no-rename message and the two button labels. Only the
        // first listener is set, and it starts real-name auth.
        ConfirmInfoDialog.setParams(null,
                ResUtil.getString(that, R.string.group_send_redpackets_no_rename),
                ResUtil.getString(that, R.string.group_goto_rename),
                ResUtil.getString(that, R.string.group_to_rename_next),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type picks the auth source. For example, gotoRename(5) uses
                        // SOURCE_PP_REDPKG, while gotoRename(3) or any other value uses
                        // SOURCE_DEFAULT.
                        if (type == 5) {
                            realNameAuthFromActivity(GroupRedPacketsBaseActivity.this, GoPrimaryRealNameProxy.SourceType.SOURCE_PP_REDPKG.toString());
                        } else {
                            realNameAuthFromActivity(GroupRedPacketsBaseActivity.this, GoPrimaryRealNameProxy.SourceType.SOURCE_DEFAULT.toString());
                        }
                    }
                }, null);
        // show uses the params stored just above, so setParams has to come before it.
        ConfirmInfoDialog.show(getSupportFragmentManager());
    }

    public final void logout(final String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", String.valueOf(true)));
        StringBuffer sb = new StringBuffer(RedPacketsNetConfig.LOGON_OUT_URL + "logout?");
        // The request URL is LOGON_OUT_URL followed by "logout?jsonViewType=true", UTF-8
        // form-encoded.
        final String encodeUrl = sb.toString() + URLEncodedUtils.format(params, "UTF-8");

        Log.e("logout url", encodeUrl);

        // The success and error listeners do the same thing: both open the given url in
        // H5BaseActivity with request code 2. The page therefore appears whether or not the logout
        // call succeeds.
        RedPacketsBeanRequest loginout = new RedPacketsBeanRequest(Request.Method.POST, encodeUrl,
                null, new Response.Listener<EPABean>() {
            @Override
            public void onResponse(EPABean response) {
                Log.e("登出", "成功");
                Intent intent = new Intent(that, H5BaseActivity.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 2);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("登出", "失败");
                Intent intent = new Intent(that, H5BaseActivity.class);
                intent.putExtra("url", url);
                startActivityForResult(intent, 2);
            }
        });

        // The request is queued without a cache, so each logout reaches the server.
        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(loginout, this);
    }

    @Override
    public void onStop() {
        // Cleared here so that the next onResume sends the running-status broadcast.
        isForeground = false;
        super.onStop();
    }

    /**
     * 替换Fragment
     */
    public void replaceFragment(Fragment fragment, String tag, boolean addtoBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragments are in the container before adding this one; tag may
        // be null.
        transaction.replace(R.id.layout_frament, fragment, tag);
        if (addtoBackStack) {
            // With a back-stack entry, pressing back undoes this replace and restores the previous
            // fragment.
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw after the activity state is saved, but such a
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 初始化Fragment
     */
    public void initFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, false);
    }

    /**
     * 调起实名认证
     */
    public static void realNameAuthFromActivity(GroupRedPacketsBaseActivity context, String source) {
        // Static entry point that runs the instance real-name flow on the given activity.
        context.startRealNameAuth(source);
    }

    /**
     * 登出
     */
    public static void logoutFromActivity(GroupRedPacketsBaseActivity context, String url) {
        // Static entry point used by gotoBind's callback to run logout on the given activity.
        context.logout(url);
    }

    /**
     * 隐藏软键盘接口
     */
    public static void hideSoftInputOf(GroupRedPacketsBaseActivity context) {
        context.hideSoftInput();
    }
}
