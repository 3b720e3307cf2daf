package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.entity.DuuMemberAtItemEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class DuuReceiverAtAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DuuMemberAtItemEntity> mMemberBeans;

    private final ArrayList<SmallStaffBean> mSelectedMembers = new ArrayList<SmallStaffBean>();


    public DuuReceiverAtAdapter(Context context, ArrayList<DuuMemberAtItemEntity> staffs) {
        mContext = context;
        mMemberBeans = staffs;
    }

    @Override
    public int getCount() {
        return mMemberBeans == null ? 0 : mMemberBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberBeans == null ? null : mMemberBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<SmallStaffBean> getSelectedMembers() {
        return mSelectedMembers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.duu_receiver_at_list_item, null);
            holder = new ViewHolder();
            holder.mUserHeader = (CircleView) convertView.findViewById(R.id.user_header);
            holder.mNickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.mCatalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.mTopLine = convertView.findViewById(R.id.top_line);
            holder.mBottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SmallStaffBean smallStaffBean = mMemberBeans.get(position).getStaff();

        // init holder content
        holder.mCheckBox.setVisibility(View.VISIBLE);

        final ViewHolder finalHolder = holder;
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalHolder.mCheckBox.isChecked()) {
                    mSelectedMembers.add(smallStaffBean);
                } else {
                    mSelectedMembers.remove(smallStaffBean);
                }
            }
        });

        if (mSelectedMembers.contains(smallStaffBean)) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }


        // 显示CatalogWord
        if (position == 0) {// for first item
            holder.mCatalog.setVisibility(View.VISIBLE);

            holder.mCatalog.setText(smallStaffBean.getCompareGroupKey());
            holder.mTopLine.setVisibility(View.GONE);
        } else {// for general item
            String preCatalog = mMemberBeans.get(position - 1).getStaff().getCompareGroupKey();

            if (smallStaffBean.getCompareGroupKey().equals(preCatalog)) {
                holder.mCatalog.setVisibility(View.GONE);
                holder.mTopLine.setVisibility(View.VISIBLE);
            } else {
                holder.mCatalog.setVisibility(View.VISIBLE);
                holder.mCatalog.setText(smallStaffBean.getCompareGroupKey());
                holder.mTopLine.setVisibility(View.GONE);
            }
        }
        // 底部横线
        if (position == mMemberBeans.size() - 1) {// for last item
            holder.mBottomLine.setVisibility(View.VISIBLE);
        } else {// for general item
            holder.mBottomLine.setVisibility(View.GONE);
        }


        String portraitid = smallStaffBean.getPortraitId();
        String nickName = smallStaffBean.getDisplayName();
        nickName = TextUtils.isEmpty(nickName) ? "" : nickName;
        holder.mNickname.setText(nickName);


        if (!TextUtils.isEmpty(portraitid)) {
            Drawable drawableLoading = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable drawableFailed = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mUserHeader, portraitid, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, drawableLoading, drawableFailed, null);
        } else {
            holder.mUserHeader.setImageResource(R.drawable.portrait_default);
        }
        holder.mUserHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jumper.jump2UserInfoActivity(mContext, smallStaffBean.getJid());
            }
        });

        return convertView;
    }

    public class ViewHolder {

        public CircleView mUserHeader;
        public TextView mNickname;
        public CheckBox mCheckBox;

        public TextView mCatalog;
        public View mTopLine;
        public View mBottomLine;
    }

}
