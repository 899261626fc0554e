/*
 * Immutable pair of a key and spoken text; the constructor rejects null for either, and equals,
 * hashCode and toString use both fields.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationVoiceCue {
    public final String key;
    public final String text;

    public NavigationVoiceCue(String key, String text) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(text, "text");
        this.key = key;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationVoiceCue)) {
            return false;
        }
        NavigationVoiceCue other = (NavigationVoiceCue) obj;
        return Intrinsics.areEqual(key, other.key) && Intrinsics.areEqual(text, other.text);
    }

    @Override
    public final int hashCode() {
        // Matches equals: two cues with the same key and text always produce the same hash.
        return (key.hashCode() * 31) + text.hashCode();
    }

    @Override
    public final String toString() {
        return "NavigationVoiceCue(key=" + this.key + ", text=" + this.text + ")";
    }
}
