package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ConstantSupplier implements Function0 {
    @Override
    public final Object invoke() {
        int stable = NativeActivity.stable;
        return Unit.INSTANCE;
    }
}
