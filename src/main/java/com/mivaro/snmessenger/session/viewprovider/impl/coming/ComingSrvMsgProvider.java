/*
 * Renders an incoming service-number message row by parsing the XML body into an SrvMsgEntity and
 * choosing how to draw it. Forwarded messages of type "2" get this class's own forward layout with
 * title, content, image and click handlers. All other messages go to a sub-view provider chosen by
 * the entity. Sub-view providers are created by reflection once per class and kept in mMap, and
 * each row's SessionViewHolder records which provider built it, so a recycled view is only handed
 * back to that same provider.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.model.FavoriteBean;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.servicenumber.SrvMsgBean;
import com.mivaro.snmessenger.servicenumber.SrvMsgEntity;
import com.mivaro.snmessenger.servicenumber.SrvMsgUtils;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.listener.IconLongListener;
import com.mivaro.snmessenger.session.listener.LinkClickListener;
import com.mivaro.snmessenger.session.listener.TvContentListener;
import com.mivaro.snmessenger.session.viewprovider.IServiceSubViewProvider;
import com.mivaro.snmessenger.session.viewprovider.IViewProvider;
import com.mivaro.snmessenger.session.viewprovider.MultiAdapter;
import com.mivaro.snmessenger.session.viewprovider.SessionViewHolder;

import java.util.HashMap;
import java.util.List;

public class ComingSrvMsgProvider implements IViewProvider {
        
    /**
     * Cache of sub-view provider instances keyed by fully qualified class name; one instance
     * serves every row of that type for the life of this provider.
     */
    private HashMap<String, IServiceSubViewProvider> mMap;
        
    public ComingSrvMsgProvider() {
         mMap = new HashMap<String, IServiceSubViewProvider>();
    }
        
    @Override
    public View getItemView(final SessionActivity ctx, MultiAdapter adapter, View convertView, LayoutInflater inflater, int position,
                final MessageData data) {
        //得到接收的服务号消息的内容
        boolean isForward = data.isForward();
        String body = data.getMessageBody();
        //解析消息的body（xml格式）
        SrvMsgEntity srvMsg = SrvMsgUtils.getInstance().parseServiceXml(body);
        //得到解析后的数据
        SrvMsgBean bean = srvMsg.getMainBean();
        SessionViewHolder viewHolder;

        String srvMsgType = bean.getType();
        // Only a forwarded message whose main bean has type "2" reaches the inline layout below.
        // Messages that are not forwarded, and forwarded ones of any other type, including a null
        // type, go to a sub-view provider.
        if (!isForward) {
            convertView = getSrvMsgSubView(ctx, adapter, convertView, position, data, srvMsg);
        } else if (!TextUtils.equals(srvMsgType, "2")) {
            convertView = getSrvMsgSubView(ctx, adapter, convertView, position, data, srvMsg);
        } else {
            final String fridJid = data.getUser();
            final String senderName = data.getRoomSenderName();
            if (convertView != null) {
                viewHolder = (SessionViewHolder) convertView.getTag();
                // A recycled view built by a sub-view provider carries that provider's class name,
                // so it is dropped here and a fresh forward layout is inflated.
                if(!TextUtils.equals(viewHolder.mSubViewProviderName, getClass().getName())){
                    convertView = null;
                } 
            } 
            if (convertView == null) {
                viewHolder = new SessionViewHolder();

                convertView = inflater.inflate(R.layout.chat_list_left_item_service_forward_msg, null);   
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                viewHolder.nameOfGroupMember = (TextView) convertView.findViewById(R.id.name);
                viewHolder.ampStatus = (TextView) convertView.findViewById(R.id.tv_ampStatus);
                viewHolder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
                viewHolder.tansfPic = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.mServiceTitle = (TextView) convertView.findViewById(R.id.title);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
                viewHolder.tvContentLayout = (RelativeLayout) convertView.findViewById(R.id.service_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SessionViewHolder) convertView.getTag();
                viewHolder.mSubViewProviderName = getClass().getName();
            }
            if (data.isGroupChat()) {
                // The long press on the avatar is wired only in group chats.
                viewHolder.headIcon.setOnLongClickListener(new IconLongListener(fridJid, senderName, data.isOutgoingMessage(), ctx));
            }
            viewHolder.mServiceTitle.setText(bean.getTitle());
            viewHolder.tvContent.setText(bean.getContent());
            // With an image URL the 120x120 thumbnail loads with a placeholder and a failure
            // image. Without one the default service picture is set directly, so a recycled row
            // does not keep the previous image.
            if (!TextUtils.isEmpty(bean.getImg())) {
                Drawable failedDrawable = ctx.getResources().getDrawable(R.drawable.chat_pic_loading_failure_symmetry);
                Drawable defaultDrawable = ctx.getResources().getDrawable(R.drawable.snim_default_service_img);
                DownloadManager.displaySrvImage(viewHolder.tansfPic, bean.getImg(), "permanent", DownloadManager.PictureSize.THUM120X120,
                        defaultDrawable, failedDrawable, null);
            } else {
                viewHolder.tansfPic.setImageResource(R.drawable.snim_default_service_img);
            }
            // Snapshot of the service code and bean fields, handed to the click listener together
            // with the title and the legal mobile link.
            FavoriteBean favoriteInfo = new FavoriteBean(data.getSrvCode(), bean.getTitle(), bean.getContent(), bean.getImg(),
                    bean.getMlink(), "serviceMessage", bean.getType(), bean.getHlink(), bean.getPlink());
            
            viewHolder.tvContentLayout.setOnLongClickListener(new TvContentListener(data, ctx, bean));
            viewHolder.tvContentLayout.setOnClickListener(new LinkClickListener(ctx, bean.getTitle(), srvMsg.getLegalMobileLink(), favoriteInfo));
        }

        return convertView;
    }

    //得到所有类型的子视图
    private View getSrvMsgSubView(final SessionActivity ctx, MultiAdapter adapter, View convertView, int position,
        final MessageData data, SrvMsgEntity srvMsg) {
        List<Class<? extends IServiceSubViewProvider>> providers =  SrvMsgUtils.getInstance().getProviderList();
        // The provider is looked up before the recycling check because its class name decides
        // whether the convert view can be reused.
        IServiceSubViewProvider provider = getSubViewProvider(srvMsg, providers);
        String  providerName = provider.getClass().getName();
        if (convertView != null) {
            SessionViewHolder viewHolder = (SessionViewHolder) convertView.getTag();
            // Passing null when the names differ means a provider only ever receives a view it
            // built itself; a view built by provider A is never passed to provider B.
            if(!TextUtils.equals(viewHolder.mSubViewProviderName, providerName)){
                convertView = null;
            } 
        }
        convertView = provider.getView(ctx, adapter, convertView, position, srvMsg, data);     
        // The name is written back after every bind, so the next recycle check matches whatever
        // the provider left in the holder.
        SessionViewHolder viewHolder = (SessionViewHolder) convertView.getTag();
        viewHolder.mSubViewProviderName = providerName;
        return convertView;
    }
        
    //根据类对象创建一个对应的实例，并且与类名一起保存为键值对
    private IServiceSubViewProvider getSubViewProvider(SrvMsgEntity srvMsg, List<Class<? extends IServiceSubViewProvider>> providers) {
        // The entity decides which provider class draws it. That class must appear in the
        // SrvMsgUtils provider list, or an IllegalArgumentException is thrown before any instance
        // is made.
        Class<? extends IServiceSubViewProvider> cls = srvMsg.getSubProviderClass();
        String viewProviderName = cls.getName();
        IServiceSubViewProvider subViewProvider = mMap.get(viewProviderName);
        if (subViewProvider == null) {
            int size = providers.size();
            boolean have = false;
            // The loop scans the whole list without stopping at a match; any match sets have.
            for (int i = 0; i < size; i++) {
                if (viewProviderName.equals(providers.get(i).getName())) {
                    have = true;
                }
            }
            if (!have) {
                throw new IllegalArgumentException(viewProviderName + "not add this provider");
            }

            try {
                // The instance is created by reflection through the class's no-argument
                // constructor.
                subViewProvider = srvMsg.getSubProviderClass().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mMap.put(viewProviderName, subViewProvider);
        }

        return subViewProvider;
    }
}
