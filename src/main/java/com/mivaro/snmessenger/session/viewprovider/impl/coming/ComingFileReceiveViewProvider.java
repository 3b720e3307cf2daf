/*
 * Inherits all behavior from FileReceiveViewProvider, adding or overriding nothing.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.coming;

import com.mivaro.snmessenger.session.viewprovider.impl.FileReceiveViewProvider;

public class ComingFileReceiveViewProvider extends FileReceiveViewProvider {
}
