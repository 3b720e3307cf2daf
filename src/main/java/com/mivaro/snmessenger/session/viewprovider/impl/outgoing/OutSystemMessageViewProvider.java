/*
 * Outgoing system messages reuse SystemMessageProvider's rendering unchanged.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import com.mivaro.snmessenger.session.viewprovider.impl.SystemMessageProvider;

public class OutSystemMessageViewProvider extends SystemMessageProvider {

}
