package com.landedor.ui.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dates for the birthday picker: year ("1990年") to month ("3月") to its days ("1日" to "31日"),
 * from 1950 to the current year. Month lengths follow the calendar, so February of a leap year
 * has 29 days.
 */
public class CalendarData {

    public static final int FIRST_YEAR = 1950;

    public static Map<String, LinkedHashMap<String, ArrayList<String>>> getCalendarData() {
        Map<String, LinkedHashMap<String, ArrayList<String>>> data = new LinkedHashMap<>();
        int lastYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = FIRST_YEAR; year <= lastYear; year++) {
            LinkedHashMap<String, ArrayList<String>> months = new LinkedHashMap<>();
            for (int month = 1; month <= 12; month++) {
                int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                ArrayList<String> dayList = new ArrayList<>();
                for (int day = 1; day <= days; day++) {
                    dayList.add(day + "日");
                }
                months.put(month + "月", dayList);
            }
            data.put(year + "年", months);
        }
        return data;
    }
}
