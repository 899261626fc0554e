/*
 * Comparator whose ordering depends on type: 0 orders Instructions by offsetMeters, 1 orders
 * Projections by distance, and other values use the objects' natural Comparable order.
 * compareValues orders a null before any non-null value.
 */
package app.navigation;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;


public final class SortComparator implements Comparator {
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object a, Object b) {
        int result = 0;
        switch(this.type) {
            case 0: {
                result = ComparisonsKt.compareValues(((Instruction)a).offsetMeters, ((Instruction)b).offsetMeters);
                break;
            }
            case 1: {
                result = ComparisonsKt.compareValues(((Projection)a).distance, ((Projection)b).distance);
                break;
            }
            default: {
                return ((Comparable)a).compareTo(b);
            }
        }

        return result;
    }
}
