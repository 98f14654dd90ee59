package com.brinevan.anyvid.config;

import android.content.Context;

import com.brimevia.lib.log.L;

import java.util.Map;

/**
 * Usage events (analytics). An event is a name with optional parameters; it is written to the
 * log. init keeps the application context for the calls that have none.
 */
public class DataTrace {

    private static final String TAG = "DataTrace";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void dataTrace(Context context, String event, Map<String, String> params) {
        if (event == null) return;
        L.e(TAG, params == null || params.isEmpty() ? event : event + " " + params);
    }

    /**
     * Traces the event named by fmt with arg put in, e.g. ("ad_banner_%s_click", "home") traces
     * "ad_banner_home_click".
     */
    public static void formatDataTrace(String fmt, Object arg, Map<String, String> params) {
        dataTrace(sContext, String.format(fmt, arg), params);
    }

    /**
     * The event name made of a prefix and a name, e.g. ("buy_", "buy_now") gives "buy_buy_now".
     */
    public static String getAppendDataTrace(String prefix, String name) {
        return (prefix == null ? "" : prefix) + (name == null ? "" : name);
    }
}
