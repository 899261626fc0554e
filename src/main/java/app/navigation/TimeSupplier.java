/*
 * Kotlin function reference to System.currentTimeMillis with no receiver, shared as a singleton.
 * Each invoke returns the current wall-clock time in milliseconds, boxed as a Long. The arity 0
 * and the JVM signature string describe the referenced method to Kotlin reflection.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class TimeSupplier extends FunctionReferenceImpl implements Function0 {
    public static final TimeSupplier currentTimeMillisRef = new TimeSupplier(0, CallableReference.NO_RECEIVER, System.class, "currentTimeMillis", "currentTimeMillis()J");

    public TimeSupplier(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
    }

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }
}
