package com.valrorio.meridian.log;

import android.util.Log;

import java.util.Locale;

/**
 * Writes to the Android log under a tag, each message prefixed with the SDK feature it concerns.
 */
public class MeridianLogger {
    public enum Feature { MAPS, DEBUG_REPORTS, TRIGGERS }

    private final String tag;
    private final Feature feature;

    private MeridianLogger(String tag, Feature feature) {
        this.tag = tag;
        this.feature = feature;
    }

    public static MeridianLogger forTag(String tag) {
        return new MeridianLogger(tag, null);
    }

    public MeridianLogger andFeature(Feature feature) {
        return new MeridianLogger(tag, feature);
    }

    /**
     * @param format a {@link String#format} pattern when args are given, else the message.
     */
    public void d(String format, Object... args) {
        Log.d(tag, message(args.length == 0 ? format : String.format(Locale.US, format, args)));
    }

    public void v(String message) {
        Log.v(tag, message(message));
    }

    public void e(String message) {
        Log.e(tag, message(message));
    }

    public void e(String message, Throwable error) {
        Log.e(tag, message(message), error);
    }

    private String message(String message) {
        return feature == null ? message : "[" + feature + "] " + message;
    }
}
