package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's listOf(vararg), last and firstOrNull (kotlin.collections.CollectionsKt). */
public final class ListUtils {
    private ListUtils() {}

    public static List listOf(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }
}
