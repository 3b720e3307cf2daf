/*
 * Shows a two-tab screen of received and sent group red packets and handles binding an account.
 * onCreate reads the user image and channel type from the intent and opens the received tab; tab
 * taps in the base class call switchFragment, which hides one tagged fragment and shows or adds
 * the other. needBindEPP and goToDownload post deduplicated messages to eventHandler, which either
 * opens a download page in a viewer or starts gotoBind. gotoBind runs an HTTP task whose text
 * result decides whether to log out and open a login page, close the screen, or open an error
 * page. When that login page returns under request code 2, the screen either ends with code -1002
 * or rebuilds both tabs through reset.
 */
package com.mivaro.mobile.epa.redpacket.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.ActivityLifeCycleUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.redpacket.R;
import com.mivaro.mobile.epa.redpacket.config.RedPacketsNetConfig;
import com.mivaro.mobile.epa.redpacket.fragment.GroupMyReceiveRedPacketsFragment;
import com.mivaro.mobile.epa.redpacket.fragment.GroupMySendRedPacketsFragment;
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
 * 群红包Activity
 *
 */
public class GroupMyRedPacketsActivity extends GroupMyRedPacketsBaseActivity {

    public GroupMySendRedPacketsFragment sendFragment; //发出的红包

    public GroupMyReceiveRedPacketsFragment receiveFragment;//收到的红包

    public String userImage = "";

