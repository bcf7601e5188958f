/*
 * Static helpers for display text: numbers and minute:second times are written with Bengali digits
 * through toBengaliDigits, and a birth date becomes an age in whole years.
 */
package app.ui.model;

import java.util.Calendar;

public class CoinFormatter {

    // writes the number with Bengali digits, e.g. 120 -> \u09e7\u09e8\u09e6
    public static String format(long number) {
        return toBengaliDigits(String.valueOf(number));
    }

    // seconds as minutes:seconds, e.g. 83 -> \u09e6\u09e7:\u09e8\u09e9
    public static String formatTime(long seconds) {
        return toBengaliDigits(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    // whole years from the given birth date (month 1-12) up to today
    public static int calculateAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // Calendar.MONTH counts from 0; adding 1 matches the 1-12 argument.
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    private static String toBengaliDigits(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                builder.append((char) ('\u09e6' + (c - '0')));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
