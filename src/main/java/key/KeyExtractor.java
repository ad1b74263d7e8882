package key;

/** Picks the value of an item that ComparatorUtil compares it by. */
public interface KeyExtractor {
    Comparable extract(Object item);
}
