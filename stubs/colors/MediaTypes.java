package colors;

/* Stands in for MapLibre's colour-to-rgba conversion (renderer stand-in, draws nothing but a plain background). */
public final class MediaTypes {
    /** An ARGB colour as the style's "rgba(r, g, b, a)" text. */
    public static String color(int argb) {
        return "rgba(" + (argb >> 16 & 255) + ", " + (argb >> 8 & 255) + ", " + (argb & 255) + ", " + (argb >>> 24) / 255.0 + ")";
    }
}
