/*
 * Lets the user pick one organization unit, one employee, or several employees from a company
 * organization tree, and returns the choice to the caller. Loading and navigation requests run as
 * runnables on ThreadPoolManager and answer through mHandler, whose message codes drive the list,
 * the breadcrumb GalleryBar and the selection widgets. All selections are kept in mSelectedEmpMap
 * keyed by jid, while mOrgSelectedJidMap keeps the jids chosen under each breadcrumb org so the
 * select-all box can be computed per department. The finished choice leaves either through
 * setResult or as an EventBus event, after which the activity finishes.
 */
package com.mivaro.snmessenger.organize;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.HttpEntity;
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
import com.mivaro.snmessenger.businessunit.AddOrgRunnable;
import com.mivaro.snmessenger.businessunit.ExpandOrgRunnable;
import com.mivaro.snmessenger.businessunit.ExpandSearchOrgRunnable;
import com.mivaro.snmessenger.businessunit.LocateFromGalleryRunnable;
import com.mivaro.snmessenger.businessunit.OrganizationLocateRunnable;
import com.mivaro.snmessenger.entity.ChildrenAndGalleryBarEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.login.CompanyRegisterActivity;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.organize.search.OrgSearchWidget;
import com.mivaro.snmessenger.organize.search.OrgSelectSearchCallBack;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.BaseDialogFragment;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the callback for both the search widget and the list adapter, so taps in the search
 * results and check toggles in the list all change the same selection maps held here.
 */
