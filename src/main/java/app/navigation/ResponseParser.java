/*
 * Groups unrelated helpers in one class: validation of a JSON places response into NativePlace
 * objects, a byte-level binary search over sorted newline-separated rules, length-prefixed
 * encoding of protocol names, hex and UTF-8 conversion into okio ByteStrings, and lazy creation of
 * a shared GuestNavigationClient. The instance field kind chooses behaviour for the interface
 * methods: which empty collection construct() returns and whether the ProfileInstaller diagnostics
 * and result codes are logged. Every validation failure goes through throwInvalidResponse, which
 * never returns, so the parsers use each value right after its check with no further null test.
 */
package app.navigation;

import android.content.Context;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.Protocol;
import okio.Buffer;
import okio.ByteString;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser implements Z.d_2, i.f_2, i0.a_2, ObjectConstructor {

    /**
     * Fixed per instance; construct() reads 12 to 19, while a() and b() stay silent only for 6.
     */
    public final int kind;

    public ResponseParser(int kind) {
        this.kind = kind;
    }

    /**
     * Binary search over newline-separated public suffix rules.
     *
     * @return the matching rule, or null when none matches
     */
    public static final String binarySearch(byte[] bytes, byte[][] labels, int labelIndex) {
        // Precondition: every rule, the last included, is followed by a newline byte (10), because
        // the scan for the line end runs until it meets one; the rules must be sorted bytewise for
        // the halving to be valid.
        int high = bytes.length;
        int low = 0;
        while (low < high) {
            int mid;
            // Back up to the start of the line holding the midpoint
            for (mid = (low + high) / 2; mid > -1 && bytes[mid] != 10; mid--) {}
            // If no newline lies before the midpoint, mid ends at -1 and the line starts at byte
            // 0.
            int lineStart = mid + 1;
            int lineLength = 1;
            int lineEnd;
            while (true) {
                lineEnd = lineStart + lineLength;
                if (bytes[lineEnd] == 10) {
                    break;
                }
                lineLength++;
            }
            int ruleLength = lineEnd - lineStart;
            // The domain is compared as if its labels from labelIndex on were joined with dots;
            // for labels ["co","uk"] and labelIndex 0 that is "co.uk".
            int currentLabel = labelIndex;
            boolean expectDot = false;
            int labelByte = 0;
            int ruleByte = 0;
            int compareResult;
            while (true) {
                int byte0;
                if (expectDot) {
                    // 46 is the dot between labels; it uses up a rule byte but no label byte.
                    byte0 = 46;
                    expectDot = false;
                } else {
                    byte0 = labels[currentLabel][labelByte] & 0xff;
                }
                int byte1 = bytes[lineStart + ruleByte] & 0xff;
                // Bytes are compared as unsigned values, so the order matches the bytewise order
                // of the rules.
                compareResult = byte0 - byte1;
                if (compareResult != 0) {
                    break;
                }
                ruleByte++;
                labelByte++;
                if (ruleByte == ruleLength) {
                    break;
                }
                if (labels[currentLabel].length != labelByte) {
                    continue;
                }
                if (currentLabel == labels.length - 1) {
                    break;
                }
                currentLabel++;
                // Setting -1 cancels the increment that follows the dot, so the next label is read
                // from index 0.
                labelByte = -1;
                expectDot = true;
            }
            if (compareResult >= 0) {
                if (compareResult > 0) {
                    low = lineEnd + 1;
                    continue;
                }
                // Every compared byte matched, so the remaining lengths decide: more domain bytes
                // left means the domain sorts after this rule, fewer means before, and equal means
                // an exact match.
                int ruleBytesLeft = ruleLength - ruleByte;
                int labelBytesLeft = labels[currentLabel].length - labelByte;
                currentLabel++;
                int labelCount = labels.length;
                for (; currentLabel < labelCount; currentLabel++) {
                    labelBytesLeft += labels[currentLabel].length;
                }
                if (labelBytesLeft >= ruleBytesLeft) {
                    if (labelBytesLeft <= ruleBytesLeft) {
                        Charset charset = StandardCharsets.UTF_8;
                        return new String(bytes, lineStart, ruleLength, charset);
                    }
                    // The domain is longer than this rule, so the search goes on in the lines
                    // after it.
                    low = lineEnd + 1;
                    continue;
                }
            }
            // Reached when the domain sorts before this line, by a smaller byte or by having fewer
            // bytes left.
            high = mid;
        }
        return null;
    }

    /**
     * Kinds 12 to 19 each give a new empty collection of a fixed type; every other kind builds a
     * LinkedTreeMap that allows null values.
     */
    @Override
    public Object construct() {
        // Each call returns a new collection whose type depends on kind; for example 15 gives an
        // ArrayList and 0 gives the LinkedTreeMap.
        switch(kind)
        {
            case 12:
                return new TreeSet();

            case 13:
                return new LinkedHashSet();

            case 14:
                return new ArrayDeque();

            case 15:
                return new ArrayList();

            case 16:
                return new ConcurrentSkipListMap();

            case 17:
                return new ConcurrentHashMap();

            case 18:
                return new TreeMap();

            case 19:
                return new LinkedHashMap();

            default:
            return new LinkedTreeMap(true);
        }
    }

    @Override
    public void a() {
        // Kind 6 ignores the diagnostic; every other kind logs it at debug level.
        switch(kind)
        {
            case 6:
                break;

            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
        }
    }

    public static void throwInvalidResponse() {
        // Never returns normally: the exception is always thrown, and rethrow passes it on
        // unchanged without a throws clause here.
        try {
            throw new NavigationException("INVALID_RESPONSE", "The service returned incomplete map data. Please "
                    + "try again.");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static boolean isDalvikVm() {
        // An absent property gives null, which compares unequal, so the result is false.
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    private void ignore(){}
    private void ignoreWithArg(int n, Object obj){}

    public static ArrayList parsePlaces(JSONObject data, int maxResults) {
        Intrinsics.checkNotNullParameter(data, "data");
        // A missing or non-array "places" value, or more than maxResults entries, rejects the
        // whole response; an empty array yields an empty list.
        var array = data.optJSONArray("places");
        if (array == null || array.length() > maxResults) throwInvalidResponse();
        IntRange range = RangesKt.until(0, array.length());
        var places = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
        var iterator = range.iterator();

        while (iterator.hasNext()) {
            var placeJson = array.optJSONObject(iterator.nextInt());
            if (placeJson == null) throwInvalidResponse();
            // Per-field limits: id and name must be non-blank and at most 1000 and 500 chars; the
            // address may be blank but at most 500 chars.
            var id = parseString(placeJson, "id", 1000, false);
            var name = parseString(placeJson, "name", 500, false);
            var address = parseString(placeJson, "address", 500, true);
            var point = parseCoordinate(placeJson.opt("coordinate"));
            // entryPoint and distanceMeters are optional: an absent key or JSON null gives null,
            // but a present value must still pass validation.
            var entryPoint = ((placeJson.has("entryPoint") && !(placeJson.isNull(
                    "entryPoint")))) ? parseCoordinate(placeJson.opt("entryPoint")) : null;
            var distanceMeters = (placeJson.has("distanceMeters")
                    && !placeJson.isNull("distanceMeters")) ?
                    Double.valueOf(getPositiveDouble("distanceMeters", placeJson)) : null;
            places.add(new NativePlace(id, name, address, point, entryPoint,
                    distanceMeters));
        }
        return places;
    }

    public static double getPositiveDouble(String key, JSONObject data) {
        var value = getDouble(key, data);
        // Zero passes; only values below zero are rejected.
        if (value < 0.0) throwInvalidResponse();

        return value;
    }

    public static double getDouble(String key, JSONObject data) {
        Object value = data.opt(key);
        Number number = value instanceof Number ? (Number) value : null;
        if (number == null) throwInvalidResponse();
        double result = number.doubleValue();

        // False for NaN and both infinities, since any comparison with NaN is false and the
        // absolute value of infinity exceeds MAX_VALUE; finite values of any Number type pass.
        if (!(Math.abs(result) <= Double.MAX_VALUE)) {
            throwInvalidResponse();
        }
        return result;
    }

    /**
     * Parses a two-element numeric JSON array into a point.
     *
     * @param coordinate the raw JSON value
     * @return the parsed point
     */
    public static GeoPoint parseCoordinate(Object coordinate) {
        var array = coordinate instanceof JSONArray ? (JSONArray) coordinate : null;
        if (array == null || array.length() != 2) {
            throwInvalidResponse();
        }

        // The two values go into GeoPoint's constructor in array order, with no reordering.
        Object first = array.opt(0);
        Number number = first instanceof Number ? (Number) first : null;
        if (number == null) {
            throwInvalidResponse();
        }
        double firstValue = number.doubleValue();
        Object second = array.opt(1);
        Number number2 = second instanceof Number ? (Number) second : null;
        if (number2 == null) {
            throwInvalidResponse();
        }

        // Validate the coordinate
        var point = new GeoPoint(firstValue, number2.doubleValue());
        if (!(point.isValid())) throwInvalidResponse();
        return point;
    }

    public static String parseString(JSONObject json, String key, int maxLength, boolean allowBlank) {
        Object value = json.opt(key);
        // Only a JSON string is accepted; a number or boolean under this key is rejected rather
        // than converted.
        String text = value instanceof String ? (String)value : null;
        if (text == null) {
            throwInvalidResponse();
        }

        // maxLength counts UTF-16 chars as given by String.length().
        if (text.length() > maxLength || !allowBlank && StringsKt.isBlank(text)) {
            throwInvalidResponse();
        }

        return text;
    }

    public static byte[] h(List protocols) throws EOFException {
        return encodeProtocols(protocols);
    }

    public static byte[] encodeProtocols(List protocols) throws EOFException {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        var buffer = new Buffer();

        // Each name is written as one length byte followed by its UTF-8 bytes; for HTTP/1.1 and
        // HTTP/2 the result is 8, "http/1.1", 2, "h2".
        for (var name : protocolNames(protocols)) {
            var protocol = (String) name;
            buffer.writeByte(protocol.length());
            buffer.writeUtf8(protocol);
        }
        return buffer.readByteArray(buffer.size());
    }

    /**
     * Names of the given protocols, leaving out HTTP/1.0.
     *
     * @param protocols the protocols to list
     * @return the protocol names
     */
    public static ArrayList protocolNames(List protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        var kept = new ArrayList();

        for (var protocol : protocols) {
            if ((Protocol) protocol != Protocol.HTTP_1_0) kept.add(protocol);
        }
        var names = new ArrayList(CollectionsKt.collectionSizeOrDefault(kept, 10));
        for (var protocol : kept) names.add(((Protocol) protocol).toString());

        return names;
    }

    public static ByteString encodeUtf8(String text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        // setUtf8$okio stores the source text on the ByteString, so reading it back as UTF-8 needs
        // no decoding.
        var byteString = new ByteString(text.getBytes(Charsets.UTF_8));
        byteString.setUtf8$okio(text);
        return byteString;
    }

    public static ByteString decodeHex(String hex) {
        // An odd length cannot form whole byte pairs and is rejected before any work.
        if (!(hex.length() % 2 == 0)) throw new IllegalArgumentException("Unexpected hex "
                + "string: ".concat(hex));
        var byteArray = new byte[(hex.length() / 2)];
        var length = hex.length() / 2;
        for (int i = 0; i < length; i++) {
            // For pair i, the value for the char at 2i is shifted left four bits and added to the
            // value for the char at 2i+1.
            byteArray[i] = (byte) (Y.b_2.a(hex.charAt(i * 2 + 1)) + (Y.b_2
                    .a(hex.charAt(i * 2)) << 4));
        }
        return new ByteString(byteArray);
    }

    /**
     * synchronized is required for notifyAll, which wakes every thread waiting on this object's
     * monitor once the flag is set.
     */
    public synchronized void markDone(j0.a_2 installer) {
        installer.b = true;
        notifyAll();
    }

    @Override
    public void b(int resultCode, Object extra) {
        final String msg;

        switch (kind)
        {
            case 6 :
                return;

            default:
            // Codes 6 to 8 are logged as errors with extra as the throwable, so extra must be a
            // Throwable or null for them; code 9 and unknown codes log an empty message.
            switch(resultCode) {
                case 1:
                    msg = "RESULT_INSTALL_SUCCESS";
                    break;
                case 2:
                    msg = "RESULT_ALREADY_INSTALLED";
                    break;
                case 3:
                    msg = "RESULT_UNSUPPORTED_ART_VERSION";
                    break;
                case 4:
                    msg = "RESULT_NOT_WRITABLE";
                    break;
                case 5:
                    msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                    break;
                case 6:
                    msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                    break;
                case 7:
                    msg = "RESULT_IO_EXCEPTION";
                    break;
                case 8:
                    msg = "RESULT_PARSE_EXCEPTION";
                    break;
                case 10:
                    msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                    break;
                case 11:
                    msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                    break;
                default :
                    msg = "";
                    break;
            }

            if (resultCode == 6 || resultCode == 7 || resultCode == 8) Log.e
                    ("ProfileInstaller", msg, ((Throwable) extra));
            else Log.d("ProfileInstaller", msg);
        }
    }

    public GuestNavigationClient getInstance(Context context) {
        // Double-checked lazy creation of the shared client
        var client = GuestNavigationClient.instance;
        // The unlocked read skips the lock once the client exists; the second read inside the lock
        // stops two threads that both saw null from each creating a client.
        if (client == null) {
            synchronized (this) {
                var secondCall = GuestNavigationClient.instance;
                if (secondCall == null) {
                    // The application context is passed, not the caller's context, so the client
                    // does not hold on to the context it was called with.
                    var value = new GuestNavigationClient((context).getApplicationContext());
                    GuestNavigationClient.instance = value;
                    secondCall = value;
                }
                return secondCall;
            }
        }

        return client;
    }

    /**
     * Encodes a point as a two-element JSON array.
     *
     * @return the point's components as a JSON array
     */
    public static JSONArray toJsonArray(GeoPoint destination) throws JSONException {
        // Writes longitude first, then latitude.
        var jsonArray = new JSONArray();
        jsonArray.put(destination.longitude);
        // Example: latitude 3.1 and longitude 101.7 give [101.7,3.1]; org.json's put rejects NaN
        // or infinite values with JSONException.
        return ((jsonArray).put(destination.latitude));
    }

    /**
     * Maps any failure to a user-facing service error.
     *
     * @param e the failure
     * @return the matching service error
     */
    public static NavigationException toServiceError(Exception e) {
        // A NavigationException is returned unchanged, so its code and message survive; other
        // exceptions are replaced and not attached as a cause.
        if (e instanceof NavigationException) return ((NavigationException) e);
        else if (e instanceof IOException) return (new NavigationException("NETWORK",
                "The service could not be reached. Check your connection and try again."));
        return new NavigationException("SERVICE_UNAVAILABLE",
                "The request could not be completed. Please try again.");
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is unchecked and erased at run time, so th is thrown as it is; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) th;
    }
}
