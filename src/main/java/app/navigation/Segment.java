/*
 * Immutable straight piece between two GeoPoints, stored with its start offset and length. Only
 * the endpoints are null-checked. Equality compares the endpoints with GeoPoint.equals and the
 * doubles with Double.compare, and hashCode uses the same fields with multiplier 31, so equal
 * segments always hash alike.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class Segment {
    public final double start;
    public final double length;
    public final GeoPoint a;
    public final GeoPoint b;

    public Segment(GeoPoint a, GeoPoint b, double start, double length) {
        super();
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        this.a = a;
        this.b = b;
        this.start = start;
        this.length = length;
    }

    @Override
    public final String toString() {
        StringBuilder v0 = new StringBuilder("Segment(a=").append(this.a).append(", b=").append(this.b).append(", start=").append(this.start).append(", length=").append(this.length).append(")");
        return v0.toString();
    }

    @Override
    public final int hashCode() {
        // Computes ((hash(a) * 31 + hash(b)) * 31 + hash(start)) * 31 + hash(length), in the same
        // field order as equals.
        return Double.hashCode(this.length) + ((Double.hashCode(this.start) + (this.b.hashCode() + this.a.hashCode() * 0x1F) * 0x1F) * 0x1F);
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if((object instanceof Segment) == false) {
            return false;
        }
        if(!Intrinsics.areEqual(this.a, ((Segment)object).a)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.b, ((Segment)object).b)) {
            return false;
        }
        if(Double.compare(this.start, ((Segment)object).start) != 0) {
            return false;
        }
        if(Double.compare(this.length, ((Segment)object).length) == 0) {
            return true;
        }

        return false;
    }
}
