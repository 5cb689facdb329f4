// Stand-in for the AppBrain ad SDK (an ad service): nothing to initialise.
package com.appbrain;

import android.content.Context;

public class AppBrain {
    public static void init(Context context) {
    }

    public static void initApp(Context context) {
    }
}
