// Stand-in for the MPAndroidChart library (not served here): only the members the app calls.
package com.github.mikephil.charting.utils;

/** Colour palettes (values chosen for this stand-in). */
public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = { 0xFF4CAF50, 0xFFFFB300, 0xFFE53935, 0xFF1E88E5, 0xFF8E24AA };
    public static final int[] JOYFUL_COLORS = { 0xFFFF7043, 0xFFFFEE58, 0xFF66BB6A, 0xFF29B6F6, 0xFFEC407A };
    public static final int[] COLORFUL_COLORS = { 0xFFC62828, 0xFFF9A825, 0xFF2E7D32, 0xFF1565C0, 0xFF6A1B9A };
    public static final int[] LIBERTY_COLORS = { 0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A, 0xFF00897B, 0xFF00695C };
    public static final int[] PASTEL_COLORS = { 0xFFF8BBD0, 0xFFE1BEE7, 0xFFBBDEFB, 0xFFC8E6C9, 0xFFFFF9C4 };

    public static int getHoloBlue() { return 0xFF33B5E5; }
}
