/*
 * Turns each widget of a service card into its own list item, building each view through the
 * service card view factory. Because the view type equals the position, every item gets its own
 * view type. Each view is therefore built once in onCreateViewHolder, and binding does nothing. A
 * widget that is hidden, or whose permission list excludes the current user's employee code, is
 * replaced by an empty View.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.snmessenger.session.viewprovider.ServiceCardMessageViewFactory;

import java.util.ArrayList;

public class WorkCardListViewAdapter extends RecyclerView.Adapter<WorkCardListViewAdapter.ViewHolder> {
    private final Context mContext;
    private final boolean isAddToContainer;
    private final String cardId;
    private final String sessionId;
    private final long seqId;
    private final ServiceCardMessageJex jex;
    /**
     * The list order defines the item positions, and each position also serves as the view type
     * used to look up its widget.
     */
    private final ArrayList<ServiceCardMessageSubEntity> mWidgets;

    public WorkCardListViewAdapter(Context context, String cardId, String sessionId, long seqId, ServiceCardMessageJex jex, boolean isAddToContainer, ArrayList<ServiceCardMessageSubEntity> widgets) {
        mContext = context;
        this.cardId = cardId;
        this.sessionId = sessionId;
        this.seqId = seqId;
        this.jex = jex;
        this.isAddToContainer = isAddToContainer;
        mWidgets = widgets;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Content is fixed when the view is created, so there is nothing to rebind.
        return;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position keeps RecyclerView from reusing one widget's view for
        // another position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mWidgets.size();
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Looks up the logged-in user's staff record to read the employee code.
        SmallStaffBean openStaff = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
        boolean isShowEntity = false;
        // An empty permission shows the widget to everyone. Otherwise it is shown only when the
        // permission string lists the current user's employee code as one of its comma-separated codes.
        if(!TextUtils.isEmpty(mWidgets.get(viewType).getPermission())) {
            if(containsCode(mWidgets.get(viewType).getPermission(), openStaff.getEmployeeCode())) {
                isShowEntity = true;
            }
        } else {
            isShowEntity = true;
        }
        // The hidden flag wins even when the permission check passes.
        if(!mWidgets.get(viewType).getIsHidden() && isShowEntity) {
            itemView = ServiceCardMessageViewFactory.getServiceCardMessageSubView(mContext, cardId, mWidgets.get(viewType),
                    sessionId, seqId, jex, isAddToContainer, null);
        } else {
            // An empty placeholder keeps the item count and positions aligned with mWidgets.
            itemView = new View(mContext);
        }
        return new ViewHolder(itemView);
    }

    /**
     * Splits on commas, trims each entry and requires an exact, case-sensitive match. Example:
     * "A1, B2" with code "B2" gives true, while "b2" gives false.
     */
    public static boolean containsCode(String permission, String code) {
        for (String item : permission.split(",")) {
            if (item.trim().equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
