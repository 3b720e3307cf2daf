/*
 * Backs a list of new-friend entries, one row per NewFrdsEntity, each with a button whose label,
 * look and click action depend on the entry's subStatus. getView reuses rows through a ViewHolder.
 * It also restores the button's original background and text colors, saved at inflation, because
 * one status strips them. Clicking the add button hands an AddFriendRunnable to ThreadPoolManager.
 * The list passed to the constructor is kept and refreshed in place rather than copied.
 */
package com.mivaro.snmessenger.contactsnewfriends;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.AddFriendRunnable;
import com.mivaro.snmessenger.command.AddFrdHandler;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.util.FileUtil;

import java.util.List;

public class NewFrdsAdapter extends BaseAdapter {
    private final String TAG = NewFrdsAdapter.class.getSimpleName();
    private List<NewFrdsEntity> list = null;
    private final LayoutInflater mInflater;
    /**
     * viewHolder, newFrdsEntity and friendsStatus are scratch fields, overwritten on each getView
     * and getItemViewType call, and hold meaning only within one call.
     */
    private ViewHolder viewHolder = null;
    private NewFrdsEntity newFrdsEntity;
    private int friendsStatus;

    public NewFrdsAdapter(List<NewFrdsEntity> list, Context mContext) {
        this.list = list;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears and refills the adapter's own list under its lock, so the list object given to the
     * constructor changes too. Passing that same list here would empty it before copying.
     */
    public void refresh(List<NewFrdsEntity> list) {
        synchronized (this.list) {
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs do not stay stable across refreshes.
        return position;
    }

    public void updateItem() {
        this.notifyDataSetChanged();
    }

    private interface IMsgViewType {
        int IMVT_NOT_BOTTOM = 0;
        int IMVT_IS_BOTTOM = 1;
        int TYPE_MAX_COUNT = 2;
    }

    /**
     * Entries default to unBottom true, which gives type 0; setBottom(false) gives type 1. Both
     * types inflate the same layout here.
     */
    @Override
    public int getItemViewType(int position) {
        newFrdsEntity = list.get(position);
        return newFrdsEntity.unBottom() ? IMsgViewType.IMVT_NOT_BOTTOM
                : IMsgViewType.IMVT_IS_BOTTOM;
    }

    @Override
    public int getViewTypeCount() {
        return IMsgViewType.TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        newFrdsEntity = list.get(position);
        friendsStatus = newFrdsEntity.getSubStatus();
        // A recycled row still shows its previous icon, so the icon is cleared before the new one
        // is set.
        if (v != null) {
            viewHolder = (ViewHolder) v.getTag();
            viewHolder.headIcon.setImageDrawable(null);
        }
        if (v == null) {
            v = mInflater.inflate(R.layout.new_friends_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) v.findViewById(R.id.ItemTitle);
            viewHolder.headIcon = (CircleView) v.findViewById(R.id.user_header);
            viewHolder.tvContent = (TextView) v.findViewById(R.id.ItemText);
            viewHolder.operation = (TextView) v.findViewById(R.id.operation);
            // The inflated background and colors are saved once so that status 1 and 3 rows can
            // restore them. This matters after a row was reused for a status 2 entry, which
            // removes the background and recolors the text.
            viewHolder.operationBg = viewHolder.operation.getBackground();
            viewHolder.operationColors = viewHolder.operation.getTextColors();
            v.setTag(viewHolder);
        }
        // Status 2 shows a sent label with no action, 1 an agree action and 3 an add action. Any
        // other value leaves the button as the reused row last had it, or as inflated for a new
        // row.
        if (friendsStatus == 2) {
            viewHolder.operation.setText(R.string.request_sended);
            viewHolder.operation.setBackgroundDrawable(null);
            viewHolder.operation.setTextColor(SnApp.getAppContext().getResources()
                    .getColor(R.color.confirming));
            viewHolder.operation.setOnClickListener(null);
        } else if (friendsStatus == 1) {
            viewHolder.operation.setText(R.string.agree_request);
            viewHolder.operation.setBackgroundDrawable(viewHolder.operationBg);
            viewHolder.operation.setTextColor(viewHolder.operationColors);
            viewHolder.operation.setOnClickListener(new AgreeListener(position));
        } else if (friendsStatus == 3) {
            viewHolder.operation.setText(R.string.add_friends);
            viewHolder.operation.setBackgroundDrawable(viewHolder.operationBg);
            viewHolder.operation.setTextColor(viewHolder.operationColors);
            viewHolder.operation.setOnClickListener(new ConfirmListener(position));
        }
        viewHolder.tvName.setText(newFrdsEntity.getName());
        BitmapDrawable headIcon = newFrdsEntity.getHeadIcon();
        if (headIcon != null) {
            try {
                // The stored icon is shown only while external storage is mounted. Otherwise, on
                // any exception, or when there is no icon, the default portrait is used.
                if (FileUtil.isSDCARDMounted() == false) {
                    viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
                } else {
                    viewHolder.headIcon.setImageDrawable(newFrdsEntity.getHeadIcon());
                }
            } catch (Exception e) {
                viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
                LogX.e(TAG, e);
            }
        } else {
            viewHolder.headIcon.setImageResource(R.drawable.portrait_default);
        }
        // Status 3 rows show the phone-contact label instead of the greeting.
        if (friendsStatus == 3) {
            viewHolder.tvContent.setText(R.string.phone_contact);
        } else {
            viewHolder.tvContent.setText(newFrdsEntity.getHello());
        }
        return v;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private CircleView headIcon;
        private TextView operation;
        private Drawable operationBg;
        private ColorStateList operationColors;
    }

    /**
     * Keeps only the row position and reads the entry at click time. If the list was refreshed
     * after binding, the click acts on whatever entry now sits at that index.
     */
    private class ConfirmListener implements android.view.View.OnClickListener {
        private final int position;

        public ConfirmListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            NewFrdsEntity entity = list.get(position);
            String jid = entity.getJid();
            AddFriendRunnable runnable = new AddFriendRunnable(new AddFrdHandler(), jid,
                    entity.getName());
            // The add request runs on the thread pool, off the UI thread, with a new AddFrdHandler
            // passed along.
            ThreadPoolManager.execute(runnable);
        }
    }

    private class AgreeListener implements android.view.View.OnClickListener {
        private AgreeListener(int pos) {
        }
        @Override
        public void onClick(View v) {
        }
    }

}
