package com.ralsadex.mhs.phone.util;

/**
 * Step counts as a walk record holds them.
 */
public final class StepUtil {

    private StepUtil() {
    }

    /** The day's total; a missing (negative) count is 0. */
    public static int totalSteps(int steps) {
        return steps < 0 ? 0 : steps;
    }

    public static int parseSteps(int steps) {
        return totalSteps(steps);
    }

    public static String formatSteps(int steps) {
        return String.valueOf(totalSteps(steps));
    }
}
