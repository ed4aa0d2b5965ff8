package com.hp.nis.accessmgr.client;

import com.hp.nis.accessmgr.common.VTIcDevInfo;
import com.hp.nis.model.InterconnectDevice;
import com.hp.nis.tree.ClientDevMap;
import com.hp.nis.tree.TreeComponent;
import com.hp.phluid.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Tree table model for the VT configuration dialog.
 * Only an interconnect device with at least one displayable port is
 * included in this tree.
 *
 * List of devices can be dynamically added to this tree model.
 * Device data (IP addresses and device names) is populated from
 * the model device.
 *
 * See the java doc under "VTAbstractTreeTableModel" for how this tree 
 * model works. 
 */
 
public class VTDevPortConfigTableModel extends VTAbstractTreeTableModel
                                           implements VTTreeTableModel
{
    // device map used to look up device capabilities
    public static final ClientDevMap cDevMap = TreeComponent.getClientDevMap();

    private static final Resource m_res =
             new Resource("com.hp.nis.accessmgr.client.resource.VTConfigDialog");
    //List of model devices during construction
    // of the model.
    //
    private InterconnectDevice[] m_icdevs;

    // List of column headers in the tree table
    private static final String COLHEADERS[] = { new String(m_res.getString("vtconfigCol_Device")),
                                                 new String(m_res.getString("vtconfigCol_Port")),
                                                 new String(m_res.getString("vtconfigCol_Action")),
                                                 new String(m_res.getString("vtconfigCol_LTD"))
                                                };

    // class of each column in the tree table
    protected static Class cTypes[] = {
                                       VTTreeTableModel.class,
                                       java.lang.String.class,
                                       java.lang.String.class,
                                       java.lang.String.class
                                      };

    // Maximum amount of columns in the table.
    public static final int MAXCOLS = 4;
    // Minimum columns in the table (for this impl will be fixed)
    public static final int MINCOLS = 4;

    // column resource index
    public static final int IDX_NAME  = 0;
    public static final int IDX_PORT  = 1;
    public static final int IDX_VT_ACTION = 2;
    public static final int IDX_LAST_TIME_DETECTED = 3;

    // Number of columns currently displayed in the table.
    private int m_ncolumns;
    // list of if types that are permitted I.E. to be shown
    private HashSet permittedIfTypes = null;

    // for time stamp for now
    public static Hashtable ipTimeTbl = new Hashtable(257);
    // cache of device info per interconnect device
    public static Hashtable icdevTbl = new Hashtable(257);
    
    /**
     * Create the initial tree model.
     * The devices are added to the tree asynchronously by a daemon thread.
     *
     * @param icdevs     The set of InterconnectDevice models to be displayed.
     *
     * @param rootName   The name to be displayed for the root node.
     */
     
    public VTDevPortConfigTableModel(InterconnectDevice[] icdevs, String rootName)
    {
        m_root = new VTRootNode(this, rootName);

        // When icdevs is null, m_icdevs stays null and the builder thread is still started.
        // addDevices then reads the length of a null array.
        if (icdevs != null)
        {
             m_icdevs = icdevs;
        }

        // The column count is fixed at four here and must agree with COLHEADERS and cTypes, which
        // getColumnName and getColumnClass index directly.
        m_ncolumns = MAXCOLS;
        
        //
        // The permitted ifTypes are loaded before the builder thread starts, since that thread
        // passes them into each VTDeviceNode.
        loadPermittedIfTypes();

        // start a deamon thread separate from gui which get data
        // from model's object and add them to the tree model
        new IcDevBuilderThread(m_icdevs);
    
    }

    /**
     * Load the default list of permitted ifTypes.
     */
    private void loadPermittedIfTypes() {

        // These interface types are deemed permitted to be displayed.
        String DEFAULT_IFTYPES = "6, 7, 11, 55, 62, 69, 117, 118, 119";

            // A fresh set on every load, so the permitted types are exactly the default list and
            // nothing earlier carries over.
            this.permittedIfTypes = new HashSet();
            this.parseIfTypes(DEFAULT_IFTYPES);

    }

    /**
     * Parse a comma-delimited String of ifTypes into the set of permitted ifTypes
     *
     * @param ifTypeList String comma-delimited ifTypes
     */
     
    private void parseIfTypes(String ifTypeList)
    {
        Integer nextIfType;
        
        String IFTYPE_DELIMITER = ",";

        // A null or empty list leaves the set unchanged instead of clearing it.
        if ((ifTypeList == null) || (ifTypeList.length() <= 0))
        {
            return;
        }

        StringTokenizer ifTypes = new StringTokenizer(ifTypeList, IFTYPE_DELIMITER);
        
        while (ifTypes.hasMoreTokens())
        {
            String nextToken = ifTypes.nextToken().trim();

            // A token that is not a number is skipped and the rest of the list is still parsed. An
            // empty token from ",," is skipped the same way.
            try
            {
                // Integer.decode accepts "0x" and "#" hex forms and a leading zero for octal. So
                // "010" becomes 8, not 10.
                nextIfType = Integer.decode(nextToken);  // decode, so we can also specify hex

                if (nextIfType != null)
                {
                    this.permittedIfTypes.add(nextIfType);
                }
                
            }
            catch (Exception e)
            {
                continue;
            
            }
        }
    }
    
    /**
     * Daemon thread to process and add devices from model in separate thread
     */
    private class IcDevBuilderThread extends Thread
    {
         /**
         * array of interconnect objects for the thread to work on
         */
        private InterconnectDevice [] icdevsList;

        /**
         * Construct this and start it, passing the set of model IC devs
         * to use.
         */
        public IcDevBuilderThread(InterconnectDevice[] icdevs)
        {
            super("VT get devices from nav obj");
            // As a daemon, this thread does not keep the JVM alive if the application exits while
            // devices are still loading.
            setDaemon(true);
            icdevsList = icdevs;
            start();
        }

        /**
         * When thread starts, add the devices to the model.
         */
         
        public void run()
        {
            addDevices(icdevsList);
            // Dropping the reference lets the device array be collected once it has been handed
            // on.
            icdevsList = null;
        }
    }

    /**
     * Deamon thread to create device nodes and add them to the tree
     * this is called on each add
     */
    private class TreeBuilderThread extends Thread
    {
        private VTDeviceNode [] dnodes;
        private InterconnectDevice [] m_icdevs;

         /**
         * Construct this and start it, passing the set of model IC devs
         * to use. These icdevs are the ONLY difference between starting
         * one thread and the next. Only reason we are passing them
         * is to guarantee no one else is changing their contents.
         */
        public TreeBuilderThread(InterconnectDevice[] icdevs)
        {
            super("VT Tree Builder");
            m_icdevs = icdevs;
            setDaemon(true);
            start();
        }

        /**
         * When thread starts, create devices, then add in the AWT thread.
         */
         
        public void run()
        {
            // First create the nodes for the new devices
            dnodes = createDevNodes(m_icdevs); 
            // Now add them into our model/tree
            try
            {
                // invokeAndWait puts the change to the root's children on the event thread, which
                // also reads the tree. This thread blocks until that is done, so dnodes is still
                // set when addNodes runs.
                SwingUtilities.invokeAndWait(new Runnable () 
                {
                    public void run()
                    {
                        addNodes(dnodes, true);
                    }
                });

            }
            catch (Exception e)
            {
                    // FixMe should putup error here
            }
            // These fields are cleared only after invokeAndWait returns. Clearing them earlier
            // would hand addNodes a null array.
            dnodes = null;
            m_icdevs = null;
           
        }
    }

    
    //
    //  The basic tree methods.
    //


    private Object[] getChildren(Object node)
    {
        VTNode VTn = (VTNode) node;
        return VTn.getChildren();
    }

    public Object getRoot()
    {
        return m_root;
    }

    /**
     * Return the set of model devices for our copy of the InterconnectDevices.
     * for those that are/were present in the tree. This call is
     * meant to serve notice that some/all devices may have been updated
     * in the underlying db model, and the GUI of those IC devs should be
     * refreshed from those models.
     */

    public InterconnectDevice[] getDevices()
    {
        // We know that our model is set up as follows:
        // getRoot() returns the root node.
        // the children of the root node are device nodes.
        VTDeviceNode [] rnodes = (VTDeviceNode []) ((VTNode) getRoot()).getChildren();
        InterconnectDevice [] rdevs = new InterconnectDevice[rnodes.length];

        for(int i = 0; i < rnodes.length; i++)
        {
            rdevs[i] = (InterconnectDevice) rnodes[i].getModelObj();
        }

        return rdevs;
    }
    
    /**
     * Get the number of children a particular node has.
     * @param node  The parent node
     *
     * @returns The number of children a node has.
     */
     
    public int getChildCount(Object node)
    {
        VTNode VTn = (VTNode) node;
        return VTn.getChildCount();
    }
    
    /**
     * Get a particular child OBJECT at zero-relative index idx from
     * the given node.
     */
     
    public Object getChild(Object node, int idx)
    {
        Object [] children = ((VTNode) node).getChildren();
        // idx is not checked, so an index outside 0 to child count minus one throws
        // ArrayIndexOutOfBoundsException.
        return  children[idx];
    }
    
    /**
     * Test if a node is a leaf
     */

    public boolean isLeaf(Object node)
    {
        return ((VTNode) node).isLeaf();
    }
    
    /**
     * Return the number of columns needed to display everything.
     */

    public int getColumnCount()
    {
        return m_ncolumns;
    }
    /**
     * Get the VTName of a given column
     */
     
    public String getColumnName(int column)
    {
        return COLHEADERS[column];
    }
    
      /**
       * Get the class of a particular column:
       * 0 tree
       * 1 string
       * 2 string
       * 3 string
       *
       * used by the JTable to determine how to edit the values
       * of this column. Since the JTable specifies the cell,
       * only the column is needed.
       */

     public Class getColumnClass(int column)
     {
          return cTypes[column];
     }
     
    /**
     * Get the value of any node/column pair.
     */

    public Object getValueAt(Object node, int column)
    {
        VTNode dp = (VTNode) node;
        switch(column)
        {
            case IDX_NAME:
                 return dp.getName();

            case IDX_PORT:
                 return dp.getPort();

            case IDX_VT_ACTION:
                 int vtaction = dp.getVTAction();
                 // -1 is the "unknown" action that VTNode constructors set. It is shown as the
                 // "vtActionNo" text, not passed to VTUtil.
                 if (vtaction == -1)
                 {
                     return m_res.getString("vtActionNo");
                 }
                 return VTUtil.getStringForVTAction(vtaction);
                     
            case IDX_LAST_TIME_DETECTED:
                 return dp.getLastTimeDetected();
                     
            default:
                 return null;
        }

    }
    
    /**
     * Set the value of this node, if the value is of the proper type.
     * Columns may/must be instanceof VTTreeTableModel, or their own thing.
     */
    public void setValueAt(Object aValue, Object node, int column)
    {
        String sv = null;
        switch(column)
        {
            case IDX_VT_ACTION:   // VT Action (set by user)
                 // Only the action column is stored. Values for any other column are ignored, and
                 // a non-String value throws ClassCastException here.
                 sv = (String) aValue;
                 ((VTNode)node).setVTAction(VTUtil.getIntForVTAction(sv));
                 break;
        }
    }
    
    /**
     * Identify if a particular column is editable for a node.
     * The tree column and the VT action column are editable.
     */
     
    public boolean isCellEditable(Object node, int column)
    {
        // Column 0 has type VTTreeTableModel.class, so the tree column counts as editable, which
        // lets the tree expand and collapse.
        if(getColumnClass(column) == VTTreeTableModel.class)
        {
            return true;
        }
        else if (column == IDX_VT_ACTION)
        {
            return true;            // the vt guardian action column is editable
        }
        
        return false;
        

    }

    /**
     * Remove devices from this tree model which already have entries.
     * Check only the top level of devices, not ports.
     */
     
    public InterconnectDevice [] removeDuplicates(InterconnectDevice [] icdevs)
    {
        int rclen = ((VTNode) getRoot()).getChildCount();
        VTDeviceNode [] rchildren = (VTDeviceNode []) ((VTNode) getRoot()).getChildren();
        // newlen starts as the full input length and drops by one for each device already in the
        // tree. After the first loop it is the size of the result.
        int newlen = icdevs.length;

        // remove entries which match any value in the existing table.
        for(int j = 0; j < icdevs.length; j++)
        {
            // FIX ME: This could be greatly improved with a better search.
            for (int i = 0; i < rclen; i++)
            {
                if (rchildren[i].isMatchingDev(icdevs[j]))
                {
                    // The caller's array is changed in place: duplicates become null slots.
                    icdevs[j] = null;
                    newlen--;
                    break;
                }
            }
        }
        
        // create new list
        InterconnectDevice [] rtndevs = new InterconnectDevice[newlen];
        
        //create new list to return
        for (int k = icdevs.length - 1; k >= 0; k--)
        {
            // The walk runs from the end, filling rtndevs from the back, so input order is kept.
            // For example, with [A, dup, B], newlen is 2, B goes to slot 1 and A to slot 0.
            if (icdevs[k] != null)
            {
                newlen--;
                rtndevs[newlen] = icdevs[k];
            }
        }
        
        return rtndevs;        
    }
    
    /**
     * Add new device nodes into this model
     * @param dnodes     The devices to add
     *
     * @param doSort     Whether to sort the devices.
     */
     
    public void addNodes(VTDeviceNode[] dnodes, boolean doSort)
    {
        int rclen = ((VTNode) getRoot()).getChildCount();
        int newlen = rclen + dnodes.length;
        VTDeviceNode [] newChildren = new VTDeviceNode[newlen];
        VTDeviceNode [] rChildren = (VTDeviceNode []) ((VTNode) getRoot()).getChildren();

        // First, copy all the old children into the new tree.
        for (int i = 0; i < rclen;  i++)
        {
            newChildren[i] = rChildren[i];
        }
        // Now, move in all the children from dnodes
        for (int i = rclen; i < newChildren.length; i++)
        {
            newChildren[i] = dnodes[i-rclen];
            dnodes[i-rclen].setParent((VTNode)getRoot());
        }

        // Sorting uses VTNode.compareTo, which compares device names.
        if (doSort) Arrays.sort(newChildren);

        // Now, use them for our new children.
        ((VTNode) getRoot()).setChildren(newChildren);

        Object rpath[] = new Object[1];

        rpath[0] = getRoot();
        // Firing on the root path makes the view reload the whole device level, since nodes can
        // move anywhere after a sort.
        fireTreeStructureChanged(this, rpath);
    }
    
    /**
     * Add the set of icdevs to the table.
     * Duplicates are not added.
     *
     * The device nodes are created in a separate thread and posted
     * onto the tree on the AWT thread.
     */
     
    public void addDevices(InterconnectDevice[] aicdevs)
    {
        // The duplicate check runs on the calling thread. Two addDevices calls close together can
        // both pass the check before either set of nodes is added.
        InterconnectDevice [] icdevs = removeDuplicates(aicdevs);

        // This creates another thread that immediately runs.
        // It will notify the AWT thread later on when it is done.
        new TreeBuilderThread(icdevs);

    }
    
    
    //
    // The following methods are used for adding devices after loading
    // is complete.
    //

    /**
     * Create device nodes from the set of icdevs
     * @param icdevs     The devices to create.
     */

    public VTDeviceNode []createDevNodes(InterconnectDevice [] icdevs)
    {
        boolean dprop = false;
        ArrayList ntlist=null;

        // create an arraylist which will be later trimmed,
        // when we cannot tell how large the array of devs will be
        ntlist = new ArrayList(icdevs.length);
        // Now for each icdev, try to create the device
        for(int i = 0; i < icdevs.length; i++)
        {
            InterconnectDevice icdev = icdevs[i];
            boolean tInDataBase = false;
            // icdevTbl is static and keyed by the device object, so its cached info is shared by
            // every model in the JVM.
            VTIcDevInfo dinfo = (VTIcDevInfo) icdevTbl.get(icdev);

            // dinfo null means no entry in the hashtable
            if (dinfo == null)
            {
                dinfo = new VTIcDevInfo();

                // A device is tested for the capability until it passes. Only devices that pass
                // are cached, so a cached dinfo means the device has it.
                dprop = cDevMap.getBooleanProperty(icdev.getSysOID(),
                                                   "Capabilities.isGalsaTix", false);

                // if not galsatix, do not show up in table
                if (!dprop) continue;

                // cache the device info
                icdevTbl.put(icdev, dinfo);
            }

            // Now, create the device.
            VTDeviceNode anode = new VTDeviceNode((VTNode)getRoot(), icdev, this.permittedIfTypes, dinfo, false);

            // Now, check the valid port created for this device
            // if there are any valid ports, add it to the arraylist
            if (anode.getChildCount() > 0)
            {
                // Devices with no displayable ports are left out of the tree completely.
                ntlist.add(anode);
                VTPortNode ports[] = (VTPortNode[]) anode.getChildren();
                for (int j = 0; j < ports.length; j++)
                {
                    // Calling getModelObj reloads each port from the database. The change count is
                    // then cleared so that a freshly built node starts out unchanged.
                    ports[j].getModelObj();
                    ports[j].clearChanged();
                } // end for each port child
                anode.clearChanged();
            }
        }  // end for each ic

        // Now the arraylist has a total entry of the node, now create the array
        // of nodes and load it
        ntlist.trimToSize();
        // An empty input gives an empty array, and addNodes then adds nothing.
        VTDeviceNode devs[] = new VTDeviceNode[ntlist.size()];
        ntlist.toArray(devs);

        return devs;
    }


    /**
     * Update the TBL nodes (last time detected) for the given array of device nodes.
     * Currently the table does not need to be updated.
     */

    public void updateTblNodes(VTDeviceNode[] dnodes)
    {

        VTRootNode root = (VTRootNode) getRoot();
        // for each device node
        for (int i = 0; i < dnodes.length; i++)
        {
            InterconnectDevice icdev = (InterconnectDevice) dnodes[i].getModelObj();
            // Need to find the device here...
            VTNode anode = root.findModelObj(icdev);
            if (anode != null)
            {
                VTPortNode aports[] = (VTPortNode[]) anode.getChildren();
                VTPortNode dports[] = (VTPortNode[]) dnodes[i].getChildren();

                for (int j = 0; j < dports.length; j++)
                {
                    // not need to update table anymore
                }
            } // end if we found the node
        } // end for each device node
                
    }
    
    /**
     * See if any changes have been made to the model.
     */
     
    public boolean isTableChanged()
    {
        VTRootNode myroot = (VTRootNode)getRoot();
        int num = myroot.numChanges();
        // The count comes from the root's own counter, which clearChanged and restoreNodes
        // decrease.
        return num>0;
    }
}
