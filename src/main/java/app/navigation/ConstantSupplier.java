package app.navigation;

import my.luncur.app.nativeapp.NativeActivity;

import functions.Task;
import lang.Unit;

public final class ConstantSupplier implements Task {
    @Override
    public final Object get() {
        int stable = NativeActivity.stable;
        return Unit.INSTANCE;
    }
}
