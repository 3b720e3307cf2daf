package com.mivaro.snmessenger.friendcircle;

import static org.junit.Assert.assertEquals;

import com.mivaro.snmessenger.entity.TopicEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A status with topics goes to the server with each inserted "#name#" marked up as
 * "{{#name#|id}}", the form that the status screens turn back into a topic link.
 */
public class TopicContentTest {

    @Test
    public void insertedTopicsAreMarkedUpWithTheirIds() {
        String sent = TopicContent.translateSendContent(
                Arrays.asList(new TopicEntity(42, "Sports"), new TopicEntity(7, "Food")),
                "Go #Sports# and eat #Food# now").getContent();
        assertEquals("Go {{#Sports#|42}} and eat {{#Food#|7}} now", sent);
    }

    @Test
    public void aTopicDeletedFromTheTextIsLeftOut() {
        String sent = TopicContent.translateSendContent(
                Arrays.asList(new TopicEntity(42, "Sports"), new TopicEntity(7, "Food")),
                "Only #Food# left").getContent();
        assertEquals("Only {{#Food#|7}} left", sent);
    }

    @Test
    public void textWithoutTopicsIsSentAsItIs() {
        assertEquals("plain", TopicContent.translateSendContent(new ArrayList<TopicEntity>(), "plain").getContent());
    }
}
