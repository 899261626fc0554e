package w;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's listOf(vararg) (kotlin.collections.CollectionsKt). */
public final class d_2 {
    private d_2() {}

    public static List o(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
