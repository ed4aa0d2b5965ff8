package com.hp.nis.devmgr.server;

import com.hp.nis.util.SortableTableModel;

/**
 * The table of a report: rows of cells added as they are made, sorted on request.
 */
public class SortableModel extends SortableTableModel
{
    private static final long serialVersionUID = 1L;

    public void addRow(Object[] cols) throws NullPointerException
    {
        addRow(new SortableTableRow(cols), false);
    }

    /**
     * The given array becomes the row's cells as it is, not copied.
     */
    private class SortableTableRow extends TableRow
    {
        public SortableTableRow(Object[] cols) throws NullPointerException
        {
            // A null row is refused here, before it reaches the table.
            if (cols == null)
                throw new NullPointerException("cols == null");
            this.cols = cols;
        }
    }
}
