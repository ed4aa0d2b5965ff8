package com.hp.nis.cfgmgr.diff;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares two arrays of lines and gives the changes that turn the first into the second, as a
 * linked list of hunks. The shortest edit script is found by Myers' O(ND) method on the part
 * between the common leading and trailing lines; when the two differ in more than MAX_EDITS
 * lines, that part is given as one replaced block.
 */
public class Diff
{
    /**
     * Bounds the search: its trace keeps 2d+3 ints per step d, which is about 16 million ints at
     * 4000.
     */
    private static final int MAX_EDITS = 4000;

    /**
     * One hunk of the script: at line0 of the first file and line1 of the second (both counted
     * from 0), 'deleted' lines of the first are replaced by 'inserted' lines of the second.
     */
    public static class change
    {
        public final int inserted;
        public final int deleted;
        public final int line0;
        public final int line1;
        /** The next hunk, or null. */
        public change link;

        public change(int line0, int line1, int deleted, int inserted, change old)
        {
            this.line0 = line0;
            this.line1 = line1;
            this.inserted = inserted;
            this.deleted = deleted;
            this.link = old;
        }
    }

    private final Object[] m_a;
    private final Object[] m_b;

    public Diff(Object[] a, Object[] b)
    {
        m_a = a;
        m_b = b;
    }

    /**
     * The hunks turning the first array into the second, first hunk first (last first when
     * reverse); null when both are equal.
     */
    public change diff_2(boolean reverse)
    {
        int n = m_a.length;
        int m = m_b.length;
        boolean[] deleted = new boolean[n];
        boolean[] inserted = new boolean[m];

        int lo = 0;
        // Trims common leading and trailing lines, so the search only sees the differing middle.
        // The suffix loop stops at lo so the two never overlap. For example, a=[x,x] and b=[x]
        // give lo=1 and no suffix.
        while (lo < n && lo < m && same(lo, lo)) {
            lo++;
        }
        int hiA = n;
        int hiB = m;
        while (hiA > lo && hiB > lo && same(hiA - 1, hiB - 1)) {
            hiA--;
            hiB--;
        }
        // Past MAX_EDITS the whole middle becomes one replaced block. That is still a correct
        // script, just not the shortest.
        if (!shortestScript(lo, hiA, lo, hiB, deleted, inserted)) {
            for (int i = lo; i < hiA; i++) {
                deleted[i] = true;
            }
            for (int j = lo; j < hiB; j++) {
                inserted[j] = true;
            }
        }

        List<change> hunks = new ArrayList<change>();
        int i = 0;
        int j = 0;
        // Unmarked lines pair up in order as common lines, so both indexes step together over
        // them. Each run of marked lines becomes one hunk. For example, [x,y,z] against [x,q,z]
        // gives change(1,1,1,1).
        while (i < n || j < m) {
            if ((i < n && deleted[i]) || (j < m && inserted[j])) {
                int i0 = i;
                int j0 = j;
                while (i < n && deleted[i]) {
                    i++;
                }
                while (j < m && inserted[j]) {
                    j++;
                }
                hunks.add(new change(i0, j0, i - i0, j - j0, null));
            } else {
                i++;
                j++;
            }
        }
        change head = null;
        for (int k = 0; k < hunks.size(); k++) {
            // The list is linked from its far end, so the head is the first hunk, or the last one
            // when reverse.
            change c = hunks.get(reverse ? k : hunks.size() - 1 - k);
            c.link = head;
            head = c;
        }
        return head;
    }

    private boolean same(int i, int j)
    {
        // Two null lines count as equal.
        return m_a[i] == null ? m_b[j] == null : m_a[i].equals(m_b[j]);
    }

    /**
     * Marks the lines of a[a0..a1) deleted and of b[b0..b1) inserted by a shortest edit script;
     * false when it takes more than MAX_EDITS edits.
     */
    private boolean shortestScript(int a0, int a1, int b0, int b1, boolean[] deleted, boolean[] inserted)
    {
        int n = a1 - a0;
        int m = b1 - b0;
        // n+m edits always suffice: delete all of a and insert all of b.
        int max = Math.min(n + m, MAX_EDITS);
        int off = max + 1;
        // off+k±1 stays within 0..2*max+2 for every k in -max..max.
        int[] v = new int[2 * max + 3];
        List<int[]> trace = new ArrayList<int[]>();
        for (int d = 0; d <= max; d++) {
            // the furthest x on diagonals -d..d before step d
            int[] snap = new int[2 * d + 3];
            System.arraycopy(v, off - d - 1, snap, 0, 2 * d + 3);
            trace.add(snap);
            for (int k = -d; k <= d; k += 2) {
                // A down move from diagonal k+1 inserts a line of b. A right move from k-1 deletes
                // a line of a. The edges -d and d have only one neighbour.
                int x = (k == -d || (k != d && v[off + k - 1] < v[off + k + 1])) ? v[off + k + 1] : v[off + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && same(a0 + x, b0 + y)) {
                    x++;
                    y++;
                }
                v[off + k] = x;
                // Both ends have been reached, so d is the least number of edits.
                if (x >= n && y >= m) {
                    backtrack(trace, d, n, m, a0, b0, deleted, inserted);
                    return true;
                }
            }
        }
        return false;
    }

    private static void backtrack(List<int[]> trace, int dEnd, int n, int m, int a0, int b0,
            boolean[] deleted, boolean[] inserted)
    {
        int x = n;
        int y = m;
        // At d=0 only the common run from the start remains, and it has no edits to mark.
        for (int d = dEnd; d > 0; d--) {
            int[] vp = trace.get(d); // state after step d-1, diagonals -d-1..d+1
            int k = x - y;
            // This must choose exactly as the forward pass did, or the path rebuilt here is not
            // the one that was found. The index k+d+1 maps diagonal k into the snapshot.
            boolean down = k == -d || (k != d && vp[k - 1 + d + 1] < vp[k + 1 + d + 1]);
            int prevK = down ? k + 1 : k - 1;
            int prevX = vp[prevK + d + 1];
            int prevY = prevX - prevK;
            if (down) {
                // Common lines after the edit are skipped by jumping straight to the point before
                // it; they stay unmarked.
                inserted[b0 + prevY] = true;
            } else {
                deleted[a0 + prevX] = true;
            }
            x = prevX;
            y = prevY;
        }
    }
}
