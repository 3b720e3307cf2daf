/*
 * Supplies rows for the letter-indexed bank list from a flat list of BankInfo2 entries. Entries
 * with a non-empty category are letter headers and the rest are banks. positionForLetter lets the
 * index jump to a header. getView inflates or reuses a row through ViewHolder and shows either the
 * header letter or the bank layout with its name, logo, limit text and divider. setItems stores
 * the caller's list reference, so callers must call notifyDataSetChanged after changing it.
 */
package com.mivaro.mobile.epa.primaryrealname.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.primaryrealname.R;
import com.mivaro.mobile.epa.primaryrealname.net.BankInfo2;

import java.util.List;

/**
 * 按首字母分组的银行列表Adapter
 */
public class BankListAdapter extends IndexedAdapterBase {

    public Activity activity;
    public List<BankInfo2> items;

    public BankListAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int positionForLetter(char sectionLetter) {
        // Returns -1 when no list has been set or the letter has no header.
        if (items == null) {
            return -1;
        }

        // Looks only at header entries and relies on headers being in ascending letter order,
        // stopping once it passes the letter. For example, with headers A, C and D, asking for 'B'
        // stops at 'C' and returns -1, while asking for 'C' returns C's header index.
        for (int i = 0; i < items.size(); i++) {
            BankInfo2 item = items.get(i);

            if (TextUtils.isEmpty(item.category)) {
                continue;
            }
            if (item.category.charAt(0) == sectionLetter) {
                return i;
            } else if (item.category.charAt(0) > sectionLetter) {
                return -1;
            }
        }
        return -1;
    }

    public void setItems(List<BankInfo2> items) {
        this.items = items;
    }

    @Override
    public boolean isSelectable() {
        // Neither headers nor bank rows can be selected.
        return false;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; getView reads rows straight from items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A recycled row may previously have shown either a header or a bank, so each branch
            // below sets the visibility of every view it uses.
            convertView = activity.getLayoutInflater().inflate(R.layout.prn_sdk_bank_card_list, null);
            holder = new ViewHolder();
            holder.bankIcon = (ImageView) convertView.findViewById(R.id.bankicon);  //银行logo
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.bankName = (TextView) convertView.findViewById(R.id.bankname);
            holder.bankTip = (TextView) convertView.findViewById(R.id.banktip);
            holder.line = (ImageView) convertView.findViewById(R.id.line);
            holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bank_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so items is non-null here.
        BankInfo2 item = items.get(position);

        // A non-empty category marks a letter header: only its letter text is shown.
        if (!TextUtils.isEmpty(item.category)) {
            holder.category.setText(item.category);
            holder.category.setVisibility(View.VISIBLE);
            holder.bankLayout.setVisibility(View.GONE);
            holder.bankTip.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.category.setVisibility(View.GONE);
            holder.bankLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.bankName)) {
                holder.bankName.setText(item.bankName);
            } else {
                holder.bankName.setText("");
            }
            if (!TextUtils.isEmpty(item.logoUrl)) {
                // Volley's ImageLoader fetches the logo and shows the default bank logo while
                // loading and on error.
                VolleyRequestController.getInstance().getImageLoader().get(item.logoUrl,
                        ImageLoader.getImageListener(holder.bankIcon,
                                R.drawable.prn_sdk_bank_logo, R.drawable.prn_sdk_bank_logo));
            } else {
                // Clearing the bitmap keeps a recycled row from showing the previous bank's logo.
                holder.bankIcon.setImageBitmap(null);
            }
            // Builds the limit text from whichever limits are present. For example, singleLimit
            // "5000" with an empty dailyLimit gives "5000元 / 笔", both set gives "5000元 / 笔, 20000元
            // / 日", and neither set hides the tip.
            if (TextUtils.isEmpty(item.singleLimit) && TextUtils.isEmpty(item.dailyLimit)) {
                holder.bankTip.setVisibility(View.GONE);
            } else {
                holder.bankTip.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.singleLimit) && TextUtils.isEmpty(item.dailyLimit)) {
                    holder.bankTip.setText(item.singleLimit + "元 / 笔");
                } else if (TextUtils.isEmpty(item.singleLimit) && !TextUtils.isEmpty(item.dailyLimit)) {
                    holder.bankTip.setText(item.dailyLimit + "元 / 日");
                } else if (!TextUtils.isEmpty(item.singleLimit) && !TextUtils.isEmpty(item.dailyLimit)) {
                    holder.bankTip.setText(item.singleLimit + "元 / 笔, " + item.dailyLimit + "元 / 日");
                }
            }
            // No divider is drawn under the last bank of a group, since the next row is a header.
            if (item.lastInGroup) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }

        }
        return convertView;

    }

    /**
     * Keeps a row's child views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public LinearLayout bankLayout;
        public ImageView bankIcon; // logo
        public TextView category; // letter
        public TextView bankName;
        public TextView bankTip;
        public ImageView line;
    }


}
