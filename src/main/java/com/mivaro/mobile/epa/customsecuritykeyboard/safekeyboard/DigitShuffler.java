/*
 * Refills the given list with the digits 0 to 9 as strings, shuffles it in place with a
 * Fisher-Yates pass driven by SecureRandom, and returns that same list.
 */
package com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DigitShuffler {
    public static List<String> shuffleDigits(List<String> mHardwareSecureKeyboardSequence){
        mHardwareSecureKeyboardSequence.clear();
        for (int i = 0; i < 10; i++) {
            mHardwareSecureKeyboardSequence.add(""+i);
        }
        int size = mHardwareSecureKeyboardSequence.size();
        Random rnd = new SecureRandom();
        for (int i = 0; i < size; i++) {
            // Position i swaps with a random index from i to size - 1, so with size 10 the last
            // step (i = 9) can only swap with itself.
            Collections.swap(mHardwareSecureKeyboardSequence, i, i + rnd.nextInt(size - i));
        }
        return mHardwareSecureKeyboardSequence;
    }
}
