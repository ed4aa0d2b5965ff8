package com.hp.nis.accessmgr.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.nis.accessmgr.common.Log;
import com.hp.nis.accessmgr.common.VTConstant;
import com.hp.nis.model.Port;

import java.util.Comparator;

/**
 *
 * A node representing a single port.
 */
public class VTPortNode extends VTNode implements Comparator, Comparable
{
        // port model object
        private Port m_portobj;

        // friendly name used or just name depends on params
        private String m_dispname;

        // port number so it has a stable "index" value
        private int m_pnum;

    private static final String NO_DATA = new String("No Data");

    private static final String NO_PORTCFG = new String("unconfigured");

    // the last time the info on port is detected
    private String m_last_time_detected;

    // last time the info user set is updated to db
    private String m_last_time_updated;

    /**
     * Create a new port leaf node for the given port.
     * @param     dbport  The port to be displayed
     * @param     parent  The parent, to which the port refers to get the device info it needs,
     *                    so that the device's info is not copied into every port
     */

    public VTPortNode(VTDeviceNode parent, Port dbport)
    {
        m_name        = dbport.getPortName();
        
        m_parent = parent;
        m_children = new VTNode[0];

        m_portobj = dbport;
        // ifIndex is the stable key for sorting and is the fallback name when a port has none.
        m_pnum = dbport.getIfIndex();

        if (dbport.getVtLastTimeDetected() == null)
        {
            m_last_time_detected = new String("unknown");
        }
        else
        {
            m_last_time_detected = dbport.getVtLastTimeDetected();
        }

        if (dbport.getVtLastTimeUpdated() == null)
        {
            m_last_time_updated = new String("unknown");
        }
        else
        {
            m_last_time_updated = dbport.getVtLastTimeUpdated();
        }

        m_oldvtaction = new Integer((dbport.getVtAction()));
        m_vtaction = new Integer(dbport.getVtAction());
        String pstr = String.valueOf(m_pnum);

        // set the ports name (for use in searches and comparisons)
        // we need the index (never null) because not every new port
        // will have a name.

        if (m_name.length() == 0)
        {
                // A nameless port is named by its ifIndex, for example "12", so the name used for
                // searches is never empty.
                m_name = String.valueOf(m_pnum);
        }

        // now handle the display name. If using friendly names
        // fall back to the port name when no friendly name is set.
        if (parent.getUseFriendlyNames())
        {
            m_dispname = dbport.getPortFriendlyName();

            if ((m_dispname == null) || (m_dispname.length() == 0))
            {
                m_dispname = m_name;
            }
        }
        else
        {
                m_dispname = m_name;
        }
    }

    //
    //  Compare to methods.
    //

    /**
     * Compare two port numbers
     */
    public int compareTo(Object obj)
    {
        VTPortNode pnode = (VTPortNode) obj;

        // These come out of ifIndex records inside the MIB, so they are surely unsigned.
        // I believe integers may not be the right type.
        int pn1 = pnode.m_portobj.getIfIndex();
        int pn2 = m_portobj.getIfIndex();

        // This is the reverse of compare, so Arrays.sort puts ports in descending ifIndex order.
        // For ifIndex 3 and 5, compareTo gives -2 on the node with 3 when passed the node with 5
        // and the result is reversed. The subtraction assumes the values differ by less than the
        // int range.
        return pn2 - pn1;
    }

    public int compare(Object o1, Object o2)
    {
        VTPortNode pnode1 = (VTPortNode) o1;
        VTPortNode pnode2 = (VTPortNode) o2;

        // These come out of ifIndex records inside the MIB, so they are surely unsigned.
        // I believe integers may not be the right type.
        int pn1 = pnode1.m_portobj.getIfIndex();
        int pn2 = pnode2.m_portobj.getIfIndex();

        // Ascending order by ifIndex, the opposite of compareTo.
        return pn1-pn2;
    }

    public boolean equals(Object obj)
    {
        return this == obj;
    }
    /**
     * Returns whether this is a leaf or not.
     */

