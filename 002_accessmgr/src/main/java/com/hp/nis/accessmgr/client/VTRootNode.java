/*
 * Represents the root of a tree of VTDeviceNode children: the root has no parent and keeps a copy
 * of the given name. It can report whether any child matches a given interconnect device. It also
 * holds a table model reference, a public change counter, and an action value that is stored as an
 * Integer and returned as an int.
 */
package com.hp.nis.accessmgr.client;

import com.hp.nis.model.InterconnectDevice;

import javax.swing.table.AbstractTableModel;

public class VTRootNode extends VTNode
{
    private AbstractTableModel m_tblmodel;
    private VTAbstractTreeTableModel m_atblmodel;
    public int m_ntblchgs;
    
    public VTRootNode(VTAbstractTreeTableModel atblmodel, String szRtName)
    {
        m_tblmodel = null;
        m_atblmodel = null;
        m_atblmodel = atblmodel;
        m_name = new String(szRtName);
        m_parent = null;
        // An empty array rather than null, so hasIcDevice loops zero times and returns false until
        // setChildren supplies nodes.
        m_children = new VTDeviceNode[0];
        m_ntblchgs = 0;
    }
    
    public VTRootNode(VTDeviceNode nodes[], String szRtName)
    {
        m_tblmodel = null;
        m_atblmodel = null;
        m_name = new String(szRtName);
        m_parent = null;
        // The caller's array is stored by reference, so later changes to its elements show up in
        // this tree.
        m_children = nodes;
        m_ntblchgs = 0;
    }
    
    public boolean hasIcDevice(InterconnectDevice objIcDev)
    {
        // Children can be null if a null array was passed to the constructor or to setChildren.
        if(m_children == null)
            return false;
        for(int i = 0; i < m_children.length; i++)
            if(m_children[i].isMatchingDev(objIcDev))
                return true;

        return false;
    }

    public void setChildren(VTNode nodes[])
    {
        m_children = nodes;
    }

    public void setModel(AbstractTableModel tblmodel)
    {
        m_tblmodel = tblmodel;
    }

    public int numChanges()
    {
        return m_ntblchgs;
    }

    public void setNumChanges(int nnumchgs)
    {
    }

    public int getVTAction()
    {
        // If m_vtaction was never set, calling intValue on null throws NullPointerException.
        return m_vtaction.intValue();
    }

    public void setVTAction(int nvtaction)
    {
        m_vtaction = new Integer(nvtaction);
    }
}
