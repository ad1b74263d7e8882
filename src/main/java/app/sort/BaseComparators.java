package app.sort;

/** Base of ComparatorUtil; it holds nothing of its own. */
public class BaseComparators {
}
