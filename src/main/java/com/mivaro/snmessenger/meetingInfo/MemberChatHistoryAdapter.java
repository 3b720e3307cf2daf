/*
 * Shows one sender's messages from a group chat as a list, with the sender's name, portrait,
 * formatted time and message text on each row. getView reuses rows through a ViewHolder kept as
 * the view tag, resets their visibility, then calls initHistoryItem to fill them. The name and
 * portrait come from ServiceCache when the sender's uid type is 2 and from SmallStaffCache
 * otherwise. Because the sender and room are fixed in the constructor, every row shows the same
 * name and portrait. Tapping a row opens the room's session at that message's timestamp, or shows
 * a toast when the room is missing or its type is -2 or -1.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class MemberChatHistoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept as given; getCount reads its size each time, so changes to it show
     * after notifyDataSetChanged.
     */
    private ArrayList<MessageBean> mMessages = null;
    /**
     * Set once from senderJid; the value 2 selects the service-account lookup in initHistoryItem.
     */
    private int mUidType;
    private String mSenderJid;
    private String mRoomJid;

    public MemberChatHistoryAdapter(Context context, ArrayList<MessageBean> msgs, String roomJid, String senderJid) {
        this.mContext = context;
        this.mMessages = msgs;
        this.mRoomJid = roomJid;
        this.mSenderJid = senderJid;
        mUidType = ProtocolUtils.getUidType(senderJid);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is only reached when mMessages is non-null.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 from getItemId for every position, so callers must read rows
        // from mMessages directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view still holds the previous row's state, so it is set back to defaults
        // before initHistoryItem overrides what it needs.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvDuty.setVisibility(View.GONE);
            viewHolder.tvPartner.setVisibility(View.GONE);

            viewHolder.headIcon.setVisibility(View.VISIBLE);
            // Clears the old portrait so a reused row does not show the previous sender's image
            // while the new one loads.
            viewHolder.headIcon.setImageDrawable(null);

            viewHolder.tvContent.setVisibility(View.GONE);

            viewHolder.invite.setVisibility(View.VISIBLE);
            viewHolder.addToContact.setVisibility(View.VISIBLE);
            viewHolder.sendMsg.setVisibility(View.VISIBLE);
            viewHolder.mTimestamp.setVisibility(View.GONE);
        } else {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.member_chat_history_item, null);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.emp_name);
            viewHolder.tvDuty = (TextView) convertView.findViewById(R.id.emp_text);
            viewHolder.tvPartner = (TextView) convertView.findViewById(R.id.partner_label);

            viewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);

            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.department_name);
            viewHolder.invite = (TextView) convertView.findViewById(R.id.operation);
            viewHolder.addToContact = (IconText) convertView.findViewById(R.id.add_friend);
            viewHolder.sendMsg = (IconText) convertView.findViewById(R.id.send_msg);

            viewHolder.mTimestamp = (TextView) convertView.findViewById(R.id.time_stamp);

            // Storing the holder as the tag lets later recycled calls skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }
        viewHolder.headIcon.setDrawRectangle(false);
        MessageBean msg = mMessages.get(position);

        initHistoryItem(viewHolder, msg);
        // A new listener is set on every bind and captures this row's msg, so a tap uses the right
        // timestamp even after the view is reused.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The room is looked up at click time, so leaving the group after the list was
                // drawn still leads to the toast.
                RoomBean roomBean = RoomCache.get(mRoomJid);
                // room types -2 and -1 mean the user is no longer in the group
                if (roomBean != null && roomBean.getRoomType() != -2
                        && roomBean.getRoomType() != -1){
                    // The cast needs mContext to be an Activity; another Context type would throw
                    // ClassCastException here.
                    Jumper.jump2SessionActivity((Activity) mContext, mRoomJid, msg.getTimestamp());
                } else{
                    Toast.makeText(mContext, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and reused on every later bind of the
     * same view.
     */
    public class ViewHolder {
        public TextView tvName;
        private TextView tvDuty;
        private CircleView headIcon;
        private TextView tvPartner;
        private TextView tvContent;

        private TextView invite;
        private IconText addToContact;
        private IconText sendMsg;
        public String jid;
        private TextView mTimestamp;

        private ViewHolder() {}
    }

    private void initHistoryItem(ViewHolder holder, MessageBean msg) {
        String roomJid = mRoomJid;
        // These controls were made visible in getView's reuse branch; hiding them here leaves them
        // hidden on every history row.
        holder.addToContact.setVisibility(View.GONE);
        holder.sendMsg.setVisibility(View.GONE);
        holder.invite.setVisibility(View.GONE);
        holder.mTimestamp.setVisibility(View.VISIBLE);
        holder.mTimestamp.setText(SessionTool.formatDateString(msg.getTimestamp(), false));
        final String content = msg.getMessage();
        // Resolves the link colour for the content view's current drawable state, falling back to
        // 0, and hands it to the wrapper used for mentions.
        int colorLink = holder.tvContent.getLinkTextColors().getColorForState(holder.tvContent.getDrawableState(), 0);
        String name = "";

        // With no cached service, the name stays empty and the default service portrait is shown.
        if (2 == mUidType) {
            ServiceBx services = ServiceCache.get(mSenderJid);
            if (services != null) {
                ServiceBean service = services.getServiceBean();
                String icon = service.getIcon();
                name = service.getName();

                if (!TextUtils.isEmpty(icon)) {
                    // The same drawable serves as placeholder and error image, so a failed
                    // download looks the same as an icon that is still loading.
                    Drawable defaultPic = mContext.getResources().getDrawable(R.drawable.portrait_service);
                    Drawable errorPic = mContext.getResources().getDrawable(R.drawable.portrait_service);
                    PictureDisplayer.displayPortrait(holder.headIcon, icon, "permanent",
                            DownloaderConstant.PictureSize.THUM120X120, defaultPic, errorPic, null);
                } else {
                    holder.headIcon.setImageResource(R.drawable.portrait_service);
                }

            } else {
                holder.headIcon.setImageResource(R.drawable.portrait_service);
            }
        } else {
            // Same flow for people: a cache miss or an empty portrait id leaves the default
            // portrait, and a miss also leaves the name empty.
            SmallStaffBean smallStaff = SmallStaffCache.get(mSenderJid);
            if (smallStaff != null) {
                name = smallStaff.getName();
                String portraitId = smallStaff.getPortraitId();
                if (!TextUtils.isEmpty(portraitId)) {
                    Drawable defaultPic = mContext.getResources().getDrawable(R.drawable.portrait_default);
                    Drawable errorPic = mContext.getResources().getDrawable(R.drawable.portrait_default);
                    PictureDisplayer.displayPortrait(holder.headIcon, portraitId, "permanent",
                            DownloaderConstant.PictureSize.THUM120X120, defaultPic, errorPic, null);
                } else {
                    holder.headIcon.setImageResource(R.drawable.portrait_default);
                }

            } else {
                holder.headIcon.setImageResource(R.drawable.portrait_default);
            }
        }
        WrapSpannableString wss = new WrapSpannableString();
        wss.setActivity(mContext);
        wss.setContent(content);
        wss.setRoomJid(roomJid);
        wss.setSpannableColor(colorLink);
        // Only the plain text of the processed content is kept; it decides whether the content
        // line is shown at all.
        final String atSpannableStr = wss.getAtSpannableString().toString();
        holder.tvName.setText(name);
        // An empty result hides the content line and returns before setText, so a reused view
        // keeps its old text but does not show it.
        if (TextUtils.isEmpty(atSpannableStr)) {
            holder.tvContent.setVisibility(View.GONE);
            return;
        }
        holder.tvContent.setVisibility(View.VISIBLE);
        // Emoji codes in the text are swapped for images, bound to this TextView.
        holder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(atSpannableStr, holder.tvContent));
    }

}
