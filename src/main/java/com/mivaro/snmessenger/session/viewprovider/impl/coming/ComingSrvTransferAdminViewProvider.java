/*
 * Inherits all rendering from ComingSrvMsgDigestTextViewProvider unchanged, with no members of its
 * own.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

public class ComingSrvTransferAdminViewProvider extends ComingSrvMsgDigestTextViewProvider {

}
