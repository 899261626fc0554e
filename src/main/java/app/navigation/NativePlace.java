/*
 * Immutable place record made of an optional id, a required name, an optional address, a required
 * point, an optional entry point and an optional distance in meters. Equality and hashing cover
 * all six fields and compare nullable ones null-safely, so two places are equal only when every
 * field matches.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class NativePlace {
    /**
     * Boxed so that an unknown distance can be null. Double.equals treats NaN as equal to NaN and
     * 0.0 as different from -0.0.
     */
    public final Double distanceMeters;
    public final String id;
    public final String name;
    public final String address;
    public final GeoPoint point;
    public final GeoPoint entryPoint;

    public NativePlace(String id, String name, String address, GeoPoint point, GeoPoint entryPoint, Double distanceMeters) {
        super();
        // Only name and point are checked; id, address, entryPoint and distanceMeters may be null.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(point, "point");
        this.id = id;
        this.name = name;
        this.address = address;
        this.point = point;
        this.entryPoint = entryPoint;
        this.distanceMeters = distanceMeters;
    }

    @Override
    public final String toString() {
        return "NativePlace(id=" + this.id + ", name=" + this.name + ", address=" + this.address + ", point=" + this.point + ", entryPoint=" + this.entryPoint + ", distanceMeters=" + this.distanceMeters + ")";
    }

    @Override
    public final int hashCode() {
        int v0 = this.id == null ? 0 : this.id.hashCode();
        // Uses a 31-multiplier hash over id, name, address, point, entryPoint and distanceMeters
        // in that order, and each null adds 0. For example, with every optional field null, only
        // the name and point hashes contribute, at their shifted positions.
        int v1 = ((((((v0 * 0x1F + this.name.hashCode()) * 0x1F + (this.address == null ? 0 : this.address.hashCode())) * 0x1F + this.point.hashCode()) * 0x1F + (this.entryPoint == null ? 0 : this.entryPoint.hashCode())) * 0x1F + (this.distanceMeters == null ? 0 : this.distanceMeters.hashCode())));
        return v1;
    }

    @Override
    public final boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if((object instanceof NativePlace) == false) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise delegates to equals, which
        // is how the nullable fields are compared safely.
        if(!Intrinsics.areEqual(this.id, ((NativePlace)object).id)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.name, ((NativePlace)object).name)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.address, ((NativePlace)object).address)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.point, ((NativePlace)object).point)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.entryPoint, ((NativePlace)object).entryPoint)) {
            return false;
        }
        if(Intrinsics.areEqual(this.distanceMeters, ((NativePlace)object).distanceMeters)) {
            return true;
        }

        return false;
    }
}
