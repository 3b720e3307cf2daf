package com.mivaro.calendar.utils;

/**
 * Converts Gregorian (solar) dates to Chinese lunar dates for 1900-01-31 to 2100-12-31, and names
 * lunar days and months the way the month view shows them.
 */
public class LunarCalendarUtils {

    /**
     * One entry a lunar year from 1900: bits 0-3 the leap month (0 none), bits 4-15 the months 12
     * down to 1 (1 = 30 days, 0 = 29), bit 16 the length of the leap month (1 = 30 days).
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    private static final int MIN_YEAR = 1900;

    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;

        public Solar() {
        }

        /**
         * month runs 1 to 12.
         */
        public Solar(int solarYear, int solarMonth, int solarDay) {
            this.solarYear = solarYear;
            this.solarMonth = solarMonth;
            this.solarDay = solarDay;
        }
    }

    public static class Lunar {
        public boolean isLeap;
        public int lunarYear;
        public int lunarMonth;
        public int lunarDay;

        public Lunar() {
        }

        public Lunar(boolean isLeap, int lunarYear, int lunarMonth, int lunarDay) {
            this.isLeap = isLeap;
            this.lunarYear = lunarYear;
            this.lunarMonth = lunarMonth;
            this.lunarDay = lunarDay;
        }
    }

    private static int info(int lunarYear) {
        int index = lunarYear - MIN_YEAR;
        if (index < 0 || index >= LUNAR_INFO.length) {
            throw new IllegalArgumentException("lunar year out of range: " + lunarYear);
        }
        return LUNAR_INFO[index];
    }

    /**
     * The leap month of the lunar year, or 0 when it has none.
     */
    public static int leapMonth(int lunarYear) {
        return info(lunarYear) & 0xf;
    }

    /**
     * Days of the leap month of the lunar year, 0 when it has none.
     */
    public static int leapDays(int lunarYear) {
        if (leapMonth(lunarYear) == 0) {
            return 0;
        }
        return (info(lunarYear) & 0x10000) != 0 ? 30 : 29;
    }

    /**
     * Days of an ordinary (not leap) lunar month, 29 or 30.
     */
    public static int daysInLunarMonth(int lunarYear, int lunarMonth) {
        return (info(lunarYear) & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
    }

    /**
     * Days of a lunar month, the leap one when isLeap is set.
     */
    public static int daysInMonth(int lunarYear, int lunarMonth, boolean isLeap) {
        if (isLeap && leapMonth(lunarYear) == lunarMonth) {
            return leapDays(lunarYear);
        }
        return daysInLunarMonth(lunarYear, lunarMonth);
    }

    /**
     * Days of the whole lunar year, leap month included.
     */
    public static int daysInLunarYear(int lunarYear) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info(lunarYear) & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(lunarYear);
    }

    public static Lunar solarToLunar(Solar solar) {
        java.util.Calendar base = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        base.clear();
        base.set(1900, 0, 31);
        java.util.Calendar day = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(solar.solarYear, solar.solarMonth - 1, solar.solarDay);
        int offset = (int) ((day.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
        if (offset < 0) {
            throw new IllegalArgumentException("date before 1900-01-31");
        }
        int year = MIN_YEAR;
        int yearDays;
        while (offset >= (yearDays = daysInLunarYear(year))) {
            offset -= yearDays;
            year++;
        }
        int leap = leapMonth(year);
        boolean isLeap = false;
        int month = 1;
        while (true) {
            int monthDays = isLeap ? leapDays(year) : daysInLunarMonth(year, month);
            if (offset < monthDays) {
                break;
            }
            offset -= monthDays;
            if (leap == month && !isLeap) {
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        return new Lunar(isLeap, year, month, offset + 1);
    }

    /**
     * 初一 ... 初十, 十一 ... 二十, 廿一 ... 廿九, 三十.
     */
    public static String getLunarDayString(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    /**
     * The name shown on the first day of a lunar month, e.g. 正月 or 闰四月.
     */
    public static String getLunarFirstDayString(int month, boolean isLeap) {
        if (month < 1 || month > 12) {
            return "";
        }
        return (isLeap ? "闰" : "") + MONTHS[month - 1] + "月";
    }
}
