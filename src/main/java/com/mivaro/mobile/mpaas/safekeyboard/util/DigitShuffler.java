/*
 * Replaces the list's contents with the digits 0 to 9 and shuffles them in place with a
 * Fisher-Yates pass over SecureRandom, returning the same list.
 */
package com.mivaro.mobile.mpaas.safekeyboard.util;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DigitShuffler {
    public static List<String> shuffleDigits(List<String> digits) {
        digits.clear();
        for (int i = 0; i < 10; i++) {
            digits.add(i + "");
        }
        int len = digits.size();
        Random random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            // Swaps position i with a random index from i to the end, giving every ordering an
            // equal chance.
            int idx = i + random.nextInt(len - i);
            Collections.swap(digits, i, idx);
        }
        return digits;
    }
}
