package com.mivaro.snmessenger.duu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.DuuFlowLayout;
import com.mivaro.snmessenger.duu.DuuSessionDetailActivity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.IMMenu;

import java.util.ArrayList;
import java.util.TreeSet;

public class DuuListAdapter extends BaseAdapter {

    private static final String TAG = DuuListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private final ArrayList<DuuMessageBx> mDatas;
    private int mMode;

    public DuuListAdapter(Context context, ArrayList<DuuMessageBx> commentsList, int mode) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDatas = commentsList;
        mMode = mode;
    }

    /**
     * 创建者是服务号时跳转到服务号详情，否则跳转到用户详情
     */
    private void jump2UserInfoBySession(final DuuSessionBean sessionBean) {
        String code = sessionBean.getCreator();
        if (ProtocolUtils.isServiceChatCode(code)) {
            Intent intent = new Intent(mContext, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, code);
            mContext.startActivity(intent);
        } else {
            Jumper.jump2UserInfoActivity(mContext, code);
        }
    }

    private void setNameAndHeader(ImageView mHeader, TextView mNickName, DuuSessionBean sessionBean) {
        Drawable drawableLoading = null, drawableFailed = null;
        String portraitid = null;
        Resources resources = mContext.getResources();
        String nickName = sessionBean.getCreatorNick();
        String createdno = sessionBean.getCreator();
        String employeeCode = "";

        if (ProtocolUtils.isServiceChatCode(createdno)) {//创建者是服务号
            drawableLoading = resources.getDrawable(R.drawable.portrait_service);
            drawableFailed = resources.getDrawable(R.drawable.portrait_service);

            ServiceBx serviceBx = ServiceCache.get(createdno);
            if (serviceBx != null) {
                String tempPort = serviceBx.getServiceBean().getIcon();
                if (!TextUtils.isEmpty(tempPort)) {
                    portraitid = tempPort;
                }
            }
        } else {// 普通用户
            SmallStaffBean staffBean = SmallStaffCache.get(createdno);
            drawableLoading = resources.getDrawable(R.drawable.portrait_default);
            drawableFailed = resources.getDrawable(R.drawable.portrait_default);
            if (staffBean != null) {
                String tempPort = staffBean.getPortraitId();
                nickName = staffBean.getDisplayName();
                employeeCode = staffBean.getEmployeeCode();
                if (!TextUtils.isEmpty(tempPort)) {
                    portraitid = tempPort;
                }
            }
        }

        PictureDisplayer.displayPortrait(mHeader, portraitid, "permanent",
                DownloaderConstant.PictureSize.THUM120X120, drawableLoading, drawableFailed, null);

        if (TextUtils.isEmpty(employeeCode)) {
            mNickName.setText(nickName);
        } else {
            nickName = mContext.getString(R.string.name_employee_code_format, nickName, employeeCode);
            mNickName.setText(nickName);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_duu, null);
            Holder holder = new Holder();
            holder.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.mName = (TextView) convertView.findViewById(R.id.tv_duu_name);
            holder.mAvatar = (ImageView) convertView.findViewById(R.id.iv_duu_avatar);
            holder.mRedPoint = (ImageView) convertView.findViewById(R.id.iv_duu_redpoint);
            holder.mContent = (TextView) convertView.findViewById(R.id.tv_duu_content);
            holder.mNewReply = (TextView) convertView.findViewById(R.id.tv_duu_new_reply_num);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_duu_time);
            holder.mReply = (TextView) convertView.findViewById(R.id.tv_duu_item_reply);
            holder.mMore = (TextView) convertView.findViewById(R.id.tv_duu_item_more);
            holder.mSendTo = (LinearLayout) convertView.findViewById(R.id.ll_send_to);
            holder.mHeader = (RelativeLayout) convertView.findViewById(R.id.rl_header);
            holder.mFlowLayout = (DuuFlowLayout) convertView.findViewById(R.id.duu_flow_layout);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        //数据
        final DuuMessageBx data = mDatas.get(position);
        final DuuSessionBean sessionBean = data.getSession();
        ArrayList<DuuMemberBean> members = data.getMembers();
        final String menuSessionId = sessionBean.getSessionId();
        final boolean isSessionCreator = TextUtils.equals(LoginAccountManager.getAccount().getUid(),
                sessionBean.getCreator());
        final long seqTime = sessionBean.getCreateTime();
        setNameAndHeader(holder.mAvatar, holder.mName, sessionBean);
        if (isSessionCreator) {
            holder.mHeader.setVisibility(View.GONE);
            holder.mSendTo.setVisibility(View.VISIBLE);
            holder.mFlowLayout.setVisibility(View.VISIBLE);
            holder.mFlowLayout.setMembers(members);
        } else {
            holder.mHeader.setVisibility(View.VISIBLE);
            holder.mSendTo.setVisibility(View.GONE);
            holder.mFlowLayout.setVisibility(View.GONE);
        }
        holder.mContent.setText(sessionBean.getBody());
        holder.mTime.setText(String.valueOf(SessionTool.formatDateString(seqTime, true)));
        //未读消息logic
        final boolean isUnreadMessage = sessionBean.isConfirm();
        holder.mRedPoint.setVisibility(isUnreadMessage ? View.GONE : View.VISIBLE);

        final long maxSeq = sessionBean.getMaxSeq();
        final long readSeq = sessionBean.getReadSeq();
        final TreeSet<SequenceRegion> deleteReginonSet = SequenceRegion.getSeqRegionSet(sessionBean.getDeleteRegion());

        int deleteCountInReadSeqs = 0;
        long deleteTotalCount = 0;
        if (null != deleteReginonSet) {
            for (SequenceRegion sequenceRegion : deleteReginonSet) {
                deleteTotalCount += sequenceRegion.getCount();
                if (sequenceRegion.getEndSeq() <= sessionBean.getMaxSeq() && sequenceRegion.getStartSeq() >= sessionBean.getReadSeq()) {
                    // [ignore][del][ ] [ ]
                    deleteCountInReadSeqs += sequenceRegion.getCount();
                } else if (sequenceRegion.getStartSeq() < sessionBean.getReadSeq() && sequenceRegion.getEndSeq() < sessionBean.getReadSeq()) {
                    // [del][ignore][ ] [ ]
                    // ignore
                } else if (sequenceRegion.getStartSeq() < sessionBean.getReadSeq() && sequenceRegion.getEndSeq() >= sessionBean.getReadSeq()) {
                    // [del][ignore][del] [ ]
                    deleteCountInReadSeqs += sequenceRegion.getEndSeq() - sessionBean.getReadSeq() + 1;
                }
            }
        }

        final long realUnreadCount = (maxSeq - readSeq - deleteCountInReadSeqs);
        final long realTotalReplyCount = maxSeq - deleteTotalCount;
        if (realTotalReplyCount >= 100) {
            holder.mReply.setText("99+");
        } else {
            holder.mReply.setText(mContext.getString(R.string.reply_num, realTotalReplyCount));
        }

        holder.mNewReply.setVisibility(realUnreadCount > 0 ? View.VISIBLE : View.GONE);

        //显示新回复的条数
        holder.mNewReply.setText("99+");
        if (realUnreadCount < 100) {
            holder.mNewReply.setText(mContext.getString(R.string.add_symbol, realUnreadCount));
        }

        // 条目点击事件
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, sessionBean.getSessionId());
                mContext.startActivity(intent);
            }
        });
        // "更多"菜单（标记已读、删除、取消）
        holder.mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = mContext.getResources();
                IMMenu menu = new IMMenu(mContext);
                final ArrayList<IMMenu.ChildMenu> arrayList = new ArrayList<>();

                //标记已读
                final IMMenu.ChildMenu mReadTag = new IMMenu.ChildMenu();
                mReadTag.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                mReadTag.setText(resources.getString(R.string.mark_read));
                mReadTag.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DuuReceiptSender.sendConfirm(menuSessionId);
                        //模式为2时还需发送已读
                        if (mMode == 2) {
                            long readSeq = sessionBean.getMaxSeq();
                            long maxSeq = sessionBean.getMaxSeq();
                            if (maxSeq <= sessionBean.getReadSeq()) {
                                return;
                            }
                            DuuReceiptSender.sendRead(menuSessionId, readSeq);
                        }
                    }
                });
                //忽略
                final IMMenu.ChildMenu mDeleteTag = new IMMenu.ChildMenu();
                mDeleteTag.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                mDeleteTag.setText(resources.getString(R.string.ignore));
                mDeleteTag.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menu.dismiss();
                    }
                });
                //删除
                final IMMenu.ChildMenu mIgnoreTag = new IMMenu.ChildMenu();
                mIgnoreTag.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                mIgnoreTag.setText(resources.getString(R.string.delete));
                mIgnoreTag.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DuuReceiptSender.updateCategory(menuSessionId, 1);
                    }
                });
                //取消
                final IMMenu.ChildMenu mCancelTag = new IMMenu.ChildMenu();
                mCancelTag.setTextColor(resources.getColor(R.color.snim_one_level_text_color));
                mCancelTag.setText(resources.getString(R.string.cancel));

                if (mMode == 2) {
                    arrayList.add(mReadTag);
                    arrayList.add(mIgnoreTag);
                } else {
                    if (isSessionCreator) {//发送-删除
                        arrayList.add(mIgnoreTag);
                    } else {//接收-未读-标记已读+删除 接收-已读-删除
                        if (!isUnreadMessage) {//接收-未读
                            arrayList.add(mReadTag);
                            arrayList.add(mIgnoreTag);
                        } else {
                            arrayList.add(mIgnoreTag);
                        }
                    }
                }
                arrayList.add(mCancelTag);
                menu.addChildren(arrayList);
                menu.show();
            }
        });
        //回复
        holder.mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DuuSessionDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, sessionBean.getSessionId());
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_QUICKLY_REPLY, true);
                mContext.startActivity(intent);
            }
        });
        //点击头像进入用户详情
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2UserInfoBySession(sessionBean);
            }
        });

        holder.mFlowLayout.setFlowLayoutItemClick(
                new DuuFlowLayout.OnFlowLayoutItemClick() {

                    @Override
                    public void onFlowLayoutItemClick(String employeeCode) {
                        Jumper.jump2UserInfoActivity(mContext, employeeCode);
                    }
                });

        return convertView;
    }

    public static class Holder {
        private TextView mName;
        private ImageView mAvatar;
        private ImageView mRedPoint;
        private TextView mContent;
        private TextView mNewReply;
        private TextView mTime;
        private TextView mReply;
        private TextView mMore;
        private LinearLayout root;
        public RelativeLayout mHeader;
        public DuuFlowLayout mFlowLayout;
        private LinearLayout mSendTo;

        private Holder() {
        }

    }

}
