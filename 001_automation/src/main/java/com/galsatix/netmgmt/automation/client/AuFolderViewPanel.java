/*
 * Shows a folder of automation configurations as a table and turns the panel's add, modify,
 * delete, enable and enforce actions into changes to the model, the navigation tree and the remote
 * automation server. Subclasses supply the model class, object name, policy flag and help id.
 * Construction calls init, which registers the panel for repository events on the model class, and
 * destroy removes that registration. Of those events, only updates are acted on: they refresh the
 * matching row. Enable/disable and enforce run on daemon threads, with an indeterminate progress
 * bar shown while they work.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.ModelEventListener;
import com.hp.clay.RepositoryEvent;
import com.hp.clay.StorableObject;
import com.hp.jcore.framework.ClientComponentMgr;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.nis.usermgr.UserClientComponent;
import com.hp.nis.usermgr.UserLookupClass;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public abstract class AuFolderViewPanel extends AuBaseFolderPanel implements ModelEventListener
{
    // data members
    protected AuMainDialogWindow  m_parent;
    /**
     * Navigation container used to insert new leaf nodes and remove deleted ones under
     * AutomationCfgMgr's context.
     */
    protected NavContainer        m_navCon;
    protected AuFolderNavObject   m_parentNO;
    /**
     * Fires selection events, so that added or modified items open in the navigation view.
     */
    protected StandardNavSelector m_navSel;


    /**
     * All fields are assigned before init(table) runs, because init relies on the base class
     * state. init calls the abstract getModelObjectClass during construction, when a subclass's
     * own field initializers have not yet run, so an override must not depend on subclass instance
     * fields.
     */
    public AuFolderViewPanel(AuMainDialogWindow m_parent, SortableTable table, NavContainer navCon, StandardNavSelector navSel,
                        AuFolderNavObject navObj, AuFolderNavObject parentNO, Resource res, Tracer trc)
    {
        super(table, navObj, res, trc);
        trc.trace(8, "++++++++++ AuFolderViewPanel Constructor");

        this.m_parent = m_parent;
        this.m_navCon = navCon;
        this.m_navSel = navSel;
        this.m_parentNO = parentNO;

        init(table);
    }

    /**
     * Undoes the listener registration made in init, applying the same null check on the model
     * class. Call it when the panel is discarded.
     */
    public void destroy()
    {
        Class c = getModelObjectClass();
        if (c!=null)
            ModelEventDispatcher.removeListener(this, c);
    }

    public void commitChanges()
    {
        m_trc.trace(8, "AuFolderViewPanel::commitChanges() entered.");
    }

    /**
     * The base class set-up runs first. A null model class means the folder has no leaf object
     * type, so no listener is registered.
     */
    protected void init(SortableTable t)
    {
        super.init(t);

        Class c = getModelObjectClass();
        // This view panel may not have a leaf object
        if (c!=null)
            ModelEventDispatcher.addListener(true, this, c);
    }

    // Metadata methods


    protected abstract String getHelpContextID();
    protected abstract Class getModelObjectClass();
    protected abstract String getObjectName();
    protected abstract boolean getIsPolicy();


    /**
     * Returns true on every path: cancel, unknown capability, non-compliant license or success.
     * The dialog is disposed on each of them.
     */
    protected boolean doAdd()
    {
        m_trc.trace(8, "++++++++++ AuFolderViewPanel::doAdd for " + getObjectName());

        // Get new policy name from user
        AuNewInstanceDialog nid = new AuNewInstanceDialog(m_parent, (AuFolderNavObject)m_navObj, getIsPolicy(), m_res);
        nid.setLocation(GuiUtils.windowCenter(m_parent, nid.getWidth(), nid.getHeight()));
        nid.setVisible(true);

        m_trc.trace(8, "AuFolderViewPanel::doAdd check results");

        if (!nid.cancelled())
        {
            m_trc.trace(8, "AuFolderViewPanel::doAdd capType = " +  nid.getCapabilityType() );

            // Get capability info object.
            AuCapabilityInfo cinf = ((AuFolderNavObject)m_navObj).getCapabilityInfo(nid.getCapabilityType());
            // No capability is registered for the chosen type, so nothing is created.
            if (cinf==null)
            {
            	m_trc.trace(8, "AuFolderViewPanel::doAdd() cinf is null!");
            	nid.dispose(); // Window or dialog
            	nid = null;
            	return true;
            }

            // If license is non-compliant, then return
            if (!cinf.m_capTypeIf.isLicenseCompliant(true))
            {
            	// The license check failed, so the add is abandoned without creating a model
            	// object.
            	m_trc.trace(8, "AuFolderViewPanel::doAdd() capability has a non-compliant license!!!!");
            	nid.dispose(); // Window or dialog
            	nid = null;
            	return true;
            }

            // Create a new model object of desired type
            AutoBaseConfiguration automation = cinf.m_capTypeIf.getNewConfigurationModelClass();
            // Fills the new configuration from the dialog's name, description and enabled flag,
            // the chosen type's name and id, and the current user and profile bit.
            automation.setName(nid.getName());
            automation.setDescription(nid.getDescr());
            automation.setUserProfileBit(UserClientComponent.getUserProfileBit());
            automation.setTypeName(nid.getCapabilityType());
            automation.setTypeId(cinf.m_capTypeIf.getTypeId());
            automation.setCfgEnabled(nid.isEnabled());
            automation.setCreateByUser(UserLookupClass.getCurrentUser());

            // If alert type, then we must set some attributes
            if (m_navObj instanceof AuBaseAlertNavObject)
            {
                // Alert folders require the capability's model class to be a TriggerConfiguration,
                // otherwise the casts below throw ClassCastException. Category 1 is 1 for
                // security-only folders and 0 otherwise. Category 2 is the folder's category type.
                AuBaseAlertNavObject ano = (AuBaseAlertNavObject)m_navObj;

                if (ano.m_onlySecurityAlerts)
                    ((TriggerConfiguration)automation).setTriggerCategory1(1);
                else
                    ((TriggerConfiguration)automation).setTriggerCategory1(0);

                ((TriggerConfiguration)automation).setTriggerCategory2(ano.m_categoryType);

                m_trc.trace(8, "AuFolderViewPanel::doAdd of alert, onlySecurity = " +
                                          ano.m_onlySecurityAlerts + ", catType = " + ano.m_categoryType);
            }


            // Add policy object to model & nav tree
            AuFolderNavObject fnavObj = AutomationCfgMgr.getInstance().getCapabilityFolder(cinf.m_capTypeIf.getPath());
            // The leaf goes under the folder found by the capability's path, which need not be the
            // folder this panel shows.
            AuLeafNavObject automationNO = new AuLeafNavObject(m_parent, nid.getName(), automation, cinf, fnavObj, m_res, m_trc);
            automationNO.regConfigFramework(AutomationCfgMgr.getChangeListener());

            // The node is added to the navigation tree first, then to the folder's model, then a
            // content-change event fires. The new item is then selected and finally recorded in
            // the folder's list of node names.
            m_navCon.addToNav(AutomationCfgMgr.getContext(), fnavObj, automationNO, false);
            // Add policy to folder object (model)
            fnavObj.addObject(automation, automationNO);
            // Update model for corresponding folder
            automationNO.fireContentChangeEvent();

            m_trc.trace(8, "AuFolderViewPanel::doAdd fire nav obj selection");
            // Select added item
            m_navSel.fireNavObjectSelection(new NavObjectSelectionEvent(this, automationNO, AutomationCfgMgr.getContext(), false));

            // Add node name to folder's list of named (added) objects
            fnavObj.addNodeName(automationNO);
        }
        // Also reached when the dialog is cancelled, so the dialog is always released.
        nid.dispose();
        nid = null;

        m_trc.trace(8, "AuFolderViewPanel::doAdd exit");

        return true;
    }

    /**
     * Returns false when no row is selected. Otherwise it selects the navigation object of the row
     * JTable reports as selected (the lowest selected index) and returns true.
     */
    protected boolean doModify()
    {
        boolean retVal = true;

        int row = m_table.getSelectedRow();

        if (row == -1)
            return false;

        m_navSel.fireNavObjectSelection(new NavObjectSelectionEvent(this,
                                                                    (AuBaseNavObject)(m_model.getNavObjectForRow(row)),
                                                                    AutomationCfgMgr.getContext(),
                                                                    false));
        return retVal;
    }


    /**
     * Removes from the selection every row whose configuration forbids deletion, and lists those
     * names in one information dialog. The loop walks a copy of the selected indices, so shrinking
     * the selection does not disturb it.
     */
    protected void checkForNonDeletableRows()
    {
        int cantDelete = 0;
        int[] rows = m_table.getSelectedRows();
        ListSelectionModel lsm = m_table.getSelectionModel();

        // The message starts with the "CantDelete" resource text, and each blocked object's name
        // is appended on its own line.
        StringBuffer msgtxt = new StringBuffer(m_res.getString("CantDelete"));

        for (int i = rows.length-1; i >= 0; i--)
        {
            ObjectTableModel.ObjectTableRow otr = (ObjectTableModel.ObjectTableRow)m_model.getRowAt(rows[i]);

            AutoBaseConfiguration so = (AutoBaseConfiguration)otr.getObject();

            m_trc.trace(8, "AuFolderViewPanel::checkForNonDeletableRows " + so.getName()
                                      + " isDeleteAllowed = " + so.getIsDeleteAllowed());

            if (!so.getIsDeleteAllowed())
            {
                msgtxt.append(so.getName());
                msgtxt.append("\n");
                cantDelete++;
                // remove the row from the table selection model
                lsm.removeSelectionInterval(rows[i], rows[i]);
            }
        }

        if (cantDelete>0)
        {
            m_trc.trace(8, "AuFolderViewPanel::checkForNonDeletableRows cant delete " + cantDelete + " objects");
            JOptionPane.showMessageDialog(m_parent, msgtxt, m_res.getString("CantDeleteTitle"), JOptionPane.INFORMATION_MESSAGE);
        }
    }


    /**
     * Works in two passes over the same selection: first it reports the blocked objects, then it
     * deletes the rest. Always returns true.
     */
    protected boolean doDelete()
    {
        m_trc.trace(8, "AuFolderViewPanel::doDelete entered");

        StringBuffer msgtxt = new StringBuffer(m_res.getString("CantDelete"));
        int[] rows = m_table.getSelectedRows();

        Vector<AutoBaseConfiguration> cantDelete = new Vector<AutoBaseConfiguration>();
        // The scan goes from the last selected row to the first, matching the deleting pass below.
        for (int i = rows.length-1; i >= 0; i--)
        {
            ObjectTableModel.ObjectTableRow otr = (ObjectTableModel.ObjectTableRow)m_model.getRowAt(rows[i]);

            AutoBaseConfiguration so = (AutoBaseConfiguration)otr.getObject();

            m_trc.trace(8, "AuFolderViewPanel::doDelete " + so.getName()
                                      + " isDeleteAllowed = " + so.getIsDeleteAllowed());

            if (!so.getIsDeleteAllowed())
            {
                msgtxt.append(so.getName());
                msgtxt.append("\n");
                cantDelete.add(so);
            }
        }

        // The dialog is modal, so deletion of the permitted rows only starts after the user closes
        // it.
        if (cantDelete.size()!=0)
        {
            m_trc.trace(8, "AuFolderViewPanel::doDelete cant delete " + cantDelete.size() + " objects");
            JOptionPane.showMessageDialog(m_parent, msgtxt, m_res.getString("CantDeleteTitle"), JOptionPane.INFORMATION_MESSAGE);
        }

        // Go through selected rows deleting any that are allowed to be deleted
        for (int i = rows.length-1; i >= 0; i--)
        {
            // Walking from the highest index down means that if removing a row shifts later rows
            // up, the lower indices not yet visited still point at their rows. For example, with
            // rows {2,5}, row 5 goes first and row 2 is unchanged.
            ObjectTableModel.ObjectTableRow otr = (ObjectTableModel.ObjectTableRow)m_model.getRowAt(rows[i]);
            AutoBaseConfiguration so = (AutoBaseConfiguration)otr.getObject();

            // Blocked rows were already reported and are skipped here.
            if (so.getIsDeleteAllowed())
            {
                // Remove the node name from the folder's list of named (added) objects
                ((AuFolderNavObject)m_navObj).removeNodeName(so.getName());
                // The object is removed from the table model and the navigation tree before
                // so.delete() removes it from the repository.
                m_model.removeObject(otr.getObject());

                m_navCon.removeFromNav(AutomationCfgMgr.getContext(), otr.getNavObject(), "Model object deleted");
                m_trc.trace(8, "AuFolderViewPanel::doDelete for " + so.getName());
                so.delete();
            }
        }

        // Any blocked rows still selected are cleared as well.
        m_table.clearSelection();
        return true;
    }



    /**
     * Flips the enabled state of every selected configuration. With nothing selected it does
     * nothing and still returns true.
     */
    protected boolean doEnable()
    {
        m_trc.trace(8, "AuFolderViewPanel::doEnable() entered " +
                    "- selectedRowCount = " + m_table.getSelectedRowCount());

        if (m_table.getSelectedRowCount()<=0) return true;

        // The Enable action stays off until the worker finishes. The worker turns it back on only
        // if rows are still selected and m_bEnb is set.
        getEnbAction().setEnabled(false);

        int[] rows = m_table.getSelectedRows();
        // The constructor shows the progress bar and starts the thread, so nothing else is needed
        // to run it.
        new EnableDisablePolicyWorker(rows);

        // Enable or disable Enforce button if single row selected
        if (rows.length == 1)
        {
            // This reads cfgEnabled as the model object holds it now. While that is still the old
            // value, an enabled policy (about to be disabled) gets Enforce turned off, and a
            // disabled one gets it turned on when m_bEnf allows.
            AutoBaseConfiguration model = (AutoBaseConfiguration)m_model.getObjectForRow(rows[0]);
            m_trc.trace(8, "AuFolderViewPanel::doEnable() cfgEnabled = " + model.getCfgEnabled());

            if (model.getCfgEnabled())
                getEnfAction().setEnabled(false);
            else if (m_bEnf)
                getEnfAction().setEnabled(true);
        }

        return true;
    }

    /**
     * Background thread that toggles each given row through the remote server. It is a daemon, so
     * it does not keep the application alive.
     */
    private class EnableDisablePolicyWorker extends Thread
    {
        /**
         * Row indices captured when the action was invoked.
         */
        int[] m_rows;

        public EnableDisablePolicyWorker(int[] rows)
        {
            super("EnableDisablePolicy");

            m_this.getProgressBar().setVisible(true);
            m_this.getProgressBar().setIndeterminate(true);

            setDaemon(true);
            m_rows = rows;
            start();
        }

        /**
         * Each row is handled independently. An exception on one row is logged and the loop moves
         * on to the next.
         */
        public void run()
        {
            AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();

            // Iterate backwards through selected rows enabling or disabling
            for (int i = m_rows.length-1; i >= 0; i--)
            {
                AutoBaseConfiguration model = (AutoBaseConfiguration)m_model.getObjectForRow(m_rows[i]);
                m_trc.trace(8, "AuFolderViewPanel::doEnable() toggle state for " + model.getName());

                if (model.getCfgEnabled())
                {
                    try
                    {
                        m_trc.trace(8, "AuFolderViewPanel::doEnable() disabling automation");
                        // The dbid identifies the automation on the server.
                        remIf.disableAutomation(model.getDbid(), true, true, 10000L);
                        m_trc.trace(8, "AuFolderViewPanel::doEnable() disable complete");
                    } catch (Exception ex) {
                        m_trc.stackTrace(8, "Exception disabling policy!", ex);
                    }
                }
                else
                {
                    try
                    {
                        m_trc.trace(8, "AuFolderViewPanel::doEnable() enabling automation");
                        remIf.enableAutomation(model.getDbid());
                        m_trc.trace(8, "AuFolderViewPanel::doEnable() enable complete");
                    } catch (Exception ex) {
                        m_trc.stackTrace(8, "Exception enabling policy!", ex);
                    }
                }
            }

            // Runs after every row, whether its call succeeded or failed, and hides the progress
            // bar again.
            m_this.getProgressBar().setIndeterminate(false);
            m_this.getProgressBar().setVisible(false);

            if (m_table.getSelectedRowCount()>0 && m_bEnb) getEnbAction().setEnabled(true);
        }
    }



    /**
     * Acts only when exactly one row is selected. Any other selection does nothing and returns
     * true. A disabled policy gets an error dialog and returns false.
     */
    protected boolean doEnforce()
    {
        if (m_table.getSelectedRowCount()==1)
        {
            int[] rows = m_table.getSelectedRows();
            // The selected row's object must be an Automation for this cast to succeed.
            Automation policy = (Automation)m_model.getObjectForRow(rows[0]);

            if (!policy.getCfgEnabled())
            {
                JOptionPane.showMessageDialog(this,
                                              "The policy is not enabled!  Unable to enforce this policy.",
                                              "Policy not enabled error",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // The progress bar is shown here, not in the worker, and hidden by the worker's run
            // when it is done.
            m_this.getProgressBar().setVisible(true);
            m_this.getProgressBar().setIndeterminate(true);

            new EnforcePolicyWorker(policy);
        }

        return true;
    }


    /**
     * Daemon thread that asks the server to trigger one policy immediately, so the UI does not
     * wait on the call.
     */
    private class EnforcePolicyWorker extends Thread
    {
        Automation m_policy;

        public EnforcePolicyWorker(Automation policy)
        {
            super("EnforcePolicy");

            setDaemon(true);
            m_policy = policy;
            start();
        }

        public void run()
        {
        	AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();

            m_trc.trace(8, "AuFolderViewPanel::doEnforce() for " + m_policy.getName());

            // The component manager supplies the client id. The cast through Object lets the
            // returned value be treated as a ClientComponentMgr.
            ClientComponentMgr cmgr = (ClientComponentMgr)(Object)AutomationClientComponent.getCompMgr();

            try
            {
                // Sends the policy's dbid, the current user and profile bit, and the client id
                // narrowed to int.
                remIf.triggerAutomationNow( m_policy.getDbid(),
                                            UserLookupClass.getCurrentUser(),
                                            UserLookupClass.getUserProfileBit(),
                                            (int)cmgr.getClientID() );

                m_trc.trace(8, "AuFolderViewPanel::doEnforce() completed.");
                
            } catch (Exception ex) {
                m_trc.stackTrace(8, "Exception enforcing policy!", ex);
            } 

            // The exception is caught above and not rethrown, so this runs after success and
            // failure alike.
            m_this.getProgressBar().setIndeterminate(false);
            m_this.getProgressBar().setVisible(false);
        }
    }



    /**
     * Handles modification of an object by asking the table model to
     * refresh the row.
     */

    public void modelObjectUpdated(RepositoryEvent event, StorableObject object)
    {
        ((ObjectTableModel) getTable().getModel()).updateObject(object);
    }

    /**
     * Not implemented.
     */

    public void modelObjectAdded(RepositoryEvent event, StorableObject object)
    {
    }

    /**
     * Not implemented.
     */

    public void modelObjectDeleted(RepositoryEvent event, StorableObject object)
    {
    }

    /**
     * Not implemented.
     */

    public void modelAttributeAdded(RepositoryEvent event, StorableObject object)
    {
    }

    /**
     * Not implemented.
     */

    public void modelAttributeUpdated(RepositoryEvent event, StorableObject object)
    {
    }

    /**
     * Not implemented.
     */

    public void modelAttributeDeleted(RepositoryEvent event, StorableObject object)
    {
    }
}
