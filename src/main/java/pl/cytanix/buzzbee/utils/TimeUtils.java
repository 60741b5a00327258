/*
 * Formats and parses dates for the app: remaining-time texts for jobs and bookings, fixed-pattern
 * date strings, and a Gson deserializer for API dates. Most texts use the device's default zone
 * and locale, but getDateAndTime always formats in Europe/Warsaw, so the same Date can print
 * differently. Joda DateTime handles periods and day boundaries, and SimpleDateFormat handles
 * patterns. A new format object is built on each call.
 */
package pl.cytanix.buzzbee.utils;

import android.util.Log;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.api.model.jobs.Job;

public class TimeUtils {

    private static final String TAG = TimeUtils.class.getSimpleName();
    public static final int EPOCH_TIMESTAMP = 0;
    private static final String TIME_AND_DATE_FORMAT = "HH:mm dd.MM.yyyy";
    private static final String HOUR_MINUTE_FORMAT = "%02d:%02d";


    private static final String DATE_FORMAT = "dd-MM-yyyy";
    /**
     * Z here parses numeric offsets such as +0100. The GSON pattern below treats 'Z' as a literal;
     * GSON_DATE_DESERIALIZER reads it in UTC, which the server's trailing Z stands for.
     */
    public static final String DATE_FORMAT_WITH_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String GSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Gson reader of the API's dates. SimpleDateFormat's X, which reads a Z as UTC, exists only
     * from API 24, so the format's own zone is set to UTC instead.
     */
    public static final JsonDeserializer<Date> GSON_DATE_DESERIALIZER = (json, typeOfT, context) -> {
        SimpleDateFormat format = new SimpleDateFormat(GSON_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonSyntaxException(json.getAsString(), e);
        }
    };
    private static final String DATE_AND_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String WARSAW_TIMEZONE = "Europe/Warsaw";

    /**
     * Parses endTime as ISO with Joda and splits the span from now into years, months, days, hours
     * and minutes. A null, empty or unparsable input returns an empty string. So does an end less
     * than a minute ahead or already past, since then no field is positive.
     */
    public static String getTimeToEnd(String endTime) {
        DateTime currentDateTime = DateTime.now();
        String remainingTimeText = "";
        if (endTime != null && !endTime.isEmpty()) {

            DateTime dateTime = null;
            try {
                dateTime = DateTime.parse(endTime);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            if (dateTime == null)
                return remainingTimeText;

            // yearMonthDayTime has no weeks field, so 20 days stay as 20 days rather than 2 weeks
            // and 6 days.
            PeriodType type = PeriodType.yearMonthDayTime();
            Period period = new Period(currentDateTime, dateTime, type);
            int years = period.getYears();
            int months = period.getMonths();
            int days = period.getDays();
            int hours = period.getHours();
            int minutes = period.getMinutes();

            StringBuilder text = prepareRemainingTimeString(years, months, days, hours, minutes);
            remainingTimeText = text.toString();
        }
        return remainingTimeText;
    }

    /**
     * Once a larger unit is printed, each smaller one follows even when it is zero, so no gap
     * appears. For example, 0 years, 1 month, 0 days, 3 hours and 0 minutes give "1mc 0d 3g 0m "
     * with a trailing space.
     */
    private static StringBuilder prepareRemainingTimeString(int years, int months, int days, int hours, int minutes) {
        StringBuilder text = new StringBuilder("");

        if (years > 0)
            text.append(years).append("r ");
        if (months > 0 || text.length() != 0)
            text.append(months).append("mc ");
        if (days > 0 || text.length() != 0)
            text.append(days).append("d ");
        if (hours > 0 || text.length() != 0)
            text.append(hours).append("g ");
        if (minutes > 0 || text.length() != 0)
            text.append(minutes).append("m ");
        return text;
    }

    public static TimeZone getWarsawTimezone() {
        return TimeZone.getTimeZone(WARSAW_TIMEZONE);
    }

    public static String getTimeAndDate(Date date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_AND_DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String getDateFormatted(Date date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static String getDateAndTime(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_AND_TIME_FORMAT, Locale.getDefault());
        // Always Warsaw time, whatever the device zone: 12:00 UTC in winter prints as 13:00.
        dateFormat.setTimeZone(getWarsawTimezone());
        return dateFormat.format(date);
    }


    public static String getCurrentTimeFormatted() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_AND_TIME_FORMAT, Locale.getDefault());
        return dateFormat.format(new Date());
    }


