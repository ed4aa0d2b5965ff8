package com.hp.nis.devmgr.client;

import com.hp.nis.devmgr.common.CommName;
import com.hp.nis.devmgr.common.DevMgrUtils;
import com.hp.nis.devmgr.server.DM_Interface;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.model.InterconnectDevice;
import com.hp.phluid.Resource;

import java.awt.Frame;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Community name table for one or more devices; m_allDevs selects both the row limit and the
 * dialog variant.
 */
public class PolicyCommNamesPanel extends BasePolicyMgrPanel  {
    /** The owner of the panel.  */
    private Frame m_frame = null; //used for setting the location of dialogs
    private Window m_parentDialog;

    private static final int IS_MANAGER_COLUMN = 0;
    private static final int COMM_NAME_COLUMN = 1;
    private static final int READ_VIEW_COLUMN = 2;
    private static final int WRITE_VIEW_COLUMN = 3;

    private CommNamePanelListenerInf m_intf;

    /**
     * WAN devices among the selection, passed to the add and modify dialogs.
     */
    Vector m_wanDev = new Vector();
    /**
     * Device class: -1 mixed or not checked, 1 all wireless security interfaces, 2 all WAN, 3 all
     * Colubris.
     */
    int    m_allDevs = -1;

    boolean                      m_colubris = false;

    public PolicyCommNamesPanel(Window parent, boolean showToolbar, CommNamePanelListenerInf intf) {
        // This constructor leaves m_allDevs at -1, so addObject applies the five-row limit.
        super(new BasePolicyMgrTableModel(BasePolicyMgrTableModel.CommNameTableRow.class), null, null, showToolbar);
        enableDefaultButtons();
        m_parentDialog = parent;
        m_intf = intf;
    }

    public PolicyCommNamesPanel(InterconnectDevice [] devs ,
                                DM_Interface devMgr,
                                Frame frame,
                                boolean showToolbar,
                                CommNamePanelListenerInf intf
                                ) {
        super(new BasePolicyMgrTableModel(BasePolicyMgrTableModel.CommNameTableRow.class), null, frame, showToolbar);
        enableDefaultButtons();
        m_frame = frame;
        m_intf = intf;
        
        InterconnectDevice ic = null;
	int count = 0;
        int colubriscount = 0 ;
        // Classification only runs for exactly one device; with several, m_allDevs stays -1 and
        // the buttons stay enabled.
        if(devs.length == 1 ) {
            try {
                // count the wireless security interfaces and Colubris devices
                // among the selected devices
                for(int i = 0; i < devs.length ; i++) {
		   ic = devs[i];
                    if(devMgr.isWirelessSecurityIF(ic.getDbid())) {
                        count++;
                    }
                }
                
                // Runs inside the same try, so a RemoteException from the first loop also skips
                // this count.
                for(int i = 0; i < devs.length ; i++) {
                    ic = devs[i];
                    if(DevMgrUtils.isColubrisDev(ic)) {
                        colubriscount++;
                    }
                }
            }
            catch(RemoteException e) {
                e.printStackTrace();
                DM_ClientComp.trace(1,"DeviceManagerClient::Exception while checking is wirelessSecurityif" +e.getMessage());
            }
           

            // If the remote check failed, count may be too low, and the device then falls through
            // to the WAN check.
            if(count == devs.length) {
                m_allDevs = AddIPDialog.ALL_WL_DEVS;
            }
            else {
                // check if all devs are wan ;
                for(int i = 0 ; i < devs.length; i++) {
                  if(DevMgrUtils.isWanDev(devs[i])) {
                      m_wanDev.add(devs[i]);
                  }
                }
                if(m_wanDev.size() == devs.length) {
                   m_allDevs = AddIPDialog.ALL_WAN_DEVS;
                }
            }
            // Checked last, so a Colubris result overrides 1 or 2.
            if(colubriscount == devs.length ) {
                m_allDevs = AddIPDialog.ALL_COLUBRIS_DEVS;
                m_colubris = true ;
            }
            // Add and delete are both disabled for wireless controller and Minerva devices;
            // Colubris only loses delete.
            if (DevMgrUtils.isWirelessCtnrlDev(devs[0]) || DevMgrUtils.isMinerva(devs[0])) {
                disableAddbuttons();
                disableDelbuttons();
            }
            if(DevMgrUtils.isColubrisDev(devs[0])) {
              disableDelbuttons();
            }
        }
    }

    /**
     * The resource bundle associated with this panel.
     */
    public Resource getResource(){
        return new Resource("com.hp.nis.devmgr.client.resource.PolicyCommNamesPanel");
    }

