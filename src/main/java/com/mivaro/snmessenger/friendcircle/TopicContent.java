package com.mivaro.snmessenger.friendcircle;

import android.text.TextUtils;

import com.mivaro.snmessenger.entity.TopicEntity;

import java.util.List;

/**
 * The text of a status as it goes to the server: each topic that the user inserted shows as
 * "#name#" in the input and is sent as "{{#name#|id}}", the form that the status screens turn back
 * into a clickable topic.
 */
public class TopicContent {

    private final String mContent;

    public TopicContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Marks up the inserted topics in the text; a topic whose "#name#" is no longer in the text
     * (the user deleted it) is left out.
     */
    public static TopicContent translateSendContent(List<TopicEntity> topics, String content) {
        if (TextUtils.isEmpty(content) || topics == null || topics.isEmpty()) {
            return new TopicContent(content);
        }
        StringBuilder out = new StringBuilder();
        String rest = content;
        for (TopicEntity topic : topics) {
            if (topic == null || TextUtils.isEmpty(topic.getName())) {
                continue;
            }
            String shown = "#" + topic.getName() + "#";
            int index = rest.indexOf(shown);
            if (index < 0) {
                continue;
            }
            out.append(rest, 0, index).append("{{").append(shown).append('|').append(topic.getId()).append("}}");
            rest = rest.substring(index + shown.length());
        }
        out.append(rest);
        return new TopicContent(out.toString());
    }
}
