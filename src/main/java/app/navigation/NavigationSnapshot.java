/*
 * Immutable value describing the route tracker's view of a trip: status, remaining distance, the
 * next instruction and its distance, progress fraction, a reroute request flag, arrival and a
 * reason code. copy derives a new snapshot from an old one, and equals, hashCode and toString
 * cover all eight fields.
 */
package app.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationSnapshot {
    public final boolean arrived;
    public final double distanceRemainingMeters;
    public final Double distanceToInstructionMeters;
    public final Instruction instruction;
    public final double progress;
    public final String reason;
    public final boolean shouldReroute;
    public final String status;

    public NavigationSnapshot(String status, double distanceRemainingMeters, Instruction instruction, Double distanceToInstructionMeters, double progress, boolean shouldReroute, boolean arrived, String reason) {
        this.status = status;
        this.distanceRemainingMeters = distanceRemainingMeters;
        this.instruction = instruction;
        this.distanceToInstructionMeters = distanceToInstructionMeters;
        this.progress = progress;
        this.shouldReroute = shouldReroute;
        this.arrived = arrived;
        this.reason = reason;
    }

    // Set bits of mask keep the matching fields of the given snapshot
    public static NavigationSnapshot copy(NavigationSnapshot snapshot, String status, boolean shouldReroute, String reason, int mask) {
        // The bits used are 1 for status, 4 for instruction, 8 for distance to instruction, 0x40
        // for arrived and 0x80 for reason. When a bit is cleared, status and reason take the
        // argument, while the other three become null or false. Remaining distance and progress
        // are always kept, and shouldReroute always comes from the argument. Mask 18 (0x12) sets
        // none of the checked bits, so it replaces status and reason and clears the rest. Mask 223
        // (0xDF) keeps every checked field and changes only shouldReroute.
        String newStatus = (mask & 1) != 0 ? snapshot.status : status;
        double distanceRemaining = snapshot.distanceRemainingMeters;
        Instruction newInstruction = (mask & 4) != 0 ? snapshot.instruction : null;
        Double distanceToInstruction = (mask & 8) != 0 ? snapshot.distanceToInstructionMeters : null;
        double newProgress = snapshot.progress;
        boolean newArrived = (mask & 0x40) != 0 ? snapshot.arrived : false;
        String newReason = (mask & 0x80) != 0 ? snapshot.reason : reason;
        return new NavigationSnapshot(newStatus, distanceRemaining, newInstruction, distanceToInstruction, newProgress, shouldReroute, newArrived, newReason);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationSnapshot)) {
            return false;
        }
        NavigationSnapshot other = (NavigationSnapshot) obj;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0;
        // status is dereferenced directly, so it must be non-null.
        return status.equals(other.status) && Double.compare(distanceRemainingMeters, other.distanceRemainingMeters) == 0 && Intrinsics.areEqual(instruction, other.instruction) && Intrinsics.areEqual(distanceToInstructionMeters, other.distanceToInstructionMeters) && Double.compare(progress, other.progress) == 0 && shouldReroute == other.shouldReroute && arrived == other.arrived && Intrinsics.areEqual(reason, other.reason);
    }

    @Override
    public final int hashCode() {
        // Fields are mixed in the same order as equals with the multiply-by-31 scheme, with null
        // fields counting as 0, so equal snapshots hash equally.
        int iHashCode = ((status.hashCode() * 31) + Double.hashCode(distanceRemainingMeters)) * 31;
        Instruction instruction = this.instruction;
        int iHashCode2 = (iHashCode + (instruction == null ? 0 : instruction.hashCode())) * 31;
        Double distanceToInstruction = this.distanceToInstructionMeters;
        int iHashCode3 = (((((((iHashCode2 + (distanceToInstruction == null ? 0 : distanceToInstruction.hashCode())) * 31) + Double.hashCode(this.progress)) * 31) + Boolean.hashCode(this.shouldReroute)) * 31) + Boolean.hashCode(this.arrived)) * 31;
        String reason = this.reason;
        return iHashCode3 + (reason != null ? reason.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NavigationSnapshot(status=" + this.status + ", distanceRemainingMeters=" + this.distanceRemainingMeters + ", instruction=" + this.instruction + ", distanceToInstructionMeters=" + this.distanceToInstructionMeters + ", progress=" + this.progress + ", shouldReroute=" + this.shouldReroute + ", arrived=" + this.arrived + ", reason=" + this.reason + ")";
    }
}
