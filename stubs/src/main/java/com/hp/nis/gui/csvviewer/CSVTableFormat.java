// Stand-in for the host platform's class.
package com.hp.nis.gui.csvviewer;

import ca.odell.glazedlists.gui.TableFormat;

/** The columns of a CSV viewer: the headers, and the value of a column read from a CSV row. */
public abstract class CSVTableFormat implements TableFormat<String[]> {
    private final String[] m_headers;

    public CSVTableFormat(String[] headers) {
        m_headers = headers.clone();
    }

    public int getColumnCount() {
        return m_headers.length;
    }

    public String getColumnName(int column) {
        return m_headers[column];
    }

    public abstract Object getColumnValue(String[] values, int column);
}
