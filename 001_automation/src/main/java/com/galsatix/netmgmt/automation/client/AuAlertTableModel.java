/*
 * Shows trigger configurations as read-only alert rows in a six-column table. Rows are added from
 * nav objects in bulk or from single objects, and each copies name, description, type, times and
 * creator into display strings with "--" for blank values. Rows skip any object that is not a
 * TriggerConfiguration. The model also keeps a category type and a security-alerts flag set by
 * whichever constructor is used.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.NavObject;
import com.hp.phluid.Resource;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AuAlertTableModel extends ObjectTableModel {

	private static final Resource m_res = 
		new Resource("com.galsatix.netmgmt.automation.client.resources.trigger");

	protected Tracer m_tracer;
	/**
	 * The header order must match the column indices used by fillRow.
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
	private static final int MAX_COLS = 6;

	/**
	 * The no-argument constructor stores -1 with the flag false, while the category constructor
	 * stores the given type with the flag true.
	 */
	private int m_categoryType = -1;
	private boolean m_onlySecurityAlerts = false;

	public AuAlertTableModel() { 
		this(null, false, -1); 
	}

	public AuAlertTableModel(int catType) {
		this(null, true, catType);
	}

	/**
	 * Both fields are assigned before init, so they are already set when the first rows are built.
	 */
	public AuAlertTableModel(Collection triggers, boolean securityAlerts, int categoryType) {
		m_onlySecurityAlerts = securityAlerts;
		m_categoryType = categoryType;
		AutomationClientComponent.getInstance();
		m_tracer = AutomationClientComponent.getTracer();
		init(triggers);
	}

	protected void init(Collection triggers) {
		m_tracer.trace(4,"AuAlertTableModel::init");
		setHeaders(COL_HEADERS);
		// Headers and the sort column are set before any rows are added, and a null or empty
		// collection yields no rows.
		sort(NAME, true);
		if (triggers != null && triggers.size() > 0)
			buildData(triggers);
	}

	/**
	 * Each element must be a NavObject, and its getModel() result becomes the row's object.
	 */
	protected void buildData(Collection triggerNos) {
		Vector triggerVector = new Vector(triggerNos.size());

		Iterator it = triggerNos.iterator();
		while(it.hasNext()) {
			NavObject no = (NavObject)it.next();
			triggerVector.add(new TriggerTableRow(no.getModel(), no));
		}

		addRows(triggerVector, true);
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void addObject(Object trigger, NavObject no) {
		addRow(new TriggerTableRow(trigger, no), true);
	}

	public void addObject(Object trigger) {
		addRow(new TriggerTableRow(trigger, null), true);
	}

	public void addObjects(Collection c) {
		buildData(c);
	}

	/**
	 * Only writes a trace line and removes nothing.
	 */
	public void removeDBListeners() {
		m_tracer.trace(4,"AuAlertTableModel::removeDBListeners");
	}


	protected class TriggerTableRow extends ObjectTableRow {

		public TriggerTableRow(Object trigger, NavObject no) {
			super(AuAlertTableModel.this, trigger, no);
			// The cell array is allocated before fillRow writes into it by index.
			cols = new Object[MAX_COLS];
			fillRow(trigger);
		}

		public void updateObject(Object trigger) {
			m_tracer.trace(4,"AuAlertTableModel::TriggerTableRow: updateObject().");
			// The new object is stored even if the fill fails, and failures are traced at level 1
			// rather than rethrown.
			m_obj = trigger;

			try {
				fillRow(trigger);
				m_tracer.trace(4,"AuAlertTableModel:: updateObject success.");
			}
			catch(Exception e) {
				m_tracer.trace(1,"AuAlertTableModel:: updateObject failed " + e.toString());
			}
		}

		public void fillRow(Object triggerObj) {

			if ( triggerObj == null ) {
				m_tracer.trace(4,"AuAlertTableModel:: fill row object is null!");
				return;
			}

			// Objects of other types leave the cells as they were, so a new row keeps all-null
			// cells. The trace line casts the object to AutoBaseConfiguration to print its name.
			if ( !(triggerObj instanceof TriggerConfiguration) ) {
				m_tracer.trace(4,"AuAlertTableModel::fillRow obj is not a TriggerConfiguration!");
				m_tracer.trace(4,"fillRow obj is " + triggerObj.getClass() + ", name = " +
					((AutoBaseConfiguration)triggerObj).getName());
				return;
			}

			String info = new String();
			String empty = "--";
	
		  	TriggerConfiguration tc = (TriggerConfiguration)triggerObj;

			info = tc.getName();			// set name
			// A null or whitespace-only value shows "--". For example, an empty name becomes "--".
			if ( info == null || info.trim().length() <= 0 ) { info = empty; }
			cols[NAME] = info;
			// Renames the nav object to match the shown name, which requires it to be an
			// AuBaseNavObject.
			if (m_no != null) ((AuBaseNavObject)m_no).setName(info);
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert name = " + info);

			info = tc.getDescription();		// set description
			if ( info == null || info.trim().length() <= 0 ) { info = empty; }
			cols[DESC] = info;
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert descr = " + info);

			info = tc.getTypeName();		// set trigger type 
			if ( info == null || info.trim().length() <= 0 ) { info = empty; }
			cols[TYPENAME] = info;
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert type name = " + info);

  			long create_time = tc.getCreateTime();		// set create time 
			// Times are in milliseconds; a value of 0 or less shows "--", and a positive one is
			// formatted in the default locale's date and time style.
			if (create_time <= 0) info = empty;
			else info = DateFormat.getDateTimeInstance().format(new Date(create_time));
			cols[CREATETIME] = info;
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert create time = " + info);

  			long edit_time = tc.getLastEditTime();		// set last edit time 
			if (edit_time <= 0) info = empty;
			else info = DateFormat.getDateTimeInstance().format(new Date(edit_time));
			cols[LASTEDIT] = info;
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert edit time = " + info);

			info = tc.getCreateByUser();		// set createby  
			if ( info == null || info.trim().length() <= 0 ) { info = empty; }
			cols[CREATEBY] = info;
			m_tracer.trace(4,"AuAlertTableModel:: fillRow alert create user = " + info);

			m_tracer.trace(4,"AuAlertTableModel:: finished filling row for alert");
		}
	}
}
