/*
 * Shows the company's organization tree as a list of sub-departments and employees under a
 * breadcrumb bar, and adds add-member, add-department and settings buttons when opened in manage
 * mode. Each lookup runs as a runnable on ThreadPoolManager and posts its result to mHandler. Its
 * InnerHandler closes the progress dialog and then either refills mOrgAndEmpList and the
 * GalleryBar path or swaps in a failure, no-permission or no-company layout. GalleryBar owns the
 * path from the root to the shown department; onPause saves it and the next onCreate restores it
 * through GalleryStone and two account preference keys. EventBus events reload the current level
 * or step up to its parent, while mIsSearch and mIsStateSuccess decide whether back moves up the
 * path or closes the screen.
 */
package com.mivaro.snmessenger.organize;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.entity.http.QueryUserJoinApplyEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imsecure.widget.WatermarkView;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.ExpandOrgRunnable;
import com.mivaro.snmessenger.businessunit.ExpandSearchOrgRunnable;
import com.mivaro.snmessenger.businessunit.GetAdminAuthListRunnable;
import com.mivaro.snmessenger.businessunit.LocateFromGalleryRunnable;
import com.mivaro.snmessenger.businessunit.OrganizationLocateRunnable;
import com.mivaro.snmessenger.businessunit.QueryUserJoinApplyRunnable;
import com.mivaro.snmessenger.entity.ChildrenAndGalleryBarEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.login.ApplyJoiningCompanyStatusActivity;
import com.mivaro.snmessenger.login.PasswordSettingActivity;
import com.mivaro.snmessenger.login.VerifyPhoneNumberActivity;
import com.mivaro.snmessenger.organize.OrgAndEmpListAdapter.OrgAndEmpCallBack;
import com.mivaro.snmessenger.organize.search.OrgSearchWidget;
import com.mivaro.snmessenger.organize.search.OrgShowSearchCallBack;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list adapter and the search widget call back into this activity through the overriding
 * methods executeLocateTask, editEmp, onSearchTextChanged, expandSearchOrg and clearSearchWidget.
 */
