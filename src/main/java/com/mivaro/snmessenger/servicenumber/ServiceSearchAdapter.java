/*
 * Turns the activity's search results into list rows. It reads from the list instance passed in
 * rather than a copy, so changes the activity makes appear after notifyDataSetChanged. Each row
 * shows the service icon, name, a subscribed label and the description, with the subscribe button
 * hidden.
 */
package com.mivaro.snmessenger.servicenumber;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceSearchAdapter extends BaseAdapter
{
    private Context mContext;
    private List<ServiceBx> mData;

    public ServiceSearchAdapter(List<ServiceBx> data, Context context)
    {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so an id refers to a place in the list, not to a
        // particular service.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder = new ViewHolder();
        ServiceBean item = mData.get(position).getServiceBean();
        // A row is inflated and its child views looked up only when no recycled view is given. A
        // recycled row carries its holder in the view tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_list_item, null);
            holder.mSrvIcon = (CircleView) convertView.findViewById(R.id.app_icon);
            holder.mSrvName = (TextView) convertView.findViewById(R.id.app_name);
            holder.mIsSub = (TextView) convertView.findViewById(R.id.isSub);
            holder.mSrvIntroduce = (TextView) convertView.findViewById(R.id.app_introduce);
            holder.mAddBtn = (TextView) convertView.findViewById(R.id.add_app_key);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row keeps whatever visibility it had before.
        holder.mAddBtn.setVisibility(View.GONE); //搜索界面不能订阅 只能查看介绍
        Map<String, Drawable> map = new HashMap<String, Drawable>();
        String srvIcon = item.getIcon();
        // A non-empty icon key is loaded by PictureDisplayer at thumbnail size, with the default
        // portrait shown while loading and on error. Otherwise the default portrait is set
        // directly.
        if (!TextUtils.isEmpty(srvIcon))
        {
            Drawable loadingDrawable, errorDrawable;
            loadingDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_service);
            errorDrawable = mContext.getResources().getDrawable(
                    R.drawable.portrait_service);
            PictureDisplayer.displayPortrait(holder.mSrvIcon, srvIcon,
                    "permanent",
                    DownloaderConstant.PictureSize.THUM120X120, loadingDrawable, errorDrawable, null);
        } else
        {
            holder.mSrvIcon.setImageResource(R.drawable.portrait_service);
        }
        holder.mSrvName.setText(item.getName());
        if (item.isSub())
        {
            holder.mIsSub.setText(R.string.subscribed);
        } else
        {
            // Cleared explicitly so that a recycled row from a subscribed service does not keep
            // the label.
            holder.mIsSub.setText("");
        }
        holder.mSrvIntroduce.setText(item.getDescription());
        return convertView;
    }

    /**
     * Holds the child views of one inflated row. Its private constructor still lets the enclosing
     * adapter create instances.
     */
    public class ViewHolder
    {
        public CircleView mSrvIcon;
        public TextView mSrvName;
        public TextView mIsSub;
        public TextView mSrvIntroduce;
        public TextView mAddBtn;

        private ViewHolder()
        {
        }
    }
}
