package com.ralsadex.mhs.phone.db.bean;

import android.text.TextUtils;

/**
 * One body exam item (a row of body_exam_item): its name, unit, kind of result and reference
 * range by sex, with the texts a report shows for a result out of range. A range result is
 * "low,high"; a yin / yang item is normal when negative (YIN) or positive (YANG).
 */
public class BodyExam {

    /** Kind of an item, or of a value checked against it (NULL: no value, ERROR: not a number). */
    public enum ExamType {
        RANGE, YIN, YANG, NULL, ERROR
    }

    /** Result states of a report: normal, abnormal (yin / yang), high, low. */
    public static final int STATE_NORMAL = 0, STATE_ABNORMAL = 1, STATE_HIGH = 2, STATE_LOW = 3;

    public static final String NEGATIVE = "阴性";
    public static final String POSITIVE = "阳性";

    public long id;
    public String name;
    public String letter;
    public String unit;
    public ExamType type = ExamType.RANGE;
    /** "low,high" for men and for women. */
    public String rangeMale;
    public String rangeFemale;
    public String summary;
    public String detail;
    public String adviceHigh;
    public String adviceLow;
    public String adviceAbnormal;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getItemName() { return name; }
    public String getUnit() { return unit; }
    public ExamType getType() { return type; }
    public ExamType getExamType() { return type; }
    public String getReportSummary() { return summary; }
    public String getReportDetail() { return detail; }

    /** How a value entered for this item reads: NULL when empty, ERROR when a range item gets no number. */
    public ExamType checkValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return ExamType.NULL;
        }
        if (type == ExamType.RANGE) {
            try {
                Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                return ExamType.ERROR;
            }
            return ExamType.RANGE;
        }
        return NEGATIVE.equals(value) || POSITIVE.equals(value) ? type : ExamType.ERROR;
    }

    private boolean male(String sex) {
        return "M".equalsIgnoreCase(sex);
    }

    public String getReportRange(String sex, int age, String resultValue) {
        return type == ExamType.RANGE ? (male(sex) ? rangeMale : rangeFemale) : (type == ExamType.YIN ? NEGATIVE + "," + NEGATIVE : POSITIVE + "," + POSITIVE);
    }

    public String getReportUnit(String sex, int age, String resultValue) {
        return type == ExamType.RANGE && unit != null ? unit : "";
    }

    /** STATE_NORMAL, STATE_HIGH or STATE_LOW for a range item, STATE_NORMAL or STATE_ABNORMAL otherwise. */
    public int getItemState(String sex, int age, String resultValue) {
        if (checkValue(resultValue) == ExamType.NULL || checkValue(resultValue) == ExamType.ERROR) {
            return STATE_ABNORMAL;
        }
        if (type == ExamType.RANGE) {
            String[] range = getReportRange(sex, age, resultValue).split(",");
            double v = Double.parseDouble(resultValue.trim());
            if (v > Double.parseDouble(range[1])) {
                return STATE_HIGH;
            }
            if (v < Double.parseDouble(range[0])) {
                return STATE_LOW;
            }
            return STATE_NORMAL;
        }
        String normal = type == ExamType.YIN ? NEGATIVE : POSITIVE;
        return normal.equals(resultValue) ? STATE_NORMAL : STATE_ABNORMAL;
    }

    public String getReportTitle(String sex, int age) {
        return name;
    }

    public String getReportAdvice(String sex, int age, String resultValue) {
        switch (getItemState(sex, age, resultValue)) {
            case STATE_HIGH:
                return adviceHigh;
            case STATE_LOW:
                return adviceLow;
            case STATE_ABNORMAL:
                return adviceAbnormal;
            default:
                return "";
        }
    }
}
