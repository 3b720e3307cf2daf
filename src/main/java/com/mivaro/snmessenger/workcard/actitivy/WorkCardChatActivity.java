package com.mivaro.snmessenger.workcard.actitivy;

import com.mivaro.snmessenger.session.SessionActivity;

/**
 * The group chat of a work card's room: the room's session screen, opened with the same extras as
 * any group chat (session name, room id, "sid"); the card messages in it take the chat styling
 * that the card views give to this screen.
 */
public class WorkCardChatActivity extends SessionActivity {
}