    public int channelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getStringExtra yields null when the extra is absent, replacing the empty default;
            // channelType falls back to -1.
            userImage = getIntent().getStringExtra("userImage");
            channelType = getIntent().getIntExtra("channelType", -1);
        }

        // Opens the received tab, matching the base class's initial leftPage of true.
        switchFragment(true);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // instance state is deliberately not saved
    }

    @Override
    public void switchFragment(boolean leftPage) {
        if (leftPage) {
            if (receiveFragment == null) {
                receiveFragment = new GroupMyReceiveRedPacketsFragment();
            }

            receiveFragment.mActivity = this;
            receiveFragment.mUserImage = userImage;
            receiveFragment.channelType = channelType;

            hideFragment("GroupMySendRedPacketsFragment");
            showOrAddFragment("GroupMyReceiveRedPacketsFragment", receiveFragment);

        } else {
            if (sendFragment == null) {
                sendFragment = new GroupMySendRedPacketsFragment();
            }

            sendFragment.mActivity = this;
            sendFragment.mUserImage = userImage;
            sendFragment.channelType = channelType;

            hideFragment("GroupMyReceiveRedPacketsFragment");
            showOrAddFragment("GroupMySendRedPacketsFragment", sendFragment);
        }
    }

    public final void hideFragment(String tag) {
        // An empty tag, or a tag with no fragment added yet, makes this a no-op, as on the first
        // switch before the sent tab was ever shown.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    public final void showOrAddFragment(String tag, Fragment f){
        if (TextUtils.isEmpty(tag) || f == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // The first visit adds f under the tag into the content area; later visits only unhide it,
        // so the fragment keeps its state between tab switches.
        if (fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.layout_frament, f, tag);
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(f);
            ft.commitAllowingStateLoss();
        }
    }

    public void goToDownload() {
        // Skips posting while a 1001 is still pending, so rapid repeated calls queue it once.
        if(eventHandler != null
                && !eventHandler.hasMessages(1001)){
            eventHandler.sendEmptyMessage(1001);
        }
    }

    public void needBindEPP() {
        // Same guard for 1000, so repeated bind requests start at most one queued bind.
        if(eventHandler != null
                && !eventHandler.hasMessages(1000)){
            eventHandler.sendEmptyMessage(1000);
        }
    }

    /**
     * Separate from the base class handler: here 1000 starts binding and 1001 opens the download
     * page.
     */
    public Handler eventHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // A failure to start a viewer, such as no app handling the link, is swallowed
                    // and the request simply does nothing.
                    try {
                        Uri uriStr = Uri.parse("https://download.example/eppClientApp/html/eppdownloadtemp/index.html");
                        Intent it = new Intent(Intent.ACTION_VIEW, uriStr);
                        that.startActivity(it);
                    } catch (Exception e) {

                    }
                    break;
                case 1000:
                    gotoBind();
                    break;
                default:
                    break;
            }
        }

    };

    public final void gotoBind() {
        // The task's result is a text marker or page content; an empty result and any value other
        // than those checked below are ignored.
        AsyncTask<String, Void, String> task = new RedpacketsHttpUrlConnection(RedPacketsNetConfig.AUTHROIZE_URL, new RedpacketsHttpUrlConnection.LoginCallback() {
            @Override
            public void callback(String html) {
                // The task finishes asynchronously, so the activity may already be destroyed;
                // nothing is touched then.
                if (ActivityLifeCycleUtil.isActivityDestory(that)) {
                    return;
                }
                if (!TextUtils.isEmpty(html)) {
                    Log.e("result", html);
                    // When the result matches the passport check, that same text is handed to
                    // logout, which later loads it as the url of the H5 page.
                    if (RedpacketsHttpUrlConnection.isMatchPassPort(html)) {
                        DialogUtil.dismissDialog(that);
                        ToastUtil.showMessage(that, "要绑定易付宝账户才能参与哦，请先登录易付宝账户");
                        logout(html);
                    } else if ("SUCCESS_MESSAGE".equals(html) || "FALIURE_MESSAGE".equals(html)) {
                        DialogUtil.dismissDialog(that);
                        finish();
                    } else if ("TOAST_A364".equals(html)){
                        Intent it = new Intent(that, H5BaseActivity.class);
                        it.putExtra("url", RedPacketsNetConfig.AUTH_FALIURE_ERROR);
                        startActivity(it);
                    }
                }
            }
        });
        // Without a dySign value the task is never started, so a bind request does nothing.
        if (!TextUtils.isEmpty(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign)) {
            task.execute(MyGroupRedPacketsConfig.getMyGroupRedPacketsConfig().dySign);
        }
    }

    public final void logout(final String url) {

        // After encoding, the query is jsonViewType=true, appended to the logout endpoint.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("jsonViewType", String.valueOf(true)));
        StringBuffer sb = new StringBuffer(RedPacketsNetConfig.LOGON_OUT_URL+"logout?");
        String urlText = sb.toString() + URLEncodedUtils.format(list, "UTF-8");
        Log.e("logout url", urlText);
        // The POST carries no body; success and failure both open the same H5 page with request
        // code 2, so the follow-up page appears whatever the logout outcome.
        RedPacketsBeanRequest request = new RedPacketsBeanRequest(Request.Method.POST, urlText, null, new Response.Listener<EPABean>() {

            @Override
            public void onResponse(EPABean result) {
                Log.e("登出", "成功");
                Intent it = new Intent(that, H5BaseActivity.class);
                it.putExtra("url", url);
                startActivityForResult(it, 2);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("登出", "失败");
                Intent it = new Intent(that, H5BaseActivity.class);
                it.putExtra("url", url);
                startActivityForResult(it, 2);
            }
        });

        VolleyRequestController.getInstance().addToRequestQueueWithoutCache(request, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The conditional mixes a string and an int, which the concatenation turns into either the
        // text data is null or the returned code.
        LogUtils.e("GroupMyRedPackets", "onActivityResult requestCode = " + requestCode
                + " resultCode=" + resultCode + (data == null ? "data is null"
                : data.getIntExtra("REDPACKETS_RETURN_CODE", 0)));

        if (ActivityLifeCycleUtil.isActivityDestory(that)) {
            return;
        }
        // Only a successful return from the H5 page started in logout is handled; other codes and
        // a null data intent leave the screen as it is.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                int code = data.getIntExtra("REDPACKETS_ORDER_AUTHROIZE_CANCEL", 0);
                // Example: the H5 page returns -1003 in REDPACKETS_ORDER_AUTHROIZE_CANCEL, so this
                // screen passes -1002 back to its caller and closes; any other value, including
                // the default 0, rebuilds the tabs.
                if (code == -1003) {
                    Intent intent = new Intent();
                    intent.putExtra("REDPACKETS_RETURN_CODE", -1002);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }

                //重置数据
                reset();
            }
        }
    }

    @Override
    public void reset() {
        // The base reset puts the tab styling and leftPage back on the left tab, so the fragment
        // work below reloads the received list to match.
        super.reset();

        FragmentManager fm = getSupportFragmentManager();
        Fragment oldGetFragment = fm.findFragmentByTag("GroupMyReceiveRedPacketsFragment");
        Fragment oldSendFragment = fm.findFragmentByTag("GroupMySendRedPacketsFragment");

        // Each removal is queued in its own transaction; they run before the replace queued by
        // initFragment because commits execute in the order made.
        if (oldGetFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(oldGetFragment);
            ft.commitAllowingStateLoss();
        }

        if (oldSendFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(oldSendFragment);
            ft.commitAllowingStateLoss();
        }

        // Only the received fragment is set up now; the new sent fragment gets its fields when
        // switchFragment runs for the right tab.
        sendFragment = new GroupMySendRedPacketsFragment();
        receiveFragment = new GroupMyReceiveRedPacketsFragment();
        receiveFragment.mActivity = this;
        receiveFragment.mUserImage = userImage;
        receiveFragment.channelType = channelType;
        // The replace clears the content area and adds the fresh received fragment under the tag
        // that switchFragment later looks up.
        initFragment(receiveFragment, "GroupMyReceiveRedPacketsFragment");
    }

    public boolean hasSuningJinrongApp(){
        // Returns true only if the package is installed; a missing package or any other error
        // yields false, and other errors are logged.
        PackageManager manager = that.getPackageManager();
        try {
            manager.getPackageInfo("com.mivaro.mobile.epa", 0);
            return true;
        }catch (PackageManager.NameNotFoundException e) {

        }catch (Exception e){
            LogUtils.e("GroupMyRedPackets", "other err = " + e.getMessage());
        }
        return false;
    }
}
