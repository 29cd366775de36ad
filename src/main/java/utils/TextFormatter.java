/*
 * Groups a digit string's thousands via AppUtils.numberFormat.
 */
package utils;

import android.content.Context;

import app.util2.AppUtils;

public abstract class TextFormatter {

    /** A whole number written with the user's locale grouping, e.g. "10000" -> "10,000". */
    public static String format(Context context, String number) {
        // The input must be a plain long: "12.5" throws NumberFormatException.
        return AppUtils.numberFormat.format(Long.parseLong(number));
    }
}
