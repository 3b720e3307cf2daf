package com.mivaro.snmessenger.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.OfficeLocationEntity;
import com.mivaro.snmessenger.R;

import java.util.List;

/**
 * The user's office locations, one row each (area, building, floor and seat), with an edit and a
 * delete button that report the row to the {@link Callback}. The list is the caller's own, so a
 * change to it shows after notifyDataSetChanged().
 */
public class LocationAdapter extends BaseAdapter {

    /** Told which row's edit or delete button was pressed. */
    public interface Callback {
        void delete(int position);

        void edit(int position);
    }

    private final Context mContext;
    private final List<OfficeLocationEntity> mLocations;
    private Callback mCallback;

    public LocationAdapter(Context context, List<OfficeLocationEntity> locations) {
        mContext = context;
        mLocations = locations;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mLocations == null ? 0 : mLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return mLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** "area building floor seat", skipping the parts that are empty. */
    public static String describe(OfficeLocationEntity entity) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {entity.getArea(), entity.getBuildingName(), entity.getFloor(),
                entity.getSeatNum()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.office_location_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.office_location_text)).setText(describe(mLocations.get(position)));
        convertView.findViewById(R.id.office_location_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.edit(position);
                }
            }
        });
        convertView.findViewById(R.id.office_location_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.delete(position);
                }
            }
        });
        return convertView;
    }
}
