// Stand-in for the host platform's class.
package com.hp.nis.reportmgr.util;

import java.io.Serializable;

/** A generated report: a title and one or more tables. */
public interface ReportIF extends Serializable {
    String getReportTitle();

    int getTableModelCount();

    int getRowCount(int tableModelIndex);

    int getColumnCount(int tableModelIndex);

    String getColumnName(int tableModelIndex, int col);

    Object getCellValue(int tableModelIndex, int row, int col);
}
