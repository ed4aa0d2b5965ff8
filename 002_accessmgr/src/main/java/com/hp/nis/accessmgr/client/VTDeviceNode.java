package com.hp.nis.accessmgr.client;

import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.model.Port;
import com.hp.nis.model.Trunk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a single device and its ports for the interconnect tree.
 * The port nodes refer to this node for the device information, so
 * that the port records do not take up too much memory on the client.
 */

public class VTDeviceNode extends VTNode
{
    // the InterconnectDevice model object

    private InterconnectDevice  m_icmodel_obj = null;
    private boolean             m_bUseFriendlyNames;

    // the total changes for all children (indices).
    int m_portChanges = 0;

    private VTDeviceNode()
    {
    }

    /**
     * Create a new VTDeviceNode from the given interconnectdevice.
     *
     * @param     parent Parent of the node (root). 
     * @param     icdev a real Interconnect device which we create from the model
     *            and create subnodes from it.
     * @param     permittedIfTypes list of permitted ifTypes to be displayed
     */
     
    public VTDeviceNode(VTNode parent, InterconnectDevice icdev, HashSet permittedIfTypes, VTIcDevInfo dinfo, boolean useFriendlyNames)
    {
        Port aPort = null;

        m_icmodel_obj = icdev;
        m_parent = parent;
        // The device name is always the friendly name, whatever useFriendlyNames says. That flag
        // only affects port display names.
        m_name = icdev.getFriendlyName();
        m_ip = icdev.getIpAddress();
        m_bUseFriendlyNames = useFriendlyNames;
        
        // Create the list sized for all ports of the device,
        // assuming ALL interface types are permitted
        
        Vector pv = new Vector(icdev.loadPorts().size());
       
        // This should populate vector and use a count
        // to figure out how big this array should be.
        //
        // Note: ONLY physical ports without a trunk or mesh are displayed,
        // plus the trunk ports themselves.
        //

        int idx = 0;

        // A port is shown only if it is physical, has a name, has a permitted ifType, and belongs
        // to no trunk or mesh. A null permittedIfTypes drops every physical port.
        for (Iterator physicalPortList = icdev.getPhysicalPorts().iterator(); physicalPortList.hasNext();)
        {
            // idx counts every port looked at, shown or not, and nothing reads it afterwards.
            idx++;
            aPort = (Port) physicalPortList.next();

            // skip ports without a name
            if (aPort.getPortName().length() == 0) continue;

            // skip non-permitted ports
            if (permittedIfTypes == null || ! permittedIfTypes.contains(aPort.getIfType())) continue;

            if (aPort.getTrunk() != null) continue; // skip trunked ports
            if (aPort.getMesh() != null)
                continue; // skip meshed ports
            else
                pv.add(new VTPortNode(this, aPort));
        } 

        // Trunk ports are added without the ifType filter. Their only requirement is a non-empty
        // name.
        Iterator trunkPortList = icdev.loadTrunks().iterator();
        while (trunkPortList.hasNext())
        {
            idx++;
            Trunk trunk = (Trunk) trunkPortList.next();
            aPort =trunk.getTrunkPort();
            if (aPort.getPortName().length() == 0) continue;
            pv.add(new VTPortNode(this, aPort));

        }

        VTPortNode[] ports = new VTPortNode[pv.size()];

        // With no ports, an empty array stays in place, so getChildCount returns 0 and the device
        // is left out of the tree model.
        if (pv.size() != 0)
        {

            // Draw this vector into an array and trim the array.
            pv.trimToSize();
            pv.toArray(ports);
            // this has to be sorted
            Arrays.sort(ports);
        }
        // ports will be empty if no ports in device.
        m_children = ports;
    }

    protected boolean getUseFriendlyNames()
    {
        return m_bUseFriendlyNames;
    }

    /**
     * This method determines if a port is part of a trunk
     */

    private boolean isPartOfTrunk(Port aPort)
    {
        Trunk trunk = aPort.getTrunk();
        
        if (trunk == null)
        {
              return false;
        }

        return true;

    }


    /**
     * See if a particular device is the same as the device node in this tree node
     * Compares InterconnectDevices by direct == compare.
     * Whether only one instance of the device is allowed is dependent on whether
     * the device model is singleton (as it should be).
     * If the devices are the same, the given device is not added to this table.
     */
     
    public boolean isMatchingDev(InterconnectDevice icdev)
    {
        // This is an identity check, so two separate model objects for the same device are not
        // treated as duplicates.
        if (icdev == m_icmodel_obj) return true;
        return false;
    }
    
    /**
     * Get the model object corresponding to this node.
     */

    public StorableObject getModelObj()
    {
        return m_icmodel_obj;
    }

    /**
     * Test if the ports in this device have changed.
     *
     * @return true if change(s) have been made.
     */
     
    public boolean portsChanged()
    {
        return m_portChanges > 0;
    }

    /**
     * Save IC VT data to database, does not need to do anything,
     * since the IC node data is not changed
     * only need to save each port data
     */

    public boolean saveChangesToModel(boolean ignoreChanges)
    {
        // Always returns true, since the device node itself holds no data to save.
        return true;
    }

    /**
     * Iterate through all ports, updating them from the model and
     * clearing the changes.
     */
    public void updateFromModel()
    {
        VTPortNode [] ports = (VTPortNode []) getChildren();

        for(int j = 0; j < ports.length; j++)
        {
             ports[j].updateFromModel();
        }

        // Ports are refreshed before the device's own changes are cleared. clearChanged clears the
        // ports again as part of the device.
        clearChanged();
    }

    /**
     * Get VT action
     */
     
    public int getVTAction()
    {
        // m_vtaction is set by VTNode's constructors only. This constructor does not call them, so
        // unless setVTAction has run, m_vtaction is null and this throws NullPointerException.
        return m_vtaction.intValue();
    }

    /**
     * Set VT action
     */
     
    public void setVTAction(int vtaction)
    {
      m_vtaction = new Integer(vtaction);
    }

    /**
     * this method returns whether this node is changed
     */

    public boolean isNodeChanged()
    {
        return super.isNodeChanged();
    }
}
