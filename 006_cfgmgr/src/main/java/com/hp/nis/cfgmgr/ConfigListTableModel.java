package com.hp.nis.cfgmgr;

import com.hp.clay.StorableIterator;
import com.hp.clay.StorableList;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.ConfigEvent;
import com.hp.nis.model.ConfigLabel;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;

//-------------------------------------------------------------------------------
// Implementation
//

/**
 * Model for configuration display table.
 *
 */
public class ConfigListTableModel extends SortableTableModel {

    //
    // Constructor
    //

    public ConfigListTableModel(StorableList list,
                                boolean bShowSw,
                                boolean bShowHw,
                                boolean bShowOs) {
        m_bShowSw = bShowSw;
        m_bShowHw = bShowHw;
        m_bShowOs = bShowOs;
        m_list = list;
        buildData(list);
    }

    //
    // Methods:
    //

    public void refilter(boolean bShowSw, boolean bShowHw, boolean bShowOs) {
        // Update the internal options first:
        m_bShowSw = bShowSw;
        m_bShowHw = bShowHw;
        m_bShowOs = bShowOs;

        // Rebuild the table...
        buildData(m_list);
        fireTableDataChanged();
    }

    /**
     * Rebuild the configuration table.
     *
     * @param list
     */
    public void rebuildTable(StorableList list) {
        m_list = list;

        // Remember the sorting and its direction, rebuild, and restore:
        int sortCol = getSortColumn();
        boolean bIsReverse = false;
        // The direction is only read when a sort column exists; a negative value means there is no
        // sort to restore.
        if (sortCol >= 0) bIsReverse = isReverse();

        buildData(m_list);
        fireTableDataChanged();

        if (sortCol >= 0) sort(sortCol, bIsReverse);
    }

