// Stand-in for the host platform's class.
package com.hp.nis.gui.paging;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.NavObjectTable;
import com.hp.phluid.NavSelector;

import javax.swing.table.TableModel;

/** A table of one page of a paged query: a header click asks for the pages in that column's order. */
public class PagableSortableTable extends NavObjectTable {

    public PagableSortableTable(TableModel tm, PropertyDB config, NavSelector navSel) {
        super(tm, config, navSel);
    }

    @Override
    protected void headerClicked(int modelCol) {
        if (getModel() instanceof PagableSortableTableModel) {
            ((PagableSortableTableModel) getModel()).requestSort(modelCol);
        } else {
            super.headerClicked(modelCol);
        }
    }
}
