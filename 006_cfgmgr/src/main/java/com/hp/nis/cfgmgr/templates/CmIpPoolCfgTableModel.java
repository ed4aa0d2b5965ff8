package com.hp.nis.cfgmgr.templates;

import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.model.IpAddressPool;
import com.hp.phluid.NavObject;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
   Table model for IP Address Pool tree node.
*/
public class CmIpPoolCfgTableModel extends ObjectTableModel
{
	// class constants
	public static final int IDX_POOL_NAME   = 0;
	public static final int IDX_ADDR_AVAIL  = 1;
	public static final int IDX_POOL_COMMENT = 2;

    private Tracer m_trc;
    private boolean m_bOkModify;
    private JComboBox m_poolCB;
    private ComboBoxRenderer m_cbRendr;  
	
	public CmIpPoolCfgTableModel(Vector v, boolean ok2Modify)
	{
        m_trc = ConfigManagerComponent.getTracer();
		m_bOkModify  = ok2Modify;
        m_cbRendr  = new ComboBoxRenderer();

		// The full pool list is loaded before the combo box is built, because createComboBox reads
		// m_vPoolList directly and ignores its own argument.
		m_vPoolList = StorableObject.loadAll(IpAddressPool.class);
		// The combo box must exist before buildData, because fillRow looks up pools by name in it
		// and adds any unmatched names to it.
		m_poolCB = createComboBox(m_vPoolList);
		buildData(v);
	}
	
	/**
	 * when updates are made, the pool list should be rebuilt.
	 * @param v the back-end list of pools
	 */
	public void rebuildTemplateList(Vector v)
	{
		buildData(v);

		fireTableDataChanged();
	}

	// build list of config pool
	private void buildData(Vector vList)
	{
		int n = vList.size();
		IpPoolCfgTableRow[] rows = new IpPoolCfgTableRow[n];
		Iterator i = vList.iterator();
		int index = 0;
		CmIpPoolCfg pCfg;
		while (i.hasNext())
		{
			pCfg = (CmIpPoolCfg)i.next();
			rows[index] = new IpPoolCfgTableRow(pCfg);
			index++;
		}

		setData(rows, s_colNames);
	}

	public void addObject(Object o, NavObject no)
	{
		IpPoolCfgTableRow row = new IpPoolCfgTableRow((CmIpPoolCfg)o);
		addRow(row, false);
	}

    /** 
    * Attach this pool to all config pools with the same name, and add it
    * to the pool selection lists.
    */
    public void addPool(IpAddressPool pool)
    {
		CmIpPoolCfg poolCfg;
        boolean foundit = false;
        for (int i=0; i<getRowCount(); i++)
        {
            poolCfg = (CmIpPoolCfg)getObjectForRow(i);
            if (pool.getName().equalsIgnoreCase(poolCfg.getPoolName()))
            {
            	poolCfg.setIpAddrPool(pool);
                updateObject(poolCfg);
                foundit = true;
            }
        }
        {
            m_poolCB.addItem(pool);
	        // setTable must have run before this, because the renderer field stays null until
	        // then.
	        m_poolNameCellRenderer.addItem(pool);
        }
    }

    /** 
    * Refresh all config pools using this pool.
    */
    public void updatePool(IpAddressPool pool)
    {
		CmIpPoolCfg poolCfg;
        for (int i=0; i<getRowCount(); i++)
        {
            poolCfg = (CmIpPoolCfg)getObjectForRow(i);
            if (pool == poolCfg.getIpAddrPool())
                updateObject(poolCfg);
        }
    }

