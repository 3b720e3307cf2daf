/*
 * Shuffles a set of one-character strings into a random order of characters, using SecureRandom.
 */
package com.mivaro.mobile.paysdk.kernel.view.safekeyboard;

import com.mivaro.mobile.paysdk.kernel.utils.LogUtils;

import java.security.SecureRandom;

/**
 * 数据随机工具类
 */

public class PayShuffelUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Character[] shuffel(String[] values) {
        Character[] vlist = new Character[values.length];

        // Only the first character of each string is kept; a longer string is logged and
        // truncated, and an empty string throws StringIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            if (values[i].length() > 1) {
                LogUtils.d("ShuffelUtil", "Error " + values[i]);
            }
            vlist[i] = values[i].charAt(0);
        }

        //  从前向后依次将元数组中的值与随机角标的值进行交换
        for (int i = 0; i < vlist.length - 1; i++) {
            //  获取随机角标
            int r = i + RANDOM.nextInt(vlist.length - i);
            //  将本次循环的i角标的值与随机角标值进行交换
            swap(vlist, i, r);
        }
        // Each index i is swapped with a random index from i to the end, so with 10 keys the first
        // pick is among all 10.
        return vlist;
    }

    public static void swap(Character[] arr, int i, int j) {
        if (i == j)
            return;
        Character t = arr[i];
        arr[i] = arr[j];
        arr[j] = t;
    }
}
