/*
 * Reuses OutSrvViewProvider's outgoing service-message row rendering without changing any
 * behaviour.
 */
package com.mivaro.snmessenger.session.viewprovider.impl.outgoing;

public class OutSrvImageTextViewProvider extends OutSrvViewProvider {

}
