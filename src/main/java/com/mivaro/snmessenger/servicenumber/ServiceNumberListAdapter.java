/*
 * Renders the service number rows that the list activity passes in by reference. Each row shows a
 * portrait, a name, and either a group letter header or a divider, chosen by comparing its group
 * key with the row above. As a SectionIndexer it only answers getPositionForSection, which finds
 * the first row whose group key starts with a given letter. getSections is empty and
 * getSectionForPosition always returns 0. Tapping a portrait opens ServiceNumberDetailActivity for
 * that service, except for the team entry.
 */
package com.mivaro.snmessenger.servicenumber;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.List;

/**
 * 服务号列表适配器
 * 
 * 
 */
public class ServiceNumberListAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The same list object the activity clears and refills. It is not copied, so the activity's
     * changes appear after notifyDataSetChanged.
     */
    private List<ServiceBx> mServices;
    private final Context mContext;

    public ServiceNumberListAdapter(List<ServiceBx> serverList, Context context) {
        mServices = serverList;
        this.mContext = context;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        // The '↑' index entry always jumps to the top row.
        if (section == '↑') {
            return 0;
        }
        else {
            // Starts at 1 so the fixed first row is never matched. It is a linear scan returning
            // the first row whose uppercased group key starts with the section char, or -1 if none
            // does. For example, with group keys D, A, b, B from row 0, section 'B' returns 2. An
            // empty group key would throw on charAt(0).
            for (int i = 1; i < getCount(); i++) {
                String stringGroupKey = mServices.get(i).getServiceBean().getCompareGroupKey();

                char firstChar = stringGroupKey.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Object getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        final ServiceBean bean = mServices.get(position).getServiceBean();
        // A recycled row already carries its ViewHolder as a tag, set when it was first inflated
        // below.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_number_list_item, null);
            holder = new ViewHolder();
            View layout = convertView.findViewById(R.id.service_list_item_layout);
            holder.catalog = (TextView) layout.findViewById(R.id.catalog);
            holder.headIcon = (CircleView) layout.findViewById(R.id.item_header);
            holder.sessionName = (TextView) layout.findViewById(R.id.item_name);
            holder.cutLine = layout.findViewById(R.id.cut_line);
            convertView.setTag(holder);
        }

        final String iconUrl = bean.getIcon();
        final String serviceCode = bean.getServiceCode();

        // A new listener is set on every bind, so a recycled view opens the service of its current
        // row and not of an earlier one.
        holder.headIcon.setOnClickListener(new IconClickListener(serviceCode));

        // Row 0 never shows a header or a divider.
        if (position == 0) {
            holder.catalog.setVisibility(View.GONE);
            holder.cutLine.setVisibility(View.GONE);
        }
        else {
            // Row 1 is compared with row 0 as well. If row 1 shares the team entry's group key,
            // row 1 shows a divider and no header. For example, group keys D, D, E give: row 1
            // divider, row 2 header "E".
            final String previousGroup = mServices.get(position - 1).getServiceBean().getCompareGroupKey();

            if (bean.getCompareGroupKey().equals(previousGroup)) {
                holder.catalog.setVisibility(View.GONE);
                holder.cutLine.setVisibility(View.VISIBLE);
            }
            else {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(bean.getCompareGroupKey());
                holder.cutLine.setVisibility(View.GONE);
            }
        }

        // Without a mounted SD card, every row gets the generic service portrait, the team entry
        // included. With one, a non-empty icon URL is loaded as a 120x120 thumbnail with that
        // portrait as placeholder and error image. An empty URL gives the team entry its own
        // portrait.
        if (FileUtil.isSDCARDMounted()) {
            if (!TextUtils.isEmpty(iconUrl)) {
                final Drawable defaultDrawable = mContext.getResources().getDrawable(R.drawable.portrait_service);
                final Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.portrait_service);
                PictureDisplayer.displayPortrait(holder.headIcon, iconUrl, "permanent",
                        DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, errorDrawable, null);
            }
            else {
                if (serviceCode.equals(SpecialContacts.BEAN_JID_NODE)) {
                    holder.headIcon.setImageResource(R.drawable.portrait_douya);
                }
                else {
                    holder.headIcon.setImageResource(R.drawable.portrait_service);
                }
            }
        }
        else {
            holder.headIcon.setImageResource(R.drawable.portrait_service);
        }
        // An empty name is set to "" explicitly, so a recycled view does not keep the previous
        // row's name.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.sessionName.setText(bean.getName());
        }
        else {
            holder.sessionName.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        private TextView catalog;
        private View cutLine;
        private TextView sessionName;
        private CircleView headIcon;

        private ViewHolder() {
        }
    }

    /**
     * 头像点击监听器
     * 
     * 
     */
    public class IconClickListener implements View.OnClickListener {
        private String mServerCode;

        /**
         * 构造方法
         * 
         * @param serverCode 服务号id
         */
        public IconClickListener(String serverCode) {
            this.mServerCode = serverCode;
        }

        @Override
        public void onClick(View v) {
            // The team entry has no detail page, so a tap on its portrait is ignored.
            if (TextUtils.equals(mServerCode, SpecialContacts.BEAN_JID_NODE)) {
                return;
            }

            final Intent intent = new Intent();
            intent.setClass(mContext, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, mServerCode);
            mContext.startActivity(intent);
        }
    }
}
