/*
 * Panel listing action configurations, with new, edit and delete toolbar actions whose labels and
 * icons come from resources. Most members return fixed strings or pass straight through to the
 * folder view base class. Deletion is the involved path. It confirms the count of selected actions
 * and gathers the policies that use each one. It then warns about and disables the enabled ones,
 * deletes each action on the server, and strips that action's instances from those policies.
 * Finally it hands back to the base class.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.clay.ModelEventListener;
import com.hp.clay.StorableIterator;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.Automation;
import com.hp.phluid.NavContainer;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class AuActionViewPanel extends AuFolderViewPanel implements ModelEventListener
{

    protected boolean m_modify;

    public AuActionViewPanel(
        AuMainDialogWindow parent, /* dialog window */
        SortableTable table,                    /* table for this view type */
        NavContainer navCon,                    /* container for nav tree   */
        StandardNavSelector navSelector,        /* selector for nav tree    */
        AuFolderNavObject navObj,               /* folder NO for this view  */
        AuFolderNavObject parentNO,             /* parent NO of folder NO   */
        Resource res,
        Tracer trc)
    {

    	super(parent, table, navCon, navSelector, navObj, parentNO, res, trc);

        trc.trace(8, "++++++++++ AuActionViewPanel constructor");

        // init runs before the add, modify and delete actions are given their icons and text.
        init(table);

        getAddAction().setIcon(res.getImage("create_policy_icon"));
        getModAction().setIcon(res.getImage("modify_policy_icon"));
        getDelAction().setIcon(res.getImage("delete_policy_icon"));

        getAddAction().setText(m_res.getString("new"));
	    getModAction().setText(m_res.getString("edit"));
		getDelAction().setText(m_res.getString("delete"));

        showToolBar(true);
        showMainPanel(true);
    }

    public void destroy() {
        super.destroy();
    }

    //Acquires the tool bar used in the application 
    public JToolBar getToolBar() {
        return super.getToolBar();
    }

    public void commitChanges() {
            m_trc.trace(8, "++++++++++ AuActionViewPanel::commitChanges ");
    }

    protected void init(SortableTable t) {
        super.init(t);
    }

    protected String getHelpContextID() {
        return "ActionTblHelp";
    }
    protected Class getModelObjectClass() {
        return ActionConfiguration.class;
    }

    protected String getObjectName()
    {
        return m_res.getString("actions");
    }


    protected boolean getIsPolicy() {
        return false;
    }

	protected boolean doModify() {

		return super.doModify();
	
	}

	/**
	 * Returns true with nothing changed when no rows are selected, or when the user declines
	 * either dialog.
	 */
	protected boolean doDelete() {

//
// before attempting to do the delete of the selected actions, we call
// this method in the super class to verify no default (non-deletable) rows
// are selected, and we don't touch them (delete them).
//
		super.checkForNonDeletableRows();


		if (m_table.getSelectedRowCount() <= 0) 
	 		return true;

        	int[] rows = m_table.getSelectedRows();

    		int del = JOptionPane.showConfirmDialog(this,m_res.getString("delSel") + " "
							+ rows.length + " "
							+ getObjectName() + m_res.getString("pluralSuffix"),
			m_res.getString("ConfirmDelete"),JOptionPane.YES_NO_OPTION);

        	if (del != JOptionPane.YES_OPTION)
	        	return true;

		// enbPolicies collects loaded enabled policies, so a policy using several selected actions
		// is added once per action. actPolicies maps each action name to the ids of the policies
		// that use it. Two selected actions sharing a name share one entry, and because the loop
		// runs downward, that entry holds the ids found for the lowest selected row.
		Vector enbPolicies = new Vector();
		Hashtable actPolicies = new Hashtable(101);

		for (int i=rows.length-1; i>=0; i--) {
			ActionConfiguration action = (ActionConfiguration)m_model.getObjectForRow(rows[i]);
			Collection policies = new Vector();
			// If the lookup throws, the action keeps the empty collection and is treated as used
			// by no policy.
			try {
				policies = 
					ActionConfiguration.getAutomationsWithActionConfiguration(action.getDbid().longValue());
				m_trc.trace(8,
					"AuLeafNavObj::# of policies using action = " + policies.size());
			} catch (Exception ex) {
				m_trc.stackTrace(8,
					"AuLeafNavObj::Exception getting policies for alert/action.", ex);
			}
			if ( policies.size() != 0 ) {
				actPolicies.put(action.getName(), policies);
				Iterator pit = policies.iterator();
				while (pit.hasNext()) {
					// Each id is a boxed Long database id. The policy is loaded only to read
					// whether it is enabled.
					Automation policy = (Automation)StorableObject.load(
								new Dbid(((Long)pit.next()).longValue()));
					if (policy.getCfgEnabled()) {
						enbPolicies.add(policy);
					}
				}
			}
		}

		m_trc.trace(8, 
			"AuLeafNavObj::# of enabled policies using action = " + enbPolicies.size());
		
		AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();

		// The warning and the disabling happen only when at least one enabled policy uses a
		// selected action.
		if (enbPolicies.size() != 0 ) {

			AuWarnEnabledPolicyDialog warnDialog = 
				new AuWarnEnabledPolicyDialog(m_parent, 
							m_res.getString("deleteActionTxt"), 
							null, true, enbPolicies, m_res);

			// Cancelling the warning stops the whole delete before anything is disabled or
			// deleted.
			if ( warnDialog.getWasCancelled() ) { return true; }


			Iterator eit = enbPolicies.iterator();
			while (eit.hasNext()) {
				Automation policy = (Automation)eit.next();
				try {
					// A policy that fails to disable is traced, and the loop moves on to the next
					// one.
					remIf.disableAutomation(policy.getDbid(), true, true, 10000);
				} catch (Exception ex) {
					m_trc.stackTrace(8,
						"Exception disabling policy " + policy.getName() + "!", ex);
				}
			}
		}

		// Each action is deleted on the server before its policies are touched, so the policies of
		// an action whose delete failed are left unchanged.
		for (int i=rows.length-1; i>=0; i--) {
			ActionConfiguration action = (ActionConfiguration)m_model.getObjectForRow(rows[i]);
			try {
				remIf.deleteActionConfiguration(action.getDbid());
			} catch (Exception ex) {
				m_trc.stackTrace(8,
					"Exception deleting action " + action.getName() + "!", ex);
				// Deselecting a failed row keeps it out of the selection that the closing
				// super.doDelete call sees.
				m_table.removeRowSelectionInterval(rows[i], rows[i]);
				continue;
			} 
			
			Collection policies = (Collection)actPolicies.get(action.getName());
			if (policies != null) {
				Iterator pit = policies.iterator();
				while (pit.hasNext()) {
					Automation policy = (Automation)StorableObject.load(
								new Dbid(((Long)pit.next()).longValue()));
					StorableIterator<ActionInstance> ait = policy.getActionInstancesIterator();
					while (ait.hasNext()) {
						ActionInstance actionInst = ait.next();
						// Instances are matched by reference to this exact action object. Each
						// match is unlinked from both parents, removed from the policy and
						// deleted, and the policy is stored after every removal.
						if (actionInst.getParentActionConfiguration() == action ) {
							actionInst.setParentActionConfiguration(null);
							actionInst.setParentAutomation(null);
							policy.removeActionInstance(actionInst);
							actionInst.delete();
							policy.store();
						}
					}
					// Closes the instance iterator once the policy has been scanned.
					ait.close();
				}
			}
		}

	return super.doDelete();

	}

    protected String getAddButtonTitle() {
        return m_res.getString("create_action_label");
    }
    protected String getAddButtonToolTip() {
        return m_res.getString("create_action_tooltip");
    }
    protected String getModifyButtonTitle() {
        return m_res.getString("modify_action_label");
    }
    protected String getModifyButtonToolTip() {
        return m_res.getString("modify_action_tooltip");
    }
    protected String getDeleteButtonTitle() {
        return m_res.getString("delete_action_label");
    }
    protected String getDeleteButtonToolTip() {
        return m_res.getString("delete_action_tooltip");
    }
}
