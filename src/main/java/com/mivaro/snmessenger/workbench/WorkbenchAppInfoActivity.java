/*
 * Shows the details of one workbench app passed in through the Intent and lets the user open it or
 * add it to or remove it from the current role's popular apps. onCreate fills the views from the
 * passed bean at once, then starts two background jobs: a local storage read of the role's popular
 * apps and a server fetch of fuller app info. Every background runnable reports back through
 * mHandler on the main thread, which dismisses the progress dialog and updates mAppBx,
 * mPopularDatas and mPopularDataSet. Add and remove do nothing until the popular list has loaded,
 * so the button state and the count limit rest on loaded data.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.ext.WorkbenchAppBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetAppInfoRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchAddPopularAppRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchRemovePopularAppRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;

public class WorkbenchAppInfoActivity extends BaseActivity {
    /**
     * Current app together with its group name and frequently-used flag; message 631 replaces it
     * with a new object, and every handler case and button listener reads this field.
     */
    private WorkbenchAppBx mAppBx;
    private CircleView mAppIcon;
    private TextView mAppName;
    private TextView mGroupName;
    private TextView mAppDescription;
    private TextView mAppContactUser;
    private Button mAddBtn;
    private Button mRemoveBtn;
    private Button mOpenBtn;
    private RoleWorkbenchGetAppInfoRunnable mGetAppInfoRunnable;
    private ProgressBarDialogFragment mProgressDialog;
    private RecyclerView mAppInfoPicsRecyclerView;
    private PictureListAdapter mPictureListAdapter;
    /**
     * The adapter keeps this same list object, so it is changed in place with clear and addAll and
     * never reassigned; notifyDataSetChanged then shows the change.
     */
    private ArrayList<String> mPictrueList;
    private View mPicLayout;
    // popular apps
    private boolean mGetPopularsFinished = false;
    /**
     * Popular entries exactly as loaded, which may include group and folder beans; its size is
     * what addPopularApp checks against the limit.
     */
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas = new ArrayList<WorkbenchAppBaseBean>();
    /**
     * Flat set of app codes and group ids built by addPopularSet, including apps nested inside
     * folders; message 662 uses it to decide whether the shown app is popular.
     */
    private HashSet<String> mPopularDataSet = new HashSet<String>();
    private WorkbenchAddPopularAppRunnable mWorkbenchAddPopularAppRunnable;
    private WorkbenchRemovePopularAppRunnable mWorkbenchRemovePopularAppRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The bean may be null; in that case no loads start, the picture row is hidden and the
        // buttons get no listeners.
        WorkbenchAppBean appBean = intent.getParcelableExtra(EventUtils.EXTRA_ROLE_WORKBENCH_APP_BEAN);
        // WorkbenchAppListAdapter starts this screen with only the bean, so from there the group
        // name is null and the group view shows empty text.
        String groupName = intent.getStringExtra(".intent.extra.ROLE_WORKBENCH_APP_GROUP_NAME");
        mAppBx = new WorkbenchAppBx();
        mAppBx.setAppBean(appBean);
        mAppBx.setGroupName(groupName);

        setContentView(R.layout.activity_workbench_app_info_layout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.app_details);
        mAppIcon = (CircleView) findViewById(R.id.app_icon);
        mAppIcon.setDrawRectangle(true);
        mAppName = (TextView) findViewById(R.id.app_name);
        mGroupName = (TextView) findViewById(R.id.group_name);
        mAppDescription = (TextView) findViewById(R.id.app_description);
        mAppContactUser = (TextView) findViewById(R.id.contact_user);
        mRemoveBtn = (Button) findViewById(R.id.remove_btn);
        mOpenBtn = (Button) findViewById(R.id.open_btn);
        mAddBtn = (Button) findViewById(R.id.add_btn);

        mAppInfoPicsRecyclerView = (RecyclerView) findViewById(R.id.app_info_pics_recycler_view);
        mPictrueList = new ArrayList<String>();
        if (appBean != null) {
            // A null or empty parse result leaves the picture list empty.
            ArrayList<String> picList = LogicUtils.getStringArrayListByListString(appBean.getPictureList());
            if (picList != null && !picList.isEmpty()) {
                mPictrueList.addAll(picList);
            }
        }
        mPictureListAdapter = new PictureListAdapter(mPictrueList);
        mAppInfoPicsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAppInfoPicsRecyclerView.setAdapter(mPictureListAdapter);
        mPicLayout = findViewById(R.id.pics_layout);
        // First render uses intent data only, so the screen is filled while the two loads run;
        // messages 631 and 662 render again later.
        refreshAppInfo(mAppBx);
        final String roleId = WorkbenchAppTools.getCurrentRoleId();
        // With no bean neither load starts, so mGetPopularsFinished stays false.
        if (appBean != null) {
            loadMyPopularApps(roleId);
            getAppInfo(appBean.getAppCode(), roleId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only these three runnables are tracked; the popular-list loader started by
        // loadMyPopularApps is not, and its result is dropped by the isFinishing check in
        // mHandler.
        if (mGetAppInfoRunnable != null && mGetAppInfoRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetAppInfoRunnable);
        }
        mGetAppInfoRunnable = null;
        if (mWorkbenchAddPopularAppRunnable != null && mWorkbenchAddPopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchAddPopularAppRunnable);
        }
        mWorkbenchAddPopularAppRunnable = null;
        if (mWorkbenchRemovePopularAppRunnable != null && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchRemovePopularAppRunnable);
        }
        mWorkbenchRemovePopularAppRunnable = null;
    }

    private void getAppInfo(String appCode, String roleId) {
        // When not logged in, a network error toast is shown and no fetch happens; the screen
        // keeps the intent data.
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // One fetch at a time: a call while the previous runnable still exists is ignored.
        if (mGetAppInfoRunnable != null && mGetAppInfoRunnable.isExisting()) {
            return;
        }
        showProgressDialog(R.string.loading_ellipsis);
        // The runnable posts its result to mHandler as message 631.
        mGetAppInfoRunnable = new RoleWorkbenchGetAppInfoRunnable(mHandler, appCode, roleId);
        ThreadPoolManager.execute(mGetAppInfoRunnable);
    }

    /**
     * Any dialog already shown is dismissed first so only one exists; it cannot be cancelled by
     * the user and stays until mHandler receives its next message.
     */
    private void showProgressDialog(int messsageId) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(messsageId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after finish() are dropped, so no views are touched and no toasts
            // shown once the screen is closing.
            if (isFinishing()) {
                return;
            }
            // Every message, including 662 from the local popular load, dismisses whatever dialog
            // is showing.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                // app info loaded
                case 631: {
                    Object obj = msg.obj;
                    if (obj != null) {
                        // The object built from the intent is replaced entirely, so the group name
                        // and frequently-used flag shown next are whatever this object holds.
                        mAppBx = (WorkbenchAppBx) obj;
                        refreshAppInfo(mAppBx);
                    }
                }
                    break;

                // add popular app succeeded
                case 721: {
                    // Local collections are updated to match the server change without reloading,
                    // so the count checked by addPopularApp includes the new entry.
                    mPopularDataSet.add(mAppBx.getAppBean().getAppCode());
                    mPopularDatas.add(mAppBx.getAppBean());
                    mAppBx.setFrequentlyUsed(true);
                    refreshOperateBtn(mAppBx);
                    Toast.makeText(WorkbenchAppInfoActivity.this, R.string.add_successfully, Toast.LENGTH_LONG).show();
                }
                    break;

                // add popular app failed
                case 722: {
                    // A non-empty server message is shown as is; otherwise the generic failure
                    // string.
                    String info = (String) msg.obj;
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(WorkbenchAppInfoActivity.this, R.string.edit_app_add_fail, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WorkbenchAppInfoActivity.this, info, Toast.LENGTH_LONG).show();
                    }
                }
                    break;

                // remove popular app succeeded
                case 723: {
                    mPopularDataSet.remove(mAppBx.getAppBean().getAppCode());
                    // The set drops the app code directly, while removal from the bean list is
                    // left to WorkbenchAppTools.removePopularBean.
                    WorkbenchAppTools.removePopularBean(mAppBx.getAppBean(), mPopularDatas);
                    mAppBx.setFrequentlyUsed(false);
                    refreshOperateBtn(mAppBx);
                    Toast.makeText(WorkbenchAppInfoActivity.this, R.string.edit_app_remove_success, Toast.LENGTH_LONG).show();
                }
                    break;

                // remove popular app failed
                case 724: {
                    String info = (String) msg.obj;
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(WorkbenchAppInfoActivity.this, R.string.edit_app_remove_fail, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WorkbenchAppInfoActivity.this, info, Toast.LENGTH_LONG).show();
                    }
                }
                    break;

                // popular
                case 662: {
                    // Both collections are rebuilt from scratch; a null list leaves them empty and
                    // the app is then shown as not popular.
                    ArrayList<WorkbenchAppBaseBean> popularList = (ArrayList<WorkbenchAppBaseBean>) msg.obj;
                    mPopularDatas.clear();
                    mPopularDataSet.clear();
                    if (popularList != null) {
                        addPopularSet(popularList);
                        mPopularDatas.addAll(popularList);
                    }
                    if (mPopularDataSet.contains(mAppBx.getAppBean().getAppCode())) {
                        mAppBx.setFrequentlyUsed(true);
                    } else {
                        mAppBx.setFrequentlyUsed(false);
                    }
                    refreshOperateBtn(mAppBx);
                    // From here on addPopularApp and removePopularApp can run.
                    mGetPopularsFinished = true;
                }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Recurses into folders so apps inside a folder count as popular, and group beans add their
     * id; other bean types are skipped. Example: [app A, folder {app B, app C}, group G] gives the
     * set {A, B, C, id of G}, while mPopularDatas holds 3 entries.
     */
    private void addPopularSet(ArrayList<WorkbenchAppBaseBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (WorkbenchAppBaseBean bean : list) {
            if (bean instanceof WorkbenchAppGroupBean) {
                mPopularDataSet.add(((WorkbenchAppGroupBean) bean).getId());
            } else if (bean instanceof WorkbenchAppBean) {
                mPopularDataSet.add(((WorkbenchAppBean) bean).getAppCode());
            } else if (bean instanceof WorkbenchAppFolderBean) {
                addPopularSet(((WorkbenchAppFolderBean) bean).getChildren());
            }
        }
    }

    /**
     * Storage is read on a pool thread, and the result goes through mHandler as message 662, so
     * the popular collections are only changed on the main thread.
     */
    private void loadMyPopularApps(final String roleId) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                ArrayList<WorkbenchAppBaseBean> popularList = WorkbenchAppStorage.getAllPopulars(roleId);
                Message msg = new Message();
                msg.obj = popularList;
                msg.what = 662;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * A null bx does nothing; a bx without a bean hides the picture row and leaves the text views
     * and buttons as they were.
     */
    private void refreshAppInfo(WorkbenchAppBx bx) {
        if (bx == null) {
            return;
        }
        final WorkbenchAppBean app = bx.getAppBean();
        if (app == null) {
            mPicLayout.setVisibility(View.GONE);
            return;
        }
        // A non-empty icon is downloaded at 120x120 with the default portrait as both loading and
        // failure image; an empty icon shows the default directly.
        if (!TextUtils.isEmpty(app.getIcon())) {
            Drawable loading = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            Drawable fail = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
            PictureDisplayer.displaySrvBitmap(mAppIcon, app.getIcon(), "permanent", DownloaderConstant.PictureSize.THUM120X120, loading, fail, null, null);
        } else {
            mAppIcon.setImageResource(R.drawable.portrait_server);
        }
        mAppName.setText(app.getName());

        mGroupName.setText(bx.getGroupName());

        mAppDescription.setText(app.getDescription());

        mAppContactUser.setText(app.getContactUser());

        refreshOperateBtn(bx);

        // The picture list is replaced only when the new parse is non-empty, so a server result
        // without pictures keeps those from the intent.
        ArrayList<String> pictureList = LogicUtils.getStringArrayListByListString(app.getPictureList());
        if (pictureList != null && !pictureList.isEmpty()) {
            mPictrueList.clear();
            mPictrueList.addAll(pictureList);
        }
        // The picture row is visible only when at least one picture remains.
        if (mPictrueList.isEmpty()) {
            mPicLayout.setVisibility(View.GONE);
        } else {
            mPicLayout.setVisibility(View.VISIBLE);
        }
        mPictureListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows exactly one of the add and remove buttons according to the flag; the listeners capture
     * this appBx and its bean, so each call rebinds them to the current object.
     */
    private void refreshOperateBtn(final WorkbenchAppBx appBx) {
        final WorkbenchAppBean app = appBx.getAppBean();
        if (appBx.isFrequentlyUsed()) {
            mRemoveBtn.setVisibility(View.VISIBLE);
            mAddBtn.setVisibility(View.GONE);
            mRemoveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePopularApp(app);
                }
            });
        } else {
            mRemoveBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            mAddBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appBx.isFrequentlyUsed()) {
                        removePopularApp(app);
                    } else {
                        addPopularApp(app);
                    }
                }
            });
        }
        // The open listener is set in both states, on every refresh.
        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkbenchAppTools.enterApp(WorkbenchAppInfoActivity.this, app, null, "AoVRvLAaAa", "01eg3rg");
            }
        });
    }

    /**
     * Holds the activity's mPictrueList object itself, so the clear and addAll in refreshAppInfo
     * followed by notifyDataSetChanged is how new pictures appear.
     */
    public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.ViewHolder> {
        private ArrayList<String> mPictureList;

        public PictureListAdapter(ArrayList<String> pictureList) {
            mPictureList = pictureList;
        }

        @Override
        public int getItemCount() {
            return mPictureList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String picture = mPictureList.get(position);
            // An empty URL shows the default picture with no download; others load at original
            // size with the same default as placeholder and failure image.
            if (TextUtils.isEmpty(picture)) {
                holder.mImageView.setImageResource(R.drawable.douya_default_pic);
            } else {
                Drawable placeholder = SnApp.getAppContext().getResources().getDrawable(R.drawable.douya_default_pic);
                PictureDisplayer.displaySrvBitmap(holder.mImageView, picture
                        , "permanent", DownloaderConstant.PictureSize.ORGINAL
                        , placeholder, placeholder, null, null);
            }
            holder.itemView.setTag(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workbench_app_info_pics_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.pic);
            }
        }
    }

    // add popular app
    public void addPopularApp(WorkbenchAppBean appBean) {
        // Checks in order: an add already running, popular list not yet loaded, empty app code;
        // each returns without any message to the user.
        if (mWorkbenchAddPopularAppRunnable != null && mWorkbenchAddPopularAppRunnable.isExisting()) {
            return;
        }

        if (!mGetPopularsFinished) {
            return;
        }

        if (TextUtils.isEmpty(appBean.getAppCode())) {
            return;
        }

        // The limit counts top-level entries, so a folder counts as one: with 14 entries the add
        // goes ahead, with 15 the full toast is shown.
        if (mPopularDatas.size() >= 15) {
            Toast.makeText(WorkbenchAppInfoActivity.this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog(R.string.please_wait);
        // The runnable reports back as message 721 on success or 722 on failure.
        mWorkbenchAddPopularAppRunnable = new WorkbenchAddPopularAppRunnable(mHandler, appBean);
        ThreadPoolManager.execute(mWorkbenchAddPopularAppRunnable);
    }

    // remove popular app
    public void removePopularApp(WorkbenchAppBean appBean) {
        // Same silent checks as addPopularApp but with no count limit; the runnable reports back
        // as message 723 or 724.
        if (mWorkbenchRemovePopularAppRunnable != null && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            return;
        }

        if (!mGetPopularsFinished) {
            return;
        }

        if (TextUtils.isEmpty(appBean.getAppCode())) {
            return;
        }

        showProgressDialog(R.string.please_wait);
        mWorkbenchRemovePopularAppRunnable = new WorkbenchRemovePopularAppRunnable(mHandler, appBean);
        ThreadPoolManager.execute(mWorkbenchRemovePopularAppRunnable);
    }
}
