/*
 * Builds a full-screen bottom popup that shows meeting action buttons in a grid. Callers register
 * OperateButtonData entries through the addData overloads, which store them in mOperateButtonList
 * keyed by their name string id. The grid adapter reads that same list instance, so new or edited
 * entries appear after notifyDataSetChanged or on the next showAtLocation, which refreshes before
 * showing. Tapping a button runs its listener and, when the entry asks for it, dismisses the
 * popup; tapping the backdrop or the cancel button also dismisses it.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.OneScreenNestedGridView;

/**
 * 会议操作面板
 */
public class MeetingOperatePad {

    private PopupWindow mPopupWindow;
    private Context mContext;

    /**
     * Handed to the adapter by reference, so the objects returned by getDataByNameId are the ones
     * the grid draws. A caller can change one and then call notifyDataSetChanged to redraw it.
     */
    private HashList<Integer, OperateButtonData> mOperateButtonList = new HashList<>();
    private OperateButtonGridAdapter mOperateGridAdapter;

    public MeetingOperatePad(Context context) {
        this.mContext = context;
        initPopUpWindow();
    }

    /**
     * 初始化popUpWindow
     */
    private void initPopUpWindow() {
        //渲染布局
        View mPopupView = LayoutInflater.from(mContext).inflate(R.layout.meeting_operate_bar, null);
        // The popup view fills the screen, so a click that reaches the root rather than a grid
        // item or the cancel button is a tap on the backdrop and closes the pad.
        mPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        //设置gridView.
        OneScreenNestedGridView gridView = mPopupView.findViewById(R.id.grid_view);
        mOperateGridAdapter = new OperateButtonGridAdapter(mOperateButtonList);
        gridView.setAdapter(mOperateGridAdapter);

        //取消按钮
        mPopupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        //加载动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mPopupView.setAnimation(animation);

        //渲染窗口
        mPopupWindow = new PopupWindow(mPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A non-null background lets the PopupWindow handle outside touches and the back key,
        // which, with setOutsideTouchable and setFocusable, makes the pad dismissable without
        // pressing cancel.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置窗口动画
        mPopupWindow.setAnimationStyle(R.style.BottomAnimationStyle);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    }

    public void addData(OperateButtonData data) {
        if (data == null) {
            return;
        }
        // Keyed by the string resource id used as the button's label, so a button is later found
        // by that same id; null entries are ignored above.
        mOperateButtonList.add(Integer.valueOf(data.getNameId()), data);
    }

    /**
     * Passes a boxed Integer label id, whereas the adapter passes an int grid position; returns
     * whatever the list holds for that id.
     */
    public OperateButtonData getDataByNameId(int nameId) {
        return mOperateButtonList.get(Integer.valueOf(nameId));
    }

    public void hidePopUpWindow() {
        mPopupWindow.dismiss();
    }

    public void notifyDataSetChanged() {
        mOperateGridAdapter.notifyDataSetChanged();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mOperateGridAdapter.notifyDataSetChanged();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public class OperateButtonGridAdapter extends BaseAdapter {

        private HashList<Integer, OperateButtonData> mList;

        public OperateButtonGridAdapter(HashList<Integer, OperateButtonData> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.meeting_operate_button_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //use final in inner class
            final OperateButtonData data = mList.get(i);

            holder.icon = (IconText) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon.setText(data.getIcon());
            holder.name.setText(data.getNameId());

            // Only STATE_SELECTED gets the selected look; every other state value, including
            // STATE_NORMAL, is drawn unselected with the unselected background.
            if (data.getState() == OperateButtonData.STATE_SELECTED) {
                holder.name.setSelected(true);
                holder.icon.setSelected(true);
                holder.icon.setBackground(mContext.getResources().getDrawable(R.drawable.meeting_operate_icon_selected_bg));
            } else {
                holder.name.setSelected(false);
                holder.icon.setSelected(false);
                holder.icon.setBackground(mContext.getResources().getDrawable(R.drawable.meeting_operate_icon_unselected_bg));
            }

            // The listener is replaced on each bind, so a recycled cell always acts for the entry
            // now at its position. The entry's own listener runs first, then the pad closes only
            // if isClickDismiss is true.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    data.getOnClickListener().onClick(view);
                    if (data.isClickDismiss()) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            // Hidden entries still count in getCount and keep their slot in the list; only their
            // cell is collapsed with GONE.
            convertView.setVisibility(data.isVisibility() ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    public class ViewHolder {
        public IconText icon;
        public TextView name;
    }

    public void addData(int icon, int NameStringId, int state, boolean clickDismiss, View.OnClickListener listener) {
        OperateButtonData data = new OperateButtonData();
        data.setIcon(icon);
        data.setNameId(NameStringId);
        data.setState(state);
        data.setClickDismiss(clickDismiss);
        data.setOnClickListener(listener);
        addData(data);
    }

    public void addData(int icon, int nameStringId, int state, View.OnClickListener listener) {
        // Convenience form that always dismisses the pad after the button's listener runs.
        addData(icon, nameStringId, state, true, listener);
    }

}
