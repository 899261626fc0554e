package app.navigation;

import D.g_2;

/**
 * Pairs a cue key with its spoken text. Equality and hash use both, and hashCode needs both to be
 * non-null.
 */
public final class NavigationVoiceCue {
    public final String key;
    public final String text;

    public NavigationVoiceCue(String key, String text) {
        g_2.e("key", key);
        g_2.e("text", text);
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
        return g_2.a(key, other.key) && g_2.a(text, other.text);
    }

    @Override
    public final int hashCode() {
        return (key.hashCode() * 31) + text.hashCode();
    }

    @Override
    public final String toString() {
        return "NavigationVoiceCue(key=" + this.key + ", text=" + this.text + ")";
    }
}
