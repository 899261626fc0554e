package w;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Stands for Kotlin's sortedWith and joinTo (kotlin.collections.CollectionsKt). */
public final class c_2 {
    private c_2() {}

    /** sortedWith. */
    public static List v(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** joinTo with no limit. */
    public static Appendable t(Iterable iterable, Appendable buffer, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CharSequence truncated, Function1 transform) {
        return CollectionsKt.joinTo(iterable, buffer, separator, prefix, postfix, -1, truncated, transform);
    }
}
