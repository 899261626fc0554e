/*
 * A Function1 with two modes chosen by kind. Kind 0 formats a traffic-flow JSONObject into speed,
 * free-flow, confidence, receive-time and closure text. It writes that text into trafficDetails,
 * also shows it in a dialog while navigating, and updates the status line. Any other kind reads
 * the asset at the given path and returns its whole text. Exceptions, including checked IO errors,
 * pass out unchanged through sneakyThrow.
 */
package app.navigation;

import android.app.AlertDialog;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class TrafficResultHandler implements Function1 {
	public final Object activity;
	public final int kind;
	public TrafficResultHandler(int kind, Object activity) {
		this.kind = kind;
		this.activity = activity;
	}
	@Override
	public Object invoke(Object param) {
		try {
			int resultKind = kind;
			Object callbackActivity = activity;
			switch (resultKind) {
				case 0:
					JSONObject flow = (JSONObject) param;
					NativeActivity nativeActivity = (NativeActivity)callbackActivity;
					Intrinsics.checkNotNullParameter(flow, "flow");
					String speed;
					String
					free;
					String confidence;
					String speedText, freeText, confidenceText;
					// isNull is true for both a missing key and JSON null, and either one prints
					// as a dash. Speeds are truncated toward zero, so 57.9 prints as "57".
					if (flow.isNull(
						"currentSpeedKmh"
					)) {
					speedText = "—"; } else {
					double currentSpeed = flow.optDouble(
						"currentSpeedKmh"
					);
					speedText = String.valueOf((int) currentSpeed);
					}
					speed = speedText;
					if (flow.isNull(
						"freeFlowSpeedKmh"
					)) {
					freeText = "—"; } else {
					double freeFlowSpeed = flow.optDouble(
						"freeFlowSpeedKmh"
					);
					freeText = String.valueOf((int) freeFlowSpeed);
					}
					free = freeText;
					if (flow.isNull(
						"confidence"
					)) {
					confidenceText = "—"; } else {
					double confidenceFraction = flow.optDouble(
						"confidence"
					);
					// Confidence is a fraction shown as a truncated percentage: 0.876 becomes 87.6
					// and prints as "87%".
					confidenceText = (int) (confidenceFraction * 100) + "%";
					}
					confidence = confidenceText;
					// fetchedAt is read as epoch milliseconds and shown as local hours and minutes
					// in the device's locale.
					String time = new SimpleDateFormat(
						"HH:mm", Locale.getDefault()
					).format(
						new Date(flow.optLong("fetchedAt"))
					);
					String closureText;
					// A missing or null roadClosure reads as unknown, true reads as closed, and
					// false reads as no closure reported.
					if (flow.isNull(
						"roadClosure"
					)) closureText = nativeActivity.malay ? "Penutupan tidak diketahui" : "Closure unknown"; else if (flow.optBoolean(
						"roadClosure"
					)) closureText = nativeActivity.malay ? "Jalan ditutup" : "Road closed"; else closureText = nativeActivity.malay ? "Tiada penutupan dilaporkan" : "No closure reported";
					// If trafficDetails is unset, the code throws instead of skipping the update.
					TextView details = nativeActivity.trafficDetails;
					if (details == null) {
						Intrinsics.throwUninitializedPropertyAccessException("trafficDetails");
						throw null;
					}

					details.setText(
						nativeActivity.malay ? "Segmen terdekat sahaja · " + speed + " km/h\nAliran bebas " + free + " km/h · Keyakinan " + confidence + "\n" + closureText + "\nDiterima " + time + " · Masa pemerhatian tidak diketahui." : "Nearest segment only · " + speed + " km/h\nFree flow " + free + " km/h · Confidence " + confidence + "\n" + closureText + "\nReceived " + time + " · Observation time unknown."
					);
					// While navigating, the same text is also shown in a dialog. The dialog reads
					// it back from trafficDetails, so both show the same content.
					if (nativeActivity.navigating) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
							nativeActivity
						).setTitle(
							nativeActivity.malay ? "Aliran trafik" : "Traffic flow"
						);
						TextView text = nativeActivity.trafficDetails;
						if (text == null) {
							Intrinsics.throwUninitializedPropertyAccessException("trafficDetails");
							throw null;
						}
						builder.setMessage(
							text.getText()
						).setPositiveButton(
							nativeActivity.malay ? "Tutup" : "Close", null
						).show();
					}
					// The status line repeats only the current speed, not the free-flow or closure
					// details.
					nativeActivity.setStatus(
						-12475,
						nativeActivity.malay ? "Segmen terdekat: " + speed + " km/h · Masa pemerhatian tidak diketahui" : "Nearest segment: " + speed + " km/h · Observation time unknown"
					);
					return Unit.INSTANCE;
				default:
					String path = (String) param;
					Intrinsics.checkNotNullParameter(
						path, "path"
					);
					NativeActivity nativeActivity2 = (NativeActivity)
						callbackActivity;
					// The asset is read whole into a String as UTF-8, Kotlin's default
					// encoding.
					InputStream stream = nativeActivity2.getAssets(
					).open(path);
					Intrinsics.checkNotNullExpressionValue(
						stream, "open(...)"
					);
					Charset charset = Charsets.UTF_8;
					String content;
					InputStreamReader
					streamReader = new InputStreamReader(stream, charset);
					// The asset is copied in 8192-character chunks into a StringWriter until read
					// returns -1.
					BufferedReader buf = new BufferedReader(streamReader, 8192);
					try {
						StringWriter writer = new StringWriter();
						char[] buffer = new char[8192];
						for (int i = buf.read(
							buffer
						); i >= 0; i = buf.read(
							buffer
						)) writer.write(buffer, 0, i);
						String result = writer.toString();
						Intrinsics.checkNotNullExpressionValue(
							result, "toString(...)"
						);
						content = result;
					} catch (Throwable failure) {
						// On failure, closeFinally closes the reader and rethrows the original
						// failure, adding any close error as suppressed. On success, the reader is
						// closed after the loop.
						try {
							throw failure;
						} finally {
							CloseableKt.closeFinally(
								buf, failure
							);
						}
					}
					buf.close();
					return content;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
