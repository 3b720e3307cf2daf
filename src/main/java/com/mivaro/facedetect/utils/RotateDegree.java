/*
 * Marker annotation with no members, kept in source only and absent from class files.
 */
package com.mivaro.facedetect.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RotateDegree {
}
