/*
 * Lists IP ranges in From and To columns, each row built from a two-element String array, and
 * sorts rows on the chosen column with a dot-separated token comparison.
 */
package com.hp.nis.discovery.client;

import com.hp.nis.discovery.common.Log;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.NavObject;

public class IPRangeTableModel extends ObjectTableModel
{
	private static final int MAX_COLS = 2;
	public static final int FROM_COL = 0;
	public static final int TO_COL = 1;
	private static final String[] HEADERS = {"From", "To"};

	public IPRangeTableModel()
	{
		super();
		setHeaders(HEADERS);
		sort(0, true);
	}

	public void addObject(Object obj, NavObject navObj)
	{
		addRow(new IPRangeTableRow(obj, navObj), true);
	}
	
	public class IPRangeTableRow extends ObjectTableModel.ObjectTableRow
	{
		public IPRangeTableRow(Object o, NavObject no)
		{
			super(o, no);
			fillRow();
		}

		public void updateObject(Object obj)
		{
			m_obj = obj;
			fillRow();
		}

		/**
		 * Passes the other row's cell first, then negates the result when reversed; any exception,
		 * such as a non-String cell, is logged and the superclass comparison is used instead.
		 */
		public int compareTo(Object obj)
		{
			int key = getSortColumn();
			IPRangeTableRow row2 = (IPRangeTableRow)obj;
			int comp = 0;

			try
			{
				comp = TreeComponent.compareTokenStrings((String)row2.cols[key], (String)cols[key], ".");
			}
			catch (Exception e)
			{
				Log.printError("compareTo", e);
				return super.compareTo(obj);
			}
			return (isReverse()? comp * -1: comp);
		}

		/**
		 * m_obj must be a String array with at least two entries; element 0 fills From and element
		 * 1 fills To.
		 */
		private void fillRow()
		{
			cols = new Object[MAX_COLS];
			String[] addrs = (String[])m_obj;
			cols[FROM_COL] = addrs[0];
			cols[TO_COL] = addrs[1];
		}
	}
}
