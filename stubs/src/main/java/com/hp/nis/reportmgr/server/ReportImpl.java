// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.server;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.reportmgr.util.ReportIF;

import java.util.Vector;

import javax.swing.table.TableModel;

/** A report made of the table models in tableModels. */
public abstract class ReportImpl implements ReportIF {
    protected Vector tableModels = new Vector();
    protected PropertyDB m_configuration;

    public ReportImpl(PropertyDB configuration) {
        m_configuration = configuration;
    }

    public int getTableModelCount() {
        return tableModels.size();
    }

    private TableModel model(int i) {
        return (TableModel) tableModels.get(i);
    }

    public int getRowCount(int tableModelIndex) {
        return model(tableModelIndex).getRowCount();
    }

    public int getColumnCount(int tableModelIndex) {
        return model(tableModelIndex).getColumnCount();
    }

    public String getColumnName(int tableModelIndex, int col) {
        return model(tableModelIndex).getColumnName(col);
    }

    public Object getCellValue(int tableModelIndex, int row, int col) {
        return model(tableModelIndex).getValueAt(row, col);
    }
}
