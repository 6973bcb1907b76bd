/*
 * Maps health readings to five shared level codes, from -1 (very low) to 3 (very high), and turns
 * a level into a Chinese label, a color, a badge drawable or a slider offset. Each classifier
 * compares a reading with fixed cut-offs, or with a band from a companion method: body fat by
 * gender and age, blood sugar by state and food status, and temperature by the current member's
 * age. A classifier returns -2 when no branch matches, as happens for a NaN reading. The BMI
 * helpers derive BMI and weight limits from a height in centimetres. Only getTemperatureLevel
 * reads shared application state.
 */
package com.ralsadex.mhs.phone.healthcenter.device;

import android.graphics.Color;
import android.widget.TextView;

import com.ralsadex.mhs.phone.healthcenter.HlthCtrApplication;
import com.ralsadex.mhs.phone.healthcenter.R;
import com.ralsadex.mhs.phone.healthcenter.bean.Member;

/**
 * Level codes are ordered so that a larger value means a higher reading. The display helpers give
 * each code one look and leave any other code, including -2, at a default.
 */
public class HealthLevels {
    public static final int LEVEL_VERY_LOW = -1;
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_VERY_HIGH = 3;

    /**
     * Returns the Chinese label for a level, or an empty string for any other code such as -2.
     */
    public static String getLevelText(int level) {
        String str = "";
        switch (level) {
            case LEVEL_VERY_LOW:
                str = "极低";
                break;
            case LEVEL_LOW:
                str = "偏低";
                break;
            case LEVEL_NORMAL:
                str = "健康";
                break;
            case LEVEL_HIGH:
                str = "偏高";
                break;
            case LEVEL_VERY_HIGH:
                str = "极高";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Returns an ARGB color for a level; any code outside -1..3 keeps Color.WHITE.
     */
    public static int getLevelColor(int level) {
        int color = Color.WHITE;
        switch (level) {
            case LEVEL_VERY_LOW:
                color = Color.parseColor("#6447a0");
                break;
            case LEVEL_LOW:
                color = Color.parseColor("#18b4ed");
                break;
            case LEVEL_NORMAL:
                color = Color.parseColor("#1abc9c");
                break;
            case LEVEL_HIGH:
                color = Color.parseColor("#ffc002");
                break;
            case LEVEL_VERY_HIGH:
                color = Color.parseColor("#c72626");
                break;
        }
        return color;
    }

    /**
     * Sets the badge drawable behind the TextView for a level; for any other code the view's
     * background is left as it was.
     */
    public static void setLevelBackground(int level, TextView levelText) {
        switch (level) {
            case LEVEL_VERY_LOW:
                levelText.setBackgroundResource(R.drawable.ic_result_point_low_limit);
                break;
            case LEVEL_LOW:
                levelText.setBackgroundResource(R.drawable.ic_result_point_low);
                break;
            case LEVEL_NORMAL:
                levelText.setBackgroundResource(R.drawable.ic_result_point_good);
                break;
            case LEVEL_HIGH:
                levelText.setBackgroundResource(R.drawable.ic_result_point_high);
                break;
            case LEVEL_VERY_HIGH:
                levelText.setBackgroundResource(R.drawable.ic_result_point_high_limit);
                break;
        }
    }

    /**
     * 根据等级计算相对于滑条宽度的偏移量
     */
    public static int getLevelMargin(int level, int slipWidth) {
        // Offsets are negative fractions of slipWidth built with integer division, so each term is
        // floored on its own. For slipWidth 160 the results are LOW -20, NORMAL -76, HIGH -130
        // (120+10) and VERY_HIGH -150 (120+20+10); LEVEL_VERY_LOW and unknown codes stay at 0.
        int margin = 0;
        switch (level) {
            case LEVEL_LOW:
                margin = -(slipWidth / 8);
                break;
            case LEVEL_NORMAL:
                margin = -(slipWidth / 2) + 4;
                break;
            case LEVEL_HIGH:
                // The division happens before the multiplication: for slipWidth 100, 100 / 4 * 3
                // is 75 and 100 / 16 is 6, so HIGH is -81.
                margin = -(slipWidth / 4 * 3 + slipWidth / 16);
                break;
            case LEVEL_VERY_HIGH:
                margin = -(slipWidth / 4 * 3 + slipWidth / 8 + slipWidth / 16);
                break;
        }
        return margin;
    }

    /**
     * Picks the normal band from the member's gender and age, then classifies. Below 5 is very
     * low, 5 up to the band's lower bound is low, the band itself (both ends included) is normal,
     * above it up to 34.9 is high, and above 34.9 is very high. The male and female branches run
     * the same tests; only the band differs.
     */
    public static int getBodyFatLevel(float bodyFat, Member member) {
        int level = LEVEL_VERY_LOW;
        // For a man aged 25 the band is 14..20, so 20 is normal, 20.5 is high and 35 is very high.
        int[] fatRange = getBodyFatRange(member);
        if (member.gender == 0) { //男
            if (bodyFat < 5) {
                level = LEVEL_VERY_LOW;
            } else if (bodyFat < fatRange[0] && bodyFat >= 5) {
                level = LEVEL_LOW;
            } else if (bodyFat >= fatRange[0] && bodyFat <= fatRange[1]) {
                level = LEVEL_NORMAL;
            } else if (bodyFat > fatRange[1] && bodyFat <= 34.9) {
                level = LEVEL_HIGH;
            } else if (bodyFat > 34.9) {
                level = LEVEL_VERY_HIGH;
            } else {
                // Every band's upper bound is below 34.9, so this branch is reached only for NaN.
                level = -2;
            }
        } else { //女 
            if (bodyFat < 5) {
                level = LEVEL_VERY_LOW;
            } else if (bodyFat < fatRange[0] && bodyFat >= 5) {
                level = LEVEL_LOW;
            } else if (bodyFat >= fatRange[0] && bodyFat <= fatRange[1]) {
                level = LEVEL_NORMAL;
            } else if (bodyFat > fatRange[1] && bodyFat <= 34.9) {
                level = LEVEL_HIGH;
            } else if (bodyFat > 34.9) {
                level = LEVEL_VERY_HIGH;
            } else {
                level = -2;
            }
        }
        return level;
    }

    /**
     * 计算某人的体脂肪率等级
     * @param bodyFat 体脂肪率
     * @param gender 性别
     * @param age 年龄
     * @return 体脂肪率等级
     */
    public static int getBodyFatLevel(float bodyFat, int gender, int age) {
        // Uses the same cut-offs as the Member overload. For a woman aged 40 the band is 20..27,
        // so 27 is normal and 27.5 is high.
        int level = LEVEL_VERY_LOW;
        int[] fatRange = getBodyFatRange(gender, age);
        if (gender == 0) { //男
            if (bodyFat < 5) {
                level = LEVEL_VERY_LOW;
            } else if (bodyFat < fatRange[0] && bodyFat >= 5) {
                level = LEVEL_LOW;
            } else if (bodyFat >= fatRange[0] && bodyFat <= fatRange[1]) {
                level = LEVEL_NORMAL;
            } else if (bodyFat > fatRange[1] && bodyFat <= 34.9) {
                level = LEVEL_HIGH;
            } else if (bodyFat > 34.9) {
                level = LEVEL_VERY_HIGH;
            } else {
                level = -2;
            }
        } else { //女
            if (bodyFat < 5) {
                level = LEVEL_VERY_LOW;
            } else if (bodyFat < fatRange[0] && bodyFat >= 5) {
                level = LEVEL_LOW;
            } else if (bodyFat >= fatRange[0] && bodyFat <= fatRange[1]) {
                level = LEVEL_NORMAL;
            } else if (bodyFat > fatRange[1] && bodyFat <= 34.9) {
                level = LEVEL_HIGH;
            } else if (bodyFat > 34.9) {
                level = LEVEL_VERY_HIGH;
            } else {
                level = -2;
            }
        }
        return level;
    }

    /**
     * Generic cut-offs: below 20, 20 to below 40, 40..100 inclusive, above 100 up to 150, and
     * above 150. NaN stays -2.
     */
    public static int getValueLevel(float value) {
        int level = -2;
        if (value < 20) {
            level = LEVEL_VERY_LOW;
        } else if (value < 40 && value >= 20) {
            level = LEVEL_LOW;
        } else if (value >= 40 && value <= 100) {
            level = LEVEL_NORMAL;
        } else if (value > 100 && value <= 150) {
            level = LEVEL_HIGH;
        } else if (value > 150) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * BMI= 体重（千克）/ 身高2（米）
     * @param bodyWeight 体重（kg）
     * @param member 使用仪器的用户，身高（cm）
     * @return bmi
     */
    public static float calcBmi(String bodyWeight, Member member) {
        float bmi;
        // Converts the height to metres before squaring, so 65 kg at 170 cm gives 65 / 2.89, about
        // 22.5. Float.parseFloat throws on a null or non-numeric weight. A height of 0 gives
        // Infinity or NaN rather than an exception.
        float height = member.height / 100.0f;
        float weight = Float.parseFloat(bodyWeight);
        bmi = weight / (height * height);
        return bmi;
    }

    /**
     * BMI= 体重（千克）/ 身高2（米）
     * @param bodyWeight 体重（kg）
     * @param heightCm 身高（cm）
     * @return bmi
     */
    public static float calcBmi(float bodyWeight, long heightCm) {
        float bmi;
        float height = heightCm / 100.0f;
        bmi = bodyWeight / (height * height);
        return bmi;
    }

    /**
     * 根据体重计算BMI等级
     * @param bodyWeight
     *            体重（kg）
     * @param member
     *            使用仪器的用户
     * @return 等级
     */
    public static int getBmiLevel(String bodyWeight, Member member) {
        // Computes BMI inline with calcBmi's formula and buckets it: below 15, 15 to below 18.5,
        // 18.5..23.9 inclusive, above 23.9 up to 27.9, and above 27.9. A weight of 65 at 170 cm is
        // normal. A zero height makes the BMI Infinity, which is very high, or NaN, which stays
        // -2.
        int level = -2;
        float height = member.height / 100.0F;
        float bmiValue = Float.parseFloat(bodyWeight) / (height * height);
        if (bmiValue < 15) {
            level = LEVEL_VERY_LOW;
        } else if (bmiValue < 18.5 && bmiValue >= 15) {
            level = LEVEL_LOW;
        } else if (bmiValue >= 18.5 && bmiValue <= 23.9) {
            level = LEVEL_NORMAL;
        } else if (bmiValue > 23.9 && bmiValue <= 27.9) {
            level = LEVEL_HIGH;
        } else if (bmiValue > 27.9) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * 根据体重计算BMI等级
     * @param bodyWeight
     *            体重（kg）
     * @param heightInCm
     *            身高（cm）
     * @return 等级
     */
    public static int getBmiLevel(String bodyWeight, long heightInCm) {
        // Same cut-offs as the Member overload, with the height passed in centimetres.
        int level = -2;
        float height = heightInCm / 100.0F;
        float bmiValue = Float.parseFloat(bodyWeight) / (height * height);
        if (bmiValue < 15) {
            level = LEVEL_VERY_LOW;
        } else if (bmiValue < 18.5 && bmiValue >= 15) {
            level = LEVEL_LOW;
        } else if (bmiValue >= 18.5 && bmiValue <= 23.9) {
            level = LEVEL_NORMAL;
        } else if (bmiValue > 23.9 && bmiValue <= 27.9) {
            level = LEVEL_HIGH;
        } else if (bmiValue > 27.9) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * 获取某用户BMI值健康范围的体重浮点数组值
     * <br>
     * 数值0为BMI值18.5时对应的体重值<br>
     * 数值1为BMI值23.9时对应的体重值<br>
     * 数值2为BMI值27.9时对应的体重值<br>
     * @param member
     *            使用仪器的用户，身高（cm）
     * @return BMI值对应的体重值
     */
    public static float[] getBmiWeightLimits(Member member) {
        // Solves BMI = weight / height² for weight at the three boundaries getBmiLevel uses,
        // rounding each to one decimal. For 170 cm (2.89 m²) the limits are 53.5, 69.1 and 80.6
        // kg.
        float[] result = new float[3];
        float height = member.height / 100.0F;
        result[0] = Math.round(18.5f * height * height * 10) / 10.0F;
        result[1] = Math.round(23.9f * height * height * 10) / 10.0F;
        result[2] = Math.round(27.9f * height * height * 10) / 10.0F;
        return result;
    }

    public static float[] getTemperatureRange(Member member) {
        float[] range = new float[2];
        float height = member.height / 100.0F;
        // Ages 0 to 6 inclusive use 36.9..37.5; every other age, including a negative one, uses
        // 36.1..37.
        if (member.age >= 0 && member.age <= 6) { //婴幼儿
            range[0] = 36.9f;
            range[1] = 37.5f;
        } else {
            range[0] = 36.1f;
            range[1] = 37f;
        }
        return range;
    }

    /**
     * Returns the normal body-fat band as {lower, upper} percent. Ages 18..30 get the lower band,
     * and any other age, including under 18, gets the higher one. Gender 0 selects the male values
     * and any other gender the female values.
     */
    public static int[] getBodyFatRange(Member member) {
        int[] range = new int[2];
        if (member.gender == 0) { //男
            if (member.age >= 18 && member.age <= 30) {
                range[0] = 14;
                range[1] = 20;
            } else {
                range[0] = 17;
                range[1] = 23;
            }
        } else { //女
            if (member.age >= 18 && member.age <= 30) {
                range[0] = 17;
                range[1] = 24;
            } else {
                range[0] = 20;
                range[1] = 27;
            }
        }
        return range;
    }

    public static int[] getBodyFatRange(int gender, int age) {
        int[] range = new int[2];
        if (gender == 0) { //男
            if (age >= 18 && age <= 30) {
                range[0] = 14;
                range[1] = 20;
            } else {
                range[0] = 17;
                range[1] = 23;
            }
        } else { //女
            if (age >= 18 && age <= 30) {
                range[0] = 17;
                range[1] = 24;
            } else {
                range[0] = 20;
                range[1] = 27;
            }
        }
        return range;
    }

    /**
     * Only state and foodStatus values of 0 or 1 are matched, and the four independent checks
     * never overlap. Any other pair returns {0, 0}.
     */
    public static float[] getBloodSugarRange(int state, int foodStatus) {
        float[] range = new float[2];
        if (state == 0 && foodStatus == 0) {
            range[0] = 3.89f;
            range[1] = 6.1f;
        }
        if (state == 0 && foodStatus == 1) {
            range[0] = 3.9f;
            range[1] = 7.0f;
        }
        if (state == 1 && foodStatus == 0) {
            range[0] = 2.8f;
            range[1] = 11.1f;
        }
        if (state == 1 && foodStatus == 1) {
            range[0] = 3.9f;
            range[1] = 11.1f;
        }
        return range;
    }

    public static int getBloodPressureLevel(int highPressure, int lowPressure) {
        int level = -2;
        if (lowPressure < 60) {
            level = LEVEL_VERY_LOW;
        } else if (lowPressure < 90 && lowPressure >= 60) {
            level = LEVEL_LOW;
        } else if (lowPressure >= 90 && lowPressure < 140) {
            level = LEVEL_NORMAL;
        } else if (lowPressure >= 140 && lowPressure < 180) {
            level = LEVEL_HIGH;
        } else if (lowPressure >= 180) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * Bands: below 1000, 1000 to below 3000, 3000..7000 inclusive, above 7000 up to 9000, and
     * above 9000. Every int falls in one band, so -2 is never returned.
     */
    public static int getStepLevel(int step) {
        int level = -2;
        if (step < 1000) {
            level = LEVEL_VERY_LOW;
        } else if (step < 3000 && step >= 1000) {
            level = LEVEL_LOW;
        } else if (step >= 3000 && step <= 7000) {
            level = LEVEL_NORMAL;
        } else if (step > 7000 && step <= 9000) {
            level = LEVEL_HIGH;
        } else if (step > 9000) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * Same shape with cut-offs at 500, 1000, 8000 and 10000; 8000 is still normal and 8001 is
     * high.
     */
    public static int getActivityLevel(int calories) {
        int level = -2;
        if (calories < 500) {
            level = LEVEL_VERY_LOW;
        } else if (calories < 1000 && calories >= 500) {
            level = LEVEL_LOW;
        } else if (calories >= 1000 && calories <= 8000) {
            level = LEVEL_NORMAL;
        } else if (calories > 8000 && calories <= 10000) {
            level = LEVEL_HIGH;
        } else if (calories > 10000) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * 60..100 inclusive is normal, so 100 is normal and 101 is high. 40..59 is low and 101..130 is
     * high.
     */
    public static int getPulseLevel(int value) {
        int level = -2;
        if (value < 40) {
            level = LEVEL_VERY_LOW;
        } else if (value < 60 && value >= 40) {
            level = LEVEL_LOW;
        } else if (value >= 60 && value <= 100) {
            level = LEVEL_NORMAL;
        } else if (value > 100 && value <= 130) {
            level = LEVEL_HIGH;
        } else if (value > 130) {
            level = LEVEL_VERY_HIGH;
        }
        return level;
    }

    /**
     * Normal is half-open here: from range[0] up to but not including range[1]. Below 2 is very
     * low and above 13 is very high. With state 0 and foodStatus 0 the range is 3.89..6.1, so 6.0
     * is normal and 6.1 is high.
     */
    public static int getBloodSugarLevel(float bloodSugar, int state, int foodStatus) {
        int level = 0;
        // An unmatched state pair gives {0, 0}, which puts every reading from 2 to 13 in HIGH.
        float[] range = getBloodSugarRange(state, foodStatus);
        if (bloodSugar < 2) {
            level = LEVEL_VERY_LOW;
        } else if (bloodSugar < range[0] && bloodSugar >= 2) {
            level = LEVEL_LOW;
        } else if (bloodSugar >= range[0] && bloodSugar < range[1]) {
            level = LEVEL_NORMAL;
        } else if (bloodSugar >= range[1] && bloodSugar <= 13) {
            level = LEVEL_HIGH;
        } else if (bloodSugar > 13) {
            level = LEVEL_VERY_HIGH;
        } else {
            level = -2;
        }
        return level;
    }

    /**
     * 计算当前用户的体温的健康等级
     * @param temp
     *            体温值
     * @return 等级
     */
    public static int getTemperatureLevel(float temp) {
        int level = 0;
        // Reads the static HlthCtrApplication.currentMember, so a member must be set before this
        // is called; a null member throws NullPointerException while the range is built.
        Member user = HlthCtrApplication.currentMember;
        float[] range = getTemperatureRange(user);
        // An adult's range is 36.1..37 and a child's (ages 0 to 6) is 36.9..37.5, so 37.2 is high
        // for an adult but normal for a child aged 5.
        if (temp < 33) {
            level = LEVEL_VERY_LOW;
        } else if (temp < range[0] && temp >= 33) {
            level = LEVEL_LOW;
        } else if (temp >= range[0] && temp <= range[1]) {
            level = LEVEL_NORMAL;
        } else if (temp > range[1] && temp <= 38.5) {
            level = LEVEL_HIGH;
        } else if (temp > 38.5) {
            level = LEVEL_VERY_HIGH;
        } else {
            level = -2;
        }
        return level;
    }

    /**
     * 获取不同设备的应用名称
     * @param deviceType 设备类型
     * @return 设备名称
     */
    public static String getDeviceName(int deviceType) {
        // Device type codes 0 to 6 map to Chinese device names; any other code yields an empty
        // string.
        String name = "";
        switch (deviceType) {
            case 0:
                name = "脂肪仪";
                break;
            case 1:
                name = "体重计";
                break;
            case 2:
                name = "血压计";
                break;
            case 3:
                name = "血糖仪";
                break;
            case 4:
                name = "耳温枪";
                break;
            case 5:
                name = "计步器";
                break;
            case 6:
                name = "血氧仪";
                break;
        }
        return name;
    }

}
