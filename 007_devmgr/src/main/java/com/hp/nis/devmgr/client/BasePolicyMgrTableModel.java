/*
 * Builds display rows for policy objects (community names, USM users, trap receivers, authorized
 * managers and targets), using one row class chosen per model instance. The constructor,
 * addObject, getRowFor, addObjects and buildData all create rows by reflection on that class, so
 * one model class serves every row type declared inside it. Each added row goes both into
 * m_objectRows and into the base ObjectTableModel, and clearAll removes those same rows from both,
 * keeping the two lists in step. Column headers come from a probe row built once at construction.
 */
package com.hp.nis.devmgr.client;

import com.hp.clay.StorableObject;
import com.hp.nis.devmgr.common.AuthMgr;
import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.nis.devmgr.common.USMUser;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.Group;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class BasePolicyMgrTableModel extends ObjectTableModel {
    /**
     * Rows added through this model, in insertion order, held alongside the base model's own rows;
     * clearAll hands this vector to removeRows.
     */
    protected Vector m_objectRows;
    protected String[] COLHEADERS;
    /**
     * Must be one of the inner row classes here, because every reflective lookup expects
     * constructors whose first parameter is this model.
     */
    private Class m_rowClass;

    /**
     * Resource bundle supplying the localized header and type strings used by the row classes
     * below.
     */
    public static Resource m_res = new Resource(
                "com.hp.nis.devmgr.client.resource.BasePolicyMgrTableModel");

    public BasePolicyMgrTableModel(Class rowClass) {
        m_rowClass = rowClass;
        PolicyTableRow row = null;
        try {
            m_rowClass.getDeclaredConstructors();
            // Reflection sees an inner class's no-argument constructor as taking the enclosing
            // instance. This lookup therefore finds, for example, CommNameTableRow(), which sets
            // headers but builds no cells.
            Constructor testCon = m_rowClass.getConstructor(
                    new Class[] {BasePolicyMgrTableModel.class});
            if (testCon != null) {
               row = (PolicyTableRow)
                    (testCon.newInstance(new Object[] { this }));
            }
            // The probe row only supplies headers and is never added to the table.
            COLHEADERS = row.getColumnHeaders();
            setHeaders(COLHEADERS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        COLHEADERS = row.getColumnHeaders();
        setHeaders(COLHEADERS);
        init(null);
    }

    protected void init(StorableObject spo) {
        // Each model starts with an empty row list before any add.
        m_objectRows = new Vector();
        sort(0, false);
    }

    public Vector getObjects() {
        Vector objs = new Vector();

        // Reads objects back from the base model's rows in that model's order rather than from
        // m_objectRows; three rows give a three-element vector.
        for (int i=0; i < getRowCount(); i++) {
            objs.add(getObjectForRow(i));
        }

        return objs;
    }

    public void addObject(Object obj, NavObject navObj) {
        PolicyTableRow row = null;

        try {
            // The (model, Object) signature matches the one-argument row constructors, such as
            // CommNameTableRow(Object), because reflection adds the enclosing model as the first
            // parameter. Any reflection or constructor failure is printed and nothing is added.
            Constructor constructor = m_rowClass.getConstructor(
                    new Class[] {BasePolicyMgrTableModel.class, Object.class});
            row = (PolicyTableRow)
                    (constructor.newInstance(new Object[] { this, obj }));
            // The row goes into m_objectRows as well as the base model, so clearAll can later
            // remove it from both.
            m_objectRows.add(row);
            addRow(row, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addObject(Object obj) {
        PolicyTableRow row = null;

        try {
            // Same reflective path as the two-argument overload: one row is built and added to
            // both lists.
            Constructor constructor = m_rowClass.getConstructor(
                    new Class[] {BasePolicyMgrTableModel.class, Object.class});
            row = (PolicyTableRow)
                    (constructor.newInstance(new Object[] { this, obj }));
            m_objectRows.add(row);
            addRow(row, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh row for obj without adding it anywhere, so callers must add it themselves.
     * Returns null if the row class lacks a matching constructor or the constructor throws.
     */
    public PolicyTableRow getRowFor(Object obj) {
        PolicyTableRow row = null;

        try {
            Constructor constructor = m_rowClass.getConstructor(
                    new Class[] {BasePolicyMgrTableModel.class, Object.class});
            row = (PolicyTableRow)
                    (constructor.newInstance(new Object[] { this, obj }));
            return row;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Class getRowClass() {
        return m_rowClass;
    }

    public void addObjects(Vector objs) {
        int n = objs.size();
        int index = 0;

        Vector rows = new Vector();
        ListIterator l = objs.listIterator();
        // All rows are built first and handed to addRows in one call, giving the base model a
        // single batch instead of one addRow per object. Every row is also appended to
        // m_objectRows.
        while (l.hasNext()) {
            Object o = l.next();
            PolicyTableRow singleRow = getRowFor(o);
            rows.add(singleRow);
            m_objectRows.add(singleRow);
        }
        addRows(rows, true);
    }

    public void clearAndSet(Vector objs) {
        // Existing rows are removed before the new ones are built, so an object present in both
        // sets ends up with a new row instance.
        clearAll();
        addObjects(objs);
    }

    public void clearAll() {
        // removeRows receives the very vector of added rows, so it must run before
        // removeAllElements empties it; an empty list skips the call.
        if (m_objectRows.size() > 0) {
            removeRows(m_objectRows);
        }
        m_objectRows.removeAllElements();
    }

    public boolean contains(Object o) {
        // Vector.contains compares with equals against a freshly built list, so each call walks
        // every row.
        return getObjects().contains(o);
    }

    /**
     * Unlike addObjects, this replaces the base model's data through setData with a row array,
     * while m_objectRows is appended to; two objects give a two-slot array.
     */
    protected void buildData(Vector objs) {
        int n = objs.size();
        PolicyTableRow[] rows = new PolicyTableRow[n];
        Iterator i = objs.iterator();
        int index = 0;

        while (i.hasNext()) {
            Object obj = i.next();
            PolicyTableRow singleRow = getRowFor(obj);
            rows[index++] = singleRow;
            m_objectRows.add(singleRow);
        }
        setData(rows, COLHEADERS);
    }

    /**
     * Base for all row classes here. Being an inner class, each row is bound to the model that
     * creates it, and it keeps its own header array.
     */
    public class PolicyTableRow extends ObjectTableModel.ObjectTableRow {
        protected String[] m_columnHeaders;

        public PolicyTableRow(Object obj, String[] columns) {
            super(BasePolicyMgrTableModel.this, obj);
            m_columnHeaders = columns;
        }

        /**
         * Header-only row with no object, as used by the probe in the model constructor.
         */
        public PolicyTableRow(String[] columns) {
            super(BasePolicyMgrTableModel.this, (Object) null);
            m_columnHeaders = columns;
        }

        /**
         * Leaves m_columnHeaders null, so getColumnHeaders returns null for rows built this way.
         */
        public PolicyTableRow(Object obj) {
            super(BasePolicyMgrTableModel.this, obj);
        }

        public String[] getColumnHeaders() {
            return m_columnHeaders;
        }

        /**
         * Base rows ignore updates; the subclasses below store the new object and refill their
         * cells.
         */
        public void updateObject(Object obj) {

        }
    }

    /**
     * Four columns: desired-manager flag, community name, read access text and write access text.
     */
    public class CommNameTableRow extends PolicyTableRow {

        public CommNameTableRow(Object obj) {
            super(obj, new String[] {
                                     m_res.getString("CommNameTableRow_manager"),
                                     m_res.getString("CommNameTableRow_community"),
                                     m_res.getString("CommNameTableRow_read"),
                                     m_res.getString("CommNameTableRow_write")
            });
            m_obj = obj;
            // cols is sized from the header count, so fillRow may write only indices below it,
            // here 0 to 3.
            cols = new Object[m_columnHeaders.length];
            fillRow(obj);
        }

        /**
         * Probe constructor that sets headers only and leaves cols unallocated, so this row must
         * not be filled or updated.
         */
        public CommNameTableRow() {
            super(new String[] {
                  m_res.getString("CommNameTableRow_manager"),
                  m_res.getString("CommNameTableRow_community"),
                  m_res.getString("CommNameTableRow_read"),
                  m_res.getString("CommNameTableRow_write")
            });
        }

        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }
        public void fillRow(Object obj) {
            // Casting obj to CommName means any other type throws ClassCastException. The read and
            // write views are narrowed from long to int before being turned into text.
            cols[0]  = new Boolean(((CommName) obj).getIsDesiredManagerName());
            cols[1]  = new String(((CommName) obj).getName());
            cols[2] = new String(CommName.getReadAccessStr((int) ((CommName) obj)
                .getReadView().longValue()));
            cols[3] = new String(CommName.getWriteAccessStr((int) ((CommName) obj)
                .getWriteView().longValue()));
        }
    }

    /**
     * Five columns whose headers are fixed English strings rather than resource lookups.
     */
    public class USMUserTableRow extends PolicyTableRow {

        public USMUserTableRow(Object obj) {
            super(obj, new String[] {
                                     "Manager",
                                     "Username",
                                     "Auth Protocol",
                                     "Priv Protocol",
                                     "Group"
            });
            m_obj = obj;
            cols = new Object[m_columnHeaders.length];
            fillRow(obj);
        }

        public USMUserTableRow() {
            super(new String[] {
                  "Manager",
                  "Username",
                  "Auth Protocol",
                  "Priv Protocol",
                  "Group"
            });
        }

        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }
        public void fillRow(Object obj) {
            // Column 0 holds a Boolean; the other columns hold text from USMUser's static
            // converters for protocol and group codes.
            cols[0]  = new Boolean(
                    (((USMUser) obj).getIsDesiredManagerName()));
            cols[1]  = ((USMUser) obj).getUSMUserName();
            cols[2] = USMUser.getAuthProtoStr(((USMUser) obj).getAuthProtocol());
            cols[3] = USMUser.getPrivProtoStr(((USMUser) obj).getPrivProtocol());
            cols[4] = USMUser.getGroupStr(((USMUser) obj).getGroup());
        }
    }

    public class TrapReceiverTableRow extends PolicyTableRow {

        public TrapReceiverTableRow(Object obj) {
            super(obj, new String[] {
                                     m_res.getString("TrapReceiverTableRow_ip"),
                                     m_res.getString("TrapReceiverTableRow_filter")
            });
            m_obj = obj;
            cols = new Object[m_columnHeaders.length];
            fillRow(obj);
        }

        public TrapReceiverTableRow() {
            super(new String[] {
                  m_res.getString("TrapReceiverTableRow_ip"),
                  m_res.getString("TrapReceiverTableRow_filter")
            });
        }

        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }
        public void fillRow(Object obj) {
            // Address and filter text, stored as returned.
            cols[0]  = ((TrapReceiver) obj).getAddr();
            cols[1]  = ((TrapReceiver) obj).getFilterString();
        }
    }

    /**
     * Three columns: address, IP mask and maximum access text.
     */
    public class AuthMgrsTableRow extends PolicyTableRow {

        public AuthMgrsTableRow(Object obj) {
            super(obj, new String[] {
                                     m_res.getString("AuthMgrsTableRow_ip"),
                                     m_res.getString("AuthMgrsTableRow_mask"),
                                     m_res.getString("AuthMgrsTableRow_access")
            });
            m_obj = obj;
            cols = new Object[m_columnHeaders.length];
            fillRow(obj);
        }

        public AuthMgrsTableRow() {
            super(new String[] {
                  m_res.getString("AuthMgrsTableRow_ip"),
                  m_res.getString("AuthMgrsTableRow_mask"),
                  m_res.getString("AuthMgrsTableRow_access")
            });
        }

        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }
        public void fillRow(Object obj) {
            cols[0]  = new String(((AuthMgr) obj).getAddr());
            cols[1]  = new String(((AuthMgr) obj).getIpMask());
            cols[2] = new String(((AuthMgr) obj).getMaxAccessString());
        }
    }

    public class TargetsTableRow extends PolicyTableRow {

        public TargetsTableRow(Object obj) {
            super(obj, new String[] {
                                     m_res.getString("TargetsTableRow_target"),
                                     m_res.getString("TargetsTableRow_type")
            });
            m_obj = obj;
            cols = new Object[m_columnHeaders.length];
            fillRow(obj);
        }

        public TargetsTableRow() {
            super(new String[] {
                  m_res.getString("TargetsTableRow_target"),
                  m_res.getString("TargetsTableRow_type")
            });
        }

        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }
        public void fillRow(Object obj) {
            // Group is tested first. An object of neither type leaves both cells as they were:
            // null on a new row, or the previous values on update.
            if (obj instanceof Group) {
                cols[0] = ((Group) obj).getName();
                cols[1] = m_res.getString("TargetsTableRow_type_group");
            }
            else if (obj instanceof InterconnectDevice) {
                cols[0] = ((InterconnectDevice) obj).getFriendlyName();
                cols[1] = m_res.getString("TargetsTableRow_type_device");
            }
        }
    }
}
