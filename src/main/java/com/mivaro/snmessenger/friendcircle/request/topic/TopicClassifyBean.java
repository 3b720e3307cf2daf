/*
 * Mutable holder pairing a topic classification id with its name, filled through the constructor
 * or setters and read back unchanged; no value is checked, so nulls are kept as given.
 */
package com.mivaro.snmessenger.friendcircle.request.topic;

public class TopicClassifyBean {

	private String topicClassifyId;// The id of the topic classification
	private String topicClassifyName;// The name of the topic classification

	public TopicClassifyBean(String topicClassifyId, String topicClassifyName) {
		this.topicClassifyId = topicClassifyId;
		this.topicClassifyName = topicClassifyName;
	}

	public void setTopicClassifyId(String topicClassifyId) {
		this.topicClassifyId = topicClassifyId;
	}

	public void setTopicClassifyName(String topicClassifyName) {
		this.topicClassifyName = topicClassifyName;
	}

	public String getTopicClassifyId() {
		return topicClassifyId;
	}

	public String getTopicClassifyName() {
		return topicClassifyName;
	}
}
