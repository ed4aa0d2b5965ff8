package com.hp.nis.autoupdate.common;

/**
 * Sorts an array of Comparable objects (for example UpdateData, oldest release date first) in
 * place with quicksort.
 */
public class QSortAlgorithm
{
    /**
     * A null array or one with fewer than two elements is left untouched; the sort is not stable.
     */
    public static void sort(Object[] a)
    {
        if (a != null && a.length > 1) {
            sort(a, 0, a.length - 1);
        }
    }

    @SuppressWarnings("unchecked")
    private static void sort(Object[] a, int lo, int hi)
    {
        while (lo < hi) {
            // The unsigned shift keeps the midpoint correct even when lo + hi overflows an int.
            Comparable pivot = (Comparable) a[(lo + hi) >>> 1];
            int i = lo;
            int j = hi;
            while (i <= j) {
                // The pivot stops both scans, so they need no bounds check; elements equal to it
                // are swapped, which keeps runs of duplicates balanced.
                while (pivot.compareTo(a[i]) > 0) {
                    i++;
                }
                while (pivot.compareTo(a[j]) < 0) {
                    j--;
                }
                if (i <= j) {
                    Object t = a[i];
                    a[i] = a[j];
                    a[j] = t;
                    i++;
                    j--;
                }
            }
            // recurse into the smaller half, loop over the larger one
            if (j - lo < hi - i) {
                // Recursing only into the smaller half keeps the stack depth logarithmic.
                sort(a, lo, j);
                lo = i;
            } else {
                sort(a, i, hi);
                hi = j;
            }
        }
    }
}
