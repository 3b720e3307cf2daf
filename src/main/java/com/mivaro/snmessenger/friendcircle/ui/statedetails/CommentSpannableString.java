/*
 * Turns one comment bean into a SpannableString. The output has an optional prefix naming the
 * replier and the person replied to, followed by the comment text. In that text, each URL is
 * replaced by a fixed link label and each {{@jid|nick}} mention by a formatted display name. Each
 * clickable region is a MatchInfo holding its raw position in the prefixed comment (start/end) and
 * its position in the rewritten output (cnvStart/cnvEnd). Matching and overlap removal use the raw
 * positions; placing the spans uses the converted ones. ContentClickableSpan uses the MatchInfo
 * type to open the browser for URLs, or a person's dynamic-state list for mentions and the name
 * prefixes.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicPersonalHomeActivity;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentSpannableString {

    /**
     * The label that stands in for every matched URL, read once from the app context when the
     * class is initialised.
     */
    private static final String sLinkText = SnApp.getAppContext().getString(R.string.link_replace_text);

    // 匹配URL正则表达式
    private String REGULAR_EXPRESSION_URL = "((((http|https)://)([a-zA-Z0-9\\.\\-]+\\.))|(([a-zA-Z0-9\\.\\-]+\\.)([a-zA-Z0-9\\.\\-]+\\.)))([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?";
    // 匹配@正则表达式
    private String REGULAR_EXPRESSION_AT = "\\{\\{@[^\\{#\\|\\}]+\\|[^\\{#\\|\\}]+\\}\\}";

    private Context mContext;
    private String mCommentNick;
    private String mCommentReplyName;
    private DynamicStateCommentBean mCommentEntity;
    private int mSpannableColor;

    /**
     * Both names are resolved once here: mCommentReplyName for the reply jid and mCommentNick for
     * the jid. Each prefers a non-empty cached display name over the nickname on the bean.
     */
    public CommentSpannableString(Context context, DynamicStateCommentBean commentEntity, int spannableColor) {
        mCommentEntity = commentEntity;
        mContext = context;
        mSpannableColor = spannableColor;

        SmallStaffBean staff = SmallStaffCache.get(commentEntity.getReplyJid());
        if (staff != null && !TextUtils.isEmpty(staff.getDisplayName())) {
            mCommentReplyName = staff.getDisplayName();
        } else {
            mCommentReplyName = mCommentEntity.getReplyNick();
        }
        SmallStaffBean staffBean = SmallStaffCache.get(mCommentEntity.getJid());
        if (staffBean != null && !TextUtils.isEmpty(staffBean.getDisplayName())) {
            mCommentNick = staffBean.getDisplayName();
        } else {
            mCommentNick = mCommentEntity.getNick();
        }
    }

    /**
     * Span for one region: mClickText is the raw matched text, and mType is a MatchInfo type
     * constant that selects what a tap does.
     */
    public class ContentClickableSpan extends ClickableSpan {

        private String mClickText;
        private int mType;

        public ContentClickableSpan(String str, int type) {
            mClickText = str;
            this.mType = type;
        }

        @Override
        public void onClick(View widget) {
            if (mContext == null) {
                return;
            }
            if (mType == MatchInfo.MATCH_TYPE_URL) {
                if (!TextUtils.isEmpty(mClickText)) {
                    String url = mClickText;
                    String name = "";
                    // URLs open in BrowserActivity with an empty link name.
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LINK_NAME, name);
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, url);
                    mContext.startActivity(intent);
                }
            } else if (mType == MatchInfo.MATCH_TYPE_AT) {
                if (!TextUtils.isEmpty(mClickText)) {
                    // A mention has the form {{@jid|nick}}: the jid runs from index 3 to the first
                    // '|', and the nick from after it to two characters before the end. For
                    // example, "{{@u1|Ann}}" gives "u1" and "Ann".
                    int atSeparatorIndex = mClickText.indexOf('|');
                    String atJid = mClickText.substring(3, atSeparatorIndex);
                    String atNick = mClickText.substring(atSeparatorIndex + 1, mClickText.length()  - 2);
                    FriendCircleUtils.startActivtyToDynamicStateList(atJid, atNick, mContext);
                }
            } else if (mType == MatchInfo.MATCH_TYPE_COMMENT_REPLIER) {  // 进入评论者的动态列表
                // The prefix types ignore mClickText and use the names and jids resolved in the
                // constructor.
                FriendCircleUtils.startActivtyToDynamicStateList(mCommentEntity.getReplyJid(), mCommentReplyName, mContext);
            } else if (mType == MatchInfo.MATCH_TYPE_COMMENTATOR) {  // 进入被评论者的动态列表
                FriendCircleUtils.startActivtyToDynamicStateList(mCommentEntity.getJid(), mCommentNick, mContext);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the default span painting but removes the underline and applies the colour
            // passed in from the list row.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(mSpannableColor);
        }

    }


    /**
     * 对@后面的信息做转换
     */
    public StringBuilder appendAt(StringBuilder sub, String text, MatchInfo matchInfo) {
        if (TextUtils.isEmpty(text)) {
            return sub;
        }
        // 获取匹配的值
        String atText = text.substring(matchInfo.start, matchInfo.end);
        int atSeparatorIndex = atText.indexOf('|');
        // Looks up the jid part of the mention (index 3 up to '|') in the cache, and falls back to
        // the nick part when there is no non-empty display name.
        SmallStaffBean staff = SmallStaffCache.get(atText.substring(3, atSeparatorIndex));
        String atNick = "";
        if (staff != null && !TextUtils.isEmpty(staff.getDisplayName())) {
            atNick = staff.getDisplayName();
        } else {
            atNick = atText.substring(atSeparatorIndex + 1, atText.length() - 2);
        }
        String atString = SnApp.getAppContext().getString(R.string.at_show_format, atNick);
        matchInfo.cnvText = atString;
        // The caller sets cnvStart to the builder length just before this call, so the span covers
        // exactly the appended text; for example, cnvStart 10 and a 5-character result give cnvEnd
        // 15.
        matchInfo.cnvEnd = matchInfo.cnvStart + atString.length();
        return sub.append(matchInfo.cnvText);
    }

    /**
     * 用链接提示文字替换链接
     */
    public StringBuilder appendUrl(StringBuilder sub, String text, MatchInfo matchInfo) {
        if (TextUtils.isEmpty(text)) {
            return sub;
        }
        // Every URL, whatever its length, becomes the same label, so cnvEnd no longer tracks end;
        // for example, a 20-character URL at cnvStart 8 with a 4-character label spans 8 to 12.
        matchInfo.cnvText = sLinkText;
        matchInfo.cnvEnd = matchInfo.cnvStart + matchInfo.cnvText.length();

        return sub.append(matchInfo.cnvText);
    }

    /**
     * Builds the prefix in dst and prepends it to the comment to form commentStr, then finds URL
     * and mention matches. It then extends dst by copying the text between matches and appending
     * the converted text for each match.
     */
    public SpannableString getCommentSpannableString() {
        if (mContext == null) {
            return new SpannableString("");
        }
        // getComment() must be non-null; a blank comment returns an empty result even when a
        // prefix would have applied.
        String commentStr = mCommentEntity.getComment().trim();
        if (TextUtils.isEmpty(commentStr)) {
            return new SpannableString("");
        }
        ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
        StringBuilder dst = new StringBuilder();
        int fromIndex = 0;
        // The replier's name becomes a clickable prefix only on the dynamic-state list and
        // personal home screens. For a reply the colon is left off, because the reply label and
        // the other name follow.
        if (mContext instanceof DynamicStateListActivity || mContext instanceof DynamicPersonalHomeActivity) {
            if (mCommentEntity.getReplyCommentId() != 0) {
                dst.append(mCommentReplyName);
            } else {
                dst.append(mCommentReplyName + "：");
            }
            // fromIndex marks the end of the prefix; regex matches starting before it are ignored,
            // so names inside the prefix are never treated as links or mentions.
            fromIndex = dst.toString().length();
            MatchInfo matchInfo = new MatchInfo(0, fromIndex, dst.toString(), MatchInfo.MATCH_TYPE_COMMENT_REPLIER);
            matchInfo.cnvStart = 0;
            matchInfo.cnvEnd = fromIndex;
            matchInfo.cnvText = dst.toString();
            matchList.add(matchInfo);
        }
        // A non-zero replyCommentId adds the reply label, the commented person's name and a colon,
        // and only the name and colon become a span. For example, a 3-character replier name, a
        // 2-character label and a 4-character name give a span from 5 to 10.
        if (mCommentEntity.getReplyCommentId() != 0) {
            dst.append(SnApp.getAppContext().getString(R.string.reply));
            int tmpCnvStart = dst.toString().length();
            dst.append(mCommentNick);
            dst.append("：");
            fromIndex = dst.toString().length();
            // The text field holds the whole prefix so far, which this type's click handling does
            // not read.
            MatchInfo matchInfo = new MatchInfo(tmpCnvStart, fromIndex, dst.toString(), MatchInfo.MATCH_TYPE_COMMENTATOR);
            matchInfo.cnvStart = tmpCnvStart;
            matchInfo.cnvEnd = fromIndex;
            matchInfo.cnvText = dst.toString();
            matchList.add(matchInfo);
        }
        // commentStr begins with the same prefix already in dst, so raw and converted positions
        // agree up to fromIndex.
        commentStr = dst.toString() + commentStr;

        // 匹配链接的地址 正则表达式
        Pattern urlPattern = Pattern.compile(REGULAR_EXPRESSION_URL);
        Matcher urlMatcher = urlPattern.matcher(commentStr);
        while (urlMatcher.find()) {
            if (urlMatcher.start() >= fromIndex) {
                MatchInfo matchInfo = new MatchInfo(urlMatcher.start(),
                        urlMatcher.end(), urlMatcher.group(), MatchInfo.MATCH_TYPE_URL);
                matchList.add(matchInfo);
            }
        }
        // 匹配@ 正则表达式
        Pattern atPattern = Pattern.compile(REGULAR_EXPRESSION_AT);
        Matcher atMatcher = atPattern.matcher(commentStr);
        while (atMatcher.find()) {
            if (atMatcher.start() >= fromIndex) {
                MatchInfo matchInfo = new MatchInfo(atMatcher.start(), atMatcher.end(),
                        atMatcher.group(), MatchInfo.MATCH_TYPE_AT);
                matchList.add(matchInfo);
            }
        }

        // Sorting by start, then by end, lets removeOverlappedRegions drop matches that begin
        // inside an earlier kept one, such as a URL inside a mention, so the copy steps below
        // never move backwards.
        Collections.sort(matchList);
        MatchInfo.removeOverlappedRegions(matchList);
        // The prefix types fall through the switch; after them, fromIndex again equals the prefix
        // length, so copying resumes just after the text already in dst.
        for (MatchInfo match : matchList) {
            switch (match.matchType) {
                case MatchInfo.MATCH_TYPE_AT:
                    // Copies the plain text since the previous match, then records where the
                    // converted text will start.
                    dst.append(commentStr.substring(fromIndex, match.start));
                    match.cnvStart = dst.length();
                    dst = appendAt(dst, commentStr, match);
                    break;
                case MatchInfo.MATCH_TYPE_URL:
                    dst.append(commentStr.substring(fromIndex, match.start));
                    match.cnvStart = dst.length();
                    dst = appendUrl(dst, commentStr, match);
                    break;
            }
            fromIndex = match.end;
        }
        // Appends whatever follows the last match, or the whole comment body when there were no
        // matches.
        dst.append(commentStr.substring(fromIndex));
        SpannableString spannableStr = new SpannableString(dst);
        // Spans use the converted positions, because the output string differs in length from
        // commentStr wherever a URL or mention was replaced.
        for (MatchInfo match : matchList) {
            spannableStr.setSpan(new ContentClickableSpan(match.text, match.matchType),
                    match.cnvStart, match.cnvEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStr;
    }

}
