package com.mivaro.ormlite.field;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that is stored as a column. TableUtils.tableConfig turns it into the served
 * library's field config.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseField {

    /**
     * Column name; empty means the field's own name.
     */
    String columnName() default "";

    /**
     * The column is the primary key and the database assigns its value on insert.
     */
    boolean generatedId() default false;
}
