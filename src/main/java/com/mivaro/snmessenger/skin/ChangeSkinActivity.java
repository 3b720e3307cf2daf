/*
 * Shows the available skins in a grid and applies the one the user taps. onCreate clears a
 * first-visit flag, then initData scans the skin folder on a pool thread. It reads each archive's
 * icon and label through its own Resources object, sorts the list and passes it to mHandler, which
 * replaces mListData on the main thread and rebinds the adapter. Tapping an unselected item calls
 * changeSkin; once the skin is applied, mCustomSkinPath decides which item the adapter marks as
 * selected. The custom_skin button opens the gallery, and onActivityResult stores the picked image
 * path as the chat background.
 */
package com.mivaro.snmessenger.skin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.seldato.skin.manager.listener.ILoaderListener;
import cn.seldato.skin.manager.loader.SkinManager;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.SubmitThemeLogRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.PicUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ChangeSkinActivity extends BaseActivity {
    private static final String TAG = ChangeSkinActivity.class.getSimpleName();
    /**
     * Number of columns in the GridLayoutManager set up in initView.
     */
    private static final int SKIN_ITEM_CLUMNS = 3;
    private static final int MSG_SYNC_SKIN_PACKAGES = 1;
    private RecyclerView mRecycleGridView;
    private ChangeSkinAdapter mChangeSkinAdapter;
    private ArrayList<ChangeSkinItem> mListData = new ArrayList<>();
    private String mCustomSkinPath;
    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs there; it
     * is how the background scan in initData delivers its list to the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A scan that finishes after the activity began closing is dropped, so a closing
            // screen is not rebound.
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_SYNC_SKIN_PACKAGES) {
                // The list is replaced rather than appended to, so a second scan cannot duplicate
                // entries; only MSG_SYNC_SKIN_PACKAGES messages carry an ArrayList of items in
                // obj, which makes the unchecked cast hold.
                mListData.clear();
                mListData.addAll((ArrayList<ChangeSkinItem>) msg.obj);
                mChangeSkinAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_skin);
        checkFirstEnterCustomSkin();
        // initData runs before initView creates mChangeSkinAdapter, but its result arrives as a
        // main-thread message handled only after onCreate returns, so the adapter already exists
        // by then.
        initData();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1014 with RESULT_OK and a non-null Intent is handled; every other
        // result is just logged.
        if (requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null) {
            String backgroundPicPath = FileUtil.getPathFromUri(data.getData());
            // If the Uri cannot be turned into a file path, nothing is stored and no toast is
            // shown.
            if (backgroundPicPath == null) {
                return;
            }
            SharedPreferences accountSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
            SharedPreferences.Editor editor = accountSharedPreferences.edit();
            // clearCustomSessionBackground removes this same key whenever a skin is applied, so a
            // picked background lasts only until the next theme change.
            editor.putString("custom_skin_session_background_path", backgroundPicPath);
            editor.apply();
            Toast.makeText(ChangeSkinActivity.this, R.string.session_background_set_done, Toast.LENGTH_SHORT).show();
        } else {
            LogX.d(TAG, "requestCode is " + requestCode + ", resultCode is " + resultCode + ",data is  " + data);
        }
    }

    /**
     * 是否是第一次进入自定义皮肤界面
     */
    private void checkFirstEnterCustomSkin() {
        SharedPreferences accountSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        // A missing key defaults to true, so the first visit per account posts the refresh event;
        // writing false makes later visits skip it.
        boolean isFirstEnterCustomSkin = accountSharedPreferences.getBoolean("first_enter_custom_skin", true);
        if (isFirstEnterCustomSkin) {
            SharedPreferences.Editor editor = accountSharedPreferences.edit();
            editor.putBoolean("first_enter_custom_skin", false);
            editor.apply();
            // 更新界面显示"个性装扮"选项的红点提示
            EventBus.getDefault().post(new UiEvents.RefreshSettingRedMark());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Snapshot of the active skin path, compared in onBindViewHolder to mark the selected
        // item; an empty value matches the built-in entry below.
        mCustomSkinPath = SkinManager.getInstance().getCustomSkinPath();
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                final ArrayList<ChangeSkinItem> changeSkinItems = new ArrayList<>();
                // The built-in entry uses an empty skinPath, which changeSkin reads as a request
                // to restore the default theme; the comparator keeps it first.
                final ChangeSkinItem skinItem0 = new ChangeSkinItem();
                skinItem0.name = getString(R.string.blackish_green);
                skinItem0.icon = getResources().getDrawable(
                        R.drawable.default_skin_package_icon);
                skinItem0.skinPath = "";
                changeSkinItems.add(skinItem0);

                File skinDir = SkinUtils.getSkinDir(ChangeSkinActivity.this);
                // With no skin folder the list still holds the built-in entry, so it is sent
                // anyway and the grid is never left empty.
                if (null == skinDir) {
                    Message msg = mHandler.obtainMessage(MSG_SYNC_SKIN_PACKAGES);
                    msg.obj = changeSkinItems;
                    mHandler.sendMessage(msg);
                    return;
                }
                String skinPackagePath = skinDir.getAbsolutePath();
                // list() returns null when the path is not a readable directory; the built-in
                // entry is then sent on its own.
                String[] skinPackageFiles = skinDir.list();
                if (null == skinPackageFiles) {
                    Message msg = mHandler.obtainMessage(MSG_SYNC_SKIN_PACKAGES);
                    msg.obj = changeSkinItems;
                    mHandler.sendMessage(msg);
                    return;
                }

                PackageManager pm = getPackageManager();
                for (String file : skinPackageFiles) {
                    ChangeSkinItem skinItem = new ChangeSkinItem();
                    skinItem.skinPath = skinPackagePath + File.separator + file;
                    // Returns null for files that cannot be parsed as packages; such files are
                    // logged and left out of the grid.
                    PackageInfo info = pm.getPackageArchiveInfo(skinItem.skinPath,
                            PackageManager.GET_ACTIVITIES);
                    if (info == null) {
                        LogX.e(TAG, "initData() ---- item.skinPath" + skinItem.skinPath, null);
                        continue;
                    }
                    ApplicationInfo appInfo = info.applicationInfo;
                    try {
                        // The archive is not installed, so its resources are reached through a new
                        // AssetManager, created and pointed at the file by reflection; any
                        // exception here drops only this item.
                        AssetManager assetManager = AssetManager.class.newInstance();
                        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                        addAssetPath.invoke(assetManager, skinItem.skinPath);
                        Resources resources = new Resources(assetManager,
                                getResources().getDisplayMetrics(),
                                getResources().getConfiguration());
                        // appInfo.icon and appInfo.labelRes are resource ids inside the archive,
                        // so they must be resolved against this archive's Resources, not the
                        // app's.
                        skinItem.icon = resources.getDrawable(appInfo.icon);
                        skinItem.name = resources.getString(appInfo.labelRes);
                        changeSkinItems.add(skinItem);
                    } catch (Exception e) {
                        LogX.e(TAG, e);
                    }
                }
                Message msg = mHandler.obtainMessage(MSG_SYNC_SKIN_PACKAGES);
                // Empty paths sort first; all others are ordered by full path with an English
                // Collator, not by display name. For example, "/x/b.apk", "", "/x/a.apk" becomes
                // "", "/x/a.apk", "/x/b.apk".
                Collections.sort(changeSkinItems, new Comparator<ChangeSkinItem>() {
                    @Override
                    public int compare(ChangeSkinItem o1, ChangeSkinItem o2) {
                        if (TextUtils.isEmpty(o1.skinPath) && TextUtils.isEmpty(o2.skinPath)) {
                            return 0;
                        } else if (TextUtils.isEmpty(o1.skinPath)) {
                            return -1;
                        } else if (TextUtils.isEmpty(o2.skinPath)) {
                            return 1;
                        } else {
                            Collator comparator = Collator.getInstance(Locale.ENGLISH);
                            return comparator.compare(o1.skinPath, o2.skinPath);
                        }
                    }
                });
                msg.obj = changeSkinItems;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeSkinActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.personality_dress);
        mRecycleGridView = findViewById(R.id.choose_skin_view);
        // Lays the items out in SKIN_ITEM_CLUMNS columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SKIN_ITEM_CLUMNS);
        mRecycleGridView.setLayoutManager(gridLayoutManager);
        mChangeSkinAdapter = new ChangeSkinAdapter();
        mRecycleGridView.setAdapter(mChangeSkinAdapter);
        findViewById(R.id.custom_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult.
                PicUtil.startGalleryForResult(ChangeSkinActivity.this);
            }
        });
    }

    /**
     * 切换皮肤
     */
    private void changeSkin(final String path) {
        // The default theme is restored synchronously, then the same steps as onSuccess below run
        // at once.
        if (TextUtils.isEmpty(path)) {
            // 还原默认皮肤
            SkinManager.getInstance().restoreDefaultTheme();
            clearCustomSessionBackground();
            updateTheme();
            // Set before the rebind, so onBindViewHolder marks the built-in entry as selected.
            mCustomSkinPath = path;
            mChangeSkinAdapter.notifyDataSetChanged();
            SnApp.getApplication().changeStatusBar(ChangeSkinActivity.this);
            return;
        }

        // Loading is asynchronous. On failure it is logged and the list is rebound, and
        // mCustomSkinPath keeps its previous value.
        SkinManager.getInstance().load(path, new ILoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                clearCustomSessionBackground();
                updateTheme();
                // Updated only after loading succeeds, so the rebind that follows moves the
                // selection to the new item.
                mCustomSkinPath = path;
                mChangeSkinAdapter.notifyDataSetChanged();
                SnApp.getApplication().changeStatusBar(ChangeSkinActivity.this);
            }

            @Override
            public void onFailed() {
                LogX.w(TAG, "changeSkin() ---- onFailed()!");
                // The tapped button was already set selected in onClick; rebinding with the
                // unchanged mCustomSkinPath moves the selection back to the skin still in use.
                mChangeSkinAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called on every successful theme change, default or package, before the activity's theme is
     * refreshed.
     */
    private void clearCustomSessionBackground() {
        // 清除自定义聊天背景
        SharedPreferences spRef = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = spRef.edit();
        // Applying any theme clears the chat background picked from the gallery.
        editor.remove("custom_skin_session_background_path");
        editor.apply();
    }

    /**
     * One grid entry: the icon and label read from the archive (or the built-in resources) and the
     * archive path, which is empty for the default theme.
     */
    public class ChangeSkinItem {
        public Drawable icon;
        public String name;
        public String skinPath;

        private ChangeSkinItem() {}
    }

    public class ChangeSkinAdapter extends RecyclerView.Adapter<ChangeSkinAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Count comes straight from mListData, which mHandler replaces in place.
            return null == mListData ? 0 : mListData.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            final ChangeSkinItem skinItem = mListData.get(position);
            holder.themeImage.setImageDrawable(skinItem.icon);
            holder.themeImage.setDrawRectangle(true);
            holder.setButton.setText(skinItem.name);

            // TextUtils.equals treats two nulls as equal; with an empty mCustomSkinPath only the
            // built-in entry is selected.
            if (TextUtils.equals(mCustomSkinPath, skinItem.skinPath)) {
                holder.setButton.setSelected(true);
            } else {
                holder.setButton.setSelected(false);
            }
            holder.setButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 若用户多次点击同一主题，则不执行多余操作
                    if (holder.setButton.isSelected()) {
                        return;
                    }
                    // Marked selected at once, before the asynchronous load finishes, so a second
                    // tap is ignored; the later rebind sets the final state.
                    holder.setButton.setSelected(true);
                    changeSkin(skinItem.skinPath);
                    // 提交皮肤更换行为日志
                    String themeName = skinItem.name;
                    // The log is submitted for every new selection, even when loading later fails.
                    ThreadPoolManager.execute(new SubmitThemeLogRunnable(themeName));
                }
            });
        }

        @Override
        public long getItemId(int position) {
            // The adapter position serves as the item id.
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself; the
            // parent is passed only for layout parameters.
            View itemView = LayoutInflater.from(ChangeSkinActivity.this).inflate(
                    R.layout.change_skin_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CircleView themeImage;
            public Button setButton;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                themeImage = itemView.findViewById(R.id.theme_image);
                setButton = itemView.findViewById(R.id.set_button);
            }
        }
    }
}
