/*
 * Writes messages to the Android log under the tag TORCH when their level falls within a static
 * threshold.
 */
package com.pellania.fresh.util;

import android.util.Log;

public class Logger {
    public enum Level {
        None,
        Error,
        Warn,
        Info,
        Debug,
        Verbose
    }

    /**
     * Compared by ordinal; None is 0, so with this default no message of any level is written.
     */
    static Level level = Level.None;

    public static void log(Level level, String message) {
        // Passes when the message level is at or below the threshold: with the threshold at Debug
        // (4), Error (1) is logged and Verbose (5) is not; a None message passes but reaches the
        // default case.
        if(Logger.level.ordinal() >= level.ordinal()) {
            switch(level) {
                case Error:
                    Log.e("TORCH", message);
                    break;
                case Warn:
                    Log.w("TORCH", message);
                    break;
                case Info:
                    Log.i("TORCH", message);
                    break;
                case Debug:
                    Log.d("TORCH", message);
                    break;
                case Verbose:
                    Log.v("TORCH", message);
                    break;
                default:
                    break;
            }
        }
    }
}
