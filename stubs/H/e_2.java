package H;

import kotlin.text.StringsKt;

/** Stands for Kotlin's CharSequence.indexOf(char, startIndex) and isBlank() (kotlin.text.StringsKt). */
public final class e_2 {
    private e_2() {}

    /** indexOf(c, startIndex) with ignoreCase left at its default (mask bit 4), false. */
    public static int A(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    /** isBlank. */
    public static boolean C(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
