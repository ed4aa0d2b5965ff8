/*
 * Three-column table model of community names with their read and write access text, building row
 * objects directly instead of by reflection. Each add puts the row in m_objectRows and in the base
 * model, either one at a time or as a batch through addRows. buildData instead replaces the data
 * through setData.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.gui.ObjectTableModel;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class CommNamePolicyTableModel extends DevMgrTableModel {
    protected static final int MAX_COLS = 3;
    /**
     * Headers are read from DM_ClientComp.res once, when the class is initialized.
     */
    protected static final String [] COL_HEADERS = {
        new String( DM_ClientComp.res.getString ("comm_panel_col_1")),
        new String( DM_ClientComp.res.getString ("comm_panel_col_2")),
        new String( DM_ClientComp.res.getString ("comm_panel_col_3"))
    };

    public CommNamePolicyTableModel() {
        super(COL_HEADERS, MAX_COLS);
        DM_ClientComp.trace(4, "Create CommNamePolicyTableModel");
    }

    public void addObject(Object obj) {
        CommNamePolicyTableRow row = new CommNamePolicyTableRow(obj);

        m_objectRows.add(row);
        addRow(row, true);
    }

    public void addObjects(Vector objs) {
        Vector rows = new Vector();
        ListIterator l = objs.listIterator();
        while(l.hasNext()) {
            Object o = l.next();
            CommNamePolicyTableRow singleRow = new CommNamePolicyTableRow(o);
            rows.add(singleRow);
            m_objectRows.add(singleRow);
        }
        addRows(rows, true);
    }

    protected void buildData(Vector objs) {
        int n = objs.size();
        CommNamePolicyTableRow[] rows = new CommNamePolicyTableRow[n];
        Iterator i = objs.iterator();
        int index = 0;

        while(i.hasNext()) {
            // Each element is cast to CommName here, so a non-CommName throws ClassCastException
            // before any row is built for it.
            CommName cn = (CommName)i.next();
            CommNamePolicyTableRow singleRow = new CommNamePolicyTableRow(cn);
            rows[index++] = singleRow;
            m_objectRows.add(singleRow);
        }
        setData(rows, COLHEADERS);
    }

    public class CommNamePolicyTableRow extends ObjectTableModel.ObjectTableRow {
        protected Object m_obj;

        public CommNamePolicyTableRow(Object o) {
            super(CommNamePolicyTableModel.this, o);
            m_obj = o;
            // The cell array is sized by the model's MAXCOLS, and fillRow writes indices 0 to 2,
            // so it needs at least three.
            cols = new Object[CommNamePolicyTableModel.this.MAXCOLS];
            fillRow(o);
        }

        public void updateObject(Object o) {
            m_obj = o;
            fillRow(o);
        }
        public void fillRow(Object o) {
            CommName cn = (CommName) o;
            cols[0] = (cn.getName());
            // Read and write views are converted to int before their access text is looked up.
            cols[1] = (CommName.getReadAccessStr(cn.getReadView().intValue()));
            cols[2] = (CommName.getWriteAccessStr(cn.getWriteView().intValue()));
        }
    }
}
