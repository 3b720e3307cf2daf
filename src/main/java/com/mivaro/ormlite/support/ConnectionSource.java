package com.mivaro.ormlite.support;

/**
 * The connection source that OrmLiteSqliteOpenHelper hands to onCreate and onUpgrade; it is
 * ORMLite's own Android connection source.
 */
public interface ConnectionSource extends com.j256.ormlite.support.ConnectionSource {
}
