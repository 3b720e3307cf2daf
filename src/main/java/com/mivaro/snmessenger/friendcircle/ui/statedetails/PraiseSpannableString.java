/*
 * Builds one comma-separated line of praiser names in which each name is a clickable span.
 * getPraiseSpannableString first writes the text and records each name's length in order. It then
 * walks those lengths to place each span. The two passes must stay in step, because the span
 * offsets come only from the lengths, the four-space lead and the one-character separator.
 * Clicking a name opens that user's dynamic-state list through FriendCircleUtils.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.ArrayList;
import java.util.List;

public class PraiseSpannableString {

    private int mSpannableColor;
    private final Activity mActivity;

    public PraiseSpannableString(Activity act, int spannableColor) {
        this.mActivity = act;
        this.mSpannableColor = spannableColor;
    }

    /**
     * When isList is false, at most 20 names are shown, and "..." follows the last one if the
     * input holds 20 or more. A null or empty list gives an empty SpannableString.
     */
    public SpannableString getPraiseSpannableString(boolean isList,
            List<DynamicStatePraiseBean> praiseList) {

        // The spans are built from this copy, so the beans indexed later are the same snapshot the
        // text was written from.
        List<DynamicStatePraiseBean> listDatas = new ArrayList<DynamicStatePraiseBean>();
        if (praiseList != null && !praiseList.isEmpty()) {
            listDatas.addAll(praiseList);
        }

        ArrayList<Integer> lengthList = new ArrayList<Integer>();
        StringBuffer sb = new StringBuffer();
        int listDatasSize = 0;
        if (!listDatas.isEmpty()) {
            listDatasSize = listDatas.size();
            if (!isList && listDatas.size() > 20) {
                listDatasSize = 20;
            }

            for (int i = 0; i < listDatasSize; i++) {
                DynamicStatePraiseBean bean = listDatas.get(i);
                String nick = null;
                // Uses the cached staff display name first, then the bean's own nick, then an
                // empty string, so the appended name is never null.
                SmallStaffBean staffBean = SmallStaffCache.get(bean.getJid());
                if (staffBean != null) {
                    nick = staffBean.getDisplayName();
                }
                if (TextUtils.isEmpty(nick)) {
                    nick = bean.getNick() == null ? "" : bean.getNick();
                }
                // The recorded length must match exactly what is appended below, or every later
                // span shifts; an empty name records 0.
                lengthList.add(TextUtils.isEmpty(nick) ? 0 : nick.length());
                if (i == 0) {
                    // The four leading spaces here are the reason the first span starts at offset
                    // 4 in the second pass.
                    sb.append("    " + nick);
                } else {
                    sb.append("" + nick);
                }
                if (i != listDatasSize - 1) {
                    // The separator is a single full-width comma, which the span pass counts as
                    // one character.
                    sb.append("，");
                } else {
                    if (!isList && listDatas.size() >= 20) {
                        sb.append("...");
                    }
                }
            }
        }

        String nickStr = sb.toString();
        SpannableString spannableString = new SpannableString(nickStr);

        int start = 0;
        int length = 0;
        int lengthListSize = lengthList.size();
        for (int i = 0; i < lengthListSize; i++) {
            if (i == 0) {
                // Example: names "Ann" and "Bo" give "    Ann，Bo". The first span is [4, 7). The
                // second starts at 4 + 1 + 3 = 8 and covers [8, 10). The trailing "..." gets no
                // span.
                start = 4;
                length = start + lengthList.get(0);
            } else {
                start += 1 + lengthList.get(i - 1);
                length = start + lengthList.get(i);
            }

            if (listDatas.size() >= i) {
                // The span holds the bean rather than the shown name, so a click passes the bean's
                // own jid and nick, not the cached display name.
                PraiseClickableSpan span = new PraiseClickableSpan(mActivity, listDatas.get(i));
                spannableString.setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    public class PraiseClickableSpan extends ClickableSpan {
        private DynamicStatePraiseBean mBean;
        private Activity mActivity;

        public PraiseClickableSpan(Activity activity, DynamicStatePraiseBean bean) {
            this.mActivity = activity;
            this.mBean = bean;
        }

        @Override
        public void onClick(View widget) {
            if (mBean != null) {
                String jid = mBean.getJid();
                String uName = mBean.getNick();
                FriendCircleUtils.startActivtyToDynamicStateList(jid, uName, mActivity);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applies the constructor's color with no underline, on top of ClickableSpan's default
            // link styling.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(mSpannableColor);
        }
    }
}
