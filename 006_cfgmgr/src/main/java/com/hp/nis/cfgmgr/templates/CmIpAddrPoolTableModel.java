/*
 * Swing table model for editing the address ranges of one IP address pool. Each pool entry is
 * wrapped in a CmAddressRange that is held twice: as a table row and in m_addrset, a TreeSet
 * ordered by begin address, then end address, then used before available. Cell edits, row removals
 * and repository events keep both copies in step. coalesceAddressesAndSave merges same-flag ranges
 * that overlap or touch, deletes the entries queued in m_deletedSet, and stores the rest with the
 * pool's used and available totals.
 */
package com.hp.nis.cfgmgr.templates;

import com.hp.clay.ModelEventAdapter;
import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.ModelEventListener;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableList;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.cfgmgr.ConfigManagerComponent;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.gui.StandardTable;
import com.hp.nis.model.IpAddressPool;
import com.hp.nis.model.IpAddressPoolEntry;
import com.hp.phluid.NavObject;

import java.awt.Color;
import java.awt.Component;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CmIpAddrPoolTableModel extends ObjectTableModel
{

	/**
	 * Constructor
	 *
	 * @param pool
	 * Loads the pool entries and listens for address pool entry changes.
	 */
	public CmIpAddrPoolTableModel( IpAddressPool pool, boolean ok2Modify)
	{
		// The tracer and pool must be set before buildData, which traces through m_trc and reads
		// m_pool's name.
		m_trc = ConfigManagerComponent.getTracer();
		m_pool = pool;
		m_bOkModify = ok2Modify;
		pool.loadIpAddressPoolEntries();
		buildData( pool.getIpAddressPoolEntries() );

		// Listen for address pool entry changes
		m_entryListener = new IpAddrPoolEntryModelListener();
		// The listener is registered for IpAddressPool.class and filters each event down to
		// entries of m_pool.
		ModelEventDispatcher.addListener( true, m_entryListener,
												IpAddressPool.class );

		m_deletedSet = new Vector(50, 50);
	}

	public boolean isTableChanged()
	{
		return m_dataChanged;
	}

	/**
	 * buildData replaces m_addrset with a new set, but m_deletedSet is left as is, so deletions
	 * queued earlier still run on the next save.
	 */
	public void rebuildAddressList(StorableList slist)
	{
		m_dataChanged = true;

		buildData(slist);

		fireTableDataChanged();
	}

	/**
	 * Rows are read before super.removeRows, because removing rows shifts the indexes.
	 */
	public void removeRows( int[] nRows)
	{
		CmAddressRange range = null;
		for (int i = 0; i < nRows.length; i++)
		{
			range = (CmAddressRange) getObjectForRow( nRows[i] );
			m_addrset.remove(range);
			// Only ranges that already have a repository entry are queued for deletion; a range
			// added in this session has none and is just dropped.
			if (range.getIpAddrPoolEntry() != null)
				m_deletedSet.add(range);
		}
		super.removeRows(nRows);
		m_dataChanged = true;
	}

	/**
	 * A negative row_num appends a new row; any other value refreshes the existing row for the
	 * range.
	 */
	public void updateData(CmAddressRange range, int row_num)
	{
		if (row_num < 0) // Add to list
		{
			IpAddrPoolTableRow row = new IpAddrPoolTableRow(range);
			addRow(row, false);
			// The remove-then-add places the range in the set by its current values; a TreeSet
			// keeps one element per compareTo key, so a range with the same begin, end and flag as
			// one already present replaces it in the set.
			m_addrset.remove(range);
			m_addrset.add(range);
		}
		else
		{
			m_addrset.remove(range);
			m_addrset.add(range);
			updateObject(range);
		}

		m_dataChanged = true;
	}

	/**
	 * Returns true only when the range overlaps some other range whose used flag differs; overlaps
	 * of the same flag are allowed because doCoalesce merges them. Example: 10..20 used against
	 * 5..12 available overlaps and returns true.
	 */
	public boolean checkForRangeCollision(CmAddressRange range, boolean new_addr)
	{
		Iterator it;
		CmAddressRange trange = null;
		long cbeg=0;
		long cend=0;
		boolean cused;
		long nbeg=0;
		long nend=0;
		long tbeg=0;
		long tend=0;
		boolean tused=false;

		cbeg = range.getLbegAddress();
		cend = range.getLendAddress();
		nbeg = cbeg;
		nend = cend;
		cused = range.getAddressUsed();

		it = m_addrset.iterator();
		while (it.hasNext())
		{
			trange = (CmAddressRange) it.next();

			// The check is by identity, so the range being edited is skipped even while it sits in
			// the set.
			if (trange == range) // Don't compare to self
				continue;

			tbeg = trange.getLbegAddress();
			tend = trange.getLendAddress();
			tused = trange.getAddressUsed();

			m_trc.trace( EL_DEBUG,
						"checkForRangeCollision:  Check overlap - nbeg = " + nbeg
				 		+ ", nend = " + nend + ", nused = " + cused
						+ ", tbeg = " + tbeg + ", tend = " + tend
						+ ", tused = " + tused);
			// The set is sorted by begin address, so once a range starts past nend every later one
			// does too.
			if (nend < tbeg)
				break;

			tend  = trange.getLendAddress();
			// With nend >= tbeg already known, nbeg <= tend means the two intervals share at least
			// one address.
			if (nbeg <= tend)  // Overlap
			{
				if (cused != tused)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The entry listener is removed first, so it no longer updates m_addrset or the rows for the
	 * entry changes made below; nothing here registers it again.
	 */
	public void coalesceAddressesAndSave()
	{
		Iterator it;
		CmAddressRange range;
		int availAddrs=0;
		int usedAddrs=0;
		int i;

		// Remove listener...
		ModelEventDispatcher.removeListener( m_entryListener,
												IpAddressPool.class );

		// Used ranges are merged before available ones, and both passes run before the deletion
		// loop, because merging queues the absorbed ranges in m_deletedSet.
		usedAddrs = doCoalesce(true);
		availAddrs = doCoalesce(false);
		m_pool.setAvailNumAddresses(availAddrs);
		m_pool.setUsedNumAddresses(usedAddrs);

		// Delete addresspoolentry objs in repository
		m_trc.trace( EL_DEBUG,
			"coalesceAddrAndSave:  # of addr to delete = " + m_deletedSet.size() );
		m_deletedSet.trimToSize();
		Object ranges[] = m_deletedSet.toArray();
		// Every queued range has a non-null entry, since both removeRows and doCoalesce queue only
		// ranges that have one.
		for (i=0; i < ranges.length; i++)
		{
			IpAddressPoolEntry iape =
				((CmAddressRange)ranges[i]).getIpAddrPoolEntry();
			m_pool.removeIpAddressPoolEntry(iape);
			m_trc.trace( EL_DEBUG,
				"Deleted IpAddressPoolEntry '" +
				iape.getBegAddress() + " to " +
				iape.getEndAddress() + "'");
			iape.delete();
		}
		m_deletedSet.clear();
		ranges = null;

		// Ranges left after merging are written back: a new range gets a fresh entry, an existing
		// one has its values copied onto its entry, and each is added to the pool and stored
		// before the pool itself.
		it = m_addrset.iterator();
		while (it.hasNext())
		{
			range = (CmAddressRange)it.next();
			IpAddressPoolEntry iape = range.getIpAddrPoolEntry();
			if (iape == null) // new range, create its database entry
			{
				iape = new IpAddressPoolEntry(
						range.getBegAddress(), range.getEndAddress(),
						range.getNumAddresses(), range.getAddressUsed());
			}
			else
			{
				iape.setBegAddress(range.getBegAddress());
				iape.setEndAddress(range.getEndAddress());
				iape.setNumAddresses(range.getNumAddresses());
				iape.setAddressUsed(range.getAddressUsed());
			}
			m_trc.trace( EL_DEBUG,
				"Saved IpAddressPoolEntry '" +
				iape.getBegAddress() + " to " +
				iape.getEndAddress() + "' , Used = " +
				range.getAddressUsed());
			m_pool.addIpAddressPoolEntry(iape);
			iape.store();
		}

		m_trc.trace( EL_DEBUG,
			"Saved IpAddressPool '" +
			m_pool.getName() +"'" );

		m_pool.store();
	}

	/*
	 * doCoalesce
	 *
	 * Walks through the sorted address list looking for addresses that
	 * overlap or are adjacent and of the same type (used or avail.)
	 * This routine returns the total number of used or avail addresses
	 * in the address pool. This total is used to update the m_pool obj.
	 */
	public int doCoalesce(boolean atype)
	{
		Iterator it;
		int naddrs=0;
		CmAddressRange range1=null;
		CmAddressRange range2=null;
		long beg1=0;
		long beg2=0;
		long end1=0;
		long end2=0;

		m_trc.trace( EL_DEBUG,
			"doCoalesce: atype = " + atype + ", size = " + m_addrset.size());
		// An empty set gives 0; a single range counts only if its flag matches atype.
		if (m_addrset.size() == 0)
			return 0;
		else if (m_addrset.size() == 1)
		{
			range1 = (CmAddressRange) m_addrset.first();
			if (range1.getAddressUsed() == atype)
				return range1.getNumAddresses();
			else
				return 0;
		}
		else
		{
			it = m_addrset.iterator();
			while (it.hasNext())
			{
				range2 = (CmAddressRange)it.next();
				m_trc.trace( EL_DEBUG,
					"doCoalesce: check range: '"
					+ range2.getBegAddress() + " to "
					+ range2.getEndAddress()
					+ "', used =" + range2.getAddressUsed());
				// The first loop finds the first range with the wanted flag; if none exists it
				// uses up the iterator, range1 stays null and the result is 0.
				if (atype == range2.getAddressUsed())
				{
					range1 = range2;
					m_trc.trace( EL_DEBUG,
                        "doCoalesce:  range1 = '"
						+ range1.getBegAddress() + " to "
						+ range1.getEndAddress()
						+ "', used ="
						+ range1.getAddressUsed());
					beg1 = range1.getLbegAddress();
					end1 = range1.getLendAddress();
					break;
				}
			}

			while (it.hasNext())
			{
				range2 = (CmAddressRange)it.next();
				if (range2.getAddressUsed() != atype)
					continue;

				beg2 = range2.getLbegAddress();
				end2 = range2.getLendAddress();

	    		m_trc.trace( EL_DEBUG,
					"doCoalesce:  range1 addr = '"
					+ range1.getBegAddress() + " to "
					+ range1.getEndAddress() + "'\n"
					+ "\t\t\t      range2 addr = '"
					+ range2.getBegAddress() + " to "
					+ range2.getEndAddress() + "'\n"
					+ "\t\t\t      beg1 = " + beg1
					+ ", end1 = " + end1 + ", beg2 = " + beg2
					+ ", end2 = " + end2);
				// The set is sorted by begin, so beg2 >= beg1 here, and end1+1 >= beg2 means the
				// ranges overlap or are adjacent.
				if ((end1+1) >= beg2)
				{
					// A range lying wholly inside range1 leaves range1 unchanged but is still
					// removed below.
					if (end1 < end2) //Expand current range
					{
						end1 = end2;
						range1.setEndAddress(range2.getEndAddress());
						m_trc.trace( EL_DEBUG,
							"doCoalesce:  updated range # of addrs = " +
							range1.getNumAddresses() );
					}
					// Removing through the iterator keeps the walk going; removing through the set
					// would make the TreeSet iterator fail.
					it.remove(); // Delete obj from set but do not delete from DB yet
					if (range2.getIpAddrPoolEntry() != null)
						m_deletedSet.add(range2);
				}
				else // Not contiguous
				{
					naddrs += range1.getNumAddresses();
					m_trc.trace( EL_DEBUG,
						"doCoalesce:  new total # of addrs = " + naddrs );
					beg1 = beg2;
					end1 = end2;
					range1 = range2;
				}
			}

			// The last open range is counted here, since the loop adds a range to the total only
			// when a gap follows it.
			if (range1 != null)
			{
				naddrs += range1.getNumAddresses();
				m_trc.trace( EL_DEBUG,
					"doCoalesce:  range1 # of addrs = " +
					range1.getNumAddresses() );
				m_trc.trace( EL_DEBUG,
					"doCoalesce:  After while new total # of addrs = " + naddrs );
			}

			m_trc.trace( EL_DEBUG,
							 "doCoalesce exit:  # of addresses = " + naddrs );
		}

		return naddrs;
	}

	public void addObject(Object o, NavObject no)
	{
		IpAddrPoolTableRow row = new IpAddrPoolTableRow( (CmAddressRange)o );
		addRow(row, true);
	}

	/**
	 * The rows keep the list's order while m_addrset keeps sorted order, so the table and the set
	 * can order ranges differently.
	 */
	private void buildData( StorableList sList )
	{
		int n = sList.size();
		IpAddrPoolTableRow[] rows = new IpAddrPoolTableRow[n];
		Iterator it = null;
		IpAddressPoolEntry iape = null;


		CmAddressRange arange = null;
		m_trc.trace( EL_DEBUG,
			"Edit IpAddressPool '" +
			m_pool.getName() + "', Size = " + n);

		int index = 0;

		m_addrset = new TreeSet();
		it = sList.iterator();
		while( it.hasNext() )
		{
			iape = (IpAddressPoolEntry)it.next();
			m_trc.trace( EL_DEBUG,
				"Loading IpAddressPoolEntry '" +
				iape.getBegAddress() + " to " +
				iape.getEndAddress() + "'");

			arange = new CmAddressRange(iape);
			m_addrset.add(arange);

			rows[index] = new IpAddrPoolTableRow( arange );

			m_trc.trace( EL_DEBUG,
						 "Done with row " + index );

			index++;
		}

		m_trc.trace( EL_DEBUG,
			"Setting data in table" );
		setData( rows, s_colNames );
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
	 * Only call this method if you are running swing threads.
	 */
	public void setValueAt( Object aValue, int row, int column )
	{
		IpAddrPoolTableRow rowdta = (IpAddrPoolTableRow)getRowAt( row );
		CmAddressRange range = (CmAddressRange)getObjectForRow( row );

		switch( column )
		{
			case IDX_ADDR_USED:
				boolean bv = range.getAddressUsed();
				m_trc.trace( EL_DEBUG,
					"Setting from " + bv + " to " + ((Boolean)aValue).booleanValue());
				range.setAddressUsed( ((Boolean)aValue).booleanValue());

				// Check addresses for overlap conflict
				if (checkForRangeCollision(range, false) == true)
				{
					JOptionPane.showMessageDialog(null, "The address range conflicts with another previously entered address range!",
                                    "IP Address Range Error",
                                    JOptionPane.ERROR_MESSAGE);
					range.setAddressUsed(bv);
					updateObject(range);
					break;
				}
				updateObject(range);

				m_dataChanged=true;

				// If we made it here accept the change...
				m_addrset.remove(range);
				m_addrset.add(range);
				break;

			default:
				break;
		}
	}

	/**
	 * Only the used-flag column can be edited, and only when the model was built with ok2Modify
	 * true.
	 */
	public boolean isCellEditable(int row, int column)
	{
		switch( column )
		{
			case IDX_ADDR_USED:
				return m_bOkModify;

			default:
				break;
		}
		return false;
	}

	/**
	 * Method sets the table UI for this model.
	 *
	 * @param table  Table to set
	 */
	protected void setTable( com.hp.nis.gui.SortableTable table )
	{
		m_table = table;
		javax.swing.table.TableColumnModel cmodel = m_table.getColumnModel();
		javax.swing.table.TableColumn tcolumn = cmodel.getColumn(IDX_BEG_ADDR);
		tcolumn.setPreferredWidth(90);

		tcolumn = cmodel.getColumn(IDX_END_ADDR);
		tcolumn.setPreferredWidth(90);
		tcolumn = cmodel.getColumn(IDX_ADDR_USED);
		tcolumn.setPreferredWidth(40);

		table.setCellRenderer( new BooleanRenderer(), IDX_ADDR_USED);
	}

	// Trace level used for debug output
	private static final int EL_DEBUG = 8;

	/**
	 * Set by edits, removals and repository events and never cleared in this class; isTableChanged
	 * reports it.
	 */
	private boolean m_dataChanged = false;

	private Tracer m_trc;
	// Column descriptions
	public static final int IDX_BEG_ADDR = 0;
	public static final int IDX_END_ADDR = 1;
	public static final int IDX_ADDR_USED = 2;

	private SortableTable m_table = null;

	/**
	 * Sorted by CmAddressRange.compareTo; checkForRangeCollision and doCoalesce rely on that
	 * order.
	 */
	private TreeSet m_addrset=null;
	/**
	 * Holds ranges whose repository entries are deleted on the next save.
	 */
	private Vector m_deletedSet=null;

	private boolean m_bOkModify = false;

	private IpAddressPool m_pool = null;

	private ModelEventListener m_entryListener = null;

	private static String[] s_colNames = { "Beginning Address", "Ending Address", "Addr Used" };
	private static Class[] cTypes = { String.class, String.class, Boolean.class };

	/**
	 * This class renders the Addr Used column as a check box.
	 */
	public class BooleanRenderer extends SortableTable.SortableTableCellRenderer
	{
		/*
		 * Configures the cell renderer.
		 *
		 * @param table  Table this is being rendered in
		 *
		 * @param value  Object value for the cell
		 *
		 * @param isSelected Whether the cell is currently selected or not
		 *
		 * @param hasFocus Whether the cell has focus
		 *
		 * @param row Row number the cell is in
		 *
		 * @param col Column number the cell is in
		 *
		 * @return Returns the cell renderer component
		 */
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col)
		{
			// A new check box is built for every cell that is painted, and it takes the selection
			// colours when the row is selected.
			JCheckBox jc = new JCheckBox();
			jc.setSelected(((Boolean)value).booleanValue());
			jc.setBackground( Color.WHITE );
			jc.setHorizontalAlignment( SwingConstants.CENTER );
			setToolTipText(null);

			jc.setToolTipText( null );

			// Setup the color of the cell for selection
			if (table.getRowCount() > 0 && isSelected)
			{
				if( table.hasFocus() || table.getParent().hasFocus() )
					jc.setBackground( table.getSelectionBackground() );
				else
					jc.setBackground( StandardTable.getSelectionBackgroundNonFocus() );
				jc.setForeground( table.getSelectionForeground() );
			}
			return jc;
		}
	}

	/**
	 * Each row keeps its CmAddressRange as the model object and copies its begin, end and used
	 * flag into cols.
	 */
	private class IpAddrPoolTableRow extends ObjectTableModel.ObjectTableRow
	{
		public IpAddrPoolTableRow( CmAddressRange range )
		{
			super( CmIpAddrPoolTableModel.this, range );
			cols = new Object[s_colNames.length];

			fillRow(range);
		}

		/**
		 * Update a row in the table.
		 *
		 * @param update  Object with updated data.
		 */
		public void updateObject( Object update )
		{
			// The wrapped object is replaced as well as the cells, so later getObjectForRow calls
			// return the updated range.
			m_obj = update;
			CmAddressRange range = (CmAddressRange)update;
			fillRow(range);
		}

		public void fillRow(CmAddressRange range)
		{
			cols[IDX_BEG_ADDR] = range.getBegAddress();
			cols[IDX_END_ADDR] = range.getEndAddress();

			m_trc.trace( EL_DEBUG,
				"Setting cols using range: '"
				+ range.getBegAddress() + " to " + range.getEndAddress()
				+ "', used = " + range.getAddressUsed()
				+ ", # of addrs = " + range.getNumAddresses());
			cols[IDX_ADDR_USED] = new Boolean( range.getAddressUsed() );
		}
	}


	/**
	 * Each handler ignores objects that are not IpAddressPoolEntry instances or that belong to a
	 * pool other than m_pool, compared by identity.
	 */
	private class IpAddrPoolEntryModelListener extends ModelEventAdapter
	{
		public void modelObjectAdded( RepositoryEvent evt, StorableObject obj )
		{
			if( !( obj instanceof IpAddressPoolEntry ) )
				return;

			tmp_iape = (IpAddressPoolEntry)obj;
			if ((tmp_iape.getIpAddressPool()) != m_pool)
				return;

			CmAddressRange range = new CmAddressRange(tmp_iape);
			m_addrset.add(range);
			addObject(range, (NavObject)null);
			m_dataChanged = true;

		}

		public void modelObjectUpdated( RepositoryEvent evt, StorableObject obj )
		{
			if( !( obj instanceof IpAddressPoolEntry ) )
				return;

			tmp_iape = (IpAddressPoolEntry)obj;
			if ((tmp_iape.getIpAddressPool()) != m_pool)
				return;

			Iterator it = m_addrset.iterator();
			while (it.hasNext())
			{
				CmAddressRange range = (CmAddressRange)it.next();
				if (range.getIpAddrPoolEntry() == tmp_iape)
				{
					// setBegAddress and setEndAddress each recompute the count from the stored
					// longs, and setNumAddresses then overwrites it with the entry's own count.
					range.setAddressUsed(tmp_iape.getAddressUsed());
					range.setBegAddress(tmp_iape.getBegAddress());
					range.setEndAddress(tmp_iape.getEndAddress());
					range.setNumAddresses(tmp_iape.getNumAddresses());
					updateObject(range);
					m_dataChanged = true;
					break;
				}
			}
		}

		public void modelObjectDeleted( RepositoryEvent evt, StorableObject obj )
		{
			if( !( obj instanceof IpAddressPoolEntry ) )
				return;

			tmp_iape = (IpAddressPoolEntry)obj;
			if ((tmp_iape.getIpAddressPool()) != m_pool)
				return;

			// Remove from address range set
			Iterator it = m_addrset.iterator();
			while (it.hasNext())
			{
				CmAddressRange range = (CmAddressRange)it.next();
				// The match is by entry identity; the row is removed and the range leaves the set
				// through the iterator, so the walk stays valid.
				if (range.getIpAddrPoolEntry() == obj)
				{
					m_dataChanged = true;
					removeObject(range);
					it.remove();
					break;
				}
			}
		}
		private IpAddressPool tpool;
		private IpAddressPoolEntry tmp_iape;
	}
}
