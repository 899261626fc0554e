package text;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

/** Stands for Kotlin's kotlin.text.Charsets: DEFAULT is UTF_8, Kotlin's default text encoding. */
public final class Encodings {
    private Encodings() {}

    public static final Charset DEFAULT = Charsets.UTF_8;
}
