// Stand-in for the BugSense crash reporting SDK (a remote service): nothing is sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void setup(Context context, String apiKey) {
    }

    public static void log(String tag, Exception ex) {
    }
}
