/*
 * Binds virtual teams into rows showing the team name, a section header and a divider. The header
 * appears on the first row and wherever the group key changes from the previous row. The divider
 * appears only when the next row shares the group key, so it is hidden after the last row of each
 * group. Section lookup compares the first characters of group keys without upper-casing.
 */
package com.mivaro.snmessenger.virtualteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class VirtualTeamListAdapter extends BaseAdapter implements SectionIndexer
{
	private ArrayList<VirtualTeamEntity> mVirtualTeamList;
	private Context mContext;

	public VirtualTeamListAdapter(Context mContext, ArrayList<VirtualTeamEntity> list)
	{
		this.mContext = mContext;
		this.mVirtualTeamList = list;
	}
	
	@Override
	public int getCount()
	{
		return mVirtualTeamList != null ? mVirtualTeamList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mVirtualTeamList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.virtual_team_list_item, null);
			viewHolder.mInfoText = (TextView) convertView.findViewById(R.id.info_text);
			viewHolder.mSectionText = (TextView) convertView.findViewById(R.id.section_text);
			viewHolder.mDividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VirtualTeamEntity teamEntity = mVirtualTeamList.get(position);

		String groupKey = teamEntity.getGroupKey();
		if (position == 0)
		{
			// Only a provisional value: the divider block below sets the final visibility for
			// every row.
			viewHolder.mDividerLine.setVisibility(View.INVISIBLE);
			viewHolder.mSectionText.setVisibility(View.VISIBLE);
			viewHolder.mSectionText.setText(groupKey);
		} else
		{
			if (mVirtualTeamList.get(position - 1).getGroupKey().equals(groupKey))
			{
				viewHolder.mSectionText.setVisibility(View.GONE);
			} else
			{
				viewHolder.mSectionText.setVisibility(View.VISIBLE);
				viewHolder.mSectionText.setText(groupKey);
			}
		}

		// Keys A, A, B: row 0 shows the divider, row 1 hides it since row 2 starts B, and row 2
		// hides it as the last row.
		if (position < getCount() - 1)
		{
			if (mVirtualTeamList.get(position + 1).getGroupKey().equals(groupKey))
			{
				viewHolder.mDividerLine.setVisibility(View.VISIBLE);
			} else
			{
				// INVISIBLE keeps the divider's space, so rows keep the same height whether or not
				// it shows.
				viewHolder.mDividerLine.setVisibility(View.INVISIBLE);
			}
		} else
		{
			viewHolder.mDividerLine.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.mInfoText.setText(teamEntity.getVtName());
		return convertView;
	}

	public class ViewHolder
	{
		private TextView mInfoText;
		private View mDividerLine;
		private TextView mSectionText;

		private ViewHolder()
		{
		}
	}

	@Override
	public Object[] getSections()
	{
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex)
	{
		int firstChar = sectionIndex;
		// the up-arrow section jumps to the top of the list
		if (firstChar == '\u2191')
		{
			return 0;
		}
		for (int i = 0; i < getCount(); i++)
		{
			// Unlike the member adapters, there is no upper-casing: a key starting 'b' never
			// matches section 'B'. Every key must be non-empty.
			char groupKey = mVirtualTeamList.get(i).getGroupKey().charAt(0);
			if (groupKey == firstChar)
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}

}
