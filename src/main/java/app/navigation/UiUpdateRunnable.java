/*
 * A Runnable that finishes a background request on the activity. Both kinds clear loading, refresh
 * the layout, re-enable start, and enable the avoid controls only when not navigating. Kind 0 then
 * passes argument to a Function1 callback. Other kinds turn an exception into a status message and
 * then run an optional Function0. None of this happens once the activity is destroyed.
 */
package app.navigation;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UiUpdateRunnable implements Runnable {
	public final int kind;
		public final NativeActivity activity;
	/**
	 * For kind 0 this holds the success Function1; for any other kind it holds the failure
	 * Exception. argument likewise holds either the result value or a Function0 that may be null.
	 */
	public final Object callback;
	public final Object argument;
	public UiUpdateRunnable(NativeActivity activity, Object callback, Object argument, int kind) {
		this.kind = kind;
			this.activity = activity;
		this.callback = callback;
		this.argument = argument;
	}
	@Override
	public final void run() {
		int resultKind = kind;
				Object callback = this.callback;
			Object argument = this.argument;
		switch (resultKind) {
			case 0:
				Function1 resultCallback = (Function1) callback;
				// The destroyed check skips the UI work and the callback after the activity has
				// gone.
				if (!activity.isDestroyed()) {
					activity.loading = false;
					activity.updateLayout(true);
					View startView = activity.start;
					if (startView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("start");
						throw null;
					}

					startView.setEnabled(true);
					View avoidView = activity.avoid;
					if (avoidView == null) {
						Intrinsics.throwUninitializedPropertyAccessException("avoid");
												throw null;
					}

					// Both avoid controls stay disabled while navigating.
					avoidView.setEnabled(!activity.navigating);
					View previewAvoidView = activity.previewAvoid;
					if (previewAvoidView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("previewAvoid");
												throw null;
					}

					previewAvoidView.setEnabled(!activity.navigating);
					resultCallback.invoke(argument);
				}

				break;
			default:
				Exception exception = (Exception) callback;
				Function0 task = (Function0) argument;
				if (!activity.isDestroyed()) {
					activity.loading = false;
					activity.updateLayout(true);
					View startControl = activity.start;
					if (startControl == null) {
						Intrinsics.throwUninitializedPropertyAccessException("start");
						throw null;
					}

					startControl.setEnabled(true);
					View avoidControl = activity.avoid;
					if (avoidControl == null) {
						Intrinsics.throwUninitializedPropertyAccessException("avoid");
						throw null;
					}

					avoidControl.setEnabled(!activity.navigating);
					View previewAvoidControl = activity.previewAvoid;
					if (previewAvoidControl == null) {
						Intrinsics.throwUninitializedPropertyAccessException(
							"previewAvoid"
						);
						throw null;
					}

					previewAvoidControl.setEnabled(!activity.navigating);
					// Only a NavigationException carries a code. RATE_LIMITED and NO_ROUTE get
					// their own messages, and any other code or exception type falls back to the
					// connection message.
					NavigationException navigationException = exception instanceof NavigationException ? (NavigationException) exception : null;
					String errorCode = navigationException != null ? navigationException.code : null;
					activity.setStatus(
						-12475,
						Intrinsics.areEqual(
							errorCode, "RATE_LIMITED"
						) ? (activity.malay ? "Had penggunaan dicapai. Tunggu sebentar dan cuba semula." : "Usage limit reached. Please wait and try again.") : (Intrinsics.areEqual(
							errorCode, "NO_ROUTE"
						) ? (activity.malay ? "Tiada laluan memandu ditemui." : "No driving route was found.") : (activity.malay ? "Sambungan gagal. Semak internet dan cuba semula." : "Connection failed. Check your internet and try again."))
					);
					// The optional task runs after the controls have been restored.
					if (task != null) task.invoke();
				}

				break;
		}
	}
}
