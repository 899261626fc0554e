package text;

import kotlin.text.StringsKt;

/** Stands for the screen that Kotlin's String.toBigDecimalOrNull() applies: true when the text parses as a decimal. */
public final class NumberChecks {
    private NumberChecks() {}

    public static boolean isDecimal(String text) {
        return StringsKt.toBigDecimalOrNull(text) != null;
    }
}
