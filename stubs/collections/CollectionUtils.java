package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's MutableCollection.addAll(Iterable) (kotlin.collections.CollectionsKt). */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }
}
