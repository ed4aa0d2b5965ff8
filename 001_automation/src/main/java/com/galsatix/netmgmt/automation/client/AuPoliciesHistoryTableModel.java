/*
 * Read-only table model for the policy history view, with eleven columns whose headers come from
 * the automation resource bundle. Rows are HistoryTableRow objects built from a model object and
 * an optional NavObject. They are added one at a time through addObject, or in bulk from a
 * collection of NavObjects through buildData. init sets the headers and the policy-name sort
 * before any rows are built. Each row's fillRow writes an empty string to every column and reads
 * nothing from its object, so every cell shows empty text.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/* ********************************************************************************************
 * AuPoliciesHistoryTableModel
 * Table model for the policy history table.
 * ********************************************************************************************** */
@SuppressWarnings( { "unchecked", "serial" })
public class AuPoliciesHistoryTableModel extends ObjectTableModel {
    // columns
    public static int MAX_COLS = 11;
    
    // These column indexes must follow the order of COL_HEADERS and stay below MAX_COLS, which
    // sizes each row's cell array.
    public static int AuPOL_POLICY_NAME_COL = 0;
    public static int AuPOL_TRIGGER_DATE_COL = 1;
    public static int AuPOL_ALERT_NAME_COL = 2;
    public static int AuPOL_ALERT_TYPE_COL = 3;
    public static int AuPOL_SOURCE_COL = 4;
    public static int AuPOL_ALERT_INST_COL = 5;
    public static int AuPOL_ACTION_NAME_COL = 6;
    public static int AuPOL_ACTION_TYPE_COL = 7;
    public static int AuPOL_ACTION_START_COL = 8;
    public static int AuPOL_ACTION_END_COL = 9;
    public static int AuPOL_ACTION_STATE_COL = 10;
	
    private Tracer m_trc = null;
    
    // Declared before COL_HEADERS because static fields initialize in textual order, and
    // COL_HEADERS reads m_res during its own initialization.
    private static final Resource m_res = new Resource("com.galsatix.netmgmt.automation.client.resources.AutomationCfgMgr");
	
    private static final String[] COL_HEADERS = {
	m_res.getString("hist_policyNameCol"),		// 0
	m_res.getString("hist_alertDateCol"),		// 1
	m_res.getString("hist_alertNameCol"),           // 2
	m_res.getString("hist_alertTypeCol"),		// 3
	m_res.getString("hist_alertPsrcCol"),           // 4
	m_res.getString("hist_alertInstCol"),           // 5
	m_res.getString("hist_actnNameCol"),            // 6
	m_res.getString("hist_actnTypeCol"),            // 7
	m_res.getString("hist_actnStartCol"),           // 8
	m_res.getString("hist_actnEndCol"),             // 9
	m_res.getString("hist_actnStateCol")            // 10
    };


	// Does not call init, so a model built this way has no headers, no sort and no tracer.
	private AuPoliciesHistoryTableModel() {
		super();
	}
	
	public AuPoliciesHistoryTableModel(Tracer trc) {
	    super();
	    // Starts with no rows, because init skips buildData for a null collection.
	    init(null, trc);
	}
	
	public AuPoliciesHistoryTableModel(Collection c, Tracer trc) {
	    super();
	    init(c, trc);
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	// Wraps one model object in a row; the one-argument overload below leaves the row's NavObject
	// null.
	public void addObject(Object o, NavObject no) {
		addRow(new HistoryTableRow(o, no), true);
	}

	public void addObject(Object o) {
		addRow(new HistoryTableRow(o, null), true);
	}

	// Expects NavObjects rather than model objects, because buildData unwraps each one with
	// getModel.
	public void addObjects(Collection c) {
		buildData(c);
	}
	
	// Has an empty body, so calling it changes nothing on the table.
	public void setTablePreferences(SortableTable tbl) {
	}

    protected void init(Collection c, Tracer trc) {
    	m_trc = trc;
    	setHeaders(COL_HEADERS);
	// The sort is set before any rows are built from c.
	sort(AuPOL_POLICY_NAME_COL, true);
	if (c != null) {
		buildData(c);
	}

    }
    
    protected void buildData(Collection c) {
		// Null or empty input adds nothing, and every element must be a NavObject or the cast
		// throws ClassCastException. Rows are gathered into one Vector and added in a single
		// addRows call; for example, three NavObjects give one addRows call with three rows.
		if (c != null && c.size() > 0) {
			Iterator it = c.iterator();
			Vector v = new Vector(c.size());
			while (it.hasNext()) {
				NavObject no = (NavObject)it.next();
				v.add(new HistoryTableRow(no.getModel(), no));
			}
			addRows(v, true);
		}
    }

	
	// inner row class
	public class HistoryTableRow extends ObjectTableRow {

		public HistoryTableRow(Object o, NavObject no) {
			super(AuPoliciesHistoryTableModel.this, o, no);
			// The cell array is allocated before fillRow, which writes all eleven indexes.
			cols = new Object[MAX_COLS];
			fillRow(o);
		}

		public void updateObject(Object o) {
			// Replaces the row's object, then rewrites the cells.
			m_obj = o;
			fillRow(o);
		}

		/**
		 * Ignores o and sets every column index to an empty string.
		 */
		public void fillRow(Object o) {

			/* Clear all columns */
            cols[AuPOL_POLICY_NAME_COL] = "";
            cols[AuPOL_TRIGGER_DATE_COL] = "";
            cols[AuPOL_ALERT_NAME_COL] = "";
            cols[AuPOL_ALERT_TYPE_COL] = "";
            cols[AuPOL_SOURCE_COL] = "";
            cols[AuPOL_ALERT_INST_COL] = "";
            cols[AuPOL_ACTION_NAME_COL] = "";
            cols[AuPOL_ACTION_TYPE_COL] = "";
            cols[AuPOL_ACTION_START_COL] = "";
            cols[AuPOL_ACTION_END_COL] = "";
            cols[AuPOL_ACTION_STATE_COL] = "";
		}

	}	// end inner (row) class
}	// AuPoliciesHistoryTableModel
