/*
 * Table model that lists AuthMgr entries in three columns: address, IP mask and max-access string,
 * with headers read from resources. Every add method skips objects that are not AuthMgr. Each
 * accepted object becomes an AuthMgrTableRow, which is recorded in m_objectRows and passed to
 * addRow or addRows.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.phluid.NavObject;

import java.util.ListIterator;
import java.util.Vector;

public class AuthMgrTableModel extends DevMgrTableModel
{
    private static String[] s_headers = {  DM_ClientComp.res.getString("authmgr_table_ip_header"), 
                                           DM_ClientComp.res.getString("authmgr_table_mask_header"), 
                                           DM_ClientComp.res.getString("authmgr_table_access_header") };

    public AuthMgrTableModel()
    {
         // The column count of 3 matches the three headers and the three cells that fillRow
         // writes.
         super(s_headers, 3);
    }

    /**
     * The NavObject is ignored, so this behaves exactly like the one-argument overload.
     */
    public void addObject(Object obj, NavObject navObj)
    {
        if (obj instanceof AuthMgr)
        {
            AuthMgrTableRow row = new AuthMgrTableRow(obj);
            m_objectRows.add(row);
            addRow(row, true);
        }
    }

    public void addObject(Object obj)
    {
        if (obj instanceof AuthMgr)
        {
            AuthMgrTableRow row = new AuthMgrTableRow(obj);
            m_objectRows.add(row);
            addRow(row, true);
        }
    }

    public void addObjects(Vector objs) 
    {
        Vector rows = new Vector();
        ListIterator l = objs.listIterator();
        Object o;
        AuthMgrTableRow singleRow;

        while(l.hasNext()) {
            o = l.next();
            if (o instanceof AuthMgr) {
                singleRow = new AuthMgrTableRow(o);
                rows.add(singleRow);
                m_objectRows.add(singleRow);
            }
        }
        // The table is only updated when at least one AuthMgr was found. An empty vector, or one
        // holding no AuthMgr, changes nothing.
        if (rows.size() > 0){
            addRows(rows, true);
        }
    }

    public class AuthMgrTableRow extends DevMgrTableRow
    {

        public AuthMgrTableRow(Object obj)
        {
            super(obj);
            m_obj = obj;
            // MAXCOLS comes from the base class and must be at least 3, since fillRow writes
            // indexes 0 to 2.
            cols = new Object[MAXCOLS];
            fillRow(obj);
        }

        public void updateObject(Object obj)
        {
            m_obj = obj;
            fillRow(obj);
        }

        public void fillRow(Object obj)
        {
            // The cast means that updateObject or the constructor given anything other than an
            // AuthMgr throws ClassCastException.
            AuthMgr am = (AuthMgr)obj;
            cols[0] = am.getAddr(); 
            cols[1] = am.getIpMask();
            cols[2] = am.getMaxAccessString();
        }
    }
}
