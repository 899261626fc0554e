/*
 * Immutable coordinate pair with value equality, used as the point type by routes, places and
 * segments. The constructor takes longitude before latitude. isValid checks only that both values
 * are finite and in range.
 */
package app.navigation;

public final class GeoPoint {
    public final double longitude;
    public final double latitude;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public final String toString() {
        return "GeoPoint(longitude=" + this.longitude + ", latitude=" + this.latitude + ")";
    }

    @Override
    public final int hashCode() {
        // The latitude hash is added to 31 times the longitude hash. This uses the same two fields
        // as equals, so equal points always hash alike.
        return Double.hashCode(this.latitude) + (Double.hashCode(this.longitude) * 0x1F);
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }

        if(!(obj instanceof GeoPoint)) {
            return false;
        }

        GeoPoint other = (GeoPoint)obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with Double.hashCode.
        if(Double.compare(this.longitude, other.longitude) != 0) {
            return false;
        }

        return Double.compare(this.latitude, other.latitude) == 0;
    }

    public final boolean isValid() {
        // The abs-against-MAX_VALUE tests reject NaN and infinities before the range tests. Unlike
        // NavigationHelper.isValidPoint, (0, 0) passes here and no fix age is checked.
        return Math.abs(this.longitude) <= Double.MAX_VALUE && Math.abs(this.latitude) <= Double.MAX_VALUE && -180.0 <= this.longitude && this.longitude <= 180.0 && -90.0 <= this.latitude && this.latitude <= 90.0;
    }
}
