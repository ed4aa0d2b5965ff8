package com.hp.nis.agentmgr.client;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.model.Agent;

import javax.swing.JPanel;

/**
 * This class is the abstract superclass of all tab panels used in the Agent
 * Manager GUI.
 * 
 */
public abstract class AgentMgrTabBasePanel extends JPanel {

    /**
     * Init is the entry method that will prepare a panel for usage.
     * It is called when new data is set and can then do initializations
     * based on the received data.
     */
    protected void init() {
    }

    /**
     * Shown will be called when the panel is shown to the user.
     */
    protected void shown() {
    }

    /**
     * Hidden will be called when the panel is no longer shown to the user.
     */
    protected void hidden() {
    }

    /**
     * Destroy will be called when the panel will not be used anymore.
     */
    protected void destroy() {
    }

    /**
     * Contructor for the class, stores the given agent and configuration data.
     * 
     * @param amd
     *            Agent Manager Dialog instance.
     * @param contributorID
     *            ID of the contributor (module) that requested this tab.
     * @param agent
     *            Data to work on.
     * @param config
     *            Configuration data.
     */
    public AgentMgrTabBasePanel(AgentMgrDialogIF amd, String contributorID,
            Agent agent, PropertyDB config) {
        super();
        // The dialog interface serves as the change listener; if it is null, fireContentChanged
        // does nothing.
        m_changeListener = amd;
        m_contributorID = contributorID;
        m_agent = agent;
        m_configData = config;
    }

    /**
     * Commit the stored changed data to the data.
     */
    public abstract void commitChanges();

    /**
     * Validate the changed fields. If the data is not correct then the reason
     * why the data is not correct is returned. If the data is valid the method
     * returns null.
     * 
     * @return Null is the data is correct or a user friendly text that states
     *         the problem if the data is not valid.
     */
    public abstract String validateData();

    /**
     * Get the manipulated config data from the tab panel.
     * 
     * @return A link to the config database.
     */
    public final PropertyDB getData() {
        // This returns the stored reference, so changes made by the panel are visible to the
        // caller.
        return m_configData;
    }

    /**Set new data to the tab panel.
     * @param config The new configuration data
     */
    public final void setData(PropertyDB config) {
        // The config is stored before init runs, so subclasses see the new data in init.
        m_configData = config;
        init();
    }

    /**
     * Get the help ID for the tab panel.
     * 
     * @return The help ID of this panel / tab page
     */
    public String getHelpID() {
        // Nothing here sets the help ID, so this returns null unless a subclass overrides the
        // method.
        return m_helpID;
    }

    /**
     * Returns the current changed status of the panel.
     * 
     * @return True if the panel has changed data, for false is returned.
     */
    public final boolean isChanged() {
        return m_changedStatus;
    }

    /**
     * This method disables the text fields in the agent properties panel,  thus making 
     * them uneditable for users who do not have the authorization to do so
     * @param flag represents the enable flag 
     */
    public abstract void setEnabledFields(boolean flag);

    /**
     * This method will notify the Agent Manage Dialog that the contents of this
     * panel has been changed.
     */
    public final void fireContentChanged() {
        if (m_changeListener != null) {
            // The changed flag is set only when a listener exists, so a panel without one always
            // reports unchanged.
            m_changedStatus = true; // Mark ourselves as changed
            m_changeListener.fireChanged(this); // Notify GUI.
        }
    }

    /**
     * Return the ID of the thing in Mubi that requested this tab.
     * 
     * @return Content ID of the requestor.
     */
    protected final String getContributorID() {
        return m_contributorID;
    }

    /**
     * Sets the changed status of the panel
     * 
     * @param status
     *            Changed status to set for the tab panel.
     */
    protected final void setChanged(boolean status) {
        // This lets subclasses clear the flag, for example after committing, without notifying the
        // dialog.
        m_changedStatus = status;
    }

    // Internal variables
    // ==================

    /**
     * Agent Manager to interact with (notifications of changed data)
     */
    private AgentMgrDialogIF m_changeListener = null;

    /**
     * Data to work with, handed over via the constructor or setData
     */
    protected PropertyDB m_configData = null;

    /**
     * Changed status of the panel
     */
    private boolean m_changedStatus = false;

    /**
     * This member stores the agent data that the panel should use
     */
    protected Agent m_agent;

    /**
     * Requestor ID
     */
    private String m_contributorID = null;

    /** ID of the help file to use */
    private String m_helpID = null;
}
