/*
 * Drives an organization-tree picker: it reads its selection parameters from the fragment
 * arguments and the host activity, starts background runnables that locate or expand
 * organizations, and shows their results as a list of orgs and employees under a breadcrumb bar.
 * Every background task first shows one shared progress dialog and then reports back through
 * InnerHandler, which dismisses the dialog and switches between the normal, failure, no-authority
 * and company-register layouts by message code. Depending on the mode, a tap picks one org, picks
 * one employee, or toggles employees in a multi-selection held by the host activity, whose change
 * events come back through EventBusHandler to refresh the checkboxes. GalleryBar keeps the
 * breadcrumb path of orgs and its current index, which new-org creation and expansion both read.
 */
package com.mivaro.snmessenger.organize;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddOrgRunnable;
import com.mivaro.snmessenger.businessunit.ExpandOrgRunnable;
import com.mivaro.snmessenger.businessunit.ExpandSearchOrgRunnable;
import com.mivaro.snmessenger.businessunit.LocateFromGalleryRunnable;
import com.mivaro.snmessenger.businessunit.OrganizationLocateRunnable;
import com.mivaro.snmessenger.entity.ChildrenAndGalleryBarEntity;
import com.mivaro.snmessenger.login.CompanyRegisterActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectCallback;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.memberselect.SelectedDataProvider;
import com.mivaro.snmessenger.organize.search.OrgSearchWidget;
import com.mivaro.snmessenger.organize.search.OrgSelectSearchCallBack;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.LimitLengthTextWatcher;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.NewCustomDialogFragment;
import com.mivaro.snmessenger.widget.NewProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must implement both MemberSelectCallback and SelectedDataProvider, because
 * onCreate casts it to each; any other host fails with a ClassCastException.
 */
