/*
 * Immutable triple of along, distance and bearing with value equality. SortComparator type 1
 * orders Projections by distance ascending, so the first element of a sorted list has the smallest
 * distance. Every field is compared with Double.compare, so NaN equals NaN and 0.0 differs from
 * -0.0.
 */
package app.navigation;

public final class Projection {
    public final double along;
    public final double distance;
    public final double bearing;

    public Projection(double along, double distance, double bearing) {
        super();
        this.along = along;
        this.distance = distance;
        this.bearing = bearing;
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if((object instanceof Projection) == false) {
            return false;
        }
        if(Double.compare(this.along, ((Projection)object).along) != 0) {
            return false;
        }
        if(Double.compare(this.distance, ((Projection)object).distance) != 0) {
            return false;
        }
        if(Double.compare(this.bearing, ((Projection)object).bearing) == 0) {
            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Computes ((hash(along) * 31) + hash(distance)) * 31 + hash(bearing), using the same
        // fields as equals.
        return Double.hashCode(this.bearing) + ((Double.hashCode(this.distance) + Double.hashCode(this.along) * 0x1F) * 0x1F);
    }

    @Override
    public final String toString() {
        return "Projection(along=" + this.along + ", distance=" + this.distance + ", bearing=" + this.bearing + ")";
    }
}
