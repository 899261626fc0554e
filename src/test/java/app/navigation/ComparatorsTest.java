/*
 * Checks the ordering given by each SortComparator kind, the distance used by DistanceComparator,
 * the tie rule of RouteDistanceComparator, and how RouteTracker's snapshot ages against the
 * TimeSupplier clock.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ComparatorsTest {
    private static final GeoPoint ORIGIN = new GeoPoint(101.0, 3.0);

    private static NativeRoute route() {
        // 1113 m is roughly the 0.01° longitude span between the route's two points.
        return new NativeRoute("r", new ArrayList<>(List.of(ORIGIN, new GeoPoint(101.01, 3.0))), 1113, 60, new ArrayList(), null, null, 0, "osrm");
    }

    @Test
    public void sortComparatorByKind() {
        // Kind 0 orders Instructions by their first argument, here 10 before 20.
        assertTrue(new SortComparator(0).compare(new Instruction(10, ORIGIN, "", "", ""), new Instruction(20, ORIGIN, "", "", "")) < 0);
        assertTrue(new SortComparator(1).compare(new Projection(0, 5, 0), new Projection(0, 2, 0)) > 0);
        // Kind 1 compares only a Projection's second field, so 1 and 9 in the first field still
        // compare equal.
        assertEquals(0, new SortComparator(1).compare(new Projection(1, 2, 0), new Projection(9, 2, 0)));
        assertTrue(new SortComparator(2).compare("a", "b") < 0);
    }

    @Test
    public void distanceComparatorTakesTheServiceDistanceElseTheStraightLine() {
        // This one carries a service distance of 500 m, which is used in place of its straight
        // line of about 55 km.
        NativePlace given = new NativePlace("a", "A", "", new GeoPoint(101.5, 3.0), null, 500.0);
        NativePlace close = new NativePlace(null, "B", null, new GeoPoint(101.001, 3.0), null, null);
        NativePlace far = new NativePlace("c", "C", "", new GeoPoint(101.01, 3.0), null, null);
        List<NativePlace> places = new ArrayList<>(List.of(far, given, close));
        places.sort(new DistanceComparator(ORIGIN));
        // Straight lines of about 111 m for close and about 1110 m for far put the given 500 m
        // between them.
        assertEquals(List.of(close, given, far), places);
        // A place may come without an id or address, and still hashes.
        assertEquals(3, new HashSet<>(places).size());
    }

    @Test
    public void routeDistanceComparatorBreaksTiesByProgress() {
        RouteTracker tracker = new RouteTracker(route());
        tracker.progressMeters = 100;
        RouteDistanceComparator comparator = new RouteDistanceComparator(new SortComparator(1), tracker);
        // With the second fields tied at 1, the tie is broken on the first field against progress
        // 100, and 300 sorts after 120.
        assertTrue(comparator.compare(new Projection(300, 1, 0), new Projection(120, 1, 0)) > 0);
        // Unequal second fields decide before any tie-breaking, so the second field 1 wins over 2
        // whatever the first fields are.
        assertTrue(comparator.compare(new Projection(300, 1, 0), new Projection(120, 2, 0)) < 0);
    }

    @Test
    public void routeTrackerClockIsTimeSupplier() {
        RouteTracker tracker = new RouteTracker(route());
        // Reading the same clock the tracker uses keeps the fix ages exact.
        long now = (Long) TimeSupplier.currentTimeMillisRef.invoke();
        tracker.lastFix = new RoutePoint(ORIGIN, 5, null, null, now - 5_000);
        // A fix 5 s old is still fresh, and with no update yet the status stays awaiting-location.
        assertEquals("awaiting-location", tracker.currentSnapshot().status);
        tracker.lastFix = new RoutePoint(ORIGIN, 5, null, null, now - 11_000);
        // At 11 s old the fix is stale, and currentSnapshot also stores the result in the snapshot
        // field read next.
        assertEquals("stale-fix", tracker.currentSnapshot().reason);
        assertEquals("gps-degraded", tracker.snapshot.status);
    }
}
