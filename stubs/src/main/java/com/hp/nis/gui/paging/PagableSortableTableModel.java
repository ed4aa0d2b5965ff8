// Stand-in for the host platform's class.
package com.hp.nis.gui.paging;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;

import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * The model of one page of a paged table. A header click on a column does not sort the rows here:
 * it asks the listeners (with a PagableStorableTableModelEvent, type SORT_EVENT) to fetch the
 * pages again in that order; sort(col, reverse) then orders the rows of the page shown.
 */
public class PagableSortableTableModel extends ObjectTableModel {
    public static final int SORT_EVENT = 1001;

    protected Tracer m_tracer;
    protected int defaultSortColumn = -1;

    public PagableSortableTableModel(Tracer tracer) {
        m_tracer = tracer;
    }

    /** Replaces the rows with the given rows. */
    public void replaceAll(List rows) {
        setData(rows, m_headers);
    }

    public int getDefaultSortColumn() {
        return defaultSortColumn;
    }

    /**
     * Asks for the pages in the order of the column: the reverse of the present order when the
     * column is the sort column, else ascending.
     */
    public void requestSort(int col) {
        int direction = (col == getSortColumn() && !isReverse()) ? 1 : 0;
        fireTableChanged(new PagableStorableTableModelEvent(this, col, direction));
    }

    /** A request to fetch the pages sorted on a column: direction 0 ascending, else descending. */
    public static class PagableStorableTableModelEvent extends TableModelEvent {
        private final int m_direction;

        public PagableStorableTableModelEvent(PagableSortableTableModel source, int column, int direction) {
            super(source, 0, Integer.MAX_VALUE, column, SORT_EVENT);
            m_direction = direction;
        }

        public int getSortDirection() {
            return m_direction;
        }
    }
}