    protected void addObject() {

        // Wireless security interfaces and Colubris devices allow at most
        // two community names
        if((m_allDevs == AddIPDialog.ALL_WL_DEVS) || (m_allDevs == AddIPDialog.ALL_COLUBRIS_DEVS)) {
           if(tableModel.getRowCount() >= 2) {
               JOptionPane.showMessageDialog(m_appWindow,
                "Maximum Community Names have been reached", "Error",
                JOptionPane.ERROR_MESSAGE);
              return;
           }
        } // end of wireless check
        else { // case of different comm names
            if(tableModel.getRowCount() >= 5) {
                JOptionPane.showMessageDialog(m_appWindow,
                "Maximum Community Names have been reached", "Error",
                JOptionPane.ERROR_MESSAGE);
                return;
            } // end of >=5 check
        }

        // The dialog receives the WAN list and the device class so it can restrict its input to
        // them.
        AddCommNameDialog addDialog = new AddCommNameDialog(m_frame, true, m_wanDev,m_allDevs);
        addDialog.setCurrentCommNames(getTableModel().getObjects());

        // Just center it out properly on the device manager tab
        addDialog.setLocation(GuiUtils.windowCenter(
            m_parentDialog == null ? m_frame : m_parentDialog,
            addDialog.getWidth(),
            addDialog.getHeight()));

        addDialog.show();
        if (!addDialog.canceled()) {
            CommName cn = (CommName)addDialog.getInput();
            doAdd(cn);
        }
    }

    /**
     * Returns the first row marked as the desired manager, or -1 if no row is marked.
     */
    public int getCurrentManagerIndex() {
        Vector comms = tableModel.getObjects();
        for (int i=0; i < comms.size(); i++) {
            CommName cn = (CommName)comms.get(i);
            if (cn.getIsDesiredManagerName()) {
                return i;
            }
        }
        return -1;
    }
    
    public void deSelectMgr() {
        Vector tempComms = tableModel.getObjects();
        for (int i = 0; i < tempComms.size(); i++) {
            CommName currentComm = (CommName) tempComms.get(i);
            if (currentComm.getIsDesiredManagerName()) {
              currentComm.setIsDesiredManagerName(false);
            }
        }
        // The flags are cleared on the stored objects themselves; clearAndSet then makes the table
        // redraw.
        tableModel.clearAndSet(tempComms);
    }

    public CommName getManagerCommName() {
        int index;
        CommName ret = null;

        index = getCurrentManagerIndex();
        if (index != -1) {
            ret = (CommName)tableModel.getObjects().get(index);
        }

        return ret;
    }

