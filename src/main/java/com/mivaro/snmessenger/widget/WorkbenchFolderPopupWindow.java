/*
 * Shows the contents of one workbench folder in a full-screen popup, with the folder name in a
 * read-only field and its children in a RecyclerView. The constructor takes the list returned by
 * the folder's getChildren and hands it to the adapter together with the popular map and the
 * caller's listener. Changes made elsewhere to that list show after notifyDataSetChanged. setList
 * swaps in a different list by building a new adapter. Tapping the background view dismisses the
 * popup.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.workbench.OnWorkbenchAppBaseBeanListener;
import com.mivaro.snmessenger.workbench.WorkbenchAppBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description: 文件夹popupWindow
 */
public class WorkbenchFolderPopupWindow {
    private Context mContext;
    private ArrayList<WorkbenchAppBaseBean> mList;
    private WorkbenchAppBaseRecyclerViewAdapter mAdapter;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private EditText mNameEditText;
    private RecyclerView mRecyclerView;
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap;
    /**
     * Stays false throughout this class, so every adapter built here is in non-editing mode.
     */
    private boolean mEditable = false;
    private OnWorkbenchAppBaseBeanListener mOnWorkbenchAppBaseBeanListener;
    private WorkbenchAppFolderBean mFolderBean;

    public WorkbenchFolderPopupWindow(Context context, WorkbenchAppFolderBean folderBean, HashMap<String, WorkbenchAppBaseBean> map, OnWorkbenchAppBaseBeanListener listener) {
        mContext = context;
        mFolderBean = folderBean;
        // folderBean must be non-null. Its child list is kept as returned and passed on to the
        // adapter.
        mList = mFolderBean.getChildren();
        mPopularMap = map;
        mOnWorkbenchAppBaseBeanListener = listener;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.workbench_folder_popup_window, null);
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mNameEditText = (EditText) mContentView.findViewById(R.id.sub_name_edit_text);
        // A null or empty name falls back to the default new-toolkit string resource.
        if (TextUtils.isEmpty(mFolderBean.getName())) {
            mNameEditText.setText(R.string.new_toolkit);
        } else {
            mNameEditText.setText(mFolderBean.getName());
        }
        // The clear button empties the name field, but it is hidden below and the field is
        // disabled, so the name stays read-only.
        final IconText icon = (IconText) mContentView.findViewById(R.id.clear);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNameEditText.setText(null);
            }
        });
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.sub_recycler_view);
        mAdapter = new WorkbenchAppBaseRecyclerViewAdapter(mContext, mList, mEditable, true, mOnWorkbenchAppBaseBeanListener);
        // The popular map is set on every new adapter, both here and in setList.
        mAdapter.setPopularMap(mPopularMap);
        mRecyclerView.setAdapter(mAdapter);

        icon.setVisibility(View.GONE);
        mNameEditText.setEnabled(false);

        /* 初始化popupWindow */
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The guard makes this idempotent, although init runs it only once, from the constructor.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(mContext);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置view大小
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置显示高度
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // Disabling clipping lets the full-screen window extend beyond the screen bounds.
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setContentView(mContentView);
            // The window pans rather than resizes when the keyboard appears, and it allows an
            // input method because it holds an EditText.
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
    }

    public void showPopupWindow(View parentView) {
        // The fade animation runs on the content view, not as a window animation.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mContentView.startAnimation(animation);
        // Placed at offset 0,0 with no gravity; with match-parent size it covers the parent
        // window.
        mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.update();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Replaces both the list and the adapter instead of notifying, so later notifyDataSetChanged
     * calls reach only the new adapter.
     */
    public void setList(ArrayList<WorkbenchAppBaseBean> list) {
        mList = list;
        mAdapter = new WorkbenchAppBaseRecyclerViewAdapter(mContext, mList, mEditable, true, mOnWorkbenchAppBaseBeanListener);
        mAdapter.setPopularMap(mPopularMap);
        mRecyclerView.setAdapter(mAdapter);
    }
}
