package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's collectionSizeOrDefault(10) (kotlin.collections.CollectionsKt). */
public final class Iterables {
    private Iterables() {}

    public static int sizeOrDefault(Collection collection) {
        return CollectionsKt.collectionSizeOrDefault(collection, 10);
    }
}
