package com.ralsadex.mhs.phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Age from a stored birthday, and the rounding used for averaged measurements.
 */
public final class AgeUtil {

    private AgeUtil() {
    }

    /**
     * Age in whole years from a birthday given as "yyyy-MM-dd", "yyyy" or milliseconds since the
     * epoch. Empty or unreadable text gives 0.
     */
    public static int calculateAge(String birthday) {
        if (birthday == null || birthday.trim().length() == 0) {
            return 0;
        }
        String text = birthday.trim();
        Calendar birth = Calendar.getInstance();
        try {
            if (text.matches("\\d{4}")) {
                birth.set(Integer.parseInt(text), Calendar.JANUARY, 1);
            } else if (text.matches("\\d{9,}")) {
                birth.setTimeInMillis(Long.parseLong(text));
            } else {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
                birth.setTime(date);
            }
        } catch (ParseException e) {
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age < 0 ? 0 : age;
    }

    public static int getAge(String birthday) {
        return calculateAge(birthday);
    }

    /** Rounds to one decimal: 60.46 gives 60.5. */
    public static float round(float value) {
        return Math.round(value * 10) / 10f;
    }

    /** BMI = weight (kg) / height (m) squared. */
    public static float getBmi(float heightCm, float weightKg) {
        float height = heightCm / 100.0f;
        return weightKg / (height * height);
    }
}
