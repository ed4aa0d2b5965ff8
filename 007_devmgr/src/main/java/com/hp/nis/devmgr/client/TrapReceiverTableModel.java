/*
 * Turns TrapReceiver objects into two-column table rows, with the address in column 0 and the
 * filter string in column 1, for the inherited table model. The single-object add methods and the
 * bulk add each silently skip anything that is not a TrapReceiver. Every row built is recorded in
 * m_objectRows and also handed to addRow or addRows, so the two stay in step.
 */
package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.TrapReceiver;
import com.hp.phluid.NavObject;

import java.util.ListIterator;
import java.util.Vector;

public class TrapReceiverTableModel extends DevMgrTableModel
{
	/**
	 * Header order must match the column indices fillRow writes: index 0 is the address and index
	 * 1 is the filter string.
	 */
	private static String[] s_headers = new String[]{ DM_ClientComp.res.getString("trap_table_ip_header"), 
	    											DM_ClientComp.res.getString("trap_table_filter_header") };
	    											
	public TrapReceiverTableModel()
	{
		super(s_headers, 2);
	}
	    			     
	public void addObject(Object obj, NavObject navObj)
	{
		if (obj instanceof TrapReceiver)
		{
			TrapReceiverTableRow row = new TrapReceiverTableRow(obj);
			m_objectRows.add(row);
			addRow(row, true);
		}
	}
	
	public void addObject(Object obj)
	{
		if (obj instanceof TrapReceiver)
		{
			TrapReceiverTableRow row = new TrapReceiverTableRow(obj);
			m_objectRows.add(row);
			addRow(row, true);
		}
	}

	/* (non-Javadoc)
	 * @see com.hp.nis.devmgr.client.DevMgrTableModel#addObjects(java.util.Vector)
	 */
	public void addObjects(Vector objs)
	{
		// Rows are collected first so the inherited addRows receives them as one batch rather than
		// one call per object.
		Vector rows = new Vector();
		ListIterator iter = objs.listIterator();
		
		while (iter.hasNext())
		{
			Object o = iter.next();
			
			if (o instanceof TrapReceiver)
			{
				TrapReceiverTableRow singleRow = new TrapReceiverTableRow(o);
				rows.add(singleRow);
				m_objectRows.add(singleRow);
			}
		}
		
		// The call is made only when at least one TrapReceiver was found, so an empty or
		// all-foreign vector adds nothing.
		if (rows.size() > 0)
			addRows(rows, true);
	}

	public class TrapReceiverTableRow extends DevMgrTableModel.DevMgrTableRow
	{
		public TrapReceiverTableRow(Object obj)
		{
			super(obj);
			m_obj = obj;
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
			// The add methods check the type before building a row; callers of updateObject must
			// likewise pass a TrapReceiver or this cast throws ClassCastException.
			TrapReceiver tr = (TrapReceiver)obj;
			
			cols[0] = tr.getAddr();
			cols[1] = tr.getFilterString();
		}
	}
}
