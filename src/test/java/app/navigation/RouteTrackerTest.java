/*
 * Lays out a straight road 0.02° long running east at latitude 3. point turns meters along the
 * road and meters beside it into coordinates, so each fix in the tests is placed in meters. The
 * tests feed fixes to RouteTracker.update and check which instruction comes next, progress,
 * off-route and reroute timing, GPS degradation and arrival. Fix times are set relative to the
 * current clock, and the sleeps push a fix's age over a threshold.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RouteTrackerTest {
    // A straight road east along latitude 3 from longitude 101.00 to 101.02.
    static final double EAST = NavigationHelper.distanceMeters(new GeoPoint(101, 3), new GeoPoint(102, 3));
    /**
     * EAST and NORTH are meters per degree of longitude and of latitude at latitude 3, which point
     * divides by.
     */
    static final double NORTH = NavigationHelper.distanceMeters(new GeoPoint(101, 3), new GeoPoint(101, 4));
    /**
     * About 2.2 km, because a degree of longitude here is about 111 km.
     */
    static final double LENGTH = 0.02 * EAST;

    static GeoPoint point(double meters, double beside) {
        return new GeoPoint(101 + meters / EAST, 3 + beside / NORTH);
    }

    static NativeRoute route(Double arrivalOffset) {
        ArrayList points = new ArrayList(Arrays.asList(point(0, 0), point(LENGTH / 2, 0), point(LENGTH, 0)));
        // The steps are listed out of offset order (1500 before 500), so the test shows the
        // tracker sorts them.
        ArrayList steps = new ArrayList(Arrays.asList(
                new Instruction(1500, point(1500, 0), "turn-right", "Turn right", "en"),
                new Instruction(500, point(500, 0), "turn-left", "Turn left", "en")));
        if (arrivalOffset != null) {
            steps.add(new Instruction(arrivalOffset, point(arrivalOffset, 0), "arrive", "Arrive", "en"));
        }
        return new NativeRoute("r", points, LENGTH, 200, steps, null, null, 0, "osrm");
    }

    static RoutePoint fix(double meters, double beside, long time) {
        return new RoutePoint(point(meters, beside), 5, null, null, time);
    }

    static RoutePoint fix(double meters, double beside) {
        return fix(meters, beside, System.currentTimeMillis());
    }

    @Test
    public void nextInstructionFollowsOffsetOrderAndProgressOnlyAdvances() {
        RouteTracker tracker = new RouteTracker(route(LENGTH));
        // At 100 m the next step is Turn left at 500 m, which is 400 m ahead.
        NavigationSnapshot s = tracker.update(fix(100, 0));
        assertEquals("navigating", s.status);
        assertEquals("Turn left", s.instruction.text);
        assertEquals(400, s.distanceToInstructionMeters, 1);
        assertEquals(LENGTH - 100, s.distanceRemainingMeters, 1);
        // A fix 30 m beside the road still counts as on route; Turn left is passed, so Turn right
        // at 1500 m is 800 m ahead, and progress is 700/LENGTH, about 0.315.
        s = tracker.update(fix(700, 30));
        assertEquals("Turn right", s.instruction.text);
        assertEquals(800, s.distanceToInstructionMeters, 1);
        assertEquals(700 / LENGTH, s.progress, 0.001);
        // A fix 50 m further back leaves the distance at 800, so progress stays at its highest
        // point.
        s = tracker.update(fix(650, 0));
        assertEquals(800, s.distanceToInstructionMeters, 1);
    }

    @Test
    public void fixesFarFromTheRouteMarkOffRouteThenAskForReroute() throws Exception {
        RouteTracker tracker = new RouteTracker(route(LENGTH));
        long now = System.currentTimeMillis();
        // 100 m beside the road is off route, but a reroute isn't asked for straight away.
        NavigationSnapshot s = tracker.update(fix(500, 100, now - 9500));
        assertEquals("off-route", s.status);
        assertFalse(s.shouldReroute);
        assertFalse(tracker.update(fix(520, 100, now - 4500)).shouldReroute);
        Thread.sleep(600);
        // The first off-route fix is dated 9.5 s ago, and after the sleep it is over 10 s old. The
        // fix 4.5 s ago didn't trigger a reroute; this one does.
        assertTrue(tracker.update(fix(540, 100)).shouldReroute);
        // Coming back to 35 m beside the road puts the tracker back to navigating.
        assertEquals("navigating", tracker.update(fix(560, 35)).status);
    }

    @Test
    public void oldOrInaccurateFixesAndAStaleLastFixDegradeTheGps() throws Exception {
        RouteTracker tracker = new RouteTracker(route(LENGTH));
        long now = System.currentTimeMillis();
        // An 11 s old fix is rejected as invalid-fix, an 80 m accuracy is low-accuracy, and a 9.7
        // s old fix is still accepted.
        NavigationSnapshot s = tracker.update(fix(100, 0, now - 11000));
        assertEquals("gps-degraded", s.status);
        assertEquals("invalid-fix", s.reason);
        assertEquals("low-accuracy", tracker.update(new RoutePoint(point(100, 0), 80, null, null, now)).reason);
        assertEquals("navigating", tracker.update(fix(100, 0, now - 9700)).status);
        Thread.sleep(400);
        // After the sleep the accepted fix is about 10.1 s old, and currentSnapshot reports it as
        // stale.
        assertEquals("stale-fix", tracker.currentSnapshot().reason);
    }

    @Test
    public void arrivalAtTheArrivalStepOrTheRouteEndIsFinal() {
        // The arrive step sits at 2000 m, so a fix at 1980 m, 20 m short, counts as arrival.
        RouteTracker tracker = new RouteTracker(route(2000.0));
        NavigationSnapshot s = tracker.update(fix(1980, 0));
        assertTrue(s.arrived);
        assertEquals("arrived", s.status);
        // Once arrived, a fix 500 m off the road doesn't undo it.
        assertTrue(tracker.update(fix(1000, 500)).arrived);
        // With no arrive step, arrival is judged at the route end: 30 m short is not close enough,
        // and 20 m short is.
        tracker = new RouteTracker(route(null));
        assertFalse(tracker.update(fix(LENGTH - 30, 0)).arrived);
        assertTrue(tracker.update(fix(LENGTH - 20, 0)).arrived);
    }
}
