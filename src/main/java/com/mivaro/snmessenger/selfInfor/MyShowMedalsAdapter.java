/*
 * Shows the user's displayed medals as images in a RecyclerView, loading each picture through
 * PictureDisplayer. Tapping a medal logs a click event and opens BrowserActivity on a detail URL.
 * That URL is built from a format resource, the rewritten medal-detail address, the logged-in
 * account's uid and the medal's user medal id. The list is held by reference, and a null list
 * shows no rows.
 */
package com.mivaro.snmessenger.selfInfor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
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

public class MyShowMedalsAdapter extends RecyclerView.Adapter<MyShowMedalsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<MedalEntity> mShowMedals;

    public MyShowMedalsAdapter(Context context,ArrayList<MedalEntity> showMedals){
        mContext = context;
        mShowMedals = showMedals;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        return mShowMedals == null ? 0 : mShowMedals.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // entity is final, so the click listener created on each bind opens the medal of this
        // row's current binding.
        final MedalEntity entity = mShowMedals.get(position);
        // The same default pendant drawable serves as the placeholder while loading and as the
        // fallback on failure. The image is loaded by the medal's object id at original size.
        Drawable placeDrawable = mContext.getResources().getDrawable(R.drawable.pendant_default);
        Drawable errorDrawable = mContext.getResources().getDrawable(R.drawable.pendant_default);
        //显示勋章图片
        PictureDisplayer.displayPortrait(
                holder.imageView,
                entity.getMedalObjectId(),
                "permanent",
                DownloaderConstant.PictureSize.ORGINAL,
                placeDrawable,
                errorDrawable,
                null
        );
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged on every tap, before the browser screen starts.
                LogReportingManager.getInstance().setCustomClickEvent("4_0_20");
                Intent intent = new Intent(mContext, BrowserActivity.class);
                // The arguments fill format_url_medal_detail in order: base address, account uid,
                // user medal id. They must match its placeholders in number and order.
                String url = String.format(mContext.getResources().getString(R.string.format_url_medal_detail),
                        ServerAddress.rewrite(HttpConstants.URL_HONOR_MEDAL_DETAIL),
                        LoginAccountManager.getAccount().getUid(),
                        entity.getUserMedalId());
                intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                intent.putExtra("from", 4);
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_medals_item,viewGroup,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.medal_image);
        }
    }


}
