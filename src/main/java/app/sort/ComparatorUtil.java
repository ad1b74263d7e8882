package app.sort;

import key.KeyExtractor;

import java.util.Comparator;

/**
 * Thin static facade; every method hands its arguments straight to ComparatorsCompat and returns
 * its result unchanged.
 */
public final class ComparatorUtil extends BaseComparators {

    public static Comparator comparatorOf(KeyExtractor... extractors) {
        return ComparatorsCompat.comparatorOf(extractors);
    }

    public static int compareValues(Comparable left, Comparable right) {
        return ComparatorsCompat.compareValues(left, right);
    }

    public static int compareWith(Object left, Object right, KeyExtractor... extractors) {
        return ComparatorsCompat.compareWith(left, right, extractors);
    }

    public static Comparator defaultComparator() {
        return ComparatorsCompat.defaultComparator();
    }
}
