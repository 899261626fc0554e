package org.maplibre.android.utils;

/* Stands in for MapLibre's ColorUtils, here only its colour-to-rgba conversion (renderer stand-in, draws nothing but a plain background). */
public final class ColorUtils {
    /** An ARGB colour as the style's "rgba(r, g, b, a)" text. */
    public static String colorToRgbaString(int argb) {
        return "rgba(" + (argb >> 16 & 255) + ", " + (argb >> 8 & 255) + ", " + (argb & 255) + ", " + (argb >>> 24) / 255.0 + ")";
    }
}
