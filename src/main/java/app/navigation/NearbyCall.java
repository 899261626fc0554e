/*
 * Fetches one page of nearby places. It reads the current radius and offset from shared mutable
 * references, validates them and the category, posts them to the "nearby" endpoint, and checks the
 * reply before wrapping it in a NearbyPage. The references are read each time invoke runs, so the
 * caller can change the radius or offset between calls on the same instance. Reply checks that
 * fail go through ResponseParser.throwInvalidResponse. Every throwable, checked or not, leaves
 * invoke unchanged through sneakyThrow.
 */
package app.navigation;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import org.json.JSONObject;

public final class NearbyCall implements Function0 {
	public final NativeActivity activity;
	public final String category;
	public final Ref.IntRef offset;
	public final GeoPoint location;
	public final Ref.IntRef radius;
	public NearbyCall(
		NativeActivity activity,
		String category,
		GeoPoint location,
		Ref.IntRef radius,
		Ref.IntRef offset
	) {
		this.activity = activity;
		this.category = category;
		this.location = location;
		this.radius = radius;
		this.offset = offset;
	}
	@Override
	public final Object invoke() {
		try {
			GuestNavigationClient api = activity.api;
			if (api == null) {
				// throwUninitializedPropertyAccessException always throws; throw null only tells
				// the compiler that the branch ends here.
				Intrinsics.throwUninitializedPropertyAccessException("api");
				throw null;
			}

			int radius = this.radius.element;
			int offset = this.offset.element;
			String category = this.category;
			Intrinsics.checkNotNullParameter(category, "category");
			// Only these five category strings pass. Any other value gets the same INVALID_INPUT
			// error as a bad location.
			String[] categories = new String[]{
				"fuel", "ev", "prayer", "atm", "train"
			};
			if (!CollectionsKt.listOf(
				categories
			).contains(
				category
			)) throw new NavigationException(
				"INVALID_INPUT", "Choose a nearby category and a valid location."
			);
			GeoPoint near = this.location;
			// Radius must be 1..25000 metres, and offset must be a multiple of 20 from 0 to 180.
			// For example, offset 40 passes, 50 fails the modulo test and 200 fails the range
			// test.
			if (!near.isValid() || 1 > radius || radius >= 25001 || 0 > offset || offset >= 181 || offset % 20 != 0) throw new NavigationException(
				"INVALID_INPUT", "Choose a nearby category and a valid location."
			);
			JSONObject params = new JSONObject().put(
				"category", category
			).put(
				"near", ResponseParser.toJsonArray(
					near
				)
			).put(
				"radiusMeters", radius
			).put(
				"offset", offset
			);
			Intrinsics.checkNotNullExpressionValue(
				params, "put(...)"
			);
			JSONObject json = api.post(
				"nearby", params
			);
			ArrayList places = ResponseParser.parsePlaces(
				json, 20
			);
			// throwInvalidResponse() always throws
			if (!places.isEmpty()) {
				// Every parsed place must carry a distance, and a single null distanceMeters
				// rejects the whole page.
				for (Object item : places) if (((NativePlace) item).distanceMeters == null) {
					ResponseParser.throwInvalidResponse();
					throw null;
				}
			}

			Object hasMoreValue = json.opt("hasMore");
			Boolean hasMoreFlag = hasMoreValue instanceof Boolean ? (Boolean) hasMoreValue : null;
			if (hasMoreFlag == null) {
				ResponseParser.throwInvalidResponse();
				throw null;
			}
			boolean hasMore = hasMoreFlag;
			Integer next;

			Object nextOffsetValue = json.opt("nextOffset");
			// A missing nextOffset and a JSON null one both mean there is no next page.
			if (nextOffsetValue == null || nextOffsetValue.equals(
				JSONObject.NULL
			)) next = null; else {
				double nextOffsetNumber = ResponseParser.getDouble(
					"nextOffset", json
				);
				// A nextOffset that is present must be 20..180 in steps of 20. For example, 60.0
				// gives next = 60, while 70.0 or 200.0 rejects the reply.
				if (nextOffsetNumber % 20.0d != 0.0d || 20.0d > nextOffsetNumber || nextOffsetNumber > 180.0d) {
					ResponseParser.throwInvalidResponse();
					throw null;
				}
				next = (int)
				nextOffsetNumber;
			}

			// If hasMore is true, a nextOffset must be present; if it is false, nextOffset must be
			// absent or null. Any mismatch rejects the reply.
			if (hasMore != (next != null)) {
				ResponseParser.throwInvalidResponse();
				throw null;
			}
			double radiusMeters = ResponseParser.getDouble(
				"radiusMeters", json
			);
			// The reply's radiusMeters must be a whole number from 1 to 25000. For example, 1500.0
			// passes and 1500.5 is rejected.
			if (radiusMeters % 1.0d != 0.0d || 1.0d > radiusMeters || radiusMeters > 25000.0d) {
				ResponseParser.throwInvalidResponse();
				throw null;
			}

			Object limitReachedValue = json.opt("limitReached");
			Boolean limitReached = limitReachedValue instanceof Boolean ? (Boolean) limitReachedValue : null;
			if (limitReached == null) {
				ResponseParser.throwInvalidResponse();
				throw null;
			}
			return new NearbyPage(
				places, hasMore, next, (int)
			radiusMeters, limitReached
					);
		} catch (Throwable e) {
			// Rethrows checked exceptions unchanged although invoke() declares none.
			throw sneakyThrow(e);
		}
	}

	/**
	 * The unchecked cast to T, which is inferred as RuntimeException at the call site, lets a
	 * checked Throwable escape without a throws clause. The return type exists only so that throw
	 * sneakyThrow(e) compiles.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
