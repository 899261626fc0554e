/*
 * Implements two steps of place search, chosen by kind. Kind 0 validates the trimmed query and the
 * current fix, posts a JSON search request through the activity's client and returns the parsed
 * places. Any other kind is the failure path, and it returns Unit. That path shows a search-failed
 * state if the search box still holds the query, and otherwise clears the results.
 */
package app.navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import my.luncur.app.nativeapp.NativeActivity;
import org.json.JSONObject;

public final class PlacesSearchTask implements Function0 {
    /**
     * 0 selects the network search; any other value selects the failure UI update.
     */
    public final int kind;
    public final NativeActivity activity;
    public final String query;

    public PlacesSearchTask(NativeActivity activity, String query, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Object invoke() {
        try {
            switch (kind) {
                case 0: {
                    String query = this.query;
                    GuestNavigationClient api = activity.api;
                    if (api == null) {
                        // Running before the activity set api throws
                        // UninitializedPropertyAccessException, which rethrow passes on unchanged.
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    RoutePoint fix = activity.currentFix();
                    // Without a fix the search is sent with no near point instead of failing.
                    GeoPoint center = fix != null ? fix.point : null;
                    int length = StringsKt.trim(query).toString().length();
                    // Trimmed length must be 2 to 256: "  ab " trims to 2 and passes, while 257
                    // characters fail. A center that is present but invalid also fails, with the
                    // same INVALID_INPUT error.
                    if (2 > length || length >= 257 || (center != null && !center.isValid())) {
                        throw new NavigationException("INVALID_INPUT", "Enter a search of 2 to 256 characters and a valid location.");
                    }
                    JSONObject body = new JSONObject();
                    // The trimmed text is sent, not the raw query.
                    body.put("query", StringsKt.trim(query).toString());
                    if (center != null) {
                        body.put("near", ResponseParser.toJsonArray(center));
                    }
                    Intrinsics.checkNotNull(body);
                    return ResponseParser.parsePlaces(api.post("search", body), 10);
                }
                default: {
                    String query = this.query;
                    EditText search = activity.search;
                    if (search == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("search");
                        throw null;
                    }
                    // If the user has edited the box since, the query is stale, and results are
                    // just cleared instead of announcing a failure for text no longer shown.
                    if (Intrinsics.areEqual(StringsKt.trim(search.getText().toString()).toString(), query)) {
                        activity.selectedPlace = null;
                        /* a failed search must not leave the previous results visible */
                        activity.results = CollectionsKt.emptyList();
                        ViewGroup options = activity.options;
                        if (options == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("options");
                            throw null;
                        }
                        // Removing the option views matches the emptied results list.
                        options.removeAllViews();
                        TextView guidance = activity.guidance;
                        if (guidance == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("guidance");
                            throw null;
                        }
                        guidance.setText(activity.malay ? "Carian gagal" : "Search failed");
                        TextView searchHeading = activity.searchHeading;
                        if (searchHeading == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("searchHeading");
                            throw null;
                        }
                        searchHeading.setText(activity.malay ? "Carian gagal \u00b7 cuba semula" : "Search failed \u00b7 try again");
                        View searchHeading2 = activity.searchHeading;
                        if (searchHeading2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("searchHeading");
                            throw null;
                        }
                        searchHeading2.setVisibility(View.VISIBLE);
                        View homeAction = activity.homeAction;
                        if (homeAction == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("homeAction");
                            throw null;
                        }
                        homeAction.setEnabled(false);
                        activity.updateLayout(false);
                    } else {
                        activity.clearResults();
                    }
                    // Both outcomes of the failure path return Unit, so the task has no meaningful
                    // result in that case.
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked JSONException from JSONObject.put, leaves invoke
            // unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /* rethrows checked exceptions unchanged without declaring them */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable propagates; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
