/*
 * Source-only marker for int parameters limited to the three environment codes below, as used by
 * setEnv.
 */
package com.mivaro.dialtest.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件说明：标注环境变量
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface EnvType {
    int PRE = 0;
    int SIT = 1;
    int PRD = 2;
}
