package collections;

import kotlin.collections.CollectionsKt;

import ranges.IndexRange;

/** Stands for Kotlin's collectionSizeOrDefault(10) (kotlin.collections.CollectionsKt). */
public final class IterableSizes {
    private IterableSizes() {}

    public static int sizeOrDefault(IndexRange range) {
        return CollectionsKt.collectionSizeOrDefault(range, 10);
    }
}
