/*
 * Displays a session's members as a flow of chips that show nickname and confirm state: up to five
 * member chips, plus one summary chip when there are more. The constructor inflates six reusable
 * item views once. setMembers clears the flow and adds back the views it needs, and clicking a
 * member chip reports that member's jid through OnFlowLayoutItemClick.
 */
package com.mivaro.snmessenger.duu;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.FlowLayout;

import java.util.ArrayList;

public class DuuFlowLayout extends FrameLayout {
    private FlowLayout mFlowView;
    private Context mContext;
    /**
     * Pool of MEMBER_LIMIT_SIZE + 1 item views. Indices 0 to 4 are member chips, and index 5 is
     * the summary chip.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private OnFlowLayoutItemClick onFlowLayoutItemClick;
    private static final int MEMBER_LIMIT_SIZE = 5;
    private static final int MAX_TEXT_LENGTH = 10;

    public DuuFlowLayout(Context context) {
        this(context, null);
    }

    public void setFlowLayoutItemClick(OnFlowLayoutItemClick onFlowLayoutItemClick) {
        this.onFlowLayoutItemClick = onFlowLayoutItemClick;
    }

    /**
     * The unconfirmed count covers all members, not just the five shown. A null entry still uses
     * up its index, so fewer than five chips may appear. For example, 8 members with 3 unconfirmed
     * give five chips plus a summary built from 8 and 3.
     */
    public void setMembers(final ArrayList<DuuMemberBean> memberBeanList) {
        mFlowView.removeAllViews();
        if (memberBeanList == null) {
            return;
        }
        int unConfirmNum = 0;
        for (int i = 0; i < memberBeanList.size(); i++) {
            DuuMemberBean bean = memberBeanList.get(i);
            if (bean == null) {
                continue;
            }
            if (!bean.isConfirm()) {
                unConfirmNum++;
            }
            if (i < MEMBER_LIMIT_SIZE) {
                View itemView = mViews.get(i);
                TextView textView = itemView.findViewById(R.id.content_text);
                // Caps the displayed nickname at 10 characters.
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
                textView.setText(bean.getNickName());
                textView.setSelected(bean.isConfirm());
                IconText iconText = itemView.findViewById(R.id.content_icon);
                iconText.setSelected(bean.isConfirm());
                iconText.setText(bean.isConfirm() ? R.string.ttf_circle_checkbox1_on_sloid : R.string.ttf_circle_checkbox1_off);
                mFlowView.addView(itemView);
                Log.i("TAG","setMembers: "+bean.getSessionId());
                // Replaces any earlier listener on this pooled view. The lambda captures this
                // call's bean.
                itemView.setOnClickListener(view -> {
                    if (null != onFlowLayoutItemClick) {
                        onFlowLayoutItemClick.onFlowLayoutItemClick(bean.getJid());
                    }
                });
            }
        }

        // the extra view summarises the total and unconfirmed member counts
        if (memberBeanList.size() > MEMBER_LIMIT_SIZE) {
            View itemView = mViews.get(MEMBER_LIMIT_SIZE);
            TextView textView = itemView.findViewById(R.id.content_text);
            String text = String.format(mContext.getResources().getString(R.string.format_duu_flow), memberBeanList.size(), unConfirmNum);
            String textNum = String.format(mContext.getResources().getString(R.string.format_duu_flow_num), memberBeanList.size());
            // If every member has confirmed, only the total-count format is used.
            textView.setText(unConfirmNum == 0 ? textNum : text);
            IconText iconText = itemView.findViewById(R.id.content_icon);
            iconText.setVisibility(GONE);
            mFlowView.addView(itemView);
        }
    }

    public DuuFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuuFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.duu_flow_layout, this, true);
        mFlowView = root.findViewById(R.id.duu_flow);
        // Uses <= so that six views are created: five for members and one for the summary.
        for (int i = 0; i <= MEMBER_LIMIT_SIZE; i++) {
            mViews.add(LayoutInflater.from(mContext).inflate(R.layout.duu_flow_content_layout, null));
        }


    }

    public interface OnFlowLayoutItemClick {
        void onFlowLayoutItemClick(String id);
    }

}
