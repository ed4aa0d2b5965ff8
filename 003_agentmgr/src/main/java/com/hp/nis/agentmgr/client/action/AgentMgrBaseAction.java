package com.hp.nis.agentmgr.client.action;

import com.hp.nis.agentmgr.client.AgentBaseContainer;
import com.hp.nis.agentmgr.client.AgentMgrClientComponent;
import com.hp.nis.agentmgr.client.AgentMgrMainDialogWindow;
import com.hp.nis.agentmgr.server.AgentMgrServerIF;
import com.hp.nis.gui.actions.BaseAction;
import com.hp.nis.model.Agent;
import com.hp.phluid.Resource;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * All Agent Mgr actions are extended from this. So, any implementation prototype
 * common to all Agent Mgr actions should be defined here.
 * The BaseAction gives us typical background work done pattern.
 * 
 * 
 */
public abstract class AgentMgrBaseAction extends BaseAction 
    implements ListSelectionListener, ChangeListener {
    
    /**
     * constructs the AgentMgrBaseAction.
     * it gives us :-
     * <br>- The tooltip for the item.
     * <br>- The icon to be used for the item.
     * 
     * @param actionName action name of the action of the SubAction.
     * @param res resource of the SubAction where it is created.
     */
    public AgentMgrBaseAction(String actionName, Resource res) {
        
        // The resource keys are built from the action name, so "ping" reads "pingActionTooltip"
        // and "pingActionIcon"; each subclass's bundle needs these keys.
        super(res.getString(actionName + "ActionTooltip"), 
                res.getImage(actionName + "ActionIcon"));
        
        m_actionName = actionName;
        m_resource = res;
        // The remote server interface is fetched once per action and shared by all its subclasses,
        // not looked up on each use.
        m_agentMgrRemIF = AgentMgrClientComponent.getRemAgentMgrIf();
    }
    
    /**
     * This method gives the handle when the user selects an item from the
     * Agent collections.
     * 
     * <p>Basically it records the agent which is currently selected by the
     * user clicking.</p>
     * 
     * @param e the ListSelectionEvent that gives you the notification that the
     * selection has changed.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Events raised while the selection is still changing are ignored, so only the final
        // selection is recorded.
        if (!e.getValueIsAdjusting()) {
            AgentBaseContainer agentBaseCont = (AgentBaseContainer)e.getSource();
            
            // this is to get rid of the previous agents which is no longer valid
            if (m_selectedTab.equals(agentBaseCont.getAgentType()))
                m_selectedAgent = getSelectedAgent(agentBaseCont);
        }
    }
    
    /**
     * This method gives the handle when the user selects a tab.
     * 
     * <p>Basically it records the agent which is currently selected by the
     * user on different tab. This is important because the action button
     * must look at whether there is anything selected before doing something.
     * 
     * @param e the ChangeEvent that gives you the notification that the
     * tab has changed to another tab.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof JTabbedPane) {
            JTabbedPane panes = (JTabbedPane)e.getSource();
            // The selected component is cast without a check; the tabbed pane must hold only
            // AgentBaseContainerTab components.
            AgentMgrMainDialogWindow.AgentBaseContainerTab baseTab = 
                (AgentMgrMainDialogWindow.AgentBaseContainerTab)panes.getSelectedComponent();
            
            if (baseTab != null) {
                AgentBaseContainer agentBaseCont = baseTab.getContainer();            
                m_selectedTab = agentBaseCont.getAgentType();
                
                // this is to get rid of the previous agents which is no longer valid
                m_selectedAgent = getSelectedAgent(agentBaseCont);
            }
        }
    }
    
    /**
     * <code>getMnemonic</code> returns the mnemonic of the item.
     *
     */
    public char getMnemonic() {
        // Only the first character of the mnemonic string is used; an empty string here throws.
        return m_resource.getString(m_actionName + "ActionMnemonic").charAt(0);
    }
    
    /**
     * <code>getToolTip</code> gives you the tool tip of the item.
     *
     */
    public String getToolTip() {
        return m_resource.getString(m_actionName + "ActionTooltip");
    }
    
    /**
     * <code>doBackgroundWork</code> does nothing here; child classes may
     * override it.
     * 
     */
    public Object doBackgroundWork() {
        return null;
    }
    
    /**
     * The method returns whether the Agent that the user select from the
     * Agent container is a valid agent.
     * 
     * @return true if there is a valid selection otherwise false.
     */
    public boolean isAgentSelected() {
        return m_selectedAgent != null;
    }
    
    /**
     * Releases the resource and the action name of the calling
     * action class.
     */
    public void destroy() {
        // After destroy, getMnemonic and getToolTip fail, because both read these fields.
        m_resource = null;
        m_actionName = null;
    }
          
    /**
     * This returns the selected agent from the selected agent container.
     * 
     * <p>It basically takes care if any selection is made.</p>
     * 
     * @param base refers to AgentBaseContainer.
     * @return the selected agent or null if nothing is selected.
     */
    private Agent getSelectedAgent(AgentBaseContainer base) {
        Agent agent = null;
        // An empty selection gives null rather than a cast of a missing value.
        if (!base.isSelectionEmpty()) {
            agent = (Agent)base.getSelectedValue();
        }
        return agent;
    }
    
    /**
     * m_resource is the resource of the SubAction.
     */
    private Resource m_resource = null;
    
    /**
     * m_actionName is the base action name to 
     * get other resource value from the resource file.
     */
    private String m_actionName = null;
    
    // this is to avoid to get the AgentMgrClient again and again for
    // each sub action.
    /**
     * This is the remote Agent Mgr server interface.
     */
    protected AgentMgrServerIF m_agentMgrRemIF = null;
    
    // these are used to identify the item that is selected in the agent
    // container.
    
    /**
     * <code>m_selectedAgent</code> is a agent that is currently selected by the
     * user form the Agent Container.
     */
    protected Agent m_selectedAgent   = null;
    
    /**
     * <code>m_selectedTab</code> is a tab that is currently selected by the
     * user from the tabs on the AgentMgr. It starts as PCM.
     */
    private String  m_selectedTab   = "PCM";
}
