package com.mivaro.statistics;

/**
 * Set by the app when it names trace pages itself instead of letting activities name them.
 */
public interface ManuallySpecifyListener {
}