public class OrganizationSelectActivity extends BaseActivity implements View.OnClickListener, OrgSelectSearchCallBack,
    OrgAndEmpSelectListAdapter.OrgAndEmpSelectCallBack {

    private static final String TAG = OrganizationSelectActivity.class.getSimpleName();

    /**
     * MODE_SELECT_ORG returns one org and lists only orgs; MODE_SELECT_EMP returns one employee on
     * tap; MODE_MULTI_SELECT_EMP, the default when the intent gives no mode, shows checkboxes,
     * select-all and the selected-member bar.
     */
    public static final int MODE_SELECT_ORG = 1;
    public static final int MODE_SELECT_EMP = 2;
    public static final int MODE_MULTI_SELECT_EMP = 3;

    /**
     * Used in message 138: when the located result has no parent path and exactly this many orgs,
     * that single org becomes the breadcrumb instead of filling the list.
     */
    private static final int ORGANIZATION_COUNT = 1;

    private CheckBox mSelectAllIcon;

    /**
     * Backing list handed to the adapter by reference; updateList clears and refills it, orgs
     * first and then employees, so list indices follow that order.
     */
    private final ArrayList<HttpEntity> mOrgAndEmpList = new ArrayList<>();

    private OrgSearchWidget mSearchWidget;

    private Intent mIntent;
    private LoginAccount mLoginAccount;
    /**
     * True while the search box holds text; back then closes through onBack instead of moving up
     * the breadcrumb.
     */
    private boolean mIsSearch;
    private OrgAndEmpSelectListAdapter mOrgAndEmpListAdapter;
    private ListView mOrgAndEmpListView;
    /**
     * Handler created with the activity, on the looper of the thread that constructs it; every
     * background runnable posts its result here.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * True after a successful updateList and false after onNotSuccess; back only walks up the
     * breadcrumb while this is true.
     */
    private boolean mIsStateSuccess;
    /**
     * Non-null only while a dialog is shown, which keeps showProgressDialog from stacking a second
     * one.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private WatermarkView mWatermarkView;

    private GalleryBar mGalleryBar;

    // 选择模式
    private int mMode;
    /**
     * Login uid, used with type "EMP" as the locate id when the screen has to start from the
     * user's own position.
     */
    private String mJid;

    // 保存被选择的成员
    private LinkedHashMap<String, SmallStaffBean> mSelectedEmpMap = new LinkedHashMap<>();

    // 保存各部门被选择成员的集合
    private HashMap<String, ArrayList<String>> mOrgSelectedJidMap = new HashMap<>();
    // 保存各部门成员集合
    private ArrayList<UserEmployeeEntity> mEmpList;
    // 保存各部门集合
    private ArrayList<UserOrganizeEntity> mOrgList;

    // 最多选择人数
    private int mMaxCount;
    /**
     * Bar showing the same mSelectedEmpMap instance; tapping a member removes it and its confirm
     * button ends the selection.
     */
    private SelectedMemberView mEmpSelectedBar;
    private LinearLayout mNormalLayout;
    private LinearLayout mFailLayout;
    private LinearLayout mNoAuthorityLayout;
    private View mHeader;
    private LinearLayout mCreateOrgLayout;
    private LinearLayout mSelectAllLayout;
    private Button mTryAgain;
    private LinearLayout mCloseLayout;
    private LinearLayout mCompanyRegisterLayout;
    private Button mCreateCompany;
    // 存储在选择器中被排除的人员Jid集合
    private ArrayList<String> mExceptJids = new ArrayList<>();

    // 选择通讯录的事件
    private UiEvents.SelectContactsEvent mSelectContactsEvent;
    /**
     * When true, confirmMultiSelectEmp posts an EventBus event instead of setting an activity
     * result.
     */
    private boolean mSelectContactForEvent;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_select);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initData must come before initView, which reads mMode, mMaxCount, mLoginAccount and the
        // preselected members it loads.
        initData();
        initView();

        final String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        // Without a company code no request is made and only the closed-tree layout is shown.
        if (TextUtils.isEmpty(companyCode)) {
            refreshOrgClosedUi();
        } else {
            loadDataAndRefreshUi();
        }

    }

    private void initData() {
        mIntent = getIntent();
        // -1 means no limit; 0 blocks every new selection and picks a different toast text than a
        // positive limit.
        mMaxCount = getIntent().getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        // Any value other than the three mode constants makes no header row visible and tapping
        // employees opens their profile.
        mMode = mIntent.getIntExtra(EventUtils.EXTRA_ORG_MODE, MODE_MULTI_SELECT_EMP);
        ArrayList<String> jidList = mIntent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        if (jidList != null && !jidList.isEmpty()) {
            mExceptJids.addAll(jidList);
        }

        // Preselected staff are keyed by jid, nulls skipped; a repeated jid keeps its first
        // position in the LinkedHashMap but takes the later bean. They enter mOrgSelectedJidMap
        // only later, through GalleryBar.updateSelectedMap.
        ArrayList<SmallStaffBean> staffBeanList = mIntent.getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);
        if (staffBeanList != null && !staffBeanList.isEmpty()) {
            for (SmallStaffBean staffBean : staffBeanList) {
                if (staffBean != null) {
                    mSelectedEmpMap.put(staffBean.getJid(), staffBean);
                }
            }
        }

        mLoginAccount = LoginAccountManager.getAccount();
        // Chooses how confirmMultiSelectEmp hands back the result.
        mSelectContactForEvent = mIntent.getBooleanExtra(EventUtils.EXTRA_SELECT_CONTACT_FOR_EVENT, false);
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.title);
        // Title comes only from the intent; a missing extra leaves the title empty.
        tvTitle.setText(getIntent().getStringExtra(EventUtils.EXTRA_ORG_SELECT_TITLE));
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("ConstantConditions")
    private void initView() {
        initTitle();

        mCloseLayout = (LinearLayout) findViewById(R.id.close_org_tree);

        mNormalLayout = (LinearLayout) this.findViewById(R.id.normalLayout);
        mFailLayout = (LinearLayout) this.findViewById(R.id.failLayout);
        mCompanyRegisterLayout = (LinearLayout) this.findViewById(R.id.company_register);
        mCreateCompany = (Button) this.findViewById(R.id.create_company);
        mCreateCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OrganizationSelectActivity.this, CompanyRegisterActivity.class);
                startActivity(intent);
            }
        });

        // The register-company button is hidden for the PDE server type.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            mCreateCompany.setVisibility(View.GONE);
        }

        mCloseLayout = (LinearLayout) this.findViewById(R.id.close_org_tree);
        mWatermarkView = (WatermarkView) findViewById(R.id.watermark);
        // The watermark uses the cached staff name, empty when the cache has no entry, and adds
        // the employee code only when one exists, choosing format 2 over format 1.
        if (mLoginAccount.isHasWaterMark()) {
            SmallStaffBean staffBean = SmallStaffCache.get(mLoginAccount.getUid());
            String waterMarkText;
            String staffName = staffBean != null ? staffBean.getName() : "";
            String employeeCode = staffBean != null ? staffBean.getEmployeeCode() : null;
            if (TextUtils.isEmpty(employeeCode)) {
                waterMarkText = getString(R.string.watermark_format_1, staffName);
            } else {
                waterMarkText = getString(R.string.watermark_format_2, staffName, employeeCode);
            }
            mWatermarkView.setWatermarkText(waterMarkText);
            mWatermarkView.setVisibility(View.VISIBLE);
        }

        mSearchWidget = (OrgSearchWidget) this.findViewById(R.id.search_widget);
        mSearchWidget.setOrgCallback(this);
        // GalleryBar looks up its views in its constructor, so it must be created after
        // setContentView.
        mGalleryBar = new GalleryBar();
        mJid = mLoginAccount.getUid();
        mOrgAndEmpListView = (ListView) this.findViewById(R.id.org_and_emp_list);
        mHeader = LayoutInflater.from(this).inflate(R.layout.organization_list_header, null);
        mCreateOrgLayout = (LinearLayout) mHeader.findViewById(R.id.create_org_layout);
        mCreateOrgLayout.setOnClickListener(this);
        mSelectAllLayout = (LinearLayout) mHeader.findViewById(R.id.select_all_layout);
        mSelectAllLayout.setOnClickListener(this);
        mSelectAllIcon = (CheckBox) mHeader.findViewById(R.id.select_all_icon);
        // The header takes list position 0, which is why item clicks subtract getHeaderViewsCount
        // before indexing mOrgAndEmpList.
        mOrgAndEmpListView.addHeaderView(mHeader);
        // Only org mode shows the create-department row, and only multi mode shows select-all and
        // the selected bar.
        mCreateOrgLayout.setVisibility(mMode == MODE_SELECT_ORG ? View.VISIBLE : View.GONE);
        mSelectAllLayout.setVisibility(mMode == MODE_MULTI_SELECT_EMP ? View.VISIBLE : View.GONE);
        mEmpSelectedBar = (SelectedMemberView) findViewById(R.id.select_bar);
        mEmpSelectedBar.setVisibility(mMode == MODE_MULTI_SELECT_EMP ? View.VISIBLE : View.GONE);
        mEmpSelectedBar.setMembers(mSelectedEmpMap);
        mEmpSelectedBar.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean memberBean) {
                if (memberBean == null) {
                    return;
                }
                // Only the current breadcrumb org's jid list loses the member; lists of other orgs
                // keep it while the global map drops it.
                UserOrganizeEntity currentOrg = mGalleryBar.galleryList.get(mGalleryBar.getCurPosition());
                String orgId = currentOrg.getId();
                String staffJid = memberBean.getJid();
                if (mSelectedEmpMap.containsKey(staffJid)) {
                    mSelectedEmpMap.remove(staffJid);
                    if (mOrgSelectedJidMap.containsKey(orgId)) {
                        mOrgSelectedJidMap.get(orgId).remove(staffJid);
                    }
                    // Recomputes select-all for the current org and refreshes the bar before the
                    // list redraws its checkboxes.
                    refreshSelectedUi(orgId);
                    mOrgAndEmpListAdapter.notifyDataSetChanged();
                }
            }
        });

        mEmpSelectedBar.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmMultiSelectEmp();
            }
        });

        mNoAuthorityLayout = (LinearLayout) this.findViewById(R.id.no_authority_org_tree);
        mTryAgain = (Button) this.findViewById(R.id.request_again);
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry locates the user's own position again, but only while the application
                // reports a good login state.
                if (SnApp.getApplication().isLoginOK()) {
                    executeLocateTask(mJid, "EMP");
                } else {
                    Toast.makeText(OrganizationSelectActivity.this, R.string.login_state_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The adapter receives the live list, the mode and the excluded jids, and asks back
        // through empIsChecked and multiSelectEmp.
        mOrgAndEmpListAdapter = new OrgAndEmpSelectListAdapter(this, mOrgAndEmpList, mMode, mExceptJids);
        mOrgAndEmpListAdapter.setCallback(this);
        mOrgAndEmpListView.setAdapter(mOrgAndEmpListAdapter);
        mOrgAndEmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = mOrgAndEmpListView.getHeaderViewsCount();
                // Keeps clicks on the header or beyond the data rows out; with one header and
                // three rows, positions 1 to 3 map to indices 0 to 2.
                if (position >= headerCount && position < mOrgAndEmpListAdapter.getCount() + headerCount) {
                    HttpEntity entity = mOrgAndEmpList.get(position - headerCount);
                    if (entity instanceof UserOrganizeEntity) {
                        final UserOrganizeEntity orgEntity = (UserOrganizeEntity) entity;
                        // In org mode tapping an org returns it at once; in the other modes it
                        // drills into the org, which needs a valid login.
                        if (mMode == MODE_SELECT_ORG) {
                            selectOrg(orgEntity);
                        } else {
                            if (SnApp.getApplication().isLoginOK()) {
                                expandOrg(orgEntity);
                            } else {
                                Toast.makeText(OrganizationSelectActivity.this, R.string.login_state_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (entity instanceof UserEmployeeEntity) {
                        UserEmployeeEntity empEntity = (UserEmployeeEntity) entity;
                        String jid = empEntity.getStaffBean().getJid();
                        // Only single-employee mode returns the tapped employee; otherwise a tap
                        // opens the profile, since checking is handled by the adapter callback.
                        if (mMode == MODE_SELECT_EMP) {
                            selectEmp(empEntity);
                        } else {
                            if (!TextUtils.isEmpty(jid)) {
                                Jumper.jump2UserInfoActivity(OrganizationSelectActivity.this, jid);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载数据与刷新界面
     */
    private void loadDataAndRefreshUi() {
        // With no starting org the user's own position is located; an org whose parent id equals
        // the company code is expanded directly; an org without id falls back to the own position;
        // any other org is located by its id with the type the intent supplies.
        UserOrganizeEntity entity = mIntent.getParcelableExtra(EventUtils.EXTRA_CURRENT_ORG_ENTITY);
        if (entity == null) {
            executeLocateTask(mJid, "EMP");
        } else {
            final String companyCode = mLoginAccount.getCompanyCode();
            if (TextUtils.equals(entity.getParentId(), companyCode)) {
                expandOrg(entity);
            } else if (TextUtils.isEmpty(entity.getId())) {
                executeLocateTask(mJid, "EMP");
            } else {
                final String locateType = mIntent.getStringExtra(EventUtils.EXTRA_LOCATE_TYPE);
                executeLocateTask(entity.getId(), locateType);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Searching or a failed load leaves the screen; otherwise back moves one level up the
        // breadcrumb.
        if (mIsSearch || !mIsStateSuccess) {
            onBack();
        } else {
            goBackToFront();
        }
    }

    private void onBack() {
        // In multi mode leaving the screen confirms the current selection instead of discarding
        // it.
        if (mMode == MODE_SELECT_ORG || mMode == MODE_SELECT_EMP) {
            this.finish();
        } else {
            confirmMultiSelectEmp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_org_layout:
                // The name field is capped at 50 characters by the watcher and trimmed before
                // addOrg, which rejects an empty result.
                final EditText nameView = (EditText) LayoutInflater.from(this).inflate(R.layout.name_edittext, mCreateOrgLayout, false);
                nameView.setHint(R.string.org_name_edit_hint);
                nameView.addTextChangedListener(new LimitLengthTextWatcher(nameView, 50));
                BaseDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(R.string.enter_department_name)
                        .setCustomContentView(nameView)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String name = nameView.getText().toString().trim();
                                addOrg(name);
                            }
                        })
                        .create();
                dialog.show(getFragmentManager(), null);
                break;

            case R.id.select_all_layout:
                // Select-all does nothing until some breadcrumb has loaded, because it needs the
                // current org id.
                if (mGalleryBar.galleryList == null || mGalleryBar.galleryList.isEmpty()) {
                    return;
                }

                UserOrganizeEntity currentOrg = mGalleryBar.galleryList.get(mGalleryBar.getCurPosition());
                String orgId = currentOrg.getId();
                // The box state is read from isSelected, which refreshSelectedUi sets, so a tap
                // toggles between filling and clearing the current list.
                if (!mSelectAllIcon.isSelected()) {
                    ArrayList<String> empJids = new ArrayList<>();
                    for (HttpEntity httpEntity : mOrgAndEmpList) {

                        if (httpEntity instanceof UserEmployeeEntity) {
                            UserEmployeeEntity empEntity = (UserEmployeeEntity) httpEntity;
                            if (mSelectedEmpMap.containsKey(empEntity.getStaffBean().getJid()) ||
                                mExceptJids.contains(empEntity.getStaffBean().getJid())) {
                                // 如果mSelectedEmpMap中有改人员，或者属于排除集合中的，不要再重复添加
                                continue;
                            }
                            // With mMaxCount 5, three already chosen and four new employees
                            // listed, two are added, the third triggers the toast and the loop
                            // stops.
                            if (mMaxCount < 0) {
                                mSelectedEmpMap.put(empEntity.getStaffBean().getJid(), empEntity.getStaffBean());
                                empJids.add(empEntity.getStaffBean().getJid());
                            } else {
                                if (mSelectedEmpMap.size() < mMaxCount) {
                                    mSelectedEmpMap.put(empEntity.getStaffBean().getJid(), empEntity.getStaffBean());
                                    empJids.add(empEntity.getStaffBean().getJid());
                                } else {
                                    Toast.makeText(this,
                                        mMaxCount == 0 ?
                                            getString(R.string.selected_reached_upper_limit) :
                                            getString(R.string.limit_conf_member_count_format, mMaxCount),
                                        Toast.LENGTH_SHORT).show();
                                    // Ends the employee loop only; the jids added so far are still
                                    // recorded below.
                                    break;
                                }
                            }
                        }
                    }

                    // An entry is stored even when empJids ended up empty, so the org then maps to
                    // an empty list.
                    if (mOrgSelectedJidMap.containsKey(orgId)) {
                        mOrgSelectedJidMap.get(orgId).addAll(empJids);
                    } else {
                        mOrgSelectedJidMap.put(orgId, empJids);
                    }

                } else {
                    // Clearing removes every listed employee from the global selection, including
                    // ones that were selected while browsing another org, then drops the whole
                    // per-org list.
                    for (HttpEntity httpEntity : mOrgAndEmpList) {
                        if (httpEntity instanceof UserEmployeeEntity) {
                            UserEmployeeEntity empEntity = (UserEmployeeEntity) httpEntity;
                            if (mSelectedEmpMap.containsKey(empEntity.getStaffBean().getJid())) {
                                mSelectedEmpMap.remove(empEntity.getStaffBean().getJid());
                            }
                        }
                    }

                    if (mOrgSelectedJidMap.containsKey(orgId)) {
                        mOrgSelectedJidMap.remove(orgId);
                    }
                }

                // Redraws select-all and the selected bar first, then the list checkboxes.
                refreshSelectedUi(orgId);
                mOrgAndEmpListAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Receives results from the background runnables on the handler's thread and turns each
     * message code into a UI state.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the activity started finishing are dropped, so no views of a
            // closing screen are touched.
            if (isFinishing()) {
                return;
            }
            // The spinner is closed before dispatch, so even ignored codes or a null payload still
            // end the wait.
            dismissProgressDialog();
            switch (msg.what) {
                case 137:
                    // Message 137 carries children plus a breadcrumb path; updateList runs first
                    // so mEmpList already holds the new employees when the gallery update rebuilds
                    // the per-org selection.
                    ChildrenAndGalleryBarEntity data = (ChildrenAndGalleryBarEntity) msg.obj;
                    GetOrgAndEmpEntity orgAndEmpEntity = data.getOrgAndEmpEntity();
                    updateList(orgAndEmpEntity.getOrgList(), orgAndEmpEntity.getEmpList());
                    mGalleryBar.update(data.getGalleryList());
                    refreshSelectedUi(mGalleryBar.getCurrentOrg().getId());
                    break;
                case 138:
                    if (msg.obj == null) {
                        return;
                    }
                    GetMobileLocationEntity galleyEntity = (GetMobileLocationEntity) msg.obj;
                    ArrayList<UserOrganizeEntity> galleryList = galleyEntity.getParentOrgList();
                    ArrayList<UserOrganizeEntity> orgList = galleyEntity.getOrgList();
                    ArrayList<UserEmployeeEntity> empList = galleyEntity.getEmpList();
                    // With no parent path and a single org, that org alone becomes the breadcrumb
                    // and the list is left as it was; any other result fills the list and takes
                    // the parent path as the breadcrumb.
                    if ((galleryList == null || galleryList.isEmpty()) && orgList.size() == ORGANIZATION_COUNT) {
                        mGalleryBar.update(orgList);

                    } else {
                        updateList(orgList, empList);
                        mGalleryBar.update(galleryList);
                    }
                    refreshSelectedUi(mGalleryBar.getCurrentOrg().getId());
                    break;
                case 139:
                // These three codes share onNotSuccess, which shows a different layout or text for
                // each.
                case 140:
                case 141:
                    onNotSuccess(msg.what);
                    break;
                // Hides every other layout and the search box so only the company-register prompt
                // remains.
                case 380:
                    // 公司尚未注册
                    mNormalLayout.setVisibility(View.GONE);
                    mFailLayout.setVisibility(View.GONE);
                    mNoAuthorityLayout.setVisibility(View.GONE);
                    mSearchWidget.setVisibility(View.GONE);
                    mCompanyRegisterLayout.setVisibility(View.VISIBLE);
                    break;
                case 496:
                    if (msg.obj == null) {
                        return;
                    }
                    // Message 496 carries the newly created org, which is returned to the caller
                    // immediately.
                    UserOrganizeEntity urganEntity = (UserOrganizeEntity) msg.obj;
                    selectOrg(urganEntity);
                    break;
                case 497:
                    Toast.makeText(OrganizationSelectActivity.this, R.string.add_org_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void executeLocateTask(String locateId, String type) {
        // The spinner stays up until the runnable's reply reaches the handler.
        showProgressDialog(R.string.finding);
        ThreadPoolManager.execute(new OrganizationLocateRunnable(mHandler, locateId, type));
    }

    /**
     * At breadcrumb position 2 this reloads position 1; at the root it closes the screen.
     */
    public void goBackToFront() {
        int position = mGalleryBar.getCurPosition();
        if (position > 0) {
            mGalleryBar.goBack(position - 1);
        } else {
            finish();
        }
    }

    private void onNotSuccess(int what) {
        // The description text lives in the no-authority layout, so only codes 140 and 141 change
        // it.
        TextView tv = (TextView) mNoAuthorityLayout.findViewById(R.id.fail_description);
        switch (what) {
            case 139:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.VISIBLE);
                mNoAuthorityLayout.setVisibility(View.GONE);
                mSearchWidget.setVisibility(View.GONE);
                break;
            case 140:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);
                tv.setText(R.string.no_permission_to_view_organizational_structure);
                break;
            case 141:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);
                tv.setText(R.string.organizational_architecture_can_only_be_viewed_in_intranet);
                break;
        }
        // Marks the load as failed so the next back press leaves instead of walking the
        // breadcrumb.
        mIsStateSuccess = false;
    }

    /**
     * Used when there is no company code; the search widget keeps its default visibility.
     */
    private void refreshOrgClosedUi() {
        mCloseLayout.setVisibility(View.VISIBLE);
        mNormalLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
    }

    /**
     * 更新gallerybar和emplist
     */
    private void updateList(ArrayList<UserOrganizeEntity> orgList, ArrayList<UserEmployeeEntity> empList) {
        // In org mode employees are never listed, so only an empty org list counts as nothing to
        // show; otherwise both lists must be empty.
        int toastResId = 0;
        if (mMode == MODE_SELECT_ORG) {
            if (orgList == null || orgList.isEmpty()) {
                toastResId = R.string.suning_org_null;
            }
        } else {
            if ((orgList == null || orgList.isEmpty()) && (empList == null || empList.isEmpty())) {
                toastResId = R.string.suning_org_null;
            }
        }

        if (toastResId != 0) {
            Toast.makeText(getApplicationContext(), toastResId, Toast.LENGTH_SHORT).show();
        }


        // Stored by reference; refreshSelectedUi and updateSelectedMap read these to compute
        // select-all state.
        mOrgList = orgList;
        mEmpList = empList;

        mOrgAndEmpList.clear();
        if (orgList != null) {
            mOrgAndEmpList.addAll(orgList);
        }

        // Employees are left out of the visible list in org mode even when the server sends them.
        if (empList != null && mMode != MODE_SELECT_ORG) {
            mOrgAndEmpList.addAll(empList);
        }

        mOrgAndEmpListAdapter.notifyDataSetChanged();
        mNormalLayout.setVisibility(View.VISIBLE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
        mSearchWidget.setVisibility(View.VISIBLE);
        // A successful load resets the search so the normal layout stays visible, and marks the
        // state as successful for back navigation.
        mSearchWidget.clearText();
        mIsStateSuccess = true;
    }

    public void expandOrg(UserOrganizeEntity entity) {
        showProgressDialog(R.string.finding);
        // The live breadcrumb list is handed over so the runnable can build the new path from the
        // current one.
        ThreadPoolManager.execute(new ExpandOrgRunnable(mHandler, entity, mGalleryBar.galleryList));
    }

    /**
     * Breadcrumb of the org path from the root to the level shown; clicking a crumb or the root
     * button reloads that level.
     */
    public class GalleryBar {

        /**
         * Owned by the bar and never replaced; update copies into it so the adapter keeps the same
         * list.
         */
        private final ArrayList<UserOrganizeEntity> galleryList = new ArrayList<>();
        private final GalleryAdapter galleryAdapter;
        private final Gallery gallery;
        /**
         * Index of the crumb whose children are listed; updates set it to the last entry, the
         * deepest level.
         */
        private int currentPosition = 0;

        public GalleryBar() {

            IconText share = (IconText) findViewById(R.id.root_butn);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(0);
                }
            });

            gallery = (Gallery) findViewById(R.id.gallery);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    goBack(position);
                }
            });
            galleryAdapter = new GalleryAdapter(galleryList, OrganizationSelectActivity.this);
            gallery.setAdapter(galleryAdapter);
        }

        /**
         * Appends one org as the new deepest crumb and makes it current.
         */
        public void update(UserOrganizeEntity organizeEntity) {
            galleryList.add(organizeEntity);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(galleryList.size() - 1);
            currentPosition = galleryList.size() - 1;
        }

        /**
         * A null path keeps the old breadcrumb; an empty one clears it and leaves currentPosition
         * at -1.
         */
        public void update(List<UserOrganizeEntity> galleryList) {
            if (galleryList == null) {
                return;
            }

            this.galleryList.clear();
            this.galleryList.addAll(galleryList);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(this.galleryList.size() - 1);
            currentPosition = this.galleryList.size() - 1;
            // Must run after currentPosition is set, because it files jids under the current org's
            // id.
            updateSelectedMap();
        }

        /**
         * 用于更新选择的员工的Map
         */
        private void updateSelectedMap() {
            // Adds to the current org's list every jid that is already selected and appears in the
            // loaded employees, which is how preselected or earlier picks show as checked. If 3
            // jids are selected and 2 of them are in mEmpList, those 2 are added, skipping any
            // already present.
            if (mSelectedEmpMap == null || mSelectedEmpMap.isEmpty() || mEmpList == null || mEmpList.isEmpty()) {
                return;
            }

            Map<String, SmallStaffBean> empMap = new HashMap<>();
            for (UserEmployeeEntity entity : mEmpList) {
                empMap.put(entity.getStaffBean().getJid(), entity.getStaffBean());
            }

            Set<Map.Entry<String, SmallStaffBean>> entrySet = mSelectedEmpMap.entrySet();
            for (Map.Entry<String, SmallStaffBean> entry : entrySet) {
                String jid = entry.getKey();
                if (!empMap.containsKey(jid)) {
                    continue;
                }

                // The org id is the same on every pass, taken from the crumb at the current
                // position.
                String orgId = mGalleryBar.galleryList.get(mGalleryBar.getCurPosition()).getId();
                if (mOrgSelectedJidMap.containsKey(orgId)) {
                    ArrayList<String> jids = mOrgSelectedJidMap.get(orgId);
                    if (!jids.contains(jid)) {
                        jids.add(jid);
                        mOrgSelectedJidMap.put(orgId, jids);
                    }
                } else {
                    ArrayList<String> jids = new ArrayList<>();
                    jids.add(jid);
                    mOrgSelectedJidMap.put(orgId, jids);
                }
            }
        }

        public UserOrganizeEntity getCurrentOrg() {
            if (galleryList.isEmpty()) {
                return null;
            }
            // Before returning, the entity's parent name is overwritten with the name of the
            // previous crumb when one exists.
            UserOrganizeEntity entity = galleryList.get(currentPosition);
            if (currentPosition >= 1) {
                UserOrganizeEntity parent = galleryList.get(currentPosition - 1);
                if (parent != null) {
                    entity.setParentName(parent.getOrgName());
                }
            }
            return entity;
        }

        public void goBack(int position) {
            // A copy of the path is passed so the runnable works on a snapshot that a later update
            // of galleryList cannot change.
            goBack(position, "", new ArrayList<>(galleryList), false);
        }

        private void goBack(int position, String id, List<UserOrganizeEntity> locationEntityList, boolean isfindChildInEmpList) {
            // Nothing is requested when the path is empty, so the spinner is not shown either.
            if (locationEntityList == null || locationEntityList.isEmpty()) {
                return;
            }
            if (SnApp.getApplication().isLoginOK()) {
                showProgressDialog(R.string.finding);
                ThreadPoolManager.execute(
                    new LocateFromGalleryRunnable(mHandler, position, id, locationEntityList, isfindChildInEmpList));
            } else {
                Toast.makeText(OrganizationSelectActivity.this, R.string.login_state_error, Toast.LENGTH_LONG).show();
            }
        }

        public void saveCurrentPosition() {
            // With no breadcrumb nothing is saved and earlier stored values stay as they were.
            if (galleryList.isEmpty()) {
                return;
            }
            // Saves the deepest crumb's id and index in the account preferences and the whole path
            // in GalleryStone.
            SharedPreferences.Editor edit = SharedPreferencesManager.getAccountSharedPreferences(OrganizationSelectActivity.this).edit();

            /* 当前层级 */
            String selectionId = galleryList.get(galleryList.size() - 1).getId();

            /* 层级集合 */
            GalleryStone.putData(galleryList);

            edit.putString("orgnaization_current_id", selectionId);
            edit.putInt("orgnaization_current_position",
                galleryList.size() - 1);

            edit.apply();
        }

        public int getCurPosition() {
            return currentPosition;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The breadcrumb is saved on every pause, not only when leaving.
        mGalleryBar.saveCurrentPosition();
    }

    private void showProgressDialog(int titleResId) {
        // While one dialog is open, further requests keep it and its original message.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(titleResId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when the requested state now holds and false when the limit refused an
     * addition, so the adapter can keep its checkbox in step.
     */
    @Override
    public boolean multiSelectEmp(UserEmployeeEntity userEmployeeEntity, boolean isAdd) {
        SmallStaffBean memberBean = userEmployeeEntity.getStaffBean();
        UserOrganizeEntity currentOrg = mGalleryBar.galleryList.get(mGalleryBar.getCurPosition());
        String orgId = currentOrg.getId();
        // An employee already chosen is removed only when isAdd is false; asking to add it again
        // changes nothing and still returns true.
        if (mSelectedEmpMap.containsKey(memberBean.getJid())) {
            if (!isAdd) {
                mSelectedEmpMap.remove(memberBean.getJid());
                if (mOrgSelectedJidMap.containsKey(orgId)) {
                    ArrayList<String> staffJidList = mOrgSelectedJidMap.get(orgId);
                    staffJidList.remove(memberBean.getJid());
                }
                refreshSelectedUi(orgId);
            }
            return true;
        }

        // With mMaxCount 0 every new addition is refused; with 3 and three chosen, a fourth
        // returns false after the toast.
        if (mMaxCount >= 0 && !mSelectedEmpMap.containsKey(memberBean.getJid())
            && mSelectedEmpMap.size() >= mMaxCount) {
            Toast.makeText(OrganizationSelectActivity.this,
                mMaxCount == 0 ?
                    getString(R.string.selected_reached_upper_limit) :
                    getString(R.string.limit_conf_member_count_format, mMaxCount),
                Toast.LENGTH_SHORT).show();
            return false;
        }

        // A new pick goes into the global map and is appended to the current org's list, creating
        // that list when missing.
        mSelectedEmpMap.put(memberBean.getJid(), memberBean);
        ArrayList<String> staffJidList = new ArrayList<>();
        staffJidList.add(memberBean.getJid());
        if (mOrgSelectedJidMap.containsKey(orgId)) {
            mOrgSelectedJidMap.get(orgId).addAll(staffJidList);
        } else {
            mOrgSelectedJidMap.put(orgId, staffJidList);
        }
        refreshSelectedUi(orgId);
        return true;
    }

    /**
     * 因为多选时，用户可以随时增删人员，则mSelectedEmpMap集合的个数不能确定
     * mOrgSelectedJidMap集合是记录各部门被选人员，在此方法中需要用到的变量是ArrayList的长度
     *
     * @param orgId 当前部门id
     */
    private void refreshSelectedUi(String orgId) {
        // Select-all state matters only in multi mode, so other modes return before touching any
        // view.
        if (mMode != MODE_MULTI_SELECT_EMP) {
            return;
        }
        if (mEmpList == null || mEmpList.isEmpty()) {
            mSelectAllIcon.setSelected(false);
            return;
        }
        // An org with nothing recorded shows select-all unchecked but still refreshes the bar,
        // since the global selection may have changed.
        if (mOrgSelectedJidMap.get(orgId) == null || mOrgSelectedJidMap.get(orgId).isEmpty()) {
            mSelectAllIcon.setSelected(false);
            mEmpSelectedBar.setMembers(mSelectedEmpMap);
            return;
        }

        // Excluded employees cannot be chosen, so they are subtracted; with 10 listed, 2 excluded
        // and 8 recorded jids the box shows checked.
        int exceptMemberCount = 0;
        if (mExceptJids != null && !mExceptJids.isEmpty()) {
            for (UserEmployeeEntity entity : mEmpList) {
                if (mExceptJids.contains(entity.getStaffBean().getJid())) {
                    ++exceptMemberCount;
                }
            }
        }

        if (mOrgSelectedJidMap.get(orgId).size() == (mEmpList.size() - exceptMemberCount)) {
            mSelectAllIcon.setSelected(true);
        } else {
            mSelectAllIcon.setSelected(false);
        }
        mEmpSelectedBar.setMembers(mSelectedEmpMap);
    }

    @Override
    public boolean empIsChecked(String empJid) {
        // Checks come from the current org's recorded jids, not from mSelectedEmpMap, so a jid
        // selected elsewhere shows checked only after updateSelectedMap files it here.
        if (mMode != MODE_MULTI_SELECT_EMP) {
            return false;
        }
        if (mGalleryBar.galleryList.isEmpty()) {
            return false;
        }
        UserOrganizeEntity currentOrg = mGalleryBar.galleryList.get(mGalleryBar.getCurPosition());
        String orgId = currentOrg.getId();
        if (mOrgSelectedJidMap.containsKey(orgId)) {
            return mOrgSelectedJidMap.get(orgId).contains(empJid);
        }
        return false;
    }

    /**
     * Returns every selected member in insertion order, preselected ones first, as parallel bean
     * and jid lists.
     */
    private void confirmMultiSelectEmp() {
        ArrayList<SmallStaffBean> beans = new ArrayList<>();
        ArrayList<String> jids = new ArrayList<>();
        Set<Map.Entry<String, SmallStaffBean>> entrySet = mSelectedEmpMap.entrySet();
        for (Map.Entry<String, SmallStaffBean> entry : entrySet) {
            beans.add(entry.getValue());
            jids.add(entry.getKey());
        }

        if (mSelectContactForEvent) {
            mSelectContactsEvent = new UiEvents.SelectContactsEvent(beans);
            EventBus.getDefault().post(mSelectContactsEvent);
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EventUtils.EXTRA_SELECTED_EMP_JIDS, jids);
            intent.putParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS, beans);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Returns the org under EXTRA_SELECTED_ORG and closes the screen.
     */
    public void selectOrg(UserOrganizeEntity organizeEntity) {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_SELECTED_ORG, organizeEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns only the staff bean of the employee and closes the screen.
     */
    public void selectEmp(UserEmployeeEntity employeeEntity) {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_SELECTED_EMP_STAFF, employeeEntity.getStaffBean());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSearchTextChanged(String keyword) {
        // Only toggles the normal layout; the search widget shows its own results.
        if (TextUtils.isEmpty(keyword)) {
            mIsSearch = false;
            mNormalLayout.setVisibility(View.VISIBLE);
        } else {
            mIsSearch = true;
            mNormalLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void selectSearchEmp(UserEmployeeEntity employeeEntity) {
        if (employeeEntity == null) {
            return;
        }
        // In multi mode a search result is added and the whole selection is confirmed at once,
        // closing the screen; excluded or over-limit picks are ignored.
        if (mMode == MODE_MULTI_SELECT_EMP) {
            SmallStaffBean memberBean = employeeEntity.getStaffBean();
            if (memberBean == null) {
                return;
            }
            if (mExceptJids.contains(memberBean.getJid())) {
                return;
            }
            if (mMaxCount >= 0 && !mSelectedEmpMap.containsKey(memberBean.getJid())
                && mSelectedEmpMap.size() >= mMaxCount) {
                Toast.makeText(OrganizationSelectActivity.this,
                    mMaxCount == 0 ?
                        getString(R.string.selected_reached_upper_limit) :
                        getString(R.string.limit_conf_member_count_format, mMaxCount),
                    Toast.LENGTH_SHORT).show();
                return;
            }

            mSelectedEmpMap.put(memberBean.getJid(), memberBean);
            confirmMultiSelectEmp();

        } else if (mMode == MODE_SELECT_EMP) {
            selectEmp(employeeEntity);
        }
    }

    @Override
    public void selectSearchOrg(UserOrganizeEntity organizeEntity) {
        // In org mode a found org is returned; otherwise the runnable loads that org and answers
        // through the handler like other navigation.
        if (mMode == MODE_SELECT_ORG) {
            selectOrg(organizeEntity);
        } else {
            showProgressDialog(R.string.finding);
            ThreadPoolManager.execute(new ExpandSearchOrgRunnable(mHandler, organizeEntity));
        }
    }

    @Override
    public void jumpToNext(UserOrganizeEntity organizeEntity) {
        // Drilling down from a search result needs a valid login, matching list taps.
        if (SnApp.getApplication().isLoginOK()) {
            expandOrg(organizeEntity);
        } else {
            Toast.makeText(this, R.string.login_state_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void clearSearchWidget() {
        mSearchWidget.clearText();
    }

    /**
     * Creates a department under the current breadcrumb org; the handler then returns the new org
     * on success or shows a toast on failure.
     */
    private void addOrg(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.org_name_cannot_null, Toast.LENGTH_LONG).show();
            return;
        }

        showProgressDialog(R.string.loading_wait_dialog);
        // Expects a loaded breadcrumb, since the current org is read without a null check.
        final UserOrganizeEntity currentOrg = mGalleryBar.getCurrentOrg();
        // The new org is requested under the current org's id.
        ThreadPoolManager.execute(new AddOrgRunnable(mHandler, name, currentOrg.getId()));
    }
}
