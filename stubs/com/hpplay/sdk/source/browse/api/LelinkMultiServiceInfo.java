// Stand-in for the Hpplay (Lelink) screen-cast SDK (com.hpplay), which no registry here serves: a receiver description only.
package com.hpplay.sdk.source.browse.api;

/**
 * A receiver reached through a pin code rather than found on the network.
 */
public class LelinkMultiServiceInfo extends LelinkServiceInfo {
}
