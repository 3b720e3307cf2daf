/*
 * Builds the left-side welcome bubble that shows the welcome text and a list of workgroups to
 * choose from. getItemView binds the text from the welcome extension, then gives the
 * LinearListView a new BaseAdapter on every call, and that adapter creates one TextView per
 * workgroup. When the extension is clickable, each item carries a span that passes its workgroup
 * to the callback's enterWorkgroup. Otherwise items are drawn in the snim_three_level_text_color
 * color and cannot be tapped.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.ext.WelcomeMessageJex;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.snmessenger.CommonHeadView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.ArrayList;

/**
 * <p>欢迎语及技能组选择 viewprovider<p>
 */
public class ComingAgentSessionWelcomeViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position,
            final SessionItemEntity data, final MessageCallBack messageCallBack) {
        ViewHolder viewHolder = null;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = (LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_welcome,
                    null));
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_send_time);
            viewHolder.headView = (CommonHeadView) convertView
                    .findViewById(R.id.user_head_layout);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            viewHolder.nameLayout = convertView.findViewById(R.id.name_layout);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.attentionLabel = convertView.findViewById(R.id.attention_label);
            viewHolder.textArea = convertView.findViewById(R.id.text_area);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
            viewHolder.mHintView = (TextView) convertView
                    .findViewById(R.id.workgroup_select_hint);
            viewHolder.mLinearListView = (LinearListView) convertView
                    .findViewById(R.id.workgroup_listview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // On reuse the name label is hidden and its text reset to the assistant string; a
            // fresh row keeps the layout's own name settings.
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.name.setText(R.string.customer_service_assistant);
        }
        WelcomeMessageJex jex = (WelcomeMessageJex) data.getMessageJex();
        
        // May be null; getCount then reports 0, so the adapter is never asked for a position.
        final ArrayList<WorkgroupBean> groups = jex.getWorkgroups();

        final boolean isClickable = jex.isClickable();
        viewHolder.tvContent.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setText(jex.getWelcome());
        viewHolder.mHintView.setText(R.string.workgroup_select_hint);
        // Clears any long-click listener on the text area, so the welcome bubble has no long-press
        // action.
        viewHolder.textArea.setOnLongClickListener(null);

        // A final copy of the holder lets the anonymous adapter reach the list view, which it uses
        // as the inflate parent.
        final ViewHolder viewHolderFix = viewHolder;
        viewHolder.mLinearListView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                // A null list is treated as empty rather than failing.
                return null == groups ? 0 : groups.size();
            }

            @Override
            public Object getItem(int position) {
                return groups.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // convertView is ignored: each call inflates a new TextView that takes the list view's
            // layout params without being attached to it.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                WorkgroupBean group = groups.get(position);
                TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.welcome_textview,
                        viewHolderFix.mLinearListView, false);
                final int color = item.getLinkTextColors().getColorForState(item.getDrawableState(), 0);
                // The item text is formatted from a 1-based index and the group name, so the first
                // group gets index 1.
                String linktxt = context.getResources().getString(R.string.workgroup_select_item,
                        position + 1, group.getName());
                SpannableString spannableString = new SpannableString(linktxt);
                if (isClickable) {
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                            ds.setColor(color);
                        }

                        @Override
                        public void onClick(View widget) {
                            // Reads the group again at tap time, from the captured list by this
                            // item's position.
                            messageCallBack.enterWorkgroup(groups.get(position));

                        }
                    };
                    // The span starts after the first "." in the formatted text: for "1.Sales" it
                    // covers "Sales", from offset 2 to 7. With no "." indexOf returns -1, so the
                    // span starts at 0 and covers the whole text.
                    spannableString.setSpan(clickSpan,
                            linktxt.indexOf(".") + 1,
                            linktxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    item.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else
                {
                    // Non-clickable lists get this fixed text color instead, and no span is set.
                    item.setTextColor(context.getResources().getColor(R.color.snim_three_level_text_color));
                }
                item.setText(spannableString);
                return item;
            }
        });

        return convertView;
    }

    public class ViewHolder extends SessionViewHolder {
        public View textArea;
        public TextView tvContent;
        public TextView mHintView;
        public LinearListView mLinearListView;

        private ViewHolder() {}
    }


}
