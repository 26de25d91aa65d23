// Stand-in for the Baidu Map / Location SDK (not served here): only the members the app calls.
package com.baidu.location;

/** The app only declares a field of this type; no callback is invoked. */
public interface BDLocationListener {
}
