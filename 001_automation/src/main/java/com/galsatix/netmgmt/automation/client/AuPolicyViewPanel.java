package com.galsatix.netmgmt.automation.client;

import com.hp.clay.ModelEventDispatcher;
import com.hp.clay.StorableIterator;
import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.GuiUtils;
import com.hp.nis.gui.ObjectTableModel;
import com.hp.nis.gui.SortableTable;
import com.hp.nis.model.ActionInstance;
import com.hp.nis.model.AutoBaseConfiguration;
import com.hp.nis.model.Automation;
import com.hp.nis.model.IdmTime;
import com.hp.nis.model.TriggerInstance;
import com.hp.phluid.NavContainer;
import com.hp.phluid.NavObjectSelectionEvent;
import com.hp.phluid.NavSelector;
import com.hp.phluid.Resource;
import com.hp.phluid.base.StandardNavSelector;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.galsatix.netmgmt.automation.util.AutomationServerIF;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AuPolicyViewPanel
    extends AuFolderViewPanel
    implements ChangeListener
{
    protected boolean m_modify;

    public AuPolicyViewPanel(AuMainDialogWindow parent,
			    SortableTable table,
			    NavContainer navCon,
                            StandardNavSelector navSel,
                            AuFolderNavObject navObj,
			    AuFolderNavObject parentNO,
                            Resource res,
                            Tracer trc)
    {
        super(parent, table, navCon, navSel, navObj, parentNO, res, trc);
        trc.trace(8, "++++++++++ AuPolicyViewPanel constructor");

        init(table);

        // Set button names
        getAddAction().setText(m_res.getString("new"));
        getModAction().setText(m_res.getString("edit"));
        getDelAction().setText(m_res.getString("delete"));
	getEnfAction().setText(m_res.getString("enforce"));
	getEnbAction().setText(m_res.getString("enableDisable"));

        getAddAction().setBorderPainted(true);
        getModAction().setBorderPainted(true);
        getDelAction().setBorderPainted(true);
	getEnfAction().setBorderPainted(true);
	getEnbAction().setBorderPainted(true);

	showToolBar(true);
	showMainPanel(true);
    }

    /**
     * Stop listening for model events on the displayed object class,
     * then do the superclass cleanup.
     */
    public void destroy()
    {
        m_trc.trace(8,"AuPolicyViewPanel::destroy() entered");
        Class c = getModelObjectClass( );
        // Guards against a null class in overrides. Here getModelObjectClass always returns
        // Automation.class.
        if (c != null) {
            ModelEventDispatcher.removeListener(this, c);
        }
        super.destroy();
    }

    public JToolBar getToolBar()
    {
        return super.getToolBar();
    }

    /**
     * If there are edits in progress on the window, commit them to disk.
     * In this case, there aren't any; just play ball.
     */
    public void commitChanges()
    {
        m_trc.trace(8, "!!! AuPolicyViewPanel::commitChanges() entered !!!");
    }

    protected void init(SortableTable t)
    {
        super.init(t);
    }

    protected String getHelpContextID( )
    {
        return "PolicyTblHelp";
    }

    protected Class getModelObjectClass()
    {
        return Automation.class;
    }

    protected String getObjectName()
    {
        return(m_res.getString("policies"));
    }

    protected boolean getIsPolicy()
    {
        return(true);
    }

    public void stateChanged(ChangeEvent ce)
    {
        // do nothing
    }

    protected boolean doModify()
    {
        return(super.doModify());
    }

    protected boolean doDelete()
    {
        m_trc.trace(8,"AuPolicyViewPanel::doDelete entered");
        super.checkForNonDeletableRows();

        // Return without prompting user if no rows are selected
        if (m_table.getSelectedRowCount() <= 0)
        {
            return true;
        }

        // Ask them if they really want to delete the policies
        int[] rows = m_table.getSelectedRows();
        int del = JOptionPane.showConfirmDialog(this,
                      m_res.getString("delSel") + " " +
                      rows.length + " " +
                      getObjectName() +
                      m_res.getString("pluralSuffix"),
                      m_res.getString("ConfirmDelete"),
                      JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the prompt, leaves everything untouched.
        if (del != javax.swing.JOptionPane.YES_OPTION)
        {
            return true;
        }

        // Find out if we doing any enabled policies
	LinkedList<Automation> enabledPolicies = new LinkedList<Automation>();
	LinkedList<Automation> disabledPolicies = new LinkedList<Automation>();

        // Walks the selection from last to first. Only policies that allow deletion are sorted
        // into the enabled and disabled lists, so a policy that refuses deletion never reaches the
        // server calls below.
        for (int i = rows.length - 1; i >= 0; i--)
        {
	    // cache the policy objects for now.  Findings will show up in a dialog
	    Automation policy = (Automation)m_model.getObjectForRow(rows[i]);

	    if (policy.getIsDeleteAllowed()) {
		if (policy.getCfgEnabled()) {
		    enabledPolicies.add(policy);
		} else {
		    disabledPolicies.add(policy);
		}
	    }
	}

	m_trc.trace(8, "AuPolicyViewPanel::doDelete enabled policies = " + enabledPolicies.size() +
		    ", disabled = " + disabledPolicies.size());

	AutomationServerIF remIf = AutomationClientComponent.getRemoteServerIF();

	// if there are enabled policies, we must report on them
	// and ask how to handle them
	if (enabledPolicies.size() > 0) {
	    // The dialog is modal and shows itself from its constructor, so this call blocks until the
	    // user answers. Its cancelled flag starts true, so closing the window counts as cancel.
	    WarnEnabledPoliciesDialog warnDialog = new WarnEnabledPoliciesDialog(m_parent, enabledPolicies);
	    if (warnDialog.getWasCancelled()) {
		m_table.clearSelection();
		return(true);
	    }

	    ListIterator<Automation> lit = enabledPolicies.listIterator();

	    // the user wants us to disable all the enabled policies
	    // and add them to the disabledPolicies list
	    if (warnDialog.getDisablePolicies()) {
		m_trc.trace(8,"AuPolicyViewPanel::doDelete disabling enabled policies");
		while (lit.hasNext()) {
		    Automation policy = lit.next();

		    // Disable the policy on the Automation Server	
		    try {
			// Only a policy that was disabled is moved to the disabled list. A failure is traced
			// and the policy's row is deselected so that it is not deleted.
			remIf.disableAutomation(policy.getDbid(), true, true, 10000);
			disabledPolicies.add(policy);
		    } catch (Exception ex) {
			m_trc.stackTrace(8, "Exception disabling policy " + policy.getName() + "!", ex);
			int row = m_model.findRowIndex(policy);
			if (row >= 0) {
			    m_table.removeRowSelectionInterval(row, row);
			}
		    }
		}
	    } else {
		m_trc.trace(8,"AuPolicyViewPanel::doDelete skipping enabled policies");
		//
		// If there are disabled policies, we want to delete them
		// and stop selection on the enabled ones.  Otw, we will
		// just pop out.
		
		if (disabledPolicies.size() <= 0) {
		    m_table.clearSelection();
		    return(true);
		}

		while (lit.hasNext()) {
		    Automation policy = lit.next();

		    // find the row in the UI corresponding to the policy
		    int row = m_model.findRowIndex(policy);

		    // and if we find it, de-select the row so that the
		    // code below this will only attempt to delete the
		    // disabled policies.
		    if (row >= 0) {
			// Deselecting the enabled rows here is what keeps them out of the table removal loop.
			// That loop rereads the selection rather than using the lists.
			m_table.removeRowSelectionInterval(row, row);
		    } else {
		        m_trc.trace(8,"Error getting row index (" + row + ") for policy " + policy.getName());
		    }
		}
	    }
	}

	m_trc.trace(8,"AuPolicyViewPanel::Deleting disabled policies = " + disabledPolicies.size());

	// Reached directly when no enabled policies were found. Returns without prompting again when
	// the selection held no deletable policy at all.
	if (disabledPolicies.size() <= 0) {
	    m_table.clearSelection();
	    return(true);
	}

	// Delete the policies on the Automation Server first. A policy whose
	// server delete fails is dropped from the list and deselected, so it
	// stays in the UI and its related objects are left untouched.
	ListIterator<Automation> dit = disabledPolicies.listIterator();
	while (dit.hasNext()) {
	    Automation policy = dit.next();
	    try {
		remIf.deleteAutomation(policy.getDbid(), true, false, 0);
	    } catch (Exception ex) {
		m_trc.stackTrace(8, "Exception deleting policy " + policy.getName() + "!", ex);
		dit.remove();
		int row = m_model.findRowIndex(policy);
		if (row >= 0) {
		    m_table.removeRowSelectionInterval(row, row);
		}
	    }
	}

	// get the remaining selected rows.  This way the un-selected
	// policies specified by the user will be skipped
        rows = m_table.getSelectedRows();

        // Walks backwards so that removing a row does not shift the indices of the rows still to
        // be visited.
        for (int i = rows.length - 1; i >= 0; i--)
        {
            // Get the row's data object
            ObjectTableModel.ObjectTableRow otr =
                (ObjectTableModel.ObjectTableRow)m_model.getRowAt(rows[i]);
            AutoBaseConfiguration so =
                (AutoBaseConfiguration)otr.getObject();

            // Check to see if we are allowed to delete the object
            if (so.getIsDeleteAllowed())
            {
                // Delete it from the nav container and table
                m_model.removeObject(otr.getObject());
                m_navCon.removeFromNav(AutomationCfgMgr.getContext(), otr.getNavObject(),
                                   "Model object deleted");
                m_trc.trace(8,
                        "AuFolderViewPanel::doDelete for "+so.getName());
            }
        }

        // Reset selections
        m_table.clearSelection();

	// Cleanup of related objects runs after the UI rows are gone, and only for
	// policies that were deleted on the server.
	ListIterator<Automation> lit = disabledPolicies.listIterator();
	while (lit.hasNext()) {
	    Automation policy = lit.next();

	    // delete all trigger instances with this policy
	    StorableIterator sit = policy.getTriggerInstancesIterator();
	    while (sit.hasNext()) {
		TriggerInstance alert = (TriggerInstance) sit.next();
		alert.delete();
	    }
	         // Each storable iterator is closed before the next one is opened from the same
	         // policy.
	         sit.close();

	    // delete all action instances of this policy
	    sit = policy.getActionInstancesIterator();

	    while (sit.hasNext()) {
		ActionInstance action = (ActionInstance) sit.next();
		action.delete();
	    }
	    sit.close();

	    // remove this policy from all its scheduled times
	    sit = policy.getTimesIterator();

	    while (sit.hasNext()) {
		IdmTime atime = (IdmTime) sit.next();
		// Scheduled times are shared objects, so they are not deleted. The policy is unlinked from
		// each one, and each time is stored again.
		atime.removeAutomation(policy);
		atime.store();
	    }
	    sit.close();
	}

        return(true);
    }

    protected String getAddButtonTitle()
    {
	return m_res.getString("create_policy_label");
    }

    protected String getAddButtonToolTip()
    {
	return m_res.getString("create_policy_tooltip");
    }

    protected String getModifyButtonTitle()
    {
	return m_res.getString("modify_policy_label");
    }

    protected String getModifyButtonToolTip()
    {
	return m_res.getString("modify_policy_tooltip");
    }

    protected String getDeleteButtonTitle()
    {
	return m_res.getString("delete_policy_label");
    }

    protected String getDeleteButtonToolTip()
    {
	return m_res.getString("delete_policy_tooltip");
    }

    protected String getEnableButtonTitle()
    {
	return m_res.getString("enabledisable_policy_label");
    }

    protected String getEnableButtonToolTip()
    {
	return m_res.getString("enabledisable_policy_tooltip");
    }

    protected String getEnforceButtonTitle()
    {
	return m_res.getString("enforcenow_policy_label");
    }

    protected String getEnforceButtonToolTip()
    {
	return m_res.getString("enforcenow_policy_tooltip");
    }

    //
    // Inner class used to fire a nav object selection event
    // on the given selector.
    //
    private class ConfigSelectionPoster implements Runnable
    {
        NavSelector navSel;
        NavObjectSelectionEvent ne;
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
     * Modal prompt listing the enabled policies. It offers to disable them automatically (the
     * default choice) or to skip them. Answers are read after the constructor returns.
     */
    private class WarnEnabledPoliciesDialog extends javax.swing.JDialog
    {
	public WarnEnabledPoliciesDialog(Frame owner, LinkedList<Automation> policies) {
	    super(owner, m_res.getString("enabledPoliciesTitle"), true);
	    addWindowListener(new MyWinListener());
	    initComponents(policies);
	}
	
	public WarnEnabledPoliciesDialog(Dialog owner, LinkedList<Automation> policies) {
	    super(owner, m_res.getString("enabledPoliciesTitle"), true);
	    addWindowListener(new MyWinListener());
	    initComponents(policies);
	}

	public boolean getWasCancelled() {
	    return(this.m_cancelled);
	}

	public boolean getDisablePolicies() {
	    return(m_disableRB.isSelected());
	}
	
	private void initComponents(LinkedList<Automation> policies) {

		m_this = this;

		btnGroup = new ButtonGroup();
		dialogPane = new JPanel();
		contentPanel = new JPanel();
		scrollPane1 = new JScrollPane();
		m_skipRB = new JRadioButton();
		m_disableRB = new JRadioButton();
		buttonBar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();
		
		CellConstraints cc = new CellConstraints();
		
		//======== this ========
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		//======== dialogPane ========
		{
			dialogPane.setBorder(Borders.DIALOG_BORDER);
			dialogPane.setLayout(new BorderLayout());
			
			//======== contentPanel ========
			{
				contentPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.UNRELATED_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}));

				//---- textArea1 ----
				textArea1 = new JEditorPane("text/html", "<html>The following policies are enabled!  A policy <b>MUST</b> be disabled before it can be deleted.  Should the listed polices be skipped or automatically disabled?");
				textArea1.setEditable(false);
				textArea1.setFont(m_skipRB.getFont());
				// Matches the panel background so the read-only HTML pane looks like a label.
				textArea1.setBackground(getBackground());
				contentPanel.add(textArea1, cc.xywh(1, 1, 3, 1));

				//======== scrollPane1 ========
				{

					DefaultListModel lmodel = new DefaultListModel<String>();
					m_policyList = new JList<String>(lmodel);
	    				m_policyList.setVisibleRowCount(10);

					ListIterator<Automation> lit = policies.listIterator();
					while (lit.hasNext()) {
						Automation policy = lit.next();
						String name = policy.getName();

						lmodel.addElement(name);
					}
					m_policyList.clearSelection();
					scrollPane1.setViewportView(m_policyList);
				}
				contentPanel.add(scrollPane1, cc.xywh(1, 3, 3, 1));
				
				//---- m_disableRB ----
				m_disableRB.setText("Automatically Disable");
				btnGroup.add(m_disableRB);
				// Disabling is preselected, so pressing OK straight away disables and deletes
				// every listed policy.
				m_disableRB.setSelected(true);
				contentPanel.add(m_disableRB, cc.xy(1, 5));
				
				//---- m_skipRB ----
				m_skipRB.setText("Skip the Policies (don't delete)");
				btnGroup.add(m_skipRB);
				contentPanel.add(m_skipRB, cc.xy(3, 5));
			}
			dialogPane.add(contentPanel, BorderLayout.CENTER);
			
			//======== buttonBar ========
			{
				buttonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				buttonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC,
						FormFactory.RELATED_GAP_COLSPEC,
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));
				
				//---- okButton ----
				okButton.setText("OK");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						m_this.setVisible(false);
						m_this.dispose();
						// The flag is set after dispose. That is fine because the caller reads it
						// only once the modal constructor has returned.
						m_cancelled = false;
					}
				});
				buttonBar.add(okButton, cc.xy(2, 1));
				
				//---- cancelButton ----
				cancelButton.setText("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						m_this.setVisible(false);
						m_this.dispose();
						m_cancelled = true;
					}
				});
				buttonBar.add(cancelButton, cc.xy(4, 1));
				
				//---- helpButton ----
				helpButton.setText("Help");
				helpButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						// do nothing
					}
				});
				buttonBar.add(helpButton, cc.xy(6, 1));
			}
			dialogPane.add(buttonBar, BorderLayout.SOUTH);
		}
		contentPane.add(dialogPane, BorderLayout.CENTER);
		pack();
		setLocation(GuiUtils.windowCenter(m_parent, getWidth(), getHeight()));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Because the dialog is modal, this call blocks the constructor until OK, Cancel or the
		// window close button ends the dialog.
		setVisible(true);
	}

	private class MyWinListener extends WindowAdapter
	{
		/*
		 * Closing the window counts as cancelling the dialog.
		 */
		public void windowClosing(WindowEvent we) {
			// Redundant with the default of true, but it keeps the close button equivalent to
			// Cancel even after the flag has changed.
			m_cancelled = true;
		}
	}


	private		boolean			m_cancelled = true;
	private		WarnEnabledPoliciesDialog   m_this;

	private		ButtonGroup		btnGroup;
	private		JPanel			dialogPane;
	private		JPanel			contentPanel;
	private		JEditorPane textArea1;
	private		JScrollPane		scrollPane1;
	private		JList<String>			m_policyList;
	private		JRadioButton		m_skipRB;
	private		JRadioButton		m_disableRB;
	private		JPanel			buttonBar;
	private		JButton			okButton;
	private		JButton			cancelButton;
	private		JButton			helpButton;
	}

}
