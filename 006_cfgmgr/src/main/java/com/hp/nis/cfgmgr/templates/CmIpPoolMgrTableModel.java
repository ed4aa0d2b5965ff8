package com.hp.nis.cfgmgr.templates;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.ModelEventListener;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.IpAddressPool;
import com.hp.phluid.NavObject;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
   Table model for IP Address Pool tree node. It simply displays the IP 
   address pools defined.  Editing is not allowed in this table.
*/
public class CmIpPoolMgrTableModel extends ObjectTableModel
{
	// class constants
	public static final int IDX_POOL_NAME    = 0;
	public static final int IDX_POOL_DESCR   = 1;
	public static final int IDX_SUBNET_MASK  = 2;
	public static final int IDX_ADDR_COUNT   = 3;

	private Tracer m_trc = null;
	private Vector m_vPoolList = null;
	private SortableTable m_table = null;
    private ModelEventListener m_poolListener = null;

	public CmIpPoolMgrTableModel(Vector v)
	{
        m_trc = ConfigManagerComponent.getTracer();
		m_vPoolList = v;
		buildData(v);

		// Sort the table by pool name.
		sort(IDX_POOL_NAME, true);
        m_poolListener = new IpAddrPoolModelListener();

        // Register listener for pool changes
        ModelEventDispatcher.addListener(true, m_poolListener, IpAddressPool.class);
	}

    // Get all the objects in the model
	public Vector getObjects()
	{
		int count = getRowCount();
		Vector v = new Vector(count);
		for (int i=0; i<count; i++)
			v.add(getObjectForRow(i));
		return v;
	}
	
    /* Removes listeners created by this table
    */
    public void removeListeners()
    {
        if (m_poolListener != null)
        {
    		ModelEventDispatcher.removeListener(m_poolListener, IpAddressPool.class);
    		m_poolListener = null;
        }
    }

	/**
	 * when updates are made, the pool list should be rebuilt.
	 * @param v the back-end list of pools
	 */
	public void rebuildPoolList(Vector v)
	{
		buildData(v);

		fireTableDataChanged();
	}

	// build list of config pool
	private void buildData(Vector vList)
	{
		int n = vList.size();
		Vector rows = new Vector(n);
		Iterator i = vList.iterator();
		
		IpAddressPool poolCfg;
		while (i.hasNext())
		{
			poolCfg = (IpAddressPool)i.next();
			rows.add(new IpPoolMgrCfgTableRow(poolCfg));
		}

		setData(rows, s_colNames);
	}

	public void addObject(Object o, NavObject no)
	{
		IpPoolMgrCfgTableRow row = new IpPoolMgrCfgTableRow((IpAddressPool)o);
		addRow(row, true);
	}

	/**
	 * Delete all the selected rows from the table and the corresponding 
	 * object in the repository. 
	 * @param nRows [] array of selected rows obtained from JTable's 
	 *     getSelectedRows() method. The array must NOT have changed
	 *     since getSelectedRows() returns the indices.
	 */
	public void deletePools(int [] nRows)
	{
		IpAddressPool pool;
		// All pools are looked up before any is removed, since removeObject shifts row indices.
		IpAddressPool [] pools = new IpAddressPool[nRows.length];
		for (int i=0; i<nRows.length; i++)
			pools[i] = (IpAddressPool)getObjectForRow(nRows[i]);
		for (int i=0; i<pools.length; i++)
		{
			pool = pools[i];
            m_trc.trace(8, "deletePools:  deleted pool = "+pool.getName());
			pool.delete();
			removeObject(pool);
		}
	}

    /**
     * Clear all the rows in the table
     */
    public void clearAll()
    {
        // Every row index from 0 to count-1 is passed in a single call to removeRows.
        int count = getRowCount();
        int[] rows = new int[count];
        for (int i=0; i<count; i++)
            rows[i] = i;
        removeRows(rows);
    }

	public Class getColumnClass(int column)
	{
		return cTypes[column];
	}

	public int getColumnCount()
	{
		return s_colNames.length;
	}

	public String getColumnName(int idx)
	{
		return s_colNames[idx];
	}

