/*
 * Turns a map of admin jid to name into one comma-separated line in which each name is a clickable
 * span that opens that user's profile through Jumper. The map is copied and its entries are walked
 * once to write the names and record their lengths. The same entries are then walked again to
 * place the spans. Both passes iterate the same unchanged HashMap, so they see the entries in the
 * same order; that order is the HashMap's own, not the caller's insertion order.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TopicAdminSpannableString {

    private int mSpannableColor;
    private Context mContext;

    public TopicAdminSpannableString(Context context, int spannableColor) {
        this.mContext = context;
        this.mSpannableColor = spannableColor;
    }

    /**
     * A null or empty map gives an empty SpannableString. A null name is written as "" and
     * recorded with length 0, so its span is empty.
     */
    public SpannableString getTopicAdminSpanString(HashMap<String, String> hashMap) {

        HashMap<String, String> map = new HashMap<String, String>();
        if (hashMap != null && !hashMap.isEmpty()) {
            map.putAll(hashMap);
        }

        ArrayList<Integer> lengthList = new ArrayList<Integer>();// 管理员名字长度集合
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        StringBuffer adminNames = new StringBuffer();
        int listDatasSize = 0;
        if (!map.isEmpty()) {
            int i = -1;
            listDatasSize = map.size();

            for (Map.Entry<String, String> entry : entrySet) {
                i++;
                String nick = entry.getValue();
                lengthList.add(TextUtils.isEmpty(nick) ? 0 : nick.length());
                adminNames.append(nick == null ? "" : nick);
                // No separator follows the last entry, so the text length is the sum of the name
                // lengths plus the entry count minus one.
                if (i != listDatasSize - 1) {
                    adminNames.append("，");
                }
            }
        }

        String adminNamesStr = adminNames.toString();
        SpannableString spannableString = new SpannableString(adminNamesStr);

        int start = 0;
        int length = 0;
        int lengthListSize = lengthList.size();
        int i = -1;
        for (Map.Entry<String, String> entry : entrySet) {
            i++;
            // Example: names "Li" then "Wang" give "Li，Wang". The spans are [0, 2) and then,
            // starting at 0 + 1 + 2 = 3, [3, 7). Unlike the praise line, there is no leading
            // padding.
            if (i == 0) {
                start = 0;
                length = lengthList.get(0);
            } else {
                start += 1 + lengthList.get(i - 1);
                length = start + lengthList.get(i);
            }

            if (lengthListSize >= i) {
                TopicAdminClickableSpan span =
                        new TopicAdminClickableSpan(mContext, entry.getKey());
                spannableString.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    public class TopicAdminClickableSpan extends ClickableSpan {
        private String mJid;
        private Context mContext;

        public TopicAdminClickableSpan(Context activity, String bean) {
            this.mContext = activity;
            this.mJid = bean;
        }

        @Override
        public void onClick(View widget) {
            Jumper.jump2UserInfoActivity(mContext, mJid);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(mSpannableColor);
        }
    }
}
