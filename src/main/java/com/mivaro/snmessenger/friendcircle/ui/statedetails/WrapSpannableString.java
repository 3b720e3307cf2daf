/*
 * Converts raw message text into display text with clickable spans for URLs, mention tokens and
 * topic tokens. Callers set the content, and optionally the room jid, activity, URL replacement
 * and color, through setters and then call getAtSpannableString. That method finds all three token
 * kinds by regex, orders and prunes the matches, and rebuilds the string with each token replaced
 * by its display form. While rebuilding it records each token's offsets in the new text, then
 * attaches spans there. On session screens the spans paste mentions into the input; elsewhere they
 * navigate.
 */
package com.mivaro.snmessenger.friendcircle.ui.statedetails;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RouterManager;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.friendcircle.ui.topicsearch.TopicListActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.session.RoomTopicSessionActivity;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.SessionTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WrapSpannableString {
    private Context mActivity = null;
    /**
     * The default color is read from app resources when the object is constructed, so SnApp's
     * context must already exist; setSpannableColor overrides it.
     */
    private int mSpannableColor =
            SnApp.getAppContext().getResources().getColor(R.color.snim_notify_color);
    private String mContent;
    private static final String TAG = "WrapSpannableString";
    private String mRoomJid = null;
    /**
     * When true, every URL is shown as the shared link text instead of its address; the span still
     * holds the real address for the click.
     */
    private boolean mReplaceUrl = false;
    private boolean mIsGroupCardEnable = false;
    /**
     * Because this is static, the link text is read from resources once, when the class is first
     * loaded.
     */
    private static final String sLinkText =
            SnApp.getAppContext().getString(R.string.link_replace_text);
    /**
     * Matches either an http or https host, or a bare host with at least two dot-ended labels,
     * followed by a 2 to 4 letter suffix, an optional port and an optional path. None of its
     * character classes include '|', which the draw-state checks below rely on.
     */
    private String REGULAR_EXPRESSION_URL =
            "((((http|https)://)([a-zA-Z0-9\\.\\-]+\\.))|(([a-zA-Z0-9\\.\\-]+\\.)([a-zA-Z0-9\\.\\-]+\\.)))([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?";// 简单正则

    private String REGULAR_EXPRESSION_AT = "\\{\\{@[^\\{#\\|\\}]+\\|[^\\{#\\|\\}]+\\}\\}";

    /**
     * Topic token form {{#name#|digits}}, for example {{#Food#|12}}.
     */
    private String REGULAR_EXPRESSION_TOPIC = "\\{\\{#[^\\{#\\|\\}]+#\\|[\\d]+\\}\\}";

    /**
     * The caller must set matchObj.cnvStart before calling; this method fills in cnvText and
     * cnvEnd from the display form.
     */
    public StringBuilder appendAt(StringBuilder sb, String text, MatchInfo matchObj) {
        if (TextUtils.isEmpty(text)) {
            return sb;
        }
        String origin = text.substring(matchObj.start, matchObj.end);
        int splitIndex = origin.indexOf('|');
        // Example: "{{@u1|Amy}}" has '|' at index 5, so the jid is substring(3, 5) = "u1" and the
        // nick is substring(6, 9) = "Amy", which drops the closing braces.
        String atJid = origin.substring(3, splitIndex);
        String atNickName = origin.substring(splitIndex + 1, origin.length() - 2);

        // Inside a room, the name comes from the room-member lookup, except for jids containing
        // "all", which keep the token's nick. Outside a room, the staff cache's display name is
        // used when that user is cached.
        if (!TextUtils.isEmpty(mRoomJid)) {
            if (!atJid.contains("all")) {
                atNickName = SessionTools.getAtRoomMemberDisplayName(mRoomJid, atJid, atNickName);
            }
        } else {
            SmallStaffBean bean = SmallStaffCache.get(atJid);
            if (null != bean) {
                atNickName = bean.getDisplayName();
            }
        }

        // The shown text is the nick passed through the at_show_format resource, so its length,
        // not the token's length, sets cnvEnd.
        String displayName =
                SnApp.getAppContext().getString(R.string.at_show_format, atNickName);

        matchObj.cnvText = displayName;
        matchObj.cnvEnd = matchObj.cnvStart + displayName.length();

        sb.append(matchObj.cnvText);
        return sb;
    }

    public StringBuilder appendTopic(StringBuilder sb, String text, MatchInfo matchObj) {
        if (TextUtils.isEmpty(text)) {
            return sb;
        }
        String origin = text.substring(matchObj.start, matchObj.end);
        // The surrounding hashes are kept, so "{{#Food#|12}}" is shown as "#Food#".
        String displayName = origin.substring(2, origin.indexOf("|"));
        matchObj.cnvText = displayName;
        matchObj.cnvEnd = matchObj.cnvStart + displayName.length();
        sb.append(matchObj.cnvText);
        return sb;
    }

    public StringBuilder appendUrl(StringBuilder sb, String text, MatchInfo matchObj) {
        if (TextUtils.isEmpty(text)) {
            return sb;
        }
        String displayName;
        if (mReplaceUrl) {
            displayName = sLinkText;
        } else {
            // Without replacement the shown text is the matched URL itself, so the converted span
            // is exactly as long as the token.
            displayName = matchObj.text;
        }
        matchObj.cnvText = displayName;
        matchObj.cnvEnd = matchObj.cnvStart + displayName.length();
        sb.append(matchObj.cnvText);
        return sb;
    }

    public Context getActivity() {
        return mActivity;
    }

    /**
     * Returns an empty SpannableString for null or empty content.
     */
    public SpannableString getAtSpannableString() {
        if (TextUtils.isEmpty(mContent)) {
            return new SpannableString("");
        }
        // 收集匹配结果，类型 1: URL，2: @，3: 话题
        ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();

        // The patterns are compiled on every call. Matches of all three kinds go into one list,
        // whether or not their ranges overlap.
        Pattern p = Pattern.compile(REGULAR_EXPRESSION_URL);
        Matcher m = p.matcher(mContent);
        while (m.find()) {
            MatchInfo matchInfo =
                    new MatchInfo(m.start(), m.end(), m.group(), 1);
            matchList.add(matchInfo);
        }

        p = Pattern.compile(REGULAR_EXPRESSION_AT);
        m = p.matcher(mContent);
        while (m.find()) {
            MatchInfo matchInfo =
                    new MatchInfo(m.start(), m.end(), m.group(), 2);
            matchList.add(matchInfo);
        }

        p = Pattern.compile(REGULAR_EXPRESSION_TOPIC);
        m = p.matcher(mContent);
        while (m.find()) {
            MatchInfo matchInfo =
                    new MatchInfo(m.start(), m.end(), m.group(), 3);
            matchList.add(matchInfo);
        }

        // The rebuild loop below needs the matches in ascending order with no overlaps, because
        // substring(last, start) fails if a match begins before the previous one ended.
        Collections.sort(matchList);
        MatchInfo.removeOverlappedRegions(matchList);

        /**
         * 根据匹配结果拼接替换后的字符串，并记录每个匹配项替换后的位置
         */
        StringBuilder sb = new StringBuilder();
        int last = 0;
        for (MatchInfo matchObj : matchList) {
            // Copies the plain text between the previous match and this one, so cnvStart becomes
            // the match's offset in the rebuilt string.
            sb.append(mContent.substring(last, matchObj.start));
            matchObj.cnvStart = sb.length();
            switch (matchObj.matchType) {
                case 1:
                    sb = appendUrl(sb, mContent, matchObj);
                    break;
                case 2:
                    sb = appendAt(sb, mContent, matchObj);
                    break;
                case 3:
                    sb = appendTopic(sb, mContent, matchObj);
                    break;
            }
            // last tracks the position in mContent, while the cnv offsets track the position in
            // sb. The two drift apart whenever a display form differs in length from its token.
            last = matchObj.end;
        }

        // Appends whatever follows the last match, or the whole content when nothing matched.
        sb.append(mContent.substring(last));

        SpannableString spannableString = new SpannableString(sb);
        // Each span gets the raw token text, not the display text, so the click and draw handlers
        // parse the markup again themselves.
        if (mActivity instanceof SessionActivity
                || mActivity instanceof RoomTopicSessionActivity) {
            for (MatchInfo matchObj : matchList) {
                SessionAtClickableSpan atClickableSpan =
                        new SessionAtClickableSpan(matchObj.text, matchObj.matchType);
                spannableString.setSpan(atClickableSpan, matchObj.cnvStart, matchObj.cnvEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            for (MatchInfo matchObj : matchList) {
                AtClickableSpan atClickableSpan =
                        new AtClickableSpan(matchObj.text, matchObj.matchType);
                spannableString.setSpan(atClickableSpan, matchObj.cnvStart, matchObj.cnvEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    public String getContent() {
        return mContent;
    }

    public String getRoomJid() {
        return mRoomJid;
    }

    public int getSpannableColor() {
        return mSpannableColor;
    }

    public boolean isReplaceUrl() {
        return mReplaceUrl;
    }

    public void setActivity(Context activity) {
        this.mActivity = activity;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * 设置是否代码替换URL地址，true替换，相反时，显示真实内容
     */
    public void setIsReplaceUrl(boolean replaceUrl) {
        this.mReplaceUrl = replaceUrl;
    }

    public void setRoomJid(String roomJid) {
        this.mRoomJid = roomJid;
    }

    public void setSpannableColor(int spannableColor) {
        this.mSpannableColor = spannableColor;
    }

    /**
     * This span is used outside session screens. A URL opens the in-app browser, a mention opens
     * that user's dynamic-state list, and a topic opens the topic list.
     */
    public class AtClickableSpan extends ClickableSpan {
        private String mClickText;
        private int mType;

        public AtClickableSpan(String str, int type) {
            this.mClickText = str;
            this.mType = type;
        }

        private TopicBean parseTopicItem(String topicStr) {
            int idPos = topicStr.indexOf("#|");
            TopicBean topic = new TopicBean();
            // Example: "{{#Food#|12}}" has "#|" at index 7, so the id is substring(9, 11) = 12 and
            // the name is substring(3, 7) = "Food", without the hashes.
            topic.setTopicId(Long.parseLong(topicStr.substring(idPos + 2, topicStr.length() - 2)));
            topic.setTopicName(topicStr.substring(3, idPos));
            return topic;
        }

        @Override
        public void onClick(View widget) {
            // Starting an activity needs a context; with none set, the click does nothing.
            if (mActivity == null || TextUtils.isEmpty(mClickText)) {
                return;
            }

            if (mType == 1) {
                Intent it = new Intent(mActivity, BrowserActivity.class);
                it.putExtra(EventUtils.EXTRA_LINK_NAME, "");
                it.putExtra(EventUtils.EXTRA_LINK_URL, mClickText);
                mActivity.startActivity(it);
            } else if (mType == 2) {
                int splitIndex = mClickText.indexOf('|');
                String atJid = mClickText.substring(3, splitIndex);

                SmallStaffBean bean = SmallStaffCache.get(atJid);
                // Unlike appendAt, this ignores the room and uses only the staff cache's display
                // name, falling back to the token's nick.
                String atNickName = null;
                if (null != bean) {
                    atNickName = bean.getDisplayName();
                } else {
                    atNickName = mClickText.substring(splitIndex + 1, mClickText.length() - 2);
                }
                FriendCircleUtils.startActivtyToDynamicStateList(atJid, atNickName, mActivity);
            } else if (mType == 3) {
                TopicBean topic = parseTopicItem(mClickText);
                Intent it = new Intent();
                it.setClass(mActivity, TopicListActivity.class);
                it.putExtra(EventUtils.EXTRA_DYNAMIC_LIST_TOPIC_ID, topic.getTopicId());
                it.putExtra(EventUtils.EXTRA_TOPIC_NAME, topic.getTopicName());
                mActivity.startActivity(it);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Returning before super leaves the text drawn plain. URL tokens contain no '|', so
            // they return here unstyled. Mentions are colored only when they target the current
            // user or a jid containing "all". Topic tokens always have '|' past index 3, so they
            // are always colored.
            if (TextUtils.isEmpty(mClickText)) {
                return;
            }
            int splitIndex = mClickText.indexOf('|');
            if (splitIndex <= 0) {
                return;
            }
            String atJid = mClickText.substring(3, splitIndex);
            if (mType == 2 && !ProtocolUtils.isMyJid(atJid)
                    && !atJid.contains("all")) {
                return;
            }
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(mSpannableColor);
        }
    }

    /**
     * This span is used on session screens. A mention click inserts the user into the screen's
     * input through pasteClickText instead of navigating, and a topic click does nothing.
     */
    public class SessionAtClickableSpan extends ClickableSpan {

        private String mClickText;
        private int mType;

        public SessionAtClickableSpan(String str, int type) {
            this.mClickText = str;
            this.mType = type;
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(mClickText)) {
                return;
            }
            if (mType == 1) {
                // Meeting pre-join links and short-video share links go to their own handlers and
                // never reach the browser.
                if (MeetingTools.matchPreJoinUrl(mActivity, mClickText)) {
                    return;
                }
                if (mClickText.startsWith(HttpConstants.URL_SHORT_VIDEO_SHARE)) {
                    RouterManager.navigation(mActivity, mClickText);
                    return;
                }
                Intent it = new Intent(mActivity, BrowserActivity.class);
                it.putExtra(EventUtils.EXTRA_LINK_NAME, "");
                it.putExtra(EventUtils.EXTRA_LINK_URL, mClickText);
                mActivity.startActivity(it);

            } else if (mType == 2) {
                // Mentions are pasted only within a room; without a room jid, the click is
                // ignored.
                if (TextUtils.isEmpty(mRoomJid)) {
                    return;
                }
                int splitIndex = mClickText.indexOf('|');
                String atJid = mClickText.substring(3, splitIndex);
                String atName = null;
                // atNickName ends up as the room display name, while atName is the person's name
                // passed alongside it to pasteClickText.
                String atNickName = mClickText.substring(splitIndex + 1, mClickText.length() - 2);
                if (!atJid.contains("all")) {
                    atNickName = SessionTools.getAtRoomMemberDisplayName(mRoomJid, atJid,
                            atNickName);

                    // 大群直接使用群内显示名，其他群使用员工姓名
                    boolean isLargeRoom = ProtocolUtils.isLargeRoomLevel(RoomCache.get(mRoomJid));
                    // Large rooms use the room display name as the name. Other rooms use the staff
                    // cache's real name when the user is cached, or the display name otherwise.
                    if (isLargeRoom) {
                        atName = atNickName;
                    } else {
                        SmallStaffBean bean = SmallStaffCache.get(atJid);
                        if (null != bean) {
                            atName = bean.getName();
                        }
                    }
                }
                // 取不到姓名时使用显示名
                if (TextUtils.isEmpty(atName)) {
                    atName = atNickName;
                }

                // The current user's own mention is never pasted.
                if (ProtocolUtils.isMyJid(atJid)) {
                    return;
                }

                // Both screen types expose pasteClickText, and the cast follows whichever one is
                // the current context; any other context makes the click a no-op.
                if (mActivity instanceof SessionActivity) {
                    ((SessionActivity) mActivity).pasteClickText(atJid, atName, atNickName);
                } else if (mActivity instanceof RoomTopicSessionActivity) {
                    ((RoomTopicSessionActivity) mActivity).pasteClickText(atJid, atName,
                            atNickName);
                }
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // This check does not look at the type. Only text whose part between index 3 and the
            // first '|' is the current user's jid or contains "all" gets colored. So URLs and
            // other mentions stay plain, and a topic is colored only if its name part passes the
            // same test.
            if (TextUtils.isEmpty(mClickText)) {
                return;
            }
            int splitIndex = mClickText.indexOf('|');
            if (splitIndex <= 0) {
                return;
            }
            String atJid = mClickText.substring(3, splitIndex);
            if (!ProtocolUtils.isMyJid(atJid)
                    && !atJid.contains("all")) {
                return;
            }
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(mSpannableColor);
        }
    }
}
