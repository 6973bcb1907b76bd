package com.ralsadex.mhs.phone.util;

/**
 * Step counts as a walk record holds them: the day's total, and the step data, one count per
 * 10-minute slot separated by commas.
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

    /** Adds the steps of a flush to the day's total; reset starts the total again. */
    public static int mergeSteps(int total, int steps, boolean reset) {
        return (reset ? 0 : totalSteps(total)) + Math.max(steps, 0);
    }

    /** Counts one more still period when no step came since the last flush. */
    public static int mergeSleep(int sleep, int steps, boolean reset) {
        int base = reset ? 0 : Math.max(sleep, 0);
        return steps > 0 ? base : base + 1;
    }

    public static int toSteps(int steps) {
        return totalSteps(steps);
    }

    public static int toStepCount(int steps) {
        return totalSteps(steps);
    }

    /** The sum of a walk's 10-minute slot string ("12,0,-1,30"); missing slots (-1) add nothing. */
    public static int getTotalSteps(String slots) {
        int sum = 0;
        if (slots != null) {
            for (String s : slots.split(",")) {
                s = s.trim();
                if (s.length() > 0) {
                    try {
                        sum += Math.max(Integer.parseInt(s), 0);
                    } catch (NumberFormatException e) {
                        // not a count
                    }
                }
            }
        }
        return sum;
    }

    public static int countSteps(String slots) {
        return getTotalSteps(slots);
    }
}
