/*
 * A table model whose addRow wraps a plain cell array in a row object and adds it unsorted,
 * leaving order to a later sort; a null array throws NullPointerException.
 */
package com.hp.nis.cfgmgr.server.contrib.report;

import com.hp.nis.util.SortableTableModel;

public class SortableModel extends SortableTableModel
{
	private static final long serialVersionUID = 1L;

	public void addRow(Object[] cols) throws NullPointerException {
		boolean sorted = false;
		addRow(new SortableTableRow(cols), sorted);
	}

	private class SortableTableRow extends TableRow
	{
		public SortableTableRow(Object[] cols) throws NullPointerException {
			if (cols == null) {
				throw new NullPointerException("cols == null");
			}
			this.cols = cols;
		}
	}

}
