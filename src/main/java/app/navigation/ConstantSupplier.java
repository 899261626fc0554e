/*
 * A no-argument Kotlin function that does nothing and always returns Unit.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ConstantSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
