/*
 * A ListView adapter over level-2 business types: each row shows the group name and a
 * WorkCardFlowLayout of that group's child types. Taps and open/close toggles inside the flow
 * layout are written straight back into the items of the caller's list, so the caller reads
 * selection and open state from that list afterwards. An arrow icon on each row hides or shows the
 * flow layout. The constructor flag picks one of two row stylings for every row, and in one of
 * them the arrow is hidden.
 */
package com.mivaro.snmessenger.workcard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.ext.BusinessTypeLevel2;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.workcard.view.WorkCardFlowLayout;

import java.util.List;

/**
 * Description:类型列表
 */
public class WorkCardSettingTypeAdapter extends BaseAdapter {
    private final Context mContext;
    private LayoutInflater inflater;
    private boolean isFromCardSetting = false;
    /**
     * The caller's list itself, not a copy; the flow-layout callbacks below change its items in
     * place.
     */
    private List<BusinessTypeLevel2> mServices;

    public WorkCardSettingTypeAdapter(List<BusinessTypeLevel2> services, Context context, boolean isFromCardSetting) {
        mServices = services;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.isFromCardSetting = isFromCardSetting;
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Object getItem(int i) {
        return mServices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.workcard_setting_type_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            viewHolder.mFlowLayout = (WorkCardFlowLayout) view.findViewById(R.id.workcard_flow_layout);
            viewHolder.itExpand =  view.findViewById(R.id.it_expand);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later binds.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BusinessTypeLevel2 bean = mServices.get(position);
        // The flag is fixed at construction, so every row takes the same branch; a recycled row
        // never needs the other branch's property undone.
        if (isFromCardSetting) {
            viewHolder.catalog.setBackgroundColor(Color.parseColor("#0F000000"));
            viewHolder.itExpand.setVisibility(View.GONE);
        }
        if (!isFromCardSetting) {
            viewHolder.catalog.setTextColor(Color.parseColor("#121A2C"));
            viewHolder.itExpand.setVisibility(View.VISIBLE);
        }
        viewHolder.catalog.setText(bean.getName());
        // Visibility and arrow are reset on every bind because a recycled row may have been
        // collapsed by the user; the collapsed state is not kept per position, so it is lost when
        // the row scrolls away.
        viewHolder.mFlowLayout.setVisibility(View.VISIBLE);
        viewHolder.itExpand.setText(R.string.ttf_arrows_down);
        // The row position is passed as the group index, and the flow layout hands it back as
        // groupIndex in the two callbacks below.
        viewHolder.mFlowLayout.setCardTypes(bean.getBusinessTypeList(), position, isFromCardSetting);
        viewHolder.mFlowLayout.setFlowLayoutItemClick(new WorkCardFlowLayout.OnFlowLayoutItemClick() {
            @Override
            public void onFlowLayoutItemClick(boolean isBeingClick, int groupIndex, int itemIndex) {
                mServices.get(groupIndex).getBusinessTypeList().get(itemIndex).setSelect(isBeingClick);
            }
        });
        viewHolder.mFlowLayout.setFlowLayoutToggleChange(new WorkCardFlowLayout.OnFlowLayoutToggleChange() {
            @Override
            public void onFlowLayoutToggleChange(boolean isOpen, int groupIndex, int itemIndex) {
                mServices.get(groupIndex).getBusinessTypeList().get(itemIndex).setIsOpen(isOpen);
            }
        });

        // A final copy is needed so the anonymous click listener can capture the holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.itExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the layout's current visibility, so the arrow text always
                // follows the last state set here or at bind.
                if (finalViewHolder.mFlowLayout.getVisibility() == View.VISIBLE) {
                    finalViewHolder.mFlowLayout.setVisibility(View.GONE);
                    finalViewHolder.itExpand.setText(R.string.ttf_arrows_up_solid);
                } else {
                    finalViewHolder.mFlowLayout.setVisibility(View.VISIBLE);
                    finalViewHolder.itExpand.setText(R.string.ttf_arrows_down);
                }

            }
        });
        return view;
    }

    public class ViewHolder {
        private TextView catalog;
        private WorkCardFlowLayout mFlowLayout;
        private IconText itExpand;

        private ViewHolder() {}
    }

}
