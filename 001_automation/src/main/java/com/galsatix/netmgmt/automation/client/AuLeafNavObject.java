/*
 * Represents one automation configuration (an alert, action or policy model) as a leaf in the
 * navigation tree: it builds its editing panel, saves or discards edits, and intercepts navigation
 * away from the leaf while edits are pending. getBaseViewPanelTabs builds m_gui, stores it as
 * m_capinf.m_containerIf and registers this leaf as a selection listener. validateData,
 * cancelChanges, commitChanges and valueChanged then work through that container. Both save paths
 * call checkForEnabledPolicies first, disable the listed policies on the server, write the model
 * and optionally re-enable them. A rename makes RecreateNodeWorker remove and re-add the leaf.
 */
package com.galsatix.netmgmt.automation.client;

import com.hp.clay.Dbid;
import com.hp.clay.StorableObject;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.model.ActionConfiguration;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.TriggerConfiguration;
import com.hp.phluid.Config;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavObjectSelectionListener;
import com.hp.phluid.NavSelector;
import com.hp.phluid.ProgressIndicator;
import com.hp.phluid.Resource;
import com.hp.phluid.ViewPanelTab;
import com.galsatix.netmgmt.automation.client.contrib.ContributionConfigurationPanel;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class AuLeafNavObject extends AuBaseNavObject
				implements
					AuCfgStateIF,
					NavObjectSelectionListener
{

	/**
	 * Computed during field initialisation, after the superclass constructor has run. It is
	 * recomputed in getBaseViewPanelTabs, which also forces it true for models whose editing is
	 * not allowed.
	 */
	protected boolean					m_readOnly			= !getIsModifiable();
	/**
	 * getBaseViewPanelTabs and checkForEnabledPolicies reset this to false. When it is true,
	 * valueChanged re-applies read-only state from getIsModifiable to m_gui as the user leaves.
	 */
	protected boolean					m_restorePerms		= false;
	/**
	 * Lets getBaseViewPanelTabs register the listener only once. Every path in valueChanged that
	 * removes the listener also clears this flag, so the next display registers it again.
	 */
	protected boolean					m_navListenerSet	= false;
	/**
	 * Set by checkForEnabledPolicies when the user accepts the warning. It makes both save paths
	 * disable each policy in m_enabledPolicies before writing the model.
	 */
	protected boolean					m_disablePolicies	= false;
	/**
	 * Holds the second checkbox of the warning dialog. When true, the save paths call
	 * doReenablePolicies after the write; otherwise they drop m_enabledPolicies and clear
	 * m_disablePolicies.
	 */
	protected boolean					m_reenablePolicies	= false;
	/**
	 * Set just before a reselect of this leaf is posted, so that the next getBaseViewPanelTabs
	 * reuses m_gui with its pending edits instead of rebuilding it. It is cleared after each
	 * build.
	 */
	protected boolean					m_dontRepaint		= false;
	protected Tracer					m_trc;
	protected Resource					m_res;
	protected Container					m_gui;
	/**
	 * The parent folder node. It supplies the path and nav selector, looks up capability info by
	 * type id, and performs the removal and re-adding of this leaf.
	 */
	protected AuFolderNavObject			m_navObj;
	/**
	 * m_capTypeIf builds the panels and is told when a write completes. m_containerIf is the live
	 * panel used to validate, write and cancel.
	 */
	protected AuCapabilityInfo			m_capinf;
	protected AuMainDialogWindow		m_parentWin;

	/**
	 * The enabled Automation policies found by checkForEnabledPolicies. It is null before the
	 * first check and after a save that does not re-enable.
	 */
	private Vector 						m_enabledPolicies;
	/**
	 * Lets the nested worker classes pass this leaf to the folder and to selection events.
	 */
	private AuLeafNavObject				m_this;

	/**
	 * The path comes from navObj, so navObj must not be null. m_readOnly has already been
	 * initialised when this body runs.
	 */
	public AuLeafNavObject(AuMainDialogWindow parent, String name,
						   StorableObject model, AuCapabilityInfo cinf,
						   AuFolderNavObject navObj, Resource res, Tracer trc)
	{
		super(model, name, navObj.getPath());
		m_res = res;
		m_trc = trc;
		m_this = this;
		m_navObj = navObj;
		m_parentWin = parent;
		m_capinf = cinf;
	}

	public void removeLeafNode()
	{
		m_trc.trace(8, "LeafNavObj:: removeLeafNode entered for " + m_name);
		m_navObj.removeLeafNode(this, model, true);
	}

	public AutoBaseConfiguration getModel()
	{
		return (AutoBaseConfiguration)model;
	}

	public String getHelpContext()
	{
		return m_capinf.m_containerIf.getHelpContext();
	}

    /**
     * Returns null when nothing changed, so an unchanged leaf always passes. Otherwise it returns
     * the container's message, where null means valid, or a resource message when no container
     * exists.
     */
    public String validateData()
    {
        m_trc.trace(8, "LeafNavObj:: validateData entered for " + m_name + 
			", changedStatus = " + getChangedStatus());
        if (!getChangedStatus())
            return null;
		if (m_capinf.m_containerIf == null)
			return m_res.getString("no_IF2use");

		return m_capinf.m_containerIf.isConfigurationValid();
	}

    /**
     * Assumes m_capinf.m_containerIf is set. For a model never saved (create time 0), the folder
     * is selected first and the leaf is then removed, so the unsaved item disappears from the
     * tree.
     */
    void cancelChanges()
    {
        m_trc.trace(8, "LeafNavObj:: cancelChanges entered for " + m_name);
		m_capinf.m_containerIf.cancelChanges();
		setChangedStatus(false);
		if (((AutoBaseConfiguration)model).getCreateTime() == 0)
		{
			m_navObj.getNavSelector().fireNavObjectSelection(
				new NavObjectSelectionEvent(m_navObj, m_navObj,
					AutomationCfgMgr.getContext(), false));
			m_navObj.removeLeafNode(this, model, true);
			m_parentWin.changeUndoText(m_res.getString("undo"));
		}
    }

    /**
     * Does nothing unless edits are pending. The order is: warn about enabled policies, disable
     * them, write the model, rebuild the node on rename, and then re-enable the policies or drop
     * the list.
     */
    void commitChanges()
    {
		m_trc.trace(8, "LeafNavObj:: commitChanges entered for " + m_name);
		if (!getChangedStatus())
			return;

		// The user cancelled the warning, so nothing is written. The changed status stays true,
		// and a content change event is posted 200 ms later through doDelayedTask.
		if (checkForEnabledPolicies())
		{
			AutomationCfgMgr.getInstance().doDelayedTask(200,
				new Runnable()
				{
					public void run()
					{
						fireContentChangeEvent();
					}
				});
			
			return;
		}

		// A never-saved object is being stored, so the button label goes back from cancel to undo.
		if (((AutoBaseConfiguration)model).getCreateTime() == 0)
			m_parentWin.changeUndoText(m_res.getString("undo"));

		if (m_disablePolicies)
		{
			AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();
			Iterator eit = m_enabledPolicies.iterator();
			while (eit.hasNext())
			{
				Automation policy = (Automation)eit.next();
				m_trc.trace(8, "LeafNavObj::Disabling policy " + policy.getName());
				try
				{
					// A failure for one policy is logged and the loop continues with the rest. The
					// remaining policies are still disabled and the write still happens.
					remIf.disableAutomation(policy.getDbid(), true, true, 10000);
					m_trc.trace(8, "LeafNavObj::Disable policy done");
				}
				catch(Exception ex)
				{
					m_trc.stackTrace(8, "Exception disabling policy " +
						policy.getName() + "!", ex);
				}
			}
		}

		// Captured before the write so that a rename made in the panel can be detected afterwards.
		String origName = ((AutoBaseConfiguration)model).getName();
		try
		{
			// If writeToModelObject throws, the changed status stays true and writeToModelComplete
			// is skipped. The exception is only logged, and the rename and re-enable steps below
			// still run.
			m_capinf.m_containerIf.writeToModelObject();
			setChangedStatus(false);
			m_capinf.m_capTypeIf.writeToModelComplete();
			m_trc.trace(8, "LeafNavObj:: commitChanges writeToModelComplete called");
		}
		catch(Exception ex)
		{
			m_trc.stackTrace(8, "LeafNavObj:: writeToModelObject exception for " +
							 m_name, ex);
		}

		// The node is rebuilt whenever the name changed.
		if (!origName.equals(((AutoBaseConfiguration)model).getName()))
		{
			/// Re-add the node under its new name in a background thread
			new RecreateNodeWorker(true);
		}

		// Runs whether or not the write above succeeded.
		if (m_reenablePolicies)
		{
			doReenablePolicies();
		}
		else if (m_enabledPolicies != null)
		{
			m_enabledPolicies.clear();
			m_enabledPolicies = null;
			m_disablePolicies = false;
		}
    }

	/**
	 * A daemon thread that starts itself in its constructor. Tree changes go through invokeAndWait
	 * on the Swing thread, while this thread only sequences them and updates m_name between the
	 * removal and the re-adding.
	 */
	private class RecreateNodeWorker extends Thread
	{
		boolean			m_returnToNode;

		public RecreateNodeWorker(boolean returnToNode)
		{
			super("AuLeafNavObj::RecreateNodeWorker");
			setDaemon(true);
			m_returnToNode = returnToNode;
			start();
		}

		public void run()
		{
			try
			{
				// Selects the folder through a task delayed by 10 ms. The 40 ms sleep gives that
				// task time to run before the leaf is removed; nothing else orders the two steps.
				if (m_returnToNode)
				{
					/// First go back to main selection for current type
					NavObjectSelectionEvent ne =
						new NavObjectSelectionEvent(m_navObj,
									m_navObj, AutomationCfgMgr.getContext(),
									false);
					ConfigSelectionPoster csp =
						new ConfigSelectionPoster(m_navObj.getNavSelector(), ne);
					AutomationCfgMgr.getInstance().doDelayedTask(10, csp);
					Thread.sleep(40);
				}

				RemoveLeafWork rlw = new RemoveLeafWork();
				SwingUtilities.invokeAndWait(rlw);
				
				// Set between the removal and the re-adding so the leaf returns under the model's
				// new name. This write happens on the worker thread, not the Swing thread.
				m_name = ((AutoBaseConfiguration)model).getName();
				Thread.sleep(20);

				AddLeafWork alw = new AddLeafWork();
				SwingUtilities.invokeAndWait(alw);
			}
			catch(Exception ex)
			{
			}
			
			// Only the commitChanges path passes true. valueChanged passes false because the user
			// is already moving to another node.
			if (m_returnToNode)
			{
				/// Now return to changed object
				NavObjectSelectionEvent ne =
					new NavObjectSelectionEvent(m_navObj,
									m_this, AutomationCfgMgr.getContext(), false);
				ConfigSelectionPoster csp =
					new ConfigSelectionPoster(m_navObj.getNavSelector(), ne);
				AutomationCfgMgr.getInstance().doDelayedTask(10, csp);
			}
		}
		
		/**
		 * Run by invokeAndWait, so the worker does not continue until the folder has removed the
		 * leaf.
		 */
		private class RemoveLeafWork implements Runnable
		{
			public void run()
			{
				m_navObj.removeLeafNode(m_this, model, false);
			}
		}

		private class AddLeafWork implements Runnable
		{
			public void run()
			{
				m_navObj.addLeafNode(m_this);
			}
		}
	}

	/**
	 * Can lag behind the model's name until RecreateNodeWorker copies the new name into m_name.
	 */
	public String getName() 
	{
		return m_name;
	}

	public String getToolTip()
	{
		return null;
	}

	public String getTitle()
	{
		return getName();
	}

	/**
	 * The cast relies on getBaseViewPanelTabs, which only stores a GUI that implements
	 * AuCapabilityCfgHandlerIF.
	 */
	void setUserPermissions(boolean view, boolean modify)
	{
		super.setUserPermissions(view, modify);
		if (m_gui != null)
			((AuCapabilityCfgHandlerIF)m_gui).setReadOnly(!modify);
	}

	/**
	 * Builds or reuses m_gui and returns a single ViewPanelTab that wraps it. The capability's own
	 * container is tried first, then a tabbed handler built from its panels. Any failure yields an
	 * ErrorPanel: internalErr3 plus the type name when no capability exists, internalErr2 on an
	 * exception, internalErr1 when both builders give null, and internalErr when the GUI lacks the
	 * handler interface.
	 */
	protected Vector getBaseViewPanelTabs(NavSelector navSelector,
						   ProgressIndicator progressIndicator,
						   String name, Config config, Resource resource)
	{
		if (m_parentWin == null)
			m_parentWin = AutomationCfgMgr.getInstance().getParentWin();

		m_readOnly = !getIsModifiable();
		// Shown every time the tabs are built for such a model; the model is then displayed
		// read-only.
		if (!((AutoBaseConfiguration)model).getIsEditAllowed())
		{
			JOptionPane.showMessageDialog(m_parentWin,
				"The following predefined PCM " + m_navObj.getTypeName() +
				" '" + getName() + "' cannot be modified!", 
				"Warning", JOptionPane.WARNING_MESSAGE);

			m_readOnly = true;
		}
		m_trc.trace(8, "LeafNavObj(" + m_name + ")::getBaseViewPanelTabs " +
					"readOnly = " + m_readOnly);
		m_restorePerms = false;
		m_reenablePolicies = false;

        boolean finalEnableState =
			((AutoBaseConfiguration)model).getCfgEnabled();

		/// If new object, then changes can be canceled by user
		if (!m_readOnly && ((AutoBaseConfiguration)model).getCreateTime() == 0)
			m_parentWin.changeUndoText(m_res.getString("cancel"));

		m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs finalEnableState = " + finalEnableState);

		/// Keep the existing GUI when returning here after an aborted navigation
		if (!m_dontRepaint)
		{
			m_gui = null;
			// When the lookup fails, m_gui becomes an ErrorPanel. Both builders are then skipped,
			// and m_containerIf is not set below because m_capinf stays null.
			if (m_capinf == null)
			{
				int typeId = ((AutoBaseConfiguration)model).getTypeId();
				String capName = ((AutoBaseConfiguration)model).getTypeName();
				m_capinf = m_navObj.getCapabilityInfo(typeId);
				// If this happens, then internal inconsistency
				if (m_capinf == null)
				{
					m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs " +
								"capability type '" + capName + "' does not exist!  TypeId = " + typeId);
					String err = m_res.getString("internalErr3") + capName;
					m_gui = new ErrorPanel(new BorderLayout());
					m_gui.add(new JLabel(err), BorderLayout.CENTER);
				}
			}

			/// See if this object can supply the GUI
			if (m_gui == null)
			{
				try
				{
					m_gui = m_capinf.m_capTypeIf.
									getCapContainerCfgGui((AutoBaseConfiguration)model,
									m_readOnly, this);
				}
				catch(Exception ex)
				{
					m_trc.stackTrace(8, "LeafNavObj::getBaseViewPanelTabs Exception", ex);
					m_gui = new ErrorPanel(new BorderLayout());
					m_gui.add(new JLabel(m_res.getString("internalErr2")), BorderLayout.CENTER);
				}
			}

			if (m_gui != null)
				m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs using Container");
			else /// Else use tabbed panel handler
			{
				try
				{
					boolean readOnly = m_readOnly;
					// License non-compliance makes only the tabbed panels read-only; m_readOnly is
					// left as computed.
					if (!m_capinf.m_capTypeIf.isLicenseCompliant(true))
						readOnly = true;

					Collection<ContributionConfigurationPanel> panels =
											m_capinf.m_capTypeIf.getCapPanelCfgGui(
											(AutoBaseConfiguration)model, readOnly, this);

					m_gui = new AuTabbedPanelHandler(panels, finalEnableState,
								m_capinf.m_capTypeIf.getPropertiesText(),
								(AutoBaseConfiguration)this.model,
								this.m_navObj, this, readOnly, m_res, m_trc);
					m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs using TabbedPanelHandler");
				}
				catch(Exception ex)
				{
					m_trc.stackTrace(8, "LeafNavObj::getBaseViewPanelTabs Exception", ex);
					m_gui = new ErrorPanel(new BorderLayout());
					m_gui.add(new JLabel(m_res.getString("internalErr2")), BorderLayout.CENTER);
				}
			}

			if (m_gui == null)
			{
				m_gui = new ErrorPanel(new BorderLayout());
				m_gui.add(new JLabel(m_res.getString("internalErr1")), BorderLayout.CENTER);
			}

			/// Final sanity check
			if (!(m_gui instanceof AuCapabilityCfgHandlerIF))
			{
				m_gui = new ErrorPanel(new BorderLayout());
				m_gui.add(new JLabel(m_res.getString("internalErr")), BorderLayout.CENTER);
			}
			// This link is what validateData, cancelChanges, commitChanges and valueChanged act
			// on.
			if (m_capinf != null)
				m_capinf.m_containerIf = (AuCapabilityCfgHandlerIF)m_gui;
		}
		m_dontRepaint = false;

		// A new wrapper is made on each call. Adding m_gui moves it out of any earlier wrapper, as
		// Swing containers hold one parent per component.
		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(m_gui, BorderLayout.CENTER);
		ViewPanelTab tab = new ViewPanelTab(dummy, getName());
		Vector viewTabs = new Vector();
		viewTabs.add(tab);

        if (!m_navListenerSet)
        {
            m_navObj.getNavSelector().addNavObjectSelectionListener(this);
			m_navListenerSet = true;
		}

		return viewTabs;
	}

	/**
	 * Returns true only when the user cancels the warning dialog; read-only leaves and leaves with
	 * no enabled policies return false. For example, an action used by three policies, two of them
	 * enabled, lists those two. On OK, m_disablePolicies becomes true and m_reenablePolicies
	 * follows the checkbox.
	 */
	private boolean checkForEnabledPolicies()
	{
		m_restorePerms = false;
		m_reenablePolicies = false;
		boolean readOnly = m_readOnly;
		boolean enabled =
			((AutoBaseConfiguration)model).getCfgEnabled();

		// Warn user if editing will require disabling policies
		if (!readOnly)
		{
			/// Warn if this alert or action is being edited and is used
			/// by an enabled policy
			String headerTxt = "";
			// Stays empty when a query throws or when the policy is new, so no policy is checked
			// in those cases.
			Collection policies = new Vector();
			if (model instanceof TriggerConfiguration)
			{
				headerTxt = m_res.getString("editAlertTxt");
				try
				{
					policies = TriggerConfiguration.
						getAutomationsWithTriggerConfiguration(
						 ((AutoBaseConfiguration)model).getDbid().longValue());
				}
				catch(Exception ex)
				{
					m_trc.stackTrace(8, "AuLeafNavObj::Exception getting " +
						"policies for alert/action.", ex);
				}
			}
			else if (model instanceof ActionConfiguration)
			{
				headerTxt = m_res.getString("editActionTxt");
				try
				{
					policies = ActionConfiguration.
						getAutomationsWithActionConfiguration(
						 ((AutoBaseConfiguration)model).getDbid().longValue());
				}
				catch(Exception ex)
				{
					m_trc.stackTrace(8, "AuLeafNavObj::Exception getting " +
						"policies for alert/action.", ex);
				}
			}
			else if (model instanceof Automation)
			{
				// A policy that is already stored counts itself as the affected policy, so editing
				// an enabled policy also triggers the warning.
				if (((AutoBaseConfiguration)model).getCreateTime() !=
						0)
				{
					headerTxt = m_res.getString("editPolicyTxt");
					policies.add(((AutoBaseConfiguration)model).
									getDbid().longValue());
				}
			}
			else
				m_trc.trace(8, "LeafNavObj::Unknown model instance!");

			m_trc.trace(8, "LeafNavObj::CreateTime = " +
				((AutoBaseConfiguration)model).getCreateTime());

			// Get list of enabled polices affected
			m_enabledPolicies = new Vector();
			m_trc.trace(8, "LeafNavObj::Policies referenced = " + 
							policies.size());

			if (policies.size() != 0)
			{
				Iterator cit = policies.iterator();
				while(cit.hasNext())
				{
					// Each entry is cast to Long and loaded as an Automation.
					Dbid dbid = new Dbid(((Long)cit.next()).longValue());
					Automation policy = (Automation)
										StorableObject.load(dbid);
					if (policy.getCfgEnabled())
						m_enabledPolicies.add(policy);
				}
			}

			m_trc.trace(8, "LeafNavObj::Policies enabled = " + 
						m_enabledPolicies.size());

			/// Warn user that policies will be disabled
			if (m_enabledPolicies.size() != 0)
			{
				AuWarnEnabledPolicyDialog warnDialog =
					new AuWarnEnabledPolicyDialog(m_parentWin, headerTxt,
							m_res.getString("reenablePolicies"),
							false, m_enabledPolicies, m_res);
				// m_disablePolicies and m_reenablePolicies are not set on this path, so a
				// cancelled warning leads to no server calls.
				if (warnDialog.getWasCancelled())
				{
					/// Abort save action
					return true;
				}

				m_disablePolicies = true;
				m_reenablePolicies = warnDialog.getCkbox2IsSelected();
				m_trc.trace(8, "LeafNavObj::getBaseViewPanelTabs disablePolicies = " +
							m_disablePolicies + ", reenablePolicies = " + m_reenablePolicies);
			}
		}
		
		return false;
	}

    /**
     * Intercepts selection of another node while this leaf has edits. Cancel or a closed prompt
     * posts a reselect of this leaf; Yes validates, warns about policies and saves; any other
     * answer discards the edits. Failed validation, a cancelled warning or a failed write also
     * reselect this leaf with m_dontRepaint set, so its edits survive.
     */
    public void valueChanged(NavObjectSelectionEvent event)
    {
        AuBaseNavObject navobj = (AuBaseNavObject)
                                 m_navObj.getNavSelector().getSelectedNavObject();
        /// Beware of DelayedTasks
        if (navobj == null)
            return;

		m_trc.trace(8, "LeafNavObj::New nav object selected, name = '" + 
			 navobj.getName() + "', restorePerms = " + m_restorePerms +
			 ", changed = " + getChangedStatus());

        // Ignores reselection of this leaf itself, such as the delayed reselects posted below.
        if ((AuBaseNavObject)m_navObj.getNavSelector().
                                getSelectedNavObject() == this)
            return;

		/// New cancel changes selection method
		if (((AutoBaseConfiguration)model).getCreateTime() == 0)
			m_parentWin.changeUndoText(m_res.getString("undo"));

		/// If this is predefined, then the data and tabs cannot be edited
		if (!getIsModifiable())
		{
			m_navObj.getNavSelector().removeNavObjectSelectionListener(this);
			m_navListenerSet = false;
			return;
        }
		else if (m_capinf == null || m_capinf.m_containerIf == null)
		{
			m_trc.trace(8, "LeafNavObj::No interface for calling validate on.");
			m_navObj.getNavSelector().removeNavObjectSelectionListener(this);
			m_navListenerSet = false;
			if (m_restorePerms && m_gui != null)
			{
				m_trc.trace(8, "LeafNavObj::Restoring " +
					"perms value = " + getIsModifiable());
				((AuCapabilityCfgHandlerIF)m_gui).setReadOnly(!getIsModifiable());
			}
			return;
        }

		/// No changes, so no need for verifying input
		if (!getChangedStatus())
		{
			m_navObj.getNavSelector().removeNavObjectSelectionListener(this);
			m_navListenerSet = false;
			if (m_restorePerms && m_gui != null)
			{
				m_trc.trace(8, "LeafNavObj::Restoring " +
					"perms value = " + getIsModifiable());
				((AuCapabilityCfgHandlerIF)m_gui).setReadOnly(!getIsModifiable());
			}
            return;
		}

        /// Trying to navigate to another node.  Make sure current node has
        /// valid data
        int cancel = JOptionPane.showConfirmDialog(m_gui,
                m_res.getString("saveChanges") + getName() +
                m_res.getString("orCancel"));

        // Removing the listener before the delayed reselect keeps that reselect from prompting
        // again. getBaseViewPanelTabs adds the listener back. Closing the prompt counts as cancel.
        if (cancel == JOptionPane.CANCEL_OPTION || cancel == JOptionPane.CLOSED_OPTION)
        {
            /// reset back to current node
			m_dontRepaint = true;
            m_navObj.getNavSelector().removeNavObjectSelectionListener(this);
            NavObjectSelectionEvent nose = 
                new NavObjectSelectionEvent(m_navObj, 
                    this, AutomationCfgMgr.getContext(), false);
            ConfigSelectionPoster csp =
                new ConfigSelectionPoster(m_navObj.getNavSelector(), nose);
			AutomationCfgMgr.getInstance().doDelayedTask(200, csp);
        }
        else if (cancel == JOptionPane.YES_OPTION)
        {
            // Validation runs before anything is written. On error the listener stays registered,
            // so leaving again prompts again.
            String msg = m_capinf.m_containerIf.isConfigurationValid();

            if (msg != null)
            {
                JOptionPane.showMessageDialog(m_gui, msg,
                        m_res.getString("CorrectErrs"), JOptionPane.ERROR_MESSAGE);
                m_dontRepaint = true;
                /// reset back to current node
                NavObjectSelectionEvent nose = 
                    new NavObjectSelectionEvent(m_navObj,
                        this, AutomationCfgMgr.getContext(), false);
                ConfigSelectionPoster csp =
                    new ConfigSelectionPoster(m_navObj.getNavSelector(), nose);
				AutomationCfgMgr.getInstance().doDelayedTask(200, csp);
                return;
            }
			
			// Bring up warning about policies that will be disabled
			if (checkForEnabledPolicies())
			{
				/// reset back to current node
				m_dontRepaint = true;
				NavObjectSelectionEvent nose = 
					new NavObjectSelectionEvent(m_navObj,
						this, AutomationCfgMgr.getContext(), false);
				ConfigSelectionPoster csp =
					new ConfigSelectionPoster(m_navObj.getNavSelector(), nose);
				AutomationCfgMgr.getInstance().doDelayedTask(200, csp);
				return;
			}

			// Removed before the server calls and the write, so a selection fired while saving
			// does not re-enter this method.
			m_navObj.getNavSelector().removeNavObjectSelectionListener(this);

			if (m_disablePolicies)
			{
				AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();
				Iterator eit = m_enabledPolicies.iterator();
				while (eit.hasNext())
				{
					Automation policy = (Automation)eit.next();
					m_trc.trace(8, "LeafNavObj::Disabling policy " + policy.getName());
					try
					{
						remIf.disableAutomation(policy.getDbid(), true, true, 10000);
						m_trc.trace(8, "LeafNavObj::Disabling policy done");
					}
					catch(Exception ex)
					{
						m_trc.stackTrace(8, "Exception disabling policy " +
										 policy.getName() + "!", ex);
					}
				}
			}

			/// Test name change
			String origName = ((AutoBaseConfiguration)model).getName();
			// Records a failed write so the user is returned to this leaf with the edits kept.
			boolean saved = true;
			try
			{
				m_capinf.m_containerIf.writeToModelObject();
			}
			catch(Exception ex)
			{
				saved = false;
				m_trc.stackTrace(8, "Exeption saving instance " +
					getName(), ex);
			}

			if (m_reenablePolicies)
				doReenablePolicies();
			else if (m_enabledPolicies != null)
			{
				m_enabledPolicies.clear();
				m_enabledPolicies = null;
				m_disablePolicies = false;
			}

			// The same rebuild rule as in commitChanges applies here. Passing false means the
			// selection is not moved, because the user is already going to another node.
			if (!origName.equals(((AutoBaseConfiguration)model).getName()))
			{
				/// Re-add the node under its new name in a background thread
				new RecreateNodeWorker(false);
			}

			// The listener is already removed, and the flag is cleared here, so
			// getBaseViewPanelTabs registers the listener again when the reselect arrives.
			if (!saved)
			{
				/// reset back to current node, keeping the pending changes
				m_dontRepaint = true;
				NavObjectSelectionEvent nose = 
					new NavObjectSelectionEvent(m_navObj,
						this, AutomationCfgMgr.getContext(), false);
				ConfigSelectionPoster csp =
					new ConfigSelectionPoster(m_navObj.getNavSelector(), nose);
				AutomationCfgMgr.getInstance().doDelayedTask(200, csp);
				m_navListenerSet = false;
				return;
			}

			/// Default Save changes processing
            setChangedStatus(false);
			/// Changes were already validated prior to save changes
			AutomationCfgMgr.getInstance().getParentWin().resetButtons();
			if (m_restorePerms && m_gui != null)
			{
				m_trc.trace(8, "LeafNavObj::Restoring " +
					"perms value = " + getIsModifiable());
				((AuCapabilityCfgHandlerIF)m_gui).setReadOnly(!getIsModifiable());
			}
        }
        else /// Default cancel processing
        {
			m_navObj.getNavSelector().removeNavObjectSelectionListener(this);
            m_capinf.m_containerIf.cancelChanges();
            setChangedStatus(false);
			AutomationCfgMgr.getInstance().getParentWin().resetButtons();
			// A never-saved object is removed from the tree after its edits are discarded.
			if (((AutoBaseConfiguration)model).getCreateTime() == 0)
				m_navObj.removeLeafNode(this, model, true);
			if (m_restorePerms && m_gui != null)
			{
				m_trc.trace(8, "LeafNavObj::Restoring " +
					"perms value = " + getIsModifiable());
				((AuCapabilityCfgHandlerIF)m_gui).setReadOnly(!getIsModifiable());
			}
        }

		// Reached by the cancel, save and discard paths; each of them removed the listener above.
		m_navListenerSet = false;
    }

    /**
     * Forwards change notifications from the editing panels as this node's content change event.
     */
    public void stateChanged(ChangeEvent ce)
    {
        m_trc.trace(8, "LeafNavObj:: stateChanged entered for " + m_name);
		fireContentChangeEvent();
	}

	/** @param newTabs is a collection of ContributionConfigurationPanels */
	public void replaceTabs(Collection<ContributionConfigurationPanel> newTabs, int selectedTab)
	{
		if (m_gui instanceof AuTabbedPanelHandler)
			((AuTabbedPanelHandler)m_gui).replaceTabs(newTabs, selectedTab);
	}

	/**
	 * Enables each policy collected by checkForEnabledPolicies, logging failures and continuing.
	 * It does not clear m_enabledPolicies.
	 */
	private void doReenablePolicies()
	{
		AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();
		Iterator epit = m_enabledPolicies.iterator();
		while (epit.hasNext())
		{
			Automation policy = (Automation)epit.next();
			m_trc.trace(8, "LeafNavObj::Reenabling policy " + policy.getName());
			try
			{
				remIf.enableAutomation(policy.getDbid());
			}
			catch(Exception ex)
			{
				m_trc.stackTrace(8, "Exception enabling policy " +
								 policy.getName() + "!", ex);
			}
		}
	}
	
	/**
	 * Passed to doDelayedTask so that a selection is fired later rather than from inside the
	 * current listener call.
	 */
	private class ConfigSelectionPoster implements Runnable
	{
		NavSelector				navSel;
		NavObjectSelectionEvent	ne;
		
		ConfigSelectionPoster(NavSelector navSel, NavObjectSelectionEvent ne)
		{
			this.navSel = navSel;
			this.ne = ne;
		}
		
		public void run()
		{
			navSel.fireNavObjectSelection(ne);
		}
	}

	/**
	 * A placeholder GUI that meets the handler interface with no-ops. Validation returns null and
	 * writing does nothing, so save and cancel paths pass through it harmlessly.
	 */
	private class ErrorPanel extends JPanel implements AuCapabilityCfgHandlerIF
	{
		public ErrorPanel()
		{
		}

		public ErrorPanel(LayoutManager lm)
		{
			super(lm);
		}
		
		public String isConfigurationValid()
		{
			return null;
		}

		public String getHelpContext()
		{
			return "InternalError";
		}

		public void writeToModelObject()
		{
		}

		public void setReadOnly(boolean roFlag)
		{
		}

		public void setCurrentUser(String user)
		{
		}

		public void cancelChanges()
		{
		}
	}
}