public class OrganizationActivity extends BaseActivity implements OnClickListener,
        OrgAndEmpCallBack, OrgShowSearchCallBack {
    private static final String TAG = OrganizationActivity.class.getSimpleName();

    /**
     * Mode values come from the EXTRA_ORG_MODE intent extra; normal mode shows the company-manage
     * title icon, and manage mode hides it and reveals mManagerLayout after each successful load.
     */
    public static final int MODE_NORMAL_SHOW = 0;

    public static final int MODE_MANAGE_ORG_AND_EMP = 1;

    private OrgSearchWidget mSearchWidget;

    private ListView mOrgAndEmpListView;
    private LinearLayout mManagerLayout;

    private TextView mAddMember;
    private TextView mAddChildOrg;
    private TextView mOrgSetting;

    private LinearLayout mCloseLayout;
    private LinearLayout mNormalLayout;
    private LinearLayout mFailLayout;

    private LinearLayout mEmptyView;

    private LinearLayout mNoAuthorityLayout;
    private Button mTryAgain;


    private IconText mCompanyManageIcon;
    private IconText mGoBackIcon;
    private IconText mLocateIcon;

    /**
     * The adapter shares this exact list instance. updateList refills it with departments first,
     * then employees, and item clicks index into it by position, so it must change only together
     * with notifyDataSetChanged.
     */
    private final ArrayList<HttpEntity> mOrgAndEmpList = new ArrayList<HttpEntity>();
    private OrgAndEmpListAdapter mOrgAndEmpListAdapter;
    private GalleryBar mGalleryBar;
    /**
     * True while the search box holds text; it makes back close the screen instead of stepping up
     * the path.
     */
    private boolean mIsSearch;
    /**
     * Only updateList sets this and onNotSuccess clears it. It stays false until the first
     * successful load, so back finishes the activity before any tree has been shown.
     */
    private boolean mIsStateSuccess;

    private int mMode;
    /**
     * Uid of the logged-in account, set in initView. Used with locate type EMP whenever the screen
     * locates the user's own position in the tree.
     */
    private String mJid;
    private SharedPreferences mAccountPreferences;

    private EventBusHandler mEventBusHandler;
    private WatermarkView mWatermarkView;
    /**
     * Non-null while a progress dialog is showing; showProgressDialog will not stack a second one,
     * and every handler message dismisses it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    private LinearLayout mCreateOrJoinCompanyLayout;
    private TextView mCreateCompany;
    private TextView mJoinCompany;

    private SharedPreferences mAppPreferences;

    /**
     * Kept so that another join-company tap is ignored while the previous query still reports
     * isExisting.
     */
    private QueryUserJoinApplyRunnable mQueryUserJoinApplyRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);

        // Keeps the soft keyboard hidden when the screen opens, even though it contains a search
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mEventBusHandler = new EventBusHandler();


        // The handler object, not the activity, is registered, so onDestroy must unregister this
        // same instance.
        EventBus.getDefault().register(mEventBusHandler);

        Intent intent = getIntent();
        // A missing extra falls back to normal show mode. The mode is read before initView because
        // both the adapter and the title icons depend on it.
        mMode = intent.getIntExtra(EventUtils.EXTRA_ORG_MODE, MODE_NORMAL_SHOW);

        mAccountPreferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        mAppPreferences = SharedPreferencesManager.getAppSharedPreferences(this);

        // initView must run first: it creates mGalleryBar and binds every view that showNoOrgUi
        // and loadDataAndRefreshUi touch.
        initView();
        // An account without a company code gets the empty view, and no request is sent.
        if (TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())) {
            showNoOrgUi();
        } else {
            loadDataAndRefreshUi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the breadcrumb path so the next onCreate can reopen the same department instead of
        // locating the user again.
        mGalleryBar.saveCurrentPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Also sets mJid, which the retry, locate and create-company handlers read later, and builds
     * the GalleryBar, which needs the views bound by setContentView.
     */
    private void initView() {
        initTitle();
        mCloseLayout = (LinearLayout) findViewById(R.id.close_org_tree);
        mNormalLayout = (LinearLayout) findViewById(R.id.normalLayout);
        mFailLayout = (LinearLayout) findViewById(R.id.failLayout);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
        mCreateOrJoinCompanyLayout = (LinearLayout) findViewById(R.id.create_or_join_company);
        mCreateCompany = (TextView) findViewById(R.id.create_company);
        mJoinCompany = (TextView) findViewById(R.id.join_company);
        mCreateCompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create-company flow needs the phone number stored at login; without it only
                // a toast is shown.
                String phoneNumber = mAppPreferences.getString("login_phone", null);
                SmallStaffBean smallStaffBean = SmallStaffCache.get(mJid);
                // Falls back to an empty name when the cached staff entry is missing or has no
                // name.
                String name = "";
                if (smallStaffBean != null && !TextUtils.isEmpty(smallStaffBean.getName())) {
                    name = smallStaffBean.getName();
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(OrganizationActivity.this, R.string.user_did_not_bind_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(OrganizationActivity.this, VerifyPhoneNumberActivity.class);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, phoneNumber);
                    intent.putExtra(EventUtils.EXTRA_NAME, name);
                    intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_CREATE_COMPANY, true);
                    startActivity(intent);
                }
            }
        });
        mJoinCompany.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone may be null here and is passed on as is; the outcome returns to
                // mHandler as one of the codes 905 to 908.
                String phoneNumber = mAppPreferences.getString("login_phone", null);
                queryUserJoinCompanyApply(phoneNumber);
            }
        });
        if ((BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE)) {
            mCreateOrJoinCompanyLayout.setVisibility(View.GONE);
        }
        mCreateOrJoinCompanyLayout.setVisibility(View.GONE);
        mCloseLayout = (LinearLayout) findViewById(R.id.close_org_tree);

        mWatermarkView = (WatermarkView) findViewById(R.id.watermark);
        // Format 2 shows the name and the employee code. Format 1 shows the name alone when no
        // employee code is cached, and the name is empty when the account's staff entry is not
        // cached.
        if (LoginAccountManager.getAccount().isHasWaterMark()) {
            SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
            String name = smallStaffBean != null ? smallStaffBean.getName() : "";
            String empCode = smallStaffBean != null ? smallStaffBean.getEmployeeCode() : null;

            final String waterMarkText;
            if (TextUtils.isEmpty(empCode)) {
                waterMarkText = getString(R.string.watermark_format_1, name);
            } else {
                waterMarkText = getString(R.string.watermark_format_2, name, empCode);
            }

            mWatermarkView.setWatermarkText(waterMarkText);
            mWatermarkView.setVisibility(View.VISIBLE);
        }

        mSearchWidget = (OrgSearchWidget) findViewById(R.id.search_widget);
        mSearchWidget.setOrgCallback(this);

        mGalleryBar = new GalleryBar();

        mJid = LoginAccountManager.getAccount().getUid();
        mOrgAndEmpListView = (ListView) findViewById(R.id.org_and_emp_list);
        mManagerLayout = (LinearLayout) findViewById(R.id.manager_layout);

        mAddMember = (TextView) findViewById(R.id.add_member);
        mAddMember.setOnClickListener(this);
        mAddChildOrg = (TextView) findViewById(R.id.add_child_org);
        mAddChildOrg.setOnClickListener(this);

        mOrgSetting = (TextView) findViewById(R.id.org_setting);
        mOrgSetting.setOnClickListener(this);

        mNoAuthorityLayout = (LinearLayout) findViewById(R.id.no_authority_org_tree);
        mTryAgain = (Button) findViewById(R.id.request_again);
        mTryAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry always locates the user's own department, not whatever was requested
                // before the failure.
                if (SnApp.getApplication().isLoginOK()) {
                    executeLocateTask(mJid, "EMP");
                } else {
                    Toast.makeText(OrganizationActivity.this,
                            R.string.login_state_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The adapter receives the same list instance that updateList refills, together with the
        // screen mode.
        mOrgAndEmpListAdapter = new OrgAndEmpListAdapter(this, mOrgAndEmpList, mMode);
        mOrgAndEmpListView.setAdapter(mOrgAndEmpListAdapter);
        mOrgAndEmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into mOrgAndEmpList. A department expands in place
                // through expandOrg if the login is valid; an employee opens a profile only when
                // its jid is non-empty.
                HttpEntity orgOrEmpEntity = mOrgAndEmpList.get(position);

                if (orgOrEmpEntity instanceof UserOrganizeEntity) {
                    UserOrganizeEntity org = (UserOrganizeEntity) orgOrEmpEntity;
                    if (SnApp.getApplication().isLoginOK()) {
                        expandOrg(org);
                    } else {
                        Toast.makeText(OrganizationActivity.this,
                                R.string.login_state_error, Toast.LENGTH_LONG).show();
                    }
                } else if (orgOrEmpEntity instanceof UserEmployeeEntity) {
                    UserEmployeeEntity userEmployeeEntity = (UserEmployeeEntity) orgOrEmpEntity;
                    String jid = userEmployeeEntity.getStaffBean().getJid();
                    if (!TextUtils.isEmpty(jid)) {
                        Jumper.jump2UserInfoActivity(OrganizationActivity.this, jid);
                    }
                }
            }
        });

    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.organizational_structure);

        mCompanyManageIcon = (IconText) findViewById(R.id.company_manage);
        mCompanyManageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrganizationActivity.this, CompanyManageActivity.class);
                startActivity(intent);
            }
        });
        mGoBackIcon = (IconText) findViewById(R.id.go_back);
        mGoBackIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSearch || !mIsStateSuccess) {   //搜索状态或者请求组织架构失败状态
                    finish();
                } else {
                    goBack();
                }
            }
        });
        mLocateIcon = (IconText) findViewById(R.id.locate_org);
        mLocateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                locateSelf();
            }
        });

        // Title icons start visible; later state changes hide them through titleIconSetVisibility
        // or showNoOrgUi.
        titleIconSetVisibility(View.VISIBLE);
    }

    /**
     * Applies the visibility only to the locate and go-back icons. The company-manage icon follows
     * mMode alone, so in normal mode it stays visible even while the others are hidden.
     */
    private void titleIconSetVisibility(int visibility) {
        mLocateIcon.setVisibility(visibility);
        mGoBackIcon.setVisibility(visibility);
        if (MODE_NORMAL_SHOW == mMode) {
            mCompanyManageIcon.setVisibility(View.VISIBLE);
        } else {
            mCompanyManageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 根据条件设置加载对应UI
     */
    private void loadDataAndRefreshUi() {

        // Three sources are checked and the first match wins: a locate id from the intent, the
        // path saved by saveCurrentPosition on an earlier pause, or the user's own employee
        // record.
        String locateId = getIntent().getStringExtra(EventUtils.EXTRA_LOCATE_ID);
        String locateType = getIntent().getStringExtra(EventUtils.EXTRA_LOCATE_TYPE);

        if (!TextUtils.isEmpty(locateId)) {
            executeLocateTask(locateId, locateType);
        } else if (-1 != mAccountPreferences.getInt("orgnaization_current_position", -1)) {

            mGalleryBar.goBackToSave(mAccountPreferences.getInt(
                            "orgnaization_current_position", -1),
                    mAccountPreferences.getString("orgnaization_current_id", null),
                    GalleryStone.getData());
        } else {
            executeLocateTask(mJid, "EMP");
        }
    }

    /**
     * Shows the finding dialog and runs the locate off the main thread; the result comes back
     * through mHandler, which dismisses the dialog.
     */
    @Override
    public void executeLocateTask(String locateId, String locateType) {
        showProgressDialog(R.string.finding);
        ThreadPoolManager.execute(new OrganizationLocateRunnable(mHandler, locateId, locateType));
    }

    @Override
    public void onBackPressed() {
        // Same rule as the go-back title icon: while searching or before any successful load, back
        // closes the screen.
        if (mIsSearch || !mIsStateSuccess) {
            finish();
        } else {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_member: {
                Intent intent = new Intent(OrganizationActivity.this, CompanyMemberManagerActivity.class);
                // Each manage button passes the breadcrumb's current department, which is null
                // while the path is empty.
                intent.putExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY, mGalleryBar.getCurrentOrg());
                startActivity(intent);
            }
            break;
            case R.id.add_child_org: {
                Intent intent = new Intent(OrganizationActivity.this, AddOrganizationActivity.class);
                intent.putExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY, mGalleryBar.getCurrentOrg());
                startActivity(intent);
            }
            break;
            case R.id.org_setting: {
                Intent intent = new Intent(OrganizationActivity.this, OrganizationSettingActivity.class);
                intent.putExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY, mGalleryBar.getCurrentOrg());
                // The root flag is true only when the current breadcrumb index is 0.
                intent.putExtra(EventUtils.EXTRA_CURRENT_ORG_IS_ROOT, mGalleryBar.getCurPosition() == 0);
                startActivity(intent);
            }
            break;
        }
    }

    private void queryUserJoinCompanyApply(String phone) {
        if (mQueryUserJoinApplyRunnable != null && mQueryUserJoinApplyRunnable.isExisting()) return;
        showProgressDialog(R.string.handling);
        ThreadPoolManager.execute(mQueryUserJoinApplyRunnable = new QueryUserJoinApplyRunnable(mHandler, phone));
    }

    @Override
    public void onSearchTextChanged(String s) {
        // Empty text restores the tree and the title icons; any text hides the tree and the locate
        // and go-back icons and sets the search flag that back handling reads.
        if (TextUtils.isEmpty(s)) {
            mIsSearch = false;
            mNormalLayout.setVisibility(View.VISIBLE);

            titleIconSetVisibility(View.VISIBLE);
        } else {
            mIsSearch = true;
            mNormalLayout.setVisibility(View.GONE);
            titleIconSetVisibility(View.GONE);
        }
    }

    /**
     * Same login-gated self-locate as the retry button; with an invalid login only a toast is
     * shown.
     */
    public void locateSelf() {
        if (SnApp.getApplication().isLoginOK()) {
            executeLocateTask(mJid, "EMP");
        } else {
            Toast.makeText(this, R.string.login_state_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Steps one level up the breadcrumb by reloading that level, for example from index 2 to index
     * 1. At the root, or with an empty path where the index is 0 or -1, it closes the screen
     * instead.
     */
    public void goBack() {
        if (mGalleryBar.getCurPosition() > 0) {
            mGalleryBar.goBack(mGalleryBar.getCurPosition() - 1);
        } else {
            finish();
        }
    }

    @Override
    public void editEmp(UserEmployeeEntity orgEmpEntity) {
        Intent intent = new Intent(this, CompanyMemberManagerActivity.class);
        intent.putExtra(EventUtils.EXTRA_ORG_EMP_ENTITY, orgEmpEntity);
        intent.putExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY, mGalleryBar.getCurrentOrg());
        startActivityForResult(intent, 1040);
    }

    /**
     * Unlike GalleryBar.goBack, which hands over a copy, this passes the GalleryBar's live path
     * list itself to the runnable.
     */
    public void expandOrg(UserOrganizeEntity userOrganize) {
        showProgressDialog(R.string.finding);
        ThreadPoolManager.execute(new ExpandOrgRunnable(mHandler, userOrganize, mGalleryBar.galleryList));
    }

    /** Opens a department found by the search, known by its id and name only. */
    public void expandOrg(String orgId, String orgName) {
        UserOrganizeEntity userOrganize = new UserOrganizeEntity();
        userOrganize.setId(orgId);
        userOrganize.setOrgName(orgName);
        expandOrg(userOrganize);
    }

    @Override
    public void expandSearchOrg(UserOrganizeEntity userOrganize) {
        // Sends only the department, with no breadcrumb path, to its own runnable.
        showProgressDialog(R.string.finding);
        ThreadPoolManager.execute(new ExpandSearchOrgRunnable(mHandler, userOrganize));
    }

    @Override
    public void clearSearchWidget() {
        mSearchWidget.clearText();
    }

    private void updateList(ArrayList<UserOrganizeEntity> orgEntityList,
                            ArrayList<UserEmployeeEntity> empEntityList) {
        // Null and empty lists count the same. When both are empty a toast reports it, but the
        // list is still cleared and the normal layout shown.
        boolean orgIsEmpty = (orgEntityList == null) || orgEntityList.isEmpty();
        boolean empIsEmpty = (empEntityList == null) || empEntityList.isEmpty();
        if (orgIsEmpty && empIsEmpty) {
            Toast.makeText(getApplicationContext(), R.string.suning_org_null,
                    Toast.LENGTH_SHORT).show();
        }
        // Departments are added before employees, which fixes their order in the list.
        mOrgAndEmpList.clear();
        if (orgEntityList != null) {
            mOrgAndEmpList.addAll(orgEntityList);
        }
        if (empEntityList != null) {
            mOrgAndEmpList.addAll(empEntityList);
        }
        mOrgAndEmpListAdapter.notifyDataSetChanged();
        mNormalLayout.setVisibility(View.VISIBLE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
        // A successful load always leaves search mode by showing the widget again and clearing its
        // text.
        mSearchWidget.setVisibility(View.VISIBLE);
        mSearchWidget.clearText();

        titleIconSetVisibility(View.VISIBLE);

        mIsStateSuccess = true;
    }

    /**
     * 请求组织架构失败，无权限等显示不同的UI
     */
    private void onNotSuccess(int state) {
        // The description view lives inside the no-authority layout and is written only for states
        // 140 and 141.
        TextView description = (TextView) mNoAuthorityLayout.findViewById(R.id.fail_description);

        switch (state) {
            case 139: {
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.VISIBLE);
                mNoAuthorityLayout.setVisibility(View.GONE);
                mSearchWidget.setVisibility(View.GONE);
            }
            break;
            case 140: {
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);
                description.setText(R.string.no_permission_to_view_organizational_structure);
            }
            break;
            case 141: {
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);

                description.setText(R.string.organizational_architecture_can_only_be_viewed_in_intranet);
            }
            break;
        }
        // Any state, including one not matched above, hides the title icons and clears the success
        // flag, so back then finishes the activity.
        titleIconSetVisibility(View.GONE);
        mIsStateSuccess = false;

    }

    /**
     * Shows the closed-tree layout in place of the normal, failure and no-authority layouts and
     * hides the title icons.
     */
    private void refreshOrgClosedUi() {
        mCloseLayout.setVisibility(View.VISIBLE);
        mNormalLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
        titleIconSetVisibility(View.GONE);
    }

    /**
     * Sets each icon directly rather than through titleIconSetVisibility, so the company-manage
     * icon is hidden here even in normal mode.
     */
    private void showNoOrgUi() {
        mNormalLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
        mSearchWidget.setVisibility(View.GONE);

        mEmptyView.setVisibility(View.VISIBLE);
        mGoBackIcon.setVisibility(View.GONE);
        mLocateIcon.setVisibility(View.GONE);
        mCompanyManageIcon.setVisibility(View.GONE);
    }

    /**
     * A dialog that is already showing keeps its message, so the new stringResId is then ignored.
     * The dialog cannot be cancelled, so it stays until a handler message arrives.
     */
    private void showProgressDialog(int stringResId) {
        if (mProgressDialog != null) return;
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(stringResId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    /**
     * Created as a field initialiser while the activity is built on the main thread, so results
     * that runnables post here are handled on the UI thread.
     */
    private Handler mHandler = new InnerHandler();

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish are dropped before they touch views. Every other
            // message, even an unknown code, closes the progress dialog first.
            if (isFinishing()) return;
            dismissProgressDialog();
            switch (msg.what) {
                case 137: {
                    // Code 137 carries the child lists and the new breadcrumb path together; code
                    // 138 below carries a located entity whose parent list becomes the path.
                    ChildrenAndGalleryBarEntity galleryorganize = (ChildrenAndGalleryBarEntity) msg.obj;
                    GetOrgAndEmpEntity orgAndEmp = galleryorganize.getOrgAndEmpEntity();
                    updateList(orgAndEmp.getOrgList(), orgAndEmp.getEmpList());
                    mGalleryBar.update(galleryorganize.getGalleryList());
                    // The manager buttons appear only in manage mode, and only once a load has
                    // succeeded.
                    if (mManagerLayout != null && mMode == MODE_MANAGE_ORG_AND_EMP) {
                        mManagerLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 138: {
                    GetMobileLocationEntity entity = (GetMobileLocationEntity) msg.obj;
                    updateList(entity.getOrgList(), entity.getEmpList());
                    mGalleryBar.update(entity.getParentOrgList());
                    if (mManagerLayout != null && mMode == MODE_MANAGE_ORG_AND_EMP) {
                        mManagerLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 139:
                case 140:
                case 141: {
                    onNotSuccess(msg.what);
                }
                break;
                case 380: {
                    showNoOrgUi();
                }
                break;
                case 905: {
                    Intent intent = new Intent(OrganizationActivity.this, ApplyJoiningCompanyStatusActivity.class);
                    QueryUserJoinApplyEntity queryUserJoinApplyEntity = (QueryUserJoinApplyEntity) msg.obj;
                    // Only the first apply item is passed to the status screen.
                    intent.putExtra(EventUtils.EXTRA_INFO, (Parcelable) queryUserJoinApplyEntity.getApplyItems().get(0));
                    startActivity(intent);
                    break;
                }
                case 906: {
                    // A null payload selects the network message; any non-null payload selects the
                    // server-error message.
                    if (msg.obj == null) {
                        Toast.makeText(OrganizationActivity.this, R.string.network_exception_try_later, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(OrganizationActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 907: {
                    // Same phone check as create-company, but this code leads to password setting
                    // with the join-company flag.
                    String phoneNumber = mAppPreferences.getString("login_phone", null);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(OrganizationActivity.this, R.string.user_did_not_bind_phone_number, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(OrganizationActivity.this, PasswordSettingActivity.class);
                        intent.putExtra(EventUtils.EXTRA_PERSONAL_PHONE, phoneNumber);
                        intent.putExtra(EventUtils.EXTRA_PERSONAL_USER_JOIN_COMPANY, true);
                        startActivity(intent);
                    }
                    break;
                }
                case 908: {
                    Toast.makeText(OrganizationActivity.this, R.string.you_have_joined_company_please_logout_and_login_again, Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                }
                break;
            }
        }
    }

    /**
     * Breadcrumb of departments from the root to the one shown, drawn by a Gallery. Tapping the
     * root button reloads index 0, and tapping an entry reloads that level through
     * LocateFromGalleryRunnable.
     */
    public class GalleryBar {
        private final Gallery gallery;

        private final GalleryAdapter galleryAdapter;

        /**
         * Index of the shown department in galleryList. Each update sets it to the last index, so
         * after a three-level path it is 2, and after an empty list it is -1.
         */
        private int currentPosition = 0;

        /**
         * Also handed to GalleryAdapter, so every change must be followed by notifyDataSetChanged.
         */
        private final ArrayList<UserOrganizeEntity> galleryList = new ArrayList<UserOrganizeEntity>();

        public GalleryBar() {
            IconText root = ((IconText) findViewById(R.id.root_butn));
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(0);
                }
            });
            gallery = (Gallery) findViewById(R.id.gallery);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    goBack(position);
                }
            });

            galleryAdapter = new GalleryAdapter(galleryList, OrganizationActivity.this);
            gallery.setAdapter(galleryAdapter);
        }

        public int getCurPosition() {
            return currentPosition;
        }

        /**
         * Writes the parent's name into the returned entity itself. For example, with the path
         * Root, Sales, East and index 2 it returns East with parent name Sales; at index 0 no
         * parent name is set.
         */
        public UserOrganizeEntity getCurrentOrg() {
            if (galleryList.isEmpty()) {
                return null;
            } else {
                UserOrganizeEntity currentOrgToReturn = galleryList.get(currentPosition);
                if (currentPosition >= 1) {
                    UserOrganizeEntity parentOrg = galleryList.get(currentPosition - 1);
                    if (parentOrg != null) {
                        currentOrgToReturn.setParentName(parentOrg.getOrgName());
                    }
                }
                return currentOrgToReturn;
            }
        }

        public void goBack(int position) {
            // Sends a copy of the path together with an empty save id and the restore flag false,
            // which marks a normal tap rather than a restore.
            goBack(position, "", new ArrayList<UserOrganizeEntity>(galleryList), false);
        }

        public void goBackToSave(int savePosition, String saveId, List<UserOrganizeEntity> userOrganizeEntityList) {
            goBack(savePosition, saveId, userOrganizeEntityList, true);
        }

        private void goBack(int position, String saveId, List<UserOrganizeEntity> userOrganizeEntityList,
                            boolean isLocateFromSave) {
            // With no path there is nothing to reload, so nothing happens and no dialog opens.
            if (userOrganizeEntityList != null && !userOrganizeEntityList.isEmpty()) {
                if (SnApp.getApplication().isLoginOK()) {
                    showProgressDialog(R.string.finding);
                    ThreadPoolManager.execute(new LocateFromGalleryRunnable(mHandler,
                            position, saveId, userOrganizeEntityList, isLocateFromSave));
                } else {
                    Toast.makeText(OrganizationActivity.this, R.string.login_state_error, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Appends one level and moves both the gallery selection and the current index to it.
         */
        public void update(UserOrganizeEntity orgEntity) {
            galleryList.add(orgEntity);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(galleryList.size() - 1);
            currentPosition = galleryList.size() - 1;
        }

        public void update(List<UserOrganizeEntity> orgEntityList) {
            // A null list leaves the path untouched; an empty one clears it.
            if (orgEntityList == null) return;
            galleryList.clear();
            galleryList.addAll(orgEntityList);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(galleryList.size() - 1);
            currentPosition = galleryList.size() - 1;

        }

        /**
         * Saves the last entry's index and id, not currentPosition, plus the whole list in
         * GalleryStone; a three-entry path saves index 2 and the third entry's id. An empty path
         * writes nothing, so any earlier save remains.
         */
        public void saveCurrentPosition() {
            if (galleryList.isEmpty()) return;
            SharedPreferences.Editor editor = mAccountPreferences.edit();
            String currentOrgUR = galleryList.get(galleryList.size() - 1).getId();
            GalleryStone.putData(galleryList);
            editor.putString("orgnaization_current_id", currentOrgUR);
            editor.putInt("orgnaization_current_position", galleryList.size() - 1);
            editor.apply();
        }
    }

    /**
     * Subscribers run on the main thread, so they can touch views and start reloads directly.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveOrganizationEvent(UiEvents.RemoveOrganizationEvent event) {
            // A removed department can no longer be shown, so the screen steps up to its parent,
            // or closes at the root.
            goBack();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveOrgMemberEvent(UiEvents.RemoveOrgMemberEvent event) {
            // Reloads the current level so its member list reflects the change.
            mGalleryBar.goBack(mGalleryBar.getCurPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrgMemberEvent(UiEvents.AddOrgMemberEvent event) {
            mGalleryBar.goBack(mGalleryBar.getCurPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrganizationEvent(UiEvents.AddOrganizationEvent event) {
            mGalleryBar.goBack(mGalleryBar.getCurPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateOrgMemberEvent(UiEvents.UpdateOrgMemberEvent event) {
            mGalleryBar.goBack(mGalleryBar.getCurPosition());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateOrganizationEvent(UiEvents.UpdateOrganizationEvent event) {
            // Like removal, an updated department is left by stepping up to its parent.
            goBack();
        }

        /**
         * The admin-list refresh is started without a handler, so it shows no dialog and returns
         * no UI result here.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTransferAdminEvent(UiEvents.TransferAdminEvent event) {
//           转移超管后刷新超管列表
            ThreadPoolManager.execute(new GetAdminAuthListRunnable());
            //并隐藏管理按钮
            mCompanyManageIcon.setVisibility(View.GONE);
        }
    }
}
