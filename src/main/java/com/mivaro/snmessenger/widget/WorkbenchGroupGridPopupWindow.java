/*
 * Shows the apps of one workbench group as a four-column grid in a full-screen popup anchored at
 * the bottom. The constructor flattens the group once, through refreshGroups, into a single list
 * of section headers each followed by its apps, plus a map from section number to header position.
 * Both collections are shared by reference with the adapter. For accounts whose company code fails
 * isSNCompanyCode, WorkbenchAppTools.removeYunCai is applied to sub-groups before flattening.
 * Tapping the background or the close icon dismisses the popup.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.workbench.AppGridAdapter;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkbenchGroupGridPopupWindow {


    private IconText mCloseIcon;
    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private RecyclerView mRvAppGrid;
    private AppGridAdapter mAdapter;
    /**
     * Created once and only cleared and refilled afterwards, so the adapter built in init keeps
     * seeing the same instance.
     */
    private ArrayList<WorkbenchAppBaseBean> mDataList = new ArrayList<>();
    /**
     * Maps a section number to the index of that section's header in mDataList.
     */
    private HashMap<Integer, Integer> mGroupIndexMap = new HashMap<>();
    private WorkbenchAppGroupBean mGroupBean;
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap;
    private boolean mEditable;
    private boolean mIsRedMark;
    private AppGridAdapter.OperatorListener mListener;

    public WorkbenchGroupGridPopupWindow(Context context, WorkbenchAppGroupBean groupBean, HashMap<String, WorkbenchAppBaseBean> popularMap
            , boolean editable, boolean isRedMark, AppGridAdapter.OperatorListener listener){
        mContext = context;
        mGroupBean = groupBean;
        mPopularMap = popularMap;
        mEditable = editable;
        mIsRedMark = isRedMark;
        mListener = listener;
        init();
    }


    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.workbench_group_grid_dialog, null);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mCloseIcon = (IconText) mContentView.findViewById(R.id.close_group);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mRvAppGrid = (RecyclerView) mContentView.findViewById(R.id.rv_app_grid);

        // Built before refreshGroups, because refreshGroups ends by calling notifyDataSetChanged
        // on it.
        mAdapter = new AppGridAdapter(mContext, mDataList, mGroupIndexMap, mPopularMap, mEditable, mIsRedMark, false, mListener);
        refreshGroups(mGroupBean);

        // Four columns. Span sizes come from AppGridAdapter.MySpanSizeLookUp, which is given this
        // adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
        layoutManager.setSpanSizeLookup(new AppGridAdapter.MySpanSizeLookUp(mAdapter));
        mRvAppGrid.setLayoutManager(layoutManager);
        mRvAppGrid.setAdapter(mAdapter);

        /* 初始化popupWindow */
        initPopupWindow();
    }

    private void initPopupWindow() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置view大小
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置显示高度
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // This popup has no text input, so no input method is requested.
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            mPopupWindow.setContentView(mContentView);
        }
    }

    private void refreshGroups(WorkbenchAppGroupBean groupBean){
        List<WorkbenchAppBaseBean> groupAppList = groupBean.getChildren();
        // Null or empty children return early, leaving the grid empty.
        if(groupAppList == null || groupAppList.isEmpty()){
            return;
        }
        // 非SN公司编码的账号移除云采应用
        String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        if (!LoginAccountManager.isSNCompanyCode(companyCode)) {
            // Every child that is not a WorkbenchAppBean is cast to WorkbenchAppGroupBean. The
            // loop stops at the first sub-group for which removeYunCai returns true.
            for (WorkbenchAppBaseBean sbb : groupAppList) {
                if (!(sbb instanceof WorkbenchAppBean)) {
                    WorkbenchAppGroupBean sfb = (WorkbenchAppGroupBean) sbb;
                    if (WorkbenchAppTools.removeYunCai(sfb)) {
                        break;
                    }
                }
            }
        }
        ArrayList<WorkbenchAppGroupBean> groupList = new ArrayList<WorkbenchAppGroupBean>();
        // Loose apps at this level are gathered into one unnamed section. It is added after all
        // sub-groups, so it appears last.
        WorkbenchAppGroupBean appGroupBean = new WorkbenchAppGroupBean();
        appGroupBean.setName("");
        ArrayList<WorkbenchAppBaseBean> appList = new ArrayList<WorkbenchAppBaseBean>();
        appGroupBean.setChildren(appList);
        for (WorkbenchAppBaseBean sbb : groupAppList) {
            if (sbb instanceof WorkbenchAppBean) {
                appList.add((WorkbenchAppBean) sbb);
            } else {
                WorkbenchAppGroupBean sfb = (WorkbenchAppGroupBean) sbb;
                ArrayList<WorkbenchAppBaseBean> childrenList = sfb.getChildren();
                // Sub-groups with null or empty children are dropped and get no section.
                if (childrenList != null && !childrenList.isEmpty()) {
                    groupList.add(sfb);
                }
            }
        }
        if (!appList.isEmpty()) {
            groupList.add(appGroupBean);
        }
        // 按照分组layout的顺序整理数据
        mDataList.clear();
        mGroupIndexMap.clear();
        int index = 0;
        // Each header advances index by its app count plus one. Example: sub-group A with 3 apps
        // plus 2 loose apps gives mDataList [A, a1, a2, a3, unnamed, b1, b2] and mGroupIndexMap
        // {0=0, 1=4}.
        for (int i = 0; i < groupList.size(); i++) {
            ArrayList<WorkbenchAppBaseBean> appBeans = groupList.get(i).getChildren();
            mDataList.add(groupList.get(i));
            mGroupIndexMap.put(i, index);
            if (appBeans != null && !appBeans.isEmpty()) {
                mDataList.addAll(appBeans);
                index += (appBeans.size()+1);
            } else{
                index += 1;
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    public void showPopupWindow(View parentView) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mContentView.startAnimation(animation);
        // Gravity.BOTTOM with zero offsets anchors the match-parent window to the parent's bottom
        // edge.
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    public void dismiss(){
        mPopupWindow.dismiss();
    }

    /**
     * Only re-binds the existing data and does not rebuild the sections, because refreshGroups is
     * private and runs only from init.
     */
    public final void notifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }
}
