/*
 * A wizard step that shows the agent groups, regions and subnets from the move wizard as a tree to
 * be confirmed. start builds the Swing components on its first call only, and on every call
 * rebuilds the tree model from the wizard's current data, so going back to the step shows the
 * latest choices. Nodes flagged as moved are drawn in magenta by the inner renderer.
 */
package com.hp.nis.agentmgr.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

public class MoveSubnetConfimTreeStep extends StepBase
{
    private MoveSubnetsWizard moveWizard;
    private JTree confirmTree;
    private boolean initCompleted;
    
    public MoveSubnetConfimTreeStep(MoveSubnetsWizard wiz)
    {
	    // Title and description come from the wizard's resource bundle, and the step id and name
	    // are passed on to StepBase.
	    super(MoveSubnetsWizard.res.getString("confirm_title"), 
               MoveSubnetsWizard.res.getString("confirm_description"),
	            MoveSubnetsWizard.STEP_CONFIRM_MOVE_TREE, "ConfirmMoveSubnetTree");	    
	    moveWizard = wiz;
    }
        
    public void start()
    {
        // The flag keeps the scroll pane from being added to the layout twice; both branches
        // refresh the model.
        if(!initCompleted){
            initComponents();
            setConfirmTree();
            initCompleted = true;
        }
        else{
            setConfirmTree();
        }
    }
    
    private void initComponents()
    {
        setLayout(new BorderLayout());
        
        confirmTree = new JTree();
        // With a null model JTree uses an empty selection model, so no row can be selected.
        confirmTree.setSelectionModel(null);
        confirmTree.setCellRenderer(new MoveConfirmTreeCellRenderer());
        
        JScrollPane jsp = new JScrollPane(confirmTree);
        // This gives 5 px of padding above and below and 10 px at the sides, outside a lowered
        // bevel.
        jsp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5,10,5,10), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
        
        add(jsp, BorderLayout.CENTER);
    }

    private void setConfirmTree()
    {
        DefaultTreeModel latestModel = generateTreeModel();
        confirmTree.setModel(latestModel);
    }
    
    private DefaultTreeModel generateTreeModel()
    {
       // Wraps the wizard's top-level nodes under one root labelled from "agtGroups"; an empty
       // list gives a root with no children.
       ArrayList<MoveSubnetConfirmTreeNode> agentsAndSubs = moveWizard.subnetDataAsTree();
       MoveSubnetConfirmTreeNode agentGroupNode = new MoveSubnetConfirmTreeNode(MoveSubnetsWizard.res.getString("agtGroups"));
        
       for(MoveSubnetConfirmTreeNode regionNode : agentsAndSubs){        
           agentGroupNode.add(regionNode);
       } 
       
       return new DefaultTreeModel(agentGroupNode);        
    }
    
    private class MoveConfirmTreeCellRenderer extends DefaultTreeCellRenderer
    {
        public MoveConfirmTreeCellRenderer() 
        {
            super();
            setHorizontalAlignment(SwingConstants.LEFT);
            
            setLeafIcon(MoveSubnetsWizard.res.getImage("subnet_icon"));
            setOpenIcon(MoveSubnetsWizard.res.getImage("open_folder_icon"));
            setClosedIcon(MoveSubnetsWizard.res.getImage("closed_folder_icon"));   
        }
        
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
        {
        	// The superclass resets text, icon and foreground on every call, so the magenta set
        	// below does not carry over to later rows drawn by this shared renderer.
        	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        	
        	if(value instanceof MoveSubnetConfirmTreeNode){
        	    MoveSubnetConfirmTreeNode genericNode = (MoveSubnetConfirmTreeNode) value;
        	    if(genericNode.hasSubnetMoved()){
        	        setForeground(Color.MAGENTA);
        	    }
        	}
        	
        	return this;
        }  
    }
}
