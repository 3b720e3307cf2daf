/*
 * Builds a short array of motion step codes, taken in rotation from the values 0, 2 and 3 and
 * starting at a random point.
 */
package com.sensetime.liveness.motion.util;

public class STLiveMotionStepUtil {
    public static int[] getSteps(final int count) {
        int checkedCount = count;
        if (count <= 0) {
            checkedCount = 1;
        }

        // A count of 1 or 2 keeps its length, while zero, negative counts and counts of 3 or more
        // all give a single step.
        int stepCount = checkedCount;
        if (checkedCount >= 3) {
            stepCount = 1;
        }

        // Random start, then step values 0, 2, 3 in rotation
        int offset = (int)Math.floor(Math.random() * 3.0);
        int[] steps = new int[stepCount];

        for(int index = 0; index < stepCount; ++index) {
            int remainder = offset % 3;
            int step = remainder;
            // Remainders 0, 1 and 2 map to 0, 2 and 3, so 1 never appears; a start offset of 2
            // with count 2 gives [3, 0].
            if (remainder > 0) {
                step = remainder + 1;
            }

            steps[index] = step;
            ++offset;
        }

        return steps;
    }
}