    /** 
       Delete all references of this pool from the CmIpPoolCfg table.
    */
    public void deletePool(IpAddressPool pool)
    {
		CmIpPoolCfg poolCfg;
		boolean foundit = false;
		// tPool is built from the pool's name but is never read afterwards.
		IpAddressPool tPool = new IpAddressPool(pool.getName());

		m_trc.trace(8, "deletePool: name = "+pool.getName());
        for (int i=0; i<getRowCount(); i++)
        {
            poolCfg = (CmIpPoolCfg)getObjectForRow(i);
			if (pool.getName().equalsIgnoreCase(poolCfg.getPoolName()))
			{
            	// Make the previous one temporarily invalid
            	pool.setAvailNumAddresses(0);
				pool.setUsedNumAddresses(0);
				pool.setSubnetMask("");
				updateObject(poolCfg);
				foundit = true;
				m_trc.trace(8, "deletePool: found it in the list");
			}
        }

        // A pool is taken out of the selection lists only when no row refers to it by name, so
        // that rendering a referencing row still finds its item.
        if (!foundit)
        {
			m_trc.trace(8, "deletePool: removing pool from the list");
            m_poolCB.removeItem(pool);
            m_poolNameCellRenderer.removeItem(pool);
        }
		else
			m_trc.trace(8, "deletePool: not removing pool from the list");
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
        Set the value in the dev table
    */
    public void setValueAt(Object aValue, int row, int column)
    {
        // Only the pool-name column is handled; values for any other column are ignored.
        m_trc.trace(8, "setValueAt(POOL_NAME): entered row = "+row+", col = "+column);
        
        CmIpPoolCfg apool = (CmIpPoolCfg)getObjectForRow(row);
        switch (column)
        {
	        case IDX_POOL_NAME:
	        {
				m_trc.trace(8, "setValueAt(POOL_NAME): value = "+aValue);
	            // The editor always yields an IpAddressPool, so this cast holds for edits made
	            // through PoolNameCellEditor.
	            IpAddressPool mpool = (IpAddressPool)aValue;
				m_trc.trace(8, "setValueAt(POOL_NAME): mpool = "+mpool.getName()+", cfgPool = "+apool.getPoolName());
	            if (mpool == m_selectPool)
	                break;
	            apool.setPoolName(mpool.getName());
	            apool.setIpAddrPool(mpool);
	            updateObject(apool);
	            // Have to refresh entire row, because of implications of 
	            // different template columns
				fireTableRowsUpdated(row, row);
	            break;
	        }
	        default:
	            break;
        }
    }
                                                                                
    /**
        Determine which cells are editable and which not
    */
	public boolean isCellEditable(int row, int column)
	{
	
		switch (column)
		{
	        case IDX_POOL_NAME:
	        	return m_bOkModify;

			default:
				return false;
		}
	}

	protected void setTable(JTable table)
	{
		m_table = table;
		
	    // set-up pool ptr cell editor
	    m_poolNameCellRenderer = new PoolNameCellRenderer();
		m_table.setDefaultRenderer(IpAddressPool.class, m_poolNameCellRenderer);

		m_poolNameCellEditor = new PoolNameCellEditor();
		m_table.setDefaultEditor(IpAddressPool.class, m_poolNameCellEditor);

		// track selection events
		m_poolCB.addItemListener(new ItemListener() {
		    public void itemStateChanged(ItemEvent ie) {

				int state = ie.getStateChange();
				if (state == ItemEvent.SELECTED)
				{
					m_poolNameCellEditor.fireEditingStopped();
				}
		    }
		});				

		TableColumnModel cmodel = m_table.getColumnModel();
		TableColumn      tcolumn;

		tcolumn = cmodel.getColumn(IDX_POOL_NAME);
		tcolumn.setPreferredWidth(100);

		tcolumn = cmodel.getColumn(IDX_ADDR_AVAIL);
		tcolumn.setPreferredWidth(40);

		tcolumn = cmodel.getColumn(IDX_POOL_COMMENT);
		tcolumn.setPreferredWidth(300);
	}


	private JTable m_table = null;
	
	private Vector m_vPoolList = null;

	private static String[] s_colNames = {
		"Pool Name",
		"Addresses Avail.",
		"Comment",
	};
    private PoolNameCellEditor m_poolNameCellEditor;
    private PoolNameCellRenderer m_poolNameCellRenderer;

    private IpAddressPool m_selectPool = new IpAddressPool("Select an IP address pool");

    private static Class[] cTypes =
    {
		IpAddressPool.class,
		String.class,
		String.class,
    };
                                                                                
    /**
     * One combo box is reused to paint every cell; each call only sets the selected item, so an
     * item must already be in this list for its name to show.
     */
    private class PoolNameCellRenderer extends JComboBox implements TableCellRenderer
    {
        public PoolNameCellRenderer()
        {
            setRenderer(m_cbRendr);
            for (int i = 0; i < m_poolCB.getItemCount(); i++)
            {
                addItem(m_poolCB.getItemAt(i));
            }
        }
        
        public Component getTableCellRendererComponent
            (
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
            )
        {
        	// Cells in this column always hold an IpAddressPool, since fillRow always puts a
        	// non-null pool there.
        	IpAddressPool pool = (IpAddressPool)value;
        	m_trc.trace(8, "CellRenderer: for pool = "+pool.getName()+", row = "+row);
            setSelectedItem(pool);
            return this;
        }
    }
    
    /**
     * This editor hands out the shared m_poolCB as its component, not itself; it only tracks
     * listeners and fires their events.
     */
    private class PoolNameCellEditor extends JComboBox implements TableCellEditor
    {
        /**
         * Listeners notified when editing stops or is canceled.
         */
        protected transient Vector listeners = new Vector();
                                                                                
        public PoolNameCellEditor()
        {
            setRenderer(m_cbRendr);
        }
        
        
        /**
         * Construct and return the editing component for the call. It is assumed
         * that the field is initialized in the cell editor prior to this call.
         */
        public Component getTableCellEditorComponent
            (
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column
            )
        {
        	IpAddressPool pool = (IpAddressPool)value;
        	m_trc.trace(8, "CellEditor: for pool = "+pool.getName()+", row = "+row);
            // Preselects the cell's current pool so an unchanged selection keeps the existing
            // value.
            m_poolCB.setSelectedItem(pool);
            return m_poolCB;
        }
                                                                                
        /**
         * Add a listener to the list that's notified when the editor stops, or
         * cancels editing.
         */
        public void addCellEditorListener(javax.swing.event.CellEditorListener l)
        {
        	m_trc.trace(8, "addCellEditorListener");
            listeners.addElement(l);
        }
                                                                                
        /**
         * Remove a listener from the list that's notified.
         */
        public void removeCellEditorListener
            (javax.swing.event.CellEditorListener l)
        {
        	m_trc.trace(8, "removeCellEditorListener");
            listeners.removeElement(l);
        }
                                                                                
        /**
         * Called when editing is canceled in the JTable. Simply fire editing canceled.
         */
        public void cancelCellEditing()
        {
        	m_trc.trace(8, "cancelCellEditing");
            fireEditingCanceled();
        }
                                                                                
        /**
         * Return the pool selected in the combo box.
         */
        public Object getCellEditorValue()
        {
            IpAddressPool pool = (IpAddressPool)m_poolCB.getSelectedItem();
        	m_trc.trace(8, "getCellEditorValue: Returning "+pool.getName());
            return pool;
        }
                                                                                
        /**
         * Called when editing stops in the JTable. Simply fire editing stopped.
         */
        public boolean stopCellEditing()
        {
        	m_trc.trace(8, "stopCellEditing");
            fireEditingStopped();
            return true;
        }

        /**
         * Always ready to edit, most important criteria.
         */
        public boolean isCellEditable(java.util.EventObject ev)
        {
        	return true;
        }
        
        /**
         * Never select the cell when editing starts.
         */
        public boolean shouldSelectCell(java.util.EventObject ev)
        {
        	return false;
        }

        protected void fireEditingStopped()
        {
            // Process the listeners last to first, notifying those
            // that are interested in this event

            // make a common ChangeEvent for each listener to use
            javax.swing.event.ChangeEvent ce = new javax.swing.event.ChangeEvent(this);

            for (int i = listeners.size()-1; i>=0; i--)
            {
                ((javax.swing.event.CellEditorListener) listeners.elementAt(i)).editingStopped(ce);
            }
        }
                                                                                
        protected void fireEditingCanceled()
        {
            // Process the listeners last to first, notifying those
            // that are interested in this event

            // make a common ChangeEvent for each listener to use
            javax.swing.event.ChangeEvent ce = new javax.swing.event.ChangeEvent(this);
            for (int i = listeners.size()-1; i>=0; i--)
            {
                ((javax.swing.event.CellEditorListener) listeners.elementAt(i)).editingCanceled(ce);
            }
        }
                                                                                
    }

	// Data row holder; derived from ObjectTableModel.ObjectTableRow.
	private class IpPoolCfgTableRow extends ObjectTableModel.ObjectTableRow
	{
		public IpPoolCfgTableRow(CmIpPoolCfg poolCfg)
		{
	        super(CmIpPoolCfgTableModel.this, poolCfg);
			cols = new Object[s_colNames.length];
			fillRow(poolCfg); 
		}
	
		public void updateObject(Object obj)
		{
			m_obj = obj;
			CmIpPoolCfg poolCfg = (CmIpPoolCfg)obj;
			fillRow(poolCfg); 
		}

		/**
		 * Only updates the availability column; fillRow is the full refresh.
		 */
		public void updateRow(CmIpPoolCfg poolCfg)
		{
			IpAddressPool pool;
	
			// Calculate number of addresses available
			if ((pool = poolCfg.getIpAddrPool()) == null)
				cols[IDX_ADDR_AVAIL] = "-";
			else
				cols[IDX_ADDR_AVAIL] = Integer.toString(pool.getAvailNumAddresses());
		}

		public void fillRow(CmIpPoolCfg poolCfg)
		{
			IpAddressPool pool;
	
			cols[IDX_POOL_COMMENT] = poolCfg.getPoolComment();
			
			// Calculate number of addresses available
			if ((pool = poolCfg.getIpAddrPool()) == null)
			{
				cols[IDX_ADDR_AVAIL] = "-";

				// The name "?" means that no pool has been picked yet, so the cell shows the
				// "Select an IP address pool" placeholder.
				if (poolCfg.getPoolName().equals("?"))
					pool = m_selectPool;
				else
				{
					boolean foundit = false;
					for (int i=0; i<m_poolCB.getItemCount(); i++)
					{
						pool = (IpAddressPool)m_poolCB.getItemAt(i);
						// Pool names are matched without regard to case, as in addPool and
						// deletePool.
						if (pool.getName().equalsIgnoreCase(poolCfg.getPoolName()))
						{
							foundit = true;

							// An empty subnet mask marks a pool that has been emptied by
							// deletePool, so its count is not shown.
							if (pool.getSubnetMask().length() != 0)
							{
								cols[IDX_ADDR_AVAIL] = Integer.toString(pool.getAvailNumAddresses());
							}
							break;
						}
					} 

					// if it was never found, create
					// a new non-persistent pool and add to the list.
					if (!foundit)
					{
						// This placeholder pool is added to m_poolCB and, once it exists, to the
						// renderer's list, so both the editor and the renderer can show it.
						pool = new IpAddressPool(poolCfg.getPoolName());
						m_trc.trace(8, "fillRow: Adding pool name = "+pool.getName());
						m_poolCB.addItem(pool);
						if (m_poolNameCellRenderer != null)
							m_poolNameCellRenderer.addItem(pool);
					}
				}
			}
			else if (pool.getSubnetMask().length() == 0)
			{
				cols[IDX_ADDR_AVAIL] = "-";
			}
			else
				cols[IDX_ADDR_AVAIL] = Integer.toString(pool.getAvailNumAddresses());

			cols[IDX_POOL_NAME] = pool;
		}
	
	}

	private JComboBox createComboBox( Vector m_vPoolLists)
	{
	    JComboBox poolCB = new JComboBox();
	    poolCB.setRenderer(m_cbRendr);
	    poolCB.setMaximumRowCount(20);
	    poolCB.setEnabled(true);
	    // The placeholder pool is always the first item, ahead of the loaded pools.
	    poolCB.addItem(m_selectPool);
	
	    Iterator it = m_vPoolList.iterator();
	    IpAddressPool pool;
	    while (it.hasNext())
	    {
	        pool = (IpAddressPool) it.next();
	        poolCB.addItem(pool);
			m_trc.trace(8, "Adding pool name = "+pool.getName());
	    }
	    return poolCB;
	}                                                                                

	// This is the renderer used by the combo-boxes.
	private class ComboBoxRenderer extends JLabel implements ListCellRenderer
	{
	    public ComboBoxRenderer()
	    {
	        // The label must be opaque, or the background colors set below would not be painted.
	        setOpaque(true);
	        setHorizontalAlignment(JLabel.LEFT);
	        setVerticalAlignment(JLabel.CENTER);
	        setBorder( new EmptyBorder(1,1,1,1) );
	    }
	
	    // Shows the pool name with the list's selection colors.
	    public Component getListCellRendererComponent(
	        JList list,
	        Object value,
	        int index,
	        boolean isSelected,
	        boolean cellHasFocus)
	    {           
	        // Set the background color depending on whether the row is selected.
	        if (isSelected)
	        {
	            setBackground(list.getSelectionBackground());
	            setForeground(list.getSelectionForeground());
	        }
	        else
	        {
	            setBackground(list.getBackground());
	            setForeground(list.getForeground());
	        }
	                                                                                
	        // Set the text, if it is null, then show "null pool"
	        IpAddressPool pool = (IpAddressPool)value;
	        if (pool == null)
	        {
	            setText("null pool");
	        }
	        else
	            setText(pool.getName());            
	                                                                                
	        return this;
	    }
	}
	
}
