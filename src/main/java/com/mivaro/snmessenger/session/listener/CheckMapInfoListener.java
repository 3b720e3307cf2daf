/*
 * Opens LocationActivity for a map message when its view is clicked, passing the coordinates, the
 * address and the burn-after-reading flag. The session activity is held through a weak reference,
 * and a cleared reference makes the click do nothing.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivaro.snmessenger.location.LocationActivity;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionActivity;

import java.lang.ref.WeakReference;

/**
 * 
 * 地图消息点击的监听器
 */
public class CheckMapInfoListener implements View.OnClickListener
{
    
    private MessageData msg = null;
    
    // 为了避免activity引用带来的内存泄露问题,此处用弱引用的方式
    private final WeakReference<Activity> mContext;
    
    public CheckMapInfoListener(MessageData messageData, SessionActivity context)
    {
        this.msg = messageData;
        mContext = new WeakReference<Activity>(context);
    }
    
    @Override
    public void onClick(View v)
    {
        // The cast holds because the constructor only accepts a SessionActivity.
        SessionActivity activity = (SessionActivity)mContext.get();
        if (activity != null)
        {
            
            Intent intent = new Intent(activity, LocationActivity.class);
            // 定位类型为查看地址信息和路线导航
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCATION_TYPE", 2);
            // Stored coordinates are divided by 1e6 and passed as strings. For example, 39904200
            // becomes "39.9042".
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCATION_LAT ",
                String.valueOf(msg.getLocationLatitude() / 1e6));// 确保传入数据的精度
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCATION_LON",
                String.valueOf(msg.getLocationLongitude() / 1e6));
            intent.putExtra("com.mivaro.snmessenger.intent.extra.LOCATION_INFO ", msg.getLocationAddress());
            // 判断是否为阅后即焚的消息
            intent.putExtra("com.mivaro.snmessenger.intent.extra.IS_BURN_MSG", msg.isMsgOfBAR());
            activity.startActivity(intent);
            
        }
        
    }
    
}
