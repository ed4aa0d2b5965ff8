package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.InterconnectDevice;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

/**
 * TableModel for the community name table. This class maps properties from
 * the underlying CommName objects to the table columns: in use, name,
 * read access and write access.
 */
public class CommNameTableModel extends DevMgrTableModel
{

	/**
	 * Five columns are allocated per row but only four headers exist and fillRow sets only indices
	 * 0 to 3, so the last cell stays null.
	 */
	protected static final int MAX_COLS=5;

    protected static final String[] COL_HEADERS = {
		new String(DM_ClientComp.res.getString("comm_panel_col_0")),
        new String(DM_ClientComp.res.getString("comm_panel_col_1")),
        new String(DM_ClientComp.res.getString("comm_panel_col_2")),
        new String(DM_ClientComp.res.getString("comm_panel_col_3"))
    };


    public CommNameTableModel(InterconnectDevice dev) {
      // The header array and column count are handed to the base class, which sets up the table
      // columns from them.
      super(dev, COL_HEADERS,MAX_COLS);
      DM_ClientComp.trace(4,"Create CommNameTableModel");
    }

    @Override
	public void addObject(Object obj)
    {
      CommNameTableRow row = new CommNameTableRow(obj);
	  // The row is tracked in m_objectRows before it is shown, so the base class bookkeeping
	  // already holds it when the table updates.
	  m_objectRows.add(row);
	  addRow(row,true);

    }

    @Override
	public void addObjects(Vector objs)
    {
      Vector rows = new Vector();
	  ListIterator l = objs.listIterator();

	  while(l.hasNext()) {
		Object o = l.next();
		CommNameTableRow singleRow = new CommNameTableRow(o);
		rows.add(singleRow);
		m_objectRows.add(singleRow);
	  }
	  // All rows are added in one call after the loop instead of one call per object.
	  addRows(rows,true);
    }


    /**
     * overriden to handle setting up the column defs
     */
    @Override
	protected void buildData(Vector objs) {
        int n = objs.size();
        CommNameTableRow[] rows = new CommNameTableRow[n];


        Iterator i = objs.iterator();
        int index = 0;
        while (i.hasNext()) {
            // Every element must be a CommName; any other type throws ClassCastException and stops
            // the build partway, leaving earlier rows in m_objectRows.
            CommName cn = (CommName)i.next();
            CommNameTableRow singleRow = new CommNameTableRow(cn);
            rows[index++] = singleRow;
            m_objectRows.add(singleRow);
        }

        setData(rows, COLHEADERS);
    }

    /**
     * A sparse base implementation.
     * super class handles bookkeeping
     */
    public class CommNameTableRow extends ObjectTableModel.ObjectTableRow {
        protected Object m_obj;

        public CommNameTableRow(Object o)
		{
		    super(o);
			m_obj = o;
			// The column array is created before fillRow, which writes into it by index.
			cols = new Object[MAXCOLS];
			fillRow(o);
		}

	    /**
     	 *
     	 * @param obj value to update the row with to
     	 */
    	public void updateObject(Object obj)
    	{
        	m_obj = obj;
			fillRow(obj);
    	}

		/**
		 *Fill columns which are data objects to display in the table
		 */
		public void fillRow(Object obj)
    	{
      		CommName cn = (CommName)obj;
       		String name = cn.getName();

			// A row cannot be filled without the device, because the in-use flag compares against
			// its security info.
			if(m_device == null)
		    	throw new NullPointerException();

			// A community name counts as in use when it equals either the device's write or read
			// community name; the comparison is case sensitive.
			if(name.equals(m_device.getDeviceSecurityInfo()
				.getWriteCommunityName() )
				|| name.equals(m_device.getDeviceSecurityInfo()
					.getReadCommunityName() ))
				cols[0] = new Boolean(true);
			else
				cols[0] = new Boolean(false);

      		cols[1] = cn.getName();
			// The read and write views are unboxed here, so a CommName with a null view throws
			// NullPointerException.
			cols[2] = CommName.getReadAccessStr(cn.getReadView().intValue());
			cols[3] = CommName.getWriteAccessStr(cn.getWriteView().intValue());
    	}

    } // end CommNameTableRow


}  //end CommNameTableModel
