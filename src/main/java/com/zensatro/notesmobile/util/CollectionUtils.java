package com.zensatro.notesmobile.util;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionUtils {

    /**
     * Copies in iteration order into an array of exactly the collection's size. Each element is
     * unboxed, so the collection must not hold null.
     */
    public static long[] toLongArray(Collection<Long> pfCol) {
        long[] pf = new long[pfCol.size()];
        int i = 0;
        for (Long l : pfCol) {
            pf[i] = l.longValue();
            i++;
        }
        return pf;
    }
    
    /**
     * Find the index of a string in an array of strings. The equality is tested using {@link String#equals(Object)}.
     * 
     * @param value the value to find. Can be <code>null</code>
     * @param values the array of strings to be searched
     * @param defaultValue the index to return by default
     * @return the index of the value if found, else the default value
     */
    public static int indexOfString(String value, String[] values, int defaultValue) {
        // A null value never matches, so the default is returned even when the array contains
        // null.
        if (value != null) {
            for (int i = 0; i < values.length; i++) {
                if (value.equals(values[i])) {
                    return i;
                }
            }
        }
        return defaultValue;
    }
    
    /**
     * Joins values of an {@link Iterable} with a specified separator. <code>lastSeparator</code> is used in front of
     * the last item when it is not <code>null</code> and there are at least two items.
     * 
     * @param separator the regular separator (between each element other than the last)
     * @param lastSeparator (OPTIONAL) separator put in front of the last element, handy when using ", " as regular
     *            separator when you want "item1, item2 and item3". If you pass <code>null</code>, then
     *            <code>separator</code> is used instead.
     * @param iterable the source of the elements
     * @return the joined string
     */
    public static String join(String separator, String lastSeparator, Iterable<?> iterable) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<?> it = iterable.iterator();
        while (it.hasNext()) {
            final String value = it.next().toString();
            // The end is checked before appending so the last item can get lastSeparator. With ",
            // " and " and ", [a, b, c] gives "a, b and c", [a] gives "a", and an empty iterable
            // gives "".
            boolean last = !it.hasNext();
            
            if (!first && last && lastSeparator != null) {
                result.append(lastSeparator);
            } else if (!first) {
                result.append(separator);
            }
            result.append(value);
            first = false;
        }
        return result.toString();
    }

}
