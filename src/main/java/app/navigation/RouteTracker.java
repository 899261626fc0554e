/*
 * Follows a device along one fixed route. The constructor checks the route, cuts its points into
 * measured segments and orders its instructions. update then snaps each fix onto the best segment,
 * advances progress and builds a NavigationSnapshot; bad fixes go to markGpsDegraded and far ones
 * to markOffRoute, which counts an off-route streak and may raise a reroute request. Every
 * stateful method is synchronized and shares snapshot, progressMeters and the off-route counters.
 * Time comes from clock, set to TimeSupplier.currentTimeMillisRef.
 */
package app.navigation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class RouteTracker {
    public final NativeRoute route;
    public final Function0 clock;
    public final Instruction arrivalStep;
    public final ArrayList instructions;
    public final ArrayList segments;
    public final double totalLength;
    /**
     * Furthest along-route distance reached, in meters. It only grows, and RouteDistanceComparator
     * reads it to break ties.
     */
    public double progressMeters;
    public boolean hasFix;
    public RoutePoint lastFix;
    public RoutePoint previousFix;
    public long offRouteSince;
    public int offRouteCount;
    public Long lastRerouteTime;
    public NavigationSnapshot snapshot;
    /**
     * Timestamp of the latest off-route fix. It is set only by markOffRoute and is used to tell
     * whether a gap broke the streak.
     */
    public long lastFixTime;

    public RouteTracker(NativeRoute nativeRoute) {
        TimeSupplier timeSupplier = TimeSupplier.currentTimeMillisRef;
        Intrinsics.checkNotNullParameter(nativeRoute, "route");
        this.route = nativeRoute;
        this.clock = timeSupplier;
        this.snapshot = new NavigationSnapshot(
                "awaiting-location",
                nativeRoute.distanceMeters,
                null,
                null,
                0.0,
                false,
                false,
                "awaiting-location");
        ArrayList points = nativeRoute.points;
        if (points.size() < 2) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Iterator pointIterator = points.iterator();
        while (pointIterator.hasNext()) {
            if (!((GeoPoint) pointIterator.next()).isValid()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // The absolute-value test rejects infinity and NaN, and the second test rejects zero and
        // negative lengths.
        if (!(Math.abs(nativeRoute.distanceMeters) <= Double.MAX_VALUE) || !(nativeRoute.distanceMeters > 0.0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        // Consecutive point pairs along the route
        Iterable pairs;
        Iterator routeIterator = points.iterator();
        if (!routeIterator.hasNext()) {
            pairs = CollectionsKt.emptyList();
        } else {
            ArrayList pairList = new ArrayList();
            Object previous = routeIterator.next();
            while (routeIterator.hasNext()) {
                Object next = routeIterator.next();
                pairList.add(new Pair(previous, next));
                previous = next;
            }
            pairs = pairList;
        }

        ArrayList segmentList = new ArrayList();
        Iterator pairIterator = pairs.iterator();
        double length = 0.0;
        while (pairIterator.hasNext()) {
            Pair pair = (Pair) pairIterator.next();
            GeoPoint from = (GeoPoint) pair.getFirst();
            GeoPoint to = (GeoPoint) pair.getSecond();
            double distance = NavigationHelper.distanceMeters(from, to);
            // Pairs 0.01 m apart or less are dropped, so repeated points never form a segment and
            // snapToSegment never divides by a zero length. start is the summed length of the kept
            // segments that come before this one.
            Segment segment = distance <= 0.01
                    ? null
                    : new Segment(from, to, length, distance);
            if (segment != null) {
                length += distance;
                segmentList.add(segment);
            }
        }
        this.segments = segmentList;
        if (segmentList.isEmpty()) {
            throw new IllegalArgumentException("Route has no traversable geometry");
        }

        // totalLength is measured from the kept geometry and can differ from route.distanceMeters,
        // which only bounds instruction offsets.
        this.totalLength = length;
        ArrayList candidates = new ArrayList();
        Iterator instructionIterator = nativeRoute.instructions.iterator();
        while (instructionIterator.hasNext()) {
            Object next = instructionIterator.next();
            Instruction instruction = (Instruction) next;
            // Only finite offsets from 0 up to the route distance plus 1 m survive; with distance
            // 5000, an offset of 5000.8 passes and 5001.5 is dropped.
            if (Math.abs(instruction.offsetMeters) <= Double.MAX_VALUE
                    && instruction.offsetMeters >= 0.0
                    && instruction.offsetMeters <= nativeRoute.distanceMeters + 1) {
                candidates.add(next);
            }
        }

        Iterable sortedInstructions = CollectionsKt.sortedWith(candidates, new SortComparator(0));
        Instruction arrival = null;
        for (Object next : sortedInstructions) {
            // Maneuvers that mark reaching the destination
            Pattern arrivalPattern = Pattern.compile("arriv|finish|destination_reached", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            // The first sorted instruction whose maneuver contains arriv, finish or
            // destination_reached, in any letter case, becomes arrivalStep; if none matches, it
            // stays null.
            if (arrivalPattern.matcher(((Instruction) next).maneuver).find()) {
                arrival = (Instruction) next;
                break;
            }
        }

        this.arrivalStep = arrival;
        ArrayList remaining = new ArrayList();
        for (Object next : sortedInstructions) {
            Instruction instruction = (Instruction) next;
            Pattern arrivalPattern = Pattern.compile("arriv|finish|destination_reached", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            if (arrivalPattern.matcher(instruction.maneuver).find()) {
                continue;
            }
            // Arrival-like steps and steps within 1 m of the route end are left out; with distance
            // 5000, an offset of 4998.5 stays and 4999.5 is dropped.
            if (instruction.offsetMeters < nativeRoute.distanceMeters - 1) {
                remaining.add(next);
            }
        }

        this.instructions = remaining;
    }

    public static Projection snapToSegment(GeoPoint point, Segment segment) {
        GeoPoint from = segment.a;
        GeoPoint to = segment.b;
        // Works on a flat local plane: longitude differences are scaled by the cosine of the mean
        // latitude so both axes use matching units, a factor of 0.5 at 60 degrees.
        double lonScale = Math.cos(Math.toRadians((from.latitude + to.latitude) / 2.0));
        double dx = (to.longitude - from.longitude) * lonScale;
        double dy = to.latitude - from.latitude;
        double px = (point.longitude - from.longitude) * lonScale;
        double py = point.latitude - from.latitude;

        double denom = dx * dx + dy * dy;
        // The dot product over the squared length gives where the perpendicular foot falls along
        // the segment. Clamping to [0,1] snaps points past either end onto that endpoint, so a
        // point beyond b gets fraction 1 and snaps to b.
        double fraction = RangesKt.coerceIn((py * dy + px * dx) / denom, 0.0, 1.0);

        GeoPoint snapPoint = new GeoPoint(
                from.longitude + fraction * (to.longitude - from.longitude),
                from.latitude + fraction * (to.latitude - from.latitude));

        double along = segment.start + fraction * segment.length;
        double distance = NavigationHelper.distanceMeters(point, snapPoint);
        // Bearing is in degrees clockwise from north, normalised to [0,360); a segment heading due
        // east has dy 0 and positive dx, giving 90.
        double bearing = (Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360.0;

        return new Projection(along, distance, bearing);
    }

    public final synchronized NavigationSnapshot markGpsDegraded(String reason) {
        offRouteCount = 0;
        // Mask 18 keeps remaining distance and progress but clears the instruction, its distance,
        // arrival and the reroute flag; resetting offRouteCount first makes any off-route streak
        // start over.
        snapshot = NavigationSnapshot.copy(snapshot, "gps-degraded", false, reason, 18);
        return snapshot;
    }

    public final synchronized NavigationSnapshot markOffRoute(String reason, RoutePoint point, long now) {
        long timeMillis = point.timeMillis;
        snapshot = NavigationSnapshot.copy(snapshot, "off-route", false, reason, 18);
        // A new streak starts on the first off-route fix, or when more than 10 s have passed since
        // the previous off-route fix.
        if (offRouteCount == 0 || timeMillis - lastFixTime > 10000L) {
            offRouteSince = timeMillis;
            offRouteCount = 0;
        }
        lastFixTime = timeMillis;
        offRouteCount++;
        // A reroute needs at least 3 off-route fixes spanning at least 10 s, and at most one
        // reroute per 60 s by the clock. For example, fixes at 0, 4, 8 and 12 s reach count 4 over
        // 12 s and trigger it, while at 8 s the span is still too short.
        if (offRouteCount >= 3 && timeMillis - offRouteSince >= 10000L) {
            Long lastReroute = lastRerouteTime;
            if (lastReroute == null || now - lastReroute >= 60000L) {
                // Mask 223 keeps the off-route snapshot and only sets shouldReroute; zeroing the
                // count makes the next request need a fresh streak.
                snapshot = NavigationSnapshot.copy(snapshot, null, true, null, 223);
                lastRerouteTime = now;
                offRouteCount = 0;
            }
        }
        return snapshot;
    }

    /**
     * Takes one fix. Thresholds: a fix NavigationHelper.isValidPoint refuses (age by the clock) or
     * with accuracy above 50 m marks the GPS degraded; a best projection more than 40 m from the
     * route is off-route; arrival is within 25 m of the arrival step's offset or of the route end.
     * Progress only moves forward, and arrival is final.
     */
    public final synchronized NavigationSnapshot update(RoutePoint fix) {
        if (snapshot.arrived) {
            return snapshot;
        }
        GeoPoint point = fix.point;
        long now = ((Number) clock.invoke()).longValue();
        if (!NavigationHelper.isValidPoint(point.latitude, point.longitude, now - fix.timeMillis)) {
            return markGpsDegraded("invalid-fix");
        }
        // The test is written negated so that a NaN accuracy is refused as well.
        if (!(fix.accuracy <= 50.0)) {
            return markGpsDegraded("low-accuracy");
        }
        // Only accepted fixes reach lastFix, so degraded fixes leave the last good one in place
        // for currentSnapshot's staleness check.
        previousFix = lastFix;
        lastFix = fix;
        hasFix = true;
        RouteDistanceComparator order = new RouteDistanceComparator(new SortComparator(1), this);
        Projection best = null;
        for (Object segment : segments) {
            Projection projection = snapToSegment(point, (Segment) segment);
            if (best == null || order.compare(projection, best) < 0) {
                best = projection;
            }
        }
        if (best.distance > 40.0) {
            return markOffRoute("far-from-route", fix, now);
        }
        offRouteCount = 0;
        // Taking the max keeps progress from moving back when a fix projects behind the furthest
        // point already reached.
        progressMeters = Math.max(progressMeters, best.along);
        double remaining = Math.max(0.0, totalLength - progressMeters);
        // With totalLength 3000 and no arrival step, arrival starts at progress 2975; an arrival
        // step at 2800 lowers that to 2775.
        double end = arrivalStep == null ? totalLength : Math.min(arrivalStep.offsetMeters, totalLength);
        boolean arrived = progressMeters >= end - 25.0;
        Instruction next = null;
        for (Object instruction : instructions) {
            // The next instruction is the first in list order that lies ahead; an offset of 1200
            // at progress 1050 gives a distance of 150 m.
            if (((Instruction) instruction).offsetMeters > progressMeters) {
                next = (Instruction) instruction;
                break;
            }
        }
        snapshot = new NavigationSnapshot(
                arrived ? "arrived" : "navigating",
                arrived ? 0.0 : remaining,
                arrived ? null : next,
                arrived || next == null ? null : Double.valueOf(next.offsetMeters - progressMeters),
                arrived ? 1.0 : Math.min(1.0, progressMeters / totalLength),
                false,
                arrived,
                null);
        return snapshot;
    }

    public final synchronized NavigationSnapshot currentSnapshot() {
        if (!snapshot.arrived) {
            RoutePoint fix = lastFix;
            // If more than 10 s have passed since the last accepted fix, the GPS is marked
            // degraded, which rewrites the stored snapshot.
            if (fix != null && ((Number) clock.invoke()).longValue() - fix.timeMillis > 10000L) {
                markGpsDegraded("stale-fix");
            }
        }
        // The returned copy always has shouldReroute false, while the stored snapshot keeps its
        // flag.
        return NavigationSnapshot.copy(snapshot, null, false, null, 223);
    }
}
