/*
 * Lists to-do items with an icon, a name and a capped count badge. Each bind loads the icon
 * through PictureDisplayer, sets the badge, and gives the row a click that opens the calendar
 * screen for four app codes, or the in-app browser with the item's URL and watermark flag for any
 * other.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.activity.CalendarMainActivity;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.ToDoBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.downloader.PictureDisplayer;

import java.util.ArrayList;

/**
 * @description: To_Do列表适配器
 */

public class ToDoRecyclerAdapter extends RecyclerView.Adapter<ToDoRecyclerAdapter.ViewHolder> {
    private ArrayList<ToDoBean> mToDoList;
    private Context mContext;
    /**
     * Loaded once in the constructor and used as both the loading and the failure image for every
     * icon.
     */
    private Drawable mLoadingDrawable;

    public ToDoRecyclerAdapter(Context context, ArrayList<ToDoBean> toDoBeans) {
        mContext = context;
        mToDoList = toDoBeans;
        mLoadingDrawable = mContext.getResources().getDrawable(R.drawable.todo_default_icon);
    }

    @Override
    public int getItemCount() {
        return mToDoList == null ? 0 : mToDoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // A null list gives zero items, so this runs only on a non-null list.
        final ToDoBean bean = mToDoList.get(i);

        // 设置ToDo图标
        PictureDisplayer.displaySrvBitmap(viewHolder.toDoIcon, bean.getIcon(), "permanent",
                DownloaderConstant.PictureSize.ORGINAL, mLoadingDrawable, mLoadingDrawable, null, null);
        // 设置ToDo名字
        viewHolder.toDoName.setText(bean.getName());
        // 设置ToDo红点
        int redMarkNum = bean.getCount();
        // A count of 0 or below hides the badge but keeps its space; 1 to 99 shows the number;
        // e.g. 150 shows "99+".
        if (redMarkNum <= 0) {
            viewHolder.toDoCount.setVisibility(View.INVISIBLE);
        } else if (redMarkNum <= 99) {
            viewHolder.toDoCount.setVisibility(View.VISIBLE);
            viewHolder.toDoCount.setText(String.valueOf(redMarkNum));
        } else {
            viewHolder.toDoCount.setVisibility(View.VISIBLE);
            viewHolder.toDoCount.setText("99+");
        }
        // Read at bind time and captured, so a click uses the bean's values as they were when the
        // row was bound.
        final String url = bean.getUrl();
        final String appCode = bean.getAppCode();
        final boolean isWatermark = bean.isWatermark();
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理代办的点击事件
                if (TextUtils.equals(appCode, "app590") ||
                        TextUtils.equals(appCode, "appjt590") ||
                        TextUtils.equals(appCode, "appzy590") ||
                        TextUtils.equals(appCode, "appjr590")) {
                    // 用于处理日历代办的情况
                    Intent intent = new Intent(mContext, CalendarMainActivity.class);
                    // Calendar items open the calendar screen without passing the URL or watermark
                    // flag.
                    mContext.startActivity(intent);
                } else {
                    // 用于处理所有非日历代办的情况
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    // Every other item opens the browser on its URL, with the watermark flag from
                    // the bean.
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, url);	//webviewurl跳转
                    intent.putExtra(EventUtils.EXTRA_WORKBENCH_WARTERMARK, isWatermark);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent; RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.to_do_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView toDoIcon;     // To_Do的图标
        private TextView toDoName;      // To_Do的名字
        private TextView toDoCount;     // To_Do的红点次数

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            toDoIcon = itemView.findViewById(R.id.todo_icon);
            toDoName = itemView.findViewById(R.id.todo_name);
            toDoCount = itemView.findViewById(R.id.todo_count);
        }
    }
}
