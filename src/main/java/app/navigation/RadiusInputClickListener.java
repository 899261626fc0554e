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

/**
 * The constructor fixes kind: the first gives 0, which searches with no radius, and the second
 * gives 1, which parses a radius from the input field.
 */
public final class RadiusInputClickListener implements View.OnClickListener {
	public final int kind;
	public final LinearLayout container;
	public final Ref.IntRef firstPoint;
	public final Ref.BooleanRef state;
	public final Ref.IntRef secondPoint;
	public final Button okButton;
	public final Button cancelButton;
	public final EditText input;
	public final TextView messageView;;
	public final String label;
	public final GeoPoint callback;
	public final AlertDialog dialog;
	public final NativeActivity activity;
	public final LinkedHashMap options;
	public RadiusInputClickListener(
		Ref.BooleanRef state,
		AlertDialog dialog,
		NativeActivity activity,
		TextView messageView,
		Ref.IntRef firstPoint,
		Ref.IntRef secondPoint,
		LinkedHashMap options,
		LinearLayout container,
		Button okButton,
		Button cancelButton,
		EditText input,
		String label,
		GeoPoint callback
	) {
		this.kind = 0;
		this.state = state;
		this.dialog = dialog;
		this.activity = activity;
		this.messageView = messageView;
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
		this.options = options;
		this.container = container;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.input = input;
		this.label = label;
		this.callback = callback;
	}
	public RadiusInputClickListener(
		EditText input,
		NativeActivity activity,
		Ref.BooleanRef state,
		AlertDialog dialog,
		TextView messageView,
		Ref.IntRef firstPoint,
		Ref.IntRef secondPoint,
		LinkedHashMap options,
		LinearLayout container,
		Button okButton,
		Button cancelButton,
		String label,
		GeoPoint callback
	) {
		this.kind = 1;
		this.input = input;
		this.activity = activity;
		this.state = state;
		this.dialog = dialog;
		this.messageView = messageView;
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
		this.options = options;
		this.container = container;
		this.okButton = okButton;
		this.cancelButton = cancelButton;
		this.label = label;
		this.callback = callback;
	}
	@Override
	public final void onClick(View v) {
		int resultKind = kind;
		GeoPoint callback = this.callback;
		AlertDialog dialog = this.dialog;
		switch (resultKind) {
			case 0:
				// Kind 0 starts the search with a null radius.
				Integer meters = null;
				NativeActivity.startNearbySearch(
					state,
					dialog,
					activity,
					messageView,
					firstPoint,
					secondPoint,
					options,
					container,
					okButton,
					cancelButton,
					input,
					label,
					callback,
					meters
				);
				break;
			default:
				EditText field = input;
				String raw = field.getText(
				).toString();
				Intrinsics.checkNotNullParameter(raw, "input");
				// A comma is taken as the decimal separator, so "2,5" becomes "2.5".
				String trimmed = StringsKt.trim(raw).toString();
				String normalized = StringsKt.replace(trimmed, ',', '.', false);
				// Only plain unsigned decimals match, such as "2" or "2.5"; signs, exponents and a
				// trailing dot like "2." are rejected.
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
				Integer meters2;
				BigDecimal value;
				if (!matcher.matches()) meters2 = null; else {
				BigDecimal parsed;
				try {
				parsed = StringsKt.toBigDecimalOrNull(normalized) != null ?
				new BigDecimal(
					normalized
				) : null; } catch (NumberFormatException e) {
				// A parse failure ends in a null radius, which shows the field error instead of
				// throwing.
				parsed = null;
				}

				value = parsed;
				// Bounds are inclusive; km times 1000 rounds half up, so 0.1234 gives 123 m and
				// 2.5 gives 2500 m, and the largest result, 25000, fits an int.
				meters2 = (value == null || value.compareTo(
					new BigDecimal("0.1")
				) < 0 || value.compareTo(
					new BigDecimal("25")
				) > 0) ? null
				: value.multiply(
					new BigDecimal("1000")
				).setScale(0, RoundingMode.HALF_UP).intValueExact(

						);
						}

						Integer radiusMeters = meters2;
				// Bad input sets a field error; valid input is ignored while a search is already
				// running.
				if (radiusMeters == null) {
				field.setError(activity.malay ? "Masukkan radius 0.1 hingga 25 km" : "Enter a radius from 0.1 to 25 km");
				} else if (!state.element) {
				// Clears any earlier error before the search starts.
				field.setError(
						null
				);
				NativeActivity.startNearbySearch(
					state,
					dialog,
					activity,
					messageView,
					firstPoint,
					secondPoint,
					options,
					container,
					okButton,
					cancelButton,
					input,
					label,
					callback,
					radiusMeters
				);
				}
				break;
		}
	}
}
