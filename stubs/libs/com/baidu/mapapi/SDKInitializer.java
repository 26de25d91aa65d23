// Stand-in for the Baidu Map / Location SDK (not served here): only the members the app calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) { appContext = context; }
}
