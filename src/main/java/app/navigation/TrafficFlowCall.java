/*
 * A Function0 with two modes chosen by kind. Kind 0 fetches traffic flow for a RoutePoint: it
 * validates the point, posts it to "traffic/flow", checks the reply field by field and returns the
 * raw JSONObject. Other kinds set the given NativePlace as the destination and return Unit. Any
 * throwable leaves invoke unchanged through sneakyThrow.
 */
package app.navigation;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class TrafficFlowCall implements Function0 {
	public final int kind;
	public final Object input;
	public final NativeActivity activity;
	public TrafficFlowCall(NativeActivity activity, Object input, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.input = input;
	}
	@Override
	public final Object invoke() {
		try {
			int resultKind = kind;
			Object param = input;
			NativeActivity callbackActivity = activity;
			switch (resultKind) {
				case 0:
					GuestNavigationClient client = activity.api;
					if (client == null) {
						Intrinsics.throwUninitializedPropertyAccessException("api");
						throw null;
					}
					GeoPoint point = ((RoutePoint) param).point;
					// minimum is the lower bound shared by every numeric check below.
					double minimum = 0.0d;
					if (!point.isValid()) throw new NavigationException(
						"INVALID_INPUT", "Choose a valid traffic location."
					);
					JSONObject params = new JSONObject().put(
						"point", ResponseParser.toJsonArray(point)
					);
					Intrinsics.checkNotNullExpressionValue(params, "put(...)");
					JSONObject json = client.post("traffic/flow", params);
					String[] keys = new String[]{
						"currentSpeedKmh", "freeFlowSpeedKmh",
						"currentTravelTimeSeconds", "freeFlowTravelTimeSeconds",
						"confidence"
					};
					List list = CollectionsKt.listOf(keys);
					// throwInvalidResponse() always throws
					for (Object item : list) {
						String key = (String)
							item;
						// Each key must be present. JSON null is accepted, but a number must be at
						// least 0, and confidence must also be at most 1. For example, confidence
						// 0.8 passes, while 1.2 or -3 rejects the reply, and a missing key rejects
						// it even though null would pass.
						if (!json.has(key) || !json.isNull(key)
							&& (ResponseParser.getDouble(
								key, json
							) < minimum || Intrinsics.areEqual(key, "confidence")
								&& ResponseParser.getDouble(
								key, json
							) > 1.0d)) {
							ResponseParser.throwInvalidResponse();
							throw null;
						}
					}
					// roadClosure must be present and must be either null or a boolean, so the
					// string "true" is rejected.
					if (!json.has(
						"roadClosure"
					) || !json.isNull(
						"roadClosure"
					) && !(json.opt(
						"roadClosure"
					) instanceof Boolean)) {
						ResponseParser.throwInvalidResponse();
						throw null;
					}
					// fetchedAt is read with getDouble without the null allowance used above, and
					// it must not be negative.
					if (ResponseParser.getDouble(
						"fetchedAt", json
					) < minimum) {
						ResponseParser.throwInvalidResponse();
						throw null;
					}
					return json;
				default:
					NativePlace place = (NativePlace) param;
					callbackActivity.chooseDestination(place);
					return Unit.INSTANCE;
			}
		} catch (Throwable e) {
			// Rethrows checked exceptions unchanged although invoke() declares none.
			throw sneakyThrow(e);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
