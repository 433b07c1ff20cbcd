/*
 * Parses the API date with a US-locale pattern and reformats it, so 2024-05-01T10:20:30 becomes
 * May 1, 2024. A null date gives an empty string, and text that does not parse is returned
 * unchanged.
 */
package com.syvarix.mb.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the API's "date" (local time, such as 2024-05-01T10:20:30) into a short readable date.
 */
public class DateFormatter {

    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(apiFormat.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
