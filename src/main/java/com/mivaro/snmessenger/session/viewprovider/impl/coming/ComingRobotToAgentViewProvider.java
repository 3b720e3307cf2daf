/*
 * Builds the list row for an incoming robot message that offers a transfer to a human agent. The
 * row shows a hint above one link line per workgroup, and tapping a line passes that workgroup to
 * the callback's enterWorkgroup. On first use the row is inflated and its sub-views are cached in
 * a ViewHolder stored as the view's tag, so a recycled convertView skips inflation and lookups.
 * The workgroup list is read from the callback on every call, and a new adapter is installed each
 * time, so the row always shows the callback's current list.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.linearlistview.LinearListView;
import com.mivaro.snmessenger.session.listener.MessageLongClickListener;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.ArrayList;

public class ComingRobotToAgentViewProvider implements IViewProvider {

    @Override
    public View getItemView(final Context context, View convertView, int position, SessionItemEntity sessionItemEntity, MessageCallBack messageCallBack) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_left_item_welcome, null);
            holder.tvSendTime = convertView.findViewById(R.id.tv_send_time);
            holder.headView = convertView.findViewById(R.id.user_head_layout);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.nameLayout = convertView.findViewById(R.id.name_layout);
            holder.name = convertView.findViewById(R.id.name);
            holder.attentionLabel = convertView.findViewById(R.id.attention_label);
            holder.textArea = convertView.findViewById(R.id.text_area);
            holder.tvContent = convertView.findViewById(R.id.tv_chat_content);
            holder.mHintView = convertView.findViewById(R.id.workgroup_select_hint);
            holder.mLinearListView = convertView.findViewById(R.id.workgroup_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Only the recycled path hides and resets the name, so a freshly inflated row keeps
            // whatever name state the layout defines.
            holder.name.setVisibility(View.GONE);
            holder.name.setText(R.string.customer_service_assistant);
        }
        // This may be null; getCount turns null into zero rows, so the list is simply empty.
        final ArrayList<WorkgroupBean> groups = messageCallBack.getWorkgroupBeans();
        holder.tvContent.setVisibility(View.GONE);
        holder.mHintView.setText(R.string.click_consulted_business_transfer_manual_service);
        // A new listener is bound on every call so that a long press on a recycled row acts on the
        // current entity, not on the one shown earlier.
        holder.textArea.setOnLongClickListener(new MessageLongClickListener(context, sessionItemEntity, messageCallBack));
        // The anonymous adapter needs a final reference to the holder to reach mLinearListView.
        final ViewHolder viewHolder = holder;
        holder.mLinearListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Because null gives zero rows, getItem and getView are never called while groups
                // is null.
                return groups == null ? 0 : groups.size();
            }

            @Override
            public WorkgroupBean getItem(int position) {
                return groups.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final WorkgroupBean bean = getItem(position);
                // A new TextView is inflated for every item and the adapter's convertView is not
                // reused, so each bind rebuilds all lines.
                TextView view = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.welcome_textview, viewHolder.mLinearListView, false);
                // The span reuses the TextView's own link colour for its current drawable state
                // and falls back to 0 when no colour matches.
                final int color = view.getLinkTextColors().getColorForState(view.getDrawableState(), 0);
                // The index shown is one-based, so position 0 is formatted with 1 and the
                // workgroup's name.
                String text = context.getResources().getString(R.string.workgroup_select_item, position + 1, bean.getName());
                final SpannableString spannableString = new SpannableString(text);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                    }

                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is looked up again in the groups list
                        // captured at that time.
                        messageCallBack.enterWorkgroup(getItem(position));
                    }
                };
                // The link starts just after the first '.'. For example, if the formatted text
                // were "1.Sales", indexOf gives 1 and the span covers "Sales" from 2 to 7. With no
                // '.', indexOf gives -1, so the span starts at 0 and covers the whole line.
                spannableString.setSpan(clickableSpan, text.indexOf(".") + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, touches would not reach the ClickableSpan, so the
                // link would not respond.
                view.setMovementMethod(LinkMovementMethod.getInstance());
                view.setText(spannableString);
                return view;
            }
        });
        return convertView;
    }

    /**
     * Fields assigned above, such as tvSendTime, headView, name and checkBox, are inherited from
     * SessionViewHolder; only the row-specific views are declared here.
     */
    public class ViewHolder extends SessionViewHolder {
        public TextView tvContent;
        public TextView mHintView;
        public LinearListView mLinearListView;
        public View textArea;

        private ViewHolder() {}
    }

}
