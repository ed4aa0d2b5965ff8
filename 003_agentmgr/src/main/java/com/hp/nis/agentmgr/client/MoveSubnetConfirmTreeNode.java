/*
 * A tree node that holds a string label, whose leaf status is fixed when it is built rather than
 * by its child count, and which carries a moved-subnet flag that the confirmation renderer shows
 * in magenta.
 */
package com.hp.nis.agentmgr.client;

import javax.swing.tree.DefaultMutableTreeNode;

public class MoveSubnetConfirmTreeNode extends DefaultMutableTreeNode
{
    private boolean isLeaf;
    private boolean movedSubnet;
    
    public MoveSubnetConfirmTreeNode(String name)
    {
        this(name, false);
    }
    
    public MoveSubnetConfirmTreeNode(String name, boolean leaf)
    {
        super(name);
        isLeaf = leaf;
    }
    
    /**
     * A node built with leaf false draws as a folder even when it has no children.
     */
    public boolean isLeaf() 
    {
        return isLeaf;
    }
    
    public void setSubnetHasMoved(boolean moved)
    {
        movedSubnet = moved;
    }
    
    public boolean hasSubnetMoved()
    {
        return movedSubnet;
    }
}
