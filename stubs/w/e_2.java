package w;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's collectionSizeOrDefault(10) (kotlin.collections.CollectionsKt). */
public final class e_2 {
    private e_2() {}

    public static int p(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
