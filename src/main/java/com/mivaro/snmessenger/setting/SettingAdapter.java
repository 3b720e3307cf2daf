/*
 * Turns the list of SettingItem objects into rows of two kinds: setting rows bound through a
 * ViewHolder, and gray divider rows for items whose id is SETTING_ITEM_GRAY. Row content comes
 * from each item's fields. The new-version dot is read from preference flags each time a row is
 * bound, so notifyDataSetChanged refreshes it. The list is kept by reference, so changes made by
 * its owner appear after a notify.
 */
package com.mivaro.snmessenger.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * TYPE_MAX_COUNT tells the ListView how many recycling pools to keep, so every type returned
     * by getItemViewType must stay below it.
     */
    private static final int TYPE_SETTING_ITEM = 0;
    private static final int TYPE_GRAY_ITEM = 1;
    private static final int TYPE_MAX_COUNT = 2;
    private ArrayList<SettingItem> mData;

    public SettingAdapter(Context context, ArrayList<SettingItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; the settings screen resolves clicks by position instead.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The item id alone decides the type: SETTING_ITEM_GRAY gives a divider, and any other id
        // gives a setting row.
        int type = TYPE_SETTING_ITEM;
        SettingItem item = mData.get(position);
        int id = item.getId();
        if (id != SettingItem.SETTING_ITEM_GRAY) {
            type = TYPE_SETTING_ITEM;
        } else {
            type = TYPE_GRAY_ITEM;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fresh holder is kept only for newly inflated setting rows. A recycled setting row
        // swaps in the holder stored in its tag, and divider rows never use one. The ListView
        // recycles views per type, so a recycled view always matches its type.
        ViewHolder viewHolder = new ViewHolder();

        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case TYPE_SETTING_ITEM: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.settings_item, parent, false);
                    viewHolder.more = (IconText) convertView.findViewById(R.id.more);
                    viewHolder.primaryText = (TextView) convertView.findViewById(R.id.primary_text);
                    viewHolder.introduceText = (TextView) convertView.findViewById(R.id.item_introduce_text);
                    viewHolder.notice = (ImageView) convertView.findViewById(R.id.notice);
                    viewHolder.appVersion = (TextView) convertView.findViewById(R.id.app_version);
                    viewHolder.mToggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
                    convertView.setTag(viewHolder);
                }
                    break;

                case TYPE_GRAY_ITEM: {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.gray_divide_layout, parent, false);
                }
                    break;

                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_SETTING_ITEM:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;

                case TYPE_GRAY_ITEM:
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_SETTING_ITEM: {
                SettingItem item = mData.get(position);
                viewHolder.primaryText.setText(item.getPrimaryTextId());

                int introduceTextId = item.getIntroduceTextId();
                if (introduceTextId != 0) {
                    viewHolder.introduceText.setVisibility(View.VISIBLE);
                    viewHolder.introduceText.setText(introduceTextId);
                } else {
                    viewHolder.introduceText.setVisibility(View.GONE);
                }

                viewHolder.more.setVisibility(item.hasMore() ? View.VISIBLE : View.GONE);

                viewHolder.mToggleButton.setVisibility(item.hasToggleButton() ? View.VISIBLE : View.GONE);
                // The listener is cleared before setChecked so that setting a recycled row's state
                // does not fire the previous item's listener. The current item's listener,
                // possibly null, is attached afterwards.
                viewHolder.mToggleButton.setOnCheckedChangeListener(null);
                viewHolder.mToggleButton.setChecked(item.isToggleChecked());
                viewHolder.mToggleButton.setOnCheckedChangeListener(item.getOnCheckedChangeListener());
                String appVersion = item.getAppVersion();
                // A non-empty appVersion shows the version text and the dot. The dot is INVISIBLE
                // rather than GONE when there is no update, so it keeps its space and the version
                // text does not shift. Rows without a version hide both.
                if (!TextUtils.isEmpty(appVersion)) {
                    viewHolder.appVersion.setVisibility(View.VISIBLE);
                    viewHolder.appVersion.setText(appVersion);

                    boolean haveNewVersion = haveNewVersion();
                    viewHolder.notice.setVisibility(haveNewVersion ? View.VISIBLE : View.INVISIBLE);
                } else {
                    viewHolder.appVersion.setVisibility(View.GONE);
                    viewHolder.notice.setVisibility(View.GONE);
                }
            }
                break;

            case TYPE_GRAY_ITEM:
            default:
                break;
        }
        return convertView;
    }

    /**
     * True when either the official or the gray update flag is set in app preferences; both
     * default to false when absent.
     */
    private boolean haveNewVersion() {
        SharedPreferences sharedPreferences = SharedPreferencesManager.getAppSharedPreferences(mContext);
        boolean isNeedVersionUpdate = sharedPreferences.getBoolean("version_check_need_update",
                false);
        boolean isNeedGrayVersionUpdate = sharedPreferences.getBoolean("gray_version_check_need_update",
                false);
        return isNeedVersionUpdate || isNeedGrayVersionUpdate;
    }

    public class ViewHolder {

        private IconText more;
        private TextView primaryText;
        private TextView introduceText;
        private ImageView notice;
        private TextView appVersion;
        private ToggleButton mToggleButton;

        private ViewHolder() {
        }
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(ArrayList<SettingItem> items) {
        mData = items;
    }
}
