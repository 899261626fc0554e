/*
 * Handles clicks in the nearby-results dialog in two modes chosen by constructor. The constructor
 * that starts with the BooleanRef sets kind 0, and the one that starts with the EditText sets kind
 * 1. Kind 0 calls NativeActivity.startNearbySearch with a null radius. Kind 1 parses the typed
 * kilometre radius into whole metres and starts a search with it. Both modes pass the same shared
 * references (searching flag, offset, radius, place map) and views through to startNearbySearch,
 * so the listener keeps no state of its own.
 */
package app.navigation;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.jvm.internal.Ref;

public final class RadiusInputClickListener implements View.OnClickListener {
	public final int kind;
	public final LinearLayout container;
	public final Ref.IntRef offset;
	public final Ref.BooleanRef searching;
	public final Ref.IntRef radius;
	public final Button loadMoreButton;
	public final Button radiusButton;
	public final EditText input;
	public final TextView messageView;
	public final String category;
	public final GeoPoint origin;
	public final AlertDialog dialog;
	public final NativeActivity activity;
	public final LinkedHashMap places;
	public RadiusInputClickListener(
		Ref.BooleanRef searching,
		AlertDialog dialog,
		NativeActivity activity,
		TextView messageView,
		Ref.IntRef offset,
		Ref.IntRef radius,
		LinkedHashMap places,
		LinearLayout container,
		Button loadMoreButton,
		Button radiusButton,
		EditText input,
		String category,
		GeoPoint origin
	) {
		this.kind = 0;
		this.searching = searching;
		this.dialog = dialog;
		this.activity = activity;
		this.messageView = messageView;
		this.offset = offset;
		this.radius = radius;
		this.places = places;
		this.container = container;
		this.loadMoreButton = loadMoreButton;
		this.radiusButton = radiusButton;
		this.input = input;
		this.category = category;
		this.origin = origin;
	}
	public RadiusInputClickListener(
		EditText input,
		NativeActivity activity,
		Ref.BooleanRef searching,
		AlertDialog dialog,
		TextView messageView,
		Ref.IntRef offset,
		Ref.IntRef radius,
		LinkedHashMap places,
		LinearLayout container,
		Button loadMoreButton,
		Button radiusButton,
		String category,
		GeoPoint origin
	) {
		this.kind = 1;
		this.input = input;
		this.activity = activity;
		this.searching = searching;
		this.dialog = dialog;
		this.messageView = messageView;
		this.offset = offset;
		this.radius = radius;
		this.places = places;
		this.container = container;
		this.loadMoreButton = loadMoreButton;
		this.radiusButton = radiusButton;
		this.category = category;
		this.origin = origin;
	}
	@Override
	public final void onClick(View v) {
		// origin and dialog are copied to locals only so that both branches can pass them on.
		int resultKind = kind;
		GeoPoint origin = this.origin;
		AlertDialog dialog = this.dialog;
		switch (resultKind) {
			case 0:
				Integer meters = null;
				NativeActivity.startNearbySearch(
					searching,
					dialog,
					activity,
					messageView,
					offset,
					radius,
					places,
					container,
					loadMoreButton,
					radiusButton,
					input,
					category,
					origin,
					meters
				);
				break;
			default:
				EditText field = input;
				String raw = field.getText(
				).toString();
				Intrinsics.checkNotNullParameter(raw, "input");
				// Whitespace is trimmed and a comma decimal separator is changed to a dot, so "
				// 2,5 " is read as 2.5.
				String trimmed = StringsKt.trim(raw).toString();
				String normalized = StringsKt.replace(trimmed, ',', '.', false);
				// Only plain unsigned decimals match, such as "2" or "2.5". Signs, exponents, "2."
				// and ".5" are rejected before BigDecimal parsing.
				Pattern pattern = Pattern.compile(
					"[0-9]+(?:\\.[0-9]+)?"
				);
				Intrinsics.checkNotNullExpressionValue(
					pattern, "compile(...)"
				);
				Matcher matcher = pattern.matcher(
					normalized
				);
				// Radius is entered in km (0.1 to 25) and converted to whole metres
				Integer parsedMeters;
				BigDecimal value;
				if (!matcher.matches()) parsedMeters = null; else {
				BigDecimal parsed;
				try {
				// toBigDecimalOrNull screens the text before the constructor runs, and the catch
				// turns any NumberFormatException the constructor still throws into null.
				parsed = StringsKt.toBigDecimalOrNull(normalized) != null ?
				new BigDecimal(
					normalized
				) : null; } catch (NumberFormatException e) {
				parsed = null;
				}

				value = parsed;
				// A value below 0.1 or above 25 km gives null. Otherwise the kilometres are
				// multiplied by 1000 and rounded half-up to whole metres: 2.5 gives 2500, 0.1234
				// gives 123, and 0.1235 gives 124. The 25 km cap keeps intValueExact from
				// overflowing.
				parsedMeters = (value == null || value.compareTo(
					new BigDecimal("0.1")
				) < 0 || value.compareTo(
					new BigDecimal("25")
				) > 0) ? null
				: value.multiply(
					new BigDecimal("1000")
				).setScale(0, RoundingMode.HALF_UP).intValueExact(

						);
						}

						Integer radiusMeters = parsedMeters;
				// Invalid input shows an inline error, in Malay or English according to
				// activity.malay, and starts no search.
				if (radiusMeters == null) {
				field.setError(activity.malay ? "Masukkan radius 0.1 hingga 25 km" : "Enter a radius from 0.1 to 25 km");
				} else if (!searching.element) {
				field.setError(
						null
				);
				NativeActivity.startNearbySearch(
					searching,
					dialog,
					activity,
					messageView,
					offset,
					radius,
					places,
					container,
					loadMoreButton,
					radiusButton,
					input,
					category,
					origin,
					radiusMeters
				);
				}
				break;
		}
	}
}
