package text;

import kotlin.text.StringsKt;

/** Stands for Kotlin's String.replace(oldChar, newChar) (kotlin.text.StringsKt). */
public final class StringUtils2 {
    private StringUtils2() {}

    public static String replace(String text, char oldChar, char newChar) {
        return StringsKt.replace(text, oldChar, newChar, false);
    }
}
