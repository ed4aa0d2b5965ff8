// Stand-in for the host platform's class.
package com.hp.nis.gui;

import com.hp.phluid.Config;
import com.hp.phluid.NavObject;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * A nav object showing its objects (the devices of a group) in a table; rows selected in the
 * table are its selected objects and their nav objects.
 */
public abstract class ObjectTableNavObject extends NetMgmtNavObject {
    private final ObjectTableModel m_tableModel = new ObjectTableModel();
    private final SortableTable m_table = new SortableTable(m_tableModel);
    private final List<ObjectTableSelectionListenerIF> m_listeners = new ArrayList<ObjectTableSelectionListenerIF>();
    private final List<NavObject> m_navObjects = new ArrayList<NavObject>();

    public ObjectTableNavObject(Object model) {
        super(model);
        m_tableModel.setHeaders(new String[] { "Name" });
        m_table.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                fireSelectionChanged();
            }
        });
    }

    /** Puts an object (and the nav object standing for it, if any) in the table. */
    public void addObject(Object obj, NavObject no) {
        ObjectTableModel.ObjectTableRow row = new ObjectTableModel.ObjectTableRow(obj);
        row.cols = new Object[] { no == null ? obj : no };
        m_tableModel.addRow(row, true);
        synchronized (m_navObjects) {
            m_navObjects.add(no);
        }
        if (getModel() instanceof ObjectTableModel && getModel() != m_tableModel) {
            ((ObjectTableModel) getModel()).addObject(obj, no);
        }
        fireObjectAdded(obj, no);
    }

    /** Hears objects come into, change in and leave the table. */
    public interface OTNOListenerIF {
        void objectAdded(Object obj, NavObject parent);

        void objectUpdated(Object obj);

        void objectDeleted(Object obj, com.hp.clay.Dbid dbid);
    }

    private final List<OTNOListenerIF> m_otnoListeners = new java.util.concurrent.CopyOnWriteArrayList<OTNOListenerIF>();

    public void addOTNOListener(OTNOListenerIF l) {
        m_otnoListeners.add(l);
    }

    public void removeOTNOListener(OTNOListenerIF l) {
        m_otnoListeners.remove(l);
    }

    /** Tells the table listeners an object came in, with the nav object standing for it. */
    protected void fireObjectAdded(Object obj, NavObject no) {
        for (OTNOListenerIF l : m_otnoListeners) {
            l.objectAdded(obj, no);
        }
    }

    /** Takes the object out of the table (and the model's table) and tells the table listeners. */
    public void removeObject(Object obj, com.hp.clay.Dbid dbid) {
        m_tableModel.removeObject(obj);
        if (getModel() instanceof ObjectTableModel) {
            ((ObjectTableModel) getModel()).removeObject(obj);
        }
        for (OTNOListenerIF l : m_otnoListeners) {
            l.objectDeleted(obj, dbid);
        }
    }

    public ObjectTableModel getTableModel() {
        return m_tableModel;
    }

    public SortableTable getTable() {
        return m_table;
    }

    public synchronized void addSelectionListener(ObjectTableSelectionListenerIF l) {
        if (!m_listeners.contains(l)) {
            m_listeners.add(l);
        }
    }

    public synchronized void removeSelectionListener(ObjectTableSelectionListenerIF l) {
        m_listeners.remove(l);
    }

    private void fireSelectionChanged() {
        List<ObjectTableSelectionListenerIF> ls;
        synchronized (this) {
            ls = new ArrayList<ObjectTableSelectionListenerIF>(m_listeners);
        }
        for (ObjectTableSelectionListenerIF l : ls) {
            l.selectionChanged(this, 0, m_table.getSelectedRowCount());
        }
    }

    /**
     * The objects of the rows selected in the table of the tab shown for that clone id (this nav
     * object's own table while it shows, or when that tab has none), or null when none is selected.
     */
    public Object[] getSelectedObjects(int cloneID) {
        BaseTabView view = getClone(cloneID);
        javax.swing.JTable table = view instanceof ObjectTableTabView ? ((ObjectTableTabView) view).getTable() : null;
        table = table != null && table.getModel() instanceof ObjectTableModel && !m_table.isShowing() ? table : m_table;
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return null;
        }
        Object[] objs = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            objs[i] = ((ObjectTableModel) table.getModel()).getObjectForRow(table.convertRowIndexToModel(rows[i]));
        }
        return objs;
    }

    /** The nav objects of the selected rows, or null when none is selected. */
    public Object[] getSelectedNavObjects(int cloneID) {
        Object[] objs = getSelectedObjects(cloneID);
        if (objs == null) {
            return null;
        }
        Object[] nos = new Object[objs.length];
        synchronized (m_navObjects) {
            for (int i = 0; i < objs.length; i++) {
                for (NavObject no : m_navObjects) {
                    if (no != null && no.getModel() == objs[i]) {
                        nos[i] = no;
                    }
                }
            }
        }
        return nos;
    }

    protected Vector getBaseViewPanelTabs(NavSelector selector, ProgressIndicator progress, String contextName,
            Config cfg, Resource appRes) {
        Vector tabs = new Vector();
        tabs.add(new ViewPanelTab(new JScrollPane(m_table), getName()));
        return tabs;
    }

    /** Tells the selection listeners that num rows are selected in the window of that clone id. */
    public void notifySelectionListeners(int num, int cloneID) {
        List<ObjectTableSelectionListenerIF> ls;
        synchronized (this) {
            ls = new ArrayList<ObjectTableSelectionListenerIF>(m_listeners);
        }
        for (ObjectTableSelectionListenerIF l : ls) {
            l.selectionChanged(this, cloneID, num);
        }
    }
}
