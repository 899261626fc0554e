package D;

import kotlin.jvm.internal.Intrinsics;

/** Stands for Kotlin's kotlin.jvm.internal.Intrinsics; each member hands on to it. */
public final class g_2 {
    private g_2() {}

    /** checkNotNullParameter. */
    public static void e(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** areEqual. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** throwUninitializedPropertyAccessException. */
    public static void h(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    /** checkNotNullExpressionValue. */
    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNull. */
    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
