/*
 * Builds the list row for an incoming service-number business reminder. getView reuses or inflates
 * the row and fills the title and the emoji-converted content from the entity's main bean. It
 * picks the detail hint from the mobile and PC links, attaches link and long-press listeners, and
 * shows a status label chosen from the message's business status.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming.comingservicemsg;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.LinkClickListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;
import com.mivaro.snmessenger.tools.IconText;

public class ComingSrvMsgBusinessRemind implements IServiceSubViewProvider {

    @Override
    public View getView(SessionActivity context, MultiAdapter adapter, View convertView, int pos,
            SrvMsgEntity srvMsg, MessageData data) {
        
        SrvMsgBean mainBean = srvMsg.getMainBean();
        
        SessionViewHolder viewHolder;
        if(null == convertView){
            viewHolder = new SessionViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_service_sub_business_remind, null);
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
            viewHolder.tvContentLayout = convertView.findViewById(R.id.content_layout);
            viewHolder.mServiceTitle = (TextView) convertView.findViewById(R.id.service_msg_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.business_remind_content);
            viewHolder.mCheckDetailLayout = convertView.findViewById(R.id.lay_show_detail);
            viewHolder.mBusinessStatus = (TextView) convertView.findViewById(R.id.business_status);
            viewHolder.mCheckDetailText = (TextView) convertView.findViewById(R.id.check_detail_text);
            viewHolder.mCheckDetailArrow = (IconText) convertView.findViewById(R.id.check_detail_arrow);
            convertView.setTag(viewHolder);
        }else{
            // A recycled row may have had its title hidden by an earlier message that had no
            // title, so the title is made visible again before the check below.
            viewHolder = (SessionViewHolder) convertView.getTag();
            viewHolder.mServiceTitle.setVisibility(View.VISIBLE);
        }
        
        String title = mainBean.getTitle();
        if(TextUtils.isEmpty(title)){
            viewHolder.mServiceTitle.setVisibility(View.GONE);
        }else{
            viewHolder.mServiceTitle.setText(title);
        }
        
        String content = mainBean.getContent();
        
        // Content is passed through EmojiSwitcher together with its target TextView. Null or empty
        // content sets an empty string, so a recycled row drops the old text.
        if(!TextUtils.isEmpty(content)){
            viewHolder.tvContent.setText(EmojiSwitcher.replaceTextWithGif(content, viewHolder.tvContent));
        }else{
            viewHolder.tvContent.setText("");
        }
        
        // A mobile link takes priority and shows the arrow. A PC-only link asks the user to open
        // it on a PC and hides the arrow. With neither link, the hint is cleared and the arrow hidden.
        if (!TextUtils.isEmpty(srvMsg.getLegalMobileLink())) {
            viewHolder.mCheckDetailArrow.setVisibility(View.VISIBLE);
            viewHolder.mCheckDetailText.setText(R.string.check_detail);
        } else if (!TextUtils.isEmpty(mainBean.getPlink())) {
            viewHolder.mCheckDetailText.setText(R.string.please_check_detail_at_pc);
            viewHolder.mCheckDetailArrow.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckDetailText.setText("");
            viewHolder.mCheckDetailArrow.setVisibility(View.GONE);
        }
        
        
        // The click listener is attached even when getLegalMobileLink is empty, and it receives
        // the contact and that link as they are.
        viewHolder.tvContentLayout.setOnClickListener(new LinkClickListener(context, data.getContact(), srvMsg.getLegalMobileLink()));
        viewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(data, context, mainBean));
        
        
        int businessStutas = data.getBusinessStatus();
        
        // The label is made visible first and is hidden only for status 0. Statuses 1 to 4 each
        // set their own text. Any other value leaves the label visible with whatever text the view
        // last held, which on a recycled row belongs to an earlier message.
        viewHolder.mBusinessStatus.setVisibility(View.VISIBLE);
        switch (businessStutas) {
            case 0:
                viewHolder.mBusinessStatus.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.mBusinessStatus.setText(R.string.business_status_agreed);
                break;
            case 2:
                viewHolder.mBusinessStatus.setText(R.string.business_status_not_agree);
                break;
            case 3:
                viewHolder.mBusinessStatus.setText(R.string.business_status_rejected);
                break;
            case 4:
                viewHolder.mBusinessStatus.setText(R.string.business_status_approved);
                break;
        }
         
        return convertView;
    }
    

}
