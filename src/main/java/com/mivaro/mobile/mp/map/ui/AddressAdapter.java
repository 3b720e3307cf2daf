/*
 * Renders a list of Location entries as rows showing a name and an address, with a marker on one
 * selected row. The adapter keeps the caller's list object rather than a copy. Callers therefore
 * change that list and then call notifyDataSetChanged to redraw. The selected row is held as a
 * position, starts at 0, and changes through selectPosition, which does not itself trigger a
 * redraw.
 */
package com.mivaro.mobile.mp.map.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.mp.R;
import com.mivaro.mobile.mp.map.model.Location;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Location> addressList;
    private int mPos = 0;

    public AddressAdapter(Context context, List<Location> addressList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.addressList = addressList;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Location getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder addressViewHolder;
        if (convertView == null) {
            // Rows are inflated once and reused, and the holder stored in the tag saves the
            // findViewById lookups each time a row is rebound.
            convertView = layoutInflater.inflate(R.layout.item_choose_location, null);
            addressViewHolder = new AddressViewHolder(convertView);
            convertView.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) convertView.getTag();
        }
        Location location = getItem(position);
        addressViewHolder.setData(mPos == position, location);
        return convertView;
    }

    public class AddressViewHolder {
        public TextView addressName;
        public TextView addressDesc;
        public ImageView addressSelect;

        public AddressViewHolder(View view) {
            addressName = view.findViewById(R.id.item_address_name);
            addressDesc = view.findViewById(R.id.item_address_desc);
            addressSelect = view.findViewById(R.id.item_address_select);
        }

        public void setData(boolean selected, Location location) {
            addressName.setText(location.name);
            addressDesc.setText(location.address);
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same
            // whether or not the row is selected.
            addressSelect.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Only records the index; the caller must call notifyDataSetChanged for visible rows to
     * update.
     */
    public void selectPosition(int position) {
        mPos = position;
    }
}
