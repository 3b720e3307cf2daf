/*
 * Lets the user run a network check against a host, shows the text result, and lets them save or
 * share that result as an image. onCreate sets up the title bar, the host field with a drop-down
 * of preset hosts, and the share/save popup. The check button starts a NetworkCheckRunnable on
 * ThreadPoolManager, passing mHandler and the trimmed host text. RESULT messages on mHandler put
 * their String into mTextView. Save and share draw mTextView to a bitmap, store it through PicUtil
 * and keep the file in mResultImageFile, which each new check clears. onDestroy cancels a runnable
 * that still reports isExisting().
 */
package com.mivaro.snmessenger.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.NetworkCheckRunnable;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络检测类，用于检测用户当前网络状况，
 * 如果当前网络出现异常，
 * 用于协助开发人员检测异常，
 */
public class NetworkCheckActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = NetworkCheckActivity.class.getSimpleName();
    /**
     * The what value of result messages; handleMessage casts their obj to String without checking,
     * so senders must put a String there.
     */
    public static final int RESULT = 100;
    public static final int SUCCESS = 1001;
    public static final int FAILED = 1002;

    private DropEditText mDropEditText;
    private Button mNetworkCheckBtn;
    private TextView mTextView;
    private CommonMenuPopupWindow mPopupWindow;
    /**
     * Cached image of the current result; null means it has not been saved since the last check
     * started, so save and share must draw it again.
     */
    private File mResultImageFile;
    /**
     * The last check started; kept so a second tap is ignored while it runs and so onDestroy can
     * cancel it.
     */
    private NetworkCheckRunnable mNetworkCheckRunnable;

    /**
     * Created during field initialisation of the activity, so it is bound to the main looper: work
     * on pool threads can post here and mTextView is only changed on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after finish(), so a late result does not touch a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case RESULT:
                    String info = (String) msg.obj;
                    mTextView.setText(info);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds CRLF-separated lines with the current time and, when Wi-Fi connection info is
     * returned, its MAC and IPv4 address; the buffer is returned mutable so callers can append
     * more lines.
     */
    public static StringBuffer getNetInfo(Context context) {
        StringBuffer buffer = new StringBuffer();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        buffer.append("Date:").append(SessionTool.formatFullyDateString(System.currentTimeMillis())).append("\r\n");
        if (wifiInfo != null) {
            buffer.append("MAC:").append(wifiInfo.getMacAddress()).append("\r\n");
            buffer.append("IP:").append(intToIp(wifiInfo.getIpAddress())).append("\r\n");
        }
        return buffer;
    }

    /**
     * WifiManager gives the IPv4 address with the first octet in the lowest byte, so octets are
     * read from low to high: 0x0101A8C0 gives 192.168.1.1. The last mask also removes sign
     * extension from the arithmetic shift when the top octet is 128 or more.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Builds the two menu entries from three parallel arrays read at the same index, so a new
     * entry must be added to all three at the same position.
     */
    private void initPopupWindow() {
        int[] iconDrawableRes = {R.string.ttf_share_solid, R.string.ttf_save_solid};
        int[] iconColorRes = {R.color.snim_indicate_icon_azure_color, R.color.snim_indicate_icon_sky_blue_color};
        int[] titleRes = {R.string.share, R.string.save_picture};

        List<PopMenuItem> popMenuItemList = new ArrayList<>();

        for (int i = 0; i < titleRes.length; i++) {
            PopMenuItem item = new PopMenuItem(iconDrawableRes[i], titleRes[i]);
            item.setIconColor(iconColorRes[i]);
            popMenuItemList.add(item);
        }

        mPopupWindow = new CommonMenuPopupWindow(this, popMenuItemList);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The row id is compared with the title string resources given to each
                // PopMenuItem, so the menu must report a row's title resource as its id.
                if (id == R.string.save_picture) {
                    // Nothing to save until a check has produced text.
                    if (mTextView.getText().toString().isEmpty()) {
                        return;
                    }
                    // Reuses the image already saved for this result instead of writing another
                    // gallery copy on every tap.
                    if (mResultImageFile == null) {
                        mResultImageFile = PicUtil.saveImageToGallery(NetworkCheckActivity.this, BitmapUtil.getBitmapByView(mTextView));
                    }
                } else if (id == R.string.share) {
                    if (mTextView.getText().toString().isEmpty()) {
                        return;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Sharing needs a file, so the image is saved first if save was not pressed
                    // for this result.
                    if (mResultImageFile == null) {
                        mResultImageFile = PicUtil.saveImageToGallery(NetworkCheckActivity.this,
                                BitmapUtil.getBitmapByView(mTextView));
                    }
                    FileUtil.setStreamUriAndTypeForShareIntent(shareIntent, NetworkCheckActivity.this,
                            mResultImageFile, "image/jpeg");

                    // The chooser lists the apps that accept image/jpeg, titled with the activity
                    // title.
                    shareIntent = Intent.createChooser(shareIntent, getTitle());

                    ActivityUtils.startActivitySafely(NetworkCheckActivity.this, shareIntent);

                }
            }
        });
    }

    public void initTitleView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.network_detection);

        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_more_solid);
        operation.setOnClickListener(this);
    }

    public void initView() {
        mDropEditText = (DropEditText) findViewById(R.id.ip_address_edit_text);
        int index = HttpConstants.URL_JBOSS.indexOf("//");
        mDropEditText.setText(HttpConstants.URL_JBOSS.substring(index + 2));
        mDropEditText.setAdapter(new BaseAdapter() {

            // Fixed drop-down suggestions, filled once per adapter by an initializer block in an
            // anonymous ArrayList subclass.
            private List<String> mList = new ArrayList<String>() {
                {
                    add("nim.messenger.example");
                    add("im.messenger.example");
                    add("impassport.messenger.example");
                    add("oss.messenger.example");
                    add("apm.messenger-cn.example");
                    add("node9.messenger.example");
                    add("node10.messenger.example");
                    add("node11.messenger.example");
                    add("node12.messenger.example");
                    add("node13.messenger.example");
                    add("node14.messenger.example");
                }
            };

            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The inflated root is cast straight to TextView, so network_textview must have a
                // TextView as its root.
                View view = LayoutInflater.from(NetworkCheckActivity.this).inflate(R.layout.network_textview, null);
                TextView tv = (TextView) view;
                tv.setText(mList.get(position));
                return view;
            }
        });

        // Moves the cursor to the end of the prefilled host so typing appends to it.
        Editable editable = mDropEditText.getText();
        Selection.setSelection(editable, editable.length());
        mNetworkCheckBtn = (Button) findViewById(R.id.btn_check);
        mNetworkCheckBtn.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.operation:
                // The same button both opens and closes the popup.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.show(v, CommonMenuPopupWindow.Location.RIGHT);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_check:
                // Clears the cached image so save and share draw the new result rather than the
                // previous one.
                mResultImageFile = null;
                if (!NetworkUtil.isDataConnectionAvailable(NetworkCheckActivity.this)) {
                    Toast.makeText(NetworkCheckActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ignores the tap while the previous check still reports isExisting(), so only one
                // check runs at a time.
                if (mNetworkCheckRunnable != null && mNetworkCheckRunnable.isExisting()) {
                    return;
                }
                // The host text is trimmed so stray spaces from editing do not reach the check.
                mNetworkCheckRunnable = new NetworkCheckRunnable(this, mHandler, mDropEditText.getText().toString().trim());
                ThreadPoolManager.execute(mNetworkCheckRunnable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup must finish before any click: the handler and popup listener use mTextView from
        // initView, and the more button needs mPopupWindow from initPopupWindow.
        setContentView(R.layout.network_check_activity);
        initTitleView();
        initView();
        initPopupWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a check still in flight; clearing the field then drops this activity's reference
        // to it.
        if (mNetworkCheckRunnable != null && mNetworkCheckRunnable.isExisting()) {
            ThreadPoolManager.cancel(mNetworkCheckRunnable);
        }
        mNetworkCheckRunnable = null;
    }
}
