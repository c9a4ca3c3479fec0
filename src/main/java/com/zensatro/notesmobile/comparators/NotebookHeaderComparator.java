package com.zensatro.notesmobile.comparators;

import com.zensatro.notesmobile.bean.NotebookHeader;

import java.util.Comparator;

public class NotebookHeaderComparator implements Comparator {

    @Override
    public int compare(Object nbh1, Object nbh2) {
        // Throws ClassCastException unless both arguments are NotebookHeader instances.
        return compareByDate((NotebookHeader) nbh1, (NotebookHeader) nbh2);
    }

    /**
     * Compares two NotebookHeader on their date (the most recent ones first).
     *
     * @param n1    first NotebookHeader
     * @param n2    second NotebookHeader
     *
     * @return  an integer less than 0 if the first NotebookHeader is more recent, 0 if they have the same date,
     *          greater than 0 if the second one is more recent than the first one
     */
    public int compareByDate(NotebookHeader n1, NotebookHeader n2) {
        // Comparing n2 to n1 reverses the natural order, so later timestamps sort first, and
        // avoids the overflow a long subtraction could cause.
        return ((Long)n2.getDate()).compareTo(n1.getDate());
    }
}
