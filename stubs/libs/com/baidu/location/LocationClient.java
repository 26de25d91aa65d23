// Stand-in for the Baidu Map / Location SDK (not served here): only the members the app calls.
package com.baidu.location;

import android.content.Context;

/** Device location service stand-in: the app only declares a field of this type; never delivers a fix. */
public class LocationClient {
    private final Context context;

    public LocationClient(Context context) { this.context = context; }
}
