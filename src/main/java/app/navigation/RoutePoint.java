/*
 * Immutable location sample: a point, an accuracy, optional speed and bearing, and a time in
 * milliseconds. It compares by value over all five fields, and toString labels its output
 * NativeFix.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class RoutePoint {
    public final double accuracy;
    /**
     * Speed and bearing are boxed so that null can mean no reading; equals and hashCode treat null
     * as a value of its own.
     */
    public final Double bearing;
    public final GeoPoint point;
    public final Double speed;
    public final long timeMillis;

    public RoutePoint(GeoPoint point, double accuracy, Double speed, Double bearing, long timeMillis) {
        this.point = point;
        this.accuracy = accuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.timeMillis = timeMillis;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RoutePoint)) {
            return false;
        }
        RoutePoint routePoint = (RoutePoint) obj;
        // Intrinsics.areEqual handles the nullable speed and bearing, so two samples both lacking
        // a speed compare equal; accuracy uses Double.compare, so NaN equals NaN.
        return Intrinsics.areEqual(this.point, routePoint.point) && Double.compare(this.accuracy, routePoint.accuracy) == 0 && Intrinsics.areEqual(this.speed, routePoint.speed) && Intrinsics.areEqual(this.bearing, routePoint.bearing) && this.timeMillis == routePoint.timeMillis;
    }

    public final int hashCode() {
        // Only point must be non-null here; a null speed or bearing adds 0 to the hash before the
        // next multiply by 31.
        int hashCode = (Double.hashCode(this.accuracy) + (this.point.hashCode() * 31)) * 31;
        int i = 0;
        Double d = this.speed;
        int hashCode2 = (hashCode + (d == null ? 0 : d.hashCode())) * 31;
        Double d2 = this.bearing;
        if (d2 != null) {
            i = d2.hashCode();
        }
        return Long.hashCode(this.timeMillis) + ((hashCode2 + i) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeFix(point=");
        sb.append(this.point);
        sb.append(", accuracy=");
        sb.append(this.accuracy);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(", bearing=");
        sb.append(this.bearing);
        sb.append(", timeMillis=");
        sb.append(this.timeMillis);
        sb.append(")");
        return sb.toString();
    }
}
