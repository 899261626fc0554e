package runtime;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** Stands for Kotlin's kotlin.jvm.internal.FunctionReferenceImpl, the base of a method reference such as System::currentTimeMillis. */
public class MethodReference extends FunctionReferenceImpl {
    public MethodReference(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
    }
}
