package app.billing;

import app.schedule.Filter;
import app.ui.FilterListHost;

import java.util.Comparator;

/**
 * Sorts filter entries by name in alphabetical order, ignoring case.
 */
public class FilterNameComparator implements Comparator {

    public FilterNameComparator(FilterListHost host) {}

    @Override
    public int compare(Object o1, Object o2) {
        Filter first = (Filter)o1;
        Filter second = (Filter)o2;
        return first.name.toLowerCase().compareTo(second.name.toLowerCase());
    }

}
