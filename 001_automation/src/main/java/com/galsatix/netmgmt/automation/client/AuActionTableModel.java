/*
 * Shows action configurations as read-only rows in a six-column table model, one row per action.
 * Rows come from nav objects whose model is the action, either in bulk at construction and through
 * addObjects, or one at a time through addObject. Each row copies the action's fields into display
 * strings when it is created or updated. It puts "--" in place of blank text or non-positive times
 * and gives its nav object the displayed name.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.ActionConfiguration;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AuActionTableModel extends ObjectTableModel {

	private static final Resource m_res = 
		new Resource("com.galsatix.netmgmt.automation.client.resources.action");

	protected Tracer m_tracer;
	/**
	 * The header order must match the column indices below, because fillRow stores each value by
	 * those indices.
	 */
	protected static final String[] COL_HEADERS = {
		m_res.getString("col_name"),
		m_res.getString("col_desc"),
		m_res.getString("col_typename"),
		m_res.getString("col_createtime"),
		m_res.getString("col_lastedittime"), 
		m_res.getString("col_createby") 
	};

	private static final int NAME = 0;
	private static final int DESC = 1;
	private static final int TYPENAME = 2;
	private static final int CREATETIME = 3;
	private static final int LASTEDIT = 4;
	private static final int CREATEBY = 5;
	/**
	 * Sizes each row's cell array, so it must stay one greater than the last column index.
	 */
	private static final int MAX_COLS = 6;


	public AuActionTableModel() {
		this(null);
	}

	/**
	 * A null or empty collection leaves a model with headers and a sort column but no rows.
	 */
	public AuActionTableModel(Collection actions) {
		AutomationClientComponent.getInstance();
		m_tracer = AutomationClientComponent.getTracer();
		m_tracer.trace(4, "AuActionTableModel");
		init(actions);
	}

	protected void init(Collection actions) {
		m_tracer.trace(4,"AuActionTableModel::init");
		setHeaders(COL_HEADERS);
		// Headers and the sort column are set before any rows are added.
		sort(NAME, false);
		if (actions != null && actions.size() > 0)
			buildData(actions);
	}

	/**
	 * Each element must be a NavObject, and its getModel() result becomes the row's object. All
	 * rows go in through a single addRows call.
	 */
	protected void buildData(Collection actionNos) {
		Vector actionVector = new Vector(actionNos.size());

		Iterator it = actionNos.iterator();
		while(it.hasNext()) {
			NavObject no = (NavObject)it.next();
			actionVector.add(new AuActionTableRow(no.getModel(), no));
		}

		addRows(actionVector, true);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void addObject(Object action, NavObject no) {
		addRow(new AuActionTableRow(action, no), true);
	}

	/**
	 * Rows added this way have no nav object, so fillRow sets no nav object name for them.
	 */
	public void addObject(Object action) {
		addRow(new AuActionTableRow(action, null), true);
	}

	public void addObjects(Collection c) {
		buildData(c);
	}

	/**
	 * A row whose cells mirror one ActionConfiguration, refilled whenever the object is updated.
	 */
	protected class AuActionTableRow extends ObjectTableRow {

		public AuActionTableRow(Object action, NavObject no) {
			super(AuActionTableModel.this, action, no);
			// The cell array has to exist before fillRow writes into it by index.
			cols = new Object[MAX_COLS];
			fillRow(action);
		}

		/**
		 * The new object is stored even if refilling then fails. A failure, such as an object that
		 * is not an ActionConfiguration, is only traced at level 1, so cells written before the
		 * failure stay next to older ones.
		 */
		public void updateObject(Object action) {
			m_tracer.trace(4,"AuActionTableModel::AuActionTableRow: updateObject().");
			m_obj = action;

			try {
				fillRow(action);
				m_tracer.trace(4,"AuActionTableModel:: updateObject success.");
			}
			catch(Exception e) {
				m_tracer.trace(1, 
					       "AuActionTableModel:: updateObject failed " +
					       e.toString());
			}
		}

		public void fillRow(Object actionObj) {

			// A null object leaves every cell as it was, so a new row keeps all-null cells.
			if ( actionObj == null ) {
				m_tracer.trace(4,"AuAactionTableModel:: fill row object is null!");
				return;
			}

			String info = new String();
			String empty = "--";
	
			m_tracer.trace(4,"AuAactionTableModel:: fillRow object is " + actionObj.toString());
		  	ActionConfiguration ac = (ActionConfiguration)actionObj;

			info = ac.getName();			// set name
			m_tracer.trace(4,"AuActionTableModel:: filling row for action = " + info);
			// Example: a name of "   " trims to zero length and shows as "--".
			if ( info == null || info.trim().length() <= 0) { info = empty; }
			cols[NAME] = info;
			// Keeps the nav object's name in step with the displayed name, including "--". The nav
			// object must be an AuBaseNavObject for this cast.
			if (m_no != null) ((AuBaseNavObject)m_no).setName(info);

			info = ac.getDescription();		// set description
			if ( info == null || info.trim().length() <= 0) { info = empty; }
			cols[DESC] = info;

			info = ac.getTypeName();		// set action type 
			if ( info == null || info.trim().length() <= 0) { info = empty; }
			cols[TYPENAME] = info;

  			long create_time = ac.getCreateTime();	// set create time 
			// Times are read as milliseconds since the epoch. A value of 0 or less shows "--", and
			// a positive value is formatted in the default locale's date and time style.
			if (create_time <= 0) info = empty;
			else info = DateFormat.getDateTimeInstance().
					    format(new Date(create_time));
			cols[CREATETIME] = info;

  			long edit_time = ac.getLastEditTime();	// set last edit time 
			if (edit_time <= 0) info = empty;
			else info = DateFormat.getDateTimeInstance().
					    format(new Date(edit_time));
			cols[LASTEDIT] = info;

			info = ac.getCreateByUser();		// set createby  
			if ( info == null || info.trim().length() <= 0) { info = empty; }
			cols[CREATEBY] = info;

			m_tracer.trace(4,"AuActionTableModel:: finished filling row for action");
		}
	}
}
