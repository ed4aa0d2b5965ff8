// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.jcore.util.PropertyDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table with settings (column visibility under "COLUMNS.&lt;title&gt;", column widths as
 * "column_width_&lt;n&gt;"), per model column renderers and a print factory.
 */
public class StandardTable extends JTable {
    protected PropertyDB config;
    private DefaultPrintFactory m_printFactory;
    private Map<Integer, TableCellRenderer> m_renderers;

    public StandardTable() {
        this(new DefaultTableModel(), null);
    }

    public StandardTable(TableModel tm, PropertyDB config) {
        super();
        this.config = config == null ? new PropertyDB("table") : config;
        init(tm);
    }

    /** Sets the model, the renderers, the visible columns and their widths. */
    public void init(TableModel tm) {
        setModel(tm);
        setCellRenderers();
        setColumnWidths();
    }

    protected void setCellRenderers() {
    }

    protected void setColumnWidths() {
    }

    /** The titles of the columns hidden until the settings say otherwise. */
    protected String[] getDefaultHiddenColumns() {
        return new String[0];
    }

    /** The settings key for a column title. */
    public String createDBTitle(String title) {
        return title == null ? "" : title.replaceAll("[^A-Za-z0-9]", "_");
    }

    protected boolean isColumnVisible(String title) {
        boolean def = true;
        for (String h : getDefaultHiddenColumns()) {
            if (h != null && h.equals(title)) {
                def = false;
            }
        }
        return config == null ? def : config.getBoolean("COLUMNS." + createDBTitle(title), "VISIBLE", def);
    }

    /** Shows or hides the columns of the given titles and keeps that in the settings. */
    protected void manipulateColumnVisibility(List<String> titles, boolean show) {
        for (String t : titles) {
            config.setBoolean("COLUMNS." + createDBTitle(t), "VISIBLE", show);
        }
        createDefaultColumnsFromModel();
    }

    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        if (config == null) {
            return;
        }
        TableModel m = getModel();
        for (int i = getColumnModel().getColumnCount() - 1; i >= 0; i--) {
            TableColumn tc = getColumnModel().getColumn(i);
            if (!isColumnVisible(m.getColumnName(tc.getModelIndex()))) {
                removeColumn(tc);
            } else if (m_renderers != null && m_renderers.containsKey(tc.getModelIndex())) {
                tc.setCellRenderer(m_renderers.get(tc.getModelIndex()));
            }
        }
    }

    /** Renders the model column with the renderer, wherever the column is shown. */
    public void setCellRenderer(TableCellRenderer r, int modelCol) {
        if (m_renderers == null) {
            m_renderers = new HashMap<Integer, TableCellRenderer>();
        }
        m_renderers.put(modelCol, r);
        int view = convertColumnIndexToView(modelCol);
        if (view >= 0) {
            getColumnModel().getColumn(view).setCellRenderer(r);
        }
    }

    /** Keeps the widths of the shown columns in the settings. */
    protected void saveColumnSizeInfo() {
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn tc = getColumnModel().getColumn(i);
            config.setInteger(null, "column_width_" + (tc.getModelIndex() + 1), tc.getWidth());
        }
    }

    /** Makes the view column as wide as its widest cell or header. */
    public void sizeColumnWidthToFit(int viewCol) {
        TableColumn tc = getColumnModel().getColumn(viewCol);
        TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
        int w = hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, viewCol).getPreferredSize().width;
        for (int r = 0; r < getRowCount(); r++) {
            w = Math.max(w, prepareRenderer(getCellRenderer(r, viewCol), r, viewCol).getPreferredSize().width);
        }
        tc.setPreferredWidth(w + getIntercellSpacing().width + 4);
    }

    public void setPrintFactory(DefaultPrintFactory factory) {
        m_printFactory = factory;
    }

    public DefaultPrintFactory getPrintFactory() {
        if (m_printFactory == null) {
            m_printFactory = new DefaultPrintFactory(this, "");
        }
        return m_printFactory;
    }

    /** The settings of this table. */
    public PropertyDB getConfig() {
        return config;
    }

    /** The plain cell renderer of the program's tables: the value as text. */
    public static class StandardTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {
    }

    /** The background of selected rows while the table does not have the focus. */
    public static java.awt.Color getSelectionBackgroundNonFocus() {
        return java.awt.Color.LIGHT_GRAY;
    }
}
