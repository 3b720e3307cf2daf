/*
 * Builds one cell showing a selected member's portrait; the constructor inflates the cell and
 * starts the portrait load in one step. If the context or the staff bean is null, init returns
 * before inflating, and the cell stays an empty layout.
 */
package com.mivaro.snmessenger.ding.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

/**
 * 已选人列表 向上展开小方格中单个item
 */
public class SendMemberItem extends RelativeLayout {

    public SendMemberItem(Context context,SmallStaffBean staffBean){
        super(context);
        init(context,staffBean);
    }
    private void init(Context context, SmallStaffBean staffBean){
        // Returns early without inflating, so a null bean yields a blank cell rather than a crash.
        if (context==null||staffBean == null){
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.ding_select_member_item,this,true);
        //人员头像
        CircleView headerImg = findViewById(R.id.member_picture);
        String photo = staffBean.getPortraitId();
        // An empty portrait id shows the default image with no download; otherwise
        // PictureDisplayer fetches the 120x120 thumbnail.
        if (TextUtils.isEmpty(photo)){
            headerImg.setImageResource(R.drawable.portrait_default);
        }else {
            // Placeholder drawables come from the application context, not the context passed in.
            Drawable loadingDrawble = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            Drawable errorDrawble = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_default);
            //获取并设置头像,未拿到头像则使用默认头像
            PictureDisplayer.displayPortrait(headerImg, photo, "permanent", DownloaderConstant.PictureSize.THUM120X120, loadingDrawble, errorDrawble, null);
        }
    }

}
