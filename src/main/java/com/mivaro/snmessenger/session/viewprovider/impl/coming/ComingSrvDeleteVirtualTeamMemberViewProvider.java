/*
 * Uses the inherited service digest text row without any changes.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingSrvDeleteVirtualTeamMemberViewProvider extends ComingSrvMsgDigestTextViewProvider {
}
