/*
 * Shows workbench apps in a RecyclerView grid built from one flat list in which group title rows
 * and app or group icons sit in display order, with an optional header view placed before the
 * first row. getItemViewType turns each adapter position into a header, group-title or child type,
 * and MySpanSizeLookUp uses those types so that titles and the header take a full row while
 * children take one cell. onBindViewHolder fills each row, using the edit flag to choose between
 * normal taps and long presses and the add or delete buttons shown in edit mode. Every click is
 * passed to the OperatorListener given to the constructor.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * In a four-column grid, a span of 4 gives a group title or the header a whole row, and a span
     * of 1 lets four apps share a row.
     */
    private static final int GROUP_OR_HEADER_SPAN_COUNT = 4; // group和header的跨度
    private static final int CHILD_SPAN_COUNT = 1; // 普通app的跨度
    /**
     * Has the same value as GROUP_OR_HEADER_SPAN_COUNT, so a full-width row covers every column of
     * a grid built with this count.
     */
    public static final int GRID_SPAN_COUNT = 4;

    private Context mContext;
    /**
     * Holds group titles and child items in display order; the header is not part of it, so when a
     * header is set, data index = adapter position - 1.
     */
    private ArrayList<WorkbenchAppBaseBean> mDataList;
    /**
     * Only the values are read here, through containsValue, as data-list indexes of title rows;
     * the keys are not used. containsValue scans the whole map on each call.
     */
    private HashMap<Integer, Integer> mGroupIndexMap; // 分组数据的位置和分组位置，包含第0组
    /**
     * Keyed by app code for apps and by id for group icons; if a key is present, edit mode shows
     * the delete icon, otherwise the add icon.
     */
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap; //用[常用应用]字样选择已添加的appcode
    private boolean mEditable;
    private boolean mShowRedMark;
    /**
     * Has an effect only together with mEditable: the group title's more-app arrow appears only
     * when both are true.
     */
    private boolean mJump;
    private OperatorListener mListener;
    private View mHeaderView;

    /**
     * Keeps the given list and maps as references, so later changes to them show on the next bind.
     */
    public AppGridAdapter(Context context, ArrayList<WorkbenchAppBaseBean> dataList, HashMap<Integer, Integer> groupMapping,
                          HashMap<String, WorkbenchAppBaseBean> popularMap, boolean editable, boolean showRedMark, boolean mJump,
                          OperatorListener listener) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mGroupIndexMap = groupMapping;
        this.mPopularMap = popularMap;
        this.mEditable = editable;
        this.mShowRedMark = showRedMark;
        this.mJump = mJump;
        this.mListener = listener;
    }

    /**
     * header+group+child
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_HEADER = 2;

    /**
     * The header takes position 0 and moves every other position down by one before the group
     * lookup; e.g. with a header, position 5 checks data index 4, and if 4 is a value in
     * mGroupIndexMap it is a title row. With a null map every row is a child.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            position--;
        }
        return mGroupIndexMap != null && mGroupIndexMap.containsValue(position) ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still gives one row when a header is set.
        int count = mDataList == null ? 0 : mDataList.size();
        return mHeaderView != null ? count+1 : count;
    }

    public boolean hasHeaderView() {
        return mHeaderView != null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the same type that was used to create the holder, so the casts below
        // match the holder class from onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            //header header自己管理
            return;
        }
        // Same header shift as in getItemViewType, so the type and the data come from the same
        // list entry.
        int dataIndex = position;
        if (mHeaderView != null) {
            dataIndex = position - 1;
        }
        final WorkbenchAppBaseBean dataBean = mDataList.get(dataIndex);
        if (viewType == TYPE_GROUP) {
            // 显示组
            final WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean)dataBean;
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.groupName.setText(groupBean.getName());
            if (mEditable && mJump) {//编辑状态下可跳转
                groupViewHolder.moreApp.setVisibility(View.VISIBLE);
                groupViewHolder.moreApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickHead(groupBean);
                    }
                });
            } else {
                groupViewHolder.moreApp.setVisibility(View.GONE);
            }
        } else {
            //显示child
            final ChildViewHolder childViewHolder = (ChildViewHolder) holder;
            // Reset on every bind because holders are recycled and could still carry an earlier
            // visibility.
            childViewHolder.recommend.setVisibility(View.GONE);     //隐藏推荐应用的图标
            if (dataBean instanceof WorkbenchAppBean) {
                //app
                final WorkbenchAppBean appBean = (WorkbenchAppBean) dataBean;
                childViewHolder.appIcon.setDrawRectangle(true);  //增加bitmap特殊处理
                childViewHolder.appName.setText(appBean.getName());
                WorkbenchAppTools.setAppIcon(childViewHolder.appIcon, appBean.getIcon(), appBean.getAppCode());

                // The icon's own click and long-click listeners are cleared, so in edit mode only
                // the edit icon reacts, sending the app to editApp.
                if (mEditable) {
                    childViewHolder.appIcon.setOnLongClickListener(null);
                    childViewHolder.appIcon.setOnClickListener(null);
                    childViewHolder.editIcon.setVisibility(View.VISIBLE);
                    if (mPopularMap != null && mPopularMap.containsKey(appBean.getAppCode())) {
                        //已添加，显示删除图标
                        childViewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                    } else {
                        //未添加，显示添加图标
                        childViewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                    }
                    //添加，删除处理
                    childViewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.editApp(appBean);
                        }
                    });
                } else {
                    childViewHolder.editIcon.setVisibility(View.GONE);
                    childViewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mEditable is always false in this branch.
                            mListener.onClickApp(appBean,mEditable);
                        }
                    });
                    childViewHolder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return mListener.longClickApp(childViewHolder.appIcon, appBean);
                        }
                    });
                    // appcode为iapp100/iapp108时需要动态更新notify_num
                    if (TextUtils.equals("iapp100", appBean.getAppCode()) || TextUtils.equals("iapp108", appBean.getAppCode())) {
                        WorkbenchAppTools.setDynamicNotifyNum(childViewHolder.notifyNum);
                    } else {
                        childViewHolder.notifyNum.setVisibility(View.GONE);
                    }
                    //设置红点
                    childViewHolder.redMark.setVisibility(mShowRedMark && appBean.isRedMark()
                            && childViewHolder.notifyNum.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
            } else if (dataBean instanceof WorkbenchAppGroupBean) {
                //组
                childViewHolder.appIcon.setOnClickListener(null);
                final WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) dataBean;
                childViewHolder.appIcon.setDrawRectangle(true);  //增加bitmap特殊处理
                childViewHolder.appName.setText(groupBean.getName());
                // The icon is keyed by the group id where apps use the app code.
                WorkbenchAppTools.setAppIcon(childViewHolder.appIcon, groupBean.getIcon(), groupBean.getId());

                // Outside edit mode a group icon never shows the edit icon, red dot or count.
                if (!mEditable) {
                    //非编辑模式
                    childViewHolder.editIcon.setVisibility(View.GONE);
                    childViewHolder.redMark.setVisibility(View.GONE);
                    childViewHolder.notifyNum.setVisibility(View.GONE);
                    childViewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onClickApp(groupBean,mEditable);
                        }
                    });
                    childViewHolder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return mListener.longClickApp(childViewHolder.appIcon, groupBean);//长按切换至编辑模式
                        }
                    });
                } else {
                    // 点击分组项可跳转分组子页面
                    childViewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onClickApp(groupBean,mEditable);
                        }
                    });

                    childViewHolder.appIcon.setOnLongClickListener(null);
                    childViewHolder.editIcon.setVisibility(View.VISIBLE);
                    // 用[常用应用]字样选择已添加的分组
                    if (mPopularMap != null && groupBean.getId() != null && mPopularMap.containsKey(groupBean.getId())) {
                        //已添加，显示删除图标
                        childViewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                    } else {
                        //未添加，显示添加图标
                        childViewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                    }
                    //添加，删除处理
                    childViewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.editApp(groupBean);
                        }
                    });
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The header reuses GroupViewHolder around the single mHeaderView instead of inflating a
        // layout.
        if (viewType == TYPE_HEADER) {
            return new GroupViewHolder(mHeaderView);
        } else if (viewType == TYPE_GROUP) {
            // Inflated without attaching to the parent; RecyclerView attaches item views itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.workbench_group_title_item, parent, false);
            return new GroupViewHolder(view);
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.workbench_base_app_item, parent, false);
        return new ChildViewHolder(view);
    }

    /**
     * Calls no notify method, yet it changes getItemCount and moves every position by one.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    /**
     * 对应每个Child的ViewHolder
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private CircleView appIcon; // app的图标
        private View appIconBackground;
        private TextView appName; // app的名字
        private TextView notifyNum; // app的消息提醒数
        private ImageView redMark; //app小红点
        private ImageView editIcon; // 编辑图标,只有编辑模式下才会显示
        private View recommend; //推荐应用

        public ChildViewHolder(View view) {
            super(view);
            appIcon = (CircleView) view.findViewById(R.id.base_app_icon);
            appIconBackground = view.findViewById(R.id.app_icon_background);
            appName = (TextView) view.findViewById(R.id.base_app_name);
            notifyNum = (TextView) view.findViewById(R.id.notify_num);
            redMark = (ImageView) view.findViewById(R.id.img_red_mark);
            editIcon = (ImageView) view.findViewById(R.id.edit_icon);
            recommend = view.findViewById(R.id.img_red_hot);        //推荐应用
        }
    }

    /**
     * 对应每个group的ViewHold
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public TextView groupName; // 显示分组名字的TextView
        public View moreApp; // 每个分组都有一个更多的应用箭头

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            // For the header the lookups are skipped and groupName and moreApp stay null;
            // onBindViewHolder returns before touching them.
            if (itemView == mHeaderView) {
                return;
            }
            groupName = itemView.findViewById(R.id.group_name);
            moreApp = itemView.findViewById(R.id.more_app);
        }
    }

    /**
     * 显示编辑的点击处理
     */
    public interface OperatorListener {

        /**
         * app的点击事件
         * editable : true 编辑态
         */
        boolean onClickApp(WorkbenchAppBaseBean app,boolean editable);

        /**
         * app的编辑添加删除的处理
         */
        boolean editApp(WorkbenchAppBaseBean app);

        /**
         * app的长按操作的处理
         *
         * @param appIcon 要形成的view来做动画
         * @param app     应用信息，用于长按弹窗时的判断逻辑
         * @return true 处理了，false表示没有处理
         */
        boolean longClickApp(View appIcon,WorkbenchAppBaseBean app);


        /**
         * 点击分组标题事件
         *
         * @param groupBean 应用组信息
         * @return true 处理了，false表示没有处理
         */
        boolean onClickHead(WorkbenchAppGroupBean groupBean);
    }

    /**
     * Reads types through the adapter's getItemViewType and compares them with AppGridAdapter's
     * constants, so its sizes fit only adapters that use those types.
     */
    public static class MySpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        private RecyclerView.Adapter adapter;
        public MySpanSizeLookUp(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int position) {
            // E.g. with a header, position 0 gets 4 spans, a title row gets 4, and every app or
            // group icon gets 1.
            int viewType = adapter.getItemViewType(position);
            return viewType == TYPE_GROUP || viewType == TYPE_HEADER ? GROUP_OR_HEADER_SPAN_COUNT : CHILD_SPAN_COUNT;
        }
    }
}
