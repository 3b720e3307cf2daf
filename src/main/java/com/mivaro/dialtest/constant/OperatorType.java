/*
 * Source-retained annotation holding three carrier code strings, used as plain String constants.
 */
package com.mivaro.dialtest.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运营商类型定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface OperatorType {
    String CMCC = "CMCC";
    String CUCC = "CUCC";
    String CTCC = "CTCC";
}
