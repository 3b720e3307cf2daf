/*
 * Shows a single navigation label built from a NavigationItemEntity and keeps that entity, which
 * getNavigationItemEntity returns.
 */
package com.mivaro.snmessenger.virtualteam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.virtualteam.entity.NavigationItemEntity;

public class VirtualTeamGroupNavigationItem extends LinearLayout
{
    private NavigationItemEntity mNavigationItemEntity;

    private TextView mText;

    public VirtualTeamGroupNavigationItem(Context context, NavigationItemEntity item)
    {
        super(context);
        init(context, item);
    }

    private void init(Context context, NavigationItemEntity item)
    {
        // With a null argument nothing is inflated, and the stored entity stays null.
        if (context == null || item == null)
        {
            return;
        }

        mNavigationItemEntity = item;

        LayoutInflater.from(context).inflate(R.layout.virtual_team_group_navigation_item, this, true);
        mText = (TextView)findViewById(R.id.name_text);
        mText.setText(item.getItemName());

    }

    public NavigationItemEntity getNavigationItemEntity()
    {
        return mNavigationItemEntity;
    }

    /**
     * Changes only the shown label. The stored entity's item name keeps its old value.
     */
    public void setText(String text)
    {
        mText.setText(text);
    }

}
