// Stand-in for the BugSense crash reporting SDK (a remote service): keeps the reports in memory.
package com.bugsense.trace;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BugSenseHandler {
    static final List<String> reports = new ArrayList<String>();

    public static void setup(Context context, String apiKey) {
    }

    public static void log(String tag, Exception ex) {
        reports.add(tag + ": " + ex);
    }
}