    public boolean isLeaf()
    {
        return true;
    }

    /**
     * Get my name when needed.
     */

    public String toString()
    {

        if(m_parent == null)
        {
            return "";
        }
        // In the tree's name column, ports show their device's name. The port's own name appears
        // only in the port column.
        return m_parent.getName();
    }

    /**
     * Get possible ip address of this node.
     */

    public String getIP()
    {

        if(m_parent == null)
                return "";

        // use the corresponding device node ip address
        return m_parent.getIP();
    }

    /**
     * Get my name when needed.
     */

    public String getName()
    {

        if(m_parent == null)
            return "";

        // set name to the corresponding device node name for use in the table
        return m_parent.getName();
    }

    public void setName(String name)
    {
    }

    /**
     * Get my display name.
     */

    public String getPort()
    {
            return m_dispname;
    }

    /**
     * Set my name from the display name
     */

    // we don't use the name here (name apparently used for table sort)

    public void setPort(String pname)
    {
         // pname is ignored. This only copies the display name into m_name.
         m_name = m_dispname;
    }

    /**
     * Get an "instance" of the model object for this node.
     * The port is reloaded from the database on each call.
     */

    public StorableObject getModelObj()
    {
            Dbid dbid = m_portobj.getDbid();   // get dbid
        // Every call replaces the cached port with a fresh database load, so the field afterwards
        // points to a different object.
        m_portobj = (Port)Port.load(dbid);

        return m_portobj;
    }

    /**
     * Set VT Action (user changes in the table) to node (E.g. a port)
     */

    public void setVTAction(int vtaction)
    {
        m_vtaction = new Integer(vtaction);
    }

    /**
     * Set timestamp (from model) to the node  which is last time information is VT confirmed fron the device
     */

    public void setLastTimeDetected(String timestamp)
    {
        m_last_time_detected = timestamp;
    }

    /**
     * Set timestamp (from model) to the node  which is last time information is VT updated
     */

    public void setLastTimeUpdated(String timestamp)
    {
        m_last_time_updated = timestamp;
    }

    /**
     * get VT action
     */

    public int getVTAction()
    {
        return m_vtaction;
    }

    /**
     * Get timestamp of the last time information is VT confirmed fron the device
     */

    public String getLastTimeDetected()
    {
        return m_last_time_detected;
    }

    /**
     * Get timestamp of the last time information is VT updated
     */

    public String getLastTimeUpdated()
    {
        return m_last_time_updated;
    }

    /**
     * Nothing is saved by the port node.
     */

    public boolean saveChangesToModel(boolean ignoreChanges)
    {
        return false;
    }

    /**
     * Clear the changes of this port node.
     */
     
    public void updateFromModel()
    {
        clearChanged();
    }
    
    /**
     * Compare the selected vt action with the one stored in the model,
     * treating an unknown action (-1) as 2.
     */
    public boolean isNodeChanged()
    {
        Dbid dbid = m_portobj.getDbid();
        Port portobj = (Port)Port.load(dbid);
        // The stored action is reloaded from the database each time, not taken from the value
        // captured when the node was built.
        m_oldvtaction = new Integer(portobj.getVtAction());

        if(m_oldvtaction.intValue() == -1)
        {
            m_oldvtaction = VTConstant.VT_NOT_CONFIGURED;
        }

        if (m_vtaction.intValue() == -1)
        {
            // Mapping the current selection to 2 as well changes m_vtaction for good, so later
            // reads of the action return 2, not -1.
            m_vtaction = VTConstant.VT_NOT_CONFIGURED;
        }

        Log.warn("\t"+getPort()+ "--->");
        Log.warn("\t\t selected vtaction = "+m_vtaction.intValue()+"\n");
        Log.warn("\t\t Model's vtaction = "+m_oldvtaction.intValue()+"\n");

        // Both sides have had -1 mapped to 2, so an unknown value in either place counts as equal
        // to 2.
        if (m_vtaction.intValue() == m_oldvtaction.intValue())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
