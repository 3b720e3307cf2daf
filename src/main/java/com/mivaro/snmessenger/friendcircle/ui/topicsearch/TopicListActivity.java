package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateListActivity;

/**
 * The statuses of one topic: the circle list in its topic form, which it takes from the topic id
 * (and name, summary, picture, partaker count) that the caller puts in the intent.
 */
public class TopicListActivity extends DynamicStateListActivity {
}