    public void updateRow(ConfigEvent cfgEv) {
        // First, find the row that needs updating:
        int n = getRowCount();
        boolean bFound = false;
        int idx = 0;
        ConfigurationTableRow cfgRow = null;
        while (!bFound && idx < n) {
            cfgRow = (ConfigurationTableRow) getRowAt(idx);
            // Rows are matched by reference identity, so an event that is equal but is a different
            // object is not found and no update fires.
            if (cfgEv == cfgRow.getConfigEvent())
                bFound = true;
            else
                ++idx;
        }

        // If the row was found, update it:
        if (bFound) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
            cfgRow.updateRow(cfgEv, sdf);
            fireTableRowsUpdated(idx, idx);
        }
    }

    public ConfigEvent getConfigForRow(int row) {
        ConfigurationTableRow cfgRow = (ConfigurationTableRow) getRowAt(row);
        return cfgRow.getConfigEvent();
    }

    /**
     * Return the cell renderer for the "changed" column.
     */
    public ChangeRenderer getChangeRenderer() {
        if (s_changeRenderer == null)
            s_changeRenderer = new ChangeRenderer(SwingConstants.CENTER);
        return s_changeRenderer;
    }

    //
    // Implementation
    //

    private void buildData(StorableList list) {
        // First, pre-select the ConfigEvents we are going to include:
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
        // The result is not used; the call is kept only for any effect it may have on the list.
        list.size();
        LinkedList filteredList = new LinkedList();

        // Pass 1.  Select only the ConfigEvents associated with
        // the selected configuration types.
        Iterator i = list.iterator();
        while (i.hasNext()) {
            ConfigEvent cfg = (ConfigEvent) i.next();

            // An event is kept when at least one of its enabled kinds (SW, HW or OS) has a child;
            // when all three flags are off, the table ends up empty.
            if (isEventSelected(cfg))
                filteredList.add(cfg);
        }

        // Pass 2.  Build a new array of rows and init the new ones
        ConfigurationTableRow rows[] = new ConfigurationTableRow[filteredList.size()];
        i = filteredList.iterator();
        int index = 0;
        while (i.hasNext()) {
            ConfigEvent cfg = (ConfigEvent) i.next();

            // Create the new table row:
            rows[index] = new ConfigurationTableRow(cfg, sdf);
            ++index;
        }

        // Tell the base-class about the data:
        setData(rows, new String[]{"Date", "SW Cfg", "HW Cfg", "SW/ROM Ver", "Labels", "Comment", "SW Cfg Date", "HW Cfg Date", "SW/ROM Ver Date"});
    }

    private boolean isEventSelected(ConfigEvent cfg) {
        return ((m_bShowSw && cfg.getSwChild() != null) ||
                (m_bShowHw && cfg.getHwChild() != null) ||
                (m_bShowOs && cfg.getOsChild() != null));
    }

    //
    // Variables
    //

    private StorableList m_list;
    private boolean m_bShowSw;
    private boolean m_bShowHw;
    private boolean m_bShowOs;


    /**
     * Class to represent one row (and associated ConfigEvent) in the configuration table.
     */
    private class ConfigurationTableRow extends SortableTableModel.TableRow {

        ConfigurationTableRow(ConfigEvent cfg, SimpleDateFormat sdf) {
            super();
            m_cfg = cfg;

            // If the icons have not been loaded, load them:
            if (s_deltaIcon == null) {
                // Grab both the delta and blank icons.
                s_deltaIcon = res.getImage("delta_icon");
                s_blankIcon = res.getImage("blank_icon");
            }

            // There are nine columns in configuration index list:
            //   0. Capture date
            //   1. Software configuration checkbox
            //   2. Hardware configuration checkbox
            //   3. SW/ROM version checkbox
            //   4. Label list
            //   5. Comment
            //   6. SW config date
            //   7. HW config date
            //   8. SW/ROM version date
            // Although this can be done implicitly, we prefer to allocate the array ourselves:
            cols = new Object[9];
            updateRow(cfg, sdf);
        }

        public void updateRow(ConfigEvent cfg, SimpleDateFormat sdf) {
            // Fill in the date column:
            Date date = cfg.getCaptureDate();
            // A null capture date is not checked for here, unlike the columns for the dates in
            // effect further down.
            cols[0] = sdf.format(date);

            // Add the checkboxes:
            cols[1] = new Boolean(cfg.getSwChild() != null);
            cols[2] = new Boolean(cfg.getHwChild() != null);
            cols[3] = new Boolean(cfg.getOsChild() != null);

            // Build the label list:
            cfg.getConfigLabels();
            String sLbl = "";
            String sep = "";
            StorableIterator si = cfg.getConfigLabelsIterator();
            while (si.hasNext()) {
                ConfigLabel lbl = (ConfigLabel) si.next();
                sLbl += sep + lbl.getName();
                sep = ", ";
            }
            // The iterator is closed explicitly once the labels are read; for example, labels "a"
            // and "b" give the text "a, b".
            si.close();

            cols[4] = sLbl;

            // Fill in the comment field:
            cols[5] = cfg.getComment();

            // Add the SW Config date
            if ((date = cfg.getSwCfgInEffect().getCaptureDate()) != null)
                cols[6] = sdf.format(date);
            else
                cols[6] = null;

            // Add the HW Config date
            if ((date = cfg.getHwCfgInEffect().getCaptureDate()) != null)
                cols[7] = sdf.format(date);
            else
                cols[7] = null;

            // Add the SW/ROM Version date
            if ((date = cfg.getOsCfgInEffect().getCaptureDate()) != null)
                cols[8] = sdf.format(date);
            else
                cols[8] = null;
        }

        public ConfigEvent getConfigEvent() { return m_cfg; }

        private ConfigEvent m_cfg;
    }


    /**
     * The renderer used for the "changed" column.
     */
    public class ChangeRenderer extends SortableTable.DefaultImageRenderer {

        public ChangeRenderer(int alignment) {
            super(alignment);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object bChanged,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            ImageIcon img = null;
            // The cell value has to be a non-null Boolean; anything else causes an exception
            // during rendering.
            if (((Boolean) bChanged).booleanValue() == true)
                img = s_deltaIcon;
            else
                img = s_blankIcon;
            return super.getTableCellRendererComponent(table, img, isSelected, hasFocus, row, column);
        }

    }

    private static ImageIcon s_deltaIcon = null;
    private static ImageIcon s_blankIcon = null;
    private static ChangeRenderer s_changeRenderer = null;
    private static final Resource res = new Resource("com.hp.nis.cfgmgr.resource.ConfigManager");
}
