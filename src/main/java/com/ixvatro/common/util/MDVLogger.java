/*
 * Logs errors to the Android log; a null message is logged as "null".
 */
package com.ixvatro.common.util;

import android.util.Log;

public class MDVLogger {

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
