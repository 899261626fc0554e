package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's EmptyList: INSTANCE is emptyList(). */
public final class EmptyItems {
    private EmptyItems() {}

    public static final List INSTANCE = CollectionsKt.emptyList();
}
