/*
 * Fills a grid of selected members in which a run of action cells comes first and staff entries
 * follow. A position below the action count maps to the action list, and any later position maps
 * to the staff list offset by that count. getView reuses cells through a holder kept in the view
 * tag and switches which child views show for each kind of cell. The style, the action list and an
 * optional per-member badge map change what a cell displays, but only setOperateData tells the
 * grid to redraw.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectedMemberGridViewAdapter extends BaseAdapter {
    /**
     * Action cells; may be null, and then the grid holds staff entries only.
     */
    private ArrayList<OperateIconData> mOperateViewDatas;
    /**
     * Staff entries; must not be null, because getCount and getItem read it without a check.
     */
    private ArrayList<SmallStaffBean> mStaffs;
    /**
     * Badge values keyed by member jid; null when built with the two-argument constructor, which
     * hides every badge.
     */
    private HashMap<String, Integer> mRightBottomBadges;
    /**
     * Either ONLY_SHOW_STYLE or DELETE_STYLE; starts as ONLY_SHOW_STYLE and only decides whether
     * staff cells show the delete icon.
     */
    private int mStyle;
    public static final int ONLY_SHOW_STYLE = 0;
    public static final int DELETE_STYLE = 1;

    public SelectedMemberGridViewAdapter(ArrayList<OperateIconData> operateDatas,
                                         ArrayList<SmallStaffBean> staffs) {
        mStyle = ONLY_SHOW_STYLE;
        mOperateViewDatas = operateDatas;
        mStaffs = staffs;
    }

    public SelectedMemberGridViewAdapter(ArrayList<OperateIconData> operateDatas,
                                         ArrayList<SmallStaffBean> staffs,
                                         HashMap<String, Integer> rightBottomBadges) {
        this(operateDatas, staffs);
        mRightBottomBadges = rightBottomBadges;
    }

    // 操作图标的个数
    private int getOperateIconCount() {
        // A null list counts as zero actions, so every position then falls to the staff list.
        return mOperateViewDatas == null ? 0 : mOperateViewDatas.size();
    }

    @Override
    public int getCount() {
        // For example, two actions and three staff give five cells.
        return mStaffs.size() + getOperateIconCount();
    }

    @Override
    public Object getItem(int position) {
        // With two actions, positions 0 and 1 return actions and position 3 returns the staff
        // entry at index 1.
        if (position < getOperateIconCount())
            return mOperateViewDatas.get(position);
        else
            return mStaffs.get(position - getOperateIconCount());
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the action list changes length.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        final SelectedMemberGridViewAdapter.ViewHolder holder;
        // A null convertView means no recycled cell, so a new one is inflated and its holder is
        // stored in the tag; otherwise the tag holds the holder made when that cell was first
        // built.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selected_member_gridview_item, null);
            holder = new SelectedMemberGridViewAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectedMemberGridViewAdapter.ViewHolder) convertView.getTag();
        }

        // Every visibility is set in both branches because a recycled cell may last have shown the
        // other kind of item.
        if (position < getOperateIconCount()) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.operateIcon.setVisibility(View.VISIBLE);
            holder.memberPortrait.setVisibility(View.GONE);

            final OperateIconData operateData = (OperateIconData)getItem(position);
            holder.operateIcon.setText(operateData.getOperateIcon());
            holder.memberName.setText(operateData.getOperateName());
            holder.rightBottomBadge.setVisibility(View.GONE);
        } else {
            holder.operateIcon.setVisibility(View.GONE);
            holder.memberPortrait.setVisibility(View.VISIBLE);

            final SmallStaffBean staffBean = (SmallStaffBean)getItem(position);
            // The logged-in account's own entry never shows the delete icon, whatever the style.
            if (TextUtils.equals(staffBean.getJid(), LoginAccountManager.getAccount().getUid())) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                if (mStyle == DELETE_STYLE) {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteIcon.setVisibility(View.GONE);
                }
            }

            String portraitId = staffBean.getPortraitId();
            // An empty or null portrait id skips the download and shows the default image
            // directly, which also replaces a portrait left by a recycled cell.
            if (!TextUtils.isEmpty(portraitId)) {
                Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
                Drawable errorDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
                PictureDisplayer.displayPortrait(holder.memberPortrait, portraitId,
                        "permanent", DownloaderConstant.PictureSize.THUM120X120,
                        defaultDrawable, errorDrawable, null);
            } else {
                holder.memberPortrait.setImageResource(R.drawable.portrait_default);
            }

            String nickName = staffBean.getDisplayName();
            holder.memberName.setText(nickName);
            // Only members present in the badge map show the badge; the mapped value goes to
            // setText as an int, the same way the action icon value does.
            if (mRightBottomBadges != null && mRightBottomBadges.containsKey(staffBean.getJid())) {
                holder.rightBottomBadge.setVisibility(View.VISIBLE);
                holder.rightBottomBadge.setText(mRightBottomBadges.get(staffBean.getJid()));
                holder.rightBottomBadge.setTextColor(context.getResources().getColor(R.color.snim_dark_greenish_blue));
            } else {
                holder.rightBottomBadge.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public View rootView;
        public CircleView memberPortrait;
        public IconText operateIcon;
        public TextView memberName;
        public ImageView deleteIcon;
        public IconText rightBottomBadge;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.memberPortrait = (CircleView)rootView.findViewById(R.id.member_portrait);
            this.operateIcon = (IconText)rootView.findViewById(R.id.operate_icon);
            this.memberName = (TextView)rootView.findViewById(R.id.member_name);
            this.deleteIcon = (ImageView)rootView.findViewById(R.id.delete_icon);
            this.rightBottomBadge = (IconText) rootView.findViewById(R.id.right_bottom_badge);
        }
    }

    /**
     * Pairs an icon value shown in the icon text view with the label shown under it.
     */
    public static class OperateIconData {
        private int operateIcon;
        private String operateName;

        public OperateIconData(int operateIcon, String operateName) {
            this.operateIcon = operateIcon;
            this.operateName = operateName;
        }

        public int getOperateIcon() {
            return operateIcon;
        }

        public String getOperateName() {
            return operateName;
        }

    }

    /**
     * Replaces the action list and redraws, which shifts every staff cell's position by the new
     * action count.
     */
    public void setOperateData(ArrayList<OperateIconData> operateDatas) {
        mOperateViewDatas = operateDatas;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the grid; cells already on screen keep their old delete-icon state until
     * they are bound again.
     */
    public void setStyle(int style) {
        mStyle = style;
    }

    public int getStyle() {
        return mStyle;
    }
}
