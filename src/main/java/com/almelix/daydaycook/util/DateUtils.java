/*
 * Formats dates for display: today's date, epoch milliseconds as date and time, and a relative
 * "time ago" string that falls back to the plain date after a week. The relative text comes from
 * string resources, and format reads them through the library's global context.
 */
package com.almelix.daydaycook.util;

import android.content.Context;

import com.almelix.daydaycook.R;
import com.jiuli.library.comm.LibraryGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Epoch milliseconds as yyyy-MM-dd HH:mm.
     */
    public static String getLongToStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String format(Date date) {
        return formatWithContext(date, LibraryGlobal.mContext);
    }

    /**
     * How long ago the date was: just now, minutes, hours or days ago for the last week, the date
     * itself after that.
     */
    public static String formatWithContext(Date date, Context context) {
        // A date in the future gives a negative delta, which lands in the first branch.
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < MINUTE) {
            return context.getString(R.string.util_just_now);
        } else if (delta < HOUR) {
            // Counts are truncated: 119 seconds gives delta / MINUTE = 1, which is passed to the
            // minutes string.
            return context.getString(R.string.util_minutes_ago, delta / MINUTE);
        } else if (delta < DAY) {
            return context.getString(R.string.util_hours_ago, delta / HOUR);
        } else if (delta < 7 * DAY) {
            // Covers up to 6 full days; from exactly 7 days on, the date itself is printed.
            return context.getString(R.string.util_days_ago, delta / DAY);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
