// Stand-in for the MPAndroidChart library (not served here): only the members the app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("0.0");

    /** Formats a percentage value (e.g. 44.4f -> "44.4 %"). */
    public String getFormattedValue(float percent) { return format.format(percent) + " %"; }
}
