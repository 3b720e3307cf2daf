/*
 * Integer codes for bind relation types, with -1 returned when a type cannot be mapped.
 */
package com.mivaro.imengine.http.util;

public final class BindRelationConstants {

    public static final int TYPE_ILLEGAL = -1;  // 通过类型获取bindRelation非法, 返回此值

    public static final int TYPE_SOP = 1;       // SOP关系值
    public static final int TYPE_E_COMMERCE = 2;// E-COMMERCE关系值
}
