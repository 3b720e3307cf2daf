package org.fenvavia.ngn.events;

/**
 * Base of the engine's event arguments.
 */
public abstract class NgnEventArgs {
    public static final String EXTRA_EMBEDDED = "EXTRA_" + NgnEventArgs.class.getName();
}
