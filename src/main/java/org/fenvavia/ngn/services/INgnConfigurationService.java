package org.fenvavia.ngn.services;

/**
 * The engine's settings; put* changes are kept until commit() stores them.
 */
public interface INgnConfigurationService {
    boolean putString(String entry, String value);

    boolean putInt(String entry, int value);

    boolean putBoolean(String entry, boolean value);

    String getString(String entry, String defaultValue);

    int getInt(String entry, int defaultValue);

    boolean getBoolean(String entry, boolean defaultValue);

    boolean commit();
}
