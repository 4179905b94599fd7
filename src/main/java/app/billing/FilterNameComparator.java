package app.billing;

import app.filters.FilterEntry;
import app.ui.FilterListHost;

import java.util.Comparator;

/**
 * Sorts filter entries by name in alphabetical order, ignoring case.
 */
public class FilterNameComparator implements Comparator {

    public FilterNameComparator(FilterListHost host) {}

    @Override
    public int compare(Object o1, Object o2) {
        FilterEntry fwd1 = (FilterEntry)o1;
        FilterEntry fwd2 = (FilterEntry)o2;
        return fwd1.name.toLowerCase().compareTo(fwd2.name.toLowerCase());
    }

}