    protected void selectAsManager() {

        CommName input = null;
        CommName target = null;
        boolean found = false;

        Vector newComms = new Vector();

        int currentManager = getCurrentManagerIndex();

        // Runs also when nothing is selected if no manager is set yet, then defaulting to the
        // first row.
        if ((m_table.getSelectedRowCount() == 1) || (currentManager == -1)) {

            int index = m_table.getSelectedRow();
            // getSelectedRow returns -1 with no selection; row 0 is used then, and it throws on an
            // empty table.
            if (index == -1) index = 0;

            // Get the objects in our table
            Vector tempComms = tableModel.getObjects();


            // Get the name of the comm that corresponds to the current index
            // in the selected row
            String comm = (String)tableModel.getValueAt(index,COMM_NAME_COLUMN);
            String readAccess = (String)tableModel.getValueAt(index,READ_VIEW_COLUMN);
            String writeAccess = (String)tableModel.getValueAt(index,WRITE_VIEW_COLUMN);
            // Only a name whose read and write views give access value 5 may become the manager;
            // otherwise an error is shown and nothing changes.
            if ((CommName.getWriteAccessInt(readAccess,writeAccess) != 5L)){

                JOptionPane.showMessageDialog(m_appWindow,
                    DM_ClientComp.res.getString("unres_mgmt_warning"),
                    DM_ClientComp.res.getString("operator_warning_title"),
                    JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Rows are rebuilt as new CommName objects with the flag off, except the matched one,
            // so at most one name per distinct name is marked.
            for(int i = 0 ; i < tempComms.size(); i++) {
                CommName currentComm = (CommName) tempComms.get(i);
                // we found the row that we "want" to use as the manager
                // mark it as selected, and as the new manager
                if (currentComm.getName().equals(comm)) {
                    CommName newCommName = new CommName(currentComm.getName(),
                        currentComm.getReadView(), currentComm.getWriteView());
                    // set the manager to be the new write Community Name
                    if(!currentComm.getIsDesiredManagerName()){
                       newCommName.setIsDesiredManagerName(!currentComm.getIsDesiredManagerName());
                       newComms.add(newCommName);
                    } else {
                        newComms.add(currentComm);
                    }
                } else {
                    CommName newCommName = new CommName(currentComm.getName(),
                        currentComm.getReadView(), currentComm.getWriteView());
                    newCommName.setIsDesiredManagerName(false);
                    newComms.add(newCommName);
                }
            }
            // A new Vector replaces the model contents, so the old objects are no longer shown.
            tableModel.clearAndSet(newComms);

            if (m_intf != null) {
                m_intf.CommNameManagerSelected();
            }
        }
    }

    /**
     * Marks the rows with the given name as manager and clears all others, with no access check;
     * used after add and modify.
     */
    protected void selectAsManager(String comm) {
        boolean found = false;
        Vector newComms = new Vector();
        Vector tempComms = tableModel.getObjects();

        for(int i = 0 ; i < tempComms.size(); i++) {
            CommName currentComm = (CommName) tempComms.get(i);
            // we found the row that we "want" to use as the manager
            // mark it as selected, and as the new manager
            if (currentComm.getName().equals(comm)) {
                CommName newCommName = new CommName(currentComm.getName(),
                    currentComm.getReadView(), currentComm.getWriteView());
                // set the manager to be the new write Community Name
                if(!currentComm.getIsDesiredManagerName()){
                   newCommName.setIsDesiredManagerName(!currentComm.getIsDesiredManagerName());
                   newComms.add(newCommName);
                } else {
                    newComms.add(currentComm);
                }
            } else {
                CommName newCommName = new CommName(currentComm.getName(),
                    currentComm.getReadView(), currentComm.getWriteView());
                newCommName.setIsDesiredManagerName(false);
                newComms.add(newCommName);
            }
        }

        tableModel.clearAndSet(newComms);

        if (m_intf != null) {
            m_intf.CommNameManagerSelected();
        }
    }

    public void setManager(InterconnectDevice ic) {

        // If we get a snmpv2 or snmpv1 manager..we set the current manager
        Vector tempComms = tableModel.getObjects();
        // Only SNMP versions 1 and 2 use community names, so only then is the device write
        // community marked.
        if ((ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 2) ||
            (ic.getDeviceSecurityInfo().getManagementSnmpVersion() == 1)) {
            for (int i=0; i < tempComms.size(); i++) {
                CommName cn = (CommName)tempComms.get(i);
                if (cn.getName().equals(ic.getDeviceSecurityInfo().
                    getWriteCommunityName())) {
                    cn.setIsDesiredManagerName(true);
                    // Only the first matching name is marked; any flags already set are not
                    // cleared here.
                    break;
                }
            }
        }

        // Finally redraw the table
        tableModel.clearAndSet(tempComms);
    }

    protected void modifyObject(){
        CommName input = null;
        CommName target = null;
        CommName duplicate = null;
        boolean found = false;
        boolean redraw = true;

        if (m_table.getSelectedRowCount()==1) {

            // Get the index of the current selected row
            int index = m_table.getSelectedRow();

            // Get a handle to the table, and start a iterator to go through
            // the objects in our table
            Vector tempComms = tableModel.getObjects();
            // The row is found by name and not by index, because the table order may differ from
            // the stored Vector.
            ListIterator l = tempComms.listIterator();

            // Get the name of the comm that corresponds to the current index
            // in the selected row
            String comm = (String)tableModel.getValueAt(index,COMM_NAME_COLUMN);

            // There isn't an easy way to get the CommName instance corresponding
            // to the selected row, so we have to do a linear seach comparing the
            // CommName instance's name with the one from the table
            while ((l.hasNext())&&(!found)) {
                target = (CommName)l.next();
                if (target.getName().equals(comm)) found = true;
            }

            if (found) {

                //reset found to false
                found = false;
                ModifyCommNameDialog modifyDialog =new ModifyCommNameDialog(
                    m_appWindow,
                    null,
                    true, m_wanDev, m_allDevs);

                modifyDialog.setCurrentCommNames(getTableModel().getObjects());

                // Just center it out properly on the device manager tab
                modifyDialog.setLocation(GuiUtils.windowCenter(
                    m_parentDialog == null ? m_frame : m_parentDialog,
                    modifyDialog.getWidth(),
                    modifyDialog.getHeight()));

                modifyDialog.setCurrentCommName(target);
                modifyDialog.show();

                if (!modifyDialog.canceled())
                {
                    input = (CommName)modifyDialog.getInput();
                    // Check whether the user marked our selected one as the
                    // new manager during the modify
                    // this will take care of that
                    input.setIsDesiredManagerName(modifyDialog.isDefault());
                    doModify(target,input,index);
                }
            }
        }
    }

    protected void doAdd(CommName obj) {

        tableModel.addObject(obj);
        enableDefaultButtons();

        // Nothing is checked for a duplicate here; the dialog got the current names to do that.
        CommName comm = obj;
        if (comm.getIsDesiredManagerName()) {
            selectAsManager(comm.getName());
        }
    }

    protected void doModify(CommName oldComm, CommName newComm, int rowIndex){

        int[] rows = new int[1];
        rows[0]=rowIndex;
        Vector objects = tableModel.getObjects();
        // The new row is added at the end instead of at rowIndex, so an edit moves the row to the
        // bottom.
        if (objects.contains(oldComm)){
            tableModel.removeRows(rows);
            tableModel.addObject(newComm);
            if (newComm.getIsDesiredManagerName()) {
                selectAsManager(newComm.getName());
            }
        }
    }

    protected void doRemove(int[] selectedRows){
        tableModel.removeRows(selectedRows);
        enableDefaultButtons();
    }
}
