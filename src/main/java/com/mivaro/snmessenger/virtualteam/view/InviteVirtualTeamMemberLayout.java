/*
 * Builds one row for a person being invited to a virtual team from a StaffBean: a portrait, a
 * company name and the display name, with the business phone added when present. The caller places
 * the row and gives its delete control a handler through setOnDeleteButtonClickListener. The row
 * for the logged-in user hides that control and shows the account's company name instead of the
 * staff record's.
 */
package com.mivaro.snmessenger.virtualteam.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.tools.IconText;

public class InviteVirtualTeamMemberLayout extends LinearLayout
{
    /**
     * Stays null if init returned early, which setOnDeleteButtonClickListener checks for.
     */
    private IconText mDeleteButton;

    public InviteVirtualTeamMemberLayout(Context context, StaffBean staffInfo)
    {
        super(context);
        init(context, staffInfo);
    }

    private void init(Context context, StaffBean staffInfo)
    {
        // With a null argument the layout stays empty: nothing is inflated and no fields are set.
        if (context == null || staffInfo == null)
            return;

        // The inflated children are attached to this layout, so the findViewById calls below
        // search them.
        LayoutInflater.from(context).inflate(R.layout.invite_virtual_team_member_item, this, true);

        CircleView portrait = (CircleView)findViewById(R.id.be_invited_portrait);
        TextView nameText = (TextView)findViewById(R.id.be_invited_name_phone);
        TextView company = (TextView)findViewById(R.id.company);
        mDeleteButton = (IconText)findViewById(R.id.delete_button);
        // portrait
        if (!TextUtils.isEmpty(staffInfo.getPortraitId()))
        {
            Drawable loadingDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            Drawable failDrawable = context.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(portrait, staffInfo.getPortraitId(), "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, failDrawable, null);
        }
        else
        {
            portrait.setImageResource(R.drawable.portrait_default);
        }
        // company and delete button
        if (ProtocolUtils.isMyJid(staffInfo.getJid()))
        {
            mDeleteButton.setVisibility(View.GONE);
            company.setText(LoginAccountManager.getAccount().getCompanyName());
        }
        else
        {
            mDeleteButton.setVisibility(View.VISIBLE);
            company.setText(staffInfo.getCompanyName());
        }
        // name and phone
        if (TextUtils.isEmpty(staffInfo.getBusinessTelephone()))
        {
            nameText.setText(staffInfo.getDisplayName());
        }
        else
        {
            // The format string receives the display name first and then the phone number.
            nameText.setText(context.getString(R.string.name_phone_format, staffInfo.getDisplayName(),
                    staffInfo.getBusinessTelephone()));
        }
    }
    
    /**
     * Call this after construction. If init returned early, the listener is dropped without
     * effect.
     */
    public void setOnDeleteButtonClickListener(OnClickListener onClickListener){
        if(mDeleteButton!=null){
            mDeleteButton.setOnClickListener(onClickListener);
        }
    }
}
