/*
 * Binds Duu search hits into item_duu_search rows of a RecyclerView, showing each session's body,
 * formatted create time, creator name and portrait. Creator details come from SmallStaffCache when
 * it has an entry. Otherwise the session's stored creator nick is used, with no portrait or
 * employee code. Tapping the portrait opens the creator's profile: the service-number detail
 * screen or the user info screen, depending on the creator id. Tapping the row opens the session
 * detail.
 */
package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.DuuSessionDetailActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;

public class DuuSearchListAdapter extends RecyclerView.Adapter<DuuSearchListAdapter.Holder> {
    private final Context mContext;
    /**
     * The caller's list is kept by reference; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<DuuMessageBx> mDuuMessages;

    public DuuSearchListAdapter(Context context, ArrayList<DuuMessageBx> duuMessages) {
        mContext = context;
        mDuuMessages = duuMessages;
    }

    /**
     * Child views are looked up once, when RecyclerView creates the holder, and then reused on
     * every bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout mRoot;
        private ImageView mImageview;
        private TextView mName;
        private TextView mContent;
        private TextView mTime;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mRoot = (RelativeLayout) itemView.findViewById(R.id.root);
            mImageview = (ImageView) itemView.findViewById(R.id.iv_user_header);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * A creator id recognised as a service chat code opens the service-number detail screen, with
     * the code passed as an extra. Any other creator id goes to Jumper's user info screen.
     */
    private void jump2UserInfoBySession(DuuSessionBean duuMessageSimple) {
        String creator = duuMessageSimple.getCreator();
        if (ProtocolUtils.isServiceChatCode(creator)){

            Intent intent = new Intent(mContext, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, creator);
            mContext.startActivity(intent);
        }
        else {
            Jumper.jump2UserInfoActivity(mContext, creator);
        }
    }

    @Override
    public int getItemCount() {
        return mDuuMessages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DuuMessageBx duuMessageBx = mDuuMessages.get(position);
        final DuuSessionBean duuMessageSimple = duuMessageBx.getSession();
        String content = duuMessageSimple.getBody();
        holder.mContent.setText(content);

        long createTime = duuMessageSimple.getCreateTime();
        String formatTime = String.valueOf(SessionTool.formatDateString(createTime, true));
        holder.mTime.setText(formatTime);

        // The cache lookup decides the name, the portrait and the employee code. A miss leaves the
        // portrait null and the code empty.
        SmallStaffBean staffBean = SmallStaffCache.get(duuMessageSimple.getCreator());

        String nick;

        // The empty default makes a cache miss, or a staff entry without a code, fall through to
        // the plain nick below.
        String employeeCode = "";

        String headerPortrait = null;
        if (null == staffBean) {
            nick = duuMessageSimple.getCreatorNick();
        } else {
            nick = staffBean.getDisplayName();
            headerPortrait = staffBean.getPortraitId();
            employeeCode = staffBean.getEmployeeCode();
        }

        if (!TextUtils.isEmpty(headerPortrait)) {
            Resources resources = mContext.getResources();
            Drawable headDefault = resources.getDrawable(R.drawable.portrait_default);
            Drawable defaultHead = resources.getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.mImageview, headerPortrait, "permanent",
                    DownloaderConstant.PictureSize.THUM120X120,
                    headDefault, defaultHead, null);
        } else {
            holder.mImageview.setImageResource(R.drawable.portrait_default);
        }

        // With an employee code, the name is built from nick and code through the
        // name_employee_code_format string.
        if (TextUtils.isEmpty(employeeCode)){
            holder.mName.setText(nick);
        }
        else {
            holder.mName.setText(mContext.getString(R.string.name_employee_code_format,nick,employeeCode));
        }
        // Both listeners are set again on each bind so that a recycled holder acts on its current
        // session.
        holder.mImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2UserInfoBySession(duuMessageSimple);
            }

        });

        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, duuMessageSimple.getSessionId());
                mContext.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated against parent with attachToRoot false. The parent's layout params
        // then apply, while RecyclerView attaches the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duu_search, parent, false);
        return new Holder(inflate);
    }
}
