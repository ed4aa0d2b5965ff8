package com.hp.nis.accessmgr.client;

import com.hp.clay.StorableObject;
import com.hp.nis.model.InterconnectDevice;

import java.util.Comparator;

/**
 * A VTNode is a node in a tree model.
 *
 * VTNode has various subclasses to represent various kinds of VTComponents.
 *
 * Since this is an abstract superclass for all the nodes in
 * the tree tables, we define a variety of useful methods
 * containing the capabilities which the tree tables should
 * be able to support. Most of the functionality of the tree model
 * is for display and data tracking up here.
 *
 * Responsibilities of a VTNode: 
 *         Tracking changes in the tree (and its underlying model, such as ports).
 */
 
public abstract class VTNode implements Comparator, Comparable
{
    // what action to take based on VT policy
    protected Integer  m_vtaction;
    // previous state of vt action
    // used to determine whether user has made changes and effect apply button 
    protected Integer  m_oldvtaction;
    // the parent node
    protected VTNode   m_parent;
    // children subnodes from this node
    protected VTNode [] m_children;

    // my name.
    protected String m_name = "";

    // my possible ip address
    protected String m_ip = "";

    // Number of changes I have.
    protected int  m_changed = 0;

    //
    //  Constructors
    //

    // Usually used only for the root node.
    protected VTNode()
    {
        m_name = new String("VT Management Devices");
        m_parent = null;
        m_children = new VTNode[0];
        m_vtaction = new Integer(-1);        // vt action unknown
    }

    protected VTNode(String name)
    {
        m_name = name;
        m_parent = null;
        m_children = new VTNode[0];
        m_vtaction = new Integer(-1);        // vt action unknown
    }

    //
    //  Compare to methods.
    //

    public int compareTo(Object obj)
    {
        // This compares m_name with the other node's toString. For port nodes, toString returns
        // the parent's name, so it is not the same as comparing the two names.
        return m_name.compareTo(((VTNode)obj).toString());
    }
  
    public int compare(Object o1, Object o2)
    {
        return ((((VTNode) o1).toString()).compareTo(((VTNode) o2).toString()));
    }

    public boolean equals(Object obj)
    {
        // equals is identity: a node is equal only to itself.
        return this == obj;
    }


    //
    //  Methods to deal with the tree.
    //

    // Get the root node for a handy value.

    public static VTRootNode getRoot(VTNode anode)
    {
        // The node with no parent is taken to be the root and cast to VTRootNode. A detached node
        // that is not a root throws ClassCastException here.
        if(anode.m_parent == null)
        {
            return (VTRootNode)anode;
        }
        else
        {         
            return getRoot(anode.m_parent);
        }
    }
    /**
     * Set the parent of a node.
     */
     
    public void setParent(VTNode parent)
    {
        m_parent = parent;
    }

    /**
     * Set the children of this node.
     */
     
    public void setChildren(VTNode [] children)
    {
        m_children = children;
    }

    /**
     * Non-recursively get the immediate children of this node.
     */
     
    public Object [] getChildren()
    {
        return m_children;
    }

    /**
     * Get the parent of this node, or null if the node is the root.
     */
     
    public VTNode getParent()
    {
        return m_parent;
    }

    /**
     * Returns whether this node is a leaf or not.
     */
    public boolean isLeaf()
    {
        return false;
    }
    
    /**
     * Get the number of children of this node.
     * 0 means no children.
     */
     
    public int getChildCount()
    {
        if (m_children == null) return 0;
        return m_children.length;
    }
    
    /**
     * Get possible ip address of this node. 
     */

    public String getIP()
    {
        return m_ip;
    }

    /**
     * Get my name when needed.
     */

