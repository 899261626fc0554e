package runtime;

import kotlin.jvm.internal.CallableReference;

/** Stands for Kotlin's CallableReference.NO_RECEIVER, the receiver of a reference bound to none. */
public final class ReceiverMarker {
    private ReceiverMarker() {}

    public static final Object NONE = CallableReference.NO_RECEIVER;
}
