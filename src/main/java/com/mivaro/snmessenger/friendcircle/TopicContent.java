package com.mivaro.snmessenger.friendcircle;

import android.text.TextUtils;

import com.mivaro.snmessenger.entity.TopicEntity;

import java.util.ArrayList;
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
        List<TopicEntity> pending = new ArrayList<>(topics);
        while (true) {
            int found = -1;
            int index = -1;
            for (int i = 0; i < pending.size(); i++) {
                TopicEntity topic = pending.get(i);
                if (topic == null || TextUtils.isEmpty(topic.getName())) {
                    continue;
                }
                int at = rest.indexOf("#" + topic.getName() + "#");
                if (at >= 0 && (index < 0 || at < index)) {
                    index = at;
                    found = i;
                }
            }
            if (found < 0) {
                break;
            }
            TopicEntity topic = pending.remove(found);
            String shown = "#" + topic.getName() + "#";
            out.append(rest, 0, index).append("{{").append(shown).append('|').append(topic.getId()).append("}}");
            rest = rest.substring(index + shown.length());
        }
        out.append(rest);
        return new TopicContent(out.toString());
    }
}
