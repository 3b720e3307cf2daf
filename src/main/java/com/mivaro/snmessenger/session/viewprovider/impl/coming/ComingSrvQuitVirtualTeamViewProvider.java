/*
 * Renders exactly as ComingSrvMsgDigestTextViewProvider does, adding nothing of its own.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingSrvQuitVirtualTeamViewProvider extends ComingSrvMsgDigestTextViewProvider {

}