    public String toString()
    {
        return m_name;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getPort()
    {
        return null;
    }

    public void setPort()
    {
    }

    // it is childs responbility to be concerned about change

    // Node        Extent of changes it contains
    // -----       -----------------------------
    //
    // Device      It and all its ports are managed for changes together.
    // Root        It and all maintained device and port models. 

    /**
     * Clear the changes of this node and all our children. 
     */
     
    public void clearChanged()
    {
        // The root's m_ntblchgs must drop by exactly this node's count before the count is reset.
        // Resetting first would leave the table's total stale.
        getRoot(this).m_ntblchgs -= m_changed;
        m_changed = 0;

        // Children may be null, for example after setChildren(null). getChildCount guards against
        // this case too.
        if (m_children == null) return;
        
        for (int i = 0; i < m_children.length; i++)
        {
            m_children[i].clearChanged();
        }
    }

    /**
     * Get the number of changes for this node.
     */
    public int numChanges()
    {
        return m_changed;
    }

    /**
     * Whether the ports of the node had changed.
     * Always false here; overridden by the device node.
     */

    public boolean portsChanged()
    {
        return false;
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
        return false;
    }

    /**
     *    Get a list of ancestors for this node.
     * if this is the desired node, the returned path will contain a final
     * node pointing to itself 
     */

 public VTNode[] getPath()
    {
        return getPathToRoot(this,0);
    }

    /**
     * Build up the list of models from getParent().
     * Since this wastes time rebuilding its contents, this
     * is not an efficient way to get the path.
     *
     * same as TreeNode
     */

    protected VTNode[] getPathToRoot(VTNode aNode, int depth) {
        VTNode[] retNodes;

        // This method recurses, traversing towards the root in order
        // size the array. On the way back, it copies the nodes into
        // the array from first to last.

        if (aNode == null)
        {
            // When recursion runs off the root, depth is the path length. For a start node with no
            // parent, depth 0 gives null.
            if (depth == 0)
                return null;
            else
                retNodes = new VTNode[depth];
        }
        else {
            depth++;
            retNodes = getPathToRoot(aNode.getParent(), depth);
            // Filling from the back puts the root at index 0 and the start node last. For depth 3,
            // the root goes to index 0 and the start node to index 2.
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

    /**
     * Update anything in this node which needs to be tracked from
     * this model.
     */
     
    public void updateFromModel()
    {
    }
    
    /**
     * Check if the vt action in this node differs from the previous value,
     * i.e. if the user has made changes to this node.
     *
     * @return true if the value has changed, false otherwise.
     */
     
    public boolean isNodeChanged()
    {
        // m_oldvtaction is not set by VTNode's constructors, so for a node that never assigns it
        // this throws NullPointerException.
        if (m_vtaction.intValue() == m_oldvtaction.intValue())
        {
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Save any changes to the model, and signal
     * whether anything was changed.
     *
     * @param ignoreChanges   Save changes whether they are current or not.
     * 
     * @return true if this node did anything at all, false otherwise.
     */
     
    public boolean saveChangesToModel(boolean ignoreChanges)
    {
        return false;
    }
    
    /**
     * Get the model object for this node. Returns null unless
     * overridden by a subclass.
     */

    public StorableObject getModelObj()
    {
        return null;
    }

    /**
     * Find the node matching the given model object.
     * If none found, return null.
     */
     
    public VTDeviceNode findModelObj(InterconnectDevice icdev)
    {
        VTRootNode root = getRoot(this);
        int nchildren = root.getChildCount();

        for (int i = 0; i < nchildren; i++)
        {
            // Only the root's direct children are searched, matching by identity, so ports are
            // never matched.
            if (root.m_children[i].getModelObj() == icdev)
            {
                return (VTDeviceNode) root.m_children[i];
            }
        }

        return null;
    }

    //
    //  Some useful helper methods for nodes to manipulate themselves.
    //

    // Clear all changes (but don't change the values).
    // No changes are made to the model.

    public void restoreNodes()
    {
        getRoot(this).m_ntblchgs -= m_changed;
        m_changed = 0;
        if (m_children == null) return;
        
        for (int i = 0; i < m_children.length; i++)
        {
            m_children[i].restoreNodes();
        }
    }

    // Subtract the changes of this node and its children
    // from the given rnode.

    public void removeChanges(VTRootNode rnode)
    {
        // Unlike clearChanged, this only decreases rnode's counter and leaves each node's
        // m_changed as it was.
        rnode.m_ntblchgs -= m_changed;

        if (m_children == null) return;
        
        for (int i = 0; i < m_children.length; i++)
        {
            m_children[i].removeChanges(rnode);
        }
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
    }
    
    /**
     * Set timestamp (from model) to the node  which is last time information is VT updated
     */
     
    public void setLastTimeUpdated(String timestamp)
    {
    }

    /**
     * get VT action
     */
     
    public int getVTAction()
    {
        // Auto-unboxing throws NullPointerException if m_vtaction was never set.
        return m_vtaction;
    }
    
    /**
     * Get timestamp of the last time information is VT confirmed fron the device
     */
     
    public String getLastTimeDetected()
    {
        return new String("unknown");
    }

    /**
     * Get timestamp of the last time information is VT updated
     */

    public String getLastTimeUpdated()
    {
        return new String("unknown");
    }
}
