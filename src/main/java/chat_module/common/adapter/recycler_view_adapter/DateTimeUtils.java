/*
 * Static helpers that turn a Date or the current moment into display strings, each in its own
 * fixed pattern. Every call builds a fresh SimpleDateFormat, so no formatter is shared between
 * callers. Only getDateTimeString fixes Locale.US; the other three use the device's default locale
 * for day and month names.
 */
package chat_module.common.adapter.recycler_view_adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    // Format to display date and time
    public static final String FORMAT = "dd/MM/yyyy 'at' HH:mm";

    // Method to get formatted date
    public static String getDateAndTime() {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
        return format.format(currentDate);
    }

    public static String getDateTimeString(Date date) {
        // The quoted 'at' is copied literally and HH is the 24-hour clock, so a time of 14:07 ends
        // the string with "at 14:07".
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.US);
        return sdf.format(date);
    }

    public static String getCurrentDate() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        return format.format(currentDate);
    }

    public static String getCurrentDateForRentAmount() {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(currentDate);
    }
}
