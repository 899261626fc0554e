/*
 * Applies one page of nearby-place results to an open search dialog: it merges the page into a
 * shared map keyed by id, redraws the list sorted by distance, and updates the summary, the
 * load-more button and the radius controls. The Ref holders and the map are shared with whoever
 * built this callback, so the searching flag, the paging offset and the loaded places carry over
 * from page to page. Nothing changes if the dialog has already closed.
 */
package app.navigation;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import my.luncur.app.nativeapp.NativeActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class PlacesPageUpdater implements Function1 {
    public final AlertDialog dialog;
    public final Ref.BooleanRef searching;
    public final LinkedHashMap placesById;
    public final LinearLayout container;
    public final NativeActivity activity;
    public final Ref.IntRef offsetHolder;
    public final TextView summaryView;
    public final Ref.IntRef radiusHolder;
    public final Button loadMoreButton;
    public final Button radiusButton;
    public final EditText radiusInput;
    public final GeoPoint origin;

    @Override
    public final Object invoke(Object page) {
        var nearbyPage = (NearbyPage) page;
        Intrinsics.checkNotNullParameter(nearbyPage, "page");

        if (!(this.dialog.isShowing())) {
            // A page that arrives after the dialog is dismissed is dropped, leaving searching and
            // the controls as they were.
            return Unit.INSTANCE;
        }

        // Merge the new page into the known places, keeping at most 200
        this.searching.element = false;
        for (var item : nearbyPage.places) {
            var place = (NativePlace) item;
            // Once 200 ids are held, new ids are skipped but a place already present is still
            // replaced; replacing a key keeps its first position in the LinkedHashMap.
            if (this.placesById.size() >= 200 && !(this.placesById.containsKey(place.id))) {
                continue;
            }

            this.placesById.put(place.id, place);
        }

        // List the places sorted by distance from the origin
        var origin = this.origin;
        var values = CollectionsKt.sortedWith(this.placesById.values(), new DistanceComparator(origin));

        // The whole list is rebuilt on every page, so earlier pages' entries are redrawn from the
        // map rather than appended.
        this.container.removeAllViews();
        for (var item : values) {
            var place = (NativePlace) item;
            var distanceMeters = place.distanceMeters;
            var distance = distanceMeters != null ? distanceMeters.doubleValue() : NavigationHelper.distanceMeters(origin, place.point);
            var formattedDistance = NativeActivity.formatDistance(distance);

            var label = place.name + "\n" + place.address + "\n" + formattedDistance + " \u00b7 " + (this.activity.malay ? "garis lurus" : "straight line");
            this.container.addView((this.activity).createButton(label, new TaskCall(this.activity, this.dialog, place, 1)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (values.isEmpty()) {
            this.container.addView((this.activity).createLabel((this.activity.malay ? "Belum ada tempat ditemui pada halaman ini." : "No places found on this page yet."), 14, -657931));
        }

        // Offer another page only while the service reports more results below the limit
        var offset = nearbyPage.nextOffset;
        // The offset must grow past the previous one, so paging stops if the service repeats an
        // offset. Example: previous 20 and next 40 with hasMore enables the button; a next offset
        // of 200, or limitReached, disables it.
        var nextOffsetAvailable = nearbyPage.hasMore && offset != null && offset > this.offsetHolder.element && offset < 200 && !(nearbyPage.limitReached);
        // The holder is updated only after the check above, so that check always compares against
        // the previous page's offset.
        if (offset != null) {
            this.offsetHolder.element = offset;
        }

        // The distance is held in metres; show it in kilometres without trailing zeros
        var distanceKm = BigDecimal.valueOf(this.radiusHolder.element, 3);
        // Example: 2500 becomes 2.500 and prints "2.5"; 10000 strips to 1E+1 and toPlainString
        // prints "10"; zero is special-cased to print "0".
        var km = (distanceKm.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : distanceKm.stripTrailingZeros()).toPlainString();
        var summary = (this.activity.malay
                ? values.size() + " tempat \u00b7 " + km + " km dari lokasi asal. Disusun mengikut jarak antara hasil dimuatkan; liputan mungkin tidak lengkap."
                : values.size() + " places \u00b7 " + km + " km from the original location. Sorted by distance among loaded results; coverage may be incomplete.");

        this.summaryView.setText(summary);
        this.loadMoreButton.setText(nextOffsetAvailable ? (this.activity.malay ? "Muat lagi" : "Load more") : (this.activity.malay ? "Akhir hasil / had carian dicapai" : "End of results / search limit reached"));
        this.loadMoreButton.setEnabled(nextOffsetAvailable);
        // The radius controls are re-enabled after every page that reaches an open dialog.
        this.radiusButton.setEnabled(true);
        this.radiusInput.setEnabled(true);
        return Unit.INSTANCE;
    }

    public PlacesPageUpdater(AlertDialog dialog, Ref.BooleanRef searching, LinkedHashMap placesById, LinearLayout container, NativeActivity activity, Ref.IntRef offsetHolder, TextView summaryView, Ref.IntRef radiusHolder, Button loadMoreButton, Button radiusButton, EditText radiusInput, GeoPoint origin) {
        this.dialog = dialog;
        this.searching = searching;
        this.placesById = placesById;
        this.container = container;
        this.activity = activity;
        this.offsetHolder = offsetHolder;
        this.summaryView = summaryView;
        this.radiusHolder = radiusHolder;
        this.loadMoreButton = loadMoreButton;
        this.radiusButton = radiusButton;
        this.radiusInput = radiusInput;
        this.origin = origin;
    }
}
