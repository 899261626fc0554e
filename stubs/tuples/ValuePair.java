package tuples;

/** Stands for Kotlin's kotlin.Pair as errorForStatus builds it: a first and a second value. */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
