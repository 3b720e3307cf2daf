/*
 * Builds a full-screen popup holding two grids of operate buttons, one for personal controls and
 * one for meeting management, each fed by its own adapter over the caller's list. The popup is
 * assembled once in the constructor, and each section is hidden when its list is null or empty at
 * that moment. Tapping the empty area or any button dismisses the popup, and a button then
 * forwards the tap to its data's listener. Callers that change the lists or button states call
 * notifyDataSetChanged so the grids rebind.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.widget.OneScreenNestedGridView;

import java.util.ArrayList;

public class VideoMeetingOperatePad {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private OperateButtonGridAdapter mPersonalOperateGridAdapter;
    private OperateButtonGridAdapter mMeetingManagerGridAdapter;

    private View mPersonalOperateLayout;
    /**
     * The lists are kept by reference, so changes the caller makes later reach the adapters on the
     * next notifyDataSetChanged.
     */
    private ArrayList<VideoMeetingOperateButtonData> mPersonalOperateGridData;
    private View mMeetingManageLayout;
    private ArrayList<VideoMeetingOperateButtonData> mMeetingManagerGridData;

    // 两个ArrayList：参数1，个人会控按钮显示内容，参数2，管理会控按钮显示内容
    public VideoMeetingOperatePad(Context context,
                                  ArrayList<VideoMeetingOperateButtonData> datas1,
                                  ArrayList<VideoMeetingOperateButtonData> datas2){
        mContext = context;
        mPersonalOperateGridData = datas1;
        mMeetingManagerGridData = datas2;
        initPopUpWindow();
    }


    private void initPopUpWindow(){
        // Inflated without a parent, so the root's layout attributes are not applied; the
        // PopupWindow below sizes it to match the parent instead.
        RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(
                R.layout.video_meeting_operate_bar,null);

        OneScreenNestedGridView gridViewPersonalOperate =
                (OneScreenNestedGridView) relativeLayout.findViewById(R.id.grid_personal_operate);

        OneScreenNestedGridView gridViewMeetingManage =
                (OneScreenNestedGridView) relativeLayout.findViewById(R.id.grid_meeting_manage);

        mPersonalOperateGridAdapter = new OperateButtonGridAdapter(mPersonalOperateGridData);
        mMeetingManagerGridAdapter = new OperateButtonGridAdapter(mMeetingManagerGridData);

        mPersonalOperateLayout = relativeLayout.findViewById(R.id.personal_operate_layout);
        gridViewPersonalOperate.setAdapter(mPersonalOperateGridAdapter);
        // Section visibility is decided only here; a null list still gets an adapter, whose count
        // is then 0.
        if(mPersonalOperateGridData == null || mPersonalOperateGridData.isEmpty()){
            mPersonalOperateLayout.setVisibility(View.GONE);
        }else{
            mPersonalOperateLayout.setVisibility(View.VISIBLE);
        }

        mMeetingManageLayout = relativeLayout.findViewById(R.id.meeting_manager_layout);
        gridViewMeetingManage.setAdapter(mMeetingManagerGridAdapter);
        if(mMeetingManagerGridData == null || mMeetingManagerGridData.isEmpty()){
            mMeetingManageLayout.setVisibility(View.GONE);
        }else{
            mMeetingManageLayout.setVisibility(View.VISIBLE);
        }

        Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        relativeLayout.setAnimation(showAnim);   //显示时的淡入动画

        // Touches on the root that no button consumes close the pad, so tapping around the grids
        // dismisses it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopupWindow is assigned below, before the popup can ever be shown, so it is set
                // by the time a click arrives.
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow(relativeLayout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());  //否则点击外部无反应
        mPopupWindow.setAnimationStyle(R.style.BottomAnimationStyle);
        // Together with setFocusable, this lets touches outside the window and the back key
        // dismiss the popup.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    /**
     * Only rebinds grid cells; visibility is not recomputed, so a section whose list was empty at
     * construction stays hidden even after items are added.
     */
    public void notifyDataSetChanged() {
        mPersonalOperateGridAdapter.notifyDataSetChanged();
        mMeetingManagerGridAdapter.notifyDataSetChanged();
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void hidePopUpWindow(){
        mPopupWindow.dismiss();
    }

    /**
     * Non-static inner class so that each cell can reach the pad's context and popup.
     */
    public class OperateButtonGridAdapter extends BaseAdapter {
        private ArrayList<VideoMeetingOperateButtonData> mDatas;
        public OperateButtonGridAdapter(ArrayList<VideoMeetingOperateButtonData> datas1){
            mDatas = datas1;
        }

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Position doubles as the id, so ids are not stable when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            VideoMeetingOperateButton videoMeetingOperateButtonView;
            // The cast holds because this adapter only ever creates VideoMeetingOperateButton
            // cells.
            if (convertView != null) {
                videoMeetingOperateButtonView = (VideoMeetingOperateButton) convertView;
            } else {
                videoMeetingOperateButtonView = new VideoMeetingOperateButton(mContext);
            }

            final VideoMeetingOperateButtonData data = mDatas.get(i);
            // Rebinding on every call redraws icon, label and color from the data's current state,
            // which is how state changes become visible after notifyDataSetChanged.
            videoMeetingOperateButtonView.setDataAndRefresh(data);
            // A new listener is set on each bind so a recycled cell fires the listener of the item
            // it now shows, not the one it showed before.
            videoMeetingOperateButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, then passes the button view to the item's listener; an item
                    // with no listener just closes the pad.
                    mPopupWindow.dismiss();
                    if (data.getClickListener() != null) {
                        data.getClickListener().onClick(view);
                    }
                }
            });

            return videoMeetingOperateButtonView;
        }
    }
}
