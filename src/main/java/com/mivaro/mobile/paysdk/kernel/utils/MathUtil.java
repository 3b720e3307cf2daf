package com.mivaro.mobile.paysdk.kernel.utils;

import java.security.SecureRandom;

/**
 * 关于数学计算的工具类
 *
 */
public class MathUtil {

    /**
     * 获得平面上两点之间的距离
     *
     * @param x1 点1的x坐标
     * @param y1 点1的y座标
     * @param x2 点2的x坐标
     * @param y2 点2的y座标
     * @return 距离
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * 根据长度生成一个随机数字字母混合字符串
     *
     * @param length 字符串长度
     * @return 所需随机字符串
     */
    public static String getRandomDigitalLetter(int length) {
        SecureRandom sr = new SecureRandom();
        if (length < 0) {
            return "";
        }
        StringBuffer str = new StringBuffer(8);
        for (int intervalLen = 0; intervalLen < length; intervalLen++) {
            int i = (sr.nextInt() >>> 1) % 3;
            if (i == 0) {
                i = (sr.nextInt() >>> 1) % 10;
                str.append(i);
            } else if (i == 1) {
                i = (sr.nextInt() >>> 1) % 26 + 97;
                str.append((char) i);
            } else {
                i = (sr.nextInt() >>> 1) % 26 + 65;
                str.append((char) i);
            }
        }
        return str.toString();
    }

    /**
     * 根据平面上的一个点, 根据三角函数获得该点与X轴正方向的角度
     *
     * @param x 点的x坐标
     * @param y 点的y座标
     * @return 角度
     */
    public static double pointTotoDegrees(double x, double y) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}
