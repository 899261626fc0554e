package text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/** Stands for Kotlin's kotlin.text.Charsets.UTF_8. */
public final class DefaultCharsets {
    private DefaultCharsets() {}

    public static final Charset UTF_8 = Charsets.UTF_8;
}
