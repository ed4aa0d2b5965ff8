// Stand-in for the host platform's class.
package com.hp.phluid.widget.table;

/** The widget library's sortable table model: rows of cells sorted by one column. */
public class SortableTableModel extends com.hp.nis.util.SortableTableModel {
}
