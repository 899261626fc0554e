package expressions;

/* Stands in for MapLibre's Expression, here only its get (renderer stand-in, draws nothing but a plain background). */
public final class StyleExpression {
    /** The feature property the expression reads. */
    public final String key;

    private StyleExpression(String key) {
        this.key = key;
    }

    public static StyleExpression get(String key) {
        return new StyleExpression(key);
    }
}
