package w;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stands for Kotlin's EmptyList: a is emptyList(). */
public final class k {
    private k() {}

    public static final List a = CollectionsKt.emptyList();
}
