package com.mivaro.snmessenger.friendcircle.request.topic;

/**
 * Mutable holder for one topic's display data. Every field is a plain string that may be null.
 */
public class TopicBean {
	private String mTopicClassifyId;// The id of the topic classification
	private String mTopicId;// The id of the topic
	private String mTopicName;// The name of the topic
	private String mTopicDesc;// The description of the topic
	private String mTopicAvatar;// The icon of the topic
	/**
	 * This is a string, not a number: GetTopic fills it with optString, so it can be empty.
	 */
	private String mTopicPartakeNum;// The number of the persons who have taken part

	public TopicBean(String topicClassifyId, String topicId, String topicName, String topicDesc, String topicAvatar,
			String topicPartakeNum) {
		mTopicClassifyId = topicClassifyId;
		mTopicId = topicId;
		mTopicName = topicName;
		mTopicDesc = topicDesc;
		mTopicAvatar = topicAvatar;
		mTopicPartakeNum = topicPartakeNum;
	}

	/**
	 * Same as the full constructor, with the classification id left null.
	 */
	public TopicBean(String topicId, String topicName, String topicDesc, String topicAvatar, String topicPartakeNum) {
		this(null, topicId, topicName, topicDesc, topicAvatar, topicPartakeNum);
	}

	public void setTopicClassifyId(String topicClassifyId) {
		mTopicClassifyId = topicClassifyId;
	}

	public void setTopicId(String topicId) {
		mTopicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.mTopicName = topicName;
	}

	public void setTopicDesc(String topicPic) {
		mTopicDesc = topicPic;
	}

	public void setTopicAvatar(String topicAvatar) {
		this.mTopicAvatar = topicAvatar;
	}

	public void setTopicPartakeNum(String topicPartakeNum) {
		this.mTopicPartakeNum = topicPartakeNum;
	}

	public String getTopicClassifyId() {
		return mTopicClassifyId;
	}

	public String getTopicId() {
		return mTopicId;
	}

	public String getTopicName() {
		return mTopicName;
	}

	public String getTopicDesc() {
		return mTopicDesc;
	}

	public String getTopicAvatar() {
		return mTopicAvatar;
	}

	public String getTopicPartakeNum() {
		return mTopicPartakeNum;
	}

}
