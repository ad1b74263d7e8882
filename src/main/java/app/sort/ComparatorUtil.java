package app.sort;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

import java.util.Comparator;

/**
 * Thin static facade; every method hands its arguments straight to Kotlin's ComparisonsKt and returns
 * its result unchanged.
 */
public final class ComparatorUtil {

    public static Comparator comparatorOf(Function1... extractors) {
        return ComparisonsKt.compareBy(extractors);
    }

    public static int compareValues(Comparable left, Comparable right) {
        return ComparisonsKt.compareValues(left, right);
    }

    public static int compareWith(Object left, Object right, Function1... extractors) {
        return ComparisonsKt.compareValuesBy(left, right, extractors);
    }

    public static Comparator defaultComparator() {
        return ComparisonsKt.naturalOrder();
    }
}
