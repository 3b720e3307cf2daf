/*
 * Turns a draft message into its send form by swapping each mentioned user's display text for that
 * user's send text, and collects the ids of users whose mention was actually found.
 * translateSendContent walks the user list in order over one running string, and addJid records
 * each id on the instance that is returned with the rewritten content.
 */
package com.mivaro.snmessenger.session;

import android.text.TextUtils;

import com.mivaro.snmessenger.entity.AtEntity;

import java.util.ArrayList;

public class AtContent {
    public static final String AT_STR = "@";
    public static final String JID_ALL = "all";
    public static final String PATTERN_AT_REGULAR = ".*@.*";
    public static final String PATTERN_SPACE_REGULAR = ".* .*";

    private String mContent;

    private ArrayList<String> mJids = new ArrayList<>();

    /**
     * Same as the three-argument form with skipAll false, so an "all" entry is replaced like any
     * other user.
     */
    public static AtContent translateSendContent(ArrayList<AtEntity> users, String srcContent) {
        return translateSendContent(users, srcContent, false);
    }

    public static AtContent translateSendContent(ArrayList<AtEntity> users, String srcContent, boolean skipAll) {
        AtContent result = new AtContent();
        // Null or empty input returns an instance whose content is null and whose id list is
        // empty.
        if (TextUtils.isEmpty(srcContent)) {
            return result;
        }
        String resultContent = srcContent;
        for (AtEntity user : users) {
            String send = user.toString();
            String show = user.toShowString();

            if (send == null || (skipAll && TextUtils.equals(user.getJid(), JID_ALL))) {
                continue;
            }

            // Only the first occurrence of each display string in the current text is replaced.
            int index = resultContent.indexOf(show);
            // If the string to be replaced doesn't exist in content
            if (index == -1) {
                continue;
            }
            int end = index + show.length();
            int length = resultContent.length();
            // Example: in a 10-character string, a 4-character match at index 6 gives end 10, so
            // no tail is appended; a match at index 2 gives end 6 and keeps characters 6 to 9.
            if (end >= length) {
                resultContent = resultContent.substring(0, index) + send;
            } else {
                resultContent = resultContent.substring(0, index) + send + resultContent.substring(end, length);
            }
            // srcContent holds the text from before this user's replacement, so the id is added
            // only when this replacement changed something; a send text equal to the display text
            // adds no id.
            if (!TextUtils.equals(srcContent, resultContent)) {
                result.addJid(user.getJid());
            }
            srcContent = resultContent;
        }

        result.setContent(resultContent);
        return result;
    }

    public void addJid(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        // The "all" id is stored as "_all"; every other non-empty id passes through unchanged,
        // duplicates included.
        if (TextUtils.equals(JID_ALL, jid)) {
            mJids.add("_" + JID_ALL);
        } else {
            mJids.add(jid);
        }
    }

    public String getContent() {
        return mContent;
    }

    public ArrayList<String> getJids() {
        return mJids;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
