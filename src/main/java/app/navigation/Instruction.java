/*
 * Immutable value object for one route instruction: its offset in metres, coordinate, maneuver,
 * text and language, built by fetchRoutes from each instruction entry. Equality and hashing cover
 * all five fields, and toString labels its output NativeInstruction.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class Instruction {
    public final String language;
    public final String maneuver;
    public final double offsetMeters;
    public final GeoPoint point;
    public final String text;

    public Instruction(double offsetMeters, GeoPoint point, String maneuver, String text, String language) {
        this.offsetMeters = offsetMeters;
        this.point = point;
        this.maneuver = maneuver;
        this.text = text;
        this.language = language;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Instruction)) {
            return false;
        }
        Instruction instruction = (Instruction) obj;
        // Double.compare makes a NaN offset equal to itself and tells 0.0 from -0.0, unlike ==.
        return Double.compare(this.offsetMeters, instruction.offsetMeters) == 0 && Intrinsics.areEqual(this.point, instruction.point) && Intrinsics.areEqual(this.maneuver, instruction.maneuver) && Intrinsics.areEqual(this.text, instruction.text) && Intrinsics.areEqual(this.language, instruction.language);
    }

    public final int hashCode() {
        // Folds each field into the hash with multiplier 31; because it calls hashCode on every
        // reference field, all four must be non-null.
        return this.language.hashCode() + ((this.text.hashCode() + ((this.maneuver.hashCode() + ((this.point.hashCode() + (Double.hashCode(this.offsetMeters) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("NativeInstruction(offsetMeters=");
        sb.append(this.offsetMeters);
        sb.append(", point=");
        sb.append(this.point);
        sb.append(", maneuver=");
        sb.append(this.maneuver);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(")");
        return sb.toString();
    }
}
