/*
 * RecyclerView adapter that shows a user's medals as images and opens a medal detail page in
 * BrowserActivity when one is tapped. Each bound item loads its picture by the medal's object id.
 * It also gets a click listener that logs a click event and builds the detail URL from the shown
 * user's id and that medal's user medal id.
 */
package com.mivaro.snmessenger.memberinfor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

public class ContactShowMedalsAdapter extends RecyclerView.Adapter<ContactShowMedalsAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<MedalEntity> mShowMedals;
    private final String mUserId;

    public ContactShowMedalsAdapter(Context context, ArrayList<MedalEntity> medals, String showUserid) {
        mContext = context;
        mShowMedals = medals;
        mUserId = showUserid;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound and get is never reached.
        return mShowMedals == null ? 0 : mShowMedals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int postion) {
        MedalEntity medalEntity = mShowMedals.get(postion);
        // The same placeholder resource serves as both the loading image and the failure image.
        Drawable defaultLoading = mContext.getResources().getDrawable(R.drawable.pendant_default);
        Drawable defaultPic = mContext.getResources().getDrawable(R.drawable.pendant_default);
        PictureDisplayer.displayPortrait(viewHolder.imageView, medalEntity.getMedalObjectId(),
                "permanent", DownloaderConstant.PictureSize.ORGINAL, defaultLoading, defaultPic, null);

        // A new listener is set on every bind and captures this position's medalEntity, so a
        // recycled holder always opens the medal it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 埋点
                LogReportingManager.getInstance().setCustomClickEvent("4_0_20");
                //跳转勋章详情
                Intent intent = new Intent(mContext, BrowserActivity.class);
                String url = mContext.getResources().getString(R.string.format_url_medal_detail);
                // The format resource is filled with three values in order: the rewritten medal
                // detail base URL, mUserId, then the user medal id.
                intent.putExtra(EventUtils.EXTRA_LINK_URL, String.format(url, ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_DETAIL), mUserId, medalEntity.getUserMedalId()));
                intent.putExtra("from", 4);
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so that layout params from the item layout apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_medals_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.medal_image);
        }

    }
}
