package text;

import kotlin.text.StringsKt;

/** Stands for Kotlin's CharSequence.trim() (kotlin.text.StringsKt). */
public final class StringUtils {
    private StringUtils() {}

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
