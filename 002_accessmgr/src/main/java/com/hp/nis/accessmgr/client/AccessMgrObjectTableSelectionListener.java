/*
 * Enables or disables the first access manager toolbar tool when the selection in an object table
 * changes, but only when the table's navigation object is an interconnect device group or an
 * interconnect group. The tool is on only when rows are selected, the listener was built as
 * compliant, and AccessMgrClientComponent.canGetDeviceAccessAttributes() returns true. The
 * selected objects are also printed to standard output.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.gui.ObjectTableNavObject;
import com.hp.nis.gui.ObjectTableSelectionListenerIF;
import com.hp.nis.tree.IcDeviceGroupNavObject;
import com.hp.nis.tree.InterconnectGroupNavObject;

public class AccessMgrObjectTableSelectionListener implements ObjectTableSelectionListenerIF

{
    private AccessMgrToolbarFactory m_accessMgrButtons;
    /**
     * Overwritten by the constructor; false keeps the tool disabled whatever the selection.
     */
    private boolean m_compliant = true;

    public AccessMgrObjectTableSelectionListener(AccessMgrToolbarFactory amgrB, boolean comp)
    {
        m_accessMgrButtons = amgrB;
        m_compliant = comp;
    }

    public void selectionChanged(ObjectTableNavObject no,
            int cloneID, int num)
    {
        // num is the selection count. For example, num 0 gives false, so clearing the selection
        // disables the tool even for a compliant listener.
        boolean bOn = num > 0 && m_compliant;

        if (no instanceof IcDeviceGroupNavObject)
        {
            IcDeviceGroupNavObject icno = (IcDeviceGroupNavObject) no;
            // Index 0 matches AccessMgrToolbarFactory.SCAN_SECURITY_IDX.
            m_accessMgrButtons.enableTool(0, no, cloneID, bOn &&
                    AccessMgrClientComponent.canGetDeviceAccessAttributes());
            System.out.println("1IcDeviceGroupNavObject-selectionChanged - AccessMgrObjectTableSelectionListener");
            Object[] objs = no.getSelectedObjects(cloneID);
            System.out.println("AccessMgrObjectTableSelectionListener objs = " + objs.toString());
        }
        
        // Not an else-if, so both branches are tested independently.
        if (no instanceof InterconnectGroupNavObject)
        {
            InterconnectGroupNavObject icgno = (InterconnectGroupNavObject) no;
            m_accessMgrButtons.enableTool(0, no, cloneID, bOn &&
                    AccessMgrClientComponent.canGetDeviceAccessAttributes());
            System.out.println("2IcDeviceGroupNavObject-selectionChanged - AccessMgrObjectTableSelectionListener");
            Object[] objs = no.getSelectedObjects(cloneID);
            System.out.println("AccessMgrObjectTableSelectionListener objs = " + objs.toString());
        }
    }
}
