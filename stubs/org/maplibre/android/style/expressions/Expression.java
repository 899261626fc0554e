package org.maplibre.android.style.expressions;

/* Stands in for MapLibre's Expression, here only its get (renderer stand-in, draws nothing but a plain background). */
public final class Expression {
    /** The feature property the expression reads. */
    public final String key;

    private Expression(String key) {
        this.key = key;
    }

    public static Expression get(String key) {
        return new Expression(key);
    }
}
