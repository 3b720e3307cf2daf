/*
 * Shows a drop-down popup for picking business types in two panes. The left list holds the
 * first-level categories; the right list shows the second-level groups of the chosen category.
 * Tapping a category clears the shown selections and refills the right pane in place. OK walks
 * every category's third-level entries, writes the selected ids into the caller's list, reports
 * them and dismisses. Cancel, the cover area and outside taps only dismiss. Every dismissal is
 * forwarded to the optional dismiss listener.
 */
package com.mivaro.snmessenger.workcard.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.imengine.model.ext.BusinessTypeLevel1;
import com.mivaro.imengine.model.ext.BusinessTypeLevel2;
import com.mivaro.imengine.model.ext.BusinessTypeLevel3;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.workcard.adapter.WorkCardSettingCategoryAdapter;
import com.mivaro.snmessenger.workcard.adapter.WorkCardSettingTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public final class WorkCardFilterPopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView = null;

    private ListView mCategoryListView;
    private WorkCardSettingCategoryAdapter mCategoryListAdapter;

    private ListView mTypeListView;
    private WorkCardSettingTypeAdapter mTypeListAdapter;
    private List<BusinessTypeLevel1> categoryList =new ArrayList<>();
    /**
     * The type adapter is built on this same list object. Category switches must clear and refill
     * it rather than assign a new list, or the right pane would stop updating.
     */
    private List<BusinessTypeLevel2>   cardTypeList =new ArrayList<>();
    /**
     * The constructor replaces this with the caller's list, so OK clears and refills the caller's
     * own list.
     */
    private List<String> selectIds =new ArrayList<>();

    private OnBusinessTypeSelectListner onBusinessTypeSelectlistener;
    private OnDismissListener onDismissListener;

    public WorkCardFilterPopupWindow(Context context,List<String> selectIds,List<BusinessTypeLevel1> categoryList){
        this.mContext = context;
        this.selectIds =selectIds;
        this.categoryList=categoryList;
        // Ends on the last category flagged as selected, or 0 if none is. With flags false, true,
        // true, index 2 is shown first.
        int selectindex=0;
        for(int i=0;i<categoryList.size();i++){
            if(categoryList.get(i).isSelect()){
                selectindex=i;
            }
        }
        // An empty category list leaves the right pane empty. The list must be filled before init,
        // because the type adapter is created there.
        if(categoryList.size()>0){
            cardTypeList.clear();
            cardTypeList.addAll(categoryList.get(selectindex).getBusinessTyleList());
        }
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.workcard_filter_dialog, null);
        // The cover area outside the panels dismisses the popup without reporting a selection.
        mContentView.findViewById(R.id.ll_cover_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCategoryListView = (ListView) mContentView.findViewById(R.id.category_list);
        mCategoryListAdapter = new WorkCardSettingCategoryAdapter(categoryList,mContext);
        mCategoryListView.setAdapter(mCategoryListAdapter);
        mCategoryListView.setOnItemClickListener(this);

        mTypeListView = (ListView) mContentView.findViewById(R.id.type_list);
        mTypeListAdapter = new WorkCardSettingTypeAdapter(cardTypeList,mContext,false);
        mTypeListView.setAdapter(mTypeListAdapter);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the popup close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
        // Runs for every way the popup closes, including OK, cancel, the cover and outside
        // touches.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(onDismissListener != null){
                    onDismissListener.onDismiss();
                }
            }
        });

        mContentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("12_1_4");
                dismiss();
            }
        });

        mContentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("12_1_3");
                // Ids are rebuilt from scratch on each OK, so deselected entries drop out of the
                // caller's list.
                selectIds.clear();
                // 收集所有选中的业务类型ID
                for(int i=0;i< categoryList.size();i++){
                    // Collects across all categories, not just the shown one. An entry selected
                    // earlier in another category is still reported if it kept its flag.
                    for(int j = 0; j< categoryList.get(i).getBusinessTyleList().size(); j++){
                        for(int k = 0; k< categoryList.get(i).getBusinessTyleList().get(j).getBusinessTypeList().size(); k++){
                            if(categoryList.get(i).getBusinessTyleList().get(j).getBusinessTypeList().get(k).isSelect()){
                                selectIds.add(categoryList.get(i).getBusinessTyleList().get(j).getBusinessTypeList().get(k).getId());
                            }
                        }
                    }

                }
                if(onBusinessTypeSelectlistener != null ){
                    onBusinessTypeSelectlistener.onBusinessTypeSelect(selectIds);
                }
                dismiss();
            }
        });
    }

    public void dismiss() {
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Makes the tapped category the only selected one.
        for(int i=0;i< categoryList.size();i++){
            categoryList.get(i).setSelect(false);
        }
        // Only the third-level entries of the category being left are cleared; null groups, null
        // lists and null entries are skipped.
        for(int i=0;i< cardTypeList.size();i++){
            BusinessTypeLevel2 businessList = cardTypeList.get(i);
            if(businessList != null && businessList.getBusinessTypeList() != null) {
                List<BusinessTypeLevel3> list = businessList.getBusinessTypeList();
                for(int j=0;j< list.size();j++) {
                    BusinessTypeLevel3 tp = list.get(j);
                    if(tp != null) {
                        tp.setSelect(false);
                    }
                }
            }
        }
        categoryList.get(position).setSelect(true);
        mCategoryListAdapter.notifyDataSetChanged();
        cardTypeList.clear();
        // Refills the shared list so the type adapter shows the tapped category's groups after the
        // notify.
        cardTypeList.addAll(categoryList.get(position).getBusinessTyleList());
        mTypeListAdapter.notifyDataSetChanged();
    }

    public void setOnBusinessTypeFilter(OnBusinessTypeSelectListner _listener) {
        this.onBusinessTypeSelectlistener = _listener;
    }

    public void setOnDismissListener(OnDismissListener _listener) {
        this.onDismissListener = _listener;
    }

    public void show(View parentView) {
        // A null anchor makes this a no-op. Otherwise the popup opens directly below the anchor at
        // zero offset.
        if(parentView != null) {
            mPopupWindow.showAsDropDown(parentView, 0, 0);
        }
    }

    public interface OnBusinessTypeSelectListner {
        void onBusinessTypeSelect(List<String> selectids);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
