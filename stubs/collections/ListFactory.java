package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's listOf(vararg) (kotlin.collections.CollectionsKt). */
public final class ListFactory {
    private ListFactory() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
