/*
 * Binds team members into rows showing a portrait, a name that may include a business phone, and
 * either a chat button or a company label. For members whose company code equals the signed-in
 * account's, the name passes through VirtualTeamUtil.hideName and the chat button opens
 * SessionActivity with a session id derived from the jid. For other members the company label is
 * shown instead; the signed-in user's own entry there keeps its full name and shows the account's
 * company name. Portrait taps open the user info screen for a non-empty matching company code and
 * the cooperative-company member screen otherwise.
 */
package com.mivaro.snmessenger.virtualteam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.VirtualTeamMember;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.memberinfor.CooperativeCompanyMemberInfoActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.virtualteam.util.VirtualTeamUtil;

import java.util.ArrayList;

public class VirtualTeamMembersAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VirtualTeamMember> mDatas;

    public VirtualTeamMembersAdapter(Context context, ArrayList<VirtualTeamMember> mDatas) {
        super();
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        final VirtualTeamMember member = mDatas.get(position);
        if (convertView == null) {
            mHolder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the row layout's own layout
            // params without adding the view to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.virtual_team_member_item, parent, false);
            mHolder.mMemberPortrait = (CircleView) convertView.findViewById(R.id.member_portrait);
            mHolder.mMemberName = (TextView) convertView.findViewById(R.id.member_name);
            mHolder.mCompany = (TextView) convertView.findViewById(R.id.company);
            mHolder.mChat = (IconText) convertView.findViewById(R.id.chat);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // One default drawable serves as the loading image, the failure image and the fallback
        // when no portrait id exists.
        Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
        String portraitId = member.getPortraitId();

        if (!TextUtils.isEmpty(portraitId)) {
            PictureDisplayer.displayPortrait(mHolder.mMemberPortrait, portraitId,
                    "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultDrawable,
                    defaultDrawable, null);
        } else {
            mHolder.mMemberPortrait.setImageDrawable(defaultDrawable);
        }

        mHolder.mMemberPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyCode = member.getCompanyCode();
                if (!TextUtils.isEmpty(companyCode)
                        && TextUtils.equals(companyCode, LoginAccountManager.getAccount().getCompanyCode())) {
                    Jumper.jump2UserInfoActivity(mContext, member.getJid());
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CooperativeCompanyMemberInfoActivity.class);
                    intent.putExtra(EventUtils.EXTRA_FRIEND_JID, member.getJid());
                    mContext.startActivity(intent);
                }
            }
        });

        // The branch below compares company codes with TextUtils.equals, which also counts two
        // null codes as equal, while the portrait click above needs a non-empty code.
        String businessTelephonee = member.getBusinessTelephone();

        // 判断是否是本公司的人
        if (TextUtils.equals(member.getCompanyCode(), LoginAccountManager.getAccount().getCompanyCode())) {
            if (TextUtils.isEmpty(businessTelephonee)) {
                mHolder.mMemberName.setText(VirtualTeamUtil.hideName(member.getDisplayName()));
            } else {
                // The format string receives the masked name and the phone as its two arguments.
                mHolder.mMemberName.setText(mContext.getString(R.string.name_phone_format,
                    VirtualTeamUtil.hideName(member.getDisplayName()), member.getBusinessTelephone()));
            }
            // Company and chat visibility are set in both branches since rows are recycled. The
            // chat listener is attached only here, and in the other branch the button is GONE, so
            // an old listener cannot be tapped.
            mHolder.mCompany.setVisibility(View.GONE);
            mHolder.mChat.setVisibility(View.VISIBLE);

            mHolder.mChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmallStaffBean smallMember = member;
                    if (smallMember == null) {
                        return;
                    }

                    // The session id comes from the member's jid and is sent as the "sid" extra,
                    // with the display name as session name and the jid itself.
                    String sid = ProtocolUtils.getSessionIdByJid(smallMember.getJid());
                    String groupName = member.getDisplayName();
                    Intent intent = new Intent();
                    intent.setClass(mContext, SessionActivity.class);
                    intent.putExtra(EventUtils.EXTRA_SESSION_NAME, groupName);
                    intent.putExtra("sid", sid);
                    intent.putExtra(EventUtils.EXTRA_JID, member.getJid());
                    mContext.startActivity(intent);
                }
            });

            // 非本公司的人
        } else {
            mHolder.mCompany.setVisibility(View.VISIBLE);
            mHolder.mChat.setVisibility(View.GONE);
            // Reached only when the company codes differ: the signed-in user's own entry is not
            // masked.
            if (ProtocolUtils.isMyJid(member.getJid())) {
                mHolder.mMemberName.setText(member.getDisplayName());
                if (TextUtils.isEmpty(businessTelephonee)) {
                    mHolder.mMemberName.setText(member.getDisplayName());
                } else {
                    mHolder.mMemberName.setText(mContext.getString(R.string.name_phone_format,
                            member.getDisplayName(),
                            member.getBusinessTelephone()));
                }
                // Shows the account's company name rather than the member's.
                mHolder.mCompany.setText(LoginAccountManager.getAccount().getCompanyName());
            } else {
                if (TextUtils.isEmpty(businessTelephonee)) {
                    mHolder.mMemberName.setText(VirtualTeamUtil.hideName(member.getDisplayName()));
                } else {
                    mHolder.mMemberName.setText(mContext.getString(R.string.name_phone_format,
                            VirtualTeamUtil.hideName(member.getDisplayName()), member.getBusinessTelephone()));
                }

                // Members of other companies show their own company name alongside the masked
                // name.
                mHolder.mCompany.setText(member.getCompanyName());
            }
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        private CircleView mMemberPortrait;
        private TextView mMemberName;
        private TextView mCompany;
        private IconText mChat;

        private ViewHolder() {
        }
    }

}
