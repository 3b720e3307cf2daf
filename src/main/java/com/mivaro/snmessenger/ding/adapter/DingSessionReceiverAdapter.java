/*
 * Binds staff entries, each wrapped in a DingMemberItemEntity, to list rows in a mode fixed at
 * construction: mode 0 shows each entry's creation time, mode 1 shows a checkbox and group
 * headers. In mode 1 the checked staff are kept in mSelectedMembers, which getSelectedMembers
 * returns as the live list. A group header appears when a staff's group key differs from the
 * previous row's, so the list must already be ordered by that key for each group to get a single
 * header. In every mode the row shows the display name and portrait, and tapping the portrait
 * opens that user's info screen.
 */
package com.mivaro.snmessenger.ding.adapter;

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
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.DingMemberItemEntity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

/**
 * <p>
 * 丁会话和成员适配器
 * </p>
 */
public class DingSessionReceiverAdapter extends BaseAdapter
{
	private Context mContext;
	
	/**
	 * Only 0 and 1 are handled; any other value leaves the checkbox, time, header and lines as
	 * inflated or as last bound.
	 */
	private int mMode;
	
    private ArrayList<DingMemberItemEntity> mMemberBeans;
	
	/**
	 * Selection is tested and removed with SmallStaffBean equality and survives row recycling
	 * because it lives in the adapter, not in the views.
	 */
	private final ArrayList<SmallStaffBean> mSelectedMembers = new ArrayList<SmallStaffBean>();
    
	public DingSessionReceiverAdapter(Context context, ArrayList<DingMemberItemEntity> members, int mode)
	{
		this.mContext = context;
		this.mMemberBeans = members;
		this.mMode = mode;
	}
	
	@Override
	public int getCount()
	{
		// A null list gives a count of 0, so getView is never called and needs no null check of
		// its own.
		return mMemberBeans == null ? 0 : mMemberBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMemberBeans == null ? null : mMemberBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Returns the adapter's own list, so later checkbox clicks change what the caller holds.
	 */
	public ArrayList<SmallStaffBean> getSelectedMembers()
    {
	    return mSelectedMembers;
    }

	@Override
	public View getView(final int position,View convertView, ViewGroup parent)
	{
		View rootView = null;
		ViewHolder viewHolder = null;
		
		if(convertView == null)
		{
			rootView = LayoutInflater.from(mContext).inflate(R.layout.ding_session_receiver_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.mUserHeader = (CircleView)rootView.findViewById(R.id.user_header);
			viewHolder.mNickname = (TextView)rootView.findViewById(R.id.nickname);
			viewHolder.mCreateTime = (TextView)rootView.findViewById(R.id.create_time);
			viewHolder.mCheckBox = (CheckBox)rootView.findViewById(R.id.check_box);
			viewHolder.mCatalog = (TextView)rootView.findViewById(R.id.catalog);
			viewHolder.mTopLine = rootView.findViewById(R.id.top_line);
			viewHolder.mBottomLine = rootView.findViewById(R.id.bottom_line);
			rootView.setTag(viewHolder);
		}
		else
		{
			rootView = convertView;
			viewHolder = (ViewHolder)rootView.getTag();
		}
		
		// 成员项
		final DingMemberItemEntity memberItem = mMemberBeans.get(position);
		final SmallStaffBean staff = memberItem.getStaff();
		long time = memberItem.getCreateTime();
		
		// CheckBox、创建时间和目录设置
		if(mMode == 0)
		{			
			viewHolder.mCatalog.setVisibility(View.GONE);
			viewHolder.mTopLine.setVisibility(View.GONE);
			viewHolder.mBottomLine.setVisibility(View.VISIBLE);
			viewHolder.mCheckBox.setVisibility(View.GONE);
			// 显示创建时间
			viewHolder.mCreateTime.setVisibility(View.VISIBLE);
			viewHolder.mCreateTime.setText(SessionTool.formatDateString(time, true));
		}
		else if(mMode == 1) 
		{
		    // Final copy so the click listener can reach the checkbox.
		    final ViewHolder viewHolder2 = viewHolder;
	        viewHolder.mCheckBox.setVisibility(View.VISIBLE);
	        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    // isChecked already reflects the state after this click, so a check adds the
                    // staff and an uncheck removes it.
                    if (viewHolder2.mCheckBox.isChecked()) {
                        mSelectedMembers.add(staff);
                    } else {
                        mSelectedMembers.remove(staff);
                    }
                }
            });
			// 设置check状态
	        if (mSelectedMembers.contains(staff)) {
	            viewHolder.mCheckBox.setChecked(true);
            } else {
                viewHolder.mCheckBox.setChecked(false);
            }
			// 不显示创建时间
			viewHolder.mCreateTime.setVisibility(View.GONE);
			// 设置目录为员工归属组名
			if(position == 0)//第一个
			{
				viewHolder.mCatalog.setVisibility(View.VISIBLE);
				viewHolder.mCatalog.setText(staff.getCompareGroupKey());
				viewHolder.mTopLine.setVisibility(View.GONE);
			}
			else //非第一个
			{
				// For example keys A, A, B give a header at rows 0 and 2 and a top divider at row
				// 1.
				String preCompareKey = mMemberBeans.get(position-1).getStaff().getCompareGroupKey();
				if(staff.getCompareGroupKey().equals(preCompareKey))
				{
					viewHolder.mCatalog.setVisibility(View.GONE);
					viewHolder.mTopLine.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.mCatalog.setVisibility(View.VISIBLE);
					viewHolder.mCatalog.setText(staff.getCompareGroupKey());
					viewHolder.mTopLine.setVisibility(View.GONE);
				}
			}
			//最后一个的底部线显示
			if(position == mMemberBeans.size()-1){
				viewHolder.mBottomLine.setVisibility(View.VISIBLE);
			}
			else{
				viewHolder.mBottomLine.setVisibility(View.GONE);
			}
		}
		
		// 设置昵称
		final String portraitId = staff.getPortraitId();
		String nickname = staff.getDisplayName();
        // A missing name is shown as empty text.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
		viewHolder.mNickname.setText(nickname);
		
		// 下载和显示头像数据
		if(!TextUtils.isEmpty(portraitId))
		{
			// The same default portrait serves as both the loading and the failure image for the
			// 120x120 thumbnail.
			Drawable loadDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			Drawable failDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
			PictureDisplayer.displayPortrait(viewHolder.mUserHeader, portraitId,
					"permanent",
					DownloaderConstant.PictureSize.THUM120X120, loadDrawable, failDrawable, null);
		}
		else
		{
			// Set explicitly so a recycled row does not keep the previous staff's portrait.
			viewHolder.mUserHeader.setImageResource(R.drawable.portrait_default);
		}
		
		//点击用户头像后跳转到个人信息界面
		viewHolder.mUserHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Jumper.jump2UserInfoActivity(mContext, staff.getJid());
			}
		});
		return rootView;
	}
	
	
	/**
	 * Holds one row's child views; it is created in getView and stored as the row's tag.
	 */
	public class ViewHolder
	{
		/**用户头像*/
		public CircleView mUserHeader;
		/**用户名称*/
		public TextView mNickname;
		/**创建时间*/
		public TextView mCreateTime;
		public CheckBox mCheckBox;
		/**分类*/
		public TextView mCatalog;
		public View mTopLine;
		public View mBottomLine;
	}
	
}
