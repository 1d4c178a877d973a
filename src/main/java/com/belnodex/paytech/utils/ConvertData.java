package com.belnodex.paytech.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's date-times ("2026-12-16T10:15:30", fractions of a second allowed) into the parts the
 * report rows show. A value in another form comes back as it is.
 */
public class ConvertData {

    private static String format(String serverDate, String pattern) {
        if (serverDate == null) {
            return "";
        }
        String plain = serverDate.replace(' ', 'T');
        int dot = plain.indexOf('.');
        if (dot > 0) {
            plain = plain.substring(0, dot);
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(plain);
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /** The day of the month, "16". */
    public static String getDate(String serverDate) {
        return format(serverDate, "dd");
    }

    /** "Dec 2026". */
    public static String getYearandMonth(String serverDate) {
        return format(serverDate, "MMM yyyy");
    }

    /** "10:15 AM". */
    public static String getTime(String serverDate) {
        return format(serverDate, "hh:mm a");
    }

    /** The whole date-time, "16 Dec 2026 10:15 AM". */
    public static String changeFormat(String serverDate) {
        return format(serverDate, "dd MMM yyyy hh:mm a");
    }
}
