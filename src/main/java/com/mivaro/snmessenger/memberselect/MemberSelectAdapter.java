/*
 * Binds a list of staff members to multi-choice rows, each with a portrait, a name and a checkbox,
 * and passes taps to the owner of the selection. The Context given to the constructor also serves
 * as both listeners. If it implements MemberSelectCallback, it is asked to apply each selection
 * change. If it implements Callback, it supplies each row's checked state at bind time. The
 * adapter keeps no selection of its own, and members whose jid is in the excluded list get a
 * disabled checkbox and ignore row taps.
 */
package com.mivaro.snmessenger.memberselect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理成员选取的adapter
 * */
public class MemberSelectAdapter extends BaseAdapter {
    private List<SmallStaffBean> mSmallStaffBeans;
    /**
     * Jids that cannot be toggled. This is the adapter's own list, filled from the constructor
     * argument, so it is never null, and later changes to the caller's list do not reach it.
     */
    private ArrayList<String> mExceptJids = new ArrayList<>();
    private MemberSelectCallback mMemberSelectCallBack;
    private Callback mAdapterCallback;
    private Context mContext;

    public interface Callback{
        /**
         * 返回staffBean是否已经被选择
         * @param staffBean 成员信息
         * @return 成员是否已经被选择
         * */
        boolean memberIsChecked(SmallStaffBean staffBean);
    }

    public MemberSelectAdapter(List<SmallStaffBean> smallStaffBeans, Context context, ArrayList<String> exceptJids) {
        mContext = context;
        mSmallStaffBeans = smallStaffBeans;
        if (exceptJids != null && !exceptJids.isEmpty()){
            mExceptJids.addAll(exceptJids);
        }
        // Both callbacks are optional. When the context implements neither, rows still render, but
        // a tap changes nothing beyond the checkbox's own toggle.
        if (context instanceof MemberSelectCallback){
            mMemberSelectCallBack = (MemberSelectCallback) context;
        }
        if (context instanceof Callback){
            mAdapterCallback = (Callback)context;
        }
    }

    @Override
    public int getCount() {
        return mSmallStaffBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mSmallStaffBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SmallStaffBean smallStaffBean = mSmallStaffBeans.get(position);
        final ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.latest_contacts_list_multi_choice_item,
                    null);
            holder = new ViewHolder();
            holder.headIcon = (CircleView) convertView.findViewById(R.id.user_header);
            holder.sessionName = (TextView) convertView.findViewById(R.id.session_title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            convertView.setTag(holder);
        }

        // Rebinding resets the checkbox from the owner, because a recycled row still shows the
        // state of the member it held before.
        if (mAdapterCallback != null) {
            holder.checkBox.setChecked(mAdapterCallback.memberIsChecked(smallStaffBean));
        }
        holder.checkBox.setEnabled(!mExceptJids.contains(smallStaffBean.getJid()));
        // Listeners are replaced on every bind so they capture this position's member. A CheckBox
        // has already toggled itself when its listener runs, so isChecked() is the requested
        // state, and a refusal undoes it. Example: an unchecked box is tapped and becomes checked;
        // selectMember(bean, true) returns false; the box is set back to unchecked.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMemberSelectCallBack == null){
                    return;
                }
                if (!mMemberSelectCallBack.selectMember(smallStaffBean,holder.checkBox.isChecked())){
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
        final String jid = smallStaffBean.getJid();
        // A tap on the row body does not toggle the box, so the requested state is the inverse of
        // the current one, and the box flips only after the owner accepts. The excluded-jid check
        // is repeated here because disabling the checkbox does not block clicks on the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExceptJids.contains(jid)){
                    return;
                }
                if (mMemberSelectCallBack == null){
                    return;
                }
                if (mMemberSelectCallBack.selectMember(smallStaffBean,!holder.checkBox.isChecked())){
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
        holder.sessionName.setText(smallStaffBean.getName());
        holder.headIcon.setDrawRectangle(false);

        // An empty portrait id sets the default image directly, which also clears a portrait left
        // on a recycled row. Otherwise PictureDisplayer loads it, using the default as both
        // placeholder and fallback.
        String url = smallStaffBean.getPortraitId();
        if (!TextUtils.isEmpty(url)) {
            Drawable splashDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            Drawable notFoundDrawable = mContext.getResources().getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(holder.headIcon, url, "permanent", DownloaderConstant.PictureSize
                    .THUM120X120, splashDrawable, notFoundDrawable, null);
        } else {
            holder.headIcon.setImageResource(R.drawable.portrait_default);
        }
        return convertView;
    }

    public class ViewHolder {
        private CircleView headIcon;
        private TextView sessionName;
        private CheckBox checkBox;

        private ViewHolder() {}
    }
}
