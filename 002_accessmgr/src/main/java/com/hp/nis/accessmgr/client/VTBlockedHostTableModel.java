/*
 * Backs a table of blocked hosts with four columns: device IP, blocked source IP, VLAN ID and an
 * unblock flag. Rows start with the flag off, and only the flag column is editable. getRow turns a
 * flagged row back into a VTBlockedHostInfo and returns null for unflagged rows. Headers are read
 * from the VTConfigDialog resource bundle when the class loads.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.accessmgr.common.VTBlockedHostInfo;
import com.hp.nis.util.SortableTableModel;
import com.hp.phluid.Resource;

import java.util.ArrayList;

/**
 * Table model for the Blocked host table on the VT config panel.
 */
public class VTBlockedHostTableModel
    extends SortableTableModel
{
	private static final long serialVersionUID = 0L;

	private static final Resource m_res = new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
    private final static String HEADERS[] =
    { 
      m_res.getString("vtblockCol_Device"), 
      m_res.getString("vtblockCol_SrcIP"), 
      m_res.getString("vtblockCol_VlanID"),
      m_res.getString("vtblockCol_Unblock")
    };

    /**
     * Per-column classes returned by getColumnClass. Boolean in the flag column lets a standard
     * JTable show it as a check box, and Integer right-aligns the VLAN ID.
     */
    private Class columnTypes[] = new Class [] {
                    java.lang.String.class,
                    java.lang.String.class,
                    java.lang.Integer.class,
                    java.lang.Boolean.class
                };

    public static final int COL_DEVICE = 0; ///< column containing the device IP address
    public static final int COL_SRC_IP = 1; ///< column containing the blocked source IP address
    public static final int COL_VLAN_ID = 2; ///< column containing the VLAN ID
    public static final int COL_UNBLOCK_STATUS = 3; ///< column containing the unblock flag
    public static final int NUM_COLS = 4;

    public VTBlockedHostTableModel() { 
        super();

        setHeaders(HEADERS);
        // Starts sorted on the device column.
        sort(COL_DEVICE, true);
    }

    public void addRows(ArrayList<VTBlockedHostInfo> list)
    {
        ArrayList<BlockedHostRow> rows = new ArrayList<BlockedHostRow>(list.size());
        for (int i = 0; i < list.size(); i++) {
             
    	    VTBlockedHostInfo vtblockhostInfo = list.get(i);
            // Every new row starts with the unblock flag off.
            rows.add(new BlockedHostRow(vtblockhostInfo.getIPaddr(), vtblockhostInfo.getblockIPaddr(), vtblockhostInfo.getVlanId(), false));
        }
        super.addRows(rows, false);
    }

    /**
     * Returns the first row whose device IP and blocked IP both match, ignoring case, so "A"
     * matches "a"; returns -1 when none matches. Both arguments must be non-null, since
     * equalsIgnoreCase is called on them.
     */
    public int findRow(String devip, String blockip) {
        for (int i=0; i<super.getRowCount(); i++) {
        BlockedHostRow blockHostRow = (BlockedHostRow) super.getRowAt(i);
            if ((devip.equalsIgnoreCase(blockHostRow.getDevIP()) && blockip.equalsIgnoreCase(blockHostRow.getBlockIP())))
                return (i);
        }
        return (-1);
    }
    /**
     * get the blocked host info for a given row if it is marked for unblocking.
     * @param row row int
     * @return VTBlockedHostInfo object, or null if the row is not marked
     */
    public VTBlockedHostInfo getRow(int row){
	VTBlockedHostInfo vtblockedhostInfo = null;
        BlockedHostRow blockedHostRow = (BlockedHostRow) super.getRowAt(row);
	  // The stored Boolean is unboxed here; every row holds one, because the constructor and
	  // setRow both set it.
	  if(blockedHostRow.getBlockStatus()){
           vtblockedhostInfo = new VTBlockedHostInfo(blockedHostRow.getDevIP(), blockedHostRow.getBlockIP(), blockedHostRow.getVlanID().intValue(), 4);
        return vtblockedhostInfo;
	  }
	return vtblockedhostInfo;
    }


    public void setRow(int row, boolean blockstatus) {
        BlockedHostRow blockedHostRow = (BlockedHostRow) super.getRowAt(row);
        // Firing an update for the flag cell only makes the table repaint that check box.
        blockedHostRow.setBlockStatus(new Boolean(blockstatus));
        fireTableCellUpdated(row, COL_UNBLOCK_STATUS);
    }

    /**
     * columnIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int columnIndex) {
        return columnTypes [columnIndex];
    }

    /**
     * Device, source IP and VLAN ID are read-only in the table.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == COL_UNBLOCK_STATUS)
           return true;
        else
           return false;
    }

    class BlockedHostRow
        extends SortableTableModel.TableRow
    {

        public BlockedHostRow(String dev_ip, String src_ip, int vlanid, boolean blockstatus) {
            super();
            cols = new Object[NUM_COLS];
            cols[COL_DEVICE] = dev_ip;
            cols[COL_SRC_IP] = src_ip;
	    cols[COL_VLAN_ID] = new Integer(vlanid);
            cols[COL_UNBLOCK_STATUS] = new Boolean(blockstatus);
        }

        public String getDevIP() { return ((String) cols[COL_DEVICE]); }
        public String getBlockIP() { return ((String) cols[COL_SRC_IP]); }
        public Integer getVlanID() { return ((Integer) cols[COL_VLAN_ID]); }
        public Boolean getBlockStatus() { return ((Boolean) cols[COL_UNBLOCK_STATUS]); }
        public void setBlockStatus(Boolean block) { cols[COL_UNBLOCK_STATUS] = block; }
    }
}
