// Stand-in for the host platform's class.
package com.hp.nis.gui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * A tab showing the objects of an object-table nav object in a table of its own; selecting rows
 * tells the nav object's selection listeners.
 */
public abstract class ObjectTableTabView extends NetMgmtTabView {
    public ObjectTableTabView(ObjectTableNavObject no, int cloneID, boolean hasToolBar, boolean showToolBar) {
        super(no, cloneID, hasToolBar, showToolBar);
    }

    /** The objects of the selected rows: those the nav object has selected for this tab. */
    public Object[] getSelectedObjects() {
        return ((ObjectTableNavObject) getNavObject()).getSelectedObjects(getCloneID());
    }

    /** The table showing the objects, or null before the tab has one. */
    protected JTable getTable() {
        return null;
    }

    private StandardTableFooter m_footer;

    /** The footer along the bottom of the tab. */
    public synchronized StandardTableFooter getTableFooter() {
        if (m_footer == null) {
            m_footer = new StandardTableFooter();
            add(m_footer, java.awt.BorderLayout.SOUTH);
        }
        return m_footer;
    }

    /** Makes selection changes of the table reach the nav object's selection listeners. */
    protected void setupTableListener(JTable table) {
        table.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            if (!e.getValueIsAdjusting()) {
                ((ObjectTableNavObject) getNavObject()).notifySelectionListeners(table.getSelectedRowCount(), getCloneID());
            }
        });
    }
}
