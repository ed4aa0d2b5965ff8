/*
 * Table model whose rows each wrap one object: column 0 shows the object itself and column 1 the
 * time the row was filled. Besides the rows held by the superclass, it keeps m_objectRows, its own
 * list of every row it created, which clearAll hands to removeRows so the two stay in step. Every
 * constructor calls init to create that list and set the default sort before any row is added, and
 * headers and column count can be replaced, otherwise two resource-named columns are used.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.NavObject;

import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

public class DevMgrTableModel extends ObjectTableModel

{
    /**
     * These instance fields are set once super() returns; constructors taking headers overwrite
     * them before any row is built, because each DevMgrTableRow sizes its cells from MAXCOLS.
     */
    protected int MAXCOLS = 2;
    protected String[] COLHEADERS = {DM_ClientComp.res.getString("devmgrtablemodel_col_1"),DM_ClientComp.res.getString("devmgrtablemodel_col_2")};
    //Stores the information internally
    protected Vector m_objectRows;

    protected InterconnectDevice m_device;

    public DevMgrTableModel(InterconnectDevice dev) {
        super();
        setHeaders(COLHEADERS);

        init(dev);
    }

    public DevMgrTableModel() {
        super();
        setHeaders(COLHEADERS);

        init(null);
    }

    public DevMgrTableModel(String[] headers, int cols) {
        super();
        COLHEADERS = headers;
        MAXCOLS = cols;
        setHeaders(COLHEADERS);

        init(null);
    }

    public DevMgrTableModel(InterconnectDevice dev, String[] headers, int cols) {
        super();
        COLHEADERS = headers;
        MAXCOLS = cols;
        setHeaders(COLHEADERS);

        init(dev);
    }

    public DevMgrTableModel
	(InterconnectDevice dev, Vector objs, String[] headers, int cols) {
        super();
        // A null headers argument keeps the two default headers; this constructor skips setHeaders
        // and passes the headers to the superclass through setData in buildData.
        if (headers != null)
            COLHEADERS = headers;
        MAXCOLS = cols;

        init(dev);
        buildData(objs);
    }


    protected void init(InterconnectDevice dev) {
        m_objectRows = new Vector();

        m_device = dev;
        //Default sort
        sort(0, false);
    }


    public void setDevice(InterconnectDevice dev) {
        m_device = dev;
    }


    public Vector getObjects() {
        Vector objs = new Vector();
	
        // Collects the wrapped objects row by row through getObjectForRow, in the order the
        // superclass returns them, into a new Vector on each call.
        for (int i = 0; i < getRowCount(); i++) {
            objs.add(getObjectForRow(i));
        }

        return objs;
    }


    /**
     * navObj is not used; this behaves exactly like addObject(Object).
     */
    public void addObject(Object obj, NavObject navObj) {
        DevMgrTableRow row = new DevMgrTableRow(obj);
        m_objectRows.add(row);
        addRow(row, true);
    }



    public void addObject(Object obj) {
        DevMgrTableRow row = new DevMgrTableRow(obj);
        m_objectRows.add(row);
        addRow(row, true);
    }
    
    public void addObjects(Vector objs) {
        Vector rows = new Vector();
        ListIterator l = objs.listIterator();
        
        while (l.hasNext()) {
            Object o = l.next();
            DevMgrTableRow singleRow = new DevMgrTableRow(o);
            rows.add(singleRow);
            m_objectRows.add(singleRow);
        }
        
        addRows(rows, true);
    }
    
    public void clearAndSet(Vector objs) {
        clearAll();
        addObjects(objs);
    }
    
    public void clearAll() {
        // Clears the superclass rows first, then empties the tracking list so a later addObjects
        // starts from nothing.
        if (m_objectRows.size() > 0)
            removeRows(m_objectRows);
        
        m_objectRows.removeAllElements();
    }


    public boolean contains(Object o) {
        return getObjects().contains(o);
    }
    
    
    protected void buildData(Vector objs) {
        int n = objs.size();
        // objs must not be null; its size fixes the array length, and every row is also recorded
        // in m_objectRows.
        DevMgrTableRow[] rows = new DevMgrTableRow[n];
        int index = 0;

        Iterator i = objs.iterator();

        while (i.hasNext()) {
            Object obj = i.next();
            DevMgrTableRow singleRow = new DevMgrTableRow(obj);
            rows[index++] = singleRow;
            m_objectRows.add(singleRow);
        }
	    
        setData(rows, COLHEADERS);
    }


	
    public class DevMgrTableRow extends ObjectTableRow
    {
        public DevMgrTableRow(Object obj) {
            super(obj);
            m_obj = obj;
            // The cell array is sized from the enclosing model's MAXCOLS; fillRow writes indexes 0
            // and 1, so a column count below 2 throws ArrayIndexOutOfBoundsException.
            cols = new Object[MAXCOLS];
		
            fillRow(obj);
        }

		
        public void updateObject(Object obj) {
            m_obj = obj;
            fillRow(obj);
        }

	
	    
        /**
         * Fills in the data for this row
         */
        public void fillRow(Object obj) {
            cols[0] = obj;
            // Stamped with the current time on each fill, so updateObject refreshes it too.
            cols[1] = new Date();
            
        }

    }// End DevMgrTableRow



}
