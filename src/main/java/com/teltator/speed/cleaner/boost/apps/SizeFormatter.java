/*
 * Divides by 1024 until the value is below 1024 or the unit is GB, then prints one decimal with a
 * dot (US locale), e.g. 1572864 gives 1.5 MB.
 */
package com.teltator.speed.cleaner.boost.apps;

import java.util.Locale;

/**
 * Byte counts as text, e.g. "512.0 B", "1.5 MB".
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
