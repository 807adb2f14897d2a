package com.telsavan.utility;

import android.content.res.Resources;

import com.telsavan.R;
import com.telsavan.application.FiApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Server dates are UTC strings in DEFAULT_FORMAT; shown dates use DISPLAY_FORMAT in
 * the device's time zone.
 */
public class DateUtils {

    /**
     * The UTC format the app sends and expects, e.g. "2024-01-31T13:05:09.250Z".
     */
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final String DISPLAY_FORMAT = "MMM dd, yyyy hh:mm a";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Now, or with isExcludeTime today's local midnight (the day key of the data usage records).
     */
    public static Date getCurrentDateExclude(boolean isExcludeTime) {
        return getDateExclude(new Date(), isExcludeTime);
    }

    /**
     * date itself, or with isExcludeTime local midnight of its day.
     */
    public static Date getDateExclude(Date date, boolean isExcludeTime) {
        if (!isExcludeTime) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * date moved by days calendar days; negative days go back.
     */
    public static Date addDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Milliseconds of a server UTC date, or 0 when it cannot be read.
     */
    public static long getTimeStampLongByDateUTC(String utcDate) {
        Date date = parseDateUTC(utcDate);
        return date != null ? date.getTime() : 0;
    }

    /**
     * Time from now until utcDate when isFuture (e.g. a deal's end), otherwise from utcDate until
     * now (e.g. a post's creation). Never negative; 0 when the date cannot be read.
     */
    public static long getTimeDifferentBetweenCurrentTimeAndDateUTC(String utcDate, boolean isFuture) {
        Date date = parseDateUTC(utcDate);
        if (date == null) {
            return 0;
        }
        long difference = isFuture ? date.getTime() - System.currentTimeMillis()
                : System.currentTimeMillis() - date.getTime();
        return Math.max(0, difference);
    }

    /**
     * A duration in its largest whole unit, e.g. "2 days", "1 hour", "5 minutes".
     */
    public static String getTimeDisplayByMiliSecond(long miliSecond) {
        Resources res = FiApplication.getInstance().getApplicationContext().getResources();
        if (miliSecond >= DAY) {
            int days = (int) (miliSecond / DAY);
            return res.getQuantityString(R.plurals.time_day, days, days);
        }
        if (miliSecond >= HOUR) {
            int hours = (int) (miliSecond / HOUR);
            return res.getQuantityString(R.plurals.time_hour, hours, hours);
        }
        int minutes = (int) (miliSecond / MINUTE);
        return res.getQuantityString(R.plurals.time_minute, minutes, minutes);
    }

    /**
     * A server UTC date shown in the device's time zone, or "" when it cannot be read.
     */
    public static String convertDateGMTFromDateUTC(String utcDate) {
        Date date = parseDateUTC(utcDate);
        return date != null ? getCurrentDateUTC(date.getTime()) : "";
    }

    /**
     * A moment in milliseconds shown in the device's time zone.
     */
    public static String getCurrentDateUTC(long miliSecond) {
        return new SimpleDateFormat(DISPLAY_FORMAT, Locale.getDefault()).format(new Date(miliSecond));
    }

    /**
     * A moment in milliseconds as a server UTC date.
     */
    public static String getCurrentDateUTCByFormatDefault(long miliSecond) {
        return utcFormat().format(new Date(miliSecond));
    }

    /**
     * utcDate moved hours later (isPlus) or earlier, as a server UTC date; utcDate itself when it
     * cannot be read.
     */
    public static String getDateUTCByMinusOrPlusCurrentTime(String utcDate, boolean isPlus, int hours) {
        Date date = parseDateUTC(utcDate);
        if (date == null) {
            return utcDate;
        }
        return getCurrentDateUTCByFormatDefault(date.getTime() + (isPlus ? hours : -hours) * HOUR);
    }

    private static Date parseDateUTC(String utcDate) {
        if (utcDate == null) {
            return null;
        }
        try {
            return utcFormat().parse(utcDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
