package com.ralsadex.mhs.phone.dailyhealth.common;

import android.content.Context;

import com.ralsadex.mhs.phone.UserMgr;
import com.ralsadex.mhs.phone.http.bean.healthapps.Walk;

import java.util.ArrayList;
import java.util.List;

/**
 * Figures of one day's walk record: distance and calories from the steps, sleep from the still
 * slots of the night, long sitting from hours without a step, and the 0-100 scores of each
 * against the user's targets (WalkConfig).
 */
public class WalkStatistics {
    /** Metres a step. */
    private static final float STEP_METRES = 0.7f;
    /** Kilocalories a step. */
    private static final float STEP_KCAL = 0.04f;
    private static final long SLOT_MILLIS = 10 * 60 * 1000L;
    /** Hours in which sitting a whole hour counts as long sitting. */
    private static final int AWAKE_FROM = 8, AWAKE_TO = 22;

    private static int steps(Walk walk) {
        return walk == null ? 0 : Math.max(walk.getSteps(), 0);
    }

    private static String[] slots(Walk walk) {
        return walk == null || walk.getStepData() == null || walk.getStepData().length() == 0
                ? new String[0] : walk.getStepData().split(",");
    }

    public static int getTargetSteps(Context context) {
        return CommonUtils.getTargetStepCount(context, UserMgr.getCurrentUser(context));
    }

    /** Kilometres walked, to two places. */
    public static float getDistance(Walk walk) {
        return Math.round(steps(walk) * STEP_METRES / 10f) / 100f;
    }

    public static float getDistanceKm(Walk walk) {
        return getDistance(walk);
    }

    public static float getTargetDistance(Context context) {
        return getTargetSteps(context) * STEP_METRES / 1000f;
    }

    /** Kilocalories burnt walking, to one place. */
    public static float getCalories(Walk walk) {
        return Math.round(steps(walk) * STEP_KCAL * 10f) / 10f;
    }

    public static float getCalorie(Walk walk) {
        return getCalories(walk);
    }

    public static float getTargetCalories(Context context) {
        return Math.round(getTargetSteps(context) * STEP_KCAL * 10f) / 10f;
    }

    public static float getTargetCalorie(Context context) {
        return getTargetCalories(context);
    }

    /** Steps against the target, 0-100. */
    public static int getProgress(Walk walk, Context context) {
        int target = getTargetSteps(context);
        return target <= 0 ? 0 : Math.min(100, steps(walk) * 100 / target);
    }

    public static int getStepProgress(Walk walk, Context context) {
        return getProgress(walk, context);
    }

    public static int getStepScore(Walk walk, Context context) {
        return getProgress(walk, context);
    }

    public static int getWalkScore(Walk walk, Context context) {
        return getProgress(walk, context);
    }

    /** Time spent walking: the 10-minute slots with steps. */
    public static long getDurationMillis(Walk walk) {
        int n = 0;
        for (String s : slots(walk)) {
            if (s.length() > 0 && !"0".equals(s) && !"-1".equals(s)) {
                n++;
            }
        }
        return n * SLOT_MILLIS;
    }

    /** Sleep of the night that ended this day: the still slots from midnight to 10 o'clock. */
    public static long getSleepDuration(Walk walk) {
        return walk == null ? 0 : CommonUtils.getDurationMillis(walk.getStepData(), false);
    }

    public static long getSleepingTime(Walk walk) {
        return getSleepDuration(walk);
    }

    public static int getSleepHours(Walk walk) {
        return (int) (getSleepDuration(walk) / (60 * 60 * 1000L));
    }

    /** Sleep against an 8-hour night, 0-100. */
    public static int getSleepScore(Walk walk) {
        return (int) Math.min(100, getSleepDuration(walk) * 100 / (8 * 60 * 60 * 1000L));
    }

    /** Sleep against the user's target (by age), 0-100. */
    public static int getSleepScore(Context context, Walk walk) {
        long target = CommonUtils.getRemindIntervalFromConfig(WalkConfig.load(context, UserMgr.getCurrentUser(context)));
        return target <= 0 ? 0 : (int) Math.min(100, getSleepDuration(walk) * 100 / target);
    }

    /** The slot values from midnight to 10 o'clock, -1 where nothing was recorded. */
    public static List<Integer> getSleepData(Walk walk) {
        return CommonUtils.getHourlyValues(walk == null ? null : walk.getStepData(), 0, 10);
    }

    /** A still night over the same slots: all 0. */
    public static List<Integer> getStandardSleepData(Context context) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 10 * 6; i++) {
            list.add(0);
        }
        return list;
    }

    /** Awake hours (8-22) whose six slots were all without a step. */
    public static List<Integer> getSitHours(Walk walk) {
        List<Integer> hours = new ArrayList<Integer>();
        String[] slots = slots(walk);
        for (int h = AWAKE_FROM; h < AWAKE_TO && (h + 1) * 6 <= slots.length; h++) {
            boolean sat = true;
            for (int i = h * 6; i < (h + 1) * 6; i++) {
                sat &= "0".equals(slots[i]);
            }
            if (sat) {
                hours.add(h);
            }
        }
        return hours;
    }

    public static int getLongRestCount(Walk walk) {
        return getSitHours(walk).size();
    }

    public static int getRestCount(Walk walk) {
        return getLongRestCount(walk);
    }

    /** One span (first and last hour) for each hour of long sitting. */
    public static List<Span> getLongRestSpans(Walk walk) {
        List<Span> spans = new ArrayList<Span>();
        for (Integer h : getSitHours(walk)) {
            spans.add(new Span(h, h));
        }
        return spans;
    }

    public static List<Span> getLongRestSelections(Walk walk) {
        return getLongRestSpans(walk);
    }

    public static List<Span> getRestSpans(Walk walk) {
        return getLongRestSpans(walk);
    }

    /** Still minutes of each hour recorded so far (0-60). */
    public static List<Float> getLongRestData(Walk walk) {
        List<Float> list = new ArrayList<Float>();
        String[] slots = slots(walk);
        for (int h = 0; h * 6 < slots.length && h < 24; h++) {
            float still = 0;
            for (int i = h * 6; i < Math.min((h + 1) * 6, slots.length); i++) {
                if ("0".equals(slots[i])) {
                    still += 10;
                }
            }
            list.add(still);
        }
        return list;
    }

    public static List<Float> getLongRestCoords(Walk walk) {
        return getLongRestData(walk);
    }

    /** 100 less 20 for each hour of long sitting. */
    public static int getSitScore(Walk walk) {
        return Math.max(0, 100 - 20 * getLongRestCount(walk));
    }

    public static int getRestScore(Context context, Walk walk) {
        return getSitScore(walk);
    }
}
