/*
 * Groups integer codes for device hardware types and connection modes, and maps a type code to its
 * display name.
 */
package com.ralsadex.mhs.phone.healthcenter.ui.scan;

public class DeviceConstants
{
    private static final String TAG = "DeviceConstant";

    // 设备硬件类型
    public static class DeviceType
    {
        // 全部
        public static final int ALL = 0;
        // 运动
        public static final int SPORT = 1;
        // 血压
        public static final int BLOOD_PRESSURE = 2;
        // 温度
        public static final int TEMPERATURE = 3;
        // 体重
        public static final int WEIGHT = 4;
        // 血糖
        public static final int BLOOD_SUGAR = 5;
        // 心率
        public static final int HEART_RATE = 6;
        // 脂肪测量仪
        public static final int FAT = 7;
        // 8
        public static final int STEPS = 8;
        // 9
        public static final int SITTING = 9;
        // 10
        public static final int SLEEP = 10;

        /**
         * Returns the display name for a DeviceType code. STEPS, SITTING, SLEEP and unknown codes give
         * an empty string.
         */
        public static String getTypeName(int type)
        {
            // Starts empty, and only the matched cases overwrite it, so any code without a case
            // returns this value.
            String name = "";
            switch (type) {
                // ALL (0) maps to a label covering every supported type rather than to one kind of
                // device.
                case ALL:
                    name = "所有支持的";
                    break;
                case BLOOD_PRESSURE:
                    name = "血压";
                    break;
                case SPORT:
                    name = "运动";
                    break;
                case TEMPERATURE:
                    name = "体温";
                    break;
                case WEIGHT:
                    name = "体重";
                    break;
                case BLOOD_SUGAR:
                    name = "血糖";
                    break;
                case HEART_RATE:
                    name = "心率";
                    break;
                case FAT:
                    name = "脂肪";
                    break;
            }

            return name;
        }
    }

    // 连接方式
    public static class ConnectMode
    {
        /**
         * These codes, 0 and 1, overlap the DeviceType codes ALL and SPORT, so a bare int does not
         * show which group it belongs to.
         */
        public static final int MODE_A = 0;
        public static final int MODE_B = 1;
    }
}
