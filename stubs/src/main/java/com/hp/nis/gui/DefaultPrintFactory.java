// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.nis.util.PrintRendererIF;

/** How a table is printed: title, subtitle, and per column renderer, value and alignment. */
public class DefaultPrintFactory {
    protected StandardTable m_table;
    protected String m_title;
    protected String m_subTitle = "";

    public DefaultPrintFactory(StandardTable table, String title) {
        m_table = table;
        m_title = title;
    }

    public String getTitle() {
        return m_title;
    }

    public void setReportSubTitle(String subTitle) {
        m_subTitle = subTitle;
    }

    public String getReportSubTitle() {
        return m_subTitle;
    }

    /** A renderer painting the column's cells, or null to print their text. */
    public PrintRendererIF getColumnRenderer(int col) {
        return null;
    }

    public Object getCellValue(int row, int col) {
        return m_table.getModel().getValueAt(row, col);
    }

    /** -1 left, 0 centre, 1 right. */
    public int getCellAlignment(int col) {
        return -1;
    }
}
