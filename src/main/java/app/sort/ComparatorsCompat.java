package app.sort;

import key.KeyExtractor;

import java.util.Comparator;

/** The comparisons behind ComparatorUtil; a null value sorts before any other value. */
public final class ComparatorsCompat {

    public static Comparator comparatorOf(KeyExtractor... extractors) {
        return (left, right) -> compareWith(left, right, extractors);
    }

    public static int compareValues(Comparable left, Comparable right) {
        if (left == right) return 0;
        if (left == null) return -1;
        if (right == null) return 1;
        return left.compareTo(right);
    }

    public static int compareWith(Object left, Object right, KeyExtractor... extractors) {
        for (KeyExtractor extractor : extractors) {
            int diff = compareValues(extractor.extract(left), extractor.extract(right));
            if (diff != 0) return diff;
        }
        return 0;
    }

    public static Comparator defaultComparator() {
        return (left, right) -> compareValues((Comparable) left, (Comparable) right);
    }
}
