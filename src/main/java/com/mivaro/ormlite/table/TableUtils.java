package com.mivaro.ormlite.table;

import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.mivaro.ormlite.field.DatabaseField;
import com.mivaro.ormlite.support.ConnectionSource;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates and drops the tables of classes marked with this package's annotations, handing the
 * work on to ORMLite's TableUtils with a table config built from those annotations.
 */
public class TableUtils {

    private TableUtils() {
    }

    public static <T> int createTableIfNotExists(ConnectionSource connectionSource, Class<T> dataClass)
            throws SQLException {
        return com.j256.ormlite.table.TableUtils.createTableIfNotExists(connectionSource, tableConfig(dataClass));
    }

    public static <T> int dropTable(ConnectionSource connectionSource, Class<T> dataClass, boolean ignoreErrors)
            throws SQLException {
        return com.j256.ormlite.table.TableUtils.dropTable(connectionSource, tableConfig(dataClass), ignoreErrors);
    }

    /**
     * Reads @DatabaseTable and every @DatabaseField of the class and its superclasses.
     */
    public static <T> DatabaseTableConfig<T> tableConfig(Class<T> dataClass) throws SQLException {
        List<DatabaseFieldConfig> fieldConfigs = new ArrayList<>();
        for (Class<?> c = dataClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                DatabaseField annotation = field.getAnnotation(DatabaseField.class);
                if (annotation == null) {
                    continue;
                }
                DatabaseFieldConfig fieldConfig = new DatabaseFieldConfig(field.getName());
                if (annotation.columnName().length() > 0) {
                    fieldConfig.setColumnName(annotation.columnName());
                }
                fieldConfig.setGeneratedId(annotation.generatedId());
                fieldConfigs.add(fieldConfig);
            }
        }
        if (fieldConfigs.isEmpty()) {
            throw new SQLException("No fields have a DatabaseField annotation in " + dataClass);
        }
        DatabaseTable table = dataClass.getAnnotation(DatabaseTable.class);
        String tableName = table != null && table.tableName().length() > 0
                ? table.tableName() : dataClass.getSimpleName().toLowerCase(Locale.ENGLISH);
        return new DatabaseTableConfig<>(dataClass, tableName, fieldConfigs);
    }
}
