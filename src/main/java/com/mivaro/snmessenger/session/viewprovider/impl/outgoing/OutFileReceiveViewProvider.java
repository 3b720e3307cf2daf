/*
 * Subclasses FileReceiveViewProvider without adding or overriding anything, so it behaves exactly
 * like its parent.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

import com.mivaro.snmessenger.session.viewprovider.impl.FileReceiveViewProvider;

public class OutFileReceiveViewProvider extends FileReceiveViewProvider {

}
