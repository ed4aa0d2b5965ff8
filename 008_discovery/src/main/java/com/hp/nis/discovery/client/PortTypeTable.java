/*
 * Sets up renderers in two steps: createRenderers leaves one empty slot for each model column, and
 * setRenderers puts a new SortableTableCellRenderer on each column the table shows.
 */
package com.hp.nis.discovery.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.util.SortableTableModel;

import javax.swing.table.TableCellRenderer;

/**
 * Custom table class that ensures column rendering.
 */
public class PortTypeTable extends SortableTable {

	public PortTypeTable(SortableTableModel tableModel, PropertyDB pdb) {

		super(tableModel, pdb);
	}

    public void createRenderers ()
    {
        m_cellRenderers = new TableCellRenderer[getModel ().getColumnCount ()];
        for (int i = 0; i < getModel ().getColumnCount (); ++i) m_cellRenderers[i] = null;
    }

    public void setRenderers ()
    {
        // Each view column gets its own renderer instance, not a shared one.
        for (int i = 0; i < getColumnCount (); ++i)
            setCellRenderer (new SortableTableCellRenderer (), i);
    }

}