    /**
        Determine which cells are editable and which not
    */
	public boolean isCellEditable(int row, int column)
	{
	
		// No column is editable; this table only displays pools.
		switch (column)
		{
			default:
				return false;
		}
	}

	public void setTable(SortableTable table)
	{
		m_table = table;

		TableColumnModel cmodel = m_table.getColumnModel();
		TableColumn      tcolumn;

		tcolumn = cmodel.getColumn(IDX_POOL_NAME);
		tcolumn.setPreferredWidth(100);

		tcolumn = cmodel.getColumn(IDX_POOL_DESCR);
		tcolumn.setPreferredWidth(300);

		tcolumn = cmodel.getColumn(IDX_SUBNET_MASK);
		// The mask and count columns are capped in width, so they keep their size while the other
		// columns absorb resizing.
		tcolumn.setMaxWidth(90);
		tcolumn.setPreferredWidth(90);

		tcolumn = cmodel.getColumn(IDX_ADDR_COUNT);
		tcolumn.setMaxWidth(90);
		tcolumn.setPreferredWidth(90);
	}


	private static String[] s_colNames = {
		"Pool Name",
		"Pool Description",
		"Subnet Mask",
		"# of Addresses",
	};

    /**
     * Every column is shown as text, including the address count, which fillRow converts to a
     * String.
     */
    private static Class[] cTypes =
    {
		String.class,
		String.class,
		String.class,
		String.class,
    };
                                                                                
	// Data row holder; derived from ObjectTableModel.ObjectTableRow.
	private class IpPoolMgrCfgTableRow extends ObjectTableModel.ObjectTableRow
	{
		public IpPoolMgrCfgTableRow(IpAddressPool poolCfg)
		{
	        super(CmIpPoolMgrTableModel.this, poolCfg);
			cols = new Object[s_colNames.length];
			fillRow(poolCfg); 
		}
	
		public void updateObject(Object obj)
		{
			m_obj = obj;
			fillRow((IpAddressPool)obj);
		}
	
		public void fillRow(IpAddressPool poolCfg)
		{
			cols[IDX_POOL_NAME] = poolCfg.getName();
			cols[IDX_POOL_DESCR] = poolCfg.getDescription();
			cols[IDX_SUBNET_MASK] = poolCfg.getSubnetMask();

			Integer i = new Integer(poolCfg.getAvailNumAddresses());
			cols[IDX_ADDR_COUNT] = i.toString();
		}
	}


    // Listener for IP address pool changes
	private class IpAddrPoolModelListener extends ModelEventAdapter
	{
        public void modelObjectAdded(RepositoryEvent evt, StorableObject obj)
		{
            // The row is added before the list is updated, and contains() keeps a pool from being
            // listed twice.
            CmIpPoolMgrTableModel.this.addObject(obj, null);
            
            // Update the local m_vPoolList to keep it accurate
            synchronized (m_vPoolList)
            {
                if (!m_vPoolList.contains(obj))
                    m_vPoolList.add(obj);
            }
		}

    	public void modelObjectUpdated(RepositoryEvent evt, StorableObject obj)
		{
            CmIpPoolMgrTableModel.this.updateObject(obj);
		}

    	public void modelObjectDeleted(RepositoryEvent evt, StorableObject obj)
		{
            IpAddressPool pool;
            // The deleted object is matched by database id rather than by reference, since the
            // event's object may be a different instance of the same pool.
            long dbid = evt.getDescriptor().getDbid().longValue();
            
            synchronized (m_vPoolList)
            {
                Iterator it = m_vPoolList.iterator();
                while (it.hasNext())
                {
                   pool = (IpAddressPool)it.next();
                   if (dbid == pool.getDbid().longValue())
                   {
                       m_trc.trace(8, "IpPoolMgrTbl: objectDeleted template = "+pool.getName());
                       CmIpPoolMgrTableModel.this.removeObject(pool);
                       // Removing through the iterator, followed by the break, avoids modifying
                       // the vector while it is being iterated.
                       it.remove();
                       break;
                   }
                }
            }
		}
	} // end of pool listener
};
