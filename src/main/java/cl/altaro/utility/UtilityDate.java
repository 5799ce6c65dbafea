/*
 * Static helpers that turn dates and times between strings, Calendars and epoch values. Many of
 * them use SimpleDateFormat instances built fresh by getSimpleDateFormat with English month and
 * AM/PM names. The "MMM dd, yyyy hh:mm a" pattern is the shared text form: several methods produce
 * it, and others parse it to convert it to 24-hour text, epoch milliseconds or another locale. On
 * a parse failure the stack trace is printed and the method returns null, zero or the unchanged
 * input, depending on the method. The epoch formatters go through getLocalDate, which renders in
 * the device's default time zone.
 */
package cl.altaro.utility;

import android.content.Context;
import android.util.Log;

import cl.altaro.CPApplicaiton;
import cl.altaro.R;
import cl.altaro.controllers.constants.CallBackConstants;
import cl.altaro.controllers.constants.EnumNumericConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class UtilityDate implements CallBackConstants.DatConstants {
    /**
     * Milliseconds per second; getLocalDate multiplies its input by it.
     */
    public static final int mOneSecond = 1000;

    /**
     * Returns the current time plus 2 hours 5 minutes in the shared text form, so 10:00 AM gives
     * 12:05 PM.
     */
    public static String add_2HourToCurrent() {
        String date = null;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 2);
        c.add(Calendar.MINUTE, 5);
        date = formatDateToMMM_DD_C_YYYY_HOUR_MNUTE_12(c);
        return date;
    }

    public static String arabicToEnglish(String date) {

        Log.e("LocaleDefau", "-->" + Locale.getDefault().getDisplayName());
        Locale locale = null;
        // The source locale follows the profile's language type, Arabic or else English, while the
        // output always uses English names; a string that does not parse yields null.
        if (EnumNumericConstants.LanguageType.ARABIC.getCode() ==
                CPApplicaiton.getProfile().getData().getLanguageType()) {
            locale = new Locale("ar");
        } else {
            locale = new Locale("en");
        }
        SimpleDateFormat arabicSimpleDateFormatObj = new SimpleDateFormat("MMM dd, yyyy hh:mm a", locale);
        SimpleDateFormat englishSimpleDateFormatObj = getSimpleDateFormat("MMM dd, yyyy hh:mm a");
        Date dateObj = null;
        String date2 = null;
        try {
            dateObj = arabicSimpleDateFormatObj.parse(date);
            date2 = englishSimpleDateFormatObj.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;

    }

    public static String convert12HourStringTo24(String dateString) {
        String date = null;
        try {
            SimpleDateFormat formatFa = getSimpleDateFormat("MMM dd, yyyy hh:mm a");
            SimpleDateFormat formatTo = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A text ending in "01:30 PM" comes out as its day in "yyyy-MM-dd" form followed by
            // "13:30:00"; the second parse and format reproduce the same text, and a parse failure
            // returns null.
            Date calendar = formatFa.parse(dateString);
            date = formatTo.format(calendar);
            Date myDate = formatTo.parse(date);
            date = formatTo.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns epoch milliseconds for the parsed time in the device's default zone, or 0 when the
     * text does not parse; the round trip through the 24-hour pattern keeps minute precision,
     * since the input carries no seconds.
     */
    public static long convert12HourTo24(String dateString) {
        Date date = null;
        long timeInLong = 0l;
        try {
            SimpleDateFormat formatFa = getSimpleDateFormat("MMM dd, yyyy hh:mm a");
            SimpleDateFormat format = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date calendar = formatFa.parse(dateString);
            date = calendar;
            dateString = format.format(date);
            Date myDate = format.parse(dateString);

            timeInLong = myDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return timeInLong;


    }

    public static String convertTo12Hour(final String timeIn24) {
        Locale locale = null;
        if (EnumNumericConstants.LanguageType.ARABIC.getCode() ==
                CPApplicaiton.getProfile().getData().getLanguageType()) {
            locale = new Locale("ar");
        } else {
            locale = new Locale("en");
        }
        // "k" is hour 1-24, so "13:30" parses and is returned in 12-hour form as "01:30 PM"; a
        // parse failure returns the text as it was given.
        final SimpleDateFormat _24HourFormat = new SimpleDateFormat("k:mm", locale);
        final SimpleDateFormat _12HourFormat = new SimpleDateFormat("hh:mm a", locale);
        Date _24HourDate = null;
        try {
            _24HourDate = _24HourFormat.parse(timeIn24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _24HourDate == null ? timeIn24 : _12HourFormat.format(_24HourDate);
    }

    /**
     * Parses English month and AM/PM names and renders the same instant with the given locale's
     * names; returns null on failure.
     */
    public static String englishToArabic(String date, Locale locale) {
        SimpleDateFormat englishSimpleDateFormatObj = getSimpleDateFormat("MMM dd, yyyy hh:mm a");
        SimpleDateFormat arabicSimpleDateFormatObj = new SimpleDateFormat("MMM dd, yyyy hh:mm a", locale);
        Date dateObj = null;
        String date2 = null;
        try {
            dateObj = englishSimpleDateFormatObj.parse(date);
            date2 = arabicSimpleDateFormatObj.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    /**
     * Same conversion for the date-only pattern, with no time part.
     */
    public static String englishToArabic2(String date, Locale locale) {
        SimpleDateFormat englishSimpleDateFormatObj = getSimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat arabicSimpleDateFormatObj = new SimpleDateFormat("MMM dd, yyyy", locale);
        Date dateObj = null;
        String date2 = null;
        try {
            dateObj = englishSimpleDateFormatObj.parse(date);
            date2 = arabicSimpleDateFormatObj.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    public static String formatDateToMMM_DD_C_YYYY_HOUR_MNUTE_12(Calendar calendar) {
        String date = null;
        SimpleDateFormat format = getSimpleDateFormat("MMM dd, yyyy hh:mm a");
        date = format.format(calendar.getTime());
        return date;
    }

    /**
     * These four differ only in pattern; each passes its freshly built formatter to getLocalDate,
     * which multiplies the argument by 1000 before use.
     */
    public static String formatUtcToDayTime(long millisecond) {
        return getLocalDate(getSimpleDateFormat("dd MMM yyyy"), millisecond);
    }

    public static String formatUtcToDayTimeAMPM(long millisecond) {
        return getLocalDate(getSimpleDateFormat("MMM dd, yyyy - hh:mm a"), millisecond);
    }

    public static String formatUtcToMonth_dayTimeAMPM(long millisecond) {
        return getLocalDate(getSimpleDateFormat("MMM dd - hh:mm a"), millisecond);
    }

    public static String formatUtcToMonth_ddMMYYYY(long millisecond) {
        return getLocalDate(getSimpleDateFormat("dd MMM, yyyy"), millisecond);
    }

    public static Calendar getCAlendarFromMilliseconds(long timeInMilliSeconds) {

        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(timeInMilliSeconds);
        return calender;
    }

    public static String getDate() {
        // No locale is passed, so the day name and digits follow the device's default locale,
        // unlike the English-only formatters.
        SimpleDateFormat sdf = new SimpleDateFormat("E yyyy.MM.dd");
        Date now = new Date();
        String strDate = sdf.format(now);
        return strDate;
    }

    /**
     * Maps a day name to Calendar's DAY_OF_WEEK numbering, Sunday 1 to Saturday 7. Only all-lower,
     * capitalised or all-upper spellings match, so "sUnday" returns 0.
     */
    public static int getDayNumber(Context context, String weekDayName) {
        int day = 0;
        switch (weekDayName) {
            case "sunday":
            case "Sunday":
            case "SUNDAY":
                day = 1;
                break;
            case "monday":
            case "Monday":
            case "MONDAY":
                day = 2;
                break;
            case "tuesday":
            case "Tuesday":
            case "TUESDAY":
                day = 3;
                break;
            case "wednesday":
            case "Wednesday":
            case "WEDNESDAY":
                day = 4;
                break;
            case "thursday":
            case "Thursday":
            case "THURSDAY":
                day = 5;
                break;
            case "friday":
            case "Friday":
            case "FRIDAY":
                day = 6;
                break;
            case "saturday":
            case "Saturday":
            case "SATURDAY":
                day = 7;
                break;

        }
        return day;
    }

    /**
     * Maps a day number to the localised string resources; any number outside 1 to 7 returns the
     * empty string.
     */
    public static String getDayNumber(Context context, int dayNumber) {
        String dayName = "";
        switch (dayNumber) {
            case 1:
                dayName = context.getResources().getString(R.string.sunday);
                break;
            case 2:
                dayName = context.getResources().getString(R.string.monday);
                break;
            case 3:
                dayName = context.getResources().getString(R.string.tuesday);
                break;
            case 4:
                dayName = context.getResources().getString(R.string.wednesday);

                break;
            case 5:
                dayName = context.getResources().getString(R.string.thursday);
                break;
            case 6:
                dayName = context.getResources().getString(R.string.friday);
                break;
            case 7:
                dayName = context.getResources().getString(R.string.saturday);
                break;

        }
        return dayName;
    }

    /**
     * Advances one day at a time from today until DAY_OF_WEEK equals day, so today itself is
     * returned when it matches. The argument is expected in Calendar's 1 to 7 range, as
     * getDayNumber produces. For example, called on a Wednesday with 6, it moves two days to
     * Friday.
     */
    public static String getLaterDate(int day) {
        String date = null;
        final Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != day) {
            calendar.add(Calendar.DATE, 1);
        }
        date = getSimpleDateFormat("MMM dd, yyyy").format(calendar.getTime());
        return date;
    }

    /**
     * Formats the instant as UTC text, parses that text back, then formats the parsed instant in
     * the default zone. The round trip drops any field the pattern lacks, so with "dd MMM yyyy"
     * the result is the default-zone rendering of midnight UTC on that day.
     */
    private static String getLocalDate(SimpleDateFormat sdf_dateFormat, long millisecond) {
        String date = null;
        SimpleDateFormat _dateFormatter = setUTCZone(sdf_dateFormat);
        try {
            Calendar localCalendar = Calendar.getInstance();
            localCalendar.setTimeInMillis(millisecond * mOneSecond);
            Date currenTimeZone = _dateFormatter.parse(_dateFormatter.format(localCalendar.getTimeInMillis()));
            _dateFormatter.setTimeZone(TimeZone.getDefault());
            date = _dateFormatter.format(currenTimeZone);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A new instance per call keeps setUTCZone's zone change from reaching other callers.
     */
    private static SimpleDateFormat getSimpleDateFormat(String dateformate) {

        return new SimpleDateFormat(dateformate, Locale.ENGLISH);

    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Raw offset of the default zone in milliseconds, without daylight saving; UTC+5:30 gives
     * 19800000.
     */
    public static int getTimeZoneOffset() {
        final GregorianCalendar gc = new GregorianCalendar();
        int timeZoneOffset = gc.getTimeZone().getRawOffset();
        return timeZoneOffset;
    }

    public static String parseDateToFormat(String inputDate) {
        // Only the day, month and year reach the dd/MM/yyyy output; the time part is dropped.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        SimpleDateFormat outPutFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that cannot be parsed is shown as it came.
        return date == null ? inputDate : outPutFormat.format(date);
    }

    /**
     * Changes and returns the same instance rather than a copy.
     */
    private static SimpleDateFormat setUTCZone(SimpleDateFormat sdf_dateFormat) {
        sdf_dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf_dateFormat;
    }

    /**
     * Integer division by the milliseconds in a day truncates toward zero, so a 36-hour gap gives
     * 1 and an end 36 hours before the start gives -1.
     */
    public int daysBetween(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        long hours = diff / (24 * 60 * 60 * 1000);
        return (int) hours;
    }
}
