/*
 * Static helpers for date strings, dp-to-pixel conversion and EUC-KR percent-encoding; they keep
 * no state.
 */
package com.dalvolin.util;

import android.content.Context;

import com.dalvolin.CharEncoding;

public class MyUtil {

    /**
     * "2014-03-01" gives "2014".
     */
    public static String getYear(String date) {
        return date.substring(0, 4);
    }

    /**
     * "2014-03-01" gives "2014.03"; an empty date stays empty.
     */
    public static String getYearMonthDot(String date) {
        // A date under seven characters is returned as is, so a short or empty date does not
        // throw.
        return date.length() < 7 ? date : date.substring(0, 7).replace('-', '.');
    }

    public static int dpToPx(int dp, Context context) {
        // At density 1.5, 10 dp gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getUtf8ToEucKr(String text) {
        return CharEncoding.encode(text, "EUC-KR");
    }
}
