/*
 * Shows a web page in a BrowserFragment under a title bar whose back, home and operation icons
 * change with the "from" value in the launching Intent. init reads the Intent, cleans up the URL,
 * picks which controls to show and adds the fragment. The fragment calls back through
 * IWebViewCallback to set the title, toggle the insecurity icon and start the camera. Favorites,
 * image saving, loading the popular list and adding or removing popular apps run on
 * ThreadPoolManager and report back as messages to mHandler on the main thread. EventBusHandler,
 * registered in onCreate and unregistered in onDestroy, applies popular-app changes made elsewhere
 * to the same shared state: mPopularDataSet, mPopularDatas, mIsPopularApp and
 * mGetPopularsFinished.
 */
package com.mivaro.snmessenger.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.snim.xutils.bitmap.core.BitmapDecoder;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServiceImageTextMsgFavoriteEntity;
import com.mivaro.imengine.entity.http.ShareInfoEntity;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.AddFavoriteRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchAddPopularAppRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchRemovePopularAppRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.forum.ForumSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.picture.browser.BitmapUtil;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.util.ActivityUtils;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;
import com.mivaro.snmessenger.util.WeChatShareManager;
import com.mivaro.snmessenger.widget.ChooserPanelPopupWindow;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workbench.WorkbenchAppInfoActivity;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends BaseActivity implements
        IWebViewCallback {
    /**
     * Log tag, used only by the URL debug line in init.
     */
    private static final String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Intent extra key holding one of the INTENT_FROM_* values. init reads it once into
     * mIntentFrom, which then chooses the back and home behaviour, whether the operation icon
     * shows, and which panel it opens.
     */
    public static final String INTENT_FIELD_FROM = "from";
    /**
     * Key of the FavoriteEntity parcel. It is read only when the page was opened from favorites or
     * from a service message.
     */
    public static final String INTENT_FIELD_FAVORITE_INFO = "favoriteInfo";
    public static final int INTENT_FROM_DEFAULT = 0;
    public static final int INTENT_FROM_FAVORITES = 1;
    public static final int INTENT_FROM_SERVICE_MESSAGE = 2;
    public static final int INTENT_FROM_REMIND_PAGE = 3;
    /**
     * From a medal page, the operation icon shares a snapshot picture of the page through sharePic
     * instead of opening a menu.
     */
    public static final int INTENT_FROM_MEDAL = 4;
    /**
     * Portal mode hides the back and home icons, keeps the activity open when back is pressed on
     * the first page, and changes the title style in updateTitle.
     */
    public static final int INTENT_FROM_PORTAL = 5;

    /**
     * Query parameter checked in init. A present value that Boolean.parseBoolean does not read as
     * true hides the title bar: "?toolBar=false" hides it, "?toolBar=TRUE" keeps it.
     */
    private static final String URL_PARA_TOOL_BAR = "toolBar";

    /**
     * Created in init. Navigating back, reloading and making page snapshots all go through it.
     */
    private BrowserFragment mBrowserFragment;

    private IconText mBackIcon;

    private IconText mOperationIcon;

    private TextView mTitleView;

    private ImageView mInsecurityIcon;

    /**
     * Starts as the trimmed URL and then gets a scheme or guessUrl clean-up in init. It is not
     * updated as the page navigates, so copy, share and open-in-browser all use this first URL.
     */
    private String mAppUrl = "";

    /**
     * Set only from a workbench bean and stays empty otherwise. It is passed on to the fragment.
     */
    private String mAppCode = "";

    private int mIntentFrom = INTENT_FROM_DEFAULT;

    /**
     * Taken from the workbench bean or from an Intent extra, and passed to the fragment.
     */
    private boolean mWatermark = false;

    /**
     * Read from the Intent only when there is no workbench bean, so it stays false for workbench
     * apps.
     */
    private boolean mAddImageClickListener = false;

    /**
     * Read only for the favorites and service-message sources. True hides the operation icon. The
     * value is passed to the fragment and is false for every other source.
     */
    private boolean mSecurity;

    /**
     * At most one progress dialog exists at a time. showProgressDialog does nothing while this
     * field is non-null, and mHandler dismisses it and clears it on every message it gets.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Kept so a second favorite request is skipped while one is still running, and so onDestroy
     * can cancel it.
     */
    private AddFavoriteRunnable mAddFavoriteRunnable;

    /**
     * The same guard and cancel role as mAddFavoriteRunnable, for the background save of a page
     * snapshot.
     */
    private BusinessRunnable mCreateFileRunnable;

    /**
     * Only set for the favorites and service-message sources. The forward, share, favorite and
     * service-number actions build their data from it.
     */
    private FavoriteEntity mFavoriteEntity;

    /**
     * Camera output file, chosen in startCameraInternal before the camera is launched.
     * onActivityResult reads it on success and deletes it otherwise.
     */
    private File mCameraFileSource;

    /**
     * 当从我的工作台中进入Browser时，mWorkbenchAppBean表示工作台中的APP实体Bean，可用于添加和删除常用应用
     */
    private WorkbenchAppBean mWorkbenchAppBean;

    /**
     * Recomputed from mPopularDataSet each time showMenu runs, and changed by the add and remove
     * success handlers. It picks both the label and the action of the third workbench menu item.
     */
    private boolean mIsPopularApp = false;

    /**
     * Set only after the popular list has been loaded. Until then, the workbench menu and the add
     * and remove actions do nothing.
     */
    private boolean mGetPopularsFinished = false;

    /**
     * Top-level popular entries as loaded, so a folder counts as one entry. Its size is what
     * addApp checks against the limit of 15.
     */
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas = new ArrayList<WorkbenchAppBaseBean>();

    /**
     * Flattened lookup keys for every popular entry, including those inside folders. A group adds
     * its id and an app adds its app code, all into this one set.
     */
    private HashSet<String> mPopularDataSet = new HashSet<String>();

    /**
     * Subscriber object registered with the default EventBus for the life of the activity.
     */
    private EventBusHandler mEventBusHandler;

    private WorkbenchAddPopularAppRunnable mWorkbenchAddPopularAppRunnable;

    private WorkbenchRemovePopularAppRunnable mWorkbenchRemovePopularAppRunnable;

    /**
     * Created while the activity is built, so handleMessage runs on the main thread. Every result
     * posted by the background runnables is handled here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped before the dialog step, so the dialog
            // is left as it is.
            if (isFinishing()) {
                return;
            }
            // Each message, including the popular-list result, first closes any progress dialog on
            // screen.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // 收藏成功
                case ActivityUtils.MSG_CODE_ADD_FAVORITE_SUCCESS:
                    Toast.makeText(BrowserActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_LONG)
                            .show();
                    break;

                // 收藏失败
                case ActivityUtils.MSG_CODE_ADD_FAVORITE_FAIL:
                    Toast.makeText(BrowserActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_LONG).show();
                    break;

                // 重复收藏
                case ActivityUtils.MSG_CODE_ADD_FAVORITE_REPETITION:
                    Toast.makeText(BrowserActivity.this, R.string.add_favorite_repeatition, Toast.LENGTH_LONG)
                            .show();
                    break;

                // 图片文件生成成功
                case ActivityUtils.MSG_CODE_CREATE_IMAGE_SUCCESS:
                    String path = (String)msg.obj;
                    Intent intent = new Intent(BrowserActivity.this, ImageShareActivity.class);
                    intent.putExtra(EventUtils.EXTRA_INFO, path);
                    startActivity(intent);
                    break;
                // 常用应用加载完成
                case ActivityUtils.MSG_CODE_WORKBENCH_GET_LOCAL_POPULAR_RESULT:
                    // Both collections are cleared first so that a second load replaces the old
                    // data instead of adding to it.
                    ArrayList<WorkbenchAppBaseBean> datas = ((ArrayList<WorkbenchAppBaseBean>)msg.obj);
                    mPopularDatas.clear();
                    mPopularDataSet.clear();
                    if (datas != null) {
                        addPopularSet(datas);
                        mPopularDatas.addAll(datas);
                    }

                    // Set even when the storage call returned null, so the workbench menu becomes
                    // usable with an empty popular list.
                    mGetPopularsFinished = true;
                    break;
                // 图片文件生成失败
                case ActivityUtils.MSG_CODE_CREATE_IMAGE_FAIL:
                    Toast.makeText(BrowserActivity.this, R.string.create_image_fail, Toast.LENGTH_SHORT).show();
                    break;
                // 添加常用应用成功
                case ActivityUtils.MSG_CODE_WORKBENCH_ADD_POPULAR_APP_SUCCESS:
                    WorkbenchAppBean addBean = (WorkbenchAppBean)msg.obj;
                    // A null bean returns before the toast. The dialog has already been dismissed
                    // above.
                    if (null == addBean) {
                        return;
                    }
                    addPopularAppSuccess(addBean);
                    Toast.makeText(BrowserActivity.this, R.string.add_successfully, Toast.LENGTH_LONG).show();

                    break;
                // 移除常用应用成功
                case ActivityUtils.MSG_CODE_WORKBENCH_REMOVE_POPULAR_APP_SUCCESS:
                    WorkbenchAppBean removeBean = (WorkbenchAppBean)msg.obj;
                    if (null == removeBean) {
                        return;
                    }
                    removePopularAppSuccess(removeBean);
                    Toast.makeText(BrowserActivity.this, R.string.edit_app_remove_success, Toast.LENGTH_LONG)
                            .show();
                    break;
                // 移除常用应用失败
                case ActivityUtils.MSG_CODE_WORKBENCH_REMOVE_POPULAR_APP_FAIL:
                    // Shows the runnable's message when it sent a non-empty string, and the
                    // generic failure text otherwise.
                    if (TextUtils.isEmpty((String)msg.obj)) {
                        Toast.makeText(BrowserActivity.this, R.string.edit_app_remove_fail, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(BrowserActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                // 添加常用应用失败
                case ActivityUtils.MSG_CODE_WORKBENCH_ADD_POPULAR_APP_FAIL:
                    if (TextUtils.isEmpty((String)msg.obj)) {
                        Toast.makeText(BrowserActivity.this, R.string.edit_app_add_fail, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(BrowserActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getStatusBarType() {
        return 1003;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before init runs, because init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_layout);

        // 设置Activity的字体显示比例
        Resources res = super.getResources();
        Configuration cfg = new Configuration();
        float scale = res.getConfiguration().fontScale;
        if (scale != 1) {
            cfg.fontScale = 1; // 该值表示字体大小缩放比例，1即为默认正常字体大小
            res.updateConfiguration(cfg, res.getDisplayMetrics());
        }

        // init may call finish() when the URL is missing. The EventBus registration below still
        // happens, and onDestroy undoes it.
        init();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Each tracked runnable that is still running is cancelled and its field cleared. The
        // untracked popular-list load is not cancelled, but the isFinishing check in mHandler
        // drops its result.
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
        if (null != mAddFavoriteRunnable && mAddFavoriteRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAddFavoriteRunnable);
        }
        mAddFavoriteRunnable = null;
        if (null != mWorkbenchRemovePopularAppRunnable
                && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchRemovePopularAppRunnable);
        }
        mWorkbenchRemovePopularAppRunnable = null;
        if (null != mWorkbenchAddPopularAppRunnable
                && mWorkbenchAddPopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchAddPopularAppRunnable);
        }
        mWorkbenchAddPopularAppRunnable = null;

        if (null != mCreateFileRunnable && mCreateFileRunnable.isExisting()) {
            ThreadPoolManager.cancel(mCreateFileRunnable);
        }
        mCreateFileRunnable = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the fragment steps back in its history. Otherwise goBack has
        // already finished the activity, and true is returned. In portal mode nothing happened,
        // and false is returned, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBack() ? true : mIntentFrom != INTENT_FROM_PORTAL;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setInsecurityIconVisibility(int visibility) {
        // Called by the fragment through IWebViewCallback to show or hide the insecurity warning
        // icon.
        mInsecurityIcon.setVisibility(visibility);
    }

    @Override
    public void updateTitle(String title, boolean isPortalHomePage) {
        // Only portal mode changes the title style. On the home page the back icon shows, with
        // normal weight, level-2 size and the page title. On any other page the back icon is
        // hidden, the text is bold at level-1 size, and the fixed gate_way text replaces the
        // title.
        if (mIntentFrom == INTENT_FROM_PORTAL) {
            mBackIcon.setVisibility(isPortalHomePage ? View.VISIBLE : View.GONE);
            mTitleView.setTypeface(isPortalHomePage ? Typeface.defaultFromStyle(Typeface.NORMAL)
                    : Typeface.defaultFromStyle(Typeface.BOLD));
            mTitleView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, isPortalHomePage ? getResources()
                            .getDimensionPixelSize(R.dimen.snim_title_text_2_level_size) : getResources()
                            .getDimensionPixelSize(R.dimen.snim_title_text_1_level_size));
            if (!isPortalHomePage) {
                title = getResources().getString(R.string.gate_way);
            }
        }
        mTitleView.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request code is handled. With RESULT_OK the saved file is decoded,
        // turned into Base64 and posted as a GetImageStrEvent for the page. If decoding gives
        // null, nothing is posted. Any other result code deletes the target file.
        if (requestCode == ActivityUtils.REQUEST_CODE_CAMERA_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCameraFileSource != null && mCameraFileSource.exists()) {
                    String filePath = mCameraFileSource.getAbsolutePath();
                    if (filePath != null) {
                        Bitmap bitmap = BitmapDecoder.decodeFileDescriptor(filePath);
                        if (bitmap != null) {
                            // java层webview拍照
                            String base64 = BitmapUtil.bitmapToBase64(bitmap);
                            EventBus.getDefault().post(new UiEvents.GetImageStrEvent(base64));
                        }
                    }
                }
            } else {
                if (mCameraFileSource != null) {
                    mCameraFileSource.delete();
                }
            }
        }
    }

    @Override
    public void startCamera(int requestCode) {
        // Only REQUEST_CODE_CAMERA_IMAGE starts the camera. Other request codes are ignored
        // without any feedback.
        switch (requestCode) {
            case ActivityUtils.REQUEST_CODE_CAMERA_IMAGE:
                this.startCameraInternal(requestCode);
                break;
        }
    }

    /**
     * 调起系统相机拍照
     */
    private void startCameraInternal(int requestCode) {
        // Capture needs three things in order: mounted external storage, a usable camera, and a
        // folder that exists or can be created. Each failure shows its own toast and returns.
        if (FileUtil.isSDCARDMounted()) {
            try {
                if (!Utility.isCameraCanUse()) {
                    Toast.makeText(this, R.string.get_camera_fail, Toast.LENGTH_LONG).show();
                    return;
                }
                File folder = new File(FileUtil.CAMERA_FILE_PATH);
                if (!folder.exists() && !folder.mkdirs()) {
                    Toast.makeText(this, R.string.create_directory_fail, Toast.LENGTH_LONG).show();
                    return;
                }
                // Names use second precision, so two captures within the same second get the same
                // file name.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                String name = DateFormat.format("yyyyMMdd_HHmmss", calendar)
                        .toString();
                String fileName = String.format("IMG_%s.jpg", name);
                // The target file is kept in a field so onActivityResult can read it or delete it.
                // The name follows IMG_yyyyMMdd_HHmmss.jpg.
                mCameraFileSource = new File(folder, fileName);
                // The full-size image is written to the Uri of mCameraFileSource through
                // EXTRA_OUTPUT rather than being returned in the result Intent.
                Intent intenet = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                intenet.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFileSource));
                intenet.putExtra("orientation", 0);
                startActivityForResult(intenet, requestCode);
            } catch (Exception e) {
                Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
        }
    }

    private void init() {
        Intent intent = getIntent();
        // Read first, because the icons, the URL source and the operation icon all depend on it.
        mIntentFrom = intent.getIntExtra(INTENT_FIELD_FROM, INTENT_FROM_DEFAULT);

        // 返回按钮
        mBackIcon = (IconText)findViewById(R.id.back);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        // 返回首页
        IconText titleIcon = (IconText)findViewById(R.id.title_icon);
        // Portal mode hides both icons. Otherwise the close icon finishes the activity, and from
        // the remind page it opens HomeActivity first.
        if (mIntentFrom == INTENT_FROM_PORTAL) {
            titleIcon.setVisibility(View.GONE);
            mBackIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setText(R.string.ttf_no);
            titleIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mIntentFrom == INTENT_FROM_REMIND_PAGE) {
                        startHomeActivity();
                    }
                    finish();
                }
            });
        }
        // 不安全图标
        mInsecurityIcon = (ImageView)findViewById(R.id.insecurity_icon);

        // 浏览标题
        mTitleView = (TextView)findViewById(R.id.title_text);
        mTitleView.setText(null);

        // 功能URL初始化
        String url = null;
        // A workbench bean takes precedence over the plain URL extras. The URL, app code and
        // watermark come from the bean, and the popular list starts loading here, before the user
        // can open the menu.
        mWorkbenchAppBean = (WorkbenchAppBean) intent.getParcelableExtra(EventUtils.EXTRA_ROLE_WORKBENCH_APP_BEAN);
        if (mWorkbenchAppBean != null) {
            loadMyPopularApps();
            url = mWorkbenchAppBean.getMobileUrl();
            mAppCode = mWorkbenchAppBean.getAppCode();
            mWatermark = mWorkbenchAppBean.isWatermark();
        } else {
            url = intent.getStringExtra(EventUtils.EXTRA_LINK_URL);
            mWatermark = intent.getBooleanExtra(EventUtils.EXTRA_WORKBENCH_WARTERMARK, false);
            mAddImageClickListener = intent.getBooleanExtra(EventUtils.EXTRA_ADD_IMAGE_CLICK_LISTENER, false);
        }
        // A null URL and a blank URL both show the toast and finish. The return skips the rest of
        // init, so the fragment is never added.
        if (null == url) {
            Toast.makeText(this, R.string.url_is_empty, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mAppUrl = url.trim();
        if (TextUtils.isEmpty(mAppUrl)) {
            Toast.makeText(this, R.string.url_is_empty, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // 是否显示标题布局
        boolean hideTitleLayout = intent.getBooleanExtra(EventUtils.EXTRA_HIDE_TITLE_LAYOUT, false);
        View titleLayout = findViewById(R.id.title_layout);
        if (hideTitleLayout) {
            titleLayout.setVisibility(View.GONE);
        }

        WebAddress address = new WebAddress(mAppUrl);
        if (!URLUtil.isValidUrl(mAppUrl)) {
            mAppUrl = "http://" + mAppUrl;
        }
        // A host with no dot, such as "intranet", is passed to URLUtil.guessUrl for further
        // clean-up.
        if (address.getHost().indexOf('.') == -1) {
            mAppUrl = URLUtil.guessUrl(mAppUrl);
        }

        // 判断是否要隐藏标题布局
        NameValuePair para = getUrlRequestParameter(mAppUrl, URL_PARA_TOOL_BAR);
        if (null != para && !Boolean.parseBoolean(para.getValue())) {
            titleLayout.setVisibility(View.GONE);
        }

        // 更多图标初始化
        LogX.d(TAG, "init() ---- mAppUrl=" + mAppUrl);
        mOperationIcon = (IconText)findViewById(R.id.operation_icon);
        // The operation icon is shown for favorites and service messages (unless marked secure),
        // for workbench apps and for medal pages. Portal and every other source hide it.
        if (mIntentFrom == INTENT_FROM_FAVORITES || mIntentFrom == INTENT_FROM_SERVICE_MESSAGE) {
            mFavoriteEntity = intent.getParcelableExtra(INTENT_FIELD_FAVORITE_INFO);
            mSecurity = intent.getBooleanExtra(EventUtils.EXTRA_MSG_SECURITY, false);
            mOperationIcon.setVisibility(mSecurity ? View.GONE : View.VISIBLE);
        } else if (mWorkbenchAppBean != null) {
            mOperationIcon.setVisibility(View.VISIBLE);
        } else if (mIntentFrom == INTENT_FROM_MEDAL) {
            mOperationIcon.setVisibility(View.VISIBLE);
        } else if (mIntentFrom == INTENT_FROM_PORTAL) {
            mOperationIcon.setVisibility(View.GONE);
        } else {
            mOperationIcon.setVisibility(View.GONE);
        }
        // A service message opens the chooser panel, a medal page shares a snapshot, and
        // everything else opens showMenu.
        mOperationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIntentFrom == INTENT_FROM_SERVICE_MESSAGE) {
                    startChooser(v);
                } else if (mIntentFrom == INTENT_FROM_MEDAL) {
                    sharePic(v);
                } else {
                    // For a workbench app, taps are ignored until mHandler has stored the popular
                    // list, because the menu needs it to choose between add and remove.
                    if (mWorkbenchAppBean != null && mGetPopularsFinished == false) {
                        return; // 先等一等，等获取常用应用的数据完成
                    }
                    showMenu();
                }
            }
        });

        // 浏览内容
        mBrowserFragment = BrowserFragment.newInstance(mAppUrl, mAppCode, mWatermark, mAddImageClickListener, mSecurity,
            mIntentFrom);
        getFragmentManager().beginTransaction().add(R.id.container, mBrowserFragment).commitAllowingStateLoss();
    }

    private void startHomeActivity() {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by the user. It closes only when mHandler handles the next
     * message.
     */
    private void showProgressDialog(int message) {
        if (null != mProgressDialog) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private boolean goBack() {
        // Returns true when the fragment could step back in its own history. Otherwise the
        // activity exits according to the source and false is returned. The back icon ignores the
        // result, while onKeyDown uses it.
        if (!mBrowserFragment.goBack()) {
            if (mIntentFrom == INTENT_FROM_REMIND_PAGE) {
                startHomeActivity();
                finish(); // 都finish掉，去首页
            } else if (mIntentFrom == INTENT_FROM_PORTAL) {
                // do nothing
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * 展开浏览器操作菜单
     */
    private void showMenu() {
        // Builds one of two menus: one for workbench apps (details, refresh, add or remove) and
        // one for sharing. Both end with a cancel item in the warning color.
        IMMenu menu = new IMMenu(this);

        if (mWorkbenchAppBean != null) {
            // Rechecked on every open, so the label reflects add and remove events received since
            // the menu was last shown.
            mIsPopularApp = mPopularDataSet.contains(mWorkbenchAppBean.getAppCode());
            // app详情
            menu.addChild(IMMenu.ChildStyle.UP, R.string.app_details, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BrowserActivity.this, WorkbenchAppInfoActivity.class);
                    intent.putExtra(EventUtils.EXTRA_ROLE_WORKBENCH_APP_BEAN, mWorkbenchAppBean);
                    startActivity(intent);
                }
            });
            // 刷新
            menu.addChild(IMMenu.ChildStyle.MID, R.string.refresh, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBrowserFragment.reload();
                }
            });

            // 添加到常用 / 从常用中移除
            menu.addChild(IMMenu.ChildStyle.DOWN, mIsPopularApp ? R.string.edit_app_remove : R.string.edit_app_add,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at tap time, so an event that arrives while the menu
                        // is open can change which action runs.
                        if (mIsPopularApp) {
                            removeApp(mWorkbenchAppBean);
                        } else {
                            addApp(mWorkbenchAppBean);
                        }
                    }
                });
        } else {
            // 转发
            menu.addChild(IMMenu.ChildStyle.UP, R.string.forward, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ForwardMessageIntentFactory.createForwardMessage(BrowserActivity.this,
                            MessageFactory.createMessageByFavoriteEntity(mFavoriteEntity));
                    startActivity(intent);
                }
            });

            // 分享至圈子
            if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                menu.addChild(IMMenu.ChildStyle.MID, R.string.share_to_friend_circle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BrowserActivity.this, DynamicStateSendActivity.class);
                        Bundle bundle = new Bundle();
                        // The share target gets the ShareInfoEntity built from mFavoriteEntity,
                        // together with an empty Bundle under the favorite-bean key.
                        ShareInfoEntity entity = EntityTranslator.getShareInfoEntity(mFavoriteEntity);
                        intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, entity);
                        intent.putExtra(EventUtils.EXTRA_SHARE_FAVORITE_BEAN, bundle);
                        startActivity(intent);
                    }
                });
            }else if (FunctionManager.isFunctionEnabled("BBS")) {
                menu.addChild(IMMenu.ChildStyle.MID, R.string.share_to_forum, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BrowserActivity.this, ForumSendActivity.class);
                        Bundle bundle = new Bundle();
                        ShareInfoEntity entity = EntityTranslator.getShareInfoEntity(mFavoriteEntity);
                        intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, entity);
                        intent.putExtra(EventUtils.EXTRA_SHARE_FAVORITE_BEAN, bundle);
                        startActivity(intent);
                    }
                });
            }

            // 收藏
            if (mIntentFrom != INTENT_FROM_FAVORITES) {
                menu.addChild(IMMenu.ChildStyle.MID, R.string.favorite, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFavoriteEntity != null) {
                            addFavorite(mFavoriteEntity);
                        }
                    }
                });
            }
            // 使用浏览器打开
            menu.addChild(IMMenu.ChildStyle.MID, R.string.open_in_browser, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // guessUrl is applied again to the stored URL before it is handed to an
                    // outside viewer through ACTION_VIEW.
                    String url = URLUtil.guessUrl(mAppUrl);
                    FileUtil.setDataAndTypeForIntent(intent, BrowserActivity.this, url, null);
                    startActivity(intent);
                }
            });
            // 查看服务消息
            if (TextUtils.equals(mFavoriteEntity.getFavoriteType(), "serviceMessage")) {
                menu.addChild(IMMenu.ChildStyle.MID, R.string.view_service_number, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = ((ServiceImageTextMsgFavoriteEntity)mFavoriteEntity).getServiceBean()
                                .getServiceCode();
                        if (TextUtils.isEmpty(code)) {
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setClass(BrowserActivity.this, ServiceNumberDetailActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, code);
                        startActivity(intent);
                    }
                });
            }
            // 复制链接
            menu.addChild(IMMenu.ChildStyle.MID, R.string.copy_link, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the URL the activity opened with, not the address of the page shown
                    // now.
                    SysApplication.copyToClipboard(mAppUrl);
                    Toast.makeText(BrowserActivity.this, R.string.has_been_copied, Toast.LENGTH_LONG).show();
                }
            });
            // 刷新
            menu.addChild(IMMenu.ChildStyle.DOWN, R.string.refresh, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBrowserFragment.reload();
                }
            });
        }

        // 取消
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color), R.string.cancel,
            null);
        menu.show();
    }

    private void startChooser(View v) {
        // The service-message share panel, built in this fixed order: create image, moment or
        // forum, chat friend, chat timeline, weibo, open in browser, forward, favorite (unless
        // from favorites), copy link, refresh and, for service messages, the service number.
        ChooserPanelPopupWindow chooser = new ChooserPanelPopupWindow(this);
        ChooserPanelPopupWindow.PanelItemEntity panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.create_image);
        panleItemEntity.setText(R.string.create_image);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping starts createImage, which snapshots the page and saves it in the
                // background before opening ImageShareActivity.
                createImage();
            }

        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 分享至圈子
        if (FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
            panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
            panleItemEntity.setImageSrcResId(R.drawable.share_dynamic_icon);
            panleItemEntity.setText(R.string.share_dynamicstate);
            panleItemEntity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BrowserActivity.this, DynamicStateSendActivity.class);
                    Bundle bundle = new Bundle();
                    ShareInfoEntity entity = EntityTranslator.getShareInfoEntity(mFavoriteEntity);
                    intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, entity);
                    intent.putExtra(EventUtils.EXTRA_SHARE_FAVORITE_BEAN, bundle);
                    startActivity(intent);
                }
            });
            chooser.addChooserPanelItem(panleItemEntity);
        }else if (FunctionManager.isFunctionEnabled("BBS")) {
            // 分享至论坛
            panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
            panleItemEntity.setImageSrcResId(R.drawable.share_dynamic_icon);
            panleItemEntity.setText(R.string.douya_forum);
            panleItemEntity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BrowserActivity.this, ForumSendActivity.class);
                    Bundle bundle = new Bundle();
                    ShareInfoEntity entity = EntityTranslator.getShareInfoEntity(mFavoriteEntity);
                    intent.putExtra(EventUtils.EXTRA_SHARE_INFO_ENTITY, entity);
                    intent.putExtra(EventUtils.EXTRA_SHARE_FAVORITE_BEAN, bundle);
                    startActivity(intent);
                }
            });
            chooser.addChooserPanelItem(panleItemEntity);
        }
        // 分享至微信好友
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.weixin);
        panleItemEntity.setText(R.string.wechat_friends);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page title shown in the bar is sent along with the URL. The last argument is
                // 0 here and 1 in the timeline item.
                if (WeChatShareManager.getInstance().isWXAppInstalled()) {
                    WeChatShareManager.getInstance().shareUrl(mAppUrl, mTitleView.getText().toString(), null,
                        null, 0);
                } else {
                    Toast.makeText(BrowserActivity.this, R.string.share_weixin_uninstall, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 分享至微信朋友圈
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.weixin_timeline);
        panleItemEntity.setText(R.string.wechat_timeline);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!WeChatShareManager.getInstance().isWXAppInstalled()) {
                    Toast.makeText(BrowserActivity.this, R.string.share_weixin_uninstall, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The timeline item needs two checks: the app must be installed and must support
                // the timeline scene. Each failure has its own toast.
                if (WeChatShareManager.getInstance().isSupportWXSceneTimeline()) {
                    WeChatShareManager.getInstance().shareUrl(mAppUrl, mTitleView.getText().toString(), null,
                        null, 1);
                } else {
                    Toast.makeText(BrowserActivity.this, R.string.share_weixin_timeline_unsupport,
                        Toast.LENGTH_SHORT).show();
                }
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 分享至新浪微博
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.weibo);
        panleItemEntity.setText(R.string.share_weibo);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This item only shows a not-supported toast.
                Toast.makeText(BrowserActivity.this, R.string.share_weibo_unsopport, Toast.LENGTH_SHORT).show();
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);

        // 使用浏览器打开
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.browser);
        panleItemEntity.setText(R.string.open_in_browser);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The same external-open flow as the menu item: guessUrl, then an ACTION_VIEW
                // intent filled in by FileUtil.
                String url = URLUtil.guessUrl(mAppUrl);
                FileUtil.setDataAndTypeForIntent(intent, BrowserActivity.this, url, null);
                startActivity(intent);
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 转发
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.forward);
        panleItemEntity.setText(R.string.forward);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ForwardMessageIntentFactory.createForwardMessage(BrowserActivity.this,
                        MessageFactory.createMessageByFavoriteEntity(mFavoriteEntity));
                startActivity(intent);
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 收藏
        if (mIntentFrom != INTENT_FROM_FAVORITES) {
            panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
            panleItemEntity.setImageSrcResId(R.drawable.favorite);
            panleItemEntity.setText(R.string.favorite);
            panleItemEntity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFavoriteEntity != null) {
                        addFavorite(mFavoriteEntity);
                    }
                }
            });
            chooser.addChooserPanelItem(panleItemEntity);
        }

        // 复制链接
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.copy);
        panleItemEntity.setText(R.string.copy_link);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SysApplication.copyToClipboard(mAppUrl);
                Toast.makeText(BrowserActivity.this, R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 刷新
        panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
        panleItemEntity.setImageSrcResId(R.drawable.refresh);
        panleItemEntity.setText(R.string.refresh);
        panleItemEntity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBrowserFragment.reload();
            }
        });
        chooser.addChooserPanelItem(panleItemEntity);
        // 查看服务消息
        if (TextUtils.equals(mFavoriteEntity.getFavoriteType(), "serviceMessage")) {
            panleItemEntity = new ChooserPanelPopupWindow.PanelItemEntity();
            panleItemEntity.setImageSrcResId(R.drawable.service);
            panleItemEntity.setText(R.string.view_service_number);
            panleItemEntity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = ((ServiceImageTextMsgFavoriteEntity)mFavoriteEntity).getServiceBean()
                            .getServiceCode();
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(BrowserActivity.this, ServiceNumberDetailActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, code);
                    startActivity(intent);
                }
            });
            chooser.addChooserPanelItem(panleItemEntity);
        }

        chooser.showPopupWindow(v);

    }

    /** 保存到收藏 **/
    private void addFavorite(FavoriteEntity favoriteEntity) {
        // The progress dialog is requested before the running check, so a repeat tap while saving
        // leaves the existing dialog in place and starts nothing. The outcome arrives in mHandler
        // as one of the ADD_FAVORITE codes.
        if (favoriteEntity == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        showProgressDialog(R.string.adding_favorite);
        if (null != mAddFavoriteRunnable && mAddFavoriteRunnable.isExisting()) {
            return;
        }
        mAddFavoriteRunnable = new AddFavoriteRunnable(mHandler, favoriteEntity);
        ThreadPoolManager.execute(mAddFavoriteRunnable);
    }

    /** 生成图片 **/
    private void createImage() {

        // The snapshot is taken on the main thread from the fragment's top window. Only the file
        // write runs on the pool.
        final Bitmap bp = mBrowserFragment.generateTopWindowImageByH5();
        if (null == bp) { // 生成图片为null则终止流程，弹出信息
            Toast.makeText(this, R.string.create_image_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (null != mCreateFileRunnable && mCreateFileRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.image_creating);
        mCreateFileRunnable = new BusinessRunnable() {
            @Override
            public void run() {
                // The file is named after the current time in milliseconds. The bitmap is recycled
                // right after saving, whatever the result, and the path is sent as the success
                // message's obj.
                File file = FileUtil.saveTemporaryBitmap(bp, String.valueOf(System.currentTimeMillis()));
                bp.recycle();
                if (file == null) {
                    mHandler.sendEmptyMessage(ActivityUtils.MSG_CODE_CREATE_IMAGE_FAIL);
                } else {
                    Message msg = new Message();
                    msg.what = ActivityUtils.MSG_CODE_CREATE_IMAGE_SUCCESS;
                    msg.obj = file.getPath();
                    mHandler.sendMessage(msg);
                }
            }
        };
        ThreadPoolManager.execute(mCreateFileRunnable);
    }

    /** 进行分享图片 **/
    private void sharePic(View v) {

        // A null snapshot ends the share without any message to the user.
        final Bitmap bp = mBrowserFragment.generateTopWindowImageByH5();
        if (null == bp) { // 生成图片为null则终止流程
            return;
        }
        PicUtil.sharePic(this, bp, v);
    }

    /** 添加应用 **/

    public void addApp(WorkbenchAppBean appBean) {
        // Guards in order: an add already running, the popular list not loaded yet, an empty app
        // code, then the limit. With 15 top-level entries in mPopularDatas, the "full" toast shows
        // and nothing is sent.
        if (null != mWorkbenchAddPopularAppRunnable
                && mWorkbenchAddPopularAppRunnable.isExisting()) {
            return;
        }
        if (mGetPopularsFinished == false) {
            return; // 先等一等，等获取常用应用的数据完成
        }
        if (TextUtils.isEmpty(appBean.getAppCode())) {
            return;
        }
        if (mPopularDatas.size() >= 15) {
            // 已经到达15条数据，无法添加
            Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(R.string.please_wait);
        mWorkbenchAddPopularAppRunnable = new WorkbenchAddPopularAppRunnable(mHandler, appBean);
        ThreadPoolManager.execute(mWorkbenchAddPopularAppRunnable);

    }

    /** 删除应用 **/
    public void removeApp(WorkbenchAppBean appBean) {
        // The same guards as addApp except the size limit. The success message passes the bean to
        // removePopularAppSuccess.
        if (null != mWorkbenchRemovePopularAppRunnable
                && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            return;
        }
        if (mGetPopularsFinished == false) {
            return; // 先等一等，等获取常用应用的数据完成
        }
        if (TextUtils.isEmpty(appBean.getAppCode())) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        mWorkbenchRemovePopularAppRunnable = new WorkbenchRemovePopularAppRunnable(mHandler, appBean);
        ThreadPoolManager.execute(mWorkbenchRemovePopularAppRunnable);
    }

    private void addPopularSet(ArrayList<WorkbenchAppBaseBean> data) {

        // Null or empty input returns at once. This also covers a folder with no children during
        // recursion.
        if (null == data || data.isEmpty()) {
            return;
        }
        for (WorkbenchAppBaseBean bean : data) {
            if (bean instanceof WorkbenchAppGroupBean) {
                mPopularDataSet.add(((WorkbenchAppGroupBean)bean).getId());
            } else if (bean instanceof WorkbenchAppBean) {
                mPopularDataSet.add(((WorkbenchAppBean)bean).getAppCode());
            } else if (bean instanceof WorkbenchAppFolderBean) {
                // Folders add no key of their own. Only their children are added, at any depth.
                addPopularSet(((WorkbenchAppFolderBean)bean).getChildren());
            }
        }
    }

    private void addPopularAppSuccess(WorkbenchAppBean addBean) {
        // Keeps the set, the list and the flag in step, so that the next showMenu and the 15-entry
        // check in addApp see the new app.
        mPopularDataSet.add(addBean.getAppCode());
        mPopularDatas.add(addBean);
        mIsPopularApp = true;
    }

    private void removePopularAppSuccess(WorkbenchAppBean removeBean) {
        mPopularDataSet.remove(removeBean.getAppCode());
        // Removal from the top-level list is left to WorkbenchAppTools.removePopularBean. The set
        // is updated here by app code.
        WorkbenchAppTools.removePopularBean(removeBean, mPopularDatas);
        mIsPopularApp = false;
    }

    private void loadMyPopularApps() {
        // Reads the popular list for the current role from local storage on the pool. The result
        // reaches mHandler, which stores it and sets mGetPopularsFinished.
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> datas = WorkbenchAppStorage
                        .getAllPopulars(WorkbenchAppTools.getCurrentRoleId());

                Message msg = new Message();
                msg.obj = datas;
                msg.what = ActivityUtils.MSG_CODE_WORKBENCH_GET_LOCAL_POPULAR_RESULT;
                mHandler.sendMessage(msg);
            }
        });
    }

    private NameValuePair getUrlRequestParameter(String url, String whatName) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int index = url.indexOf('?');
        if (index < 0) {
            return null;
        }

        String queryString = url.substring(index + 1);
        // A URL ending in '?' leaves an empty query, which returns null.
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }

        BasicHeaderValueParser parse = BasicHeaderValueParser.DEFAULT;
        CharArrayBuffer buffer = new CharArrayBuffer(queryString.length());
        buffer.append(queryString);
        ParserCursor cursor = new ParserCursor(0, buffer.length());
        while (!cursor.atEnd()) {
            // The HttpCore header parser reads one pair per loop and moves the cursor past the
            // '&'. Anything after '#' stays part of the last value, so "toolBar=false#x" gives
            // "false#x".
            NameValuePair pairs = parse.parseNameValuePair(buffer, cursor, new char[] {
                '&'
            });

            if (whatName.equalsIgnoreCase(pairs.getName())) {
                return pairs;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread like mHandler, so it updates the same popular state without locking.
     * It reacts only when the activity was opened for a workbench app and the event's app code
     * matches that app's code.
     */
    public class EventBusHandler {

        /**
         * Private, so only the enclosing activity creates the one instance it registers.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddPopularAppEvent(LogicEvents.AddPopularAppEvent event) {
            if (mWorkbenchAppBean == null) {
                return;
            }
            WorkbenchAppBean bean = event.getBean();
            if (bean == null) {
                return;
            }
            if (TextUtils.equals(bean.getAppCode(), mWorkbenchAppBean.getAppCode())) {
                // Marks the shown bean as added and updates the lookup set, the list and the flag,
                // as a local add success would.
                mWorkbenchAppBean.setIsAdd(true);
                addPopularAppSuccess(bean);
            }

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemovePopularAppEvent(LogicEvents.RemovePopularAppEvent event) {
            if (mWorkbenchAppBean == null) {
                return;
            }
            WorkbenchAppBean bean = event.getBean();
            if (bean == null) {
                return;
            }
            if (TextUtils.equals(bean.getAppCode(), mWorkbenchAppBean.getAppCode())) {
                // Marks the shown bean as not added and drops it from the set and the list, so the
                // next menu offers "add" again.
                mWorkbenchAppBean.setIsAdd(false);
                removePopularAppSuccess(bean);
            }

        }

    }
}