public class OrganizationSelectFragment extends Fragment implements View.OnClickListener, OrgSelectSearchCallBack,
        OrgAndEmpSelectListAdapter.OrgAndEmpSelectCallBack {
    /**
     * mMode is compared against these values: org mode shows the create-org header row,
     * multi-select mode shows the select-all row, and single-employee mode finishes on the first
     * employee tap.
     */
    public static final int MODE_SELECT_ORG = 1;
    public static final int MODE_SELECT_EMP = 2;
    public static final int MODE_MULTI_SELECT_EMP = 3;//多选
    private static final String TAG = OrganizationSelectFragment.class.getSimpleName();
    /**
     * 组织或员工列表
     */
    private final ArrayList<HttpEntity> mOrgAndEmpList = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and results posted from the thread pool are handled there.
     */
    private Handler mHandler = new InnerHandler();
    private WatermarkView mWatermarkView;
    /**
     * A negative value means no cap, and zero blocks every new selection with the "upper limit
     * reached" toast instead of the count message.
     */
    private int mMaxCount;
    private int mMode;
    private String mTitle;
    private Activity mActivity;
    private Intent mIntent;
    private LinearLayout mCloseLayout;
    /**
     * 标题栏下面的正常布局
     */
    private LinearLayout mNormalLayout;

    private LinearLayout mCreateOrgLayout;

    /**
     * 创建企业组织架构页面
     */
    private LinearLayout mCompanyRegisterLayout;
    /**
     * 创建企业、去创建企业按钮
     */
    private Button mCreateCompany;

    /**
     * 标题栏下面的加载失败布局
     */
    private LinearLayout mFailLayout;

    /**
     * 标题栏下面的无权限布局
     */
    private LinearLayout mNoAuthorityLayout;
    private Button mTryAgain;
    private ListView mOrgAndEmpListView;
    private GalleryBar mGalleryBar;

    /**
     * 组织和员工列表的Adapter
     */
    private OrgAndEmpSelectListAdapter mOrgAndEmpListAdapter;
    private LoginAccount mLoginAccount;
    private boolean mIsSearch;
    private String mJid;
    private View mHeader;
    private ArrayList<UserOrganizeEntity> mOrgList;
    private ArrayList<UserEmployeeEntity> mEmpList;
    private EventBusHandler mEventBusHandler;
    private NewProgressBarDialogFragment mProgressDialog;
    private OrgSearchWidget mSearchWidget;
    /**
     * Set to true by updateList and to false by onNotSuccess, so it reflects the outcome of the
     * last load.
     */
    private boolean mIsStateSuccess;
    private LinearLayout mSelectAllLayout;
    private CheckBox mSelectAllIcon;

    /**
     * Keyed by jid and replaced in initData by the provider's map; this fragment only reads it and
     * sends every change through mMemberSelectCallback.
     */
    private LinkedHashMap<String, SmallStaffBean> mSelectedEmpMap = new LinkedHashMap<>();
    /**
     * Jids that cannot be selected: select-all skips them, and refreshSelectAllUi counts them as
     * satisfied when deciding whether everything is selected.
     */
    private ArrayList<String> mExceptJids = new ArrayList<>();
    private MemberSelectCallback mMemberSelectCallback;
    private SelectedDataProvider mSelectedDataProvider;
    private SelectParamsEntity paramsEntity;

    /**
     * Stores the params as a parcelable under the extra key that initData reads back, so the
     * fragment must be created here for initData to find its arguments.
     */
    public static OrganizationSelectFragment newInstance(SelectParamsEntity selectParamsEntity) {
        OrganizationSelectFragment org = new OrganizationSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY, selectParamsEntity);
        org.setArguments(bundle);
        return org;
    }

    /**
     * An empty name stops here with a toast. The new org is created under the current breadcrumb
     * org, and the outcome returns through mHandler as 496 or 497.
     */
    private void addOrg(String org) {
        if (TextUtils.isEmpty(org)) {
            Toast.makeText(mActivity, R.string.org_name_cannot_null, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is shown before the task starts, and InnerHandler dismisses it on whatever
        // message comes back.
        showProgressDialog(R.string.loading_wait_dialog);
        // getCurrentOrg returns null when the breadcrumb is empty.
        UserOrganizeEntity currentOrg = mGalleryBar.getCurrentOrg();
        ThreadPoolManager.execute(new AddOrgRunnable(mHandler, org, currentOrg.getId()));
    }

    /**
     * Clearing the field lets the next showProgressDialog call build a fresh dialog instead of
     * returning early.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Relies on mSelectedDataProvider, which is set in onCreate, and must run before initView,
     * which reads mTitle, mMode, mExceptJids and mLoginAccount.
     */
    private void initData() {
        paramsEntity = getArguments().getParcelable(EventUtils.EXTRA_MEMBER_SELECT_PARAMS_ENTITY);
        mMaxCount = paramsEntity.getMaxCount();
        mMode = paramsEntity.getOrgMode();
        mTitle = paramsEntity.getTitle();
        mExceptJids = mSelectedDataProvider.getExceptJids();
        mSelectedEmpMap = mSelectedDataProvider.getSelectedStaffMap();
        mLoginAccount = LoginAccountManager.getAccount();
    }

    private void initView(View view) {
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mTitle);

        mCloseLayout = (LinearLayout) view.findViewById(R.id.close_org_tree);
        mNormalLayout = (LinearLayout) view.findViewById(R.id.normalLayout);
        mFailLayout = (LinearLayout) view.findViewById(R.id.failLayout);
        mCompanyRegisterLayout = (LinearLayout)view.findViewById(R.id.company_register);
        mCreateCompany = (Button)view.findViewById(R.id.create_company);
        mCreateCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(mActivity, CompanyRegisterActivity.class);
                startActivity(registerIntent);
            }
        });
        // On the PDE server type the button to create a company is hidden.
        if (BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
            mCreateCompany.setVisibility(View.GONE);
        }
        mCloseLayout = (LinearLayout) view.findViewById(R.id.close_org_tree);
        mWatermarkView = (WatermarkView) view.findViewById(R.id.watermark);
        // The watermark uses the cached staff name, or an empty name if the user is not cached,
        // and picks the two-argument format only when an employee code is present.
        if (mLoginAccount.isHasWaterMark()) {
            SmallStaffBean staffBean = SmallStaffCache.get(mLoginAccount.getUid());
            String name = staffBean != null ? staffBean.getName() : "";
            String employeeCode = staffBean != null ? staffBean.getEmployeeCode() : null;
            String watermarkStr = TextUtils.isEmpty(employeeCode) ? getString(R.string.watermark_format_1, name) : getString(R.string.watermark_format_2, name, employeeCode);
            mWatermarkView.setWatermarkText(watermarkStr);
            mWatermarkView.setVisibility(View.VISIBLE);
        }

        mSearchWidget = (OrgSearchWidget) view.findViewById(R.id.search_widget);
        mSearchWidget.setOrgCallback(this);
        // The GalleryBar constructor wires the root button and the gallery items to its goBack
        // methods.
        mGalleryBar = new GalleryBar(view);
        mJid = mLoginAccount.getUid();
        mOrgAndEmpListView = (ListView) view.findViewById(R.id.org_and_emp_list);
        // The header is inflated without a parent and added before setAdapter, which older
        // platform versions require; from here on, list positions are offset by the header count.
        mHeader = LayoutInflater.from(mActivity).inflate(R.layout.organization_list_header, null);
        mCreateOrgLayout = (LinearLayout) mHeader.findViewById(R.id.create_org_layout);
        mCreateOrgLayout.setOnClickListener(this);
        mSelectAllLayout = (LinearLayout)mHeader.findViewById(R.id.select_all_layout);
        mSelectAllLayout.setOnClickListener(this);
        mSelectAllIcon = (CheckBox)mHeader.findViewById(R.id.select_all_icon);
        mOrgAndEmpListView.addHeaderView(mHeader);
        mCreateOrgLayout.setVisibility(mMode == MODE_SELECT_ORG ? View.VISIBLE : View.GONE);
        mSelectAllLayout.setVisibility(mMode == MODE_MULTI_SELECT_EMP?View.VISIBLE:View.GONE);

        mNoAuthorityLayout = (LinearLayout) view.findViewById(R.id.no_authority_org_tree);
        mTryAgain = (Button) view.findViewById(R.id.request_again);
        mTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SnApp.getApplication().isLoginOK()) {
                    // A retry locates from the signed-in user's own uid with type "EMP", the same
                    // start used when no current org is given.
                    executeLocateTask(mJid, "EMP");
                } else {
                    Toast.makeText(mActivity, R.string.login_state_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The adapter holds mOrgAndEmpList itself, which is why updateList clears and refills that
        // list in place rather than replacing it.
        mOrgAndEmpListAdapter = new OrgAndEmpSelectListAdapter(mActivity, mOrgAndEmpList, mMode, mExceptJids);
        mOrgAndEmpListAdapter.setCallback(this);
        mOrgAndEmpListView.setAdapter(mOrgAndEmpListAdapter);
        mOrgAndEmpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header, so with one header, a tap at position 3 reads
                // mOrgAndEmpList index 2; taps on the header or past the data are ignored.
                int headerViewsCount = mOrgAndEmpListView.getHeaderViewsCount();
                // 点击headerView没有任何反应
                if (position < headerViewsCount || position >= headerViewsCount + mOrgAndEmpListAdapter.getCount()) {
                    return;
                }
                HttpEntity org = mOrgAndEmpList.get(position - headerViewsCount);
                if (org instanceof UserOrganizeEntity) { // 是组织的点击事件，展开组织
                    UserOrganizeEntity organizeEntity = (UserOrganizeEntity) org;
                    // In org mode a tap on an org picks it and closes the activity; other modes
                    // expand it into its children.
                    if (mMode == MODE_SELECT_ORG) { // 选择部门
                        selectOrg(organizeEntity);
                    } else {
                        if (SnApp.getApplication().isLoginOK()) {
                            expandOrg(organizeEntity);
                        } else {
                            Toast.makeText(mActivity, R.string.login_state_error, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (org instanceof UserEmployeeEntity) {
                    UserEmployeeEntity employeeEntity = (UserEmployeeEntity) org;
                    String jid = employeeEntity.getStaffBean().getJid();
                    // Only single-employee mode picks on a row tap; other modes open the user's
                    // profile when the jid is non-empty, and multi-select checking goes through
                    // multiSelectEmp instead.
                    if (mMode == MODE_SELECT_EMP) { // 选择联系人
                        selectEmp(employeeEntity);
                    } else {
                        if(!TextUtils.isEmpty(jid)) {
                            Jumper.jump2UserInfoActivity(mActivity, jid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Picks the first load: with no current org, or with a current org whose id is empty, it
     * locates from the user's own uid as "EMP"; when the org's parent id equals the company code
     * it expands the org directly; otherwise it locates by the org id with the params' locate
     * type.
     */
    private void loadDataAndRefreshUi() {
        UserOrganizeEntity curOrgEntity = paramsEntity.getCurrentOrgEntity();
        if (curOrgEntity == null) {
            executeLocateTask(mJid, "EMP");
        } else {
            if (TextUtils.equals(curOrgEntity.getParentId(), mLoginAccount
                    .getCompanyCode())) {
                expandOrg(curOrgEntity);
            } else if (TextUtils.isEmpty(curOrgEntity.getId())) {
                executeLocateTask(mJid, "EMP");
            } else {
                String iocateType = paramsEntity.getLocateType();
                executeLocateTask(curOrgEntity.getId(), iocateType);
            }
        }
    }


    /**
     * Code 139 shows the failure layout with its retry button, while 140 and 141 share the
     * no-authority layout with different text; each of the three hides the search widget, and any
     * other code only clears the success flag.
     */
    private void onNotSuccess(int what) {
        TextView result = (TextView)mNoAuthorityLayout.findViewById(R.id.fail_description);
        switch (what) {
            case 139:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.VISIBLE);
                mNoAuthorityLayout.setVisibility(View.GONE);
                mSearchWidget.setVisibility(View.GONE);
                break;
            // 无权限
            case 140:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);
                result.setText(R.string.no_permission_to_view_organizational_structure);
                break;
            // 组织架构只能在内网查看
            case 141:
                mNormalLayout.setVisibility(View.GONE);
                mFailLayout.setVisibility(View.GONE);
                mNoAuthorityLayout.setVisibility(View.VISIBLE);
                mSearchWidget.setVisibility(View.GONE);
                result.setText(R.string.organizational_architecture_can_only_be_viewed_in_intranet);
                break;
            default:
                break;
        }
        mIsStateSuccess = false;
    }

    /**
     * Used when the account has no company code, so nothing is loaded; the search widget and the
     * register layout are left as they are.
     */
    private void refreshOrgClosedUi() {
        mCloseLayout.setVisibility(View.VISIBLE);
        mNormalLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新全选UI
     */
    private void refreshSelectAllUi() {
        // The icon's selected state, not its checked state, is the flag that the select-all click
        // reads, so both places must use the same one.
        if (mMode != MODE_MULTI_SELECT_EMP) {
            return;
        }
        if(mEmpList == null || mEmpList.isEmpty()){
            mSelectAllIcon.setSelected(false);
            return;
        }
        //无可选成员或当前可选成员都已被选择
        for(UserEmployeeEntity entity:mEmpList){
            SmallStaffBean staffBean = entity.getStaffBean();
            String jid = staffBean.getJid();
            if(!mExceptJids.contains(jid) && !mSelectedEmpMap.containsKey(jid)){
                mSelectAllIcon.setSelected(false);
                return;
            }
        }
        mSelectAllIcon.setSelected(true);
    }

    /**
     * Returns early while a dialog is showing, so overlapping tasks share one dialog and the first
     * message handled dismisses it.
     */
    private void showProgressDialog(int resId) {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = NewProgressBarDialogFragment.getInstance(mActivity);
        mProgressDialog.setMessage(resId);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void executeLocateTask(String jid, String type) {
        showProgressDialog(R.string.finding);
        ThreadPoolManager.execute(new OrganizationLocateRunnable(mHandler, jid, type));
    }

    /**
     * Passes the current breadcrumb list so the runnable can build the path for the expanded org.
     */
    public void expandOrg(UserOrganizeEntity entity) {
        showProgressDialog(R.string.finding);

        ThreadPoolManager.execute(new ExpandOrgRunnable(mHandler, entity, mGalleryBar.galleryList));
    }

    /**
     * An empty result still replaces the list and shows a toast; in org mode only an empty org
     * list counts as empty, and employees are never added there. Orgs always come before
     * employees, and the search text is reset.
     */
    private void updateList(ArrayList<UserOrganizeEntity> orgList,
                            ArrayList<UserEmployeeEntity> empList) {
        boolean orgIsSpace = orgList == null || orgList.isEmpty();
        boolean empIsSpace = empList == null || empList.isEmpty();
        if (mMode == MODE_SELECT_ORG) { // 只选组织
            if (orgIsSpace) {
                Toast.makeText(mActivity, R.string.suning_org_null, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (orgIsSpace && empIsSpace) {
                Toast.makeText(mActivity, R.string.suning_org_null, Toast.LENGTH_SHORT).show();
            }
        }
        mOrgList = orgList;
        mEmpList = empList;
        mOrgAndEmpList.clear();
        if (mOrgList != null) {
            mOrgAndEmpList.addAll(mOrgList);
        }
        if (mEmpList != null && mMode != MODE_SELECT_ORG) {
            mOrgAndEmpList.addAll(mEmpList);
        }
        mOrgAndEmpListAdapter.notifyDataSetChanged();
        mNormalLayout.setVisibility(View.VISIBLE);
        mFailLayout.setVisibility(View.GONE);
        mNoAuthorityLayout.setVisibility(View.GONE);
        mSearchWidget.setVisibility(View.VISIBLE);
        mSearchWidget.clearText();
        mIsStateSuccess = true;
    }

    @Override
    public void clearSearchWidget() {
        mSearchWidget.clearText();
    }

    @Override
    public boolean empIsChecked(String jid) {
        // Outside multi-select mode no employee is shown as checked.
        if (mMode != MODE_MULTI_SELECT_EMP) {
            return false;
        }
        return mSelectedEmpMap.containsKey(jid);
    }

    @Override
    public void jumpToNext(UserOrganizeEntity entity) {
        if (SnApp.getApplication().isLoginOK()) {
            expandOrg(entity);
        } else {
            Toast.makeText(mActivity, R.string.login_state_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean multiSelectEmp(UserEmployeeEntity employee, boolean isChecked) {
        SmallStaffBean staffBean = employee.getStaffBean();
        // For an already selected employee, unchecking forwards a deselect, and the call returns
        // true whether or not anything changed.
        if (mSelectedEmpMap.containsKey(staffBean.getJid())) {
            if (!isChecked) {//取消选中
                mMemberSelectCallback.selectMember(staffBean, false);
                refreshSelectAllUi();
            }
            return true;
        }
        // For example, with a cap of 3 and 3 already selected, a fourth check shows the count
        // toast for 3 and returns false, so the box stays unchecked.
        if (mMaxCount >= 0 && !mSelectedEmpMap.containsKey(staffBean.getJid()) && mSelectedEmpMap.size() >= mMaxCount) {
            String tipMsg = mMaxCount == 0 ? getString(R.string.selected_reached_upper_limit) : getString(R.string.limit_conf_member_count_format, mMaxCount);
            Toast.makeText(mActivity, tipMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        mMemberSelectCallback.selectMember(staffBean, true);
        refreshSelectAllUi();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_org_layout:
                // The department name is limited to 50 characters by the watcher and trimmed
                // before addOrg checks it for emptiness.
                final EditText editText = (EditText) LayoutInflater.from(mActivity).inflate(
                        R.layout.name_edittext, mCreateOrgLayout, false);
                editText.setHint(R.string.org_name_edit_hint);
                editText.addTextChangedListener(new LimitLengthTextWatcher(editText, 50));

                NewCustomDialogFragment.TwoButtonsBuilder builder = new NewCustomDialogFragment.TwoButtonsBuilder(mActivity);
                builder.setTitle(R.string.enter_department_name).setCustomContentView(editText)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String orgName = editText.getText().toString().trim();
                                addOrg(orgName);
                            }
                        }).create().show(getFragmentManager(), null);
                break;
            case R.id.select_all_layout:
                //复制最新数据的fullCheckedMap
                LinkedHashMap<String,SmallStaffBean> fullCheckedMap = (LinkedHashMap<String, SmallStaffBean>) mSelectedEmpMap.clone();
                if(!mSelectAllIcon.isSelected()){
                    //实际需选中的Jid
                    ArrayList<String> needCheckedJids = new ArrayList<>();
                    ArrayList<SmallStaffBean> needSelectBeans = new ArrayList<>();
                    for(HttpEntity entity :mOrgAndEmpList){
                        if(!(entity instanceof UserEmployeeEntity)){
                            continue;
                        }
                        SmallStaffBean staffBean = ((UserEmployeeEntity)entity).getStaffBean();
                        String jid = staffBean.getJid();
                        if(fullCheckedMap.containsKey(jid) || mExceptJids.contains(jid)){
                            continue;
                        }
                        //人数上限控制
                        if (mMaxCount >= 0 && fullCheckedMap.size() >= mMaxCount) {
                            String tipMsg = mMaxCount == 0 ? getString(R.string.selected_reached_upper_limit) : getString(R.string.limit_conf_member_count_format, mMaxCount);
                            Toast.makeText(mActivity, tipMsg, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        needCheckedJids.add(jid);
                        fullCheckedMap.put(jid, staffBean);
                        needSelectBeans.add(staffBean);
                    }
                    //批量通知
                    mMemberSelectCallback.selectMembers(needSelectBeans,true);
                }else{
                    // Deselect covers only employees in the current list that are selected, and it
                    // passes the beans stored in the map rather than the ones in the list.
                    ArrayList<SmallStaffBean> needSelectBeans = new ArrayList<>();
                    for(HttpEntity entity :mOrgAndEmpList){
                        if(!(entity instanceof UserEmployeeEntity)){
                            continue;
                        }
                        SmallStaffBean staffBean = ((UserEmployeeEntity)entity).getStaffBean();
                        String jid = staffBean.getJid();
                        if(fullCheckedMap.containsKey(jid)){
                            needSelectBeans.add(fullCheckedMap.get(jid));
                        }
                    }
                    mMemberSelectCallback.selectMembers(needSelectBeans,false);
                }
                refreshSelectAllUi();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Both casts hit the same activity, which owns the selection state this fragment reads.
        mMemberSelectCallback = (MemberSelectCallback) mActivity;
        mSelectedDataProvider = (SelectedDataProvider) mActivity;
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root ignores the layout parameters of the layout's top element.
        return inflater.inflate(R.layout.fragment_organization_select, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated; the field stays null when the closed-org path
        // skipped registration.
        if(mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the breadcrumb each time the fragment leaves the foreground.
        mGalleryBar.saveCurrentPosition();
    }

    @Override
    public void onSearchTextChanged(String content) {
        // Any search text hides the normal list layout, and clearing the text shows it again.
        if (TextUtils.isEmpty(content)) {
            mIsSearch = false;
            mNormalLayout.setVisibility(View.VISIBLE);
        } else {
            mIsSearch = true;
            mNormalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        initView(view);
        // Without a company code, nothing is loaded and no event subscriber is registered.
        if(TextUtils.isEmpty(LoginAccountManager.getAccount().getCompanyCode())){
            refreshOrgClosedUi();
        }else{
            loadDataAndRefreshUi();
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }
    }

    /**
     * Posts the chosen org through MemberSelectEventManager and closes the host activity;
     * selectEmp does the same for a staff bean.
     */
    public void selectOrg(UserOrganizeEntity entity) {
        MemberSelectEventManager.getInstance().setOrganizeEntity(entity).post();
        mActivity.finish();
    }

    public void selectEmp(UserEmployeeEntity entity) {
        MemberSelectEventManager.getInstance().setStaffBean(entity.getStaffBean()).post();
        mActivity.finish();
    }

    @Override
    public void selectSearchEmp(UserEmployeeEntity empEntity) {
        if (empEntity == null) {
            return;
        }
        if (mMode == MODE_MULTI_SELECT_EMP) {//多选
            SmallStaffBean staffBean = empEntity.getStaffBean();
            if(staffBean == null){
                return;
            }
            String jid = staffBean.getJid();
            if(mSelectedEmpMap.containsKey(jid)){
                //取消选中
                mMemberSelectCallback.selectMember(staffBean,false);
            }else{
                mMemberSelectCallback.selectMember(staffBean,true);
            }
            refreshSelectAllUi();
        } else if (mMode == MODE_SELECT_EMP) {
            selectEmp(empEntity);//单选
        }
    }

    @Override
    public void selectSearchOrg(UserOrganizeEntity mOrg) {
        if (mMode == MODE_SELECT_ORG) {
            selectOrg(mOrg);
        } else {
            showProgressDialog(R.string.finding);
            ThreadPoolManager.execute(new ExpandSearchOrgRunnable(mHandler, mOrg));
        }
    }

    /**
     * Subscribes on the main thread; the private constructor means only this fragment creates and
     * registers it.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        /**
         * Redraws the check states and the select-all icon after the host reports a change in the
         * selection.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectNotifyEvent(MemberSelectEvents.NotifyEvent event) {
            mOrgAndEmpListAdapter.notifyDataSetChanged();
            refreshSelectAllUi();
        }
    }

    /**
     * The breadcrumb: galleryList holds the org path from top to current, and every update moves
     * currentPosition to the last index.
     */
    public class GalleryBar {

        private final Gallery gallery;

        private final ArrayList<UserOrganizeEntity> galleryList = new ArrayList<>();

        private final GalleryAdapter galleryAdapter;

        private int currentPosition = 0;

        public GalleryBar(View qView) {
            IconText rootButton = (IconText) qView.findViewById(R.id.root_butn);
            rootButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The root button goes back to the first breadcrumb entry.
                    goBack(0);
                }
            });
            gallery = (Gallery) qView.findViewById(R.id.gallery);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long flags) {
                    goBack(position);
                }
            });
            galleryAdapter = new GalleryAdapter(galleryList, mActivity);
            gallery.setAdapter(galleryAdapter);
        }

        public int getCurPosition() {
            return currentPosition;
        }

        /**
         * Has a side effect: it writes the previous entry's name into the returned org as its
         * parent name, so with currentPosition 2 the parent name comes from index 1.
         */
        public UserOrganizeEntity getCurrentOrg() {
            if (galleryList.isEmpty()) {
                return null;
            }
            UserOrganizeEntity curOrg = galleryList.get(currentPosition);
            if (currentPosition >= 1) {
                UserOrganizeEntity parentOrg = galleryList.get(currentPosition - 1);
                if (parentOrg != null) {
                    curOrg.setParentName(parentOrg.getOrgName());
                }
            }
            return curOrg;
        }

        public void goBack(int pos) {
            // Passes a copy, so the runnable gets a snapshot that later breadcrumb updates do not
            // change; the org id is empty and no redirect is asked.
            goBack(pos, "", new ArrayList<UserOrganizeEntity>(galleryList), false);
        }

        /**
         * Stores the last org's id and index under fixed keys, plus the whole path through
         * GalleryStone; renaming the key strings orphans values already stored.
         */
        public void saveCurrentPosition() {
            if (galleryList.isEmpty()) {
                return;
            }
            SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(mActivity).edit();
            String curOrgId = galleryList.get(galleryList.size() - 1).getId();
            GalleryStone.putData(galleryList);
            editor.putString("orgnaization_current_id", curOrgId);
            editor.putInt("orgnaization_current_position", galleryList.size() - 1);
            editor.apply();
        }

        /**
         * Appends one org and moves both the gallery selection and currentPosition to it.
         */
        public void update(UserOrganizeEntity entity) {
            galleryList.add(entity);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(galleryList.size() - 1);
            currentPosition = galleryList.size() - 1;
        }

        private void goBack(int position, String curOrgId, List<UserOrganizeEntity> list,
                            boolean isRedirect) {
            // An empty path does nothing, and a lost login shows a toast instead of starting a
            // task.
            if (list == null || list.isEmpty()) {
                return;
            }
            if (SnApp.getApplication().isLoginOK()) {
                showProgressDialog(R.string.finding);
                ThreadPoolManager.execute(new LocateFromGalleryRunnable(mHandler, position, curOrgId, list, isRedirect));
            } else {
                Toast.makeText(mActivity, R.string.login_state_error, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Replaces the whole path; an empty list leaves currentPosition at -1, which getCurrentOrg
         * survives because it checks for an empty list first.
         */
        public void update(List<UserOrganizeEntity> list) {
            if (list == null) {
                return;
            }
            galleryList.clear();
            galleryList.addAll(list);
            galleryAdapter.notifyDataSetChanged();
            gallery.setSelection(galleryList.size() - 1);
            currentPosition = galleryList.size() - 1;
        }
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // While the activity is finishing, the message is dropped and the dialog is left as it
            // is.
            if (mActivity.isFinishing()) {
                return;
            }
            // Every handled code, including unknown ones, dismisses the dialog first.
            dismissProgressDialog();
            switch (msg.what) {
                // Refreshes the list first, then the breadcrumb, then the select-all icon, which
                // reads the new employee list.
                case 137:
                    ChildrenAndGalleryBarEntity childrenAndGalleryBarEntity = (ChildrenAndGalleryBarEntity) msg.obj;
                    GetOrgAndEmpEntity orgAndEmpEntity = childrenAndGalleryBarEntity.getOrgAndEmpEntity();
                    ArrayList<UserOrganizeEntity> orgList = orgAndEmpEntity.getOrgList();
                    ArrayList<UserEmployeeEntity> empList = orgAndEmpEntity.getEmpList();
                    updateList(orgList, empList);
                    mGalleryBar.update(childrenAndGalleryBarEntity.getGalleryList());
                    refreshSelectAllUi();
                    break;
                // Hides every other layout and shows the company register page.
                case 380:
                    mNormalLayout.setVisibility(View.GONE);
                    mFailLayout.setVisibility(View.GONE);
                    mNoAuthorityLayout.setVisibility(View.GONE);
                    mSearchWidget.setVisibility(View.GONE);

                    mCompanyRegisterLayout.setVisibility(View.VISIBLE);
                    break;
                case 139:
                case 140:
                case 141:
                    onNotSuccess(msg.what);
                    break;
                case 138:
                    // A null payload returns at once, after the dialog is already dismissed.
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    GetMobileLocationEntity locationEntity = (GetMobileLocationEntity) obj;
                    ArrayList<UserOrganizeEntity> galleryList = locationEntity.getParentOrgList();
                    ArrayList<UserOrganizeEntity> organizeList = locationEntity.getOrgList();
                    ArrayList<UserEmployeeEntity> employeeList = locationEntity.getEmpList();
                    // With no parent orgs and exactly one org, only the breadcrumb is set to that
                    // org and the list is left unchanged; otherwise both the list and the
                    // breadcrumb are replaced.
                    if ((galleryList == null || galleryList.isEmpty())
                            && organizeList.size() == 1) {
                        mGalleryBar.update(organizeList);
                    } else {
                        updateList(organizeList, employeeList);
                        mGalleryBar.update(galleryList);
                    }
                    refreshSelectAllUi();
                    break;
                case 496:
                    // A null org is ignored; otherwise the new org is picked at once and the
                    // activity closes.
                    UserOrganizeEntity entity = (UserOrganizeEntity) msg.obj;
                    if (entity != null) {
                        selectOrg(entity);
                    }
                    break;
                case 497:
                    // A failed creation only shows a toast, and the dialog has already been
                    // dismissed.
                    Toast.makeText(mActivity, R.string.add_org_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
