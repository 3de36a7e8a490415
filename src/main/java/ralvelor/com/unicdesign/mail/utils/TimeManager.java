/*
 * Formats mail timestamps in the device's time zone and locale. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package ralvelor.com.unicdesign.mail.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeManager {

    /** A mail's time: "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
    public static String getMailTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // Year is checked first, so the same day-of-year in another year still gives the full
        // date. A mail from earlier today shows only "HH:mm", and one from yesterday shows
        // "MM-dd".
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The current time with milliseconds, as used in names and logs. */
    public static String getIMGTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date());
    }

    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