    /**
     * Parses "yyyy-MM-dd HH:mm" in the device zone. Text that does not parse yields the current
     * time instead of an error.
     */
    public static Date getDateFromString(String startTimeStamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_AND_TIME_FORMAT, Locale.getDefault());
        Date startTime;
        try {
            startTime = dateFormat.parse(startTimeStamp);
        } catch (ParseException exception) {
            startTime = new Date();
        }
        return startTime;
    }

    /**
     * An empty remaining-time text is replaced by the finished string resource. The text is empty
     * when the end has passed, is less than a minute away or could not be read.
     */
    public static String getTimeToJobEnd(String endTimeString) {
        String remainingTimeText = getTimeToEnd(endTimeString);
        if (remainingTimeText.isEmpty()) {
            remainingTimeText = App.getAppContext().getString(R.string.finished);
        }
        return remainingTimeText;
    }


    /**
     * Formats only the current offset of the default zone with the Z pattern, for example +0100,
     * so the result changes with daylight saving.
     */
    public static String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        DateFormat offsetFormat = new SimpleDateFormat("Z");
        String offset = offsetFormat.format(currentLocalTime);
        Log.d(TAG, "getTimeZoneOffset() returned: " + offset);
        return offset;
    }


    private static String getHourMinuteFromMilliSeconds(long milliSeconds) {
        // A length of time, not a clock time: no zone and no 12-hour wrap. Time already up shows as 00:00.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.max(0, milliSeconds));
        return String.format(Locale.US, HOUR_MINUTE_FORMAT, minutes / 60, minutes % 60);
    }

    /**
     * Example: 5400 seconds become 5,400,000 ms, then 90 minutes, printed as "01:30". Hours are
     * not wrapped, so 90,000 seconds give "25:00".
     */
    public static String getHourMinuteFromSeconds(long seconds) {
        long milliSeconds = TimeUnit.MILLISECONDS.convert(seconds, TimeUnit.SECONDS);
        return getHourMinuteFromMilliSeconds(milliSeconds);
    }

    /**
     * Counts down to marked_at plus two hours and formats the rest as hours and minutes. A parse failure or a
     * null marked_at formats 0 ms instead.
     */
    public static String getRemainingBookingTime(Job job) {

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_WITH_TIMEZONE, Locale.getDefault());
        try {
            String markedAtTime = job.getMarked_at();

            // A trailing "Z" (UTC) is swapped for the zero offset so that the pattern's Z can parse
            // it.
            Date markedAtDate = sdf.parse((markedAtTime.replaceAll("Z$", "+0000")));
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(markedAtDate);
            // Adds 2 hours to the marked instant. Marked at 10:00 UTC with now at 11:15 UTC leaves
            // 45 minutes, shown as "00:45". A booking more than two hours old clamps to "00:00".
            endCalendar.add(Calendar.HOUR, 2);

            long jobEndTime = endCalendar.getTimeInMillis();
            long currentTime = System.currentTimeMillis();
            long milliSecondsLeft = jobEndTime - currentTime;
            return getHourMinuteFromMilliSeconds(milliSecondsLeft);
        } catch (ParseException | NullPointerException e) {
            return getHourMinuteFromMilliSeconds(0L);
        }
    }

    /**
     * Returns midnight in the DateTime's own zone. When a zone skips midnight, Joda returns the
     * first valid instant of that day.
     */
    public static DateTime getDayStart(DateTime day) {

        return day.withTimeAtStartOfDay();
    }

    /**
     * Joda clamps to the month's last day, so 30 April gives 28 or 29 February, at the current
     * time of day.
     */
    public static Date getTwoMonthsBeforeToday() {
        return new DateTime().minusMonths(2).toDate();
    }

}
