/*
 * Binds a list of workbench entries (single apps, app groups and folders) into a RecyclerView
 * grid, with an optional "+" tile after the last entry. getItemCount and getItemViewType decide
 * how many slots exist and which layout each uses; onCreateViewHolder inflates either the folder
 * layout or the shared app layout, and onBindViewHolder fills it according to the bean's class.
 * Three pieces of shared state steer binding: the edit flag, the red-mark flag and the popular
 * map. Clicks, edits and long presses are all sent to one listener.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作台应用适配器
 */
public class WorkbenchAppBaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 工作台应用Item点击监听器
    private OnWorkbenchAppBaseBeanListener mItemClickListener;

    // 工作台应用数据
    private ArrayList<WorkbenchAppBaseBean> mData = new ArrayList<>();

    // 常用的map
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap = new HashMap<>();

    // 上下文
    private Context mContext;

    // 是否为编辑状态
    private boolean mEditable;

    // 是否显示角标
    private boolean mShowRedMark;

    // 是否在末尾显示“+”图标
    private boolean mShowAddIcon = false;

    /**
     * 构造方法（不显示末尾的“+”图标）
     *
     * @param context              上下文
     * @param data                 数据
     * @param isEditable           是否为编辑状态
     * @param showRedMark          是否显示角标
     * @param itemClickListener    Item点击监听器
     */
    public WorkbenchAppBaseRecyclerViewAdapter(Context context, ArrayList<WorkbenchAppBaseBean> data,
                                        boolean isEditable, boolean showRedMark, OnWorkbenchAppBaseBeanListener itemClickListener) {
        // Delegates with showAddIcon set to false, so no "+" slot is added.
        this(context, data, isEditable, showRedMark, itemClickListener, false);
    }

    /**
     * 构造方法
     *
     * @param context              上下文
     * @param data                 数据
     * @param isEditable           是否为编辑状态
     * @param showRedMark          是否显示角标
     * @param itemClickListener    Item点击监听器
     * @param showAddIcon      是否在末尾显示“+”图标
     */
    public WorkbenchAppBaseRecyclerViewAdapter(Context context, ArrayList<WorkbenchAppBaseBean> data,
                                        boolean isEditable, boolean showRedMark, OnWorkbenchAppBaseBeanListener itemClickListener, boolean showAddIcon) {
        mContext = context;
        // The adapter keeps the caller's list object itself rather than a copy, so setData later
        // clears and refills that same list.
        mData = data;
        mEditable = isEditable;
        mShowRedMark = showRedMark;
        mItemClickListener = itemClickListener;
        mShowAddIcon = showAddIcon;
    }

    /**
     * viewHolder设置
     *
     * @param viewHolder ViewHolder
     * @param position   位置
     */
    private void viewHolderSettings(ViewHolder viewHolder, int position) {
        // Each listener below captures this bean, and the next bind of the holder replaces the
        // listeners, so a recycled row never reports a stale item.
        final WorkbenchAppBaseBean data = mData.get(position);
        viewHolder.appIcon.setDrawRectangle(true);   // 图片绘制成圆角矩形
        viewHolder.appName.setText(data.getName());  // 设置title（应用名称）
        // Holders are recycled, so both badges are reset to GONE before the type-specific code
        // decides whether to show them again.
        viewHolder.redMark.setVisibility(View.GONE); // 默认不显示小红点
        viewHolder.notifyNum.setVisibility(View.GONE); // 默认不显示通知消息个数

        /**
         * 编辑图标的点击事件
         */
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemEdit(data);
                }
            }
        });

        /**
         * 应用的点击事件
         */
        viewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(data);
                }
            }
        });

        /**
         * 长按item监听器，仅在非编辑状态下生效
         */
        viewHolder.appIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In edit mode this returns false, so the long press is not consumed and no
                // long-click callback reaches the listener.
                if (!mEditable && mItemClickListener != null) {
                    mItemClickListener.onItemLongClick(data);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 设置末尾“+”图标的ViewHolder
     */
    private void viewHolderSettingsForAddIcon(ViewHolder viewHolder) {
        viewHolder.appIcon.setDrawRectangle(true);   // 图片绘制成圆角矩形
        // Every view the app rows may have changed is reset here, because this holder may have
        // been recycled from an app row.
        viewHolder.appIcon.setImageResource(R.drawable.add_popular_icon); // 显示加号应用图标
        viewHolder.appName.setText(R.string.add_common);  // 设置app title
        viewHolder.redMark.setVisibility(View.GONE); // 添加应用不显示小红点
        viewHolder.notifyNum.setVisibility(View.GONE); // 通知个数
        viewHolder.editIcon.setVisibility(View.GONE);
        viewHolder.recommend.setVisibility(View.GONE);  // "推荐"图标

        /**
         * 应用的点击事件
         */
        viewHolder.appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The "+" tile reports through onItemLongClick with a null bean, so any
                    // listener used with showAddIcon must accept null there.
                    mItemClickListener.onItemLongClick(null);
                }
            }
        });

        // Clears any long-click listener left on the icon by an app row this holder showed before.
        viewHolder.appIcon.setOnLongClickListener(null);
    }

    @Override
    public int getItemCount() {
        // With the "+" tile an extra slot is counted even when there is no data. For example, 5
        // beans give 6, and a null list gives 1.
        if (mShowAddIcon) {
            if (mData != null) {
                return mData.size() + 1;
            }
            return 1;
        }

        if (null == mData) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The "+" tile always sits in the last slot. With 5 beans, position 5 returns type 3 and
        // positions 0 to 4 use each bean's own type.
        if (mShowAddIcon && position == getItemCount() - 1) {
            return 3;
        }

        return mData.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same last-slot test as getItemViewType, so the "+" tile is bound into the plain app
        // holder that type 3 was created with.
        if (mShowAddIcon && position == getItemCount() - 1) {
            viewHolderSettingsForAddIcon((ViewHolder) holder);
            return;
        }

        WorkbenchAppBaseBean data = mData.get(position);
        if (data instanceof WorkbenchAppBean) {
            ViewHolder viewHolder = (ViewHolder)holder;
            // The shared setup runs first, so the branch below only sets what differs between
            // normal and edit mode.
            viewHolderSettings(viewHolder, position);

            WorkbenchAppBean bean = (WorkbenchAppBean) data;
            if (!mEditable) {
                viewHolder.editIcon.setVisibility(View.GONE);
                if (bean.isRecommend()) {    // 推荐角标
                    viewHolder.recommend.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.recommend.setVisibility(View.GONE);
                }

                // 设置动态通知消息个数
                if (TextUtils.equals("iapp100", bean.getAppCode())
                        || TextUtils.equals("iapp108", bean.getAppCode())) {
                    WorkbenchAppTools.setDynamicNotifyNum(viewHolder.notifyNum);
                }

                // 没有显示通知消息个数时才去显示小红点
                if (mShowRedMark && bean.isRedMark() && viewHolder.notifyNum.getVisibility() == View.GONE) {
                    viewHolder.redMark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.redMark.setVisibility(View.GONE);
                }
            } else {
                // "推荐"图标
                viewHolder.recommend.setVisibility(View.GONE);

                viewHolder.editIcon.setVisibility(View.VISIBLE);

                // Apps are looked up in the popular map by app code. A hit shows the delete image
                // and a miss shows the add image.
                if (mPopularMap.containsKey(bean.getAppCode())) {
                    viewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                } else {
                    viewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                }
            }
            // 给应用设置Icon
            WorkbenchAppTools.setAppIcon(viewHolder.appIcon, bean.getIcon(), bean.getAppCode());

        } else if (data instanceof WorkbenchAppGroupBean) {
            ViewHolder viewHolder = (ViewHolder)holder;
            viewHolderSettings(viewHolder, position);

            WorkbenchAppGroupBean bean = (WorkbenchAppGroupBean) data;
            viewHolder.recommend.setVisibility(View.GONE);
            if (mEditable) {
                viewHolder.editIcon.setVisibility(View.VISIBLE);
                // Groups are looked up in the popular map by id, not by app code.
                if (mPopularMap.containsKey(bean.getId())) {
                    viewHolder.editIcon.setImageResource(R.drawable.workbench_app_delete);
                } else {
                    viewHolder.editIcon.setImageResource(R.drawable.workbench_app_add);
                }
            } else {
                viewHolder.editIcon.setVisibility(View.GONE);
                // 设置小红点
                if (mShowRedMark && bean.isRedMark()) {
                    viewHolder.redMark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.redMark.setVisibility(View.GONE);
                }
            }

            // 给应用设置Icon
            WorkbenchAppTools.setAppIcon(viewHolder.appIcon, bean.getIcon(), bean.getId());
        } else if (data instanceof WorkbenchAppFolderBean) {
            // This cast holds only if folder beans report view type 2, the one type
            // onCreateViewHolder inflates as a folder. Any other type gives a plain ViewHolder and
            // the cast fails.
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            viewHolder.folderIcon.setFolderBean((WorkbenchAppFolderBean) data);

            // 点击事件
            viewHolder.folderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(data);
                    }
                }
            });

            // 长按监听器，仅在非编辑状态下生效
            viewHolder.folderIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // As with apps, a long press on a folder is consumed only outside edit mode.
                    if (!mEditable && mItemClickListener != null) {
                        mItemClickListener.onItemLongClick(data);
                        return true;
                    }
                    return false;
                }
            });

            viewHolder.folderName.setText(data.getName());
            viewHolder.mNotifyNum.setVisibility(View.GONE);  // 文件夹不显示通知消息个数
            // 设置小红点：文件夹内任一应用有小红点即显示
            boolean isRedMark = false;
            // The scan stops at the first child app or group that has a red mark. For example,
            // children [app without mark, group with mark, app] end on the second child with
            // isRedMark true. Folder children are not checked.
            for (WorkbenchAppBaseBean bean : ((WorkbenchAppFolderBean) data).getChildren()) {
                if (bean instanceof WorkbenchAppBean && ((WorkbenchAppBean) bean).isRedMark()) {
                    isRedMark = true;
                    break;
                }
                if (bean instanceof WorkbenchAppGroupBean && ((WorkbenchAppGroupBean) bean).isRedMark()) {
                    isRedMark = true;
                    break;
                }
            }

            // The folder dot also needs red marks enabled and edit mode off, while app groups
            // check only the first two conditions.
            if (mShowRedMark && isRedMark && !mEditable) {
                viewHolder.mRedMark.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 gets the folder layout. Types 3 (the "+" tile) and all others share the app
        // layout and ViewHolder.
        if (viewType == 2) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.workbench_folder_item, parent, false);
            return new FolderViewHolder(view);
        }

        final View view = LayoutInflater.from(mContext).inflate(R.layout.workbench_base_app_item,
                parent, false);
        return new ViewHolder(view);
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(ArrayList<WorkbenchAppBaseBean> data) {
        // Clearing and refilling keeps the same list object, and notifyDataSetChanged rebinds
        // every row, including the "+" tile.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 设置是否可编辑
     *
     * @param isEditable 是否可编辑
     */
    public void setEditable(boolean isEditable) {
        // Only stores the flag. Rows already on screen keep their old edit state until they are
        // rebound, for example after notifyDataSetChanged.
        mEditable = isEditable;
    }

    /**
     * 设置map用于判断应用是否添加过
     *
     * @param popularMap 常用应用map
     */
    public void setPopularMap(HashMap<String, WorkbenchAppBaseBean> popularMap) {
        // The map is stored by reference and read on each bind. Changes to it show only when rows
        // are rebound.
        mPopularMap = popularMap;
    }

    /**
     * 自定义ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //app图标
        private CircleView appIcon;
        //app图标背景
        private View appIconBackground;
        //app名称
        private TextView appName;

        // 新通知消息个数
        private TextView notifyNum;

        //新模块标记，默认不显示
        private ImageView redMark;
        // 编辑图标
        private ImageView editIcon;
        //“推荐”图标
        private View recommend;

        /**
         * Child views are looked up once per inflated row, so later binds reuse these references
         * instead of searching the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(R.id.base_app_icon);
            appIconBackground = itemView.findViewById(R.id.app_icon_background);
            appName = itemView.findViewById(R.id.base_app_name);
            notifyNum = itemView.findViewById(R.id.notify_num);
            redMark = itemView.findViewById(R.id.img_red_mark);
            editIcon = itemView.findViewById(R.id.edit_icon);
            recommend = itemView.findViewById(R.id.img_red_hot);
        }
    }

    /**
     * 文件夹的viewHolder
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        //文件夹图标
        private FolderIcon folderIcon;
        //文件夹图标背景
        private View foderIconBackground;
        //文件夹名称
        private TextView folderName;

        // 新通知消息个数
        private TextView mNotifyNum;

        //新模块标记，默认不显示
        private ImageView mRedMark;

        public FolderViewHolder(View itemView) {
            super(itemView);

            // The folder layout reuses the app layout's ids for the name, count and red dot. Only
            // the icon has its own id.
            folderIcon = itemView.findViewById(R.id.folder_icon);
            foderIconBackground = itemView.findViewById(R.id.app_icon_background);
            folderName = itemView.findViewById(R.id.base_app_name);
            mNotifyNum = itemView.findViewById(R.id.notify_num);
            mRedMark = itemView.findViewById(R.id.img_red_mark);
        }
    }
}
